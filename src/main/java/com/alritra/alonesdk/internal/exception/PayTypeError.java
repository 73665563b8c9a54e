package com.alritra.alonesdk.internal.exception;

/**
 * No pay SDK is registered under this name.
 */
public class PayTypeError extends RuntimeException implements AloneError {
    public PayTypeError(String sdkName) {
        super("no pay sdk for type : " + sdkName);
    }
}
