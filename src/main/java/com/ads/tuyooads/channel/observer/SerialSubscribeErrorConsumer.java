/*
 * Error handler of a serial load. accept pulls the failure details and asks the ReLoadListener to
 * try the next provider or layer, and only when that reports nothing left does fail end the load.
 * The serial listeners also call fail directly once providers and layers run out. fail resets the
 * unit's status, tells the app listener, and posts a LOAD_STATUS_FAIL BI event.
 */
package com.ads.tuyooads.channel.observer;

import com.ads.tuyooads.bi.ADBoxEventEnum;
import com.ads.tuyooads.bi.ReportBIEvent;
import com.ads.tuyooads.channel.ReLoadListener;
import com.ads.tuyooads.channel.StatusManager;
import com.ads.tuyooads.error.exception.LayerException;
import com.ads.tuyooads.listener.InterstitialListener;
import com.ads.tuyooads.listener.RewardedVideosListener;
import com.ads.tuyooads.utils.SDKLog;

import io.reactivex.functions.Consumer;

/**
 * A layer or provider of a serial load failed: try the next one, and when none is left end the
 * load with a failure to the app listener.
 */
public class SerialSubscribeErrorConsumer implements Consumer<Throwable> {
    /**
     * Typed as Object so that one consumer serves both rewarded and interstitial app listeners.
     * fail picks the callback by type, and any other type gets no callback.
     */
    private final Object listener;
    private final String unitId;
    private final ReLoadListener reLoad;

    public SerialSubscribeErrorConsumer(Object listener, String unitId, ReLoadListener reLoad) {
        this.listener = listener;
        this.unitId = unitId;
        this.reLoad = reLoad;
    }

    @Override
    public void accept(Throwable throwable) {
        SDKLog.i("adbox serial load error: " + throwable);
        // Any throwable that is not a LayerException gets code 100000 with null priority, slot and
        // provider.
        int code = 100000;
        String priority = null, slotId = null, provider = null;
        if (throwable instanceof LayerException) {
            LayerException e = (LayerException) throwable;
            code = e.getCode();
            priority = e.getPriority();
            slotId = e.getSlotId();
            provider = e.getProvider();
        }
        // A true result means another attempt has started, so the app hears nothing yet.
        if (!reLoad.OnReloadBySerial(priority, slotId, provider, throwable.getMessage(), code)) {
            fail(listener, unitId, throwable.getMessage(), code);
        }
    }

    /** Ends a serial load that has nothing left to try. */
    public static void fail(Object listener, String unitId, String msg, int code) {
        StatusManager status = StatusManager.getInstance();
        // A load started during a show returns the unit to SHOWING so the running show keeps its
        // state. Otherwise the unit goes back to NONE.
        status.setPolicyIdStatus(unitId, status.isPolicyIdLoadingInShow(unitId)
                ? StatusManager.PolicyIdStatus.SHOWING : StatusManager.PolicyIdStatus.NONE);
        if (listener instanceof RewardedVideosListener) {
            ((RewardedVideosListener) listener).onRewardedVideoLoadFailure(msg, code);
        } else if (listener instanceof InterstitialListener) {
            ((InterstitialListener) listener).onInterstitialFailed(msg, code);
        }
        // The BI event is posted even when the listener type matched neither callback. Its errMsg
        // goes through addStatusTag.
        new ReportBIEvent(unitId)
                .withBIString("mark", "serial")
                .withBIString("errCode", String.valueOf(code))
                .withBIString("errMsg", status.addStatusTag(unitId, msg))
                .post(ADBoxEventEnum.ADBOX_EVENT_ADS_LOAD_STATUS_FAIL);
    }
}
