/*
 * Finds the registered third-party SDK for a name in a per-capability registry (login, switch
 * account, user info, pay, share, exit, extend) and delegates the request to it. When no SDK
 * matches, the Observable methods return Observable.error, so callers see the failure in the
 * stream rather than as a thrown exception. Login paths chain identity to token and stamp
 * successful tokens with the login type and auto flag. init subscribes to the lifecycle events
 * that ActivityInjectorImpl publishes and fans each one out to every SDK in the matching lifecycle
 * registry; those events reach no SDK until init has run.
 */
package com.alritra.alonesdk.internal.event.invoker;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.alritra.alonesdk.internal.data.info.OrderInfo;
import com.alritra.alonesdk.internal.data.info.TokenInfo;
import com.alritra.alonesdk.internal.data.server.Result;
import com.alritra.alonesdk.internal.event.RxBus;
import com.alritra.alonesdk.internal.event.ShareData;
import com.alritra.alonesdk.internal.event.UnSafeEvent;
import com.alritra.alonesdk.internal.exception.LoginTypeError;
import com.alritra.alonesdk.internal.exception.PayTypeError;
import com.alritra.alonesdk.internal.exception.ShareTypeError;
import com.alritra.alonesdk.internal.log.LogEvents;
import com.alritra.alonesdk.internal.log.ReportJsonManager;
import com.alritra.alonesdk.internal.login.LoginUtil;
import com.alritra.alonesdk.internal.pay.PayResult;
import com.alritra.alonesdk.internal.share.weChat.ShareResult;
import com.alritra.alonesdk.login.IdentityInfo;
import com.alritra.gamecenter.android.thirdSDK.SDKDestroy;
import com.alritra.gamecenter.android.thirdSDK.SDKExit;
import com.alritra.gamecenter.android.thirdSDK.SDKExtend;
import com.alritra.gamecenter.android.thirdSDK.SDKLife;
import com.alritra.gamecenter.android.thirdSDK.SDKLifeMore;
import com.alritra.gamecenter.android.thirdSDK.SDKLogin;
import com.alritra.gamecenter.android.thirdSDK.SDKPay;
import com.alritra.gamecenter.android.thirdSDK.SDKShare;
import com.alritra.gamecenter.android.thirdSDK.SDKSwitchAccount;
import com.alritra.gamecenter.android.thirdSDK.SDKUserInfo;
import com.alritra.gamecenter.android.thirdSDK.manager.DestroySDKs;
import com.alritra.gamecenter.android.thirdSDK.manager.ExitSDKs;
import com.alritra.gamecenter.android.thirdSDK.manager.ExtendSDKs;
import com.alritra.gamecenter.android.thirdSDK.manager.LifeMoreSDKs;
import com.alritra.gamecenter.android.thirdSDK.manager.LifeSDKs;
import com.alritra.gamecenter.android.thirdSDK.manager.LoginSDKs;
import com.alritra.gamecenter.android.thirdSDK.manager.PaySDKs;
import com.alritra.gamecenter.android.thirdSDK.manager.ShareSDKs;
import com.alritra.gamecenter.android.thirdSDK.manager.SwitchAccountSDKs;
import com.alritra.gamecenter.android.thirdSDK.manager.UserInfoSDKs;
import com.alritra.gamesdk.util.SDKLog;

