package com.alritra.alonesdk.internal.exception;

import com.alritra.alonesdk.internal.data.server.Result;
import com.alritra.alonesdk.internal.data.info.TokenInfo;

/**
 * The guest login got no token. getMessage() is the server's info.
 */
public class GuestLoginError extends RuntimeException implements AloneError {
    private final Result<TokenInfo> mResult;

    public GuestLoginError(Result<TokenInfo> result) {
        super(result != null ? result.getInfo() : "");
        mResult = result;
    }

    public Result<TokenInfo> getInfoResult() {
        return mResult;
    }
}
