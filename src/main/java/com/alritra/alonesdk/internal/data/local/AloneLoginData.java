/*
 * Realm model of a stored login that holds its token, type, auto flag, contact and profile fields.
 * Realm persists each field declared here.
 */
package com.alritra.alonesdk.internal.data.local;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * One stored account, keyed by its user id; time is when it last logged in.
 */
public class AloneLoginData extends RealmObject {
    /**
     * Realm keeps primary keys unique, so there is at most one row per user id.
     */
    @PrimaryKey
    private String id;
    /**
     * Realm reads and writes these fields through the generated accessors on managed objects, so
     * code should use the getters and setters, not the fields.
     */
    private String token;
    private String type;
    private boolean auto;
    private String phone;
    private String snsInfo;
    private String pkName;
    private String pwd;
    private String name;
    /**
     * Milliseconds or seconds are not shown; it is only set here, never read.
     */
    private long time;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isAuto() {
        return auto;
    }

    public void setAuto(boolean auto) {
        this.auto = auto;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getSnsInfo() {
        return snsInfo;
    }

    public void setSnsInfo(String snsInfo) {
        this.snsInfo = snsInfo;
    }

    public String getPkName() {
        return pkName;
    }

    public void setPkName(String pkName) {
        this.pkName = pkName;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
