package com.alritra.alonesdk.internal.exception;

/**
 * The action needs a logged-in account.
 */
public class NeedLoginError extends RuntimeException implements AloneError {
    public NeedLoginError(String action) {
        super(action + " : need login");
    }
}
