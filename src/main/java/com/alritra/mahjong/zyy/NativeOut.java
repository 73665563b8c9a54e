/*
 * Sends result strings to the Unity side: onCallScriptFunction passes each JSON string to the
 * "onCallScriptFunction" method of the "TySDKListener" game object through UnitySendMessage. The
 * enum lists the result names that other classes put in the "cmd" field of those strings, and the
 * lazily created singleton holds no other state.
 */
package com.alritra.mahjong.zyy;

import com.unity3d.player.UnityPlayer;

public class NativeOut {
    static final String TAG = "NativeOut";
    private static NativeOut instance;

    //APP调用 Scirpt函数时，通知返回的数据类型
    public enum nativeOutProtocol {
        native_pay_success,
        native_pay_failed,
        native_consume_success,
        native_consume_failed,
        native_login_success,
        native_login_failed,
        native_logout_success,
        native_share_success,
        native_share_failed,
        native_smscode_success,
        native_smscode_failed,
        native_survey_success,
        native_survey_failed,
        native_resurvey_success,
        native_resurvey_failed,
        native_login_get_survey_info,
        native_survey_info_update,
        native_bind_account_success,
        native_bind_account_failed
    }

    public static NativeOut getInstance() {
        if (null == instance) {
            instance = new NativeOut();
        }
        return instance;
    }

    public void onCallScriptFunction(String dataStr) {
        UnityPlayer.UnitySendMessage("TySDKListener", "onCallScriptFunction", dataStr);
    }
}
