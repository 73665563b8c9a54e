/*
 * Holds the single, lazily created registry of SDKDestroy entries, built on the generic SDKs base.
 * getAll adds nothing of its own and only returns what the base class returns.
 */
package com.alritra.gamecenter.android.thirdSDK.manager;

import com.alritra.gamecenter.android.thirdSDK.SDKDestroy;

import java.util.List;

public class DestroySDKs extends SDKs<SDKDestroy> {

    private static DestroySDKs instance = null;

    public static DestroySDKs get() {
        if (instance == null) {
            instance = new DestroySDKs();
        }

        return instance;
    }

    private DestroySDKs() {
        super();
    }

    @Override
    public List<SDKDestroy> getAll() {
        return super.getAll();
    }
}
