package com.alritra.alonesdk.login;

/**
 * What an SMS code is for. The server receives the ordinal, so keep the order.
 */
public enum SmsCodeType {
    LOGIN, REGIST, PWD_RESET, BIND
}
