/*
 * Builds one BI event as JSON. The constructor and withBIString add the caller's fields, and post
 * adds the event id, device uuid, config ids, user id and a timestamp in seconds, then sends the
 * event to the BI server's /api/bi/adbox path. Nothing is sent when there is no SdkConfig or no BI
 * server URL, and send errors are only logged, so callers never learn of them.
 */
package com.ads.tuyooads.bi;

import android.text.TextUtils;

import com.ads.tuyooads.AdboxManager;
import com.ads.tuyooads.channel.config.SdkConfig;
import com.ads.tuyooads.networks.EasyHttpManager;
import com.ads.tuyooads.utils.SDKLog;
import com.alritra.component.network.exception.ApiException;
import com.alritra.component.network.response.SimpleResponse;

import org.json.JSONException;
import org.json.JSONObject;

/** One BI event of an ad unit, posted as JSON to the BI server; fire and forget. */
public class ReportBIEvent {
    /**
     * post writes its fields into this same object, so posting twice resends every earlier field
     * with the new id and time. The listeners avoid this by building a fresh event for each post.
     */
    private final JSONObject event = new JSONObject();

    public ReportBIEvent(String unitId) {
        withBIString("unitId", unitId);
    }

    public ReportBIEvent withBIString(String key, String value) {
        try {
            // org.json drops the key when the value is null, for example a provider with no
            // mapping. A null key throws, and that error is logged while the chain continues.
            event.put(key, value);
        } catch (JSONException e) {
            SDKLog.e("adbox bi field " + key + ": " + e);
        }
        return this;
    }

    public void post(int eventId) {
        SdkConfig config = AdboxManager.getInstance().getSdkConfig();
        // With BI disabled, the event is dropped silently and no other field is added.
        if (config == null || TextUtils.isEmpty(config.getBiServerUrl())) {
            return;
        }
        try {
            event.put("eventId", eventId)
                    .put("uuid", EasyHttpManager.newInstance().getLocalUUID())
                    .put("adid", config.getAdid())
                    .put("clientId", config.getClientId())
                    .put("gameId", config.getGameId())
                    .put("cloudId", config.getCloudId())
                    .put("userId", AdboxManager.getInstance().getUserId())
                    .put("ctime", System.currentTimeMillis() / 1000);
            EasyHttpManager.newInstance().post("/api/bi/adbox").baseUrl(config.getBiServerUrl())
                    .upJson(event.toString())
                    .excute(new SimpleResponse<String>() {
                        @Override
                        public void onSuccess(String response) {
                            SDKLog.i("adbox bi posted: " + response);
                        }

                        @Override
                        public void onError(ApiException e) {
                            SDKLog.i("adbox bi post failed: " + e.getMessage());
                        }
                    });
        } catch (Exception e) {
            SDKLog.e("adbox bi event " + eventId + ": " + e);
        }
    }
}
