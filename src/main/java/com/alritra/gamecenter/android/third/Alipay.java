/*
 * Starts an in-app payment through PayTask for one order and reports the outcome as an RxJava 1
 * Observable. A single instance is reached through getIns(). It must receive an Activity through
 * init() before pay() is subscribed, because PayTask is built from that Activity. pay() picks the
 * payment string out of the order's chargeData, runs the blocking payV2 call on a new thread and
 * delivers results on the main thread.
 */
package com.alritra.gamecenter.android.third;

import android.app.Activity;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.alritra.alonesdk.internal.data.info.OrderInfo;
import com.alritra.alonesdk.internal.exception.PayCancel;
import com.alritra.alonesdk.internal.pay.PayResult;
import com.alritra.gamesdk.util.SDKLog;

import java.util.Map;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 支付宝接口
 */

public class Alipay {

    private Activity activity = null;
    private OrderInfo mOrderInfo;

    public static Alipay getIns() {
        return CREATOR.alipay;
    }

    private Alipay() {
    }

    public void init(Activity activity) {
        this.activity = activity;
    }

    public Observable<PayResult> pay(String payName, final OrderInfo orderInfo) {
        // Kept in a field that the subscribe callback reads when it builds PayResult or PayCancel.
        mOrderInfo = orderInfo;
        JSONObject alipayInfo = mOrderInfo.chargeData;
        if (alipayInfo != null) {
            // Uses ali_config when it is a non-empty string and falls back to 360ali_config
            // otherwise; optString yields an empty string for a missing key.
            String payOrderInfoStr = TextUtils.isEmpty(alipayInfo.optString("ali_config")) ? alipayInfo.optString("360ali_config") : alipayInfo.optString("ali_config");
            SDKLog.d(payOrderInfoStr);

            final String payInfoStr = payOrderInfoStr;

            return Observable.create(new Observable.OnSubscribe<PayResult>() {

                @Override
                public void call(Subscriber<? super PayResult> subscriber) {
                    // payV2 blocks until the payment flow returns, which is why this runs on the
                    // Schedulers.newThread() thread set below.
                    PayTask alipay = new PayTask(activity);
                    Map<String, String> result = alipay.payV2(payInfoStr, true);

                    String resultStatus = result.get("resultStatus");
                    String resultString = result.get("result");
                    // Only status 9000 emits a PayResult; 8000 is only logged and emits nothing,
                    // and other statuses signal PayCancel with the order's platformOrderId and
                    // chargeType.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        SDKLog.i("[alipay]:支付成功");
                        subscriber.onNext(PayResult.fromOrdeInfo(mOrderInfo));
                    } else {
                        if (resultStatus.equals("8000")) {
                            SDKLog.i("[alipay]:订单处理中，请稍后....");
                        } else {
                            //TODO判断错误码
                            subscriber.onError(new PayCancel(mOrderInfo.platformOrderId, mOrderInfo.chargeType, "取消订单"));
                            SDKLog.i("[alipay]:订单取消");
                        }
                    }
                }
            }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread());
        } else {
            // Missing chargeData ends the stream at once with an error rather than throwing from
            // pay().
            return Observable.error(new NullPointerException("支付宝支付参数异常"));
        }

    }

    /**
     * Holder class: the instance is created when getIns() first touches it, and class
     * initialisation makes that happen once.
     */
    private static final class CREATOR {
        private static final Alipay alipay = new Alipay();

    }

}
