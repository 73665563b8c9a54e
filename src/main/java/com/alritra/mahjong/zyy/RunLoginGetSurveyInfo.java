/*
 * Asks SurveyManager for survey info; the map is only logged, and none of its values are read.
 */
package com.alritra.mahjong.zyy;

import android.util.Log;

import java.util.Map;

class RunLoginGetSurveyInfo implements RunCmd {
    @Override
    public void run(Map<String, Object> map) {
        Log.d(TAG, "map is " + map.toString());

        SurveyManager.getInstance().GetSurveyInfo();
    }
}
