package com.alritra.alonesdk.internal.exception;

/**
 * A step of the SDK that cannot go on.
 */
public class AloneRuntimeError extends RuntimeException implements AloneError {
    public AloneRuntimeError(String msg) {
        super(msg);
    }
}
