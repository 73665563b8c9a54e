/*
 * Handles messages for SurveyAPIWrap. A push on the one accepted topic is cached through the API
 * wrapper, reported, and forwarded to the game's change listener, while a lost connection clears
 * the cache. getMsgReportData turns the payload into report fields and sends its own receive event
 * before the notify events. The handler keeps no state besides the wrapper it was created with.
 */
package com.alritra.survey;

import android.text.TextUtils;

import com.alritra.survey.message.MessagingManager;
import com.alritra.survey.net.LogNetMsgCenter;
import com.alritra.survey.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SurveyMsgHandler implements MessagingManager.MsgHandler {

    private static final String TAG = "SurveyMsgHandler";
    /**
     * The wrapper that registered this handler in initTcpMsg; all cache reads and writes go
     * through it.
     */
    private final SurveyAPIWrap mApi;

    public SurveyMsgHandler(SurveyAPIWrap sdkApi) {
        mApi = sdkApi;
    }

    @Override
    public void onMsgArrive(String topicName, String payload) {
        // Messages on any other topic are dropped without caching or reporting.
        if (!"anti-addiction://modulus/push".equals(topicName)) {
            return;
        }
        LogUtils.d(TAG + ", onMsgArrive, topicName:" + topicName + ", payload:" +
                payload);
        // Parsing happens before caching, but a malformed payload is still stored and forwarded,
        // only with fewer report fields.
        Map<String, String> params = getMsgReportData(payload);

        // Stored raw even when empty or unparsable; an empty value makes getSurveyInfo return
        // empty and request a refresh.
        mApi.setSurveyInfo(payload);

        // 触发进游戏时的onSurveyInfoChange开始
        LogNetMsgCenter.getIns().reportLog("sdk_c_notice_user_status_change_to_gameclient_start", params);

        SdkCallback.SurveyInfoChanged callback = mApi.getSurveyInfoChanged();
        // With no listener set, the payload is still cached, so a later getSurveyInfo can return
        // it.
        if (callback != null) {
            callback.onSuccess(payload);

            // 触发进游戏时的onSurveyInfoChange成功
            LogNetMsgCenter.getIns().reportLog("sdk_c_notice_user_status_change_to_gameclient_succ", params);
        } else {
            LogUtils.e(TAG + ", onMsgArrive: SurveyInfoChanged callback =null!");

            // 触发进游戏时的onSurveyInfoChange失败
            params.put("sdk_err_code", Constant.SURVEY_INFO_NOTIFY_FAIL);
            params.put("sdk_err_msg", "SurveyInfoChanged callback =null!");
            LogNetMsgCenter.getIns().reportLog("sdk_c_notice_user_status_change_to_gameclient_fail", params);
        }
    }

    @Override
    public void onConnectionLost() {
        LogUtils.d(TAG + ", onConnectionLost");
        // Clears both the text and the refresh timestamp, so status from the dropped connection is
        // not returned and the next read requests a refresh.
        mApi.clearSurveyCache();
    }

    /**
     * Copies each present field under an sdk_ key, some renamed: is_limited becomes
     * sdk_is_limited_login and allow_charge becomes sdk_is_limited_pay. A missing field maps to an
     * empty string, and an empty payload yields an empty map.
     */
    private Map<String, String> getMsgReportData(String result) {
        Map<String, String> params = new HashMap<>();

        // One try covers all fields. A value of the wrong type, such as text in online_time, stops
        // the filling at that key, keeps the keys already added and skips the receive report.
        try {
            if (!TextUtils.isEmpty(result)) {
                JSONObject resultObj = new JSONObject(result);
                if (resultObj.has("verified")) {
                    params.put("sdk_verified", String.valueOf(resultObj.getBoolean("verified")));
                } else {
                    params.put("sdk_verified", "");
                }
                if (resultObj.has("is_adult")) {
                    params.put("sdk_is_adult", String.valueOf(resultObj.getBoolean("is_adult")));
                } else {
                    params.put("sdk_is_adult", "");
                }
                if (resultObj.has("is_holiday")) {
                    params.put("sdk_is_holiday", String.valueOf(resultObj.getBoolean("is_holiday")));
                } else {
                    params.put("sdk_is_holiday", "");
                }
                if (resultObj.has("online_time")) {
                    params.put("sdk_online_time", String.valueOf(resultObj.getLong("online_time")));
                } else {
                    params.put("sdk_online_time", "");
                }
                if (resultObj.has("is_limited")) {
                    params.put("sdk_is_limited_login", String.valueOf(resultObj.getBoolean("is_limited")));
                } else {
                    params.put("sdk_is_limited_login", "");
                }
                if (resultObj.has("limit_time")) {
                    params.put("sdk_limit_time", String.valueOf(resultObj.getLong("limit_time")));
                } else {
                    params.put("sdk_limit_time", "");
                }
                if (resultObj.has("remaining_time")) {
                    params.put("sdk_remaining_time", String.valueOf(resultObj.getLong("remaining_time")));
                } else {
                    params.put("sdk_remaining_time", "");
                }
                if (resultObj.has("allow_charge")) {
                    params.put("sdk_is_limited_pay", String.valueOf(resultObj.getBoolean("allow_charge")));
                } else {
                    params.put("sdk_is_limited_pay", "");
                }
                if (resultObj.has("month_amount")) {
                    params.put("sdk_month_cumulative_amount", String.valueOf(resultObj.getLong("month_amount")));
                } else {
                    params.put("sdk_month_cumulative_amount", "");
                }
                if (resultObj.has("day_amount")) {
                    params.put("sdk_day_cumulative_amount", String.valueOf(resultObj.getLong("day_amount")));
                } else {
                    params.put("sdk_day_cumulative_amount", "");
                }

                if (resultObj.has("month_pay_limit")) {
                    params.put("sdk_month_limit_amount", String.valueOf(resultObj.getLong("month_pay_limit")));
                } else {
                    params.put("sdk_month_limit_amount", "");
                }
                if (resultObj.has("pay_limit")) {
                    params.put("sdk_limit_amount", String.valueOf(resultObj.getLong("pay_limit")));
                } else {
                    params.put("sdk_limit_amount", "");
                }
                if (resultObj.has("remaining_charge")) {
                    params.put("sdk_remaining_amount", String.valueOf(resultObj.getLong("remaining_charge")));
                } else {
                    params.put("sdk_remaining_amount", "");
                }
                if (resultObj.has("login_limited_code")) {
                    params.put("sdk_login_limited_code", String.valueOf(resultObj.getInt("login_limited_code")));
                } else {
                    params.put("sdk_login_limited_code", "");
                }
                if (resultObj.has("charge_limited_code")) {
                    params.put("sdk_charge_limited_code", String.valueOf(resultObj.getInt("charge_limited_code")));
                } else {
                    params.put("sdk_charge_limited_code", "");
                }
                if (resultObj.has("channel_limit")) {
                    params.put("sdk_channel_limit", String.valueOf(resultObj.getBoolean("channel_limit")));
                } else {
                    params.put("sdk_channel_limit", "");
                }
                // Sent only when every field was read. The caller reuses the same map for the
                // notify events.
                LogNetMsgCenter.getIns().reportLog("sdk_c_receive_user_status_change", params);
            }
        } catch (Exception e) {
            LogUtils.e(TAG + ", getMsgReportData, exception:" + e.getMessage());
        }
        return params;
    }
}
