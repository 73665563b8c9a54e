/*
 * Implements the SDK's public AloneApi as one shared instance that turns rx streams from the
 * login, login-data, pay, share and third-party managers into Callback results for the game. An
 * asynchronous method subscribes to its manager's stream and maps either an error or the emitted
 * value to a Response carrying a result code, then calls the callback. From onError the first
 * callback argument is 1; from onNext it is 0 in most branches, even when the server reported a
 * failure. Many methods also post analytics events through ReportJsonManager before the request
 * and again on the outcome. The only mutable state is the stored global callback, and the instance
 * comes from a lazily loaded holder class.
 */
package com.alritra.alonesdk.internal;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.alritra.alonesdk.AloneApi;
import com.alritra.alonesdk.Callback;
import com.alritra.alonesdk.Response;
import com.alritra.alonesdk.RspCode;
import com.alritra.alonesdk.TYResultSubscriber;
import com.alritra.alonesdk.TYSubscriber;
import com.alritra.alonesdk.internal.data.info.CheckInfo;
import com.alritra.alonesdk.internal.data.info.ConsumeInfo;
import com.alritra.alonesdk.internal.data.info.LoginInfo;
import com.alritra.alonesdk.internal.data.info.OrderInfo;
import com.alritra.alonesdk.internal.data.info.TokenInfo;
import com.alritra.alonesdk.internal.data.info.UserListInfo;
import com.alritra.alonesdk.internal.data.server.ApiUtil;
import com.alritra.alonesdk.internal.data.server.Result;
import com.alritra.alonesdk.internal.event.ShareData;
import com.alritra.alonesdk.internal.exception.ErrorUtil;
import com.alritra.alonesdk.internal.exception.OrderIsCanPurchasedError;
import com.alritra.alonesdk.internal.exception.OrderLimitError;
import com.alritra.alonesdk.internal.exception.OrderSurveyError;
import com.alritra.alonesdk.internal.exception.PayCancel;
import com.alritra.alonesdk.internal.exception.PayFailed;
import com.alritra.alonesdk.internal.exception.TokenError;
import com.alritra.alonesdk.internal.exception.TokenSurveyError;
import com.alritra.alonesdk.internal.log.LogEvents;
import com.alritra.alonesdk.internal.log.ReportJsonManager;
import com.alritra.alonesdk.internal.login.AloneLoginDataManager;
import com.alritra.alonesdk.internal.login.AloneLoginManager;
import com.alritra.alonesdk.internal.login.AloneLoginReqManager;
import com.alritra.alonesdk.internal.login.AloneLoginStatus;
import com.alritra.alonesdk.internal.login.LoginUtil;
import com.alritra.alonesdk.internal.pay.AlonePayManager;
import com.alritra.alonesdk.internal.pay.PayResult;
import com.alritra.alonesdk.internal.share.ShareManager;
import com.alritra.alonesdk.internal.share.weChat.ShareResult;
import com.alritra.alonesdk.login.IdentityInfo;
import com.alritra.alonesdk.login.SmsCodeType;
import com.alritra.alonesdk.pay.PayReq;
import com.alritra.gamecenter.android.thirdSDK.manager.ThirdSDKManager;
import com.alritra.gamesdk.util.SDKLog;
import com.alritra.gamesdk.util.Util;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

import rx.Subscriber;

/**
 * Results reach the game only through onNext and onError. Every onCompleted here is empty, so a
 * stream that completes without emitting never calls the callback. Each onError handler passes the
 * throwable to ErrorUtil.printStacktrace in addition to calling back.
 */
public class AloneApiImpl implements AloneApi {
    /**
     * Only setGlobalCallback and getGlobalCallback touch this field, and nothing in this class
     * invokes it, so any use lies with code that fetches it. It stays null until set.
     */
    private Callback<String> globalCallback;

    /**
     * Private so that the holder class CREATOR builds the only instance.
     */
    private AloneApiImpl() {

    }

    /**
     * Returns the single instance. CREATOR is first loaded on this call, and the JVM's
     * class-initialization rules make the instance get built once even if several threads call
     * get() together.
     */
    public static AloneApiImpl get() {
        return CREATOR.INS;
    }

    @Override
    public void login(final Callback<LoginInfo> callback) {
    }

    /**
     * Identity lookup for a mobile number plus SMS code. The start event is posted before
     * subscribing, with the fixed login name mobile_sms and an empty channel type. The same fields
     * tag the success and failure events so the three can be paired. fastLogin is passed through
     * unchanged.
     */
    @Override
    public void getMobileSmsIdentity(String mobile, String smsCode, boolean fastLogin, final Callback<IdentityInfo> callback) {
        ReportJsonManager.Builder()
                .withString("sdk_login_name", "mobile_sms")
                .withString("sdk_login_type", LoginUtil.getSdkLoginType("mobile_sms"))
                .withString("sdk_login_channel_type","")
                .postJsonString(LogEvents.SDK_C_GET_CHANNEL_INFO_START);
        // TYSubscriber receives the login name, and its onStart1, onError1 and onNext1 hooks are
        // overridden instead of the plain rx methods.
        AloneLoginManager.get().getMobileSmsIdentity(mobile, smsCode, fastLogin).subscribe(new TYSubscriber<IdentityInfo>("mobile_sms") {
            @Override
            public void onStart1() {

            }


            @Override
            public void onError1(Throwable throwable) {
                // A stream error becomes GET_IDENTITY_FAILED with the throwable's details. The
                // failure report records response.code, so it matches what the game received.
                Response response = Response.fromThrowable(RspCode.GET_IDENTITY_FAILED, throwable);
                callback.call(1, response);
                ReportJsonManager.Builder()
                        .withString("sdk_login_name", "mobile_sms")
                        .withString("sdk_login_type", LoginUtil.getSdkLoginType("mobile_sms"))
                        .withString("sdk_login_channel_type","")
                        .withString("sdk_error_code",String.valueOf(response.code))
                        .withString("sdk_error_msg",throwable.getMessage())
                        .postJsonString(LogEvents.SDK_C_GET_CHANNEL_INFO_FAIL);
                ErrorUtil.printStacktrace(throwable);
            }

            @Override
            public void onNext1(IdentityInfo identityInfo) {
                // A null identity still arrives through onNext with first argument 0, but with
                // GET_IDENTITY_FAILED, a fixed message and null data. It is reported as a failure
                // with that constant code.
                if (null != identityInfo) {
                    callback.call(0, Response.fromData(RspCode.GET_IDENTITY_OK, identityInfo));
                    ReportJsonManager.Builder()
                            .withString("sdk_login_name", "mobile_sms")
                            .withString("sdk_login_type", LoginUtil.getSdkLoginType("mobile_sms"))
                            .withString("sdk_login_channel_type","")
                            .postJsonString(LogEvents.SDK_C_GET_CHANNEL_INFO_SUCC);
                } else {
                    callback.call(0, Response
                            .fromData(RspCode.GET_IDENTITY_FAILED, "获取登录身份标识失败", (IdentityInfo) null));
                    ReportJsonManager.Builder()
                            .withString("sdk_login_name", "mobile_sms")
                            .withString("sdk_login_type", LoginUtil.getSdkLoginType("mobile_sms"))
                            .withString("sdk_login_channel_type","")
                            .withString("sdk_error_code",String.valueOf(RspCode.GET_IDENTITY_FAILED))
                            .withString("sdk_error_msg","获取登录身份标识失败")
                            .postJsonString(LogEvents.SDK_C_GET_CHANNEL_INFO_FAIL);
                }
            }
        });
    }


