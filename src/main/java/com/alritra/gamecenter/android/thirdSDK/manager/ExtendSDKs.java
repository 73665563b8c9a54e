/*
 * Gives one lazily created, process-wide SDKs registry typed to SDKExtend, reached through get().
 * The private constructor stops other code from making more instances.
 */
package com.alritra.gamecenter.android.thirdSDK.manager;

import com.alritra.gamecenter.android.thirdSDK.SDKExtend;

public class ExtendSDKs extends SDKs<SDKExtend> {
    private static ExtendSDKs instance = null;

    public static ExtendSDKs get() {
        if (instance == null) {
            instance = new ExtendSDKs();
        }

        return instance;
    }

    private ExtendSDKs() {
    }
}
