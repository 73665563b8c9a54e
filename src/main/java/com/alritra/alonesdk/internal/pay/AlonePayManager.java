/*
 * Drives a payment end to end and also forwards consume requests. pay() checks that the request's
 * user is the logged-in user, fetches pay-type-specific parameters from the SDK invoker, and
 * places an order through AlonePayReqManager. A successful order is passed to the invoker's
 * payByType, and its PayResult is emitted. A failed order is reported and turned into an error
 * type chosen by its result code. All the steps block one after another on an io thread and
 * deliver on the main thread. Any error that is, or wraps, a PayErrorInfo triggers order
 * cancellation. consume() runs the same user checks and then delegates.
 */
package com.alritra.alonesdk.internal.pay;

import android.text.TextUtils;

import com.alritra.alonesdk.internal.data.info.ConsumeInfo;
import com.alritra.alonesdk.internal.data.info.OrderInfo;
import com.alritra.alonesdk.internal.data.server.Result;
import com.alritra.alonesdk.internal.event.invoker.SdkInvoker;
import com.alritra.alonesdk.internal.exception.AloneIllegalError;
import com.alritra.alonesdk.internal.exception.OrderError;
import com.alritra.alonesdk.internal.exception.OrderIsCanPurchasedError;
import com.alritra.alonesdk.internal.exception.OrderLimitError;
import com.alritra.alonesdk.internal.exception.OrderSurveyError;
import com.alritra.alonesdk.internal.exception.PayErrorInfo;
import com.alritra.alonesdk.internal.log.ReportJsonManager;
import com.alritra.alonesdk.internal.login.AloneLoginStatus;
import com.alritra.alonesdk.pay.PayReq;
import com.alritra.gamecenter.android.thirdSDK.manager.ThirdSDKManager;

