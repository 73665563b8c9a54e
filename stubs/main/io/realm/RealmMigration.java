/*
 * Stand-in for Realm's old (0.8x) Java API: the type of a file's migration (unused, see RealmConfiguration).
 */
package io.realm;

public interface RealmMigration {
}
