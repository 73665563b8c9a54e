/*
 * Provides the single, lazily created SDKs registry for SDKLogin entries. ThirdSDKManager reads
 * its keys to get the available login types.
 */
package com.alritra.gamecenter.android.thirdSDK.manager;

import com.alritra.gamecenter.android.thirdSDK.SDKLogin;

public class LoginSDKs extends SDKs<SDKLogin> {

    private static LoginSDKs instance = null;

    public static LoginSDKs get() {
        if (instance == null) {
            instance = new LoginSDKs();
        }

        return instance;
    }

    private LoginSDKs() {
        super();
    }
}
