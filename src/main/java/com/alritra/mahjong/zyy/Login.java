/*
 * Runs account login and logout through AloneSdk and reports each outcome to script as a JSON
 * string passed to NativeOut.onCallScriptFunction, always with a cmd field. Login takes two
 * asynchronous steps: loginByType fetches an identity and loginByIdentity logs in with it. That
 * result then goes through loginCallBack into resultCallBack, which builds the JSON. A successful
 * login also hands the server's userId to GAManager, so GAManager must be initialized by then. The
 * single instance is created on the first getInstance call.
 */
package com.alritra.mahjong.zyy;

import android.util.Log;

import com.alritra.alonesdk.AloneSdk;
import com.alritra.alonesdk.Callback;
import com.alritra.alonesdk.Response;
import com.alritra.alonesdk.RspCode;
import com.alritra.alonesdk.internal.data.info.LoginInfo;
import com.alritra.alonesdk.login.IdentityInfo;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Login {
    static final String TAG = "Login";

    /**
     * Last step of every identity login: status 0 with code SUCCESS goes to script as
     * native_login_success with the result JSON, anything else as native_login_failed with code 1.
     */
    private Callback loginCallBack = new Callback<String>() {
        @Override
        public void call(int status, Response<String> response) {
            if (status == 0 && response.code == RspCode.SUCCESS) {
                resultCallBack(0, response, NativeOut.nativeOutProtocol.native_login_success);
            } else {
                resultCallBack(1, response, NativeOut.nativeOutProtocol.native_login_failed);
            }
        }
    };

    private static Login instance;

    public static Login getInstance(){
        if (instance == null) {
            instance = new Login();
        }
        return instance;
    }

    /**
     * Asks for a stored identity with auto set to true. Only status 0 with GET_IDENTITY_OK moves on
     * to loginByIdentity; any other outcome reports native_login_failed to script directly,
     * without going through loginCallBack.
     */
    public void loginByType(final String loginType, final boolean isNeedSurvey) {
        Log.println(Log.INFO, "LoginByType:", loginType);
        HashMap<String, String> params = new HashMap<>();
        params.put("auto",String.valueOf(true));
        AloneSdk.getAloneApi().getIdentity(loginType,params, new Callback<IdentityInfo>(){
            @Override
            public void call(int status, Response<IdentityInfo> response) {
                if(status==0&&response.code==RspCode.GET_IDENTITY_OK){
                    IdentityInfo identityInfo=response.data;
                    loginByIdentity(identityInfo, isNeedSurvey);
                }
                else{
                    JSONObject json = new JSONObject();
                    try {
                        json.put("cmd", NativeOut.nativeOutProtocol.native_login_failed);
                        json.put("code", 1);
                        // This failure JSON carries code 1 and the SDK message, the same shape
                        // resultCallBack sends for a failed identity login.
                        json.put("responseMsg", response.msg);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    NativeOut.getInstance().onCallScriptFunction(json.toString());
                }
            }
        });

    }

    /**
     * On success only the "result" object of the raw response JSON is kept and forwarded as a
     * string, so script sees that object, not the whole response, as responseData.
     */
    public void loginByIdentity(IdentityInfo identityInfo, final boolean isNeedSurvey) {
        AloneSdk.getAloneApi().loginByIdentity(identityInfo, new Callback<LoginInfo>() {
            @Override
            public void call(int status, Response<LoginInfo> response) {
                if (status == 0 && response.code == RspCode.SUCCESS) {
                    try {
                        // If the raw JSON cannot be parsed, the exception is only printed and no
                        // message reaches script for this login.
                        JSONObject jsonOrigin = new JSONObject(response.data.originalJson);
                        JSONObject jsonResult = jsonOrigin.optJSONObject("result");
                        String userId=jsonResult.optString("userId");
                        // The analytics user id is set before script hears of the success.
                        GAManager.getInstance().SetUserId(userId);
                        Log.e("loginByIdentity ok.response.data.originalJson result:",jsonResult.toString());
                        loginCallBack.call(status, Response.fromData(response.code,response.msg,jsonResult.toString()));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // Failures forward a null payload; resultCallBack then leaves responseData
                    // out, so the cmd and code alone tell script the outcome.
                    loginCallBack.call(status, Response.fromData(response.code,response.msg, null));
                }
            }
        });
    }


    /**
     * Builds the JSON for script: cmd, then code (0 on success and 1 on failure, as loginCallBack
     * passes it), then responseData only for native_login_success, and last responseMsg from the
     * SDK response.
     */
    private void resultCallBack(int status, Response<String> response, NativeOut.nativeOutProtocol cmd) {
        JSONObject json = new JSONObject();
        try {
            json.put("cmd", cmd);
            json.put("code", status);
            if(cmd == NativeOut.nativeOutProtocol.native_login_success){
                Log.e("loginByIdentity ok.native_login_success1 response.data:",response.data);
                json.put("responseData", response.data);
            }
            json.put("responseMsg", response.msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NativeOut.getInstance().onCallScriptFunction(json.toString());
    }

    /**
     * 登出账号
     */

    public void logoutAccount(){
        // Logout happens only for status 0 with GET_DATA_OK; otherwise nothing is sent to script.
        // The login type comes from the first element of the data array; if reading it fails,
        // type stays "" and logout still runs with it.
        AloneSdk.getAloneApi().getLoginData(true,new Callback<String>() {
            @Override
            public void call(int status, Response<String> response) {
                if (status == 0 && response.code == RspCode.GET_DATA_OK) {
                    String type="";
                    try {
                        String strJson = new JSONArray(response.data).get(0).toString();
                        Log.println(Log.INFO, "getLoginData strJson:", strJson);
                        type = new JSONObject(strJson).getString("loginType");
                    }catch (Exception e){};

                    AloneSdk.getAloneApi().logoutAccount(type);

                    // Script receives native_logout_success with only the cmd field, sent right
                    // after the logout call.
                    JSONObject json = new JSONObject();
                    try {
                        json.put("cmd", NativeOut.nativeOutProtocol.native_logout_success);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    NativeOut.getInstance().onCallScriptFunction(json.toString());
                }
            }
        });
    }
}
