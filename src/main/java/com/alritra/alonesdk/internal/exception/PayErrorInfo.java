package com.alritra.alonesdk.internal.exception;

/**
 * A failed payment whose server order is to be cancelled: the pay type, the order and why.
 */
public interface PayErrorInfo {
    String payType();

    String orderId();

    String why();
}
