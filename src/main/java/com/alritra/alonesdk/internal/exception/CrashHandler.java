/*
 * A singleton that installs itself as the default uncaught exception handler and keeps the handler
 * it replaced, so each crash is logged and then passed on.
 */
package com.alritra.alonesdk.internal.exception;

import com.alritra.gamesdk.util.SDKLog;

/**
 * Logs an uncaught exception, then hands it to the handler that was set before.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static final CrashHandler INS = new CrashHandler();
    private Thread.UncaughtExceptionHandler previous;

    public static CrashHandler get() {
        return INS;
    }

    public void init() {
        // Without this check a second init would store this handler as its own previous one, and
        // uncaughtException would then call itself without end.
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            previous = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        SDKLog.e("crash in " + thread.getName(), throwable);
        if (previous != null) {
            previous.uncaughtException(thread, throwable);
        }
    }
}
