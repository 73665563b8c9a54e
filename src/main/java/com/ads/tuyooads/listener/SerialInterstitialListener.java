/*
 * Sits between one network's interstitial attempt and the app's listener during a serial load. The
 * manager, app listener, timer, channel, SDK, unit, slot and priority must all be bound before the
 * network reports, because the callbacks read them. Only the first load result counts: a success
 * caches an AdBoxAd for the unit in StatusManager and tells the app, while a failure moves to the
 * next provider, then the next layer, and ends the load only when both are used up. Show, click,
 * close and error events reach the app, each paired with a BI event carrying slot, provider and
 * priority.
 */
package com.ads.tuyooads.listener;

import com.ads.tuyooads.AdboxManager;
import com.ads.tuyooads.bi.ADBoxEventEnum;
import com.ads.tuyooads.bi.ReportBIEvent;
import com.ads.tuyooads.cache.KVCache.PlayCache;
import com.ads.tuyooads.channel.AlriTraChannel;
import com.ads.tuyooads.channel.InterstitialManager;
import com.ads.tuyooads.channel.StatusManager;
import com.ads.tuyooads.channel.StatusManager.PolicyIdStatus;
import com.ads.tuyooads.channel.observer.SerialSubscribeErrorConsumer;
import com.ads.tuyooads.model.AdBoxAd;
import com.ads.tuyooads.sdk.SdkInterstitial;
import com.ads.tuyooads.timer.ADBoxTimer;

/** The interstitial twin of SerialRewardedVideoListener, without the reward. */
public class SerialInterstitialListener extends InterstitialListener {
    private InterstitialManager manager;
    private InterstitialListener listener;
    private ADBoxTimer timer;
    private String priority;
    private AlriTraChannel channel;
    private String unitId;
    private String slotId;
    private SdkInterstitial sdk;
    /**
     * Set by success and by failure alike. A late or repeated report from the same attempt, such
     * as a success after the manager has moved on, is ignored.
     */
    private boolean loadDone;

    public void bindManager(InterstitialManager manager) {
        this.manager = manager;
    }

    public void bindListner(InterstitialListener listener) {
        this.listener = listener;
    }

    public void bindTimer(ADBoxTimer timer) {
        this.timer = timer;
    }

    public void setPriority(String priority) {
        this.priority = priority;
    }

    public void setAlriTraChannel(AlriTraChannel channel) {
        this.channel = channel;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public void setSlotId(String slotId) {
        this.slotId = slotId;
    }

    public void setSDK(SdkInterstitial sdk) {
        this.sdk = sdk;
    }

    @Override
    public void onInterstitialLoaded() {
        if (loadDone) {
            return;
        }
        loadDone = true;
        // Stops the timer so the timeout no longer applies to an attempt that has already ended.
        timer.cancelAdTimer();
        AdBoxAd ad = new AdBoxAd(channel, sdk, unitId, slotId, priority);
        StatusManager status = StatusManager.getInstance();
        status.setAdBoxAdMap(unitId, ad);
        // A unit loaded while a show is running becomes LOADED_IN_SHOW, so endShow later lowers it
        // to LOADED instead of NONE.
        status.setPolicyIdStatus(unitId, status.isPolicyIdLoadingInShow(unitId) ? PolicyIdStatus.LOADED_IN_SHOW : PolicyIdStatus.LOADED);
        manager.resetLayers();
        report().post(ADBoxEventEnum.ADBOX_EVENT_ADS_LOAD_SUCCESS);
        report().post(ADBoxEventEnum.ADBOX_EVENT_ADS_LOAD_STATUS_SUCCESS);
        // The plain callback comes first, then the one with the cached ad.
        listener.onInterstitialLoaded();
        listener.onInterstitialLoaded(ad);
    }

    @Override
    public void onInterstitialFailed(String msg, int code) {
        if (loadDone) {
            return;
        }
        loadDone = true;
        timer.cancelAdTimer();
        // Unlike a playback error, this message is passed through addStatusTag.
        report().withBIString("errCode", String.valueOf(code))
                .withBIString("errMsg", StatusManager.getInstance().addStatusTag(unitId, msg))
                .post(ADBoxEventEnum.ADBOX_EVENT_ADS_LOAD_FAIL);
        // Remaining providers of the current layer come before further layers. For example, with
        // layer A holding p1 and p2 and a layer B after it, a failing p1 leads to p2, and a
        // failing p2 leads to layer B.
        if (manager.getProvidersLength() > 0) {
            manager.loadAdBySerial();
        } else if (manager.getLayersLength() > 0) {
            manager.loadLayersBySerial();
        } else {
            // Nothing is left to try, so this resets the unit's status, fails the app listener and
            // posts LOAD_STATUS_FAIL.
            SerialSubscribeErrorConsumer.fail(listener, unitId, msg, code);
        }
    }

    @Override
    public void onInterstitialShown() {
        // Records the showing slot, which endShow clears again.
        StatusManager.getInstance().setShowSlotIdMap(unitId, slotId);
        // Counts shows per network under the key channel + "_" + type, for example
        // "chuanshanjia_INTERSTITIAL".
        AdboxManager.getInstance().getAdCache().addCount(channel.getChannel(), PlayCache.AdType.INTERSTITIAL);
        listener.onInterstitialShown();
        report().post(ADBoxEventEnum.ADBOX_EVENT_ADS_SHOW_SUCCESS);
    }

    @Override
    public void onInterstitialClicked() {
        listener.onInterstitialClicked();
        report().post(ADBoxEventEnum.ADBOX_EVENT_ADS_CLICK);
    }

    @Override
    public void onInterstitialClosed() {
        // Close and playback error both unwind the show state through the rewarded listener's
        // shared helper before the app is told.
        SerialRewardedVideoListener.endShow(unitId);
        listener.onInterstitialClosed();
        report().post(ADBoxEventEnum.ADBOX_EVENT_ADS_CLOSE);
    }

    @Override
    public void onInterstitialPlaybackError(String msg, int code) {
        SerialRewardedVideoListener.endShow(unitId);
        listener.onInterstitialPlaybackError(msg, code);
        // The raw message is posted here, without a status tag.
        report().withBIString("errCode", String.valueOf(code))
                .withBIString("errMsg", msg)
                .post(ADBoxEventEnum.ADBOX_EVENT_ADS_SHOW_FAIL);
    }

    /**
     * Builds a fresh event for each post. The provider name comes from the reverse lookup and is
     * left out of the event when the channel has no mapping.
     */
    private ReportBIEvent report() {
        return manager.reportBiLog(unitId)
                .withBIString("mark", "serial")
                .withBIString("slotId", slotId)
                .withBIString("provider", AdboxManager.getInstance().getProviderByChannel(channel))
                .withBIString("priority", priority);
    }
}
