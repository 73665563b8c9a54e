package com.ads.tuyooads.networks;

import android.content.Context;
import android.content.SharedPreferences;

import com.ads.tuyooads.AdboxManager;
import com.ads.tuyooads.channel.config.SdkConfig;
import com.alritra.component.network.request.PostRequest;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

/** Requests to the ad server named in SdkConfig. */
public class EasyHttpManager {

    public static EasyHttpManager newInstance() {
        return new EasyHttpManager();
    }

    public PostRequest post(String path) {
        return new PostRequest(path).baseUrl(AdboxManager.getInstance().getSdkConfig().getAdboxServerUrl());
    }

    /** The body of an init request: who asks. */
    public String prepareInitParams() throws JSONException {
        return commonParams().toString();
    }

    /** The body of a load request: who asks, for which unit. */
    public String prepareLoadParams(String unitId) throws JSONException {
        return commonParams().put("unitId", unitId).toString();
    }

    private JSONObject commonParams() throws JSONException {
        SdkConfig config = AdboxManager.getInstance().getSdkConfig();
        return new JSONObject()
                .put("uuid", getLocalUUID())
                .put("adid", config.getAdid())
                .put("clientId", config.getClientId())
                .put("gameId", config.getGameId())
                .put("cloudId", config.getCloudId())
                .put("userId", AdboxManager.getInstance().getUserId());
    }

    /** A random id made once on this device and kept. */
    public String getLocalUUID() {
        SharedPreferences prefs = AdboxManager.getInstance().getContext()
                .getSharedPreferences("adbox", Context.MODE_PRIVATE);
        String uuid = prefs.getString("uuid", null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            prefs.edit().putString("uuid", uuid).apply();
        }
        return uuid;
    }
}
