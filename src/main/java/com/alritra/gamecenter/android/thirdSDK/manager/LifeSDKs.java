/*
 * Keeps a lazily created singleton list of SDKLife entries: regist appends in call order and
 * accepts repeats.
 */
package com.alritra.gamecenter.android.thirdSDK.manager;

import com.alritra.gamecenter.android.thirdSDK.SDKLife;

import java.util.ArrayList;
import java.util.List;

public class LifeSDKs {
    private static LifeSDKs instance = null;
    private List<SDKLife> lifeSDKs = null;

    private LifeSDKs() {
        lifeSDKs = new ArrayList<>();
    }

    public static LifeSDKs get() {
        if (instance == null) {
            instance = new LifeSDKs();
        }

        return instance;
    }

    public void regist(SDKLife life) {
        lifeSDKs.add(life);
    }

    /**
     * Callers must check for null, because an empty registry yields null. Otherwise the caller
     * gets the live backing list.
     */
    public List<SDKLife> getAll() {
        if (lifeSDKs.size() > 0) {
            return lifeSDKs;
        }
        return null;
    }
}
