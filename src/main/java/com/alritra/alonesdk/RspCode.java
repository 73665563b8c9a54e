/*
 * Integer result codes, each distinct, running from 0 to 45, mostly grouped as success and failure
 * pairs for one operation.
 */
package com.alritra.alonesdk;

public interface RspCode {
	int SUCCESS = 0;
	int FAILED = 1;
	int CANCEL = 2;
	int GET_IDENTITY_OK = 3;
	int GET_IDENTITY_FAILED = 4;
	int CHECK_IDENTITY_OK = 5;
	int CHECK_IDENTITY_FAILED = 6;
	int REGIST_OK = 7;
	int REGIST_FAILED = 8;
	int GET_SMS_OK = 9;
	int GET_SMS_FAILED = 10;
	int GET_DATA_OK = 11;
	int GET_DATA_FAILED = 12;
	int REMOVE_DATA_OK = 13;
	int REMOVE_DATA_FAILED = 14;
	int SWITCH_OK = 15;
	int SWITCH_FAILED = 16;
	int BIND_SNS_OK = 17;
	int BIND_SNS_FAILED = 18;
	int RESET_PWD_OK = 19;
	int RESET_PWD_FAILED = 20;
	int GET_SNS_USERINFO_OK = 21;
	int GET_SNS_USERINFO_FAILED = 22;
	int PAY_SUCCESS = 23;
	int PAY_FAILED = 24;
	int PAY_CANCEL = 25;
	int CONSUME_SUCCESS = 26;
	int CONSUME_FAILED = 27;
	int PUSH_MSG_RECEIVED = 28;
	/**
	 * The pairs don't share one order: here FAILED is 29 and OK is 30, while GET_IDENTITY_OK is 3
	 * and its FAILED is 4, so success can't be read from a code's parity or its place in a pair.
	 */
	int SET_AVATAR_FAILED = 29;
	int SET_AVATAR_OK = 30;
	int SHATE_OK = 31;
	int SHATE_FAILED = 32;
	int SET_USER_INFO_FAILED = 33;
	int SET_USER_INFO_OK = 34;
	int TOKEN_SURVEY_ERROR = 35;
	int ORDER_SURVEY_ERROR = 36;
	int TOKEN_EXPIRED_ERROR = 37;
	int GET_USERID_LIST_BY_TOKEN_FAILED = 38;
	int GET_USERID_LIST_BY_TOKEN_SUCCESS = 39;
	int REBIND_PHONE_FAILED = 40;
	int REBIND_PHONE_SUCCESS = 41;
	int REFRESH_NAME_FAILED = 42;
	int REFRESH_NAME_SUCCESS = 43;
	int ORDER_CHECK_IS_CAN_PUECHASED_ERROR = 44;
	int ORDER_LIMIT_ERROR = 45;
}
