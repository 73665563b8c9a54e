package com.alritra.alonesdk.login;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Who is logging in: the login type, the account kind the server knows (snsType) and the id
 * within it, plus the extras and ids passed on to the token request.
 */
public class IdentityInfo implements Serializable {
    public String type;
    public String snsType;
    public String indentity;
    public HashMap<String, String> extras;
    public HashMap<String, String> ids;

    @Override
    public String toString() {
        return "IdentityInfo{type=" + type + ", snsType=" + snsType + ", indentity=" + indentity
                + ", extras=" + extras + ", ids=" + ids + "}";
    }
}