    /**
     * Same flow as the SMS variant, tagged mobile_pwd. Its onError report writes the constant
     * GET_IDENTITY_FAILED and the fixed message rather than the throwable's message, so every
     * failure from this path reports the same text.
     */
    @Override
    public void getMobilePwdIdentity(String mobile, String password, boolean fastLogin, final Callback<IdentityInfo> callback) {
        ReportJsonManager.Builder()
                .withString("sdk_login_name", "mobile_pwd")
                .withString("sdk_login_type", LoginUtil.getSdkLoginType("mobile_pwd"))
                .withString("sdk_login_channel_type","")
                .postJsonString(LogEvents.SDK_C_GET_CHANNEL_INFO_START);
        AloneLoginManager.get().getMobilePwdIdentity(mobile, password, fastLogin).subscribe(new TYSubscriber<IdentityInfo>("mobile_pwd") {
            @Override
            public void onStart1() {

            }


            @Override
            public void onError1(Throwable throwable) {
                Response response = Response.fromThrowable(RspCode.GET_IDENTITY_FAILED, throwable);
                callback.call(1, response);
                ReportJsonManager.Builder()
                        .withString("sdk_login_name", "mobile_pwd")
                        .withString("sdk_login_type", LoginUtil.getSdkLoginType("mobile_pwd"))
                        .withString("sdk_login_channel_type","")
                        .withString("sdk_error_code",String.valueOf(RspCode.GET_IDENTITY_FAILED))
                        .withString("sdk_error_msg","获取登录身份标识失败")
                        .postJsonString(LogEvents.SDK_C_GET_CHANNEL_INFO_FAIL);
                ErrorUtil.printStacktrace(throwable);
            }

            @Override
            public void onNext1(IdentityInfo identityInfo) {
                if (null != identityInfo) {
                    callback.call(0, Response.fromData(RspCode.GET_IDENTITY_OK, identityInfo));
                    ReportJsonManager.Builder()
                            .withString("sdk_login_name", "mobile_pwd")
                            .withString("sdk_login_type", LoginUtil.getSdkLoginType("mobile_pwd"))
                            .withString("sdk_login_channel_type","")
                            .postJsonString(LogEvents.SDK_C_GET_CHANNEL_INFO_SUCC);
                } else {
                    callback.call(0, Response
                            .fromData(RspCode.GET_IDENTITY_FAILED, "获取登录身份标识失败", (IdentityInfo) null));
                    ReportJsonManager.Builder()
                            .withString("sdk_login_name", "mobile_pwd")
                            .withString("sdk_login_type", LoginUtil.getSdkLoginType("mobile_pwd"))
                            .withString("sdk_login_channel_type","")
                            .withString("sdk_error_code",String.valueOf(RspCode.GET_IDENTITY_FAILED))
                            .withString("sdk_error_msg","获取登录身份标识失败")
                            .postJsonString(LogEvents.SDK_C_GET_CHANNEL_INFO_FAIL);
                }
            }
        });
    }

    /**
     * General identity lookup for any login type. type tags the subscriber and every report, and
     * extra is handed to the manager untouched. LoginUtil.getSdkLoginType(type) is computed afresh
     * for each event rather than stored.
     */
    @Override
    public void getIdentity(String type, HashMap<String, String> extra, final Callback<IdentityInfo> callback) {
        ReportJsonManager.Builder()
                .withString("sdk_login_name", type)
                .withString("sdk_login_type",LoginUtil.getSdkLoginType(type))
                .withString("sdk_login_channel_type","")
                .postJsonString(LogEvents.SDK_C_GET_CHANNEL_INFO_START);
        AloneLoginManager.get().getIdentity(type, extra).subscribe(new TYSubscriber<IdentityInfo>(type) {
            @Override
            public void onStart1() {
            }

            @Override
            public void onError1(Throwable throwable) {
                Response response = Response.fromThrowable(RspCode.GET_IDENTITY_FAILED, throwable);
                callback.call(1, response);
                ReportJsonManager.Builder()
                        .withString("sdk_login_name", type)
                        .withString("sdk_login_type",LoginUtil.getSdkLoginType(type))
                        .withString("sdk_login_channel_type","")
                        .withString("sdk_error_code",String.valueOf(RspCode.GET_IDENTITY_FAILED))
                        .withString("sdk_error_msg",throwable.getMessage())
                        .postJsonString(LogEvents.SDK_C_GET_CHANNEL_INFO_FAIL);
                ErrorUtil.printStacktrace(throwable);
            }

            @Override
            public void onNext1(IdentityInfo identityInfo) {
                if (null != identityInfo) {
                    callback.call(0, Response.fromData(RspCode.GET_IDENTITY_OK, identityInfo));
                    ReportJsonManager.Builder()
                            .withString("sdk_login_name", type)
                            .withString("sdk_login_type",LoginUtil.getSdkLoginType(type))
                            .withString("sdk_login_channel_type","")
                            .postJsonString(LogEvents.SDK_C_GET_CHANNEL_INFO_SUCC);
                } else {
                    callback.call(0, Response.fromData(RspCode.GET_IDENTITY_FAILED, "获取登录身份标识失败", (IdentityInfo) null));
                    ReportJsonManager.Builder()
                            .withString("sdk_login_name", type)
                            .withString("sdk_login_type",LoginUtil.getSdkLoginType(type))
                            .withString("sdk_login_channel_type","")
                            .withString("sdk_error_code",String.valueOf(RspCode.GET_IDENTITY_FAILED))
                            .withString("sdk_error_msg","获取登录身份标识失败")
                            .postJsonString(LogEvents.SDK_C_GET_CHANNEL_INFO_FAIL);
                }
            }
        });
    }

