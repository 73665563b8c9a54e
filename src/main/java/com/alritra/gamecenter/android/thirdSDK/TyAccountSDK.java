/*
 * Mobile-number account login. One instance is registered under three login types. getIdentity
 * wraps the mobile number from extras into an identity tagged "mobile". getToken sends app and
 * device fields plus either a password or an SMS code to the matching server endpoint, off the
 * main thread. Failures come back as GetTokenError carrying the identity.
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
import com.alritra.alonesdk.internal.exception.GetTokenError;
import com.alritra.alonesdk.login.IdentityInfo;
import com.alritra.gamecenter.android.thirdSDK.manager.LoginSDKs;

import java.util.HashMap;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class TyAccountSDK implements SDKLogin {

    public static String sdkName = "tyAccount";

    private Activity mActivity;


    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void onApplicationCreate(Application application) {
        // All three types resolve to this same instance; getToken tells them apart by
        // identityInfo.type.
        LoginSDKs.get().regist("tyAccount", this);
        LoginSDKs.get().regist("mobile_pwd", this);
        LoginSDKs.get().regist("mobile_sms", this);
    }

    @Override
    public void onAttachBaseContext(Context base, Application application) {

    }

    @Override
    public void onActivityCreate(Activity activity) {
        mActivity = activity;
    }

    @Override
    public Observable<IdentityInfo> getIdentity(String loginType, HashMap<String, String> extras) {
        IdentityInfo identityInfo = new IdentityInfo();
        identityInfo.extras = extras;
        identityInfo.type = loginType;
        identityInfo.snsType = "mobile";
        // extras must be non-null and carry a "mobile" entry, which becomes the identity value
        // used by getToken.
        identityInfo.indentity = extras.get("mobile");
        return Observable.just(identityInfo);
    }

    @Override
    public Observable<Result<TokenInfo>> getToken(IdentityInfo identityInfo, HashMap<String, String> extras) {
        final HashMap<String, String> params = new HashMap<>();
        params.put("appId", Configs.pkg().getAppId());
        params.put("clientId", Configs.pkg().getClientId());
        params.put("deviceId", Configs.device().getMDeviceId());
        params.put("mac", Configs.device().getMac());
        params.put("imei", Configs.device().getIMEI());
        params.put("androidId", Configs.device().getAndroidId());
        params.put("phoneType", Configs.device().getPhoneType());
        params.put("iccid", Configs.device().getICCID());
        params.put("imsi", Configs.device().getIMSI());
        params.put("deviceName", Configs.device().getDeviceName());
        params.put("uuid_v4", Configs.device().getUUID());


        String serverUrl;

        // Only "mobile_pwd" uses the password endpoint; "tyAccount", "mobile_sms" and any other
        // type take the SMS branch. The pwd and sms values are read from identityInfo.extras, the
        // map given to getIdentity, not from this method's extras parameter.
        if (identityInfo.type.equals("mobile_pwd")) {
            params.put("password", identityInfo.extras.get("pwd"));
            // The password request sends an empty userId and identifies the user by mobile number
            // alone.
            params.put("userId", "");
            params.put("mobile", identityInfo.indentity);
            serverUrl = Configs.pkg().getServer() + "open/v5/user/getTokenByPassword";
        } else {
            params.put("vcode", identityInfo.extras.get("sms"));
            // snsId joins the type tag and the number, so an identity of "123" is sent as
            // "mobile:123".
            params.put("snsId", identityInfo.snsType + ":" + identityInfo.indentity);

            serverUrl = Configs.pkg().getServer() + "open/v5/user/getTokenBySmsVerifyCode";
        }


        return Observable.create(new Observable.OnSubscribe<Result<TokenInfo>>() {
            @Override
            public void call(Subscriber<? super Result<TokenInfo>> subscriber) {
                try {
                    // The request blocks on its first emission, which is why the whole call is
                    // subscribed on the io scheduler; the parsed result is delivered on the main
                    // thread.
                    Result<TokenInfo> tokenResult = Result.fromJson(ApiHelper.get().getString(serverUrl, params, true).toBlocking().first(), TokenInfo.class);
                    subscriber.onNext(tokenResult);
                } catch (Exception e) {
                    // Any failure, whether network or parsing, is wrapped with the identity so
                    // callers know which login failed.
                    subscriber.onError(new GetTokenError(identityInfo, e));
                } finally {
                    subscriber.onCompleted();
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