import java.util.HashMap;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class AlonePayManager {

    private AlonePayManager() {

    }


    /**
     * The instance is created lazily by the holder class on the first call.
     */
    public static AlonePayManager get() {
        return CREATOR.INS;
    }

    /***
     * 充值
     * 状态回调通过Observable 返回
     */
    public Observable<PayResult> pay(final PayReq payReq) {

        // A null request fails at once, before anything is subscribed.
        if (payReq == null) {
            return Observable.error(new AloneIllegalError("PayReq==null"));
        }

        // Nothing runs until subscription, and each subscription places a new order.
        return Observable.create(new Observable.OnSubscribe<PayResult>() {
            @Override
            public void call(Subscriber<? super PayResult> subscriber) {

                try {
                    if (TextUtils.isEmpty(payReq.userId)) {
                        subscriber.onError(new AloneIllegalError("用户ID不能为空"));
                        return;
                    }

                    // The user ID must equal the logged-in UID, so pay fails while no user is
                    // logged in.
                    if (!TextUtils.equals(AloneLoginStatus.get().getUid(), payReq.userId)) {
                        subscriber.onError(new AloneIllegalError("用户ID不匹配"));
                        return;

                    }

                    SdkInvoker invoker = ThirdSDKManager.get().getInvoker();

                    // The invoker may return null here, and map then stays null; the order call
                    // then builds its parameters from scratch.
                    Observable<HashMap<String, String>> payInfo = invoker.getPayInfo(payReq.payType);

                    HashMap<String, String> map = null;
                    if (payInfo != null) {
                        // Blocking is acceptable because this whole body runs on the io scheduler
                        // set below.
                        map = payInfo.toBlocking()
                                .first();
                    }

                    ReportJsonManager.Builder()
                            .withPayReq(payReq)
                            .withString("sdk_pay_mode","pay")
                            .postJsonString("5206");

                    // toBlocking waits for the order response; an error from the order call is
                    // rethrown here and reaches the catch below.
                    Result<OrderInfo> result = AlonePayReqManager.get().order(payReq, map)
                            .toBlocking()
                            .first();


                    OrderInfo data = result.getData();

                    // This is checked first, so an ok result with null data falls through to the
                    // error-code branches.
                    if (result.isOk() && data != null) {
                        ReportJsonManager.Builder()
                                .withString("sdk_pay_type",payReq.payType)
                                .withString("sdk_product_id",data.diamondId)
                                .withString("sdk_product_price",data.diamondPrice)
                                .withString("sdk_product_count",String.valueOf(data.diamondCount))
                                .withString("sdk_order_id",data.platformOrderId)
                                .postJsonString("5207");

                        PayResult payResult = invoker.payByType(payReq.payType, data).toBlocking().first();
                        subscriber.onNext(payResult);
                        return;
                    } else if (30300 <= result.getCode()
                            && result.getCode() <= 30310) {

                        ReportJsonManager.Builder()
                                .withPayReq(payReq)
                                .withString("sdk_error_code",String.valueOf(result.getCode()))
                                .withString("sdk_error_msg",result.getInfo())
                                .postJsonString("5208");

                        subscriber.onError(new OrderSurveyError(result, map));
                        return;
                    } else if(50000==result.getCode()){

                        ReportJsonManager.Builder()
                                .withPayReq(payReq)
                                .withString("sdk_error_code",String.valueOf(result.getCode()))
                                .withString("sdk_error_msg",result.getInfo())
                                .postJsonString("5208");
                        subscriber.onError(new OrderIsCanPurchasedError(result, map));
                        return;
                    }else if(30315==result.getCode()) {

                        ReportJsonManager.Builder()
                                .withPayReq(payReq)
                                .withString("sdk_error_code",String.valueOf(result.getCode()))
                                .withString("sdk_error_msg",result.getInfo())
                                .postJsonString("5208");
                        subscriber.onError(new OrderLimitError(result, map));
                        return;
                    }
                    else {
                        ReportJsonManager.Builder()
                                .withPayReq(payReq)
                                .withString("sdk_error_code",String.valueOf(result.getCode()))
                                .withString("sdk_error_msg",result.getInfo())
                                .postJsonString("5208");

                        subscriber.onError(new OrderError(result, map));
                        return;
                    }

                } catch (Exception e) {
                    // Exceptions from any step, including payByType, are passed on to the
                    // subscriber as errors.
                    subscriber.onError(e);
                } finally {
                    subscriber.onCompleted();
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // A PayErrorInfo error cancels its order on the server.
                        if (throwable instanceof PayErrorInfo) {
                            AlonePayReqManager.get().cancel((PayErrorInfo) throwable);
                        } else {
                            // Walks the cause chain, cancels at the first PayErrorInfo found, then
                            // sets cause to null to stop the walk.
                            Throwable cause = throwable.getCause();
                            //递归找到PayErrorInfo
                            while (cause != null) {
                                if (cause instanceof PayErrorInfo) {
                                    AlonePayReqManager.get().cancel((PayErrorInfo) cause);
                                    cause = null;
                                } else {
                                    cause = cause.getCause();
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Unlike pay, these checks run when consume is called, not on subscription, so a failure
     * returns an error observable without a request.
     */
    public Observable<Result<ConsumeInfo>> consume(PayReq payReq) {
        if (payReq == null) {
            return Observable.error(new AloneIllegalError("PayReq==null"));
        }

        if (TextUtils.isEmpty(payReq.userId)) {
            return Observable.error(new AloneIllegalError("用户ID不能为空"));
        }

        if (!TextUtils.equals(AloneLoginStatus.get().getUid(), payReq.userId)) {
            return Observable.error(new AloneIllegalError("用户ID不匹配"));
        }

        return AlonePayReqManager.get().consume(payReq);
    }


    /**
     * Holder class; the JVM initialises INS once, on first access from get().
     */
    private static final class CREATOR {
        private static final AlonePayManager INS = new AlonePayManager();
    }

}
