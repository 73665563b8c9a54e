/*
 * Hooks GDTFenbao into application start-up: it registers itself with the life-cycle registry and
 * runs GDTFenbao's application-create step, and it leaves every other callback empty.
 */
package com.alritra.gamecenter.android.thirdSDK;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.alritra.gamecenter.android.third.GDTFenbao;
import com.alritra.gamecenter.android.thirdSDK.manager.LifeSDKs;

public class GDTFenBaoSDK implements SDKLife {

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void onApplicationCreate(Application application) {
        LifeSDKs.get().regist(this);
        // The GDTFenbao instance is not kept; only its application-create call is needed here.
        new GDTFenbao().onApplicationCreate(application);
    }

    @Override
    public void onAttachBaseContext(Context base, Application application) {

    }

    @Override
    public void onActivityCreate(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void onActivityResult(ActivityResult result) {

    }
}
