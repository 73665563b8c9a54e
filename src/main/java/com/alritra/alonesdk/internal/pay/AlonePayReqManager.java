/*
 * Issues the payment HTTP requests for ordering, consuming and cancelling an order. The singleton
 * reads the PAY_VERSION manifest meta-data once when it is built; the value "hall37" selects the
 * older order and cancel endpoints, and any other value selects v5. order and consume gather
 * product, user, app and channel fields from the PayReq and Configs into a parameter map. They
 * merge the request extras last, so an extra overrides a built-in key of the same name. Both run
 * on an io thread and emit a single parsed Result on the main thread. cancel fires a cancel
 * request, reports event 5253 beforehand, and reports 5254 or 5255 depending on the outcome.
 */
package com.alritra.alonesdk.internal.pay;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.alritra.alonesdk.internal.config.Configs;
import com.alritra.alonesdk.internal.data.info.ConsumeInfo;
import com.alritra.alonesdk.internal.data.info.OrderInfo;
import com.alritra.alonesdk.internal.data.server.ApiHelper;
import com.alritra.alonesdk.internal.data.server.Result;
import com.alritra.alonesdk.internal.exception.PayErrorInfo;
import com.alritra.alonesdk.internal.log.ReportJsonManager;
import com.alritra.alonesdk.internal.login.AloneLoginStatus;
import com.alritra.alonesdk.pay.PayReq;
import com.alritra.gamecenter.android.thirdSDK.manager.ThirdSDKManager;
import com.alritra.gamesdk.util.SDKLog;

