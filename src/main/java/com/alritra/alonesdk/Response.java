/*
 * Public fields with static builders, filled in as code, message and payload.
 */
package com.alritra.alonesdk;

/**
 * What a Callback receives: a code from RspCode, a message and the data.
 */
public class Response<T> {
    public int code;
    public String msg;
    public T data;

    public static <T> Response<T> fromData(int code, T data) {
        // Leaves msg null.
        return fromData(code, null, data);
    }

    public static <T> Response<T> fromData(int code, String msg, T data) {
        Response<T> response = new Response<>();
        response.code = code;
        response.msg = msg;
        response.data = data;
        return response;
    }

    public static <T> Response<T> fromThrowable(int code, Throwable throwable) {
        // On failure there is no data: msg is the throwable's message, or null when there is no
        // throwable.
        return fromData(code, throwable != null ? throwable.getMessage() : null, null);
    }

    @Override
    public String toString() {
        return "Response{code=" + code + ", msg=" + msg + ", data=" + data + "}";
    }
}
