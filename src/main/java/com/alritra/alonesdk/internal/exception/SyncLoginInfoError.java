/*
 * Keeps the login result, possibly null, for getInfoResult; the message is the result's info or ""
 * when it is null, and the token info passed in is not kept.
 */
package com.alritra.alonesdk.internal.exception;

import com.alritra.alonesdk.internal.data.server.Result;
import com.alritra.alonesdk.internal.data.info.LoginInfo;
import com.alritra.alonesdk.internal.data.info.TokenInfo;

/**
 * The login could not be stored. getMessage() is the server's info.
 */
public class SyncLoginInfoError extends RuntimeException implements AloneError {
    private final Result<LoginInfo> mResult;

    public SyncLoginInfoError(Result<LoginInfo> result, TokenInfo tokenInfo) {
        super(result != null ? result.getInfo() : "");
        mResult = result;
    }

    public Result<LoginInfo> getInfoResult() {
        return mResult;
    }
}
