/*
 * Writes info and error logs under one tag, and prints null messages as "null".
 */
package com.ads.tuyooads.utils;

import android.util.Log;

public class SDKLog {
    private static final String TAG = "ADBox";

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
