/*
 * Logs a throwable's string form together with its stack trace.
 */
package com.alritra.alonesdk.internal.exception;

import com.alritra.gamesdk.util.SDKLog;

public class ErrorUtil {
    public static void printStacktrace(Throwable throwable) {
        SDKLog.e(String.valueOf(throwable), throwable);
    }
}
