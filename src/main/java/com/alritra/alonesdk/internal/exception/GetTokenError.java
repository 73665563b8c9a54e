/*
 * Unchecked error for a failed token request, holding the identity the request was made for and
 * either the underlying cause or the server's token result.
 */
package com.alritra.alonesdk.internal.exception;

import com.alritra.alonesdk.internal.data.info.TokenInfo;
import com.alritra.alonesdk.internal.data.server.Result;
import com.alritra.alonesdk.login.IdentityInfo;

public class GetTokenError extends RuntimeException implements AloneError {

    private final IdentityInfo mIdentityInfo;
    private final Result<TokenInfo> mTokenInfo;

    public GetTokenError(IdentityInfo identityInfo, Throwable error) {
        // The cause's message becomes this error's message, and the token result stays null, so
        // getMessage falls back to that text.
        super(error.getMessage(), error);

        mIdentityInfo = identityInfo;
        mTokenInfo = null;
    }

    public GetTokenError(Result<TokenInfo> tokenInfo, IdentityInfo identityInfo) {
        // A null result gives an empty message, not a null one.
        super(tokenInfo != null ? tokenInfo.getInfo() : "");

        mTokenInfo = tokenInfo;
        mIdentityInfo = identityInfo;
    }

    public IdentityInfo getIdentityInfo() {
        return mIdentityInfo;
    }

    public Result<TokenInfo> getTokenInfo() {
        return mTokenInfo;
    }

    @Override
    public String getMessage() {

        if (mTokenInfo != null) return mTokenInfo.getInfo();

        return super.getMessage();
    }


}
