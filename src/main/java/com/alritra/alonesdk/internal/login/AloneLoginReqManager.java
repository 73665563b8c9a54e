/*
 * Sends the SDK's account requests (password reset, SMS registration and codes, token login,
 * account checks, social binding and login, account listing and transfer, name refresh, avatar and
 * profile updates) to endpoints under the server root from Configs.pkg(). Each method fills a
 * string map with appId, clientId, often device details, and request values, then hands it to
 * ApiHelper. Most wrap a blocking ApiHelper call in Observable.create, run it on the io scheduler
 * and deliver on the main thread, emitting either a typed Result or the raw JSON. The shared
 * instance from get() holds no state; setAvatar and setUserInfo read uid and auth code from
 * AloneLoginStatus.
 */
package com.alritra.alonesdk.internal.login;

import android.graphics.Bitmap;

import com.alritra.alonesdk.AloneSdk;
import com.alritra.alonesdk.Response;
import com.alritra.alonesdk.RspCode;
import com.alritra.alonesdk.internal.config.AloneConfigImpl;
import com.alritra.alonesdk.internal.config.Configs;
import com.alritra.alonesdk.internal.data.info.AvatarInfo;
import com.alritra.alonesdk.internal.data.info.CheckInfo;
import com.alritra.alonesdk.internal.data.info.LoginInfo;
import com.alritra.alonesdk.internal.data.info.ResetPwdInfo;
import com.alritra.alonesdk.internal.data.info.TokenInfo;
import com.alritra.alonesdk.internal.data.info.UserListInfo;
import com.alritra.alonesdk.internal.data.server.ApiHelper;
import com.alritra.alonesdk.internal.data.server.Result;
import com.alritra.alonesdk.internal.exception.AloneIllegalError;
import com.alritra.alonesdk.internal.exception.AloneRuntimeError;
import com.alritra.alonesdk.internal.log.LogEvents;
import com.alritra.alonesdk.internal.log.ReportJsonManager;
import com.alritra.alonesdk.login.IdentityInfo;
import com.alritra.alonesdk.login.SmsCodeType;
import com.alritra.gamesdk.util.Base64;
import com.alritra.gamesdk.util.BitmapUtil;
import com.alritra.gamesdk.util.SDKLog;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;

import retrofit2.adapter.rxjava.HttpException;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Each method builds a fresh parameter map per call, so concurrent requests share no mutable data
 * through this class.
 */
public class AloneLoginReqManager {

    /**
     * Private so that the holder class CREATOR is the only place an instance is made.
     */
    private AloneLoginReqManager() {
    }

    /**
     * Returns the one instance held in CREATOR; the JVM initialises that holder class once, on the
     * first call, so no locking is needed.
     */
    public static AloneLoginReqManager get() {
        return CREATOR.INS;
    }

