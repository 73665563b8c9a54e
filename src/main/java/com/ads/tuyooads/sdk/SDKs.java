package com.ads.tuyooads.sdk;

import java.util.HashMap;
import java.util.Map;

/** Registry of the SDKs of one ad type by channel name. */
public class SDKs<T> {
    private final Map<String, T> sdks = new HashMap<>();

    public void regist(String channel, T sdk) {
        sdks.put(channel, sdk);
    }

    public T getSDK(String channel) {
        return sdks.get(channel);
    }
}
