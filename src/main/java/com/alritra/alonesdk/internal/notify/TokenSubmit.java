/*
 * Puts the token, push type, current uid, app, client, device and package ids in one map, posts it
 * to the push server's "push/token" path and only logs the reply or the error.
 */
package com.alritra.alonesdk.internal.notify;

import com.alritra.alonesdk.internal.config.Configs;
import com.alritra.alonesdk.internal.data.server.ApiHelper;
import com.alritra.alonesdk.internal.login.AloneLoginStatus;
import com.alritra.gamesdk.util.SDKLog;

import java.util.HashMap;

import rx.Subscriber;

/**
 * Sends a push SDK's token with the account and device to the push server; fire and forget.
 */
public class TokenSubmit {

    public void tryToFeedToken(String token, String type, HashMap<String, String> extras) {
        HashMap<String, String> params = new HashMap<>();
        params.put("token", token);
        params.put("pushType", type);
        // Before any login this is "", since getUid returns that without a session.
        params.put("userId", AloneLoginStatus.get().getUid());
        params.put("appId", Configs.pkg().getAppId());
        params.put("clientId", Configs.pkg().getClientId());
        params.put("deviceId", Configs.device().getMDeviceId());
        params.put("packageName", Configs.device().getPackageName());
        // Extras go in last, so a key such as "token" among them overwrites the value set above.
        if (extras != null) {
            params.putAll(extras);
        }
        // The path is joined with no separator, so the push server value needs a trailing "/".
        String url = Configs.pkg().getPushServer() + "push/token";
        ApiHelper.get().postString(url, params).subscribe(new Subscriber<String>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                SDKLog.e("push token submit failed : " + e.getMessage());
            }

            @Override
            public void onNext(String s) {
                SDKLog.i("push token submit : " + s);
            }
        });
    }
}