import java.util.HashMap;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class SdkInvoker {

    /**
     * Package-private shortcut that calls the public overload with null extras.
     */
    @NonNull
    Observable<IdentityInfo> getIdentity(String sdkName) {
         return getIdentity(sdkName, null);
    }

    @NonNull
    public Observable<IdentityInfo> getIdentity(String sdkName, HashMap<String, String> extras) {
        SDKLog.i("invoke login sdk getIdentity " + sdkName + "\t"
                + (extras == null ? "" : extras.toString()));
        final SDKLogin sdk = LoginSDKs.get().getSDK(sdkName);
        if (sdk == null) {
            SDKLog.i("query login sdk failed");
            // A missing SDK becomes a LoginTypeError emitted to subscribers. The same pattern is
            // used by the other lookup methods.
            return Observable.error(new LoginTypeError(sdkName));
        }
        return sdk.getIdentity(sdkName, extras);
    }

    @NonNull
    public Observable<Result<TokenInfo>> getToken(@NonNull final IdentityInfo authInfo) {
        SDKLog.i("invoke login sdk getToken " + authInfo.type + "\t" + authInfo.indentity
                + "\t" + (authInfo.extras == null ? "" : authInfo.extras.toString()));
        // The token-request-start report is posted before the SDK lookup, so it is sent even when
        // the lookup then fails.
        ReportJsonManager.Builder().withString("sdk_login_name", authInfo.type)
                .withString("sdk_login_type",
                        LoginUtil.getSdkLoginType(authInfo.type)).withString("sdk_login_channel_type",
                authInfo.snsType).postJsonString(LogEvents.SDK_C_REQUEST_TOKEN_START);
        final SDKLogin sdk = LoginSDKs.get().getSDK(authInfo.type);
        if (sdk == null) {
            SDKLog.i("query login sdk failed");
            return Observable.error(new LoginTypeError(authInfo.type));
        }
        // The identity's own extras feed both the token request and the auto flag.
        return getToken(authInfo, sdk, authInfo.extras);
    }

    @NonNull
    public Observable<Result<TokenInfo>> loginByType(String sdkName, final HashMap<String, String> extras) {
        SDKLog.i("invoke login sdk loginByType " + sdkName + "\t" + (extras == null ? "" : extras.toString()));
        final SDKLogin sdk = LoginSDKs.get().getSDK(sdkName);
        if (sdk == null) {
            SDKLog.i("query login sdk failed");
            return Observable.error(new LoginTypeError(sdkName));
        }
        // Each identity emitted by the SDK triggers a token request to the same SDK. An error from
        // getIdentity skips the token step and propagates.
        return sdk.getIdentity(sdkName, extras).flatMap(new Func1<IdentityInfo, Observable<Result<TokenInfo>>>() {
            @Override
            public Observable<Result<TokenInfo>> call(IdentityInfo identityInfo) {
                return getToken(identityInfo, sdk, extras);
            }
        });
    }

    //登陆成功时补充登录类型，并按extras设置auto标记
    private Observable<Result<TokenInfo>> getToken(@NonNull final IdentityInfo identityInfo,
                                    @NonNull final SDKLogin sdk, final HashMap<String, String> extras){

        // The Result is mutated in place and returned. Failed results, or results with null data,
        // pass through unchanged, so type and auto are set only on usable tokens.
        return  sdk.getToken(identityInfo, extras)
                .map(new Func1<Result<TokenInfo>, Result<TokenInfo>>() {
            @Override
            public Result<TokenInfo> call(Result<TokenInfo> result) {
                if (result.getData() != null && result.isOk()) {
                    result.getData().type = identityInfo.type;
                    result.getData().auto = LoginUtil.getExtraAuto(extras);
                }
                return result;
            }
        });
    }

    @NonNull
    public Observable<Result<TokenInfo>> switchThirdAccount(String sdkName, HashMap<String, String> extras) {
        final SDKSwitchAccount sdk = SwitchAccountSDKs.get().getSDK(sdkName);
        if (sdk == null) {
            SDKLog.i("query switchAccount sdk failed");
            return Observable.error(new LoginTypeError(sdkName));
        }
        // Unlike loginByType, the token step uses the extras carried by the identity that
        // switchAccount returns, not the caller's extras. The auto flag therefore follows the
        // SDK's extras. getToken takes an SDKLogin, so the switch-account SDK also handles the
        // token request.
        return sdk.switchAccount(sdkName,extras).flatMap(new Func1<IdentityInfo, Observable<Result<TokenInfo>>>() {
            @Override
            public Observable<Result<TokenInfo>> call(IdentityInfo identityInfo) {
                return getToken(identityInfo, sdk, identityInfo.extras);
            }
        });

    }

    public Observable<HashMap<String, String>> getUserInfo(String sdkName) {
        final SDKUserInfo userInfo = UserInfoSDKs.get().getSDK(sdkName);
        if (userInfo == null) {
            SDKLog.i("query userInfo sdk failed");
            return Observable.error(new LoginTypeError(sdkName));
        }
        // This is the only method here that fixes threading: the work runs on the computation
        // scheduler and results are delivered on the Android main thread. The other methods leave
        // scheduling to the SDK.
        return userInfo.getUserInfo(sdkName)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<HashMap<String, String>> getPayInfo(String sdkName) {
        final SDKPay sdk = PaySDKs.get().getSDK(sdkName);
        if (sdk == null) {
            SDKLog.i("query pay sdk failed [" + sdkName + "]");
            return Observable.error(new PayTypeError(sdkName));
        }
        return sdk.getPayInfo(sdkName);
    }

    @NonNull
    public Observable<PayResult> payByType(String sdkName, OrderInfo orderInfo) {
        final SDKPay sdk = PaySDKs.get().getSDK(sdkName);
        if (sdk == null) {
            SDKLog.i("query pay sdk failed [" + sdkName + "]");
            return Observable.error(new PayTypeError(sdkName));
        }
        // The report is posted only after the lookup succeeds, unlike the token report. A null
        // orderInfo turns every product field into an empty string, so the report is still sent.
        ReportJsonManager.Builder()
                .withString("sdk_pay_type", sdkName)
                .withString("sdk_product_id", orderInfo != null ? orderInfo.diamondId : "")
                .withString("sdk_product_price", orderInfo != null ? orderInfo.diamondPrice : "")
                .withString("sdk_product_count", orderInfo != null ? String.valueOf(orderInfo.diamondCount) : "")
                .withString("sdk_order_id", orderInfo != null ? orderInfo.platformOrderId : "")
                .postJsonString("5212");


        return sdk.pay(sdkName, orderInfo);
    }

    /**
     * The share lookups return ShareTypeError without logging, unlike the login and pay lookups.
     */
    public Observable<ShareResult> shareUrlByType(String shareType, ShareData shareData){
        final SDKShare sdk = ShareSDKs.get().getSDK(shareType);
        if (sdk == null) {
            return Observable.error(new ShareTypeError(shareType));
        }
        return sdk.shareUrl(shareData);
    }

    public Observable<ShareResult> sharePicByType(String shareType, ShareData shareData){
        final SDKShare sdk = ShareSDKs.get().getSDK(shareType);
        if (sdk == null) {
            return Observable.error(new ShareTypeError(shareType));
        }
        return sdk.sharePic(shareData);
    }

    public Observable<ShareResult> shareApplets(String sdkName,ShareData shareData){
        final SDKShare sdk = ShareSDKs.get().getSDK(sdkName);
        if (sdk==null){
            return Observable.error(new ShareTypeError(sdkName));
        }
        return sdk.shareApplets(shareData);
    }
    /**
     * Runs synchronously and returns nothing, so a missing SDK is only logged and the caller
     * cannot detect it.
     */
    public void exitGame(String exitType) {
        SDKExit sdk = ExitSDKs.get().getSDK(exitType);
        if (sdk == null) {
            SDKLog.e("未找到对应的SDK，请确认sdkName");
        } else {
            sdk.exitGame();
        }
    }

    /**
     * Uses the same ExitSDKs registry as exitGame, so one SDK name serves both exit and logout.
     */
    public void logoutAccount(String type) {
        SDKExit sdk = ExitSDKs.get().getSDK(type);
        if (sdk == null) {
            SDKLog.e("未找到对应的SDK，请确认sdkName");
        } else {
            sdk.logoutAccount();
        }
    }

    public Observable<Result<Void>> thirdExtend(String sdkName, String params) {
        SDKExtend sdk = ExtendSDKs.get().getSDK(sdkName);
        if (sdk == null) {
            SDKLog.e("未找到对应的SDK，请确认sdkName");
            // A bare Exception with no message, so subscribers cannot tell an unknown name apart
            // from other failures by type.
            return Observable.error(new Exception());
        }
        return sdk.command(sdkName, params);
    }

    /**
     * Each event name must match a string literal published in ActivityInjectorImpl, and each
     * UnSafeEvent type must match that payload: Intent for ON_NEW_INTENT and
     * SDKLife.ActivityResult for ON_ACT_RESULT. ON_ACT_CREATE, ON_BACK_PRESSED and the application
     * events are not subscribed here.
     */
    public void init() {
        RxBus.get().subscribe(new UnSafeEvent<Activity>("ON_ACT_DESTROY") {
            @Override
            public void onNext(Activity activity) {
                callOnActivityDestory(activity);
            }
        });


        // Pause, resume and result go to the LifeSDKs registry, while start, stop, restart and new
        // intent go to LifeMoreSDKs. An SDK only receives the callbacks of the registries it is
        // in.
        RxBus.get().subscribe(new UnSafeEvent<Activity>("ON_ACT_PAUSE") {
            @Override
            public void onNext(Activity activity) {
                callOnPause(activity);
            }
        });

        // The activity is ignored here, because SDKLifeMore's restart, stop and start callbacks
        // take no argument.
        RxBus.get().subscribe(new UnSafeEvent<Activity>("ON_ACT_RESTART") {
            @Override
            public void onNext(Activity activity) {
                callOnRestart();
            }
        });

        RxBus.get().subscribe(new UnSafeEvent<Activity>("ON_ACT_STOP") {
            @Override
            public void onNext(Activity activity) {
                callOnStop();
            }
        });

        RxBus.get().subscribe(new UnSafeEvent<Activity>("ON_ACT_START") {
            @Override
            public void onNext(Activity activity) {
                callOnStart();
            }
        });
        RxBus.get().subscribe(new UnSafeEvent<Intent>("ON_NEW_INTENT") {
            @Override
            public void onNext(Intent intent) {
                callOnNewIntent(intent);
            }
        });
        RxBus.get().subscribe(new UnSafeEvent<Activity>("ON_ACT_RESUME") {
            @Override
            public void onNext(Activity activity) {
                callOnResume(activity);
            }
        });

        RxBus.get().subscribe(new UnSafeEvent<SDKLife.ActivityResult>("ON_ACT_RESULT") {
            @Override
            public void onNext(SDKLife.ActivityResult activityResult) {
                callOnActivityResult(activityResult);
            }
        });
    }

    /**
     * A null or empty LifeMoreSDKs list makes this and the next three handlers no-ops. Otherwise
     * every listed SDK is called in list order.
     */
    private void callOnNewIntent(Intent intent){
        List<SDKLifeMore> sdks = LifeMoreSDKs.get().getAll();
        if (sdks == null || sdks.size() <= 0) {
            return;
        }

        for (SDKLifeMore sdk : sdks) {
            sdk.onNewIntent(intent);
        }

    }

    private void callOnStart(){
        List<SDKLifeMore> sdks = LifeMoreSDKs.get().getAll();
        if (sdks == null || sdks.size() <= 0) {
            return;
        }

        for (SDKLifeMore sdk : sdks) {
            sdk.onStart();
        }
    }

    private void callOnStop(){
        List<SDKLifeMore> sdks = LifeMoreSDKs.get().getAll();
        if (sdks == null || sdks.size() <= 0) {
            return;
        }

        for (SDKLifeMore sdk : sdks) {
            sdk.onStop();
        }
    }

    private void callOnRestart(){
        List<SDKLifeMore> sdks = LifeMoreSDKs.get().getAll();
        if (sdks == null || sdks.size() <= 0) {
            return;
        }

        for (SDKLifeMore sdk : sdks) {
            sdk.onRestart();
        }
    }
    /**
     * A null list is a no-op, and null entries in the list are skipped, as in the three SDKLife
     * handlers below.
     */
    private void callOnActivityDestory(Activity activity){
        List<SDKDestroy> sdks = DestroySDKs.get().getAll();
        if (sdks == null) {
            return;
        }
        for (SDKDestroy sdk : sdks) {
            if (sdk != null) {
                sdk.onActivityDestroy(activity);
            }
        }
    }

    /**
     * The result carries the activity, request code, result code and data packed by
     * ActivityInjectorImpl.onResult, and it is passed to every SDK unchanged.
     */
    private void callOnActivityResult(SDKLife.ActivityResult activityResult){
        List<SDKLife> sdks = LifeSDKs.get().getAll();
        if (sdks == null) {
            return;
        }

        for (SDKLife sdk : sdks) {
            if (sdk != null) {
                sdk.onActivityResult(activityResult);
            }
        }
    }


    /**
     * Resume goes to LifeSDKs together with the activity, while start and restart go to
     * LifeMoreSDKs without it.
     */
    private void callOnResume(Activity activity){
        List<SDKLife> sdks = LifeSDKs.get().getAll();
        if (sdks == null) {
            return;
        }

        for (SDKLife sdk : sdks) {
            if (sdk != null) {
                sdk.onResume(activity);
            }
        }
    }


    /**
     * The pause counterpart of callOnResume: the same registry, the same null handling and the
     * activity is passed through.
     */
    private void callOnPause(Activity activity) {

        List<SDKLife> sdks = LifeSDKs.get().getAll();
        if (sdks == null) {
            return;
        }
        for (SDKLife sdk : sdks) {
            if (sdk != null) {
                sdk.onPause(activity);
            }
        }
    }

}
