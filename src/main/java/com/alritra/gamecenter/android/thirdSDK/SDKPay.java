/*
 * Payment contract: pay runs a charge for an order and emits its result, and getPayInfo emits
 * key-value details for a charge type.
 */
package com.alritra.gamecenter.android.thirdSDK;

import com.alritra.alonesdk.internal.data.info.OrderInfo;
import com.alritra.alonesdk.internal.pay.PayResult;

import java.util.HashMap;

import rx.Observable;

public interface SDKPay extends SDK {
    public Observable<PayResult> pay(final String chargeType, final OrderInfo orderInfo);

    public Observable<HashMap<String, String>> getPayInfo(final String chargeType);
}
