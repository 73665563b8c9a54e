/*
 * Runs a UnionPay payment for one order and turns its asynchronous activity result into a single
 * Observable result. pay() resets a one-count latch and two result holders, then starts the
 * UnionPay activity on the main thread. The map step blocks on a new thread until onActivityResult
 * fills a holder and releases the latch, then emits the result or fails with the stored exception.
 * init must run first so that startPay has an activity, and only one payment can be pending at a
 * time because the latch and holders are shared fields.
 */
package com.alritra.gamecenter.android.third;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.alritra.alonesdk.internal.data.info.OrderInfo;
import com.alritra.alonesdk.internal.exception.PayCancel;
import com.alritra.alonesdk.internal.exception.PayFailed;
import com.alritra.alonesdk.internal.pay.PayResult;
import com.unionpay.UPPayAssistEx;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class UnionPay {
    /**
     * Set by init and passed to startPay; it stays null until init is called.
     */
    private Activity mAct = null;
    private OrderInfo mOrderInfo;
    private String orderId;
    private String payType;

    /**
     * Recreated on each subscription to pay's Observable; onActivityResult counts it down once a
     * "pay_result" extra has been read.
     */
    private CountDownLatch countDown;
    private AtomicReference<PayResult> resultRef; //异步支付结果
    /**
     * Holds the failure or cancellation from onActivityResult; the wait step checks it before
     * resultRef.
     */
    private AtomicReference<Exception> exceptionRef;

    private static String _paytype = "unionpay";
    private static String orderPlatformId = "";

    public void init(Activity act) {
        mAct = act;
    }

    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Without a data intent, or without a "pay_result" extra, the method returns before
        // countDown, so the latch is not released and the waiting map step keeps blocking.
        if (data == null) {
            return;
        }
        Bundle bundle = data.getExtras();
        if(!data.hasExtra("pay_result")) return;
        String result = bundle.getString("pay_result");
        // The match ignores case, so "SUCCESS" and "success" both build a PayResult from the
        // stored order, while any other non-empty text becomes a PayFailed.
        if (!TextUtils.isEmpty(result)) {
            if (result.equalsIgnoreCase("success")) {
                resultRef.set(PayResult.fromOrdeInfo(mOrderInfo));
            } else if (result.equalsIgnoreCase("fail")) {
                exceptionRef.set(new PayFailed(orderId, payType, "支付失败"));
            } else if (result.equalsIgnoreCase("cancel")) {
                // 用户操作取消
                exceptionRef.set(new PayCancel(orderId, payType, "用户取消了支付"));
            } else {
                exceptionRef.set(new PayFailed(orderId, payType, "支付异常"));
            }
        } else {
            exceptionRef.set(new PayFailed(orderId, payType, "支付异常"));
        }
        countDown.countDown();
    }

    public Observable<PayResult> pay(OrderInfo orderInfo) {
        this.mOrderInfo = orderInfo;

        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                try {
                    // Fresh latch and holders for every subscription, so a result from an earlier
                    // payment cannot satisfy this one.
                    countDown = new CountDownLatch(1);
                    resultRef = new AtomicReference<>();
                    exceptionRef = new AtomicReference<>();
                    orderId = mOrderInfo.platformOrderId;
                    payType = mOrderInfo.chargeType;
                    // The UnionPay transaction number comes from the "tn" key of the order's
                    // charge data.
                    String tn = mOrderInfo.chargeData.optString("tn");
                    UPPayAssistEx.startPay(mAct, null, null, tn, "00");
                    // Emitting true lets the wait step run; if startPay throws, onError is sent
                    // instead and no wait happens.
                    subscriber.onNext(true);
                } catch (Exception e) {
                    subscriber.onError(e);
                } finally {
                    subscriber.onCompleted();
                }
            }
        }).subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(Schedulers.newThread())
                .map(getWaitFunc())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @NonNull
    private Func1<Boolean, PayResult> getWaitFunc() {
        return new Func1<Boolean, PayResult>() {
            @Override
            public PayResult call(Boolean aBoolean) {
                try {
                    // A null or false flag fails the payment before any wait.
                    if (aBoolean == null || !aBoolean) {
                        throw new PayFailed(orderId, payType, "支付异常");
                    }
                    waitPaymentFinsh();//等待支付完成
                    if (exceptionRef.get() != null) {
                        // Cancel and fail outcomes reach the subscriber as PayCancel or PayFailed,
                        // wrapped in the RuntimeException thrown below.
                        throw exceptionRef.get();
                    }
                    if (resultRef.get() != null) {
                        return resultRef.get();
                    } else {
                        throw new PayFailed(orderId, payType, "支付异常");
                    }
                } catch (Exception e) {
                    // Func1 cannot throw checked exceptions, so every error, including an
                    // interrupted wait, is wrapped and Rx delivers it through onError.
                    throw new RuntimeException(e);
                }
            }
        };
    }

    private void waitPaymentFinsh() throws InterruptedException {
        // With no latch yet, or one already at zero, the method returns at once instead of
        // blocking.
        if (countDown == null) {
            return;
        }
        long c = countDown.getCount();
        if (c == 0) {
            return;
        }
        countDown.await();
    }
}
