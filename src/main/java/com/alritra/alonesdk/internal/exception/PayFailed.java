/*
 * Carries the failed order's id and pay type for PayErrorInfo; why() returns getMessage(), which
 * is the why given to the constructor, so both always hold the same text.
 */
package com.alritra.alonesdk.internal.exception;

/**
 * The channel failed to pay an order. getMessage() is the why.
 */
public class PayFailed extends RuntimeException implements AloneError, PayErrorInfo {
    private final String orderId;
    private final String payType;

    public PayFailed(String orderId, String payType, String why) {
        super(why);
        this.orderId = orderId;
        this.payType = payType;
    }

    @Override
    public String payType() {
        return payType;
    }

    @Override
    public String orderId() {
        return orderId;
    }

    @Override
    public String why() {
        return getMessage();
    }
}
