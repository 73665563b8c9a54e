/*
 * Stand-in for the Pangle ad network SDK 2.x (com.bytedance.sdk.openadsdk), which these machines
 * lack: only the types and members the ad SDK calls. See StandInNetwork for how ads behave.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public final class TTAdSdk {
    private static final TTAdManager manager = new StandInNetwork();
    private static boolean initialised;

    private TTAdSdk() {
    }

    public static TTAdManager init(Context context, TTAdConfig adConfig) {
        initialised = true;
        return manager;
    }

    public static TTAdManager getAdManager() {
        if (!initialised) {
            throw new IllegalStateException("TTAdSdk.init has not been called");
        }
        return manager;
    }
}
