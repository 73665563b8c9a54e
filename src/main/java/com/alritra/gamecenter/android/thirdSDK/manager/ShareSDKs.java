package com.alritra.gamecenter.android.thirdSDK.manager;

import com.alritra.gamecenter.android.thirdSDK.SDKShare;

/**
 * Single registry of SDKShare entries, created on the first call to get().
 */
public class ShareSDKs extends SDKs<SDKShare> {

    private static ShareSDKs instance = null;

    public static ShareSDKs get() {
        if (instance == null) {
            instance = new ShareSDKs();
        }

        return instance;
    }

    private ShareSDKs() {
        super();
    }
}
