/*
 * OkHttp event listener that times each call from its start to its end or failure, and logs the
 * URL with the elapsed milliseconds.
 */
package com.alritra.component.network.interceptor;

import com.alritra.component.network.utils.SDKLog;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.EventListener;

/** Logs how long each call takes and how it ends. */
public class HttpEventListener extends EventListener {
    /**
     * The factory makes a new listener per call, so each call's start time is kept apart from the
     * others.
     */
    public static final EventListener.Factory FACTORY = new EventListener.Factory() {
        @Override
        public EventListener create(Call call) {
            return new HttpEventListener();
        }
    };

    private long start;

    @Override
    public void callStart(Call call) {
        start = System.nanoTime();
    }

    @Override
    public void callEnd(Call call) {
        SDKLog.i("[HTTP]", call.request().url() + " done in " + elapsed() + " ms");
    }

    @Override
    public void callFailed(Call call, IOException ioe) {
        SDKLog.i("[HTTP]", call.request().url() + " failed in " + elapsed() + " ms: " + ioe);
    }

    private long elapsed() {
        // Divides the nanoTime difference by 1,000,000 to get milliseconds, e.g. 25,000,000 ns
        // gives 25 ms.
        return (System.nanoTime() - start) / 1000000;
    }
}
