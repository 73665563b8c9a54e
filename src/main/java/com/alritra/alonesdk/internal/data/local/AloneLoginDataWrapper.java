/*
 * Copies one AloneLoginData row field by field into a plain object, so the values can be read
 * after the store is closed and serialized to JSON, where the type goes out under the key
 * "loginType".
 */
package com.alritra.alonesdk.internal.data.local;

import com.google.gson.annotations.SerializedName;

/**
 * A stored account copied out of the store; the game gets these as JSON.
 */
public class AloneLoginDataWrapper {
    /**
     * Shared placeholder with every field unset; calling read on it would change it for every
     * holder of EMPTY.
     */
    public static final AloneLoginDataWrapper EMPTY = new AloneLoginDataWrapper();

    private String userId;
    private String name;
    private String token;
    @SerializedName("loginType")
    private String type;
    private boolean auto;
    private String phone;
    private String snsInfo;
    private String pkName;

    public void read(AloneLoginData data) {
        userId = data.getId();
        name = data.getName();
        token = data.getToken();
        type = data.getType();
        auto = data.isAuto();
        phone = data.getPhone();
        snsInfo = data.getSnsInfo();
        pkName = data.getPkName();
    }

    public String getToken() {
        return token;
    }

    public String getType() {
        return type;
    }

    public boolean isAuto() {
        return auto;
    }

    public String getPhone() {
        // Only the phone is normalised: an account without a phone gives "" here, while the other
        // getters can return null.
        return phone == null ? "" : phone;
    }

    public String getSnsInfo() {
        return snsInfo;
    }

    public String getPkName() {
        return pkName;
    }
}
