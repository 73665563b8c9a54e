/*
 * Unchecked error for a failed token check, keeping the login result and the token that was
 * checked, and taking its message from the login result's info.
 */
package com.alritra.alonesdk.internal.exception;

import com.alritra.alonesdk.internal.data.info.LoginInfo;
import com.alritra.alonesdk.internal.data.info.TokenInfo;
import com.alritra.alonesdk.internal.data.server.Result;

public class TokenSurveyError extends RuntimeException implements AloneError {

    private final Result<LoginInfo> mInfoResult;
    private final TokenInfo mTokenInfo;

    public TokenSurveyError(Result<LoginInfo> infoResult, TokenInfo tokenInfo) {

        mInfoResult = infoResult;
        mTokenInfo = tokenInfo;
    }

    public Result<LoginInfo> getInfoResult() {
        return mInfoResult;
    }

    public TokenInfo getTokenInfo() {
        return mTokenInfo;
    }

    @Override
    public String getMessage() {

        if (mInfoResult != null) return mInfoResult.getInfo();

        // The constructor sets no message, so without a login result this returns null.
        return super.getMessage();
    }
}
