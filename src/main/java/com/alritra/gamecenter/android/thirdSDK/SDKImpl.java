package com.alritra.gamecenter.android.thirdSDK;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

/**
 * An SDK whose lifecycle calls do nothing; subclasses override the ones they need.
 */
public abstract class SDKImpl implements SDK {
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public void onApplicationCreate(Application application) {
    }

    @Override
    public void onAttachBaseContext(Context base, Application application) {
    }

    @Override
    public void onActivityCreate(Activity activity) {
    }
}
