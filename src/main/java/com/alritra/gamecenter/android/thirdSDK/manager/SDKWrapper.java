package com.alritra.gamecenter.android.thirdSDK.manager;

import org.json.JSONObject;

/**
 * Holds the channel segment that SDKs add to and the launch report sends. The adtrace ids
 * (device id, aid, namespace) that the SDK start sets are only kept: nothing reads them.
 */
public class SDKWrapper {
    private static final SDKWrapper instance = new SDKWrapper();
    private final JSONObject segment = new JSONObject();
    private String deviceId;
    private String aid;
    private String namespace;

    public static SDKWrapper getInstance() {
        return instance;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public void setNamespace(String namespace) {
        this.namespace = namespace;
    }

    public JSONObject getSegment() {
        return segment;
    }
}
