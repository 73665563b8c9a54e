package com.alritra.survey.utils;

import android.util.Log;

/**
 * The survey SDK's log: debug lines only when enabled in SurveyConfig, errors always.
 */
public class LogUtils {
    private static final String TAG = "SurveySDK";
    private static boolean sDebug = false;

    public static void setDebugEnable(boolean debug) {
        sDebug = debug;
    }

    public static void d(String msg) {
        if (sDebug) {
            Log.d(TAG, msg);
        }
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void e(String msg, Throwable tr) {
        Log.e(TAG, msg, tr);
    }
}
