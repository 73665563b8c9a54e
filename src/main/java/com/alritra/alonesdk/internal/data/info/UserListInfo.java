package com.alritra.alonesdk.internal.data.info;

import java.io.Serializable;
import java.util.List;

/**
 * The accounts the server lists for a token.
 */
public class UserListInfo implements Serializable {
    public List<ServerUserInfo> userList;
}
