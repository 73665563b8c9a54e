/*
 * Turns any failure of a request into one exception with a numeric code. HTTP error answers keep
 * their status, and other failures map to the four fixed codes by type, checked in a set order.
 */
package com.alritra.component.network.exception;

import com.google.gson.JsonParseException;

import org.json.JSONException;

import java.io.IOException;
import java.net.SocketTimeoutException;

import retrofit2.HttpException;

/** A failed request: the HTTP status for an HTTP error answer, else one of the codes below. */
public class ApiException extends Exception {
    /**
     * These codes start at 1000, above the range of HTTP statuses, so the two kinds of code do not
     * clash.
     */
    public static final int UNKNOWN = 1000;
    public static final int PARSE_ERROR = 1001;
    public static final int NETWORK_ERROR = 1002;
    public static final int TIMEOUT_ERROR = 1003;

    private final int code;

    public ApiException(Throwable cause, int code) {
        // The message is taken from the cause, so it may be null.
        super(cause.getMessage(), cause);
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public static ApiException handleException(Throwable e) {
        if (e instanceof ApiException) {
            return (ApiException) e;
        }
        if (e instanceof HttpException) {
            return new ApiException(e, ((HttpException) e).code());
        }
        // A RuntimeException wrapping an IOException is unwrapped first, so the wrapped failure is
        // classed by its own type; e.g. a wrapped SocketTimeoutException gives 1003, not 1000.
        if (e instanceof RuntimeException && e.getCause() instanceof IOException) {
            e = e.getCause();
        }
        // This check must come before the IOException one, since SocketTimeoutException is an
        // IOException and would otherwise get NETWORK_ERROR.
        if (e instanceof SocketTimeoutException) {
            return new ApiException(e, TIMEOUT_ERROR);
        }
        if (e instanceof IOException) {
            return new ApiException(e, NETWORK_ERROR);
        }
        if (e instanceof JsonParseException || e instanceof JSONException) {
            return new ApiException(e, PARSE_ERROR);
        }
        return new ApiException(e, UNKNOWN);
    }
}
