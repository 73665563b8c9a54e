/*
 * Connects the UPush service to the push registry. Application create obtains and initialises the
 * UPush singleton and registers this SDK under its push name. Activity create forwards the
 * activity. submitToken reads the stored "upush" token and, when one exists, hands it with the
 * configured app key to TokenSubmit. startPush does nothing.
 */
package com.alritra.gamecenter.android.thirdSDK;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.alritra.alonesdk.internal.notify.TYPushManager;
import com.alritra.alonesdk.internal.notify.TokenSubmit;
import com.alritra.gamecenter.android.third.UPush;
import com.alritra.gamecenter.android.thirdSDK.manager.PushSDKs;
import com.alritra.gamecenter.android.thirdSDK.manager.ThirdSDKManager;
import com.alritra.gamesdk.util.SDKLog;

import java.util.HashMap;

public class UPushSDK implements SDKPush {
    private UPush uPush;
    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void onApplicationCreate(Application application) {
        // onActivityCreate uses this field, so application create must run first.
        uPush = UPush.getInstance();
        uPush.init(application);
        // The registry key comes from getPushName, which is the same "upush" string that
        // submitToken uses for token lookup and submission.
        PushSDKs.get().regist(getPushName(), this);
    }

    @Override
    public void onAttachBaseContext(Context base, Application application) {

    }

    @Override
    public void onActivityCreate(Activity activity) {
        uPush.onCreate(activity);
    }

    @Override
    public void startPush(Context context) {

    }

    @Override
    public void submitToken(Context context) {
        try {
            String pushToken = TYPushManager.get().getPushToken(context, "upush");

            // An empty or missing token means nothing is submitted, so this can be called again
            // later once a token is available.
            if (!TextUtils.isEmpty(pushToken)) {
                SDKLog.i("-----upushtoken:------"+pushToken);
                HashMap<String, String> extras = new HashMap<String, String>();
                // The UPush app key is sent alongside the token under the "uPushAppKey" extra,
                // read from the "upush_appkey" config string.
                extras.put("uPushAppKey", ThirdSDKManager.getString("upush_appkey"));

                (new TokenSubmit()).tryToFeedToken(pushToken, "upush", extras);
            }
        }catch (Exception e){
            // Errors are printed and swallowed, so a failed submission never reaches the caller.
            e.printStackTrace();
        }

    }

    @Override
    public String getPushName() {
        return "upush";
    }
}
