package com.ads.tuyooads.channel.config;

import android.app.Activity;

/** What one ad network needs for its init, taken from the init config. */
public class ProviderConfig {
    private final String appId;
    private final Activity activity;
    private final boolean debug;

    public ProviderConfig(String appId, Activity activity, boolean debug) {
        this.appId = appId;
        this.activity = activity;
        this.debug = debug;
    }

    public String getAppId() {
        return appId;
    }

    public Activity getActivity() {
        return activity;
    }

    public boolean isDebug() {
        return debug;
    }
}
