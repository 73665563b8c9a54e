/*
 * Keeps a lazily created singleton list of SDKLifeMore entries in the order they were registered.
 * regist appends without checking for duplicates or null.
 */
package com.alritra.gamecenter.android.thirdSDK.manager;

import com.alritra.gamecenter.android.thirdSDK.SDKLifeMore;

import java.util.ArrayList;
import java.util.List;

public class LifeMoreSDKs {
    private static LifeMoreSDKs instance = null;
    private List<SDKLifeMore> lifeSDKs = null;

    private LifeMoreSDKs() {
        lifeSDKs = new ArrayList<>();
    }

    public static LifeMoreSDKs get() {
        if (instance == null) {
            instance = new LifeMoreSDKs();
        }
        return instance;
    }

    public void regist(SDKLifeMore more) {
        lifeSDKs.add(more);
    }

    /**
     * Returns the internal list itself, not a copy, so callers see later registrations. When
     * nothing has been registered it returns null instead of an empty list.
     */
    public List<SDKLifeMore> getAll() {
        if (lifeSDKs.size() > 0) {
            return lifeSDKs;
        } else {
            return null;
        }
    }
}
