/*
 * Turns server JSON text into a typed Result holding a code, an info message and a payload. Every
 * parser goes through parseBase. parseBase reads code and info from the "result" object, lets a
 * nonzero "err_code" override the code, and hands that object to a ParseListener to fill data. A
 * top-level "error" object then overrides code and info and clears data. parseLoginInfo and
 * parseOrderInfo are listeners that keep raw JSON pieces next to the objects Gson builds.
 */
package com.alritra.alonesdk.internal.data.server;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.alritra.alonesdk.internal.data.info.LoginInfo;
import com.alritra.alonesdk.internal.data.info.OrderInfo;
import com.alritra.gamesdk.util.SDKLog;

import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通用类，解析服务端返回结果
 */
public class Result<T> {

    /**
     * A single shared Gson instance is passed to every listener.
     */
    private static final Gson gson = new Gson();
    private int code;
    private String info;
    private T data;

    private Result() {
    }

    public String getInfo() {
        return info;
    }

    public int getCode() {
        return code;
    }

    /**
     * Zero means success. The parsers here set failure codes 10000, 10001 and 10002, and the
     * server supplies any others.
     */
    public boolean isOk() {
        return code == 0;
    }

    public T getData() {
        return data;
    }

    @Override
    public String toString() {
        return "Result{" +
                "code=" + code +
                ", info='" + info + '\'' +
                ", data=" + (data == null ? "null" : data.toString()) +
                '}';
    }

    /**
     * Builds a result without parsing any JSON; data stays null.
     */
    public static Result<Void> fromVoid(int status, String err) {
        Result result = new Result<>();
        result.data = null;
        result.code = status;
        result.info = err;
        return result;
    }

    public static <T> Result<T> fromJson(String json, Class<T> cls) {
        return fromJson(json, (Type) cls);
    }

    /**
     * Gson maps the whole "result" object to the given type, so payload fields sit next to code
     * and info in that object. For Void.class, parseBase skips this listener and data stays null.
     */
    public static <T> Result<T> fromJson(String json, Type type) {

        return parseBase(json, type, new ParseListener<T>() {
            @Override
            public void parseBaseFinish(Result<T> result, JSONObject subJson, Type t, Gson gson) {
                result.data = gson.fromJson(subJson.toString(), t);
            }
        });

    }

    /**
     * Stores the full response text in originalJson and keeps "tcpsrv" as a raw JSONObject. A
     * failure while reading tcpsrv is logged and does not fail the parse.
     */
    public static Result<LoginInfo> parseLoginInfo(final String json) {


        return parseBase(json, LoginInfo.class, new ParseListener<LoginInfo>() {

            @Override
            public void parseBaseFinish(Result<LoginInfo> result, JSONObject subJson, Type type, Gson gson) {


                result.data = gson.fromJson(subJson.toString(), type);
                result.data.originalJson = json;

                if (subJson.has("tcpsrv")) {
                    try {
                        result.data.tcpsrv = subJson.getJSONObject("tcpsrv");
                    } catch (Exception e) {
                        SDKLog.e("parseLoginInfo error " + e);
                    }
                }

            }
        });


    }

    /**
     * The order comes from "result.chargeInfo", and its chargeData falls back to "result.payData".
     * Without chargeInfo, an empty OrderInfo carrying the raw text is used, so data is not null
     * whenever this listener runs.
     */
    public static Result<OrderInfo> parseOrderInfo(final String json) {

        return parseBase(json, OrderInfo.class, new ParseListener<OrderInfo>() {
            @Override
            public void parseBaseFinish(Result<OrderInfo> result, JSONObject subJson, Type type, Gson gson) {
                JSONObject chargeInfo = subJson.optJSONObject("chargeInfo");
                JSONObject payData = subJson.optJSONObject("payData");
                if (chargeInfo != null) {
                    result.data = gson.fromJson(chargeInfo.toString(), OrderInfo.class);
                    result.data.chargeData = chargeInfo.optJSONObject("chargeData");

                    // 没有 chargeData 时使用 payData
                    if (result.data.chargeData == null && payData != null) {
                        result.data.chargeData = payData;
                    }
                }

                if (result.data == null) {

                    result.data = new OrderInfo();
                    result.data.originalJson = json;
                }
            }
        });
    }

    /**
     * Every path returns a Result; empty or malformed JSON is reported through the code instead of
     * being thrown.
     */
    private static <T> Result<T> parseBase(String json, Type type, ParseListener<T> listener) {

        Result<T> result = new Result<>();

        if (TextUtils.isEmpty(json)) {
            setEmptyJsonResult(result);
            return result;
        }

        JSONObject jsonObject = null;
        JSONObject subJson = null;
        JSONObject errJson = null;

        try {
            jsonObject = new JSONObject(json);
            subJson = jsonObject.optJSONObject("result");
            if (subJson != null) {

                // If "result" is missing, code stays 0 and info stays null unless "error" is
                // present, so "{}" reads as success with no data.
                result.info = subJson.optString("info", "");
                result.code = subJson.optInt("code", 0);

                // 是否存在err_code
                if (subJson.has("err_code")) {
                    // err_code 存在且不为0的情况下
                    if (subJson.optInt("err_code", 0) != 0) {
                        // For example, {"code":0,"err_code":5} gives code 5, while an err_code of
                        // 0 leaves the code unchanged.
                        result.code = subJson.optInt("err_code", 0);
                    }
                }

                if (!type.equals(Void.class)) {
                    listener.parseBaseFinish(result, subJson, type, gson);
                }
            }

            // "error" is read after "result", so its info and code win, with the code defaulting
            // to 10000, and any parsed data is dropped.
            errJson = jsonObject.optJSONObject("error");
            if (errJson != null) {
                result.info = errJson.optString("info");
                result.code = errJson.optInt("code", 10000);
                result.data = null;
            }

            return result;

        } catch (JSONException | JsonParseException e) {
            // This also catches Gson failures thrown inside a listener, so a bad payload turns the
            // whole result into code 10002 with the raw text in info.
            setErrorJsonResult(result, json);
            return result;
        }

    }

    /**
     * Fills result.data from the "result" object; parseBase calls it only when the type is not
     * Void.
     */
    private interface ParseListener<T> {

        void parseBaseFinish(Result<T> result, JSONObject subJson, Type type, Gson gson);
    }

    private static <T> void setEmptyJsonResult(Result<T> result) {
        // 10001 marks empty input, set before any parsing is tried.
        result.code = 10001;
        result.info = "json = null";
        result.data = null;
    }

    private static <T> void setErrorJsonResult(Result<T> result, String json) {
        // 10002 marks input that could not be parsed, and the offending text is kept in info.
        result.code = 10002;
        result.info = "json error" + " : " + json;
        result.data = null;
    }


}
