/*
 * Builds each log event as a JSON body of game identity, device, track id, user id, event id, time
 * and optional params, and posts it with OkHttp in the background. init and setMqttInfo have to
 * come first; the user and device ids may change at any time.
 */
package com.alritra.survey.net;

import android.app.Application;

import com.alritra.survey.bean.MqttConfig;
import com.alritra.survey.utils.LogUtils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Sends the SDK's log events to the log server, fire and forget.
 */
public class LogNetMsgCenter {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private final Gson mGson = new Gson();
    private OkHttpClient mClient;
    private String mLogUrl;
    private String mTrackId;
    private MqttConfig mMqttConfig;
    /**
     * Volatile so that a value set on one thread is seen by reportLog running on another.
     */
    private volatile String mUserId;
    private volatile String mDeviceId;

    public static LogNetMsgCenter getIns() {
        return Holder.INS;
    }

    public void init(Application application, String logBaseUrl, String trackId) {
        mClient = new OkHttpClient();
        // The base needs a trailing slash: "h/" gives "h/v1/log/report".
        mLogUrl = logBaseUrl + "v1/log/report";
        mTrackId = trackId;
    }

    public void setMqttInfo(MqttConfig mqttConfig) {
        mMqttConfig = mqttConfig;
    }

    public void setUserId(String userId) {
        mUserId = userId;
    }

    public void setDeviceId(String deviceId) {
        mDeviceId = deviceId;
    }

    public void reportLog(String eventId, Map<String, String> params) {
        LogUtils.d("reportLog " + eventId + " " + params);
        // Passing no user info leaves out user_id and token; user_id is then added below from the
        // string set by setUserId, which is null until then.
        JsonObject body = SdkNetMsgCenter.requestBody(mMqttConfig, null, mDeviceId);
        body.addProperty("track_id", mTrackId);
        body.addProperty("user_id", mUserId);
        body.addProperty("event_id", eventId);
        body.addProperty("time", System.currentTimeMillis());
        // With null params the body has no params field at all.
        if (params != null) {
            body.add("params", mGson.toJsonTree(params));
        }
        Request request = new Request.Builder().url(mLogUrl).post(RequestBody.create(JSON, body.toString())).build();
        // enqueue returns at once, and the answer arrives on an OkHttp thread.
        mClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.d("reportLog " + eventId + " not sent: " + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                // Closing releases the connection; the content of the answer is ignored.
                response.close();
            }
        });
    }

    /**
     * The holder class loads on the first getIns call, which creates the single instance lazily.
     */
    private static final class Holder {
        private static final LogNetMsgCenter INS = new LogNetMsgCenter();
    }
}
