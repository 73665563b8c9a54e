/*
 * Static helpers: one maps a login type to the BI category guest, mobile or sns, the others build
 * and read the string extras map that the login SDKs get.
 */
package com.alritra.alonesdk.internal.login;

import android.text.TextUtils;

import java.util.HashMap;

/**
 * The extras the login SDKs read ("mobile", "sms", "pwd", "auto") and the login category of a
 * login type for the BI events.
 */
public class LoginUtil {

    public static String getSdkLoginType(String loginType) {
        // Null or empty types give "" instead of any category.
        if (TextUtils.isEmpty(loginType)) {
            return "";
        }
        if ("tyGuest".equals(loginType)) {
            return "guest";
        }
        // Any type that starts with "mobile" counts as mobile; every other non-empty type except
        // "tyGuest" falls through to sns.
        if ("tyAccount".equals(loginType) || loginType.startsWith("mobile")) {
            return "mobile";
        }
        return "sns";
    }

    public static HashMap<String, String> genAutoExtra(boolean auto) {
        HashMap<String, String> extras = new HashMap<>();
        extras.put("auto", String.valueOf(auto));
        return extras;
    }

    public static HashMap<String, String> genSmsExtra(String phone, String code, boolean auto) {
        HashMap<String, String> extras = genAutoExtra(auto);
        extras.put("mobile", phone);
        extras.put("sms", code);
        return extras;
    }

    public static HashMap<String, String> genPwdExtra(String phone, String pwd, boolean auto) {
        HashMap<String, String> extras = genAutoExtra(auto);
        extras.put("mobile", phone);
        extras.put("pwd", pwd);
        return extras;
    }

    public static boolean getExtraAuto(HashMap<String, String> extras) {
        // A null map, a missing key or any value other than "true" (case ignored) reads as false.
        return extras != null && Boolean.parseBoolean(extras.get("auto"));
    }
}
