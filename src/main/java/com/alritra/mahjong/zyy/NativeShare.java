/*
 * Shares a picture or a URL through the SDK and reports the result to the script via NativeOut.
 * sharePic and shareUrl each wrap the same five arguments in a ShareData and differ only in which
 * SDK method receives it. Their callbacks are identical: they send native_share_success with code
 * 0 or native_share_failed with code 1, in JSON carrying "cmd", "code", "responseData" and
 * "responseMsg".
 */
package com.alritra.mahjong.zyy;

import com.alritra.alonesdk.AloneSdk;
import com.alritra.alonesdk.Callback;
import com.alritra.alonesdk.Response;
import com.alritra.alonesdk.RspCode;
import com.alritra.alonesdk.internal.event.ShareData;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NativeShare {
    static final String TAG = "NativeShare";

    private static NativeShare instance;

    public static NativeShare getInstance() {
        if (null == instance) {
            instance = new NativeShare();
        }
        return instance;
    }

    /**
     * Despite its name, errCode receives the 0 or 1 chosen by the callback, not the SDK's errCode.
     * A null response.data leaves "responseData" out of the JSON.
     */
    private void resultCallBack(int errCode, Response<String> response, NativeOut.nativeOutProtocol nativeOutProtocol) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cmd", nativeOutProtocol);
            jsonObject.put("code", errCode);
            jsonObject.put("responseData", response.data);
            jsonObject.put("responseMsg", response.msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NativeOut.getInstance().onCallScriptFunction(jsonObject.toString());
    }

    /**
     * The arguments go to the ShareData constructor in parameter order, with extras passed as a
     * raw Map.
     */
    public void sharePic(String contentType, String contentPic, String contentTitle, String contentDesp, Map extras) {
        ShareData shareData = new ShareData(contentType, contentPic, contentTitle, contentDesp, extras);

        AloneSdk.getAloneApi().sharePic(shareData, new Callback<String>() {
            @Override
            public void call(int errCode, Response<String> response) {
                // SHATE_OK marks success for both share kinds.
                if (errCode == 0 && response.code == RspCode.SHATE_OK) {
                    resultCallBack(0, response, NativeOut.nativeOutProtocol.native_share_success);
                    return;
                } else {
                    resultCallBack(1, response, NativeOut.nativeOutProtocol.native_share_failed);
                    return;
                }
            }
        });
    }

    public void shareUrl(String contentType, String contentPic, String contentTitle, String contentDesp, Map extras) {
        ShareData shareData = new ShareData(contentType, contentPic, contentTitle, contentDesp, extras);

        AloneSdk.getAloneApi().shareUrl(shareData, new Callback<String>() {
            @Override
            public void call(int errCode, Response<String> response) {
                if (errCode == 0 && response.code == RspCode.SHATE_OK) {
                    resultCallBack(0, response, NativeOut.nativeOutProtocol.native_share_success);
                    return;
                } else {
                    resultCallBack(1, response, NativeOut.nativeOutProtocol.native_share_failed);
                    return;
                }
            }
        });
    }
}
