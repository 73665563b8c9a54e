/*
 * Event codes for SDK logging, each a string constant grouped by flow: initialization, identity
 * and login, third-party login and token, payment, push, and the later channel login, account and
 * payment steps. The channel steps from 5100 up are mostly defined as start, success and fail
 * triples, and no two constants share a value, so each logged code maps back to one event.
 */
package com.alritra.alonesdk.internal.log;

/**
 * Interface fields are implicitly public, static and final, so these are compile-time constants
 * inlined into callers; changing a value requires rebuilding every class that reads it.
 */
public interface LogEvents {
    /**
     * Codes are strings of decimal digits, so sorting them as strings can differ from numeric
     * order: "5" sorts after "100" though it is smaller.
     */
    String SDK_INITED = "1";
    String SDK_PRE_LOGIN_VIEW = "2";
    String SDK_LOGIN_BEGIN = "3";

    /**
     * This init code sits at 5000, apart from its neighbours 5 to 7 and just below the 5100
     * channel range.
     */
    String SDK_INIT_VERSION = "5000";
    String SDK_INIT_PHONE = "5";
    String SDK_INIT_THIRD = "6";
    String SDK_INIT_SDKWRAPPER = "7";

    /**
     * 支付相关
     */
    String SDK_PAY_BEGIN = "100";
    /**
     * The payment group runs consecutively from the begin code at 100 up to 109.
     */
    String SDK_PAY_CHARGE = "101";
    String SDK_PAY_CONSUME_LIST = "102";
    String SDK_PAY_AUTO = "103";
    String SDK_PAY_LIST = "104";
    String SDK_PAY_LIST_CLICK = "105";
    String SDK_PAY_LIST_AGAIN = "106";
    String SDK_PAY_QUERY_SUCCESS = "107";
    String SDK_PAY_FAILED = "108";
    String SDK_PAY_FINISH = "109";

    /**
     * 身份认证查询用户ID请求
     **/
    String SDK_GET_IDENTITY_START = "10";
    /**
     * Identity lookup uses 10 to 12 and login 13 to 15, each as start, success, error; they come
     * after payment in the source but are lower in value.
     */
    String SDK_GET_IDENTITY_SUCCESS = "11";
    String SDK_GET_IDENTITY_ERROR = "12";
    String SDK_LOGIN_START = "13";
    String SDK_LOGIN_SUCCESS = "14";
    String SDK_LOGIN_ERROR = "15";
    /**
     * 第三方json服务器返回用户数据
     **/
    String SDK_THIRD_LOGIN_SUCCESS = "16";
    /**
     * Third-party login and token requests each report only success and error here, with no start
     * code.
     */
    String SDK_THIRD_LOGIN_ERROR = "17";

    /**
     * 第三方请求混服token相关
     **/
    String SDK_THIRD_GET_TOKEN_SUCCESS = "18";
    String SDK_THIRD_GET_TOKEN_ERROR = "19";

    /**
     * Logout is one event with no success or error counterpart.
     */
    String SDK_THIRD_LOGOUT = "20";

    /**
     * 推送相关
     **/
    String SDK_PUSH_RECEIVE = "600";
    /**
     * Push events take the 600 range, one code per action on a received push plus one for the push
     * token.
     */
    String SDK_PUSH_DEL = "601";
    String SDK_PUSH_CLICK = "602";
    String SDK_PUSH_ENTER = "603";
    String SDK_PUSH_TOKEN = "604";

    /**
     * Unlike all the other constants, these three use their own names as values, so they log as
     * text rather than a number.
     */
    String hall_instant_push_receive = "hall_instant_push_receive";
    String hall_instant_push_del = "hall_instant_push_del";
    String hall_instant_push_click = "hall_instant_push_click";

    /**
     * AloneSdk
     */
    // 渠道登录开始
    String SDK_C_LOGIN_START = "5100";

    // 渠道登录成功
    String SDK_C_LOGIN_SUCC = "5113";

    // 渠道登录失败
    String SDK_C_LOGIN_FAIL = "5114";

    // 三方登录开始
    String SDK_C_CHANNEL_LOGIN_START = "5101";

    // 三方登录成功
    String SDK_C_CHANNEL_LOGIN_SUCC = "5102";
    // 三方登录失败
    String SDK_C_CHANNEL_LOGIN_FAIL = "5103";

    // 发送验证码开始
    String SDK_C_SEND_INDENTIFY_CODE_START = "5104";
    // 接收到验证码成功
    String SDK_C_RECIVE_INDENTIFY_CODE_SUCC = "5105";

    // 接收到验证码失败
    String SDK_C_RECIVE_INDENTIFY_CODE_FAIL = "5106";

    // 开始请求token
    String SDK_C_REQUEST_TOKEN_START = "5107";
    // 接收saic返回的token数据成功
    String SDK_C_RECIVE_TOKEN_SUCC = "5108";

