/*
 * Receives JSON command strings from the script side and dispatches them. onCallJavaFunction
 * parses the string into a map, looks up its "cmd" value in a table of RunCmd handlers filled by
 * init, and runs the matching handler with the whole map. Bad JSON, an empty object, a missing
 * "cmd" or an unknown command is logged and dropped, and no reply is sent.
 */
package com.alritra.mahjong.zyy;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

public class NativeIn {
    static final String TAG = "NativeIn";
    private static NativeIn instance = null;
    static Gson gson = new Gson();
    private Map<String, RunCmd> mapNativeInProtocol = new HashMap<String, RunCmd>();

    public static NativeIn getInstance() {
        if (null == instance) {
            instance = new NativeIn();
            instance.init();
        }
        return instance;
    }

    /**
     * Gson turns JSON numbers in an Object map into Double, so {"count":3} arrives as 3.0. A parse
     * error returns the empty map made above, and null input yields null.
     */
    private Map<String, Object> KeyMap(String json) {
        Map<String, Object> map = new HashMap<String, Object>();
        try {
            map = gson.fromJson(json, new TypeToken<Map<String, Object>>() {
            }.getType());
        } catch (Exception e) {
            // unparsable input falls back to an empty map
        }
        return map;
    }

    public void onCallJavaFunction(String dataStr) {
        Log.i(TAG, "callJavaFunction-dataStr:" + dataStr);
        Map<String, Object> map = KeyMap(dataStr);
        if (map == null || map.isEmpty()) {
            Log.e(TAG, "callJavaFunction-dataStr:NULL");
            return;
        }
        if (!map.containsKey("cmd")) {
            Log.e(TAG, "callJavaFunction-dataStr:have not cmd key");
            return;
        }
        // The lookup uses the parsed value itself, so a non-string cmd such as 5 (parsed as 5.0)
        // matches no key.
        RunCmd runCmd = mapNativeInProtocol.get(map.get("cmd"));
        if (null == runCmd) {
            Log.e(TAG, "mapNativeInProtocol:have not the cmd key:" + map.get("cmd"));
            return;
        }
        runCmd.run(map);
    }

    private void init() {
        mapNativeInProtocol.put("share", new RunShare());
        mapNativeInProtocol.put("pay", new RunPay());
        mapNativeInProtocol.put("consume", new RunConsume());
        mapNativeInProtocol.put("loginByType", new RunLoginByType());
        mapNativeInProtocol.put("logout", new RunLogout());
        mapNativeInProtocol.put("getSms", new RunSmsCode());
        mapNativeInProtocol.put("mobileLogin", new RunMobileLogin());
        mapNativeInProtocol.put("survey", new RunSurvey());
        mapNativeInProtocol.put("resurvey", new RunReSurvey());
        mapNativeInProtocol.put("loginGetSurveyInfo", new RunLoginGetSurveyInfo());
        mapNativeInProtocol.put("refreshSurveyInfo", new RunRefreshSurveyInfo());
        mapNativeInProtocol.put("setSurvey", new RunSetSurvey());
        mapNativeInProtocol.put("bindAccount", new RunBindAccount());
    }

}
