/*
 * Drives rewarded-video ads for one unit (policy) id: it builds per-channel SDK instances, asks
 * the server for a layered load plan, loads providers one after another, and shows the ad that
 * loaded. createAdView must run before loadAd, because loadAd only logs while rewardMap is empty,
 * and loadAd must run before showAd, which reads mConfig. loadAd checks the unit's state in the
 * shared StatusManager. requestAdSlotInfo then fetches the layers, and loadLayersBySerial and
 * loadAdBySerial walk them; SerialSubscribeErrorConsumer calls back into a ReLoadListener to move
 * on after each failure. showAd takes either the ad stored in StatusManager (serial) or topSuccess
 * and rewardStatus (parallel), and ParallelHook shares parallelCount, topCallback, hasCallback and
 * rewardStatus with the manager while it relays events for parallel loads.
 */
package com.ads.tuyooads.channel;

import android.app.Activity;
import android.text.TextUtils;

import com.ads.tuyooads.AdboxManager;
import com.ads.tuyooads.bi.ADBoxEventEnum;
import com.ads.tuyooads.bi.ReportBIEvent;
import com.ads.tuyooads.cache.KVCache.PlayCache;
import com.ads.tuyooads.channel.StatusManager.PolicyIdStatus;
import com.ads.tuyooads.channel.config.AdConfig;
import com.ads.tuyooads.channel.observer.SerialSubscribeErrorConsumer;
import com.ads.tuyooads.error.exception.LayerException;
import com.ads.tuyooads.listener.ADBoxTimerListener;
import com.ads.tuyooads.listener.RewardedVideosListener;
import com.ads.tuyooads.listener.SerialRewardedVideoListener;
import com.ads.tuyooads.model.AdBoxAd;
import com.ads.tuyooads.networks.EasyHttpManager;
import com.ads.tuyooads.queue.InitQueue;
import com.ads.tuyooads.sdk.AdSdk;
import com.ads.tuyooads.sdk.RewardedSdks;
import com.ads.tuyooads.sdk.SdkRewarded;
import com.ads.tuyooads.thirdSDK.ThirdSDKManager;
import com.ads.tuyooads.timer.ADBoxTimer;
import com.ads.tuyooads.utils.SDKLog;
import com.google.gson.Gson;
import com.alritra.component.network.exception.ApiException;
import com.alritra.component.network.response.SimpleResponse;