import java.util.HashMap;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class AlonePayReqManager {

    /**
     * Runs once, on the first get(); ThirdSDKManager's context must be available by then. Any
     * failure is logged and leaves payVersion null, which selects the v5 endpoints.
     */
    private AlonePayReqManager() {
        try {
            ApplicationInfo ai = ThirdSDKManager.get().getContext().getPackageManager().
                    getApplicationInfo(ThirdSDKManager.get().getContext().getPackageName(), PackageManager.GET_META_DATA);
            if (ai.metaData != null) {
                // The value is cast to String; meta-data of another type throws here, is caught,
                // and leaves payVersion unset.
                payVersion = (String) ai.metaData.get(PAY_VERSION);
            }
        } catch (Exception e) {
            SDKLog.e("metaData get error ====> " + e.getMessage());
        }
        SDKLog.e("metaData get ====> " + payVersion);

    }

    /**
     * This instance field is initialised before the constructor body runs, so the lookup above
     * sees the key.
     */
    private String PAY_VERSION = "PAY_VERSION";

    /**
     * Static, but written only by the constructor, so it stays fixed once the singleton exists.
     */
    private static String payVersion;

    public static AlonePayReqManager get() {
        return CREATOR.INS;
    }

    public Observable<Result<OrderInfo>> order(final PayReq payReq, final HashMap<String, String> map) {


        return Observable.create(new Observable.OnSubscribe<Result<OrderInfo>>() {
            @Override
            public void call(Subscriber<? super Result<OrderInfo>> subscriber) {
                String server = Configs.pkg().getServer();
                String url;
                // For example, "hall37" gives server + "open/v4/pay/order"; null, empty or any
                // other value gives server + "open/v5/pay/order".
                if (!TextUtils.isEmpty(payVersion) && payVersion.equals("hall37")) {
                    url = server + "open/v4/pay/order";
                } else {
                    url = server + "open/v5/pay/order";
                }

                // Writes go into the caller's map itself, and the fixed keys below replace any
                // same-named entries the caller supplied.
                HashMap<String, String> params = map;
                if (params == null) {
                    params = new HashMap<String, String>();
                }

                params.put("userId", payReq.userId);
                params.put("prodId", payReq.prodId);
                params.put("chargeType", payReq.payType);
                params.put("appId", Configs.pkg().getAppId());
                params.put("tyGameName", Configs.string().getSubGameName());
                params.put("clientId", Configs.pkg().getClientId());
                params.put("tySubGameName", Configs.string().getSubChannel());
                params.put("tyChannelName", Configs.string().getMainChannel());
                params.put("tyVersionName", Configs.device().getVersionName());
                params.put("prodCount", payReq.prodCount);
                params.put("packageName", Configs.device().getPackageName());
                params.put("prodOrderId", payReq.cpOrderId);


                // Extras are merged after the fixed keys, so they override them.
                if (payReq.extras != null && payReq.extras.size() > 0) {
                    params.putAll(payReq.extras);
                }

                try {
                    // The raw response string is parsed into Result<OrderInfo>; a request or parse
                    // failure goes to onError.
                    subscriber.onNext(Result.parseOrderInfo(ApiHelper.get().getString(url, params, true)
                            .toBlocking()
                            .first()));
                } catch (Exception e) {
                    subscriber.onError(e);

                } finally {
                    // onCompleted is called on every path, after onNext or onError.
                    subscriber.onCompleted();
                }

            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                ;
    }


    /**
     * The endpoint is always the v5 consumeOnly one, whatever the PAY_VERSION value.
     */
    public Observable<Result<ConsumeInfo>> consume(final PayReq payReq) {
        return Observable.create(new Observable.OnSubscribe<Result<ConsumeInfo>>() {
            @Override
            public void call(Subscriber<? super Result<ConsumeInfo>> subscriber) {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("prodId", payReq.prodId);
                params.put("prodCount", payReq.prodCount);
                params.put("prodOrderId", payReq.cpOrderId);
                // The user ID comes from the login status, not from payReq; AlonePayManager has
                // already checked that the two match.
                params.put("userId", AloneLoginStatus.get().getUid());
                params.put("appId", Configs.pkg().getAppId());
                params.put("clientId", Configs.pkg().getClientId());
                params.put("gameId", Configs.string().getGameId());
                params.put("tyGameName", Configs.string().getSubGameName());
                params.put("tySubGameName", Configs.string().getSubChannel());
                params.put("tyVersionName", Configs.device().getVersionName());

                if (payReq.extras != null && payReq.extras.size() > 0) {
                    params.putAll(payReq.extras);
                }


                // These parameters are sent without the true flag passed in order and cancel.
                String url = Configs.pkg().getServer() + "open/v5/pay/consumeOnly";

                try {
                    subscriber.onNext(Result.fromJson(ApiHelper.get().getString(url, params)
                            .toBlocking()
                            .first(), ConsumeInfo.class));
                } catch (Exception e) {
                    subscriber.onError(e);
                } finally {
                    subscriber.onCompleted();
                }


            }

        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

    }


    /**
     * Fire-and-forget: the request is subscribed at once, and its outcome is only logged and
     * reported, never returned.
     */
    public void cancel(final PayErrorInfo errorInfo) {

        ReportJsonManager.Builder()
                .withString("sdk_pay_type",errorInfo.payType())
                .withString("sdk_order_id",errorInfo.orderId())
                .withString("sdk_error_msg",errorInfo.why())
                .postJsonString("5253");
        String server = Configs.pkg().getServer();
        String url;
        // For example, "hall37" gives server + "open/v3/pay/cancelorder"; any other value gives
        // server + "open/v5/pay/cancelorder".
        if (!TextUtils.isEmpty(payVersion) && payVersion.equals("hall37")) {
            url = server + "open/v3/pay/cancelorder";
        } else {
            url = server + "open/v5/pay/cancelorder";
        }


        HashMap<String, String> params = new HashMap<String, String>();
        params.put("payType", errorInfo.payType());
        params.put("errinfo", errorInfo.why());
        params.put("platformOrderId", errorInfo.orderId());
        params.put("appId", Configs.pkg().getAppId());
        params.put("clientId", Configs.pkg().getClientId());
        params.put("userId", AloneLoginStatus.get().getUid());
        params.put("authorCode", AloneLoginStatus.get().getAuthCode());


        ApiHelper.get().getString(url, params, true)
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // A transport or request error is reported as 5255 with the exception
                        // message.
                        SDKLog.e(e.getMessage(), e);
                        ReportJsonManager.Builder()
                                .withString("sdk_pay_type",errorInfo.payType())
                                .withString("sdk_order_id",errorInfo.orderId())
                                .withString("sdk_error_msg",e.getMessage())
                                .postJsonString("5255");
                    }

                    @Override
                    public void onNext(String json) {
                        // Only the ok flag, code and info are used, so the data is parsed as Void.
                        Result<Void> v = Result.fromJson(json, Void.class);
                        if (v.isOk()) {
                            SDKLog.i("cancel order : " + errorInfo.orderId() + " because : " + errorInfo.why() + " while pay by : " + errorInfo.payType());

                            ReportJsonManager.Builder()
                                    .withString("sdk_pay_type",errorInfo.payType())
                                    .withString("sdk_order_id",errorInfo.orderId())
                                    .postJsonString("5254");
                        } else {
                            SDKLog.i("cancel order failed : " + v.getInfo());
                            ReportJsonManager.Builder()
                                    .withString("sdk_pay_type",errorInfo.payType())
                                    .withString("sdk_order_id",errorInfo.orderId())
                                    .withString("sdk_error_code",String.valueOf(v.getCode()))
                                    .withString("sdk_error_msg",v.getInfo())
                                    .postJsonString("5255");
                        }


                    }
                });
    }

    private static final class CREATOR {
        private static final AlonePayReqManager INS = new AlonePayReqManager();
    }


}
