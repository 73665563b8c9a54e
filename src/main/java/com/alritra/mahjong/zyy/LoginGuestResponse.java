/*
 * Login result that also maps the response's "tcpsrv" object into an IPInfo through Gson's
 * SerializedName; toString appends that ip and port.
 */
package com.alritra.mahjong.zyy;

import com.google.gson.annotations.SerializedName;
import com.alritra.alonesdk.internal.data.info.LoginInfo;

public class LoginGuestResponse extends LoginInfo {
    @SerializedName("tcpsrv")
    public  IPInfo ipInfo;

    @Override
    public String toString() {
        return super.toString() + "LoginGuestResponse"  + "ip:'" + ipInfo.ip + '\'' + "port:'" + ipInfo.port  + '\'';
    }
}
