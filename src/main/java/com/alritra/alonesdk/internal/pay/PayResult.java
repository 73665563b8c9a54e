/*
 * Copies three server order fields into the names the game reads: chargeType as payType, diamondId
 * as prodId, platformOrderId as orderId.
 */
package com.alritra.alonesdk.internal.pay;

import com.alritra.alonesdk.internal.data.info.OrderInfo;

/**
 * A paid order, as the game gets it (JSON).
 */
public class PayResult {
    public String payType;
    public String prodId;
    public String orderId;

    public static PayResult fromOrdeInfo(OrderInfo orderInfo) {
        PayResult result = new PayResult();
        result.payType = orderInfo.chargeType;
        result.prodId = orderInfo.diamondId;
        result.orderId = orderInfo.platformOrderId;
        return result;
    }
}
