/*
 * Sends identity verification and re-verification requests through Retrofit. Each call merges the
 * game identity, the device id and, when known, the user's id and token from requestBody with the
 * request's own citizen fields, runs the call on the io scheduler and delivers on the main thread.
 * init has to come before either call; LogNetMsgCenter shares requestBody.
 */
package com.alritra.survey.net;

import com.alritra.survey.bean.MqttConfig;
import com.alritra.survey.bean.ReSurveyBean;
import com.alritra.survey.bean.SurveyBean;
import com.alritra.survey.bean.UserInfoBean;
import com.google.gson.JsonObject;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * The survey server's HTTP calls. Each answers the server's JSON (code, error) on the main thread.
 */
public class SdkNetMsgCenter {

    /**
     * Paths are relative and resolved against the base URL given to init.
     */
    interface Api {
        @POST("v1/survey/verify")
        Observable<JsonObject> survey(@Body JsonObject body);

        @POST("v1/survey/reverify")
        Observable<JsonObject> reSurvey(@Body JsonObject body);
    }

    private Api mApi;

    public static SdkNetMsgCenter getIns() {
        return Holder.INS;
    }

    public void init(String httpServer) {
        // Retrofit rejects a base URL that does not end in "/"; createWithScheduler makes each
        // call subscribe on Schedulers.io, so callers need no subscribeOn.
        mApi = new Retrofit.Builder()
                .baseUrl(httpServer)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io()))
                .build()
                .create(Api.class);
    }

    public Observable<JsonObject> survey(SurveyBean bean, MqttConfig mqttConfig, UserInfoBean userInfo, String deviceId) {
        JsonObject body = requestBody(mqttConfig, userInfo, deviceId);
        body.addProperty("citizen_id", bean.getCitizenId());
        body.addProperty("citizen_name", bean.getCitizenName());
        // Nothing is sent until the Observable is subscribed, and each subscription sends its own
        // request.
        return mApi.survey(body).observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<JsonObject> reSurvey(ReSurveyBean bean, MqttConfig mqttConfig, UserInfoBean userInfo, String deviceId) {
        JsonObject body = requestBody(mqttConfig, userInfo, deviceId);
        body.addProperty("citizen_id", bean.getCitizenId());
        body.addProperty("citizen_name", bean.getCitizenName());
        body.addProperty("old_citizen_id", bean.getOldCitizenId());
        body.addProperty("old_citizen_name", bean.getOldCitizenName());
        return mApi.reSurvey(body).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * The game identity, the device and, once set, the user (reSurvey may come before a login).
     */
    static JsonObject requestBody(MqttConfig mqttConfig, UserInfoBean userInfo, String deviceId) {
        JsonObject body = new JsonObject();
        // Numeric ids go as JSON numbers and the rest as strings.
        body.addProperty("cloud_id", mqttConfig.getCloudId());
        body.addProperty("namespace", mqttConfig.getNamespace());
        body.addProperty("client_id", mqttConfig.getClientId());
        body.addProperty("project_id", mqttConfig.getProjectId());
        body.addProperty("game_id", mqttConfig.getGameId());
        body.addProperty("device_id", deviceId);
        // LogNetMsgCenter always passes null here, so log events carry no token.
        if (userInfo != null) {
            body.addProperty("user_id", userInfo.getUserId());
            body.addProperty("token", userInfo.getJwtToken());
        }
        return body;
    }

    /**
     * Single instance created on the first getIns call.
     */
    private static final class Holder {
        private static final SdkNetMsgCenter INS = new SdkNetMsgCenter();
    }
}
