/*
 * Singleton front end of the survey SDK. init builds logging, HTTP and messaging from a
 * SurveyConfig, and most public methods return early until init has finished with the survey
 * switch on. survey and reSurvey send requests through SdkNetMsgCenter and turn the JSON code into
 * a success or failure callback, with paired report events. Survey status arrives as pushed text,
 * which SurveyMsgHandler stores through setSurveyInfo. getSurveyInfo returns that cached text and
 * asks the messaging manager to refresh it when the text is empty, or when it is unverified and
 * stale. setNewUserInfo and a lost connection wipe the cache, and the device id is fetched on a
 * worker thread before the messaging connection starts.
 */
package com.alritra.survey;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.alritra.component.device.DeviceInfo;
import com.alritra.survey.bean.ReSurveyBean;
import com.alritra.survey.bean.SurveyBean;
import com.alritra.survey.bean.SurveyConfig;
import com.alritra.survey.bean.UserInfoBean;
import com.alritra.survey.message.MessagingManager;
import com.alritra.survey.net.LogNetMsgCenter;
import com.alritra.survey.net.SdkNetMsgCenter;
import com.alritra.survey.utils.LogUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * Package-private; callers obtain it through getInstance, whose holder class creates the one
 * instance.
 */
class SurveyAPIWrap {

    private static final String TAG = "SurveyAPI";
    private SurveyConfig mConfig;
    /**
     * Written by the executor thread in initTcpMsg and read on caller threads by survey and
     * reSurvey; volatile makes that write visible to them. It stays null until the fetch finishes,
     * so a request sent earlier passes null.
     */
    private volatile String mDeviceId;
    /**
     * Created only in initTcpMsg; the methods that use it are guarded by mInited, which is set
     * after initTcpMsg returns.
     */
    private MessagingManager mMsgManager;
    /**
     * Set by setNewUserInfo; survey refuses to send a request while it is null.
     */
    private UserInfoBean mUserInfo;
    private SdkCallback.SurveyInfoChanged mSurveyInfoChangedCb;

    /**
     * Last pushed survey JSON text, written through setSurveyInfo and emptied by clearSurveyCache;
     * getSurveyInfo treats null and empty alike as no data.
     */
    private String mSurveyInfo;
    /**
     * -1 marks "never refreshed". Any current time minus -1 exceeds 60000, so the first unverified
     * read after a reset always refreshes.
     */
    private long mSurveyInfoLastGetTime = -1;

    /**
     * Set only at the end of a completed init, and checked by every public entry point except the
     * listener accessors, setSurveyInfo and clearSurveyCache.
     */
    private boolean mInited = false;

    /**
     * app启动时初始化
     */
    public void init(Application application, SurveyConfig config) {
        // A null config falls back to builder defaults, so mConfig is non-null for all the guards
        // below and in later calls.
        if (config == null) {
            mConfig = createDefaultSurveyConfig();
        } else {
            mConfig = config;
        }
        // Returning here leaves mInited false, so every guarded method stays a no-op when the
        // switch is off or no Application is given.
        if (!mConfig.isEnableSurvey() || application == null) {
            return;
        }
        LogUtils.setDebugEnable(mConfig.isDebug());
        LogUtils.d(TAG + ", init x");

        // The log center is set up before the first reportLog below, and the HTTP center before
        // any survey request can use it.
        LogNetMsgCenter.getIns().init(application, mConfig.getLogBaseUrl(), mConfig.getTrackId());
        LogNetMsgCenter.getIns().setMqttInfo(mConfig.getMqttConfig());
        SdkNetMsgCenter.getIns().init(mConfig.getHttpServer());

        LogNetMsgCenter.getIns().reportLog("sdk_c_init_start", new HashMap<String, String>());
        DeviceInfo.getInstance().init(application);
        // Starts the messaging manager and the asynchronous device-id fetch; the connection itself
        // is made later on the main thread.
        initTcpMsg(application);
        LogNetMsgCenter.getIns().reportLog("sdk_c_init_succ", new HashMap<String, String>());
        mInited = true;
        LogUtils.d(TAG + ", init e");
    }

