/*
 * Keeps the refused login result, possibly null, for getInfoResult; the message is its info or ""
 * when the result is null, and the token info is not kept.
 */
package com.alritra.alonesdk.internal.exception;

import com.alritra.alonesdk.internal.data.server.Result;
import com.alritra.alonesdk.internal.data.info.LoginInfo;
import com.alritra.alonesdk.internal.data.info.TokenInfo;

/**
 * The server refused the token login. getMessage() is the server's info.
 */
public class TokenError extends RuntimeException implements AloneError {
    private final Result<LoginInfo> mResult;

    public TokenError(Result<LoginInfo> result, TokenInfo tokenInfo) {
        super(result != null ? result.getInfo() : "");
        mResult = result;
    }

    public Result<LoginInfo> getInfoResult() {
        return mResult;
    }
}
