/*
 * Passes a new id and name, together with the old pair, to SurveyManager.ReSurvey; only the map's
 * keys are logged, not its values.
 */
package com.alritra.mahjong.zyy;

import android.util.Log;

import java.util.Map;

class RunReSurvey implements RunCmd {
    @Override
    public void run(Map<String, Object> map) {
        Log.d(TAG, "map keys are " + map.keySet());
        String id = map.get("id").toString();
        String name = map.get("name").toString();
        String old_id = map.get("old_id").toString();
        String old_name = map.get("old_name").toString();

        SurveyManager.getInstance().ReSurvey(id, name, old_id, old_name);
    }
}
