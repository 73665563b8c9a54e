/*
 * Carries one payment order as public fields, with the raw response in originalJson and a parsed
 * JSONObject in chargeData. Java serialization carries every field except chargeData.
 */
package com.alritra.alonesdk.internal.data.info;

import java.io.Serializable;

import org.json.JSONObject;

public class OrderInfo implements Serializable {
    /**
     * uid and appId are ints, so absent values read as 0 rather than null.
     */
    public int uid;
    public int appId;
    public String appInfo;
    public String clientId;
    public String chargeType;
    public String diamondId;
    public String diamondName;
    public String diamondPrice;
    public int diamondCount;
    public String chargeTotal;
    public String platformOrderId;
    public String prodOrderId;
    public int phoneType;
    public String buttonId;
    public String buttonName;
    public int is_danji;
    public String originalJson;


    /**
     * Marked transient, so a copy rebuilt through Java serialization holds null here.
     */
    public transient JSONObject chargeData;


    /**
     * Unlike LoginInfo's dump, this one includes the JSONObject field, printed through
     * JSONObject's own toString.
     */
    @Override
    public String toString() {
        return "OrderInfo{" +
                "uid=" + uid +
                ", appId=" + appId +
                ", appInfo='" + appInfo + '\'' +
                ", clientId='" + clientId + '\'' +
                ", chargeType='" + chargeType + '\'' +
                ", diamondId='" + diamondId + '\'' +
                ", diamondName='" + diamondName + '\'' +
                ", diamondPrice='" + diamondPrice + '\'' +
                ", diamondCount=" + diamondCount +
                ", chargeTotal='" + chargeTotal + '\'' +
                ", platformOrderId='" + platformOrderId + '\'' +
                ", prodOrderId='" + prodOrderId + '\'' +
                ", phoneType=" + phoneType +
                ", buttonId='" + buttonId + '\'' +
                ", buttonName='" + buttonName + '\'' +
                ", is_danji=" + is_danji +
                ", originalJson=" + originalJson +
                ", chargeData=" + chargeData +
                '}';
    }
}
