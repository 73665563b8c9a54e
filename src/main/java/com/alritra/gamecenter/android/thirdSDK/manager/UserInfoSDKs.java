package com.alritra.gamecenter.android.thirdSDK.manager;

import com.alritra.gamecenter.android.thirdSDK.SDKUserInfo;

/**
 * Single registry of SDKUserInfo entries, created on the first call to get().
 */
public class UserInfoSDKs extends SDKs<SDKUserInfo> {

    private static UserInfoSDKs instance = null;

    public static UserInfoSDKs get() {
        if (instance == null) {
            instance = new UserInfoSDKs();
        }

        return instance;
    }

    private UserInfoSDKs() {
        super();
    }
}