    public void setNewUserInfo(UserInfoBean userInfo) {
        // Ignored until init succeeds; a null user leaves the previous user in place.
        if (!mInited || !mConfig.isEnableSurvey() || userInfo == null) {
            return;
        }
        mUserInfo = userInfo;

        Map<String, String> params = new HashMap<>();

        LogNetMsgCenter.getIns().setUserId(String.valueOf(userInfo.getUserId()));
        LogNetMsgCenter.getIns().reportLog("sdk_c_receive_user_login_status_change", params);

        // The cached status belongs to the previous user, so it is dropped before the manager gets
        // the new login. The next getSurveyInfo then returns empty and requests a refresh.
        clearSurveyCache();
        mMsgManager.setLoginData(userInfo.getUserId(), userInfo.getJwtToken());
    }

    /**
     * 获取防沉迷信息
     */
    public String getSurveyInfo() {
        if (!mInited || !mConfig.isEnableSurvey()) {
            return "";
        }
        LogUtils.d(TAG + ", getSurveyInfo, info:" + mSurveyInfo);

        Map<String, String> params = new HashMap<>();
        // 项目组执行getSurveyInfo（执行sdkEvent）
        LogNetMsgCenter.getIns().reportLog("sdk_c_check_verified_status_from_gameclient_start", null);

        // On an empty cache a refresh is requested but its result is not waited for, so this call
        // returns empty; the caller has to ask again or wait for the change listener.
        if (TextUtils.isEmpty(mSurveyInfo)) {
            mMsgManager.refreshSurveyInfo();

            params.put("sdk_err_code", Constant.GET_SURVEY_INFO_CALLBACK_FAIL);
            params.put("sdk_err_msg", "getSurveyInfo 项目组主动获取防沉迷信息内存为空");
            params.put("sdk_verified", "");
            // getSurveyInfo fail（返回空字符串）
            LogNetMsgCenter.getIns().reportLog("sdk_c_check_verified_status_from_gameclient_fail", params);
            return "";
        }

        // Stays false when the field is missing or the JSON fails to parse, so the stale check
        // below treats such data as unverified.
        boolean verified = false;
        try {
            JSONObject surveyObj = new JSONObject(mSurveyInfo);

            if (surveyObj.has("verified")) {
                verified = surveyObj.getBoolean("verified");
                params.put("sdk_verified", String.valueOf(verified));
            } else {
                params.put("sdk_verified", "");
            }
            // getSurveyInfo success
            LogNetMsgCenter.getIns().reportLog("sdk_c_check_verified_status_from_gameclient_succ", params);
        } catch (Exception e) {
            e.printStackTrace();
        }

        long curTime = System.currentTimeMillis();
        // Example: last refresh at 100000 ms and a read at 130000 ms with verified false gives
        // 30000, so there is no refresh; at 170000 ms it gives 70000 > 60000, so a refresh is
        // requested.
        if (isNeedRefresh(verified, curTime)) {
            mMsgManager.refreshSurveyInfo();
            // Recorded on each refresh, so the interval counts from the last refresh rather than
            // from the last read.
            mSurveyInfoLastGetTime = curTime;
        }
        // Returns the current cache even when a refresh was just requested; the value changes only
        // when setSurveyInfo is called.
        return mSurveyInfo;
    }

    /**
     * 实名认证
     */
    public void survey(SurveyBean params, SdkCallback.Survey callback) {
        // A null params or an uninitialised SDK returns without calling the callback, unlike the
        // missing-user case below.
        if (params == null || !mInited || !mConfig.isEnableSurvey()) {
            return;
        }
        if (mUserInfo == null) {
            if (callback != null) {
                callback.onFail("need set setNewUserInfo");
            }
            return;
        }

        // verify start
        LogNetMsgCenter.getIns().reportLog("sdk_c_verify_start", new HashMap<String, String>());

        // The Disposable is not kept, so the request cannot be cancelled from here. Emitted
        // responses go to surveyOnNext and errors to surveyOnError.
        SdkNetMsgCenter.getIns().survey(params, mConfig.getMqttConfig(), mUserInfo, mDeviceId)
                       .subscribe(new Observer<JsonObject>() {
                           @Override
                           public void onSubscribe(Disposable d) {

                           }

                           @Override
                           public void onNext(JsonObject response) {
                               surveyOnNext(response, callback);
                           }

                           @Override
                           public void onError(Throwable e) {
                               surveyOnError(e, callback);
                           }

                           @Override
                           public void onComplete() {
                               LogUtils.d("survey onComplete");
                           }
                       });
    }

