/*
 * Carries a login result as public fields, mostly strings, with the raw response text in
 * originalJson and a list of ServerUserInfo entries. It can be passed through Java serialization.
 */
package com.alritra.alonesdk.internal.data.info;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

import org.json.JSONObject;

public class LoginInfo implements Serializable {
    public String userName;
    public String changePwdCount;
    public String userEmail;
    public String connectTimeOut;
    public String mobile;
    public String log_report;
    public String userId;
    public String exception_report;
    public String userType;
    public String token;
    public String authorCode;
    public String heartBeat;
    public String appId;
    public String userPwd;
    public String isCreate;
    public String snsId;
    public String snsName;
    /**
     * Gson reads and writes this field under the JSON key "purl", not "avatar".
     */
    @SerializedName("purl")
    public String avatar;
    public String snsPic;
    /**
     * Being a primitive, it stays 0 when the source data leaves it out, while the String fields
     * stay null.
     */
    public int snsSex;
    public String originalJson;
    /**
     * transient keeps tcpsrv out of Java serialization, so a deserialized copy has it null;
     * originalJson still holds it.
     */
    public transient JSONObject tcpsrv;
    /**
     * Gson takes the element type from this field's generic signature when it fills the list.
     */
    public List<ServerUserInfo> userList;

    /**
     * Builds a single-line dump by concatenation; null fields print as "null", and avatar and
     * tcpsrv are left out.
     */
    @Override
    public String toString() {
        return "LoginInfo{" +
                "userName='" + userName + '\'' +
                ", changePwdCount='" + changePwdCount + '\'' +
                ", userEmail='" + userEmail + '\'' +
                ", connectTimeOut='" + connectTimeOut + '\'' +
                ", mobile='" + mobile + '\'' +
                ", log_report='" + log_report + '\'' +
                ", userId='" + userId + '\'' +
                ", exception_report='" + exception_report + '\'' +
                ", userType='" + userType + '\'' +
                ", token='" + token + '\'' +
                ", authorCode='" + authorCode + '\'' +
                ", heartBeat='" + heartBeat + '\'' +
                ", appId='" + appId + '\'' +
                ", userPwd='" + userPwd + '\'' +
                ", isCreate='" + isCreate + '\'' +
                ", snsId='" + snsId + '\'' +
                ", snsName='" + snsName + '\'' +
                ", snsPic='" + snsPic + '\'' +
                ", snsSex=" + snsSex +
                ", originalJson=" + originalJson +
                ", userList='" + userList + '\'' +
                '}';
    }
}