    // 接收saic返回的token数据失败
    String SDK_C_RECIVE_TOKEN_FAIL = "5109";

    // saic服务器登录开始
    String SDK_C_SDK_LOGIN_START = "5110";
    // saic接收登录成功
    String SDK_C_SDK_LOGIN_SUCC = "5111";
    // saic接收登录失败
    String SDK_C_SDK_LOGIN_FAIL = "5112";

    // 获取uesrInfo开始
    String SDK_C_CHECK_SNSINFO_START = "5115";
    // 获取uesrInfo成功
    String SDK_C_RECIVE_SNSINFO_SUCC = "5116";
    // 获取uesrInfo失败
    String SDK_C_RECIVE_SNSINFO_FAIL = "5117";

    // 请求绑定渠道开始
    String SDK_C_BIND_CHANNEL_START = "5118";
    // 绑定渠道成功
    String SDK_C_BIND_CHANNEL_SUCC = "5119";
    // 绑定渠道失败
    String SDK_C_BIND_CHANNEL_FAIL = "5120";

    // 注销
    String SDK_C_LOGOUT = "5121";
    // 获取渠道信息开始
    String SDK_C_GET_CHANNEL_INFO_START = "5122";
    // 获取渠道信息成功
    String SDK_C_GET_CHANNEL_INFO_SUCC = "5123";
    // 获取渠道信息失败
    String SDK_C_GET_CHANNEL_INFO_FAIL = "5124";

    // 绑定开始
    String SDK_C_BIND_START = "5125";
    // 绑定成功
    String SDK_C_BIND_SUCC = "5126";
    // 绑定失败
    String SDK_C_BIND_FAIL = "5127";

    // 重置密码开始
    String SDK_C_RESETPWD_START = "5128";
    // 重置密码成功
    String SDK_C_RESETPWD_SUCC = "5129";
    // 重置密码失败
    String SDK_C_RESETPWD_FAIL = "5130";

    // REBIND开始
    String SDK_C_REBIND_START = "5131";
    // REBIND成功
    String SDK_C_REBIND_SUCC = "5132";
    // REBIND失败
    String SDK_C_REBIND_FAIL = "5133";

    // 通过token获取登录的所有账号列表开始
    String SDK_C_GETUSERLISTBYTOKEN_START = "5134";
    // 通过token获取登录的所有账号列表成功
    String SDK_C_GETUSERLISTBYTOKEN_SUCC = "5135";
    // 通过token获取登录的所有账号列表失败
    String SDK_C_GETUSERLISTBYTOKEN_FAIL = "5136";

    // 请求支付
    String SDK_C_PAY_START = "5200";
    // 支付成功
    String SDK_C_PAY_SUCC = "5201";
    // 支付失败
    String SDK_C_PAY_FAIL = "5202";

    // 请求sdkserver下单开始
    String SDK_C_REQUEST_SDKSERVER_ORDER_START = "5206";
    // 请求sdkserver下单REQUEST_SDKSERVER_ORDER_SUCC
    String SDK_C_REQUEST_SDKSERVER_ORDER_SUCC = "5207";
    // 请求sdkserver下单REQUEST_SDKSERVER_ORDER_FAIL
    String SDK_C_REQUEST_SDKSERVER_ORDER_FAIL = "5208";

    // 请求渠道支付开始
    String SDK_C_REQUEST_CHANNEL_PAY_START = "5212";
    // 请求渠道支付成功
    String SDK_C_REQUEST_CHANNEL_PAY_SUCC = "5213";
    // 请求渠道支付失败
    String SDK_C_REQUEST_CHANNEL_PAY_FAIL = "5214";

    // 发送一次钻石发送一次消耗开始
    String SDK_C_REQUEST_DIAMOND_CONSUME_START = "5250";
    // 发送一次钻石发送一次消耗成功
    String SDK_C_REQUEST_DIAMOND_CONSUME_SUCC = "5251";
    // 发送一次钻石发送一次消耗失败
    String SDK_C_REQUEST_DIAMOND_CONSUME_FAIL = "5252";

    // 通知支付取消开始
    String SDK_C_NOTICE_PAY_CANCEL_START = "5253";
    // 通知支付取消成功
    String SDK_C_NOTICE_PAY_CANCEL_SUCC = "5254";
    // 通知支付取消失败
    String SDK_C_NOTICE_PAY_CANCEL_FAIL = "5255";

    // 主动查询支付结果开始
    String SDK_C_QUERY_PAY_STATUS_START = "5256";
    // 主动查询支付结果成功
    String SDK_C_QUERY_PAY_STATUS_SUCC = "5257";
    // 主动查询支付结果失败
    String SDK_C_QUERY_PAY_STATUS_FAIL = "5258";

}
