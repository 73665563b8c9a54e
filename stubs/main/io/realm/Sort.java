/*
 * Stand-in for Realm's old (0.8x) Java API: the order of findAllSorted.
 */
package io.realm;

public enum Sort {
    ASCENDING, DESCENDING
}
