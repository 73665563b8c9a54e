package com.alritra.gamecenter.android.thirdSDK.manager;

import com.alritra.gamecenter.android.thirdSDK.SDKSwitchAccount;

/**
 * Single registry of SDKSwitchAccount entries, created on the first call to get().
 */
public class SwitchAccountSDKs extends SDKs<SDKSwitchAccount> {

    private static SwitchAccountSDKs instance = null;

    public static SwitchAccountSDKs get() {
        if (instance == null) {
            instance = new SwitchAccountSDKs();
        }

        return instance;
    }

    private SwitchAccountSDKs() {
        super();
    }
}
