/*
 * Starts a login of the given type through Login. isOpenSurvey is true only when its text is
 * exactly "1", so "true" counts as false.
 */
package com.alritra.mahjong.zyy;

import android.util.Log;

import java.util.Map;

class RunLoginByType implements RunCmd {
    @Override
    public void run(Map<String, Object> map) {
        Log.d(TAG, "map is " + map.toString());
        String loginType = map.get("loginType").toString();
        boolean isOpenSurvey = map.get("isOpenSurvey").toString().equals("1");
        Login.getInstance().loginByType(loginType, isOpenSurvey);
    }
}
