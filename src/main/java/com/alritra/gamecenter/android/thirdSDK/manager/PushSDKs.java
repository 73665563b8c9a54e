package com.alritra.gamecenter.android.thirdSDK.manager;

import com.alritra.gamecenter.android.thirdSDK.SDKPush;

/**
 * Single registry of SDKPush entries, created on the first call to get().
 */
public class PushSDKs extends SDKs<SDKPush> {

    private static PushSDKs instance = null;

    public static PushSDKs get() {
        if (instance == null) {
            instance = new PushSDKs();
        }

        return instance;
    }

    private PushSDKs() {
        super();
    }
}
