/*
 * Passes id and name to SurveyManager.Survey; only the map's keys are logged, and a missing key
 * throws NullPointerException.
 */
package com.alritra.mahjong.zyy;

import android.util.Log;

import java.util.Map;

class RunSurvey implements RunCmd {
    @Override
    public void run(Map<String, Object> map) {
        Log.d(TAG, "map keys are " + map.keySet());
        String id = map.get("id").toString();
        String name = map.get("name").toString();

        SurveyManager.getInstance().Survey(id, name);
    }
}
