package com.alritra.alonesdk.internal.exception;

/**
 * No share SDK is registered under this name.
 */
public class ShareTypeError extends RuntimeException implements AloneError {
    public ShareTypeError(String sdkName) {
        super("no share sdk for type : " + sdkName);
    }
}
