package com.alritra.alonesdk.internal.exception;

import com.alritra.alonesdk.internal.data.server.Result;
import com.alritra.alonesdk.internal.data.info.UserListInfo;
import com.alritra.alonesdk.internal.data.info.TokenInfo;

/**
 * The server refused the user list of the token. getMessage() is the server's info.
 */
public class TokenUserListError extends RuntimeException implements AloneError {
    private final Result<UserListInfo> mResult;

    public TokenUserListError(Result<UserListInfo> result, TokenInfo tokenInfo) {
        super(result != null ? result.getInfo() : "");
        mResult = result;
    }

    public Result<UserListInfo> getInfoResult() {
        return mResult;
    }
}