    private void surveyOnNext(JsonObject response, SdkCallback.Survey surveyCallback) {
        LogUtils.d("survey onNext response:" + response.toString());
        Map<String, String> params = new HashMap<>();

        if (surveyCallback != null) {
            // The -1 default means a response without a code field takes the failure branch.
            int code = -1;
            String error = "";
            try {
                if (response.has("code")) {
                    code = response.get("code").getAsInt();
                }
                if (response.has("error")) {
                    error = response.get("error").getAsString();
                }

                // Only code 0 is success. Each branch reports the SDK event, calls the game
                // callback, then reports the callback event, in that order.
                if (code == 0) {
                    params.put("sdk_verified", "true");
                    // verify succ
                    LogNetMsgCenter.getIns().reportLog("sdk_c_verify_succ", params);
                    surveyCallback.onSuccess(response.toString());
                    // 项目组发起实名认证请求回调（verify succ）
                    LogNetMsgCenter.getIns().reportLog("sdk_c_verify_from_gameclient_succ", params);
                } else {
                    // A non-zero code of 304 is still reported with sdk_verified true; every other
                    // non-zero code reports false.
                    params.put("sdk_verified", String.valueOf(304 == code));
                    params.put("sdk_err_code", String.valueOf(code));
                    params.put("sdk_err_msg", error);
                    // verify fail
                    LogNetMsgCenter.getIns().reportLog("sdk_c_verify_fail", params);
                    surveyCallback.onFail(response.toString());
                    // 项目组发起实名认证请求回调（verify fail）
                    LogNetMsgCenter.getIns().reportLog("sdk_c_verify_from_gameclient_fail", params);
                }
            } catch (Exception e) {
                // A value that cannot be read, such as a non-numeric code, fails the callback with
                // the exception message.
                e.printStackTrace();
                surveyCallback.onFail(e.getMessage());

                params.put("sdk_err_code", Constant.SURVEY_CALLBACK_FAIL);
                params.put("sdk_err_msg", e.getMessage());
                params.put("sdk_verified", "");
                LogNetMsgCenter.getIns().reportLog("sdk_c_verify_from_gameclient_fail", params);
            }
        } else {
            // Without a callback, no outcome is reported, not even the SDK-side event.
            LogUtils.e("survey onNext response:surveyCallback is null!");
        }
    }

    private void surveyOnError(Throwable e, SdkCallback.Survey surveyCallback) {
        Map<String, String> params = new HashMap<>();
        params.put("sdk_verified", "");

        // The SDK-side failure event is sent only when the throwable has a message. The callback
        // path below runs in either case and overwrites the error code in the same map.
        if (!TextUtils.isEmpty(e.getMessage())) {
            LogUtils.e("survey onError response", e);

            params.put("sdk_err_code", Constant.SURVEY_FAIL);
            params.put("sdk_err_msg", e.getMessage());
            LogNetMsgCenter.getIns().reportLog("sdk_c_verify_fail", params);
        }
        if (surveyCallback != null) {
            surveyCallback.onFail(e.getMessage());

            params.put("sdk_err_code", Constant.SURVEY_CALLBACK_FAIL);
            params.put("sdk_err_msg", e.getMessage());
            LogNetMsgCenter.getIns().reportLog("sdk_c_verify_from_gameclient_fail", params);
        } else {
            LogUtils.e("survey onError response: surveyCallback is null!");
        }
    }