    /**
     * Emits the parsed ResetPwdInfo result of changing the password for a mobile number verified
     * by an SMS code. The map is built at call time, so appId and clientId are read when resetPwd
     * is invoked, not when the Observable is subscribed.
     */
    public Observable<Result<ResetPwdInfo>> resetPwd(String mobile, String vcode, String passwd) {
        final HashMap<String, String> params = new HashMap<>();
        params.put("mobile", mobile);
        params.put("vcode", vcode);
        params.put("passwd", passwd);
        params.put("appId", Configs.pkg().getAppId());
        params.put("clientId", Configs.pkg().getClientId());

        // The blocking request runs inside the subscriber on the io thread chosen below; any
        // exception, including a parse failure in Result.fromJson, is passed to onError, and
        // onCompleted is then called from finally in every case.
        return Observable.create(new Observable.OnSubscribe<Result<ResetPwdInfo>>() {
            @Override
            public void call(Subscriber<? super Result<ResetPwdInfo>> subscriber) {
                try {
                    String url = Configs.pkg().getServer() + "open/v5/user/changePassword";
                    // toBlocking().first() waits for the first emission; if ApiHelper's observable
                    // completes without one, first() throws NoSuchElementException, which lands in
                    // the catch.
                    String json = ApiHelper.get().getString(url, params, true).toBlocking().first();
                    subscriber.onNext(Result.fromJson(json, ResetPwdInfo.class));
                } catch (Exception e) {
                    subscriber.onError(e);
                } finally {
                    subscriber.onCompleted();
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Exchanges a mobile number and SMS code for a TokenInfo result. Unlike the create-based
     * methods it maps ApiHelper's stream directly, so the request starts on subscription and a
     * parse error in map flows to onError.
     */
    public Observable<Result<TokenInfo>> registByMobile(final IdentityInfo info) {

        // A null info or null extras comes back as an error Observable instead of a thrown
        // exception, so callers always receive a stream.
        if (info == null) {
            return Observable.error(new AloneIllegalError("identityInfo == null"));
        }
        final HashMap<String, String> extras = info.extras;
        if (extras == null) {
            return Observable.error(new AloneIllegalError("参数错误：" + info.toString()));
        }
        HashMap<String, String> map = new HashMap<>();
        // The number becomes an snsId of the form mobile:<number>, e.g. 12345 gives mobile:12345;
        // if extras has no mobile entry the value becomes mobile:null, because string
        // concatenation renders null as text.
        map.put("snsId", "mobile:" + extras.get("mobile"));
        // The SMS code is read from the sms key of extras; a missing entry puts null into the map.
        map.put("vcode", extras.get("sms"));
        map.put("appId", Configs.pkg().getAppId());
        map.put("clientId", Configs.pkg().getClientId());

        // Device fingerprint fields; bindSns sends the same set, and getToken4Sns adds the package
        // name and two more IMEI fields.
        map.put("deviceId", Configs.device().getMDeviceId());
        map.put("mac", Configs.device().getMac());
        map.put("imei", Configs.device().getIMEI());
        map.put("androidId", Configs.device().getAndroidId());
        map.put("phoneType", Configs.device().getPhoneType());
        map.put("iccid", Configs.device().getICCID());
        map.put("imsi", Configs.device().getIMSI());
        map.put("deviceName", Configs.device().getDeviceName());
        map.put("uuid_v4", Configs.device().getUUID());
        String url = Configs.pkg().getServer() + "open/v5/user/getTokenBySmsVerifyCode";
        return ApiHelper.get().getString(url, map)
                .map(new Func1<String, Result<TokenInfo>>() {
                    @Override
                    public Result<TokenInfo> call(String json) {
                        return Result.fromJson(json, TokenInfo.class);
                    }
                })
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());

    }

    /**
     * Logs in with a previously issued token and emits the parsed LoginInfo result. The start
     * event is posted as soon as this method runs, before any subscription, so an Observable that
     * is never subscribed still reports a start. tokenInfo must be non-null, since its type feeds
     * every report and its token the request.
     */
    public Observable<Result<LoginInfo>> loginByToken(final TokenInfo tokenInfo) {
        ReportJsonManager.Builder()
                .withString("sdk_login_name", tokenInfo.type)
                .withString("sdk_login_type", LoginUtil.getSdkLoginType(tokenInfo.type))
                .withString("sdk_login_channel_type", "")
                .withString("sdk_c_login_type", "token")
                .postJsonString(LogEvents.SDK_C_SDK_LOGIN_START);
        // The token plus the full device and build description; channelName and buildNumber come
        // from Configs.string().
        HashMap<String, String> map = new HashMap<>();
        map.put("token", tokenInfo.token);
        map.put("appId", Configs.pkg().getAppId());
        map.put("clientId", Configs.pkg().getClientId());
        map.put("phoneType", Configs.device().getPhoneType());
        map.put("deviceName", Configs.device().getDeviceName());
        map.put("mac", Configs.device().getMac());
        map.put("imei", Configs.device().getIMEI());
        map.put("imsi", Configs.device().getIMSI());
        map.put("androidId", Configs.device().getAndroidId());
        map.put("iccid", Configs.device().getICCID());
        map.put("packageName", Configs.device().getPackageName());
        map.put("channelName", Configs.string().getMainChannel());
        map.put("buildNumber", Configs.string().getBuildNumber());
        map.put("versionCode", Configs.device().getVersionCode());
        map.put("uuid_v4", Configs.device().getUUID());
        map.put("imei1", Configs.device().getIMEI1());
        map.put("imei2",Configs.device().getIMEI2());
        String url = Configs.pkg().getServer() + "open/v5/user/loginByToken";


        // No subscribeOn or observeOn is applied here, so the mapping, the reports and the global
        // callback below run on whatever thread ApiHelper's observable emits on.
        return ApiHelper.get().getString(url, map, true).
                map(new Func1<String, Result<LoginInfo>>() {
                    @Override
                    public Result<LoginInfo> call(String s) {
                        // parseLoginInfo is used instead of fromJson; the branches below depend
                        // only on its getData, isOk, getCode and getInfo.
                        Result<LoginInfo> result = Result.parseLoginInfo(s);
                        // Success needs both a non-null data object and an ok status; an ok result
                        // without data is reported as a failure with its code and info.
                        if(result.getData() != null&&result.isOk()){
                            ReportJsonManager.Builder()
                                    .withString("sdk_login_name", tokenInfo.type)
                                    .withString("sdk_login_type", LoginUtil.getSdkLoginType(tokenInfo.type))
                                    .withString("sdk_login_channel_type", "")
                                    .withString("sdk_c_login_type", "token")
                                    .postJsonString(LogEvents.SDK_C_SDK_LOGIN_SUCC);
                            // The global callback, if one is registered, receives code 0 and the
                            // raw JSON string wrapped as a SUCCESS response, not the parsed
                            // LoginInfo.
                            if(AloneSdk.getAloneApi().getGlobalCallback() != null) {
                                AloneSdk.getAloneApi().getGlobalCallback().call(0, Response.fromData(RspCode.SUCCESS, s));
                            }
                        } else {
                            ReportJsonManager.Builder()
                                    .withString("sdk_login_name", tokenInfo.type)
                                    .withString("sdk_login_type", LoginUtil.getSdkLoginType(tokenInfo.type))
                                    .withString("sdk_login_channel_type", "")
                                    .withString("sdk_error_code",String.valueOf(result.getCode()))
                                    .withString("sdk_error_msg",result.getInfo())
                                    .withString("sdk_c_login_type", "token")
                                    .postJsonString(LogEvents.SDK_C_SDK_LOGIN_FAIL);
                        }
                        // The Result is returned in both branches, so subscribers must check isOk
                        // themselves; only exceptions from the request or the parser reach
                        // onError.
                        return result;
                    }
                });
    }

    /**
     * Fetches the user info for a token and emits it as a UserListInfo result. It applies no
     * schedulers, so it emits on ApiHelper's thread, and it sends the same token and device fields
     * as loginByToken except the two extra IMEI slots.
     */
    public Observable<Result<UserListInfo>> listUserByToken(TokenInfo tokenInfo){
        HashMap<String, String> map = new HashMap<>();
        map.put("token", tokenInfo.token);
        map.put("appId", Configs.pkg().getAppId());
        map.put("clientId", Configs.pkg().getClientId());
        map.put("phoneType", Configs.device().getPhoneType());
        map.put("deviceName", Configs.device().getDeviceName());
        map.put("mac", Configs.device().getMac());
        map.put("imei", Configs.device().getIMEI());
        map.put("imsi", Configs.device().getIMSI());
        map.put("androidId", Configs.device().getAndroidId());
        map.put("iccid", Configs.device().getICCID());
        map.put("packageName", Configs.device().getPackageName());
        map.put("channelName", Configs.string().getMainChannel());
        map.put("buildNumber", Configs.string().getBuildNumber());
        map.put("versionCode", Configs.device().getVersionCode());
        map.put("uuid_v4", Configs.device().getUUID());
        String url = Configs.pkg().getServer() + "open/v5/user/getUserInfo";
        return ApiHelper.get().getString(url, map, true)
                .map(new Func1<String, Result<UserListInfo>>() {
                    @Override
                    public Result<UserListInfo> call(String s) {
                        return Result.fromJson(s, UserListInfo.class);
                    }
                });

    }

    /**
     * Asks the server whether an account already exists for a social identity and emits the
     * CheckInfo result. The map is built inside the subscriber, so a null identityInfo surfaces as
     * a NullPointerException through onError, not as a throw from this method.
     */
    public Observable<Result<CheckInfo>> checkIdentity(final IdentityInfo identityInfo) {

        return Observable.create(new Observable.OnSubscribe<Result<CheckInfo>>() {
            @Override
            public void call(Subscriber<? super Result<CheckInfo>> subscriber) {
                try {
                    HashMap<String, String> map = new HashMap<String, String>();
                    // snsId joins type and identity with a colon, e.g. snsType mobile and identity
                    // 12345 give mobile:12345.
                    map.put("snsId", identityInfo.snsType + ":" + identityInfo.indentity);
                    map.put("appId", Configs.pkg().getAppId());
                    map.put("clientId", Configs.pkg().getClientId());
                    // Entries of ids are added after the fixed keys, so an ids entry named snsId,
                    // appId or clientId replaces the value set above.
                    if (identityInfo.ids != null) {
                        for (String key : identityInfo.ids.keySet()) {
                            map.put(key, identityInfo.ids.get(key));
                        }
                    }
                    String url = Configs.pkg().getServer() + "open/v5/user/accountExistCheck";
                    String json = ApiHelper.get().getString(url, map, true).toBlocking()
                            .first();
                    subscriber.onNext(Result.fromJson(json, CheckInfo.class));
                } catch (Exception e) {
                    subscriber.onError(e);
                } finally {
                    subscriber.onCompleted();
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Binds a social identity to the account uid, authenticated by the login token and stored
     * password, and emits a Result with no data. Start and failure events are reported around the
     * request; no success event is posted here.
     */
    public Observable<Result<Void>> bindSns(final String uid, final LoginInfo loginInfo,
                                            final IdentityInfo identityInfo) {
        return Observable.create(new Observable.OnSubscribe<Result<Void>>() {
            @Override
            public void call(Subscriber<? super Result<Void>> subscriber) {
                try {
                    // The report guards against a null identityInfo with empty strings, but the
                    // map building below dereferences it, so a null identityInfo still ends in the
                    // catch with a failure report.
                    ReportJsonManager.Builder()
                            .withString("sdk_login_name", identityInfo != null ?identityInfo.type:"")
                            .withString("sdk_login_type", LoginUtil.getSdkLoginType(identityInfo != null ?identityInfo.type:""))
                            .withString("sdk_login_channel_type", identityInfo != null ?identityInfo.snsType:"")
                            .postJsonString(LogEvents.SDK_C_BIND_CHANNEL_START);
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("snsId", identityInfo.snsType + ":" + identityInfo.indentity);
                    map.put("userId", uid);
                    map.put("token", loginInfo.token);
                    map.put("passwd", loginInfo.userPwd);
                    map.put("appId", Configs.pkg().getAppId());
                    map.put("clientId", Configs.pkg().getClientId());
                    map.put("deviceId", Configs.device().getMDeviceId());
                    map.put("mac", Configs.device().getMac());
                    map.put("imei", Configs.device().getIMEI());
                    map.put("androidId", Configs.device().getAndroidId());
                    map.put("phoneType", Configs.device().getPhoneType());
                    map.put("iccid", Configs.device().getICCID());
                    map.put("imsi", Configs.device().getIMSI());
                    map.put("deviceName", Configs.device().getDeviceName());
                    map.put("uuid_v4", Configs.device().getUUID());
                    // Mobile bindings also send the SMS code from extras, so extras must then be
                    // non-null; otherwise the NullPointerException is caught and reported as a
                    // bind failure. snsType must be non-null too, since equals is called on it.
                    if (identityInfo.snsType.equals("mobile")) {
                        map.put("vcode", identityInfo.extras.get("sms"));
                    }
                    // ids are merged last, replacing any fixed key of the same name.
                    if (identityInfo.ids != null) {
                        for (String key : identityInfo.ids.keySet()) {
                            map.put(key, identityInfo.ids.get(key));
                        }
                    }
                    String url = Configs.pkg().getServer() + "open/v5/user/bindBySnsId";
                    String json = ApiHelper.get().getString(url, map, true).toBlocking().first();
                    // Void.class means the emitted Result carries only status fields for the
                    // caller to check.
                    subscriber.onNext(Result.fromJson(json, Void.class));
                } catch (Exception e) {
                    // The failure report carries e.getMessage(), which is null for exceptions
                    // built without a message.
                    ReportJsonManager.Builder()
                            .withString("sdk_login_name", identityInfo != null ?identityInfo.type:"")
                            .withString("sdk_login_type", LoginUtil.getSdkLoginType(identityInfo != null ?identityInfo.type:""))
                            .withString("sdk_login_channel_type", identityInfo != null ?identityInfo.snsType:"")
                            .withString("sdk_error_msg",e.getMessage())
                            .postJsonString(LogEvents.SDK_C_BIND_CHANNEL_FAIL);
                    subscriber.onError(e);
                } finally {
                    subscriber.onCompleted();
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Logs in through a social identity and emits a TokenInfo result. Parameters are layered in
     * three steps, fixed app and device fields, then identityInfo.ids, then extras, so for a key
     * present in several places extras wins, e.g. an extras entry appId=7 replaces the configured
     * appId.
     */
    public Observable<Result<TokenInfo>> getToken4Sns(final IdentityInfo identityInfo,
                                                      final HashMap<String, String> extras) {
        return Observable.create(new Observable.OnSubscribe<Result<TokenInfo>>() {
            @Override
            public void call(Subscriber<? super Result<TokenInfo>> subscriber) {
                try {
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("snsId", identityInfo.snsType + ":" + identityInfo.indentity);
                    map.put("appId", Configs.pkg().getAppId());
                    map.put("clientId", Configs.pkg().getClientId());
                    map.put("deviceId", Configs.device().getMDeviceId());
                    map.put("mac", Configs.device().getMac());
                    map.put("imei", Configs.device().getIMEI());
                    map.put("androidId", Configs.device().getAndroidId());
                    map.put("phoneType", Configs.device().getPhoneType());
                    map.put("iccid", Configs.device().getICCID());
                    map.put("imsi", Configs.device().getIMSI());
                    map.put("deviceName", Configs.device().getDeviceName());
                    map.put("uuid_v4", Configs.device().getUUID());
                    // The package name comes from the Android Context here, whereas the other
                    // methods take it from Configs.device().
                    map.put("packageName", Configs.ctx().getPackageName());
                    map.put("imei1", Configs.device().getIMEI1());
                    map.put("imei2", Configs.device().getIMEI2());
                    if (identityInfo.ids != null) {
                        for (String key : identityInfo.ids.keySet()) {
                            map.put(key, identityInfo.ids.get(key));
                        }
                    }
                    if (extras != null) {
                        for (String key : extras.keySet()) {
                            map.put(key, extras.get(key));
                        }
                    }
                    String url = Configs.pkg().getServer() + "open/v5/user/loginBySnsId";
                    String json = ApiHelper.get().getString(url, map, true).toBlocking().first();
                    subscriber.onNext(Result.fromJson(json, TokenInfo.class));
                } catch (Exception e) {
                    subscriber.onError(e);
                } finally {
                    subscriber.onCompleted();
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Requests an SMS verification code for phone; the emitted Result carries only status, no
     * data.
     */
    public Observable<Result<Void>> getSmsCode(final String phone, final SmsCodeType codeType) {
        return Observable.create(new Observable.OnSubscribe<Result<Void>>() {
            @Override
            public void call(Subscriber<? super Result<Void>> subscriber) {
                HashMap<String, String> map = new HashMap<>();
                // The type is sent as the enum's ordinal, so the order of SmsCodeType's constants
                // is part of the request: the first constant sends 0, the second 1, and reordering
                // or inserting constants changes what the server receives. A null codeType fails
                // here, before the try block, so the catch below does not handle it.
                map.put("type", String.valueOf(codeType.ordinal()));
                map.put("mobile", phone);
                map.put("appId", Configs.pkg().getAppId());
                map.put("clientId", Configs.pkg().getClientId());

                try {
                    String url = Configs.pkg().getServer() + "open/v5/user/sendSmsCode";
                    String json = ApiHelper.get().getString(url, map, true).toBlocking().first();
                    subscriber.onNext(Result.fromJson(json, Void.class));
                } catch (Exception e) {
                    subscriber.onError(e);
                } finally {
                    subscriber.onCompleted();
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Lists the users linked to a token through the v6 endpoint and emits the response JSON
     * unparsed, leaving parsing to the caller.
     */
    public Observable<String> getUserIdListByToken(final String token) {
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                HashMap<String, String> map = new HashMap<>();
                map.put("token", token);
                map.put("appId", Configs.pkg().getAppId());
                map.put("clientId", Configs.pkg().getClientId());
                map.put("phoneType", Configs.device().getPhoneType());
                map.put("deviceName", Configs.device().getDeviceName());
                map.put("mac", Configs.device().getMac());

                map.put("imei", Configs.device().getIMEI());
                map.put("imsi", Configs.device().getIMSI());
                map.put("androidId", Configs.device().getAndroidId());
                map.put("iccid", Configs.device().getICCID());
                map.put("packageName", Configs.device().getPackageName());
                map.put("channelName", Configs.string().getMainChannel());
                map.put("buildNumber", Configs.string().getBuildNumber());

                map.put("versionCode", Configs.device().getVersionCode());
                // The device UUID is sent under key uuid here, while the v5 requests use uuid_v4;
                // rebindPhone and refreshName do the same.
                map.put("uuid", Configs.device().getUUID());
                map.put("imei1", Configs.device().getIMEI1());
                map.put("imei2", Configs.device().getIMEI2());

                try {
                    String url = Configs.pkg().getServer() + "open/v6/user/listUser";
                    String json = ApiHelper.get().getString(url, map, true).toBlocking().first();
                    subscriber.onNext(json);
                } catch (Exception e) {
                    subscriber.onError(e);
                } finally {
                    subscriber.onCompleted();
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Transfers the account through the v6 accountTransfer endpoint, sending token, password,
     * extra, vcode and uid alongside the device fields, and emits the raw JSON response.
     */
    public Observable<String> rebindPhone(final String token, final String password, final String extra, final String vcode, final String uid) {
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                HashMap<String, String> map = new HashMap<>();
                map.put("token", token);
                // Sent under key password, whereas bindSns sends its password as passwd.
                map.put("password", password);
                map.put("extra", extra);
                map.put("vcode", vcode);
                map.put("userId", uid);
                map.put("appId", Configs.pkg().getAppId());
                map.put("clientId", Configs.pkg().getClientId());
                map.put("phoneType", Configs.device().getPhoneType());
                map.put("deviceName", Configs.device().getDeviceName());
                map.put("mac", Configs.device().getMac());
                map.put("imei", Configs.device().getIMEI());
                map.put("imsi", Configs.device().getIMSI());
                map.put("androidId", Configs.device().getAndroidId());
                map.put("iccid", Configs.device().getICCID());
                map.put("packageName", Configs.device().getPackageName());
                map.put("channelName", Configs.string().getMainChannel());
                map.put("buildNumber", Configs.string().getBuildNumber());
                map.put("versionCode", Configs.device().getVersionCode());
                map.put("uuid", Configs.device().getUUID());
                map.put("imei1", Configs.device().getIMEI1());
                map.put("imei2", Configs.device().getIMEI2());

                try {
                    String url = Configs.pkg().getServer() + "open/v6/user/upgrade/accountTransfer";
                    String json = ApiHelper.get().getString(url, map, true).toBlocking().first();
                    subscriber.onNext(json);
                } catch (Exception e) {
                    subscriber.onError(e);
                } finally {
                    subscriber.onCompleted();
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Asks the server to refresh the name of userId and emits the raw JSON response; the device
     * fields match rebindPhone.
     */
    public Observable<String> refreshName(final String userId) {
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                HashMap<String, String> map = new HashMap<>();
                map.put("userId", userId);
                map.put("appId", Configs.pkg().getAppId());
                map.put("clientId", Configs.pkg().getClientId());
                map.put("phoneType", Configs.device().getPhoneType());
                map.put("deviceName", Configs.device().getDeviceName());
                map.put("mac", Configs.device().getMac());
                map.put("imei", Configs.device().getIMEI());
                map.put("imsi", Configs.device().getIMSI());
                map.put("androidId", Configs.device().getAndroidId());
                map.put("iccid", Configs.device().getICCID());
                map.put("packageName", Configs.device().getPackageName());
                map.put("channelName", Configs.string().getMainChannel());
                map.put("buildNumber", Configs.string().getBuildNumber());
                map.put("versionCode", Configs.device().getVersionCode());
                map.put("uuid", Configs.device().getUUID());
                map.put("imei1", Configs.device().getIMEI1());
                map.put("imei2", Configs.device().getIMEI2());
                try {
                    String url = Configs.pkg().getServer() + "open/v5/user/refreshName";
                    String json = ApiHelper.get().getString(url, map, true).toBlocking().first();
                    subscriber.onNext(json);
                } catch (Exception e) {
                    subscriber.onError(e);
                } finally {
                    subscriber.onCompleted();
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Uploads an avatar and emits an AvatarInfo result. With local true, path names an image file
     * that is shrunk, JPEG-encoded and sent Base64-encoded under data; otherwise path itself is
     * sent as url.
     */
    public Observable<Result<AvatarInfo>> setAvatar(final String path, final boolean local) {
        return Observable.create(new Observable.OnSubscribe<Result<AvatarInfo>>() {
            @Override
            public void call(Subscriber<? super Result<AvatarInfo>> subscriber) {
                HashMap<String, String> map = new HashMap<>();
                try {
                    if (local) {
                        SDKLog.i("zip bitmap : " + path);
                        // Scales the decoded file down with a 128 by 128 target; a null bitmap
                        // means decoding failed and is turned into an error that reaches onError.
                        Bitmap bitmap = BitmapUtil.zipBitmap(path, 128, 128);
                        if (bitmap == null) {
                            throw new AloneRuntimeError("decode bitmap file failed.");
                        }
                        SDKLog.i("encode bitmap to string. size[width:" + bitmap.getWidth() + ", height:" + bitmap.getHeight() + "]");

                        ByteArrayOutputStream out = new ByteArrayOutputStream();
                        // Starts at full JPEG quality and only lowers it while the output is too
                        // large.
                        int quality = 100;
                        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
                        byte[] bytes = out.toByteArray();
                        SDKLog.i((bytes.length / 1024) + "k");
                        // lower the JPEG quality until the image fits into 4 KB
                        while (bytes.length / 1024 > 4) {
                            // reset empties the buffer so the next compress does not append to the
                            // previous encoding.
                            out.reset();
                            // Integer division puts the limit at 5119 bytes: 5119/1024 is 4 and
                            // ends the loop, 5120/1024 is 5 and continues. Each pass drops quality
                            // by 15, trying 85, 70, 55, 40, 25 and 10; the next step reaches -5
                            // and throws, so at most six smaller encodings are tried.
                            quality = quality - 15;
                            if (quality <= 0) {
                                throw new AloneRuntimeError("见鬼了，图片压缩有问题。");
                            }
                            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
                            bytes = out.toByteArray();
                            SDKLog.i((bytes.length / 1024) + "k");
                        }

                        // The Base64 text of the final bytes is the upload payload.
                        map.put("data", Base64.encode(bytes));
                    } else {
                        map.put("url", path);
                    }
                    map.put("appId", Configs.pkg().getAppId());
                    map.put("clientId", Configs.pkg().getClientId());
                    map.put("authorCode", AloneLoginStatus.get().getAuthCode());
                    map.put("userId", AloneLoginStatus.get().getUid());
                    String url = Configs.pkg().getServer() + "open/v3/user/setUserAvatar";
                    // Sent with postString, unlike the other requests here; authorCode and userId
                    // come from AloneLoginStatus, so they reflect the session current when the
                    // request runs.
                    String json = ApiHelper.get().postString(url, map).toBlocking().first();
                    subscriber.onNext(Result.fromJson(json, AvatarInfo.class));
                } catch (Exception e) {
                    // Only an exception whose class is exactly HttpException, not a subclass, and
                    // whose message contains 414, the HTTP status for a request URI that is too
                    // long, gets the extra log line; every error is still passed to onError.
                    if (e.getClass().equals(HttpException.class)
                            && e.getMessage().contains("414")) {
                        SDKLog.e("image compress not enough");
                    }
                    subscriber.onError(e);
                } finally {
                    subscriber.onCompleted();
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());

    }

    /**
     * Updates profile fields for the logged-in user and emits the result parsed as AvatarInfo.
     * lang is always sent; extras are merged last and can override any fixed key, including userId
     * or lang.
     */
    public Observable<Result<AvatarInfo>> setUserInfo(final String lang, final HashMap<String, String> extras) {
        return Observable.create(new Observable.OnSubscribe<Result<AvatarInfo>>() {
            @Override
            public void call(Subscriber<? super Result<AvatarInfo>> subscriber) {
                try {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("userId", AloneLoginStatus.get().getUid());
                    map.put("authorCode", AloneLoginStatus.get().getAuthCode());
                    // Client and app ids are read from AloneConfigImpl here rather than
                    // Configs.pkg(), and no device fields are sent.
                    map.put("clientId", AloneConfigImpl.get().getClientId());
                    map.put("appId", AloneConfigImpl.get().getAppId());
                    map.put("lang", lang);
                    if (extras != null) {
                        for (String key : extras.keySet()) {
                            map.put(key, extras.get(key));
                        }
                    }
                    String url = Configs.pkg().getServer() + "open/v3/user/setUserInfo";
                    String json = ApiHelper.get().getString(url, map).toBlocking().first();
                    subscriber.onNext(Result.fromJson(json, AvatarInfo.class));
                } catch (Exception e) {
                    subscriber.onError(e);
                } finally {
                    subscriber.onCompleted();
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }


    /**
     * Holder class for lazy creation: INS is built when CREATOR is first touched, which happens
     * only through get().
     */
    private static final class CREATOR {
        private static final AloneLoginReqManager INS = new AloneLoginReqManager();
    }
}
