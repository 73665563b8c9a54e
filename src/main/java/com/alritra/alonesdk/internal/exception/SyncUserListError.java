/*
 * Keeps the user list result, possibly null, for getInfoResult; the message is its info or "" for
 * a null result, and the token info passed in is dropped, not stored.
 */
package com.alritra.alonesdk.internal.exception;

import com.alritra.alonesdk.internal.data.server.Result;
import com.alritra.alonesdk.internal.data.info.UserListInfo;
import com.alritra.alonesdk.internal.data.info.TokenInfo;

/**
 * The user list could not be stored. getMessage() is the server's info.
 */
public class SyncUserListError extends RuntimeException implements AloneError {
    private final Result<UserListInfo> mResult;

    public SyncUserListError(Result<UserListInfo> result, TokenInfo tokenInfo) {
        super(result != null ? result.getInfo() : "");
        mResult = result;
    }

    public Result<UserListInfo> getInfoResult() {
        return mResult;
    }
}
