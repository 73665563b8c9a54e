/*
 * Shared constants for the survey SDK: field key names, names grouped under sp, topic URIs, string
 * error codes, server endpoints, timing values, and identifiers prefixed sdk_c_ that name start,
 * succ and fail stages. The class holds only static final values and no behaviour, so a changed
 * value affects every reader of it.
 */
package com.alritra.survey;

import java.util.concurrent.TimeUnit;

public class Constant {
    /**
     * These are plain key names without the sdk_ prefix; the sdk_ group further down does not
     * mirror them one for one.
     */
    public final static String CHANNEL_LIMIT = "channel_limit";
    public final static String IS_LIMITED = "is_limited";
    public final static String LIMIT_TIME = "limit_time";
    public final static String IS_HOLIDAY = "is_holiday";
    public final static String REMAINING_TIME = "remaining_time";
    public final static String PAY_LIMIT = "pay_limit";
    public final static String DAY_AMOUNT = "day_amount";
    public final static String CHARGE_LIMITED_CODE = "charge_limited_code";
    public final static String REMAINING_CHARGE = "remaining_charge";
    public final static String LOGIN_LIMITED_CODE = "login_limited_code";
    public final static String VERIFIED = "verified";
    public final static String IS_ADULT = "is_adult";
    public final static String ALLOW_CHARGE = "allow_charge";
    public final static String ONLINE_TIME = "online_time";
    public final static String MONTH_AMOUNT = "month_amount";
    public final static String MONTH_PAY_LIMIT = "month_pay_limit";

    // sp
    public final static String CONFIG_LAST_FETCH_TIME_SP = "CONFIG_LAST_FETCH_TIME";
    /**
     * TimeUnit converts 60 seconds to milliseconds, giving 60000.
     */
    public final static long ZEUS_SEND_TIMEOUT = TimeUnit.SECONDS.toMillis(60);
    /**
     * The value is expressed in seconds: 12 hours is 43200 seconds.
     */
    public final static long DEFAULT_MINIMUM_FETCH_INTERVAL_IN_SECOUNDS = TimeUnit.HOURS.toSeconds(12);

    public final static String TOPIC_SURVEY_INFO = "anti-addiction://modulus/refresh";
    public final static String TOPIC_PUSH = "remoteconfig://modulus/push";
    public final static String TOPIC_SURVEY_INFO_PUSH = "anti-addiction://modulus/push";


    /**
     * The codes are strings, not ints, and they are not listed in numeric order:
     * SURVEY_INFO_NOTIFY_FAIL is 6005, placed between 6006 and 6007. There is no 6001 or 6004.
     */
    public final static String INIT_FAIL = "6000";
    public final static String SURVEY_FAIL = "6002";
    public final static String SURVEY_CALLBACK_FAIL = "6003";
    public final static String RE_SURVEY_FAIL = "6006";
    public final static String SURVEY_INFO_NOTIFY_FAIL = "6005";
    public final static String RE_SURVEY_CALLBACK_FAIL = "6007";
    public final static String GET_SURVEY_INFO_CALLBACK_FAIL = "6008";


    // 服务器地址配置
    public final static String HTTP_BASE_URL = "https://api.survey.example/"; //正式服用
    public final static String SERVER_HOST = "tcp://tcp.survey.example:3563"; //正式服用

    // 以下是设计实名sp文件
    public final static String SURVEY_USER_INFO_SP = "SURVEY_USER_INFO";
    /**
     * Most of these are a field key above with an sdk_ prefix, but several differ. For example,
     * PAY_LIMIT is pay_limit while SDK_LIMIT_AMOUNT is sdk_limit_amount, and DAY_AMOUNT is
     * day_amount while SDK_DAY_CUMULATIVE_AMOUNT is sdk_day_cumulative_amount. Neither set should
     * be derived from the other.
     */
    public final static String SDK_REMAINING_TIME = "sdk_remaining_time";
    public final static String SDK_REMAINING_AMOUNT = "sdk_remaining_amount";
    public final static String SDK_IS_LIMITED_PAY = "sdk_is_limited_pay";
    public final static String SDK_DAY_CUMULATIVE_AMOUNT = "sdk_day_cumulative_amount";
    public final static String SDK_MONTH_CUMULATIVE_AMOUNT = "sdk_month_cumulative_amount";
    public final static String SDK_IS_LIMITED_LOGIN = "sdk_is_limited_login";
    public final static String SDK_VERIFIED = "sdk_verified";
    public final static String SDK_IS_ADULT = "sdk_is_adult";
    public final static String SDK_ONLINE_TIME = "sdk_online_time";
    public final static String SDK_IS_HOLIDAY = "sdk_is_holiday";
    public final static String SDK_LIMIT_TIME = "sdk_limit_time";
    public final static String SDK_LIMIT_AMOUNT = "sdk_limit_amount";
    public final static String SDK_CHANNEL_LIMIT = "sdk_channel_limit";
    public final static String SDK_CHARGE_LIMITED_CODE = "sdk_charge_limited_code";
    public final static String SDK_LOGIN_LIMITED_CODE = "sdk_login_limited_code";
    public final static String SDK_MONTH_LIMIT_AMOUNT = "sdk_month_limit_amount";


