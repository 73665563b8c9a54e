/*
 * Hands the token and a numeric user id to SurveyManager, token first; only the map's keys are
 * logged.
 */
package com.alritra.mahjong.zyy;

import android.util.Log;

import java.util.Map;

class RunSetSurvey implements RunCmd {
    @Override
    public void run(Map<String, Object> map) {
        Log.d(TAG, "map keys are " + map.keySet());
        String userId = map.get("userId").toString();
        String token = map.get("token").toString();
        // userId must be a decimal int, or parseInt throws NumberFormatException.
        int int_userId = Integer.parseInt(userId);
        SurveyManager.getInstance().NotifySetUserIdAndToken(token, int_userId);
    }
}
