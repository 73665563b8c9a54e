/*
 * Routes UnionPay payments and their activity results. The SDK is registered both as a pay SDK
 * under "unionpay" and as a life-cycle SDK. The life-cycle registration is what lets
 * onActivityResult forward the payment outcome to the UnionPay object, releasing the pay
 * Observable that is waiting on it.
 */
package com.alritra.gamecenter.android.thirdSDK;

import android.app.Activity;
import android.app.Application;

import com.alritra.alonesdk.internal.data.info.OrderInfo;
import com.alritra.alonesdk.internal.pay.PayResult;
import com.alritra.gamecenter.android.third.UnionPay;
import com.alritra.gamecenter.android.thirdSDK.manager.LifeSDKs;
import com.alritra.gamecenter.android.thirdSDK.manager.PaySDKs;

import java.util.HashMap;

import rx.Observable;

public class UnionPaySDK extends SDKImpl implements SDKPay, SDKLife {
    public String sdkName = "unionpay";
    private UnionPay unionPay = new UnionPay();

    @Override
    public void onApplicationCreate(Application application) {
        // This replaces the instance made by the field initializer, so onActivityCreate must
        // follow to give the new object its activity.
        unionPay = new UnionPay();
        PaySDKs.get().regist("unionpay", this);
        LifeSDKs.get().regist(this);
    }

    @Override
    public void onActivityCreate(Activity activity) {
        unionPay.init(activity);
    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void onActivityResult(ActivityResult result) {
        // The requestCode is passed through but is not used to filter; any result whose intent has
        // a "pay_result" extra completes the pending payment.
        unionPay.onActivityResult(result.requestCode, result.resultCode, result.data);
    }

    @Override
    public Observable<PayResult> pay(String chargeType, OrderInfo orderInfo) {
        // The charge type is ignored; UnionPay needs only the order.
        return unionPay.pay(orderInfo);
    }

    @Override
    public Observable<HashMap<String, String>> getPayInfo(String chargeType) {
        return null;
    }
}
