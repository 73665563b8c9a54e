/*
 * Starts payments and consumes through the SDK and reports each result to the script via
 * NativeOut. pay and consume build a PayReq through getPayReq from the same eight arguments. They
 * differ in the SDK method called, the RspCode treated as success and the result names sent. Each
 * callback sends one JSON message with "cmd", "code", "responseData" and "responseMsg" through
 * resultCallBack.
 */
package com.alritra.mahjong.zyy;

import com.alritra.alonesdk.AloneSdk;
import com.alritra.alonesdk.Callback;
import com.alritra.alonesdk.Response;
import com.alritra.alonesdk.RspCode;
import com.alritra.alonesdk.pay.PayReq;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class NativePay {
    static final String TAG = "NativePay";
    private static NativePay instance;

    public static NativePay getInstance() {
        if (null == instance) {
            instance = new NativePay();
        }
        return instance;
    }

    /**
     * Each argument goes straight to its builder setter. The order id is the one value made here:
     * the current time in milliseconds as a decimal string, so requests built in the same
     * millisecond share one id.
     */
    private PayReq getPayReq(String price, String prodCount, String prodId, String productName, String userId, String gameId, String payType, HashMap<String, String> extras) {
        PayReq.Builder builder = PayReq.newBuilder();
        builder.withCpOrderId(String.valueOf(System.currentTimeMillis()));
        builder.withPrice(price);
        builder.withProdCount(prodCount);
        builder.withProdId(prodId);
        builder.withProductName(productName);
        builder.withUserId(userId);

        builder.withGameId(gameId);
        builder.withPayType(payType);

        builder.withExtras(extras);
        return builder.build();
    }

    /**
     * code is written as "code" (0 success, 1 failure). A null response.data leaves
     * "responseData" out, since org.json drops keys put with null.
     */
    private void resultCallBack(int code, Response<String> response, NativeOut.nativeOutProtocol nativeOutProtocol) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cmd", nativeOutProtocol);
            jsonObject.put("code", code);
            jsonObject.put("responseData", response.data);
            jsonObject.put("responseMsg", response.msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NativeOut.getInstance().onCallScriptFunction(jsonObject.toString());
    }

    /**
     * Returns once the request is handed to the SDK. The script learns the outcome from the
     * message sent in the callback, whose responseData is the response's data string.
     */
    public void pay(String price, String prodCount, String prodId, String productName, String userId, String gameId, String payType, HashMap<String, String> extras) {
        PayReq payReq = getPayReq(price, prodCount, prodId, productName, userId, gameId, payType, extras);
        AloneSdk.getAloneApi().pay(payReq, new Callback<String>() {
            @Override
            public void call(int errCode, Response<String> response) {
                // Success is errCode 0 with PAY_SUCCESS; every other outcome is
                // native_pay_failed.
                if (errCode == 0 && response.code == RspCode.PAY_SUCCESS) {
                    resultCallBack(0, response, NativeOut.nativeOutProtocol.native_pay_success);
                    return;
                } else {
                    resultCallBack(1, response, NativeOut.nativeOutProtocol.native_pay_failed);
                    return;
                }
            }
        });
    }

    /**
     * Takes the same arguments as pay and builds the same kind of request, but sends it through
     * the SDK's consume call and reports native_consume_success or native_consume_failed.
     */
    public void consume(String price, String prodCount, String prodId, String productName, String userId, String gameId, String payType, HashMap<String, String> extras) {
        PayReq payReq = getPayReq(price, prodCount, prodId, productName, userId, gameId, payType, extras);
        AloneSdk.getAloneApi().consume(payReq, new Callback<String>() {
            @Override
            public void call(int errCode, Response<String> response) {
                // Consume checks CONSUME_SUCCESS, not the PAY_SUCCESS used by pay.
                if (errCode == 0 && response.code == RspCode.CONSUME_SUCCESS) {
                    resultCallBack(0, response, NativeOut.nativeOutProtocol.native_consume_success);
                    return;
                } else {
                    resultCallBack(1, response, NativeOut.nativeOutProtocol.native_consume_failed);
                    return;
                }
            }
        });
    }
}
