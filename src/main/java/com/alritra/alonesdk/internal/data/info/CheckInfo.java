package com.alritra.alonesdk.internal.data.info;

/**
 * Answer of the account check: exist is 1 when the account exists.
 */
public class CheckInfo {
    public int exist;
}
