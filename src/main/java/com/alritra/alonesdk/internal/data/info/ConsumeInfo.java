package com.alritra.alonesdk.internal.data.info;

/**
 * Answer of a consume: the product and the order it was booked under.
 */
public class ConsumeInfo {
    public String prodId;
    public String orderId;
}
