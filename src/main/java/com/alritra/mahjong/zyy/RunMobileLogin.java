/*
 * Starts a phone-number login with an SMS code through MobileLogin; isOpenSurvey is true only when
 * its text is exactly "1".
 */
package com.alritra.mahjong.zyy;

import android.util.Log;

import java.util.Map;

class RunMobileLogin implements RunCmd {
    @Override
    public void run(Map<String, Object> map) {
        Log.d(TAG, "map is " + map.toString());

        String mobile = map.get("mobile").toString();
        String mobileLoginType = map.get("mobileLoginType").toString();
        String smsCode = map.get("smsCode").toString();
        boolean isOpenSurvey = map.get("isOpenSurvey").toString().equals("1");

        // smsCode is passed before mobileLoginType, the reverse of the order they were read in.
        MobileLogin.getInstance().LoginGetIndentityInfo(mobile, smsCode, mobileLoginType, isOpenSurvey);
    }
}
