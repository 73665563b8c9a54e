package com.alritra.alonesdk.internal.data.local.legacy;

import io.realm.RealmObject;

/**
 * An account of the older shared store, only read.
 */
public class LocalLoginData extends RealmObject {
    private String id;
    private String token;
    private String type;
    private long time;

    public String getId() {
        return id;
    }

    public String getToken() {
        return token;
    }

    public String getType() {
        return type;
    }
}
