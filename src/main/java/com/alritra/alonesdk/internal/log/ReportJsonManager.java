/*
 * Collects key-value pairs in a JSONObject through chained with calls, then sends it as one JSON
 * event through the SDK's BiLogger. postJsonString adds login and order track ids and calls
 * reportJsonString on a new thread. The two track ids are static, so all builders share them. A
 * new login id starts at channel-info start or at a token login start, and a new order id at pay
 * start. Other events reuse the latest ids, which ties them to the most recent flow.
 */
package com.alritra.alonesdk.internal.log;

import android.text.TextUtils;

import com.alritra.alonesdk.AloneSdk;
import com.alritra.alonesdk.log.BiLogger;
import com.alritra.alonesdk.pay.PayReq;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *  用于处理上报格式为json类型的日志
 *
 * */
public class ReportJsonManager {



    private JSONObject jsonObject;
    private  BiLogger biLogger;

    private ReportJsonManager(){
        jsonObject = new JSONObject();
        // The logger is taken once at construction, so a builder should be made after the SDK sets
        // it up.
        biLogger = AloneSdk.getBiLogger();

    }

    /**
     *
     * 构造方法为私有
     * 创建对象用方法的形式来创建
     * @return 对象
     */
    public static ReportJsonManager Builder() {
        return new ReportJsonManager();
    }

    public ReportJsonManager withString(String key, String value) {
        try {
            // Null or empty values are skipped, so the key is absent rather than empty.
            if (!TextUtils.isEmpty(value)) {
                jsonObject.put(key, value);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }


    public ReportJsonManager withPayReq(PayReq payReq) {
        if (payReq != null) {
            try {
                // Unlike withString, empty pay fields are still written, as "".
                jsonObject.put("sdk_pay_type", !TextUtils.isEmpty(payReq.payType) ? payReq.payType : "");
                jsonObject.put("sdk_product_id", !TextUtils.isEmpty(payReq.prodId) ? payReq.prodId : "");
                jsonObject.put("sdk_product_count", !TextUtils.isEmpty(payReq.prodCount) ? payReq.prodCount : "");
                jsonObject.put("sdk_game_order_id", !TextUtils.isEmpty(payReq.cpOrderId) ? payReq.cpOrderId : "");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return this;
    }

    private static String sdk_order_track_id = "";
    private static String sdk_login_track_id = "";

    public void postJsonString(final String eventId) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // A new login id is made only when the login method recorded earlier through
                    // withString is "loginByToken".
                    if (eventId.equals(LogEvents.SDK_C_GET_CHANNEL_INFO_START) || (eventId.equals(LogEvents.SDK_C_LOGIN_START) && jsonObject.has("sdk_login_method") && "loginByToken".equals(jsonObject.get("sdk_login_method")))) {
                        sdk_login_track_id = UUID.randomUUID().toString();
                    } else if (eventId.equals(LogEvents.SDK_C_PAY_START)) {

                        sdk_order_track_id = UUID.randomUUID().toString();

                    }
                    // Both ids are put on every event, even as "" if no start event has set them.
                    jsonObject.put("sdk_login_track_id",sdk_login_track_id);
                    jsonObject.put("sdk_order_track_id",sdk_order_track_id);

                } catch (Exception e) {
                    //不妨碍上传,不做任何举措
                }
                // Runs even if adding the track ids failed, since that exception is swallowed
                // above.
                biLogger.reportJsonString(eventId, jsonObject.toString());
            }
        }).start();

    }




}