import io.reactivex.Flowable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class RewardedManager extends AdManager<RewardedVideosListener> {

    /**
     * Priority of the layer being loaded, as text. It is reset to empty on each load response and
     * set from the layer's priority field (default 1) in loadLayersBySerial, then copied into load
     * hooks and every BI event that carries a priority.
     */
    private String priority = "";

    /**
     * Channel name to the SDK instance used for that channel. createAdView fills it, and loadAd
     * overwrites an entry with the SDK held by a cached ad. While it is empty, loadAd refuses to
     * run.
     */
    private Map<String, SdkRewarded> rewardMap = new HashMap<String, SdkRewarded>();
    /**
     * Scratch list that InitQueue refills on each createAdView; it is read only while rewardMap is
     * being built.
     */
    private ArrayList<AlriTraChannel> rewardList = new ArrayList<AlriTraChannel>();
    /**
     * Channels other than the level-top one whose parallel load succeeded, in arrival order.
     * showParallelAd shows and removes index 0, and a completed video removes its own channel.
     */
    private ArrayList<AlriTraChannel> rewardStatus = new ArrayList<AlriTraChannel>();
    /**
     * Parallel answers still outstanding. It is set to the provider count of the current layer and
     * decremented by every ParallelHook success or failure, so zero or below means every provider
     * has answered.
     */
    private int parallelCount;
    private RewardedVideosListener listener;
    /**
     * Taken from the load response, with 0 when the field is absent; showAd uses the serial path
     * whenever it is 0.
     */
    private int loadParallel;
    private JSONArray mLayers;
    private JSONArray mProviders;
    /**
     * Providers skipped in loadAdByParallel; when it equals mProviders.length(), the caller gets
     * one 100003 failure.
     */
    private int failedSDKCount;
    private AdConfig mConfig;
    /**
     * Level-top channel whose parallel load succeeded; showParallelAd shows it before anything in
     * rewardStatus and sets it back to null when it does.
     */
    private AlriTraChannel topSuccess;
    /**
     * True once the caller has been told the result of the current parallel round. It is volatile
     * so a write made on one thread is seen by the others.
     */
    private volatile boolean hasCallback = false;
    /**
     * True once the level-top provider has answered, by success or failure, which allows a lower
     * provider's success to be reported early.
     */
    private volatile boolean topCallback = false;
    /**
     * JSON or raw text set by the caller; it is passed to onRewardedVideoCompleted and sent to the
     * server when the video closes.
     */
    private String extraRewardInfo;
    /**
     * First provider object of the current layer; ParallelHook resolves its channel to recognise
     * the top-ranked provider.
     */
    private JSONObject levelTop;

    @Override
    public void createAdView(Activity mActivity) {
        this.mActivity = mActivity;
        // Cleared so that only the channels from this call are iterated.
        rewardList.clear();
        InitQueue.getInstance().getSuccessQueue(rewardList);

        for (AlriTraChannel channnel : rewardList) {
            String name = channnel.getChannel();
            SdkRewarded sdkRewarded = RewardedSdks.get().getSDK(name);
            if (sdkRewarded != null) {
                // 复制的新的sdk实例使用
                SdkRewarded sdk = (SdkRewarded) ((AdSdk) sdkRewarded).newInstance();
                // When newInstance gives back null, the registry's own instance is stored instead
                // of the copy.
                if (sdk != null) {
                    rewardMap.put(channnel.getChannel(), sdk);
                } else {
                    rewardMap.put(channnel.getChannel(), sdkRewarded);
                }
            } else {
                // A channel with no registered rewarded SDK is skipped, so loadAdBySerial will
                // later fail that provider with 100003.
                SDKLog.i("RewardedManager createAdView don't find sdk channel ==> " + channnel.getChannel());
            }
        }
    }

    @Override
    public void setADListener(RewardedVideosListener listener) {
        this.listener = listener;
    }

    @Override
    public void loadAd(AdConfig config) {
        // Stored first because canShow, the HTTP callbacks and every BI report read mConfig.
        this.mConfig = config;
        // A cached, showable ad is reported at once. If the status allows a load, a new one
        // starts. If a load is already running, the extra call is counted. When none of these
        // branches match, the caller hears nothing.
        if (rewardMap != null && rewardMap.size() > 0) {
            if (canShow()) {
                AdBoxAd adBoxAd = StatusManager.getInstance().getAdBoxAdMap(mConfig.getUnitId());
                if (adBoxAd != null) {
                    SDKLog.i("adbox rewardedVideo already serial load success:" + adBoxAd.toString());
                    // The cached ad carries the SDK instance that loaded it, and putting it in
                    // rewardMap lets showSerialAd find that instance by channel name.
                    rewardMap.put(adBoxAd.getChannel().getChannel(), adBoxAd.getSDK());
                    // Both success overloads fire, the plain one first and then the one carrying
                    // the ad.
                    listener.onRewardedVideoLoadSuccess();
                    listener.onRewardedVideoLoadSuccess(adBoxAd);
                } else {
                    SDKLog.i("adbox rewardedVideo already load but no ad");
                    // The status goes back to NONE before the failure is reported.
                    StatusManager.getInstance().setPolicyIdStatus(mConfig.getUnitId(), PolicyIdStatus.NONE);
                    listener.onRewardedVideoLoadFailure("Manager status is loaded but no ad", 100040);
                }
            } else if (canLoad(config.getUnitId())) {
                // A load started while an ad is on screen is marked LOADING_IN_SHOW, so
                // resetStatus can return the unit to SHOWING rather than NONE if the load fails.
                if (StatusManager.getInstance().isPolicyIdShowing(mConfig.getUnitId())) {
                    StatusManager.getInstance().setPolicyIdStatus(mConfig.getUnitId(), PolicyIdStatus.LOADING_IN_SHOW);
                } else {
                    StatusManager.getInstance().setPolicyIdStatus(mConfig.getUnitId(), PolicyIdStatus.LOADING);
                }
                // The repeat counter starts over for every load that actually begins.
                StatusManager.getInstance().resetFrequencyCount(mConfig.getUnitId());
                requestAdSlotInfo();
            } else if (StatusManager.getInstance().isPolicyIdLoading(mConfig.getUnitId())) {
                // The failure callback fires only once the counter is past its limit; earlier
                // repeat calls are only logged and reported to BI.
                if (StatusManager.getInstance().isOverFrequencyCount(mConfig.getUnitId())) {
                    listener.onRewardedVideoLoadFailure("Don't call load method again while policyId is loading.", 100004);
                }
                StatusManager.getInstance().addFrequencyCount(mConfig.getUnitId());
                SDKLog.i("adbox rewardedVideo stop loading, errMsg: PolicyId is loading. Left retry times: " + StatusManager.getInstance().getFrequencyCount(mConfig.getUnitId()));
                reportAdLoadErrorEvent("Don't call load method again while policyId is loading.", 100004, ADBoxEventEnum.ADBOX_EVENT_ADS_LOAD_STATUS_FAIL, String.valueOf(StatusManager.getInstance().getFrequencyCount(mConfig.getUnitId())));
            }
        } else {
            SDKLog.e("Please call createView before loadAd");
        }
    }

    /**
     * True only when third-party SDK initialisation succeeded and StatusManager allows a load for
     * this id; the current status is logged first.
     */
    public boolean canLoad(String policyId) {
        SDKLog.i("adbox current policyId: " + policyId + ", status: " + StatusManager.getInstance().getPolicyIdStatus(policyId));
        return ThirdSDKManager.getInstance().isinitSuccess() && StatusManager.getInstance().isPolicyIdCanLoad(policyId);
    }

    /**
     * Requires mConfig to be set. True when an ad is cached for the unit and its status allows
     * showing.
     */
    public boolean canShow() {
        SDKLog.i("adbox current policyId: " + mConfig.getUnitId() + ", status: " + StatusManager.getInstance().getPolicyIdStatus(mConfig.getUnitId()));
        return StatusManager.getInstance().getAdBoxAdMap(mConfig.getUnitId()) != null &&
                StatusManager.getInstance().isPolicyIdCanShow(mConfig.getUnitId());
    }

    /**
     * Posts the unit's load parameters and, on success, stores loadParallel and the layers, then
     * starts the serial walk. Each failure route uses dealRequestFailedCase, so the status is
     * reset and the listener told once: bad JSON gives 100000, an HTTP error 100002, and an
     * exception while building the request 100001.
     */
    private void requestAdSlotInfo() {
        try {
            EasyHttpManager.newInstance().post("/api/adbox/1.6/load")
                    .upJson(EasyHttpManager.newInstance().prepareLoadParams(mConfig.getUnitId()))
                    .excute(new SimpleResponse<String>() {
                        @Override
                        public void onSuccess(String response) {
                            try {
                                SDKLog.i("adbox rewardedVideo load response success >>  " + response);
                                JSONObject jsonObject = new JSONObject(response);
                                loadParallel = jsonObject.optInt("loadParallel", 0);
                                SDKLog.i("=============>rewardedVideo start load loadParallel " + loadParallel + ", loadFrequencyCount " + StatusManager.getInstance().getFrequencyCount(mConfig.getUnitId()));
                                // getJSONArray throws when "layers" is missing, and that lands in
                                // the catch below with code 100000.
                                mLayers = jsonObject.getJSONArray("layers");
                                // Cleared so that a priority from the previous load cannot leak
                                // into this one.
                                priority = "";

                                if (mLayers != null && mLayers.length() > 0) {
                                    loadLayersBySerial();
                                } else {
                                    SDKLog.i("adbox rewardedVideo layers is empty >>  " + mConfig.getUnitId());
                                    // -1 fills repeatTimes, marking the empty-layers case apart
                                    // from the counter values used elsewhere.
                                    dealRequestFailedCase("load ad in layers: Providers is null", 100025, ADBoxEventEnum.ADBOX_EVENT_ADS_LOAD_STATUS_FAIL, String.valueOf(-1));
                                }

                                // The config-success event is posted after the walk has been
                                // started, and also after the empty-layers failure.
                                reportBiLog()
                                        .withBIString("providers", "")
                                        .withBIString("slotIds", "")
                                        .post(ADBoxEventEnum.ADBOX_EVENT_ADS_SLOT_CONFIG_INT_SUCESS);
                            } catch (Exception e) {
                                SDKLog.i("adbox rewardedVideo load response success exception >>  " + e.getMessage());
                                dealRequestFailedCase(e.getMessage(), 100000, ADBoxEventEnum.ADBOX_EVENT_ADS_SLOT_CONFIG_INT_FAIL, "");
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(ApiException e) {
                            SDKLog.i("adbox rewardedVideo load response error >>  " + e.getCode() + "::" + e.getMessage());
                            dealRequestFailedCase(e.getMessage(), 100002, ADBoxEventEnum.ADBOX_EVENT_ADS_SLOT_CONFIG_INT_FAIL, "");
                            e.printStackTrace();
                        }
                    });
            // The request-sent event is posted once the request has been handed to excute.
            reportBiLog().post(ADBoxEventEnum.ADBOX_EVENT_ADS_SLOT_CONFIG_INT);
        } catch (Exception e) {
            SDKLog.i("adbox rewardedVideo load request exception >>  " + e.getMessage());
            dealRequestFailedCase(e.getMessage(), 100001, ADBoxEventEnum.ADBOX_EVENT_ADS_SLOT_CONFIG_INT_FAIL, "");
            e.printStackTrace();
        }
    }

    /**
     * The status is reset before the listener is called, so a listener reacting to the failure
     * sees the restored status and not LOADING; the BI event comes last.
     */
    private void dealRequestFailedCase(String errMsg, int errCode, int eventId, String repeatTimes) {
        resetStatus();
        listener.onRewardedVideoLoadFailure(errMsg, errCode);
        reportAdLoadErrorEvent(errMsg, errCode, eventId, repeatTimes);
    }

    /**
     * Valid only after a load response has set mLayers; before that mLayers is null.
     */
    public int getLayersLength() {
        return mLayers.length();
    }

    /**
     * Valid only once loadLayersBySerial has set mProviders.
     */
    public int getProvidersLength() {
        return mProviders.length();
    }

    /**
     * Swaps in an empty array, so both reload listeners find length 0 and stop instead of starting
     * another layer.
     */
    public void resetLayers() {
        mLayers = new JSONArray();
    }

    // Serial order
    public void loadLayersBySerial() {
        // Takes the first layer that adObservable emits for mLayers and loads its providers. A
        // layer without providers throws LayerException 100025, which reaches
        // SerialSubscribeErrorConsumer, and its ReLoadListener starts the next layer while any
        // remain.
        adObservable(mLayers)
                .take(1)
                .subscribe(
                        new Consumer<JSONObject>() {
                            @Override
                            public void accept(JSONObject jsonObject) throws Exception {
                                SDKLog.i("adObservable -->> loadLayersBySerial next");
                                SDKLog.i("adbox rewardedVideo loadLayersBySerial: accept JSONObject >>  " + jsonObject);
                                // getJSONArray throws when "providers" is missing, and that goes
                                // to the error consumer like the 100025 case.
                                mProviders = jsonObject.getJSONArray("providers");
                                // Defaults to 1 when absent; for example, {"priority":3} gives
                                // "3".
                                priority = String.valueOf(jsonObject.optInt("priority", 1));
                                // parallelCount and levelTop are set for every layer, including
                                // serial ones, so ParallelHook always sees the current layer.
                                parallelCount = mProviders.length();
                                levelTop = mProviders.optJSONObject(0);

                                if (mProviders != null && mProviders.length() > 0) {
                                    SDKLog.i("============ begin load rewardedVideo providers ============");
                                    SDKLog.i("============ priority: " + priority);
                                    loadAdBySerial();
                                } else {
                                    SDKLog.i("adbox rewardedVideo loadLayersBySerial: Providers is null");
                                    throw new LayerException("load ad in layers: Providers is null", 100025);
                                }
                            }
                        }, new SerialSubscribeErrorConsumer(listener, mConfig.getUnitId(), new ReLoadListener() {
                            @Override
                            public boolean OnReloadBySerial(String priority, String slotId, String provider, String errMsg, int errCode) {
                                // Returns false once no layers remain; otherwise it starts the
                                // next layer and returns true.
                                if (mLayers.length() <= 0) {
                                    SDKLog.i("adbox rewardedVideo loadLayersBySerial OnReloadBySerial end");
                                    return false;
                                }
                                SDKLog.i("adbox rewardedVideo loadLayersBySerial OnReloadBySerial next");
                                loadLayersBySerial();
                                return true;
                            }
                        }));
    }

    /**
     * Loads the first provider that adObservable emits from mProviders. The provider is resolved
     * to a channel and its SDK, and the load starts with a SerialRewardedVideoListener that
     * carries a timeout timer. Any LayerException goes to SerialSubscribeErrorConsumer, whose
     * ReLoadListener reports that single failure and moves on.
     */
    public void loadAdBySerial() {

        adObservable(mProviders)
                .take(1)
                .subscribe(new Consumer<JSONObject>() {
                    @Override
                    public void accept(JSONObject jsonObject) throws Exception {
                        SDKLog.i("adObservable -->> loadAdBySerial next");
                        SDKLog.i("adbox rewardedVideo loadAdBySerial: accept JSONObject >>  " + jsonObject);
                        // getJSONObject("params") throws when params is missing; a missing slotId
                        // gives an empty string.
                        String slotId = jsonObject.getJSONObject("params").optString("slotId");
                        AlriTraChannel channel = AdboxManager.getInstance().getChannelByProvider(jsonObject.optString("provider"));
                        String thirdPlatformId = channel.getChannel();
                        SdkRewarded sdkRewarded = rewardMap.get(thirdPlatformId);
                        // Slot id currently on screen for this unit; loading the same slot is
                        // refused with 100041 and the walk moves to the next provider.
                        String showSlotId = StatusManager.getInstance().getShowSlotIdMap(mConfig.getUnitId());
                        if (!TextUtils.isEmpty(showSlotId) && showSlotId.equals(slotId)) {
                            SDKLog.i("adbox rewardedVideo skip showing slotId:");
                            SDKLog.i("channel: " + thirdPlatformId
                                    + ",  policyId: " + mConfig.getUnitId()
                                    + ",  slotId: " + slotId
                                    + ",  slot name: " + jsonObject.optString("name"));

                            throw new LayerException("Load showing slotId", 100041, priority, slotId, AdboxManager.getInstance().getProviderByChannel(channel));
                        }

                        // A channel that createAdView could not map fails here with 100003.
                        if (sdkRewarded == null) {
                            SDKLog.i("adbox rewardedVideo no corresponding sdk found >>  " + thirdPlatformId);
                            throw new LayerException("No corresponding sdk found, please check config.", 100003, priority, slotId, AdboxManager.getInstance().getProviderByChannel(channel));
                        }
                        SDKLog.i("\r\n");
                        SDKLog.i("------------<<< begin load rewardedVideo >>>------------");
                        SDKLog.i("------------<<< " + thirdPlatformId + ",  policyId: " + mConfig.getUnitId() + ",  slotId: " + slotId + ",  slot name: " + jsonObject.optString("name") + "\n");
                        SDKLog.i("------------<<< begin end rewardedVideo >>>------------");
                        SDKLog.i("\r\n");

                        // A timeout feeds the same failure callback as a real SDK failure, with
                        // code 100005, after getLoadTimeout.
                        final ADBoxTimer adTimer = new ADBoxTimer();
                        final SerialRewardedVideoListener serialHook = new SerialRewardedVideoListener();
                        adTimer.createAdTimer(ThirdSDKManager.getInstance().getLoadTimeout(), new ADBoxTimerListener() {
                            @Override
                            public void onTimeOut() {
                                serialHook.onRewardedVideoLoadFailure("Load ad time out.", 100005);
                            }
                        });

                        // Every setter runs before rewardedLoad, so a callback fired during the
                        // load call already finds the manager, listener, timer, priority, channel,
                        // ids and SDK.
                        serialHook.bindManager(RewardedManager.this);
                        serialHook.bindListner(listener);
                        serialHook.bindTimer(adTimer);
                        serialHook.setPriority(priority);
                        serialHook.setAlriTraChannel(channel);
                        serialHook.setUnitId(mConfig.getUnitId());
                        serialHook.setSlotId(slotId);
                        serialHook.setSDK(sdkRewarded);

                        try {
                            sdkRewarded.rewardedLoad(mActivity, mConfig, slotId, serialHook);
                        } catch (Exception e) {
                            SDKLog.i("adbox rewardedVideo load catch exception >>  " + e.getMessage());
                            // The timer is cancelled so no timeout fires for a load that has
                            // already failed. The exception is rethrown as LayerException 100018
                            // to join the serial retry path.
                            adTimer.cancelAdTimer();
                            throw new LayerException(e.getMessage(), 100018, priority, slotId, AdboxManager.getInstance().getProviderByChannel(channel));
                        }

                        // The load event is posted only when rewardedLoad returned without
                        // throwing.
                        reportBiLog()
                                .withBIString("mark", "serial")
                                .withBIString("slotId", slotId)
                                .withBIString("provider", AdboxManager.getInstance().getProviderByChannel(channel))
                                .withBIString("priority", priority)
                                .post(ADBoxEventEnum.ADBOX_EVENT_ADS_LOAD);
                    }
                }, new SerialSubscribeErrorConsumer(listener, mConfig.getUnitId(), new ReLoadListener() {

                    @Override
                    public boolean OnReloadBySerial(String priority, String slotId, String provider, String errMsg, int errCode) {
                        // Each provider failure is reported before the next step is chosen.
                        reportSingleAdLoadErrorEvent(priority, slotId, provider, "serial", errMsg, errCode, ADBoxEventEnum.ADBOX_EVENT_ADS_LOAD_FAIL);
                        // With providers left, the next provider loads. With none left but layers
                        // remaining, the next layer starts. With both empty, false ends the walk.
                        if (mProviders.length() <= 0) {
                            if (mLayers.length() <= 0) {
                                SDKLog.i("adbox rewardedVideo loadAdBySerial OnReloadBySerial end");
                                return false;
                            }
                            SDKLog.i("adbox rewardedVideo loadAdBySerial OnReloadBySerial next loadLayersBySerial");
                            loadLayersBySerial();
                            return true;
                        }
                        SDKLog.i("adbox rewardedVideo loadAdBySerial OnReloadBySerial next");
                        loadAdBySerial();
                        return true;
                    }
                }));
    }

    @Override
    public void showAd() {

        // The show runs on the UI thread. A null channel from either path means nothing was shown;
        // the caller then gets onRewardedVideoPlaybackError and a show-fail event is posted.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The show event is posted even when channel is null, with the provider taken from
                // that null channel.
                AlriTraChannel channel;
                String mark;
                // loadParallel comes from the load response and defaults to 0, which selects the
                // serial show path; so does an ad that the serial load cached, since layers are
                // always loaded serially.
                if (loadParallel == 0 || canShow()) {
                    channel = showSerialAd();
                    mark = "serial";
                } else {
                    channel = showParallelAd();
                    mark = "parallel";
                }
                SDKLog.i("adbox rewardedVideo showAd >>  " + channel);
                reportBiLog()
                        .withBIString("mark", mark)
                        .withBIString("provider", AdboxManager.getInstance().getProviderByChannel(channel))
                        .withBIString("priority", priority)
                        .post(ADBoxEventEnum.ADBOX_EVENT_ADS_SHOW);
                if (channel == null) {
                    SDKLog.i("adbox rewardedVideo no showAd: " + StatusManager.getInstance().getPolicyIdStatus(mConfig.getUnitId()));
                    listener.onRewardedVideoPlaybackError();
                    // 100007 is used when the unit is idle, and 100042 for any other status; both
                    // add the status tag to the message.
                    if (StatusManager.getInstance().isPolicyIdIdle(mConfig.getUnitId())) {
                        reportBiLog()
                                .withBIString("mark", mark)
                                .withBIString("errCode", String.valueOf(100007))
                                .withBIString("errMsg", StatusManager.getInstance().addStatusTag(mConfig.getUnitId(), "Show ad but not load."))
                                .post(ADBoxEventEnum.ADBOX_EVENT_ADS_SHOW_FAIL);
                    } else {
                        reportBiLog()
                                .withBIString("mark", mark)
                                .withBIString("errCode", String.valueOf(100042))
                                .withBIString("errMsg", StatusManager.getInstance().addStatusTag(mConfig.getUnitId(), "No ad but call ShowAd() method."))
                                .withBIString("priority", priority)
                                .post(ADBoxEventEnum.ADBOX_EVENT_ADS_SHOW_FAIL);
                    }
                }
            }
        });
    }

    /**
     * Takes the cached ad for the unit, marks the unit SHOWING, arms a 60-second timer and calls
     * rewardedShow. It returns the cached channel whenever canShow passed, and null otherwise.
     */
    private AlriTraChannel showSerialAd() {
        if (canShow()) {
            AlriTraChannel channel = StatusManager.getInstance().getAdBoxAdMap(mConfig.getUnitId()).getChannel();
            if (channel != null) {
                SdkRewarded sdkRewarded = rewardMap.get(channel.getChannel());
                if (sdkRewarded != null) {
                    // The cached ad is cleared before showing, so a second showAd finds nothing to
                    // show.
                    StatusManager.getInstance().setAdBoxAdMap(mConfig.getUnitId(), null);
                    SDKLog.i("============ adbox rewardedVideo SERIAL showAd >>  " + channel.getChannel());
                    StatusManager.getInstance().setPolicyIdStatus(mConfig.getUnitId(), PolicyIdStatus.SHOWING);

                    ADBoxTimer showTimer = new ADBoxTimer();
                    // If the unit is still SHOWING after 60 000 ms, the status returns to NONE and
                    // the showing slot id is cleared, which lets loadAdBySerial use that slot
                    // again.
                    showTimer.createAdTimer(60000L, new ADBoxTimerListener() {
                        @Override
                        public void onTimeOut() {
                            SDKLog.i("adbox rewardedVideo reset status from showing");
                            // The reset happens only from SHOWING, so a status that has moved on
                            // in the meantime is left alone.
                            if (StatusManager.getInstance().isPolicyIdShowing(mConfig.getUnitId())) {
                                StatusManager.getInstance().setPolicyIdStatus(mConfig.getUnitId(), PolicyIdStatus.NONE);
                                StatusManager.getInstance().setShowSlotIdMap(mConfig.getUnitId(), null);
                            }
                        }
                    });
                    // Kept in StatusManager so it can be cancelled by unit id, as the catch below
                    // does.
                    StatusManager.getInstance().setShowTimeout(mConfig.getUnitId(), showTimer);

                    try {
                        sdkRewarded.rewardedShow();
                    } catch (Exception e) {
                        SDKLog.i("adbox rewardedVideo show catch exception: " + e.getMessage());
                        // reset sdk's status
                        StatusManager.getInstance().cancelShowTimeout(mConfig.getUnitId());
                        StatusManager.getInstance().setShowSlotIdMap(mConfig.getUnitId(), null);
                        if (StatusManager.getInstance().isPolicyIdLoadedInShow(mConfig.getUnitId())) {
                            StatusManager.getInstance().setPolicyIdStatus(mConfig.getUnitId(), PolicyIdStatus.LOADED_IN_SHOW);
                        } else if (StatusManager.getInstance().isPolicyIdLoadingInShow(mConfig.getUnitId())) {
                            StatusManager.getInstance().setPolicyIdStatus(mConfig.getUnitId(), PolicyIdStatus.LOADING_IN_SHOW);
                        } else {
                            StatusManager.getInstance().setPolicyIdStatus(mConfig.getUnitId(), PolicyIdStatus.NONE);
                        }
                        listener.onRewardedVideoPlaybackError();

                        reportBiLog().withBIString("mark", "serial")
                                .withBIString("errCode", String.valueOf(100048))
                                .withBIString("errMsg", StatusManager.getInstance().addStatusTag(mConfig.getUnitId(), e.getMessage()))
                                .withBIString("priority", priority)
                                .post(ADBoxEventEnum.ADBOX_EVENT_ADS_SHOW_FAIL);
                    }
                }
            }
            return channel;
        } else {
            SDKLog.i("adbox rewardedVideo can not show");
            return null;
        }
    }

    /**
     * Prefers the level-top channel in topSuccess, else the oldest entry in rewardStatus. Before
     * showing, it clears hasCallback, topCallback and topSuccess so the next parallel round starts
     * fresh. It returns null when neither source yields a channel with a known SDK.
     */
    private AlriTraChannel showParallelAd() {
        AlriTraChannel channel = null;
        if (topSuccess != null) {
            SdkRewarded sdkRewarded = rewardMap.get(topSuccess.getChannel());
            if (sdkRewarded != null) {
                channel = topSuccess;
                SDKLog.i("adbox rewardedVideo PARALLEL top showAd >>  " + channel.getChannel());
                hasCallback = false;
                topSuccess = null;
                topCallback = false;

                sdkRewarded.rewardedShow();
            }
        } else if (rewardStatus.size() > 0) {
            // Reached only when there is no level-top success; the queue is served first in, first
            // out.
            AlriTraChannel firstChannel = rewardStatus.get(0);
            if (firstChannel != null) {
                SdkRewarded sdkRewarded = rewardMap.get(firstChannel.getChannel());
                if (sdkRewarded != null) {
                    SDKLog.i("adbox rewardedVideo PARALLEL showAd >>  " + firstChannel.getChannel());
                    hasCallback = false;
                    topSuccess = null;
                    topCallback = false;

                    sdkRewarded.rewardedShow();
                    // The entry is removed only after rewardedShow returns, so a throwing show
                    // leaves the channel queued.
                    rewardStatus.remove(0);
                    channel = firstChannel;
                }
            }
        }
        return channel;
    }

    /**
     * The map is serialised by Gson into a JSON object string; for example, {k=v} becomes
     * {"k":"v"}.
     */
    public void setExtraRewardInfo(Map<String, String> extraRewardInfo) {
        this.extraRewardInfo = new Gson().toJson(extraRewardInfo);
        SDKLog.i("adbox rewardedVideo setExtraRewardInfo------->>>" + this.extraRewardInfo);
    }

    /**
     * Stored as given, with no parsing or checking.
     */
    public void setExtraRewardInfo(String extraRewardInfo) {
        this.extraRewardInfo = extraRewardInfo;
    }

    public String getExtraRewardInfo() {
        return extraRewardInfo;
    }

    /**
     * Puts a failed load back to the state before it: SHOWING if it started as LOADING_IN_SHOW,
     * NONE otherwise.
     */
    private void resetStatus() {
        if (StatusManager.getInstance().isPolicyIdLoadingInShow(mConfig.getUnitId())) {
            StatusManager.getInstance().setPolicyIdStatus(mConfig.getUnitId(), PolicyIdStatus.SHOWING);
        } else {
            StatusManager.getInstance().setPolicyIdStatus(mConfig.getUnitId(), PolicyIdStatus.NONE);
        }
    }

    /**
     * Uses the base-class reporter, keyed by this unit id.
     */
    private ReportBIEvent reportBiLog() {
        return reportBiLog(mConfig.getUnitId());
    }

    /**
     * repeatTimes holds the load-repeat counter as text, -1 for empty layers, or an empty string
     * for request failures.
     */
    private void reportAdLoadErrorEvent(String errMsg, int errCode, int eventId, String repeatTimes) {
        reportBiLog()
                .withBIString("errCode", String.valueOf(errCode))
                .withBIString("errMsg", StatusManager.getInstance().addStatusTag(mConfig.getUnitId(), errMsg))
                .withBIString("repeatTimes", repeatTimes)
                .post(eventId);
    }

    /**
     * Reports one provider's failure; priority and slotId come from the LayerException, not from
     * the manager's fields.
     */
    private void reportSingleAdLoadErrorEvent(String priority, String slotId, String provider, String mark,
                                              String errMsg, int errCode, int eventId) {
        reportBiLog()
                .withBIString("mark", mark)
                .withBIString("slotId", slotId)
                .withBIString("provider", provider)
                .withBIString("errCode", String.valueOf(errCode))
                .withBIString("errMsg", StatusManager.getInstance().addStatusTag(mConfig.getUnitId(), errMsg))
                .withBIString("priority", priority)
                .post(eventId);
    }

    /**
     * Sends a reward notice only when rewardInfo is non-empty. Responses and errors are only
     * logged, and nothing is retried or passed to the listener.
     */
    public void notifyServerShowReward(String rewardInfo) {
        try {
            JSONObject jsonObject = new JSONObject();
            if (!TextUtils.isEmpty(rewardInfo)) {
                jsonObject.put("uuid", EasyHttpManager.newInstance().getLocalUUID());
                jsonObject.put("adid", AdboxManager.getInstance().getAdid());
                jsonObject.put("userId", AdboxManager.getInstance().getUserId());
                // Whole seconds since the epoch; for example, 12 345 ms becomes 12.
                jsonObject.put("ctime", System.currentTimeMillis() / 1000);
                jsonObject.put("rewardInfo", rewardInfo);
                SDKLog.i("adbox rewardedVideo notify server show reward: " + jsonObject);
                EasyHttpManager.newInstance().post("/api/adbox/1.6/reward")
                        .upJson(jsonObject.toString())
                        .excute(new SimpleResponse<String>() {
                            @Override
                            public void onSuccess(String response) {
                                SDKLog.i("============ adbox rewardedVideo notify server get reward success: " + response);
                            }

                            @Override
                            public void onError(ApiException e) {
                                SDKLog.i("============ adbox rewardedVideo notify server get reward failed error: " + e.getMessage());
                            }
                        });
            } else {
                SDKLog.i("adbox rewardedVideo no more notify server show reward");
            }
        } catch (Exception e) {
            SDKLog.i("adbox rewardedVideo notify server show reward exception");
            e.printStackTrace();
        }
    }

    //===========================================================parallel ad============================================//

    private void loadAdByParallel() {
        // Starts loads for every provider of the current layer at once. Results come back through
        // ParallelHook, which depends on the parallelCount and levelTop set in loadLayersBySerial.
        Flowable.range(0, mProviders.length())
                .map(new Function<Integer, JSONObject>() {
                    @Override
                    public JSONObject apply(Integer index) throws Exception {
                        // getJSONObject throws for an index that does not hold an object.
                        return mProviders.getJSONObject(index);
                    }
                })
                .filter(new Predicate<JSONObject>() {
                    @Override
                    public boolean test(JSONObject providerJSONObject) throws Exception {
                        return providerJSONObject != null;
                    }
                })
                .subscribe(new Consumer<JSONObject>() {
                    @Override
                    public void accept(JSONObject providerJSONObject) throws Exception {
                        String slotId = providerJSONObject.getJSONObject("params").optString("slotId");
                        // The provider name is resolved to a channel, and that channel's name
                        // picks the SDK.
                        final AlriTraChannel channel = AdboxManager.getInstance().getChannelByProvider(providerJSONObject.optString("provider"));
                        String cpChannel = channel.getChannel();

                        SdkRewarded sdkRewarded = rewardMap.get(cpChannel);
                        // A channel already in rewardStatus has a loaded ad, so it is not loaded
                        // again and is counted with the failures.
                        if (sdkRewarded != null && !rewardStatus.contains(channel)) {
                            SDKLog.i("\r\n");
                            SDKLog.i("============begin load reward============");
                            SDKLog.i("============" + cpChannel + "\n");
                            SDKLog.i("============begin end reward============");
                            SDKLog.i("\r\n");
                            ParallelHook parallelHook = new ParallelHook(slotId);
                            parallelHook.setAlriTraChannel(channel);
                            parallelHook.bindListner(listener);
                            sdkRewarded.rewardedLoad(mActivity, mConfig, slotId, parallelHook);
                            reportBiLog()
                                    .withBIString("mark", "parallel")
                                    .withBIString("slotId", slotId)
                                    .withBIString("provider", AdboxManager.getInstance().getProviderByChannel(channel))
                                    .withBIString("priority", priority)
                                    .post(ADBoxEventEnum.ADBOX_EVENT_ADS_LOAD);
                        } else {
                            SDKLog.i("adbox rewardedVideo no corresponding sdk found >>  " + channel.getChannel());
                            failedSDKCount++;
                            // For example, with 3 providers that all lack an SDK, the count
                            // reaches 3 on the last one and 3 - 3 == 0 fires the single 100003
                            // failure.
                            if (mProviders.length() - failedSDKCount == 0) {
                                reportBiLog()
                                        .withBIString("mark", "parallel")
                                        .withBIString("errCode", String.valueOf(100003))
                                        .withBIString("errMsg", "No corresponding sdk found, please check config.")
                                        .post(ADBoxEventEnum.ADBOX_EVENT_ADS_LOAD_STATUS_FAIL);
                                listener.onRewardedVideoLoadFailure("No corresponding sdk found, please check config.", 100003);
                            }
                            // Every skipped provider also gets its own load-fail event, whether or
                            // not the overall failure fired.
                            reportBiLog()
                                    .withBIString("mark", "parallel")
                                    .withBIString("slotId", slotId)
                                    .withBIString("provider", AdboxManager.getInstance().getProviderByChannel(channel))
                                    .withBIString("errCode", String.valueOf(100003))
                                    .withBIString("errMsg", "No corresponding sdk found, please check config.")
                                    .withBIString("priority", priority)
                                    .post(ADBoxEventEnum.ADBOX_EVENT_ADS_LOAD_FAIL);
                        }
                    }
                });
    }

    /**
     * Listener handed to one SDK during a parallel load. It holds that provider's channel and
     * slot, updates the manager's shared round state, forwards each event to the caller's listener
     * and posts BI events marked parallel.
     */
    private class ParallelHook extends RewardedVideosListener {

        private RewardedVideosListener rebackListener;
        private AlriTraChannel alriTraChannel;
        private String slotId;

        /**
         * Set when this hook's video completes and consumed on close, so the reward notice is sent
         * at most once per completed play.
         */
        private boolean videoCompleteTag = false;

        private ParallelHook(String slotId) {
            this.slotId = slotId;
        }

        private void setAlriTraChannel(AlriTraChannel channel) {
            this.alriTraChannel = channel;
        }

        private void bindListner(RewardedVideosListener listener) {
            this.rebackListener = listener;
        }

        @Override
        public void onRewardedVideoLoadSuccess() {
            // Decremented first, so the checks below count this answer.
            parallelCount--;

            SDKLog.i("adbox rewardedVideo load success >>  " + alriTraChannel.getChannel() + ", "
                    + AdboxManager.getInstance().formatProviderByJSONObject(levelTop).getProvider());

            // The level-top channel is derived from levelTop on every callback.
            AlriTraChannel levelTogChannel = AdboxManager.getInstance().getChannelByProvider(AdboxManager.getInstance()
                    .formatProviderByJSONObject(levelTop).getProvider());
            // A level-top success is reported at once and remembered as topSuccess; lower
            // providers are queued in rewardStatus, without duplicates.
            if (alriTraChannel.getChannel().equals(levelTogChannel.getChannel())) {
                SDKLog.i("adbox rewardedVideo level top load success >>>" + alriTraChannel.getChannel());
                rebackListener.onRewardedVideoLoadSuccess();
                topCallback = true;
                topSuccess = alriTraChannel;
                hasCallback = true;

                reportBiLog()
                        .withBIString("mark", "parallel")
                        .withBIString("slotId", slotId)
                        .withBIString("provider", AdboxManager.getInstance().getProviderByChannel(alriTraChannel))
                        .post(ADBoxEventEnum.ADBOX_EVENT_ADS_LOAD_STATUS_SUCCESS);

            } else {
                if (!rewardStatus.contains(alriTraChannel)) {
                    rewardStatus.add(alriTraChannel);
                }
            }
            SDKLog.i("adbox rewardedVideo load success >>  " + topCallback + ", " + rewardStatus.size() + "， " + hasCallback);
            // A lower provider is reported early once the level-top has answered and nothing has
            // been reported yet. For example, when the top fails first and then a lower one
            // succeeds, topCallback is true, rewardStatus has one entry and hasCallback is false,
            // so success fires here.
            if (topCallback && rewardStatus.size() > 0 && !hasCallback) {
                rebackListener.onRewardedVideoLoadSuccess();
                reportBiLog()
                        .withBIString("mark", "parallel")
                        .withBIString("slotId", slotId)
                        .withBIString("provider", AdboxManager.getInstance().getProviderByChannel(alriTraChannel))
                        .post(ADBoxEventEnum.ADBOX_EVENT_ADS_LOAD_STATUS_SUCCESS);
                hasCallback = true;
            }
            // After the last answer, success is reported if something is queued and no result has
            // been sent yet.
            if (parallelCount <= 0) {
                if (rewardStatus.size() > 0 && !hasCallback) {
                    rebackListener.onRewardedVideoLoadSuccess();
                    reportBiLog()
                            .withBIString("mark", "parallel")
                            .withBIString("slotId", slotId)
                            .withBIString("provider", AdboxManager.getInstance().getProviderByChannel(alriTraChannel))
                            .post(ADBoxEventEnum.ADBOX_EVENT_ADS_LOAD_STATUS_SUCCESS);
                    hasCallback = true;
                }
            }
            reportBiLog()
                    .withBIString("mark", "parallel")
                    .withBIString("slotId", slotId)
                    .withBIString("provider", AdboxManager.getInstance().getProviderByChannel(alriTraChannel))
                    .withBIString("priority", priority)
                    .post(ADBoxEventEnum.ADBOX_EVENT_ADS_LOAD_SUCCESS);
        }

        @Override
        public void onRewardedVideoLoadFailure(String msg, int errorCode) {
            SDKLog.i("adbox rewardedVideo load failed >>  " + alriTraChannel.getChannel() + ", slotId:" + slotId);
            SDKLog.i("adbox rewardedVideo load failed >>  " + msg + ", code:" + errorCode);
            // Failures count toward the end of the round just as successes do.
            parallelCount--;

            AlriTraChannel levelTopChannel = AdboxManager.getInstance().getChannelByProvider(AdboxManager.getInstance()
                    .formatProviderByJSONObject(levelTop).getProvider());

            // A level-top failure sets topCallback, so a later lower success is reported without
            // waiting for the whole round. It is ignored once a result has gone out.
            if (alriTraChannel.getChannel().equals(levelTopChannel.getChannel()) && !hasCallback) {
                SDKLog.i("adbox rewardedVideo leveltop load failed >>  ");
                topCallback = true;
            }

            // When the last answer arrives and nothing has been reported: success if any lower
            // provider loaded, otherwise the failure carries this last provider's message and
            // code.
            if (parallelCount <= 0 && !hasCallback) {
                if (rewardStatus.size() > 0) {
                    rebackListener.onRewardedVideoLoadSuccess();
                    reportBiLog()
                            .withBIString("mark", "parallel")
                            .withBIString("slotId", slotId)
                            .withBIString("provider", AdboxManager.getInstance().getProviderByChannel(alriTraChannel))
                            .post(ADBoxEventEnum.ADBOX_EVENT_ADS_LOAD_STATUS_SUCCESS);
                } else {
                    rebackListener.onRewardedVideoLoadFailure(msg, errorCode);
                    reportBiLog()
                            .withBIString("mark", "parallel")
                            .withBIString("errCode", String.valueOf(errorCode))
                            .withBIString("errMsg", msg)
                            .post(ADBoxEventEnum.ADBOX_EVENT_ADS_LOAD_STATUS_FAIL);
                }
                hasCallback = true;
            }
            reportBiLog()
                    .withBIString("mark", "parallel")
                    .withBIString("slotId", slotId)
                    .withBIString("provider", AdboxManager.getInstance().getProviderByChannel(alriTraChannel))
                    .withBIString("errCode", String.valueOf(errorCode))
                    .withBIString("errMsg", msg)
                    .withBIString("priority", priority)
                    .post(ADBoxEventEnum.ADBOX_EVENT_ADS_LOAD_FAIL);
        }

        @Override
        public void onRewardedVideoStarted() {
            super.onRewardedVideoStarted();
            SDKLog.i("adbox rewardedVideo play start >>  " + alriTraChannel.getChannel() + ", slotId:" + slotId);
            // Adds one REWARD play for this channel to the shared ad cache before the caller hears
            // of the start.
            AdboxManager.getInstance().getAdCache().addCount(alriTraChannel.getChannel(), PlayCache.AdType.REWARD);
            rebackListener.onRewardedVideoStarted();

            reportBiLog()
                    .withBIString("mark", "parallel")
                    .withBIString("slotId", slotId)
                    .withBIString("provider", AdboxManager.getInstance().getProviderByChannel(alriTraChannel))
                    .withBIString("priority", priority)
                    .post(ADBoxEventEnum.ADBOX_EVENT_ADS_SHOW_SUCCESS);
        }

        @Override
        public void onRewardedVideoPlaybackError() {
            super.onRewardedVideoPlaybackError();
            SDKLog.i("adbox rewardedVideo play error >>  " + alriTraChannel.getChannel() + ", slotId:" + slotId);
            rebackListener.onRewardedVideoPlaybackError();

            reportBiLog()
                    .withBIString("mark", "parallel")
                    .withBIString("slotId", slotId)
                    .withBIString("provider", AdboxManager.getInstance().getProviderByChannel(alriTraChannel))
                    .withBIString("errCode", String.valueOf(100008))
                    .withBIString("errMsg", "RewardedVideo Playback Error.")
                    .withBIString("priority", priority)
                    .post(ADBoxEventEnum.ADBOX_EVENT_ADS_SHOW_FAIL);
        }

        @Override
        public void onRewardedVideoClicked() {
            super.onRewardedVideoClicked();
            SDKLog.i("adbox rewardedVideo click >>  " + alriTraChannel.getChannel() + ", slotId:" + slotId);
            rebackListener.onRewardedVideoClicked();

            reportBiLog()
                    .withBIString("mark", "parallel")
                    .withBIString("slotId", slotId)
                    .withBIString("provider", AdboxManager.getInstance().getProviderByChannel(alriTraChannel))
                    .post(ADBoxEventEnum.ADBOX_EVENT_ADS_CLICK);
        }

        @Override
        public void onRewardedVideoClosed() {
            super.onRewardedVideoClosed();
            SDKLog.i("adbox rewardedVideo close >>  " + alriTraChannel.getChannel() + ", slotId:" + slotId);
            rebackListener.onRewardedVideoClosed();

            // The reward notice goes out on close, not on completion. extraRewardInfo is then
            // cleared, so the next video needs fresh info.
            if (videoCompleteTag) {
                notifyServerShowReward(extraRewardInfo);
                videoCompleteTag = false;
                extraRewardInfo = null;
            }
            reportBiLog()
                    .withBIString("mark", "parallel")
                    .withBIString("slotId", slotId)
                    .withBIString("provider", AdboxManager.getInstance().getProviderByChannel(alriTraChannel))
                    .post(ADBoxEventEnum.ADBOX_EVENT_ADS_CLOSE);
        }

        @Override
        public void onRewardedVideoCompleted(String extraData) {
            super.onRewardedVideoCompleted(extraData);
            SDKLog.i("adbox rewardedVideo play end >>  " + alriTraChannel.getChannel() + ", slotId:" + slotId);
            // The channel leaves the ready queue, and the round flags are cleared so a later round
            // can report again.
            rewardStatus.remove(alriTraChannel);
            topCallback = false;
            hasCallback = false;
            // The caller gets the manager's extraRewardInfo, not the extraData the SDK passed in.
            rebackListener.onRewardedVideoCompleted(extraRewardInfo);
            videoCompleteTag = true;

            reportBiLog()
                    .withBIString("mark", "parallel")
                    .withBIString("slotId", slotId)
                    .withBIString("provider", AdboxManager.getInstance().getProviderByChannel(alriTraChannel))
                    .withBIString("priority", priority)
                    .post(ADBoxEventEnum.ADBOX_EVENT_ADS_SHOW_COMPLETE);
        }
    }
}