    // 以下是关于sdk中配置的key
    public final static String SDK_ERR_MSG = "sdk_err_msg";
    /**
     * SDK_ERR_MSG and SDK_ERR_CODE are key names, not values, and are paired with the numeric ids
     * below.
     */
    public final static String SDK_ERR_CODE = "sdk_err_code";
    /**
     * Both numeric ids are int, while the codes further up are String. SDK_INIT_FAIL_ID is 6002,
     * the same digits as the string SURVEY_FAIL, so a comparison must use the matching type.
     */
    public static final int SDK_VERFIY_FROM_GAMECLIENT_START_ID = 6109;
    public static final int SDK_INIT_FAIL_ID = 6002;
    /**
     * Every stage identifier is the text sdk_c_ followed by the stage name in lower case.
     */
    public final static String SDK_INIT_START_ID = "sdk_c_init_start";
    public final static String SDK_INIT_SUCC_ID = "sdk_c_init_succ";
    public final static String SDK_CONNECT_TCP_START_ID = "sdk_c_connect_tcp_start";
    public final static String SDK_CONNECT_TCP_SUCC_ID = "sdk_c_connect_tcp_succ";
    public final static String SDK_RECEIVE_USER_STATUS_CHANGE_ID = "sdk_c_receive_user_status_change";
    public final static String SDK_RECEIVE_USER_LOGIN_STATUS_CHANGE_ID = "sdk_c_receive_user_login_status_change";

    public final static String SDK_VERFIY_FROM_GAMECLIENT_FAIL_ID = "sdk_c_verify_from_gameclient_fail";
    public final static String SDK_VERFIY_FROM_GAMECLIENT_SUCC_ID = "sdk_c_verify_from_gameclient_succ";
    public final static String SDK_CHECK_VERIFIED_STATUS_FROM_GAMECLIENT_START_ID = "sdk_c_check_verified_status_from_gameclient_start";
    public final static String SDK_CHECK_VERIFIED_STATUS_FROM_GAMECLIENT_FAIL_ID = "sdk_c_check_verified_status_from_gameclient_fail";
    public final static String SDK_CHECK_VERIFIED_STATUS_FROM_GAMECLIENT_SUCC_ID = "sdk_c_check_verified_status_from_gameclient_succ";
    public final static String SDK_NOTICE_USER_STATUS_CHANGE_TO_GAMECLIENT_START_ID = "sdk_c_notice_user_status_change_to_gameclient_start";
    public final static String SDK_NOTICE_USER_STATUS_CHANGE_TO_GAMECLIENT_FAIL_ID = "sdk_c_notice_user_status_change_to_gameclient_fail";
    public final static String SDK_NOTICE_USER_STATUS_CHANGE_TO_GAMECLIENT_SUCC_ID = "sdk_c_notice_user_status_change_to_gameclient_succ";
    public final static String SDK_VERFIY_CHANGED_FROM_GAMECLIENT_START_ID = "sdk_c_verify_changed_from_gameclient_start";
    public final static String SDK_VERFIY_CHANGED_FROM_GAMECLIENT_FAIL_ID = "sdk_c_verify_changed_from_gameclient_fail";
    public final static String SDK_VERFIY_CHANGED_FROM_GAMECLIENT_SUCC_ID = "sdk_c_verify_changed_from_gameclient_succ";
    public final static String SDK_VERFIY_CHANGED_START_ID = "sdk_c_verify_changed_start";
    public final static String SDK_VERFIY_CHANGED_SUCC_ID = "sdk_c_verify_changed_succ";
    public final static String SDK_VERFIY_CHANGED_FAIL_ID = "sdk_c_verify_changed_fail";
    /**
     * The value ends in _and_retry, which the constant name does not show, so search by value when
     * tracing it.
     */
    public final static String SDK_CONNECT_TCP_FAIL_ID = "sdk_c_connect_tcp_fail_and_retry";
    public final static String SDK_VERFIY_START_ID = "sdk_c_verify_start";
    public final static String SDK_VERFIY_SUCC_ID = "sdk_c_verify_succ";
    public final static String SDK_VERFIY_FAIL_ID = "sdk_c_verify_fail";

}
