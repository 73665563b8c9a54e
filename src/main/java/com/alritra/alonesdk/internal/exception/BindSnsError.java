package com.alritra.alonesdk.internal.exception;

import com.alritra.alonesdk.internal.data.server.Result;
import com.alritra.alonesdk.login.IdentityInfo;

/**
 * The server refused to bind the identity to the account. getMessage() is the server's info.
 */
public class BindSnsError extends RuntimeException implements AloneError {
    public BindSnsError(String uid, IdentityInfo identityInfo, Result<Void> result) {
        super(result != null ? result.getInfo() : "");
    }
}
