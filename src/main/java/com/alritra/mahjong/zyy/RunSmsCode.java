/*
 * Requests an SMS code of the given type for a mobile number through MobileLogin.GetSmsCode; both
 * keys are required.
 */
package com.alritra.mahjong.zyy;

import android.util.Log;

import java.util.Map;

class RunSmsCode implements RunCmd {
    @Override
    public void run(Map<String, Object> map) {
        Log.d(TAG, "map is " + map.toString());
        String mobile = map.get("mobile").toString();
        String smsCodeType = map.get("smsCodeType").toString();
        MobileLogin.getInstance().GetSmsCode(mobile, smsCodeType);
    }
}
