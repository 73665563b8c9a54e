package com.alritra.gamecenter.android.thirdSDK.manager;

import com.alritra.gamecenter.android.thirdSDK.SDKExit;

/**
 * Single registry of SDKExit entries, created on the first call to get().
 */
public class ExitSDKs extends SDKs<SDKExit> {

    private static ExitSDKs instance = null;

    public static ExitSDKs get() {
        if (instance == null) {
            instance = new ExitSDKs();
        }

        return instance;
    }

    private ExitSDKs() {
        super();
    }
}
