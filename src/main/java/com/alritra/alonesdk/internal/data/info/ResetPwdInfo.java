package com.alritra.alonesdk.internal.data.info;

/**
 * Answer of a password reset: the new login token.
 */
public class ResetPwdInfo {
    public String token;
}
