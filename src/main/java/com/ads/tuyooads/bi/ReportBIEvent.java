package com.ads.tuyooads.bi;

import android.text.TextUtils;

import com.ads.tuyooads.AdboxManager;
import com.ads.tuyooads.channel.StatusManager;
import com.ads.tuyooads.channel.config.SdkConfig;
import com.ads.tuyooads.networks.EasyHttpManager;
import com.ads.tuyooads.utils.SDKLog;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** One BI event of an ad unit, posted as JSON to the BI server; fire and forget. */
public class ReportBIEvent {
    private final JSONObject event = new JSONObject();

    public ReportBIEvent(String unitId) {
        withBIString("unitId", unitId);
    }

    public ReportBIEvent withBIString(String key, String value) {
        try {
            event.put(key, value);
        } catch (JSONException e) {
            SDKLog.e("adbox bi field " + key + ": " + e);
        }
        return this;
    }

    public void post(int eventId) {
        SdkConfig config = AdboxManager.getInstance().getSdkConfig();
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
        } catch (JSONException e) {
            SDKLog.e("adbox bi event " + eventId + ": " + e);
            return;
        }
        final String url = config.getBiServerUrl() + "/api/bi/adbox";
        final byte[] body = event.toString().getBytes(StandardCharsets.UTF_8);
        StatusManager.getInstance().getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(10000);
                    connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(body);
                    }
                    SDKLog.i("adbox bi posted: " + connection.getResponseCode());
                    connection.disconnect();
                } catch (Exception e) {
                    SDKLog.i("adbox bi post failed: " + e);
                }
            }
        });
    }
}
