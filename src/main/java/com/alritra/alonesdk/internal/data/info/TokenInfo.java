package com.alritra.alonesdk.internal.data.info;

import java.io.Serializable;

/**
 * A login token from the server (key "token"), with the login type and auto flag set by the
 * client.
 */
public class TokenInfo implements Serializable {
    public String token;
    public String type;
    public boolean auto;

    public TokenInfo() {
    }

    public TokenInfo(String token, String type, boolean auto) {
        this.token = token;
        this.type = type;
        this.auto = auto;
    }

    @Override
    public String toString() {
        return "TokenInfo{token='" + token + "', type='" + type + "', auto=" + auto + "}";
    }
}
