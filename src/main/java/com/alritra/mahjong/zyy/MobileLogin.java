/*
 * Connects phone-number sign-in, SMS code requests and account binding to the SDK from
 * AloneSdk.getAloneApi(), and reports outcomes to the script side as JSON strings through
 * NativeOut. Each public method hands a request to the SDK and returns, and an anonymous Callback
 * later judges the result by requiring errCode 0 together with one specific RspCode. In
 * GetSmsCode, BindAccount and LoginGetIndentityInfo a failure becomes a JSON object with "cmd",
 * "code" and "responseMsg". A good identity passes control on instead, to Login.loginByIdentity
 * for sign-in or to bindSns for binding. The code-type table is the one piece of shared state,
 * filled once when the singleton is made.
 */
package com.alritra.mahjong.zyy;

import android.util.Log;

import com.alritra.alonesdk.AloneApi;
import com.alritra.alonesdk.AloneSdk;
import com.alritra.alonesdk.Callback;
import com.alritra.alonesdk.Response;
import com.alritra.alonesdk.RspCode;
import com.alritra.alonesdk.internal.data.info.LoginInfo;
import com.alritra.alonesdk.login.IdentityInfo;
import com.alritra.alonesdk.login.SmsCodeType;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MobileLogin {

    /**
     * Resolves to "NativeIn", so this class logs under the same tag as NativeIn.
     */
    static final String TAG = NativeIn.class.getSimpleName();
    private static MobileLogin instance;
    AloneApi aloneApi = AloneSdk.getAloneApi();

    /**
     * Maps the protocol strings the script sends as codeType to the SDK's SmsCodeType values. init
     * fills it and GetSmsCode reads it; lookups are case-sensitive, so "Login" finds no entry.
     */
    private Map<String, SmsCodeType> mapSmsCodeTypeProtocol = new HashMap<>();

    /**
     * Builds the instance and runs init on first use, so the code-type table is full before any
     * caller reaches GetSmsCode.
     */
    public static MobileLogin getInstance() {
        if (null == instance) {
            instance = new MobileLogin();
            instance.init();
        }
        return instance;
    }

    private void init() {
        mapSmsCodeTypeProtocol.put("login", SmsCodeType.LOGIN);
        mapSmsCodeTypeProtocol.put("regist", SmsCodeType.REGIST);
        mapSmsCodeTypeProtocol.put("pwd_reset", SmsCodeType.PWD_RESET);
        mapSmsCodeTypeProtocol.put("bind", SmsCodeType.BIND);
    }

    /**
     * codeType must be one of the four table keys. Any other value, null included, skips the SDK
     * call and sends nothing back, so the script gets no reply.
     */
    public void GetSmsCode(String mobileNum, String codeType) {
        Log.d(TAG, "GetSmsCode ");
        if (mapSmsCodeTypeProtocol.containsKey(codeType)) {
            Log.d(TAG, "GetSmsCode containsKey: " + codeType);
            SmsCodeType smsType = mapSmsCodeTypeProtocol.get(codeType);
            Log.d(TAG, "GetSmsCode SmsType: " + smsType);
            AloneSdk.getAloneApi().getSmsCode(mobileNum, smsType, new Callback<Void>() {
                @Override
                public void call(int errCode, Response<Void> response) {
                    // Success needs both errCode 0 and GET_SMS_OK; any other pair, including
                    // errCode 0 with a different code, is reported as failure.
                    if (errCode == 0 && response.code == RspCode.GET_SMS_OK) {
                        // SMS results carry only cmd, code and msg, since the response data is
                        // Void.
                        resultCallBack(0, response, NativeOut.nativeOutProtocol.native_smscode_success);
                    } else {
                        resultCallBack(1, response, NativeOut.nativeOutProtocol.native_smscode_failed);
                    }
                }
            });
        }
    }

    /**
     * Binding takes two SDK round trips: the mobile number and SMS code are first exchanged for an
     * IdentityInfo, then that identity is bound to userId with bindSns. A failure at either step
     * sends native_bind_account_failed with code 1 and the failing response's msg. Only the
     * success message carries "mobileNum", echoing the number passed in.
     */
    public void BindAccount(String mobileNum, String smsCode, final String userId) {
        getMobileSmsIdentity(mobileNum, smsCode, new Callback<IdentityInfo>() {
            @Override
            public void call(int errCode, Response<IdentityInfo> response) {
                // GET_IDENTITY_OK marks a usable identity here, the same value the login path
                // checks.
                if (errCode == 0 && response.code == RspCode.GET_IDENTITY_OK) {
                    IdentityInfo info = response.data;
                    // The inner callback's parameters shadow the outer errCode and response, so
                    // the checks below read the bind result, not the identity result.
                    AloneSdk.getAloneApi().bindSns(userId, info, new Callback<LoginInfo>() {
                        @Override
                        public void call(int errCode, Response<LoginInfo> response) {
                            if (errCode == 0 && response.code == RspCode.BIND_SNS_OK) {
                                LoginInfo loginInfo = response.data;
                                JSONObject jsonObject = new JSONObject();
                                try {
                                    jsonObject.put("cmd", NativeOut.nativeOutProtocol.native_bind_account_success);
                                    jsonObject.put("code", 0);
                                    jsonObject.put("responseMsg", response.msg);
                                    jsonObject.put("mobileNum", mobileNum);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                NativeOut.getInstance().onCallScriptFunction(jsonObject.toString());
                            } else {
                                JSONObject jsonObject = new JSONObject();
                                try {
                                    jsonObject.put("cmd", NativeOut.nativeOutProtocol.native_bind_account_failed);
                                    jsonObject.put("code", 1);
                                    jsonObject.put("responseMsg", response.msg);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                NativeOut.getInstance().onCallScriptFunction(jsonObject.toString());
                            }
                        }
                    });

                } else {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("cmd", NativeOut.nativeOutProtocol.native_bind_account_failed);
                        jsonObject.put("code", 1);
                        jsonObject.put("responseMsg", response.msg);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    NativeOut.getInstance().onCallScriptFunction(jsonObject.toString());
                }
            }
        });
    }

    public void CheckIdentity(IdentityInfo identityInfo) {
        AloneSdk.getAloneApi().checkIdentity(identityInfo, new Callback<Boolean>() {
            @Override
            public void call(int errCode, Response<Boolean> response) {
                if (errCode == 0 && response.code == RspCode.CHECK_IDENTITY_OK) {
                    Boolean bExistedMobile = response.data;
                }
            }
        });
    }

    public void RegistByMobile(IdentityInfo identityInfo) {
        AloneSdk.getAloneApi().registByMobile(identityInfo, new Callback<LoginInfo>() {
            @Override
            public void call(int errCode, Response<LoginInfo> response) {
                if (errCode == 0 && response.code == RspCode.REGIST_OK) {
                    LoginInfo regsitInfo = response.data;
                }
            }
        });
    }

    /**
     * loginType picks how credential is read: "loginBySms" treats it as an SMS code and
     * "loginByPwd" as a password. Any other value starts no request and sends nothing, and a null
     * loginType throws NullPointerException at equals. Both paths share one callback, so a good
     * identity goes to Login.loginByIdentity with isNeedSurvey, and every failure is reported as
     * native_login_failed with code 1.
     */
    public void LoginGetIndentityInfo(String mobileNum, String credential, String loginType, final Boolean isNeedSurvey) {
        Callback callback = new Callback<IdentityInfo>() {
            @Override
            public void call(int errCode, Response<IdentityInfo> response) {
                if (errCode == 0 && response.code == RspCode.GET_IDENTITY_OK) {
                    IdentityInfo info = response.data;
                    Login.getInstance().loginByIdentity(info, isNeedSurvey);
                } else {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("cmd", NativeOut.nativeOutProtocol.native_login_failed);
                        jsonObject.put("code", 1);
                        jsonObject.put("responseMsg", response.msg);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    NativeOut.getInstance().onCallScriptFunction(jsonObject.toString());
                }
            }
        };

        if (loginType.equals("loginBySms")) {
            getMobileSmsIdentity(mobileNum, credential, callback);

        } else if (loginType.equals("loginByPwd")) {
            getMobilePwdIdentity(mobileNum, credential, callback);
        }
    }

    private void getMobileSmsIdentity(String mobileNum, String smsCode, Callback<IdentityInfo> callback) {
        AloneSdk.getAloneApi().getMobileSmsIdentity(mobileNum, smsCode, true, callback);
    }

    private void getMobilePwdIdentity(String mobileNum, String pwd, Callback<IdentityInfo> callback) {
        AloneSdk.getAloneApi().getMobilePwdIdentity(mobileNum, pwd, true, callback);
    }

    /**
     * code becomes the "code" field: 0 for success, 1 for failure. The enum is written as its
     * name, e.g. "native_smscode_success".
     */
    private void resultCallBack(int code, Response<Void> response, NativeOut.nativeOutProtocol nativeOutProtocol) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cmd", nativeOutProtocol);
            jsonObject.put("code", code);
            jsonObject.put("responseMsg", response.msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Logs the finished JSON before sending it, so the log shows exactly the string the script
        // receives.
        Log.d(TAG, "jsonObject " + jsonObject.toString());
        NativeOut.getInstance().onCallScriptFunction(jsonObject.toString());
    }

}
