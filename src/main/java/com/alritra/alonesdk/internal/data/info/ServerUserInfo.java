package com.alritra.alonesdk.internal.data.info;

import java.io.Serializable;

/**
 * One account of the server's user list.
 */
public class ServerUserInfo implements Serializable {
    public String userId;
    public String userName;

    @Override
    public String toString() {
        return "ServerUserInfo{userId='" + userId + "', userName='" + userName + "'}";
    }
}
