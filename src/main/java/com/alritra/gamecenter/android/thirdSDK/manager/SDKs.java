package com.alritra.gamecenter.android.thirdSDK.manager;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * A registry of SDKs by name, kept in the order they were registered. A name registered again
 * points at the later SDK.
 */
public class SDKs<T> {
    private final LinkedHashMap<String, T> sdks = new LinkedHashMap<>();

    public void regist(String name, T sdk) {
        sdks.put(name, sdk);
    }

    /** Returns null for a name nothing registered under. */
    public T getSDK(String name) {
        return sdks.get(name);
    }

    public List<String> getKeys() {
        return new ArrayList<>(sdks.keySet());
    }

    /** One entry per name, so an SDK registered under two names appears twice. */
    public List<T> getAll() {
        return new ArrayList<>(sdks.values());
    }
}
