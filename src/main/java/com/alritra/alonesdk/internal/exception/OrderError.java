/*
 * Keeps the refused order result, possibly null, for getOrderInfoResult; the message is its info
 * or "" for a null result, and the infos map is not kept.
 */
package com.alritra.alonesdk.internal.exception;

import com.alritra.alonesdk.internal.data.info.OrderInfo;
import com.alritra.alonesdk.internal.data.server.Result;

import java.util.HashMap;

/**
 * The server refused the order. getMessage() is the server's info.
 */
public class OrderError extends RuntimeException implements AloneError {
    private final Result<OrderInfo> mResult;

    public OrderError(Result<OrderInfo> result, HashMap<String, String> infos) {
        super(result != null ? result.getInfo() : "");
        mResult = result;
    }

    public Result<OrderInfo> getOrderInfoResult() {
        return mResult;
    }
}
