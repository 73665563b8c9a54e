/*
 * Provides one WeChat object for pay, login, user info, sharing and logout. Application create
 * builds it and registers this instance in five registries. Pay uses two keys, "weixin" and
 * "wxh5"; login, user info, share and exit all use "wechat". Every other method only forwards, so
 * application create must run before any of them.
 */
package com.alritra.gamecenter.android.thirdSDK;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.alritra.alonesdk.internal.config.Configs;
import com.alritra.alonesdk.internal.data.info.OrderInfo;
import com.alritra.alonesdk.internal.data.info.TokenInfo;
import com.alritra.alonesdk.internal.data.server.Result;
import com.alritra.alonesdk.internal.event.ShareData;
import com.alritra.alonesdk.internal.pay.PayResult;
import com.alritra.alonesdk.internal.share.weChat.ShareResult;
import com.alritra.alonesdk.login.IdentityInfo;
import com.alritra.gamecenter.android.third.WeChat;
import com.alritra.gamecenter.android.thirdSDK.manager.ExitSDKs;
import com.alritra.gamecenter.android.thirdSDK.manager.LoginSDKs;
import com.alritra.gamecenter.android.thirdSDK.manager.PaySDKs;
import com.alritra.gamecenter.android.thirdSDK.manager.ShareSDKs;
import com.alritra.gamecenter.android.thirdSDK.manager.UserInfoSDKs;
import com.alritra.gamesdk.wechat.R;

import java.util.HashMap;

import rx.Observable;

public class WeChatSDK implements SDKPay, SDKLogin, SDKUserInfo, SDKShare, SDKExit {
    private WeChat weChat;
    /**
     * Second pay key, registered next to "weixin" and routed to the same pay method.
     */
    private String payName = "wxh5";

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void onApplicationCreate(Application application) {
        weChat = new WeChat(application);
        PaySDKs.get().regist("weixin", this);
        PaySDKs.get().regist(payName, this);
        LoginSDKs.get().regist("wechat", this);
        UserInfoSDKs.get().regist("wechat", this);
        ShareSDKs.get().regist("wechat", this);
        ExitSDKs.get().regist("wechat",this);
    }

    @Override
    public void onAttachBaseContext(Context base, Application application) {

    }

    @Override
    public void onActivityCreate(Activity activity) {
        weChat.onActivityCreate(activity);
    }

    @Override
    public Observable<IdentityInfo> getIdentity(String loginType, HashMap<String, String> extras) {
        String sRefresh="false";
        // The refresh flag defaults to "false": null extras, a missing key, or a key mapped to
        // null all give "false", while {"refresh":"true"} passes "true".
        if(extras != null && extras.containsKey("refresh")){
            sRefresh = extras.get("refresh");
            if(sRefresh == null)
                sRefresh="false";
        }
        return weChat.getIdentity(sRefresh);
    }

    @Override
    public Observable<Result<TokenInfo>> getToken(IdentityInfo identityInfo, HashMap<String, String> extras) {
        return weChat.getToken(identityInfo, extras);
    }

    @Override
    public Observable<HashMap<String, String>> getPayInfo(String chargeType) {
        HashMap<String, String> payInfo = new HashMap<>();
        // The charge type is ignored, and the map always holds one entry, wxappId, read from the
        // string resource.
        payInfo.put("wxappId", Configs.str(R.string.WXAPPID));
        return Observable.just(payInfo);
    }

    @Override
    public Observable<PayResult> pay(String chargeType, OrderInfo orderInfo) {
        return weChat.pay(chargeType,orderInfo);
    }

    @Override
    public Observable<HashMap<String, String>> getUserInfo(String type) {
        // The type argument is ignored; WeChat user info is returned for any type.
        return weChat.getUserInfo();
    }

    @Override
    public Observable<ShareResult> shareUrl(ShareData shareData) {
        return weChat.shareUrl(shareData);
    }

    @Override
    public Observable<ShareResult> sharePic(ShareData shareData) {
        return weChat.sharePic(shareData);
    }

    @Override
    public Observable<ShareResult> shareApplets(ShareData shareData) {
        return weChat.shareApplets(shareData);
    }
    @Override
    public void logoutAccount(){
        weChat.logout();
    }
    @Override
    public void exitGame(){
    }
}
