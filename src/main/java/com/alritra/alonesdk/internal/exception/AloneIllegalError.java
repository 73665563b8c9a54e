package com.alritra.alonesdk.internal.exception;

/**
 * A call with wrong or missing arguments.
 */
public class AloneIllegalError extends RuntimeException implements AloneError {
    public AloneIllegalError(String msg) {
        super(msg);
    }
}