    public void reSurvey(ReSurveyBean params, SdkCallback.ReSurvey callback) {
        // Unlike survey, every rejection here tells the callback, including a null params.
        if (!mInited || !mConfig.isEnableSurvey() || params == null) {
            if (callback != null) {
                callback.onFail("防沉迷开关未启用，无法重新实名认证");
            }
            LogUtils.d(TAG + "reSurvey enableSurvey is false!");
            return;
        }
        LogUtils.d(TAG + "用户重新实名认证");

        // 项目组重新实名返回回调（执行sdkEvent）
        LogNetMsgCenter.getIns().reportLog("sdk_c_verify_changed_from_gameclient_start", new HashMap<String, String>());
        // verify_changed start
        LogNetMsgCenter.getIns().reportLog("sdk_c_verify_changed_start", new HashMap<String, String>());

        // Same request flow as survey, with results routed to reSurveyOnNext and reSurveyOnError.
        SdkNetMsgCenter.getIns().reSurvey(params, mConfig.getMqttConfig(), mUserInfo, mDeviceId)
                       .subscribe(new Observer<JsonObject>() {
                           @Override
                           public void onSubscribe(Disposable d) {

                           }

                           @Override
                           public void onNext(JsonObject response) {
                               reSurveyOnNext(response, callback);
                           }

                           @Override
                           public void onError(Throwable e) {
                               reSurveyOnError(e, callback);
                           }

                           @Override
                           public void onComplete() {
                               LogUtils.d("reSurvey onComplete");
                           }
                       });
    }

    private void reSurveyOnNext(JsonObject response, SdkCallback.ReSurvey reSurveyCallback) {
        LogUtils.d("reSurvey onNext response:" + response.toString());

        Map<String, String> params = new HashMap<>();
        if (reSurveyCallback != null) {
            int code = -1;
            String error = "";

            try {
                if (response.has("code")) {
                    code = response.get("code").getAsInt();
                }
                if (response.has("error")) {
                    error = response.get("error").getAsString();
                }

                // Mirrors surveyOnNext, except that on failure sdk_verified is false only for code
                // 303 and true for every other non-zero code.
                if (code == 0) {
                    params.put("sdk_verified", "true");
                    // verify_changed succ
                    LogNetMsgCenter.getIns().reportLog("sdk_c_verify_changed_succ", params);
                    reSurveyCallback.onSuccess(response.toString());
                    // 项目组重新实名返回回调（success）
                    LogNetMsgCenter.getIns().reportLog("sdk_c_verify_changed_from_gameclient_succ", params);
                } else {
                    // verify_changed fail
                    params.put("sdk_verified", String.valueOf(303 != code));
                    params.put("sdk_err_code", String.valueOf(code));
                    params.put("sdk_err_msg", error);
                    LogNetMsgCenter.getIns().reportLog("sdk_c_verify_changed_fail", params);
                    reSurveyCallback.onFail(response.toString());
                    // 项目组重新实名返回回调（fail）
                    LogNetMsgCenter.getIns().reportLog("sdk_c_verify_changed_from_gameclient_fail", params);
                }
            } catch (Exception e) {
                e.printStackTrace();
                reSurveyCallback.onFail(e.getMessage());

                params.put("sdk_err_code", Constant.RE_SURVEY_CALLBACK_FAIL);
                params.put("sdk_err_msg", e.getMessage());
                params.put("sdk_verified", "");
                LogNetMsgCenter.getIns().reportLog("sdk_c_verify_changed_from_gameclient_fail", params);
            }
        } else {
            LogUtils.e("reSurvey onNext response:reSurveyCallback is null!");
        }
    }

    private void reSurveyOnError(Throwable e, SdkCallback.ReSurvey reSurveyCallback) {
        Map<String, String> params = new HashMap<>();
        params.put("sdk_verified", "");

        // Same shape as surveyOnError, using the re-survey error constants and event names.
        if (!TextUtils.isEmpty(e.getMessage())) {
            LogUtils.e("reSurvey onError response", e);

            params.put("sdk_err_code", Constant.RE_SURVEY_FAIL);
            params.put("sdk_err_msg", e.getMessage());
            LogNetMsgCenter.getIns().reportLog("sdk_c_verify_changed_fail", params);
        }
        if (reSurveyCallback != null) {
            reSurveyCallback.onFail(e.getMessage());

            params.put("sdk_err_code", Constant.RE_SURVEY_CALLBACK_FAIL);
            params.put("sdk_err_msg", e.getMessage());
            LogNetMsgCenter.getIns().reportLog("sdk_c_verify_changed_from_gameclient_fail", params);
        } else {
            LogUtils.e("reSurvey onError response: reSurveyCallback is null!");
        }
    }

