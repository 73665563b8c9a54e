package com.alritra.alonesdk.internal.exception;

/**
 * Marks the SDK's own errors.
 */
public interface AloneError {
}
