/*
 * Each instance serves one provider attempt of a RewardedManager's serial load, and its manager,
 * app listener, timer, channel, SDK, unit, slot and priority must be bound before the network
 * calls it. Load callbacks take effect once, through loadDone, and each one moves the unit's
 * StatusManager state. A completed video is remembered so that the following close notifies the ad
 * server of the reward once. The static endShow, shared with the interstitial listener, unwinds
 * the show state after a close or a playback error.
 */
package com.ads.tuyooads.listener;

import com.ads.tuyooads.AdboxManager;
import com.ads.tuyooads.bi.ADBoxEventEnum;
import com.ads.tuyooads.bi.ReportBIEvent;
import com.ads.tuyooads.cache.KVCache.PlayCache;
import com.ads.tuyooads.channel.AlriTraChannel;
import com.ads.tuyooads.channel.RewardedManager;
import com.ads.tuyooads.channel.StatusManager;
import com.ads.tuyooads.channel.StatusManager.PolicyIdStatus;
import com.ads.tuyooads.channel.observer.SerialSubscribeErrorConsumer;
import com.ads.tuyooads.model.AdBoxAd;
import com.ads.tuyooads.sdk.SdkRewarded;
import com.ads.tuyooads.timer.ADBoxTimer;

/**
 * What one provider of a serial rewarded load reports: a load caches the ad for the unit and tells
 * the app; a failure or timeout moves on to the next provider, then the next layer; the play events
 * reach the app and end the show.
 */
public class SerialRewardedVideoListener extends RewardedVideosListener {
    private RewardedManager manager;
    private RewardedVideosListener listener;
    private ADBoxTimer timer;
    private String priority;
    private AlriTraChannel channel;
    private String unitId;
    private String slotId;
    private SdkRewarded sdk;
    /**
     * Set on the first load result of either kind, so any later success or failure from this
     * attempt is dropped.
     */
    private boolean loadDone;
    /**
     * Set by completion and read and cleared by the next close, so a close without completion
     * sends no reward notice.
     */
    private boolean completed;

    public void bindManager(RewardedManager manager) {
        this.manager = manager;
    }

    public void bindListner(RewardedVideosListener listener) {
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

    public void setSDK(SdkRewarded sdk) {
        this.sdk = sdk;
    }

    @Override
    public void onRewardedVideoLoadSuccess() {
        if (loadDone) {
            return;
        }
        loadDone = true;
        // Stops the timer so the timeout no longer applies to an attempt that has already ended.
        timer.cancelAdTimer();
        AdBoxAd ad = new AdBoxAd(channel, sdk, unitId, slotId, priority);
        StatusManager status = StatusManager.getInstance();
        status.setAdBoxAdMap(unitId, ad);
        // A load finishing while another ad is showing becomes LOADED_IN_SHOW, which endShow turns
        // into LOADED once that show ends.
        status.setPolicyIdStatus(unitId, status.isPolicyIdLoadingInShow(unitId) ? PolicyIdStatus.LOADED_IN_SHOW : PolicyIdStatus.LOADED);
        manager.resetLayers();
        report().post(ADBoxEventEnum.ADBOX_EVENT_ADS_LOAD_SUCCESS);
        report().post(ADBoxEventEnum.ADBOX_EVENT_ADS_LOAD_STATUS_SUCCESS);
        // The plain callback comes first, then the one with the cached ad.
        listener.onRewardedVideoLoadSuccess();
        listener.onRewardedVideoLoadSuccess(ad);
    }

    @Override
    public void onRewardedVideoLoadFailure(String msg, int code) {
        if (loadDone) {
            return;
        }
        loadDone = true;
        timer.cancelAdTimer();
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
    public void onRewardedVideoStarted() {
        StatusManager.getInstance().setShowSlotIdMap(unitId, slotId);
        // Counts shows per network under a key such as "chuanshanjia_REWARD".
        AdboxManager.getInstance().getAdCache().addCount(channel.getChannel(), PlayCache.AdType.REWARD);
        listener.onRewardedVideoStarted();
        report().post(ADBoxEventEnum.ADBOX_EVENT_ADS_SHOW_SUCCESS);
    }

    @Override
    public void onRewardedVideoCompleted(String extraData) {
        completed = true;
        // The network's extraData argument is not passed on. The app receives the manager's extra
        // reward info instead.
        listener.onRewardedVideoCompleted(manager.getExtraRewardInfo());
        report().post(ADBoxEventEnum.ADBOX_EVENT_ADS_SHOW_COMPLETE);
    }

    @Override
    public void onRewardedVideoClosed() {
        endShow(unitId);
        listener.onRewardedVideoClosed();
        // The flag is cleared first so that a second close cannot notify again. The extra info is
        // cleared after the notice, so each value set through setExtraRewardInfo serves one
        // rewarded show.
        if (completed) {
            completed = false;
            manager.notifyServerShowReward(manager.getExtraRewardInfo());
            manager.setExtraRewardInfo((String) null);
        }
        report().post(ADBoxEventEnum.ADBOX_EVENT_ADS_CLOSE);
    }

    @Override
    public void onRewardedVideoPlaybackError() {
        endShow(unitId);
        listener.onRewardedVideoPlaybackError();
        // This callback carries no code or message, so a fixed code and text go to BI.
        report().withBIString("errCode", String.valueOf(100008))
                .withBIString("errMsg", "RewardedVideo Playback Error.")
                .post(ADBoxEventEnum.ADBOX_EVENT_ADS_SHOW_FAIL);
    }

    @Override
    public void onRewardedVideoClicked() {
        listener.onRewardedVideoClicked();
        report().post(ADBoxEventEnum.ADBOX_EVENT_ADS_CLICK);
    }

    private ReportBIEvent report() {
        return manager.reportBiLog(unitId)
                .withBIString("mark", "serial")
                .withBIString("slotId", slotId)
                .withBIString("provider", AdboxManager.getInstance().getProviderByChannel(channel))
                .withBIString("priority", priority);
    }

    /** A show ended: its timeout and slot are cleared and the unit leaves the showing state. */
    public static void endShow(String unitId) {
        StatusManager status = StatusManager.getInstance();
        // State changes: LOADED_IN_SHOW becomes LOADED, so an ad loaded during the show stays
        // ready; LOADING_IN_SHOW becomes LOADING, since that load is still running; SHOWING
        // becomes NONE. Any other state is left as it is.
        status.cancelShowTimeout(unitId);
        status.setShowSlotIdMap(unitId, null);
        if (status.isPolicyIdLoadedInShow(unitId)) {
            status.setPolicyIdStatus(unitId, PolicyIdStatus.LOADED);
        } else if (status.isPolicyIdLoadingInShow(unitId)) {
            status.setPolicyIdStatus(unitId, PolicyIdStatus.LOADING);
        } else if (status.isPolicyIdShowing(unitId)) {
            status.setPolicyIdStatus(unitId, PolicyIdStatus.NONE);
        }
    }
}