    /**
     * 游戏主动请求刷新实名信息
     */
    public void refreshSurveyInfo() {
        if (!mInited || !mConfig.isEnableSurvey()) {
            LogUtils.d(TAG + " refreshSurveyInfo enableSurvey is false!");
            return;
        }
        LogUtils.d(TAG + "refreshSurveyInfo");
        // Returns nothing and leaves mSurveyInfoLastGetTime untouched; the cache changes only when
        // the push handler calls setSurveyInfo.
        mMsgManager.refreshSurveyInfo();
    }

    public void setSurveyInfoChangedListener(SdkCallback.SurveyInfoChanged surveyInfoChangedCb) {
        // Read by SurveyMsgHandler on each push. While it is null, pushes are still cached but are
        // reported as a notify failure.
        mSurveyInfoChangedCb = surveyInfoChangedCb;
    }

    public void clearSurveyCache() {
        // The timestamp is reset together with the text, so once a push refills the cache, the
        // first unverified read refreshes without waiting 60000 ms.
        mSurveyInfo = "";
        mSurveyInfoLastGetTime = -1;
    }

    /**
     * 根据当前认证信息和上次获取防沉迷信息的间隔判断，决定是否需要主动获取推送消息
     * - 未认证且超过1min时，才主动获取
     *
     * @param isVerified 是否已认证
     * @param curTime    当前时间（单位：毫秒）
     * @return true：需要刷新获取；false:不需要
     */
    private boolean isNeedRefresh(boolean isVerified, long curTime) {
        if (!isVerified) {
            // 未认证
            return curTime - mSurveyInfoLastGetTime > 60 * 1000;
        }
        return false;
    }

    private void initTcpMsg(Application application) {
        // The handler is registered before the device id is known; connecting waits for the worker
        // task below.
        mMsgManager = new MessagingManager();
        mMsgManager.init(application, mConfig);
        mMsgManager.registMsgHandler(new SurveyMsgHandler(this));

        // 启动一个子线程创建deviceId，和接口调用线程区分开
        ExecutorService executor = Executors.newSingleThreadExecutor();
        // getDeviceId runs off the calling thread. Its result is then posted to the main looper,
        // so setDeviceIdAndConnect and the log center receive it on the main thread.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                LogUtils.d(TAG + "开始获取deviceId");
                // 开始获取deviceId
                mDeviceId = DeviceInfo.getInstance().getDeviceId();
                LogUtils.d(TAG + "获取到deviceId=====" + mDeviceId);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // 设置deviceId、开始connect
                        mMsgManager.setDeviceIdAndConnect(mDeviceId);
                        LogNetMsgCenter.getIns().setDeviceId(mDeviceId);
                    }
                });
            }
        });
        // shutdown lets the queued task finish and then lets the worker thread end; each init call
        // creates its own executor.
        executor.shutdown();
    }

    public void setSurveyInfo(String surveyInfo) {
        // Stores the raw payload without parsing; getSurveyInfo parses it when it is read.
        this.mSurveyInfo = surveyInfo;
    }

    public SdkCallback.SurveyInfoChanged getSurveyInfoChanged() {
        return mSurveyInfoChangedCb;
    }

    private SurveyConfig createDefaultSurveyConfig() {
        return new SurveyConfig.Builder().build();
    }

    /**
     * Under JVM class-loading rules, the holder class is initialised on first access, so the
     * instance is built once, on the first call.
     */
    public static SurveyAPIWrap getInstance() {
        return Creator.ins;
    }

    private static class Creator {

        private static final SurveyAPIWrap ins = new SurveyAPIWrap();
    }
}
