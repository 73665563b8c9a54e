package com.alritra.alonesdk.internal.data.local.legacy;

/**
 * An account of the older shared store copied out of it.
 */
public class SharedLoginDataWrapper {
    public static final SharedLoginDataWrapper EMPTY = new SharedLoginDataWrapper();

    private String userId;
    private String token;
    private String loginType;

    public void read(LocalLoginData data) {
        userId = data.getId();
        token = data.getToken();
        loginType = data.getType();
    }
}