    /**
     * Asks the server whether the identity is already known. identityInfo must not be null,
     * because its type and snsType are read for the start event before any request is made. Here
     * the failure report is posted before the callback, the reverse of the identity methods above.
     */
    @Override
    public void checkIdentity(final IdentityInfo identityInfo, final Callback<Boolean> callback) {
        ReportJsonManager.Builder()
                .withString("sdk_login_name",identityInfo.type)
                .withString("sdk_login_type",LoginUtil.getSdkLoginType(identityInfo.type))
                .withString("sdk_login_channel_type",identityInfo.snsType)
                .postJsonString(LogEvents.SDK_C_CHECK_SNSINFO_START);
        // The request goes straight to AloneLoginReqManager, and the emitted Result is unpacked
        // here with a plain rx Subscriber instead of a TYSubscriber.
        AloneLoginReqManager.get().checkIdentity(identityInfo).subscribe(new Subscriber<Result<CheckInfo>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable throwable) {
                Response response = Response.fromThrowable(RspCode.CHECK_IDENTITY_FAILED, throwable);
                ReportJsonManager.Builder()
                        .withString("sdk_login_name",identityInfo.type)
                        .withString("sdk_login_type",LoginUtil.getSdkLoginType(identityInfo.type))
                        .withString("sdk_login_channel_type",identityInfo.snsType)
                        .withString("sdk_error_code",String.valueOf(response.code))
                        .withString("sdk_error_msg",throwable.getMessage())
                        .postJsonString(LogEvents.SDK_C_RECIVE_SNSINFO_FAIL);
                callback.call(1, response);
                ErrorUtil.printStacktrace(throwable);
            }

            @Override
            public void onNext(Result<CheckInfo> info) {
                // Missing data and a not-ok result both map to CHECK_IDENTITY_FAILED with the
                // server's info text and a null Boolean. The server's own code appears only in the
                // report.
                if (null == info.getData() || !info.isOk()) {
                    ReportJsonManager.Builder()
                            .withString("sdk_login_name",identityInfo.type)
                            .withString("sdk_login_type",LoginUtil.getSdkLoginType(identityInfo.type))
                            .withString("sdk_login_channel_type",identityInfo.snsType)
                            .withString("sdk_error_msg",info.getInfo())
                            .withString("sdk_error_code",String.valueOf(info.getCode()))
                            .postJsonString(LogEvents.SDK_C_RECIVE_SNSINFO_FAIL);
                    callback.call(0, Response.fromData(RspCode.CHECK_IDENTITY_FAILED, info.getInfo(), (Boolean)null));
                } else {
                    ReportJsonManager.Builder()
                            .withString("sdk_login_name",identityInfo.type)
                            .withString("sdk_login_type",LoginUtil.getSdkLoginType(identityInfo.type))
                            .withString("sdk_login_channel_type",identityInfo.snsType)
                            .withString("sdk_check_result",String.valueOf(info.getData().exist))
                            .postJsonString(LogEvents.SDK_C_RECIVE_SNSINFO_SUCC);
                    // exist becomes the Boolean the game sees. exist == 1 gives true, and any
                    // other value, for example 0 or 2, gives false, still under CHECK_IDENTITY_OK.
                    // The report just before logs the raw exist number.
                    callback.call(0, Response
                            .fromData(RspCode.CHECK_IDENTITY_OK, info.getInfo(), info.getData().exist == 1));
                }
            }
        });
    }

    /**
     * Logs the user in with an identity obtained earlier. identityInfo may be null here, because
     * each report falls back to empty strings, and the null is handed to the manager as is.
     * sdk_login_method tells these events apart from loginByToken's, which use the same event
     * names.
     */
    @Override
    public void loginByIdentity(IdentityInfo identityInfo, final Callback<LoginInfo> callback) {
        ReportJsonManager.Builder()
                .withString("sdk_login_name",identityInfo!=null?identityInfo.type:"")
                .withString("sdk_login_type",LoginUtil.getSdkLoginType(identityInfo!=null?identityInfo.type:""))
                .withString("sdk_login_channel_type",identityInfo!=null?identityInfo.snsType:"")
                .withString("sdk_login_method","loginByIdentity")
                .postJsonString(LogEvents.SDK_C_LOGIN_START);
        // TYResultSubscriber delivers the server's whole Result through onNext1, so a failed login
        // can surface from either onError1 or onNext1.
        AloneLoginManager.get().loginByIdentity(identityInfo).subscribe(new TYResultSubscriber<LoginInfo>() {
            @Override
            public void onStart1() {

            }

            @Override
            public void onError1(Throwable throwable) {
                SDKLog.i("=====" + throwable.getMessage() + throwable.getClass().getName());
                Response response;
                // Errors are told apart by class-name substring, not instanceof. A throwable whose
                // class name contains TokenSurveyError's full name is cast, and its info result's
                // data is passed on with TOKEN_SURVEY_ERROR. A subclass with an unrelated name
                // falls through to FAILED.
                if (throwable.getClass().getName().contains(TokenSurveyError.class.getName())) {
                    response = Response.fromData(RspCode.TOKEN_SURVEY_ERROR, throwable.getMessage(),(((TokenSurveyError) throwable).getInfoResult().getData()));
                } else {
                    response = Response.fromThrowable(RspCode.FAILED, throwable);
                }
                // The callback runs before the failure report, and the report then logs the code
                // that was sent.
                callback.call(1, response);
                ReportJsonManager.Builder()
                        .withString("sdk_login_name",identityInfo!=null?identityInfo.type:"")
                        .withString("sdk_login_type",LoginUtil.getSdkLoginType(identityInfo!=null?identityInfo.type:""))
                        .withString("sdk_login_channel_type",identityInfo!=null?identityInfo.snsType:"")
                        .withString("sdk_error_code",String.valueOf(response.code))
                        .withString("sdk_error_msg",throwable.getMessage())
                        .withString("sdk_login_method","loginByIdentity")
                        .postJsonString(LogEvents.SDK_C_LOGIN_FAIL);
                ErrorUtil.printStacktrace(throwable);
            }

            @Override
            public void onNext1(Result<LoginInfo> loginInfoResult) {
                // Data-less and not-ok results give FAILED with null data. Only an ok result with
                // data gives SUCCESS with the LoginInfo.
                if (null == loginInfoResult.getData() || !loginInfoResult.isOk()) {
                    callback.call(0, Response.fromData(RspCode.FAILED, loginInfoResult.getInfo(), (LoginInfo)null));
                    ReportJsonManager.Builder()
                            .withString("sdk_login_name",identityInfo!=null?identityInfo.type:"")
                            .withString("sdk_login_type",LoginUtil.getSdkLoginType(identityInfo!=null?identityInfo.type:""))
                            .withString("sdk_login_channel_type",identityInfo!=null?identityInfo.snsType:"")
                            .withString("sdk_error_code",String.valueOf(loginInfoResult.getCode()))
                            .withString("sdk_error_msg",loginInfoResult.getInfo())
                            .withString("sdk_login_method","loginByIdentity")
                            .postJsonString(LogEvents.SDK_C_LOGIN_FAIL);
                } else {
                    callback.call(0, Response.fromData(RspCode.SUCCESS, loginInfoResult.getData()));
                    ReportJsonManager.Builder()
                            .withString("sdk_login_name",identityInfo!=null?identityInfo.type:"")
                            .withString("sdk_login_type",LoginUtil.getSdkLoginType(identityInfo!=null?identityInfo.type:""))
                            .withString("sdk_login_channel_type",identityInfo!=null?identityInfo.snsType:"")
                            .withString("sdk_login_method","loginByIdentity")
                            .postJsonString(LogEvents.SDK_C_LOGIN_SUCC);
                }
            }
        });
    }


    /**
     * Fetches the user list with no reporting. A stream error gives 1 with FAILED. A missing or
     * not-ok result gives 0 with FAILED and the server's info. Otherwise the game gets SUCCESS
     * with the UserListInfo.
     */
    @Override
    public void refreshUserInfo(final Callback<UserListInfo> callback) {
        AloneLoginManager.get().refreshUserInfo().subscribe(new Subscriber<Result<UserListInfo>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable throwable) {
                Response response = Response.fromThrowable(RspCode.FAILED, throwable);
                callback.call(1, response);
                ErrorUtil.printStacktrace(throwable);
            }

            @Override
            public void onNext(Result<UserListInfo> userListInfoResult) {
                if (null == userListInfoResult.getData() || !userListInfoResult.isOk()) {
                    callback.call(0, Response
                            .fromData(RspCode.FAILED, userListInfoResult.getInfo(), (UserListInfo) null));
                } else {
                    callback.call(0, Response.fromData(RspCode.SUCCESS, userListInfoResult.getData()));
                }
            }
        });
    }

    /**
     * Registers through a mobile identity. The result mapping is the same as refreshUserInfo's but
     * uses the REGIST codes, and nothing is reported.
     */
    @Override
    public void registByMobile(IdentityInfo identityInfo, final Callback<LoginInfo> callback) {
        AloneLoginManager.get().registByMobile(identityInfo).subscribe(new Subscriber<Result<LoginInfo>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable throwable) {
                Response response = Response.fromThrowable(RspCode.REGIST_FAILED, throwable);
                callback.call(1, response);
                ErrorUtil.printStacktrace(throwable);
            }

            @Override
            public void onNext(Result<LoginInfo> baseReuslt) {
                if (null == baseReuslt.getData() || !baseReuslt.isOk()) {
                    callback.call(0, Response
                            .fromData(RspCode.REGIST_FAILED, baseReuslt.getInfo(), (LoginInfo) null));
                } else {
                    callback.call(0, Response.fromData(RspCode.REGIST_OK, baseReuslt.getData()));
                }
            }
        });
    }

    /**
     * Binds a third-party identity to uid. Reports are tagged from identityInfo with empty
     * fallbacks, so a null identity does not stop reporting. In onNext's failure branch the
     * reported code is the constant BIND_SNS_FAILED rather than the server's code, while the
     * message is the server's info.
     */
    @Override
    public void bindSns(String uid, IdentityInfo identityInfo, final Callback<LoginInfo> callback) {
        ReportJsonManager.Builder()
                .withString("sdk_login_name", identityInfo != null ? identityInfo.type : "")
                .withString("sdk_login_type", LoginUtil.getSdkLoginType(identityInfo != null ? identityInfo.type : ""))
                .withString("sdk_login_channel_type", identityInfo != null ? identityInfo.snsType : "")
                .postJsonString(LogEvents.SDK_C_BIND_START);
        AloneLoginManager.get().bindSns(uid, identityInfo).subscribe(new Subscriber<Result<LoginInfo>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable throwable) {
                Response response = Response.fromThrowable(RspCode.BIND_SNS_FAILED, throwable);
                callback.call(1, response);
                ReportJsonManager.Builder()
                        .withString("sdk_login_name", identityInfo != null ? identityInfo.type : "")
                        .withString("sdk_login_type", LoginUtil.getSdkLoginType(identityInfo != null ? identityInfo.type : ""))
                        .withString("sdk_login_channel_type", identityInfo != null ? identityInfo.snsType : "")
                        .withString("sdk_error_code", String.valueOf(response.code))
                        .withString("sdk_error_msg", throwable.getMessage())
                        .postJsonString(LogEvents.SDK_C_BIND_FAIL);
                ErrorUtil.printStacktrace(throwable);

            }

            @Override
            public void onNext(Result<LoginInfo> baseReuslt) {
                if (null == baseReuslt.getData() || !baseReuslt.isOk()) {
                    callback.call(0, Response
                            .fromData(RspCode.BIND_SNS_FAILED, baseReuslt.getInfo(), (LoginInfo) null));
                    ReportJsonManager.Builder()
                            .withString("sdk_login_name", identityInfo != null ? identityInfo.type : "")
                            .withString("sdk_login_type", LoginUtil.getSdkLoginType(identityInfo != null ? identityInfo.type : ""))
                            .withString("sdk_login_channel_type", identityInfo != null ? identityInfo.snsType : "")
                            .withString("sdk_error_code", String.valueOf(RspCode.BIND_SNS_FAILED))
                            .withString("sdk_error_msg", baseReuslt.getInfo())
                            .postJsonString(LogEvents.SDK_C_BIND_FAIL);
                } else {
                    callback.call(0, Response.fromData(RspCode.BIND_SNS_OK, baseReuslt.getData()));
                    ReportJsonManager.Builder()
                            .withString("sdk_login_name", identityInfo != null ? identityInfo.type : "")
                            .withString("sdk_login_type", LoginUtil.getSdkLoginType(identityInfo != null ? identityInfo.type : ""))
                            .withString("sdk_login_channel_type", identityInfo != null ? identityInfo.snsType : "")
                            .postJsonString(LogEvents.SDK_C_BIND_SUCC);
                }
            }
        });
    }

    /**
     * Reads user info for the named service directly from the third-party SDK invoker, bypassing
     * the login managers. The map is delivered as is under GET_SNS_USERINFO_OK, and nothing is
     * reported.
     */
    @Override
    public void getSnsUserInfo(String service, final Callback<HashMap<String, String>> callback) {
        ThirdSDKManager.get().getInvoker().getUserInfo(service).subscribe(new Subscriber<HashMap<String, String>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable throwable) {
                Response response = Response.fromThrowable(RspCode.GET_SNS_USERINFO_FAILED, throwable);
                callback.call(1, response);
                ErrorUtil.printStacktrace(throwable);
            }

            @Override
            public void onNext(HashMap<String, String> userInfo) {
                if (null != userInfo) {
                    callback.call(0, Response.fromData(RspCode.GET_SNS_USERINFO_OK, userInfo));
                }
            }
        });
    }


    /**
     * Resets the password for mobile after SMS verification. The mobile number is the only field
     * in the start and outcome reports; the SMS code and the password are never reported. A
     * failure in onNext reports the server's code, while a stream error reports the code of the
     * built response.
     */
    @Override
    public void resetPassword(String mobile, String smsCode, String pwd, final Callback<LoginInfo> callback) {
        ReportJsonManager.Builder()
                .withString("sdk_mobile", mobile)
                .postJsonString(LogEvents.SDK_C_RESETPWD_START);
        AloneLoginManager.get().resetPassword(mobile, smsCode, pwd).subscribe(new Subscriber<Result<LoginInfo>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable throwable) {
                Response response = Response.fromThrowable(RspCode.RESET_PWD_FAILED, throwable);
                callback.call(1, response);
                ReportJsonManager.Builder()
                        .withString("sdk_mobile", mobile)
                        .withString("sdk_error_code", String.valueOf(response.code))
                        .withString("sdk_error_msg", throwable.getMessage())
                        .postJsonString(LogEvents.SDK_C_RESETPWD_FAIL);
                ErrorUtil.printStacktrace(throwable);
            }

            @Override
            public void onNext(Result<LoginInfo> baseReuslt) {
                if (null == baseReuslt.getData() || !baseReuslt.isOk()) {
                    callback.call(0, Response.fromData(RspCode.RESET_PWD_FAILED, baseReuslt.getInfo(),
                            (LoginInfo) null));

                    ReportJsonManager.Builder()
                            .withString("sdk_mobile", mobile)
                            .withString("sdk_error_code", String.valueOf(baseReuslt.getCode()))
                            .withString("sdk_error_msg", baseReuslt.getInfo())
                            .postJsonString(LogEvents.SDK_C_RESETPWD_FAIL);
                } else {
                    callback.call(0, Response.fromData(RspCode.RESET_PWD_OK, baseReuslt.getData()));
                    ReportJsonManager.Builder()
                            .withString("sdk_mobile", mobile)
                            .postJsonString(LogEvents.SDK_C_RESETPWD_SUCC);
                }
            }
        });
    }

    /**
     * Requests an SMS code of the given type. codeType may be null, in which case reports carry an
     * empty type but the null is still passed to the request. Only isOk decides the outcome, since
     * a Void result has no data to check, and the callback data is null either way.
     */
    @Override
    public void getSmsCode(String mobile, SmsCodeType codeType, final Callback<Void> callback) {
        ReportJsonManager.Builder()
                .withString("sdk_mobile", mobile)
                .withString("sdk_code_type", codeType != null ? codeType.name() : "")
                .postJsonString(LogEvents.SDK_C_SEND_INDENTIFY_CODE_START);
        AloneLoginReqManager.get().getSmsCode(mobile, codeType).subscribe(new Subscriber<Result<Void>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable throwable) {
                Response response = Response.fromThrowable(RspCode.GET_SMS_FAILED, throwable);
                ReportJsonManager.Builder()
                        .withString("sdk_mobile", mobile)
                        .withString("sdk_error_code", String.valueOf(response.code))
                        .withString("sdk_error_msg", throwable.getMessage())
                        .withString("sdk_code_type", codeType != null ? codeType.name() : "")
                        .postJsonString(LogEvents.SDK_C_RECIVE_INDENTIFY_CODE_FAIL);
                callback.call(1, response);
                ErrorUtil.printStacktrace(throwable);
            }

            @Override
            public void onNext(Result<Void> baseReuslt) {
                if (baseReuslt.isOk()) {
                    ReportJsonManager.Builder()
                            .withString("sdk_mobile", mobile)
                            .withString("sdk_code_type", codeType != null ? codeType.name() : "")
                            .postJsonString(LogEvents.SDK_C_RECIVE_INDENTIFY_CODE_SUCC);
                    callback.call(0, Response.fromData(RspCode.GET_SMS_OK, (Void) null));
                } else {
                    ReportJsonManager.Builder()
                            .withString("sdk_mobile", mobile)
                            .withString("sdk_error_code", String.valueOf(baseReuslt.getCode()))
                            .withString("sdk_error_msg", baseReuslt.getInfo())
                            .withString("sdk_code_type", codeType != null ? codeType.name() : "")
                            .postJsonString(LogEvents.SDK_C_RECIVE_INDENTIFY_CODE_FAIL);
                    callback.call(0, Response.fromData(RspCode.GET_SMS_FAILED, baseReuslt.getInfo(), (Void) null));
                }
            }
        });
    }

    @Override
    public void getLoginData(final boolean currentPkg, final Callback<String> callback) {
        // currentPkg is passed straight on. Whatever string the manager emits, null included, is
        // handed to the game with code 11.
        AloneLoginDataManager.get().getLoginData(currentPkg).subscribe(new Subscriber<String>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable throwable) {
                Response response = Response.fromThrowable(RspCode.GET_DATA_FAILED, throwable);
                callback.call(1, response);
                ErrorUtil.printStacktrace(throwable);
            }

            @Override
            public void onNext(String loginData) {
                callback.call(0, Response.fromData(RspCode.GET_DATA_OK, loginData));
            }
        });
    }

    /**
     * Looks up the user ids tied to token. The answer is a raw JSON string. It is parsed into a
     * Result only to read the status, and the game receives the unparsed string in both outcomes,
     * so the caller does its own parsing.
     */
    @Override
    public void getUserIdListByToken(String token, final Callback<String> callback) {
        ReportJsonManager.Builder().postJsonString(LogEvents.SDK_C_GETUSERLISTBYTOKEN_START);
        AloneLoginReqManager.get().getUserIdListByToken(token).subscribe(new Subscriber<String>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable throwable) {
                Response response = Response.fromThrowable(RspCode.GET_USERID_LIST_BY_TOKEN_FAILED, throwable);
                callback.call(1, response);
                ErrorUtil.printStacktrace(throwable);
                ReportJsonManager.Builder()
                        .withString("sdk_error_code", String.valueOf(response.code))
                        .withString("sdk_error_msg", throwable.getMessage())
                        .postJsonString(LogEvents.SDK_C_GETUSERLISTBYTOKEN_FAIL);
            }

            @Override
            public void onNext(String s) {
                // Passing Void.class means only the code and info are used here; the body of the
                // result is not read.
                Result<Void> baseResult = Result.fromJson(s, Void.class);
                if (baseResult.isOk()) {
                    callback.call(0, Response.fromData(RspCode.GET_USERID_LIST_BY_TOKEN_SUCCESS, s));
                    // The user list is pulled from result.userList only for the report, after the
                    // game has already been called back. For a body like
                    // {"result":{"userList":[1,2]}} the report gets [1,2]. If either key is
                    // missing, the exception is printed and the field is left empty, with no
                    // effect on what the game received.
                    JSONArray userList = null;
                    try {
                        userList = new JSONObject(s).getJSONObject("result").getJSONArray("userList");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    ReportJsonManager.Builder()
                            .withString("sdk_user_list", userList == null ? "" : (userList.toString()))
                            .postJsonString(LogEvents.SDK_C_GETUSERLISTBYTOKEN_SUCC);
                } else {
                    // A not-ok status still passes the raw body, so the server's error fields stay
                    // readable by the caller. The report logs the constant failure code rather
                    // than the server's code.
                    callback.call(0, Response.fromData(RspCode.GET_USERID_LIST_BY_TOKEN_FAILED, s));
                    ReportJsonManager.Builder()
                            .withString("sdk_error_code", String.valueOf(RspCode.GET_USERID_LIST_BY_TOKEN_FAILED))
                            .withString("sdk_error_msg", baseResult.getInfo())
                            .postJsonString(LogEvents.SDK_C_GETUSERLISTBYTOKEN_FAIL);

                }
            }
        });
    }

    /**
     * Rebinds account uid to a new mobile number, using token, password and the SMS code vcode.
     * Reports carry only uid and the new mobile, each replaced by an empty string when
     * TextUtils.isEmpty is true; the token, password and code are not reported.
     */
    @Override
    public void rebindPhone(String token, String password, String mobile, String vcode, String uid, final Callback<String> callback) {
        ReportJsonManager.Builder()
                .withString("user_id", TextUtils.isEmpty(uid) ? "" : uid)
                .withString("sdk_new_mobile", TextUtils.isEmpty(mobile) ? "" : mobile)
                .postJsonString(LogEvents.SDK_C_REBIND_START);
        AloneLoginReqManager.get().rebindPhone(token, password, mobile, vcode, uid).subscribe(new Subscriber<String>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable throwable) {
                Response response = Response.fromThrowable(RspCode.REBIND_PHONE_FAILED, throwable);
                callback.call(1, response);
                ReportJsonManager.Builder()
                        .withString("user_id", TextUtils.isEmpty(uid) ? "" : uid)
                        .withString("sdk_new_mobile", TextUtils.isEmpty(mobile) ? "" : mobile)
                        .withString("sdk_error_code", String.valueOf(response.code))
                        .withString("sdk_error_msg", throwable.getMessage())
                        .postJsonString(LogEvents.SDK_C_REBIND_FAIL);
                ErrorUtil.printStacktrace(throwable);
            }

            @Override
            public void onNext(String s) {
                // The raw body is parsed only for its status. The game receives the body itself
                // with either code.
                Result<Void> baseResult = Result.fromJson(s, Void.class);
                if (baseResult.isOk()) {
                    // Stored login data is removed only on success, and before the callback. The
                    // removal is keyed by uid.
                    AloneLoginDataManager.get().removeLoginDataByUid(uid);
                    callback.call(0, Response.fromData(RspCode.REBIND_PHONE_SUCCESS, s));
                    ReportJsonManager.Builder()
                            .withString("user_id", TextUtils.isEmpty(uid) ? "" : uid)
                            .withString("sdk_new_mobile", TextUtils.isEmpty(mobile) ? "" : mobile)
                            .postJsonString(LogEvents.SDK_C_REBIND_SUCC);
                } else {
                    callback.call(0, Response.fromData(RspCode.REBIND_PHONE_FAILED, s));
                    ReportJsonManager.Builder()
                            .withString("user_id", TextUtils.isEmpty(uid) ? "" : uid)
                            .withString("sdk_new_mobile", TextUtils.isEmpty(mobile) ? "" : mobile)
                            .withString("sdk_error_code", String.valueOf(RspCode.REBIND_PHONE_FAILED))
                            .withString("sdk_error_msg", baseResult.getInfo())
                            .postJsonString(LogEvents.SDK_C_REBIND_FAIL);

                }
            }
        });
    }

    /**
     * Reloads the name for userId from the server. On success the name is handed to
     * AloneLoginDataManager.refreshName before the game is called back, and nothing is reported
     * either way.
     */
    @Override
    public void refreshName(String userId, final Callback<String> callback) {
        AloneLoginReqManager.get().refreshName(userId).subscribe(new Subscriber<String>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable throwable) {
                Response response = Response.fromThrowable(RspCode.REFRESH_NAME_FAILED, throwable);
                callback.call(1, response);
                ErrorUtil.printStacktrace(throwable);
            }

            @Override
            public void onNext(String s) {

                // All of onNext runs inside one try. A body that is not JSON, or that lacks result
                // or result.name, throws and becomes a REFRESH_NAME_FAILED response with first
                // argument 1, the same shape as a stream error.
                try {
                    Result<Void> result = Result.fromJson(s, Void.class);
                    if (result.isOk()) {
                        JSONObject jsonObject = new JSONObject(s);
                        // For a body like {"result":{"name":"abc"}} this yields abc. That value is
                        // stored for userId, and the raw body is returned with
                        // REFRESH_NAME_SUCCESS.
                        String name = jsonObject.getJSONObject("result").getString("name");
                        if (null != name) {
                            AloneLoginDataManager.get().refreshName(userId, name);
                            callback.call(0, Response.fromData(RspCode.REFRESH_NAME_SUCCESS, s));
                        } else {
                            callback.call(0, Response.fromData(RspCode.REFRESH_NAME_FAILED, s));
                        }
                    }else {
                        callback.call(0, Response.fromData(RspCode.REFRESH_NAME_FAILED, s));
                    }
                } catch (Exception e) {
                    Response response = Response.fromThrowable(RspCode.REFRESH_NAME_FAILED, e);
                    callback.call(1, response);
                    ErrorUtil.printStacktrace(e);
                }

            }
        });
    }

    /**
     * Returns the manager's string directly, with no Response wrapper. Any exception the manager
     * throws reaches the caller unmapped.
     */
    @Override
    public String getLoginDataSync(boolean currentPkg){
        return AloneLoginDataManager.get().getLoginDataSync(currentPkg);
    }

    /**
     * Removes the stored login data of uid. Success is decided by isOk alone, and the callback
     * never carries data.
     */
    @Override
    public void removeLoginData(String uid, final Callback<Void> callback) {
        AloneLoginDataManager.get().removeLoginData(uid).subscribe(new Subscriber<Result<Void>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable throwable) {
                Response response = Response.fromThrowable(RspCode.REMOVE_DATA_FAILED, throwable);
                callback.call(1, response);
                ErrorUtil.printStacktrace(throwable);
            }

            @Override
            public void onNext(Result<Void> baseReuslt) {
                if (baseReuslt.isOk()) {
                    callback.call(0, Response.fromData(RspCode.REMOVE_DATA_OK, (Void) null));
                } else {
                    callback.call(0, Response.fromData(RspCode.REMOVE_DATA_FAILED, baseReuslt.getInfo(), (Void) null));
                }
            }
        });
    }


    /**
     * Switches to an account of a third-party login type. There is no isOk or null check: any
     * emitted result is passed on with SWITCH_OK and its data, which may be null, so the caller
     * has to inspect the LoginInfo itself.
     */
    @Override
    public void switchThirdAccount(String loginType, HashMap<String, String> extra, final Callback<LoginInfo> callback) {
        AloneLoginManager.get().switchThirdAccount(loginType, extra).subscribe(new Subscriber<Result<LoginInfo>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable throwable) {
                Response response = Response.fromThrowable(RspCode.SWITCH_FAILED, throwable);
                callback.call(1, response);
                ErrorUtil.printStacktrace(throwable);
            }

            @Override
            public void onNext(Result<LoginInfo> loginInfoResult) {
                callback.call(0, Response.fromData(RspCode.SWITCH_OK, loginInfoResult.getData()));

            }
        });
    }

    /**
     * Same mapping as switchThirdAccount, keyed by a user id. Every emitted result is answered
     * with SWITCH_OK, and only a stream error gives SWITCH_FAILED.
     */
    @Override
    public void switchAccount(String userId, final Callback<LoginInfo> callback) {
        AloneLoginManager.get().switchAccount(userId).subscribe(new Subscriber<Result<LoginInfo>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable throwable) {
                Response response = Response.fromThrowable(RspCode.SWITCH_FAILED, throwable);
                callback.call(1, response);
                ErrorUtil.printStacktrace(throwable);
            }

            @Override
            public void onNext(Result<LoginInfo> loginInfoResult) {
                callback.call(0, Response.fromData(RspCode.SWITCH_OK, loginInfoResult.getData()));

            }
        });
    }

    /**
     * setAvatar and uploadAvatar both call updateAvatar and differ only in its boolean: false here
     * with a url, and true there with avatar. Both answer with the SET_AVATAR codes.
     */
    @Override
    public void setAvatar(String url, final Callback<LoginInfo> callback) {
        AloneLoginManager.get().updateAvatar(url, false).subscribe(new Subscriber<Result<LoginInfo>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable throwable) {
                Response response = Response.fromThrowable(RspCode.SET_AVATAR_FAILED, throwable);
                callback.call(1, response);
                ErrorUtil.printStacktrace(throwable);

            }

            @Override
            public void onNext(Result<LoginInfo> loginInfoResult) {
                if (null == loginInfoResult.getData() || !loginInfoResult.isOk()) {
                    callback.call(0, Response.fromData(RspCode.SET_AVATAR_FAILED, loginInfoResult.getInfo(), (LoginInfo) null));
                } else {
                    callback.call(0, Response.fromData(RspCode.SET_AVATAR_OK, loginInfoResult.getData()));
                }
            }
        });
    }

    /**
     * The result mapping is the same as setAvatar's. Missing data or a not-ok result gives
     * SET_AVATAR_FAILED with the server's info and null data.
     */
    @Override
    public void uploadAvatar(String avatar, final Callback<LoginInfo> callback) {
        AloneLoginManager.get().updateAvatar(avatar, true).subscribe(new Subscriber<Result<LoginInfo>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable throwable) {
                Response response = Response.fromThrowable(RspCode.SET_AVATAR_FAILED, throwable);
                callback.call(1, response);
                ErrorUtil.printStacktrace(throwable);
            }

            @Override
            public void onNext(Result<LoginInfo> loginInfoResult) {
                if (null == loginInfoResult.getData() || !loginInfoResult.isOk()) {
                    callback.call(0, Response.fromData(RspCode.SET_AVATAR_FAILED, loginInfoResult.getInfo(), (LoginInfo) null));
                } else {
                    callback.call(0, Response.fromData(RspCode.SET_AVATAR_OK, loginInfoResult.getData()));
                }
            }
        });
    }


    /**
     * Sends lang and the map of user fields to the manager. The whole result is logged through
     * SDKLog via toString before mapping, so the log shows the server's answer even on failure.
     */
    @Override
    public void setUserInfo(String lang, HashMap<String, String> map, final Callback<LoginInfo> callback) {
        AloneLoginManager.get().setUserInfo(lang, map).subscribe(new Subscriber<Result<LoginInfo>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable throwable) {
                Response response = Response.fromThrowable(RspCode.SET_USER_INFO_FAILED, throwable);
                callback.call(1, response);
                ErrorUtil.printStacktrace(throwable);
            }

            @Override
            public void onNext(Result<LoginInfo> loginInfoResult) {
                SDKLog.i(loginInfoResult.toString());
                if (null == loginInfoResult.getData() || !loginInfoResult.isOk()) {
                    callback.call(0, Response.fromData(RspCode.SET_USER_INFO_FAILED, loginInfoResult.getInfo(), (LoginInfo) null));
                } else {
                    callback.call(0, Response.fromData(RspCode.SET_USER_INFO_OK, loginInfoResult.getData()));
                }
            }
        });


    }

    /**
     * The list that is logged and the list that is returned come from separate calls to
     * getAllLoginTypes.
     */
    @Override
    public List<String> getRegistLoginTypes() {
        SDKLog.i("get Regist Login Types:");
        SDKLog.i("getRegistLoginTypes:" + ThirdSDKManager.get().getAllLoginTypes().toString());
        return ThirdSDKManager.get().getAllLoginTypes();
    }

    /**
     * Starts a purchase for payReq. Event 5200 is posted before subscribing, tagged with the
     * request and pay mode pay; consume posts the same event with mode consume, so the mode field
     * tells the two apart. The string handed to the game is the PayResult as JSON, an order's
     * originalJson, or null.
     */
    @Override
    public void pay(PayReq payReq, final Callback<String> callback) {
        ReportJsonManager.Builder()
                .withPayReq(payReq)
                .withString("sdk_pay_mode","pay")
                .postJsonString("5200");
        AlonePayManager.get().pay(payReq).subscribe(new Subscriber<PayResult>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable throwable) {
                SDKLog.i("------e:---name:---" + throwable.getClass().getName() + " message:" + throwable.getMessage() + "   " + throwable.toString());
                Response response;
                // the error class decides the response code handed to the game
                if (throwable.getClass().getName().contains(PayFailed.class.getName())) {
                    response = Response.fromData(24, throwable.getMessage(), (String) null);
                } else if ((throwable.getMessage() != null && throwable.getMessage().contains(PayCancel.class.getName())) || throwable.getClass().getName().contains(PayCancel.class.getName())) {
                    response = Response.fromData(25, throwable.getMessage(), (String) null);
                } else if (throwable.getClass().getName().contains(OrderSurveyError.class.getName())) {
                    // The three order errors carry the server's order result. Its data is cast to
                    // OrderInfo, and its originalJson becomes the callback data, with codes 36, 44
                    // and 45 respectively.
                    OrderInfo orderInfo = (OrderInfo) ((OrderSurveyError) throwable).getOrderInfoResult().getData();
                    response = Response.fromData(36, throwable.getMessage(), orderInfo.originalJson);
                } else if (throwable.getClass().getName().contains(OrderIsCanPurchasedError.class.getName())) {
                    OrderInfo orderInfo = (OrderInfo) ((OrderIsCanPurchasedError) throwable).getOrderInfoResult().getData();
                    response = Response.fromData(44, throwable.getMessage(), orderInfo.originalJson);
                } else if (throwable.getClass().getName().contains(OrderLimitError.class.getName())) {
                    OrderInfo orderInfo = (OrderInfo) ((OrderLimitError) throwable).getOrderInfoResult().getData();
                    response = Response.fromData(45, throwable.getMessage(), orderInfo.originalJson);
                } else {
                    // Any other error gets code 24 through fromThrowable. This is the same code as
                    // PayFailed, but the response is built from the throwable.
                    response = Response.fromThrowable(24, throwable);
                }
                // Two failure events are posted around the callback: 5214 with sdk_pay_status fail
                // before it, and 5202 after it. Both carry the same code and message.
                ReportJsonManager.Builder()
                        .withPayReq(payReq)
                        .withString("sdk_error_code",String.valueOf(response.code))
                        .withString("sdk_error_msg",throwable.getMessage())
                        .withString("sdk_pay_mode","pay")
                        .withString("sdk_pay_status", "fail")
                        .postJsonString("5214");
                callback.call(1, response);
                ReportJsonManager.Builder()
                        .withPayReq(payReq)
                        .withString("sdk_error_code",String.valueOf(response.code))
                        .withString("sdk_error_msg",throwable.getMessage())
                        .withString("sdk_pay_mode","pay")
                        .postJsonString("5202");
                ErrorUtil.printStacktrace(throwable);
            }

            @Override
            public void onNext(PayResult payResult) {
                // On success, 5213 with status success goes out before the callback and 5201 after
                // it, mirroring the failure pair. The PayResult is serialized with a new Gson
                // instance, so its fields reach the game as one JSON string under code 23.
                if (null != payResult) {
                    ReportJsonManager.Builder()
                            .withString("sdk_pay_type",payResult.payType)
                            .withString("sdk_product_id",payResult.prodId)
                            .withString("sdk_order_id",payResult.orderId)
                            .withString("sdk_pay_mode","pay")
                            .withString("sdk_pay_status","success")
                            .postJsonString("5213");
                    callback.call(0, Response.fromData(23, "支付成功", new Gson().toJson(payResult)));
                    ReportJsonManager.Builder()
                            .withString("sdk_pay_type",payResult.payType)
                            .withString("sdk_product_id",payResult.prodId)
                            .withString("sdk_order_id",payResult.orderId)
                            .withString("sdk_pay_mode","pay")
                            .postJsonString("5201");
                } else {
                    // A null PayResult is treated as a failure with code 24 and first argument 0.
                    // It is reported with the same 5214 and 5202 pair as a stream error.
                    ReportJsonManager.Builder()
                            .withPayReq(payReq)
                            .withString("sdk_error_msg","result为空")
                            .withString("sdk_pay_mode","pay")
                            .withString("sdk_pay_status","fail")
                            .postJsonString("5214");
                    callback.call(0, Response.fromData(24, "支付失败", (String) null));
                    ReportJsonManager.Builder()
                            .withPayReq(payReq)
                            .withString("sdk_error_msg","result为空")
                            .withString("sdk_pay_mode","pay")
                            .postJsonString("5202");
                }
            }
        });
    }

    /**
     * Consumes a purchase described by payReq. Only the 5200 start event and the 5201 or 5202
     * outcome events are posted, with no 5213 or 5214 pair as in pay. Every stream error maps to
     * 24 through fromThrowable, with no class-based dispatch.
     */
    @Override
    public void consume(PayReq payReq, final Callback<String> callback) {
        ReportJsonManager.Builder()
                .withPayReq(payReq)
                .withString("sdk_pay_mode","consume")
                .postJsonString("5200");
        AlonePayManager.get().consume(payReq).subscribe(new Subscriber<Result<ConsumeInfo>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable throwable) {
                Response response = Response.fromThrowable(24, throwable);
                callback.call(1, response);
                ReportJsonManager.Builder()
                        .withPayReq(payReq)
                        .withString("sdk_error_code",String.valueOf(response.code))
                        .withString("sdk_error_msg",throwable.getMessage())
                        .withString("sdk_pay_mode","consume")
                        .postJsonString("5202");
                ErrorUtil.printStacktrace(throwable);
            }


            @Override
            public void onNext(Result<ConsumeInfo> consumeInfoResult) {
                // A null result, a not-ok result and one without data all end as 27 with no data.
                // For a null result the report leaves the code and message empty.
                if (null != consumeInfoResult && consumeInfoResult.isOk() && null != consumeInfoResult.getData()) {
                    // The ConsumeInfo is turned into JSON for the game. The report takes the pay
                    // type from the request, but the product and order ids from the server's data.
                    callback.call(0, Response.fromData(26, "兑换成功", new Gson().toJson(consumeInfoResult.getData())));
                    ReportJsonManager.Builder()
                            .withString("sdk_pay_type",payReq.payType)
                            .withString("sdk_product_id",consumeInfoResult.getData().prodId)
                            .withString("sdk_order_id",consumeInfoResult.getData().orderId)
                            .withString("sdk_pay_mode","consume")
                            .postJsonString("5201");
                } else {
                    callback.call(0, Response.fromData(27, "兑换失败", (String) null));
                    ReportJsonManager.Builder()
                            .withPayReq(payReq)
                            .withString("sdk_error_code",consumeInfoResult!=null?String.valueOf(consumeInfoResult.getCode()):"")
                            .withString("sdk_error_msg",consumeInfoResult!=null?consumeInfoResult.getInfo():"")
                            .withString("sdk_pay_mode","consume")
                            .postJsonString("5202");
                }
            }
        });
    }

    /**
     * Passes status straight to the manager. Nothing is reported and nothing is returned.
     */
    @Override
    public void exitGame(String status) {
        AloneLoginManager.get().exitGame(status);
    }

    /**
     * The uid is read before the logout call, so the logout event carries the account as it stood
     * before logging out. reason is reported in the login-name field and is also passed to
     * getSdkLoginType.
     */
    @Override
    public void logoutAccount(String reason) {
        String uid = AloneLoginStatus.get().getUid();
        AloneLoginManager.get().logoutAccount(reason);
        ReportJsonManager.Builder()
                .withString("sdk_login_name",reason)
                .withString("sdk_login_type",LoginUtil.getSdkLoginType(reason))
                .withString("sdk_login_channel_type","")
                .withString("user_id",uid)
                .postJsonString(LogEvents.SDK_C_LOGOUT);
    }

    /**
     * Logs in with a saved token through loginByTokenAndSync. Reports mirror loginByIdentity's but
     * are tagged loginByToken, and the channel type is always empty.
     */
    @Override
    public void loginByToken(TokenInfo tokenInfo, final Callback<LoginInfo> callback) {
        ReportJsonManager.Builder()
                .withString("sdk_login_name", tokenInfo != null ? tokenInfo.type : "")
                .withString("sdk_login_type", LoginUtil.getSdkLoginType(tokenInfo != null ? tokenInfo.type : ""))
                .withString("sdk_login_channel_type", "")
                .withString("sdk_login_method", "loginByToken")
                .postJsonString(LogEvents.SDK_C_LOGIN_START);
        AloneLoginManager.get().loginByTokenAndSync(tokenInfo).subscribe(new TYResultSubscriber<LoginInfo>() {
            @Override
            public void onStart1() {

            }

            @Override
            public void onError1(Throwable throwable) {
                SDKLog.i("==messagee:===" + throwable.getMessage() + "   name:" + throwable.getClass().getName());
                Response response;
                // Same class-name dispatch as loginByIdentity, with one more case for TokenError.
                // Its info result decides the code: server code 17 gives 37 with the result's
                // data, while a missing result or any other code gives 1 built from the throwable.
                if (throwable.getClass().getName().contains(TokenSurveyError.class.getName())) {
                    response = Response.fromData(RspCode.TOKEN_SURVEY_ERROR, throwable.getMessage(),(((TokenSurveyError) throwable).getInfoResult().getData()));
                } else if (throwable.getClass().getName().contains(TokenError.class.getName())) {
                    // server code 17: the token no longer exists
                    if (((TokenError) throwable).getInfoResult() != null && 17 == ((TokenError) throwable).getInfoResult().getCode()) {
                        response = Response.fromData(37, throwable.getMessage(), ((TokenError) throwable).getInfoResult().getData());
                    } else {
                        response = Response.fromThrowable(1, throwable);
                    }
                } else {
                    response = Response.fromThrowable(RspCode.FAILED, throwable);
                }
                callback.call(1, response);
                ReportJsonManager.Builder()
                        .withString("sdk_login_name", tokenInfo != null ? tokenInfo.type : "")
                        .withString("sdk_login_type", LoginUtil.getSdkLoginType(tokenInfo != null ? tokenInfo.type : ""))
                        .withString("sdk_login_channel_type", "")
                        .withString("sdk_error_code", String.valueOf(response.code))
                        .withString("sdk_error_msg", throwable.getMessage())
                        .withString("sdk_login_method", "loginByToken")
                        .postJsonString(LogEvents.SDK_C_LOGIN_FAIL);
                ErrorUtil.printStacktrace(throwable);
            }

            @Override
            public void onNext1(Result<LoginInfo> loginInfoResult) {
                // Unlike the other login paths, a null or not-ok result calls back with first
                // argument 1 and an empty new LoginInfo instead of null data. Only null and isOk
                // are checked here, and an ok result goes to the success branch.
                if (null == loginInfoResult || !loginInfoResult.isOk()) {
                    callback.call(1, Response.fromData(RspCode.FAILED, "登录失败", new LoginInfo()));
                    ReportJsonManager.Builder()
                            .withString("sdk_login_name", tokenInfo != null ? tokenInfo.type : "")
                            .withString("sdk_login_type", LoginUtil.getSdkLoginType(tokenInfo != null ? tokenInfo.type : ""))
                            .withString("sdk_login_channel_type", "")
                            .withString("sdk_error_code", loginInfoResult != null ? String.valueOf(loginInfoResult.getCode()) : "")
                            .withString("sdk_error_msg", loginInfoResult != null ? loginInfoResult.getInfo() : "")
                            .withString("sdk_login_method", "loginByToken")
                            .postJsonString(LogEvents.SDK_C_LOGIN_FAIL);
                } else {
                    callback.call(0, Response.fromData(RspCode.SUCCESS, loginInfoResult.getData()));
                    // The success report adds sdk_bind_id, taken from the LoginInfo's snsId.
                    ReportJsonManager.Builder()
                            .withString("sdk_login_name", tokenInfo != null ? tokenInfo.type : "")
                            .withString("sdk_login_type", LoginUtil.getSdkLoginType(tokenInfo != null ? tokenInfo.type : ""))
                            .withString("sdk_login_channel_type", "")
                            .withString("sdk_bind_id", loginInfoResult.getData().snsId)
                            .withString("sdk_login_method", "loginByToken")
                            .postJsonString(LogEvents.SDK_C_LOGIN_SUCC);
                }
            }


        });
    }

    /**
     * Returns Util.checkPermission's answer unchanged, with title passed along.
     */
    @Override
    public boolean checkPermissions(Context activity, String[] permission, String title) {
        return Util.checkPermission(activity, permission, title);
    }

    @Override
    public void setGlobalCallback(Callback<String> callback) {
        this.globalCallback = callback;
    }

    @Override
    public Callback<String> getGlobalCallback() {
        return globalCallback;
    }

    /**
     * Shares a link through ShareManager. A result with status false arrives with first argument
     * 1, like a stream error, but still carries the share type as data. Success gives SHATE_OK
     * with that type.
     */
    @Override
    public void shareUrl(ShareData shareData, final Callback<String> callback) {
        ShareManager.getInstance().shareUrl(shareData).subscribe(new Subscriber<ShareResult>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable throwable) {
                Response response = Response.fromThrowable(RspCode.SHATE_FAILED, throwable);
                callback.call(1, response);
                ErrorUtil.printStacktrace(throwable);
            }

            @Override
            public void onNext(ShareResult shareResult) {
                if (shareResult.status) {
                    callback.call(0, Response.fromData(RspCode.SHATE_OK, "分享成功", shareResult.type));
                } else {
                    callback.call(1, Response.fromData(RspCode.SHATE_FAILED, "分享失败", shareResult.type));
                }
            }
        });
    }

    /**
     * Same mapping as shareUrl, but for an image share through ShareManager.sharePic.
     */
    @Override
    public void sharePic(ShareData shareData, final Callback<String> callback) {
        ShareManager.getInstance().sharePic(shareData).subscribe(new Subscriber<ShareResult>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable throwable) {
                Response response = Response.fromThrowable(RspCode.SHATE_FAILED, throwable);
                callback.call(1, response);
                ErrorUtil.printStacktrace(throwable);
            }

            @Override
            public void onNext(ShareResult shareResult) {
                if (shareResult.status) {
                    callback.call(0, Response.fromData(RspCode.SHATE_OK, "分享成功", shareResult.type));
                } else {
                    callback.call(1, Response.fromData(RspCode.SHATE_FAILED, "分享失败", shareResult.type));
                }
            }
        });
    }

    /**
     * Same mapping as shareUrl; only the ShareManager method differs.
     */
    @Override
    public void shareApplets(ShareData shareData, final Callback<String> callback) {
        ShareManager.getInstance().shareApplets(shareData).subscribe(new Subscriber<ShareResult>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable throwable) {
                Response response = Response.fromThrowable(RspCode.SHATE_FAILED, throwable);
                callback.call(1, response);
                ErrorUtil.printStacktrace(throwable);
            }

            @Override
            public void onNext(ShareResult shareResult) {
                if (shareResult.status) {
                    callback.call(0, Response.fromData(RspCode.SHATE_OK, "分享成功", shareResult.type));
                } else {
                    callback.call(1, Response.fromData(RspCode.SHATE_FAILED, "分享失败", shareResult.type));
                }
            }
        });
    }

    /**
     * Forwards loginType and extra to the manager. onNext passes the server's own code and info
     * through unchanged, with no isOk check, and only a stream error is mapped to FAILED.
     */
    @Override
    public void thirdExtend(String loginType, String extra, final Callback<String> callback) {

        AloneLoginManager.get().thirdExtend(loginType, extra).subscribe(new Subscriber<Result<Void>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable throwable) {
                Response response = Response.fromThrowable(RspCode.FAILED, throwable);
                callback.call(1, response);
                ErrorUtil.printStacktrace(throwable);
            }

            @Override
            public void onNext(Result<Void> voidBaseResult) {
                callback.call(0, Response.fromData(voidBaseResult.getCode(), voidBaseResult.getInfo()));

            }
        });
    }

    @Override
    public void setTimeout(long connectTimeout, long writeTimeout, long readTimeout, TimeUnit timeUnit) {
        // Values are forwarded in connect, read, write order, while this method takes connect,
        // write, read. The parameter order of ApiUtil.setTimeout therefore decides which timeout
        // each value sets. For example, setTimeout(10, 20, 30, SECONDS) passes 10, 30, 20.
        ApiUtil.setTimeout(connectTimeout, readTimeout, writeTimeout, timeUnit);

    }


    /**
     * Holder for the instance. This class loads, and INS is built, on the first get() call rather
     * than when AloneApiImpl itself loads.
     */
    private static final class CREATOR {
        /**
         * Final and static, so get() returns this same object for as long as the class stays
         * loaded.
         */
        private static final AloneApiImpl INS = new AloneApiImpl();
    }
}
