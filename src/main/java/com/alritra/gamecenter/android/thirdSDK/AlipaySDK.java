/*
 * Adapts the shared Alipay helper to the SDKPay contract. On application create it registers
 * itself in the pay registry under "tuyou.ali". On activity create it passes the activity to the
 * Alipay singleton, and pay forwards the charge type and order to that same singleton.
 */
package com.alritra.gamecenter.android.thirdSDK;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.alritra.alonesdk.internal.data.info.OrderInfo;
import com.alritra.alonesdk.internal.pay.PayResult;
import com.alritra.gamecenter.android.third.Alipay;
import com.alritra.gamecenter.android.thirdSDK.manager.PaySDKs;

import java.util.HashMap;

import rx.Observable;

public class AlipaySDK implements SDKPay {
    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void onApplicationCreate(Application application) {
        PaySDKs.get().regist("tuyou.ali", this);
    }

    @Override
    public void onAttachBaseContext(Context base, Application application) {

    }

    @Override
    public void onActivityCreate(Activity activity) {
        Alipay.getIns().init(activity);
    }

    @Override
    public Observable<PayResult> pay(String type, OrderInfo orderInfo) {
        // The charge type is passed on unchanged along with the order.
        return Alipay.getIns().pay(type, orderInfo);
    }

    @Override
    public Observable<HashMap<String, String>> getPayInfo(String chargeType) {
        return null;
    }
}
