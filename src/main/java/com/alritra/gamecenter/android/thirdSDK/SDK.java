package com.alritra.gamecenter.android.thirdSDK;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

/**
 * A third-party SDK that ThirdSDKManager creates by name and takes through the app's lifecycle.
 * onApplicationCreate is where an SDK registers itself in the registries of its jobs.
 */
public interface SDK {
    void onConfigurationChanged(Configuration newConfig);

    void onApplicationCreate(Application application);

    void onAttachBaseContext(Context base, Application application);

    void onActivityCreate(Activity activity);
}
