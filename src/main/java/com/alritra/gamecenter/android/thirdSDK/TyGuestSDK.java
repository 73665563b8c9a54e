/*
 * Guest login keyed on the device. getIdentity uses the device id as the identity. getToken posts
 * app and device fields to the guest-creation endpoint and parses the JSON reply into a token
 * result. Unlike the account login, it adds no scheduler switches of its own.
 */
package com.alritra.gamecenter.android.thirdSDK;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.alritra.alonesdk.internal.config.Configs;
import com.alritra.alonesdk.internal.data.info.TokenInfo;
import com.alritra.alonesdk.internal.data.server.ApiHelper;
import com.alritra.alonesdk.internal.data.server.Result;
import com.alritra.alonesdk.login.IdentityInfo;
import com.alritra.gamecenter.android.thirdSDK.manager.LoginSDKs;

import java.util.HashMap;

import rx.Observable;
import rx.functions.Func1;

public class TyGuestSDK implements SDKLogin {

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void onApplicationCreate(Application application) {
        // Only the "tyGuest" login type maps to this instance.
        LoginSDKs.get().regist("tyGuest", this);
    }

    @Override
    public void onAttachBaseContext(Context base, Application application) {

    }

    @Override
    public void onActivityCreate(Activity activity) {

    }

    @Override
    public Observable<IdentityInfo> getIdentity(String loginType, HashMap<String, String> extras) {
        IdentityInfo identityInfo = new IdentityInfo();
        identityInfo.extras = extras;
        identityInfo.type = loginType;
        // No user input is needed; the identity is always the device id, and the extras are only
        // stored.
        identityInfo.indentity = Configs.device().getDeviceId();
        return Observable.just(identityInfo);
    }

    @Override
    public Observable<Result<TokenInfo>> getToken(IdentityInfo identityInfo, HashMap<String, String> extras) {
        HashMap<String, String> params = new HashMap<>();
        params.put("appId", Configs.pkg().getAppId());
        params.put("clientId", Configs.pkg().getClientId());
        // This uses getDeviceId, the same value getIdentity stores, so the request and the
        // identity agree.
        params.put("deviceId", Configs.device().getDeviceId());
        params.put("phoneType", Configs.device().getPhoneType());
        params.put("deviceName", Configs.device().getDeviceName());
        params.put("mac", Configs.device().getMac());
        params.put("imei", Configs.device().getIMEI());
        params.put("imsi", Configs.device().getIMSI());
        params.put("androidId", Configs.device().getAndroidId());
        params.put("iccid", Configs.device().getICCID());
        // The server address from config is joined with the relative endpoint path, so the
        // configured server string has to end where this path can follow.
        String serverUrl = Configs.pkg().getServer() + "open/v5/user/createGuest";
        return ApiHelper.get().getString(serverUrl, params, true).map(new Func1<String, Result<TokenInfo>>() {
            @Override
            public Result<TokenInfo> call(String s) {
                // Each response string is parsed as a Result holding TokenInfo; a parse error
                // surfaces through the Observable's error path.
                return Result.fromJson(s, TokenInfo.class);
            }
        });
    }
}
