/*
 * Stand-in for Alipay's PayTask (billing; the Alipay client is not on these machines). payV2 answers
 * unpaid: resultStatus "6001" (user cancelled). Only test code may set testPaid, and then it answers
 * "9000" with a JSON result naming the order info paid for.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    /** Test code only: true makes payV2 answer paid. */
    public static volatile boolean testPaid;

    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        if (testPaid) {
            try {
                result.put("resultStatus", "9000");
                result.put("result", new JSONObject().put("orderInfo", orderInfo).toString());
                result.put("memo", "");
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        } else {
            result.put("resultStatus", "6001");
            result.put("result", "");
            result.put("memo", "user cancelled");
        }
        System.out.println("PayTask.payV2 " + result.get("resultStatus"));
        return result;
    }
}
