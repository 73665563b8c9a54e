/*
 * Passes userId, mobileNum and smsCode to MobileLogin.BindAccount, with userId last; a missing key
 * throws NullPointerException.
 */
package com.alritra.mahjong.zyy;

import android.util.Log;

import java.util.Map;

class RunBindAccount implements RunCmd {
    @Override
    public void run(Map<String, Object> map) {
        Log.d(TAG, "map is " + map.toString());
        String userId = map.get("userId").toString();
        String mobileNum = map.get("mobileNum").toString();
        String smsCode = map.get("smsCode").toString();

        MobileLogin.getInstance().BindAccount(mobileNum, smsCode, userId);
    }
}
