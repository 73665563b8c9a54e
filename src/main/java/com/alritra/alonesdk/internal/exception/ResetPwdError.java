package com.alritra.alonesdk.internal.exception;

import com.alritra.alonesdk.internal.data.server.Result;
import com.alritra.alonesdk.internal.data.info.ResetPwdInfo;

/**
 * The server refused the password reset. getMessage() is the server's info.
 */
public class ResetPwdError extends RuntimeException implements AloneError {
    private final Result<ResetPwdInfo> mResult;

    public ResetPwdError(Result<ResetPwdInfo> result) {
        super(result != null ? result.getInfo() : "");
        mResult = result;
    }

    public Result<ResetPwdInfo> getInfoResult() {
        return mResult;
    }
}
