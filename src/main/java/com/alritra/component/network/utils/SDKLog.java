/*
 * Writes info-level lines to Android's log under one fixed tag.
 */
package com.alritra.component.network.utils;

import android.util.Log;

public class SDKLog {
    private static final String TAG = "TyEasyHttp";

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    /**
     * The given tag becomes a prefix of the message.
     */
    public static void i(String tag, String msg) {
        Log.i(TAG, tag + " " + msg);
    }
}
