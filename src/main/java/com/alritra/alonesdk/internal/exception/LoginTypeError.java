package com.alritra.alonesdk.internal.exception;

/**
 * No login SDK is registered under this name.
 */
public class LoginTypeError extends RuntimeException implements AloneError {
    public LoginTypeError(String sdkName) {
        super("no login sdk for type : " + sdkName);
    }
}
