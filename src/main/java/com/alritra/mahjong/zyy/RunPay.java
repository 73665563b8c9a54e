/*
 * Turns a pay command map into a NativePay.pay call, reading nine values as strings; each key is
 * required, since a missing one throws NullPointerException.
 */
package com.alritra.mahjong.zyy;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

class RunPay implements RunCmd {
    @Override
    public void run(Map<String, Object> map) {
        Log.d(TAG, "map is " + map.toString());
        String proPrice = map.get("proPrice").toString();
        String proCount = map.get("proCount").toString();
        String proId = map.get("proId").toString();
        String proName = map.get("proName").toString();
        String userId = map.get("userId").toString();
        String gameId = map.get("gameId").toString();
        String payType = map.get("payType").toString();
        String wxAppId = map.get("wxAppId").toString();
        String h5AppId = map.get("h5AppId").toString();

        // Empty app IDs are left out, and h5AppId is stored under the key "appId". For example,
        // wxAppId "w1" and h5AppId "" give extras {wxAppId=w1}.
        HashMap<String, String> extras = new HashMap<>();
        if (wxAppId.length() > 0) {
            extras.put("wxAppId", wxAppId);
        }
        if (h5AppId.length() > 0) {
            extras.put("appId", h5AppId);
        }

        NativePay.getInstance().pay(proPrice, proCount, proId, proName, userId, gameId, payType, extras);
    }
}
