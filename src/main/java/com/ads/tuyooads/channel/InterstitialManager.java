/*
 * Loads and shows interstitial ads for one ad unit by asking a server for a ranked list of layers,
 * each holding provider slots, then trying providers one at a time until one loads. createAdView
 * must run first to build one SDK adapter per initialized channel; loadAd checks the shared
 * StatusManager state for the unit, then either replays a cached ad, rejects the call, or starts
 * the server request. The serial path moves through layers and providers with single-item
 * subscriptions whose error consumer re-enters the loaders, while each SDK reports back through a
 * SerialInterstitialListener hook. showAd picks the serial cache or the parallel ready list on the
 * UI thread, and every step posts a BI event tagged with the unit id.
 */
package com.ads.tuyooads.channel;

import android.app.Activity;

import com.ads.tuyooads.AdboxManager;
import com.ads.tuyooads.bi.ADBoxEventEnum;
import com.ads.tuyooads.bi.ReportBIEvent;
import com.ads.tuyooads.cache.KVCache.PlayCache;
import com.ads.tuyooads.channel.config.AdConfig;
import com.ads.tuyooads.channel.observer.SerialSubscribeErrorConsumer;
import com.ads.tuyooads.error.exception.LayerException;
import com.ads.tuyooads.listener.ADBoxTimerListener;
import com.ads.tuyooads.listener.InterstitialListener;
import com.ads.tuyooads.listener.SerialInterstitialListener;
import com.ads.tuyooads.model.AdBoxAd;
import com.ads.tuyooads.networks.EasyHttpManager;
import com.ads.tuyooads.queue.InitQueue;
import com.ads.tuyooads.sdk.AdSdk;
import com.ads.tuyooads.sdk.InterstitialSdks;
import com.ads.tuyooads.sdk.SdkInterstitial;
import com.ads.tuyooads.thirdSDK.ThirdSDKManager;
import com.ads.tuyooads.timer.ADBoxTimer;
import com.ads.tuyooads.utils.SDKLog;
import com.alritra.component.network.exception.ApiException;
import com.alritra.component.network.request.PostRequest;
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

/**
 * Interstitial variant of AdManager; the fields below are per-instance load state that
 * requestAdSlotInfo, the serial loaders and the parallel hook all read and overwrite, so one
 * instance drives one load cycle at a time.
 */
public class InterstitialManager extends AdManager<InterstitialListener> {
    /**
     * Parallel path only: providers skipped because no adapter exists or the channel is already
     * ready; an aggregated failure fires once it equals the provider count.
     */
    private int failedSDKCount;
    private AdConfig mConfig;
    /**
     * Layers array from the last server response; the reload listeners read its length to decide
     * whether another layer remains.
     */
    private JSONArray mLayers;
    /**
     * Provider array of the layer being loaded, set in loadLayersBySerial; its length decides
     * whether another provider in this layer can be tried.
     */
    private JSONArray mProviders;
    /**
     * First provider of the current layer, treated as the best-ranked one by ParallelHook when it
     * decides which success to report first.
     */
    private JSONObject levelTop;
    //当前策略的所在层的 优先级
    private String priority = "";
    /**
     * Providers of the current layer that have not yet reported success or failure to a
     * ParallelHook; starts at the provider count and drops by one per callback.
     */
    private int parallelCount;
    /**
     * Server-chosen mode for the last load, read by showAd; optInt falls back to 0 when the key is
     * missing.
     */
    private int loadParallel;
    /**
     * Channel name to SDK adapter; filled by createAdView and overwritten by loadAd with the
     * cached ad's SDK so that showSerialAd shows the instance that actually loaded.
     */
    private Map<String, SdkInterstitial> interstitialMap = new HashMap<>();
    /**
     * Channels reported as initialized by InitQueue, rebuilt on each createAdView call.
     */
    private ArrayList<AlriTraChannel> interstitialList = new ArrayList<>();
    /**
     * Parallel path only: channels that loaded but are not the top provider, in arrival order;
     * showParallelAd shows and removes the head.
     */
    private ArrayList<AlriTraChannel> interstitialStatus = new ArrayList<>();
    private InterstitialListener listener;
    /**
     * Set once the top provider has finished, by loading or by failing, so later non-top successes
     * may be reported.
     */
    private volatile boolean topCallback = false;
    /**
     * Guards the parallel path so the outer listener gets at most one load result per cycle.
     */
    private volatile boolean hasCallback = false;
    /**
     * Top provider that loaded in parallel mode; showParallelAd prefers it over the ready list.
     */
    private AlriTraChannel topSuccess;

    /**
     * Builds one adapter per initialized channel. Each registered SDK is asked for a fresh
     * instance so this manager gets its own adapter state; if newInstance returns null the shared
     * registered adapter is used instead. interstitialMap is not cleared, so an entry from an
     * earlier call stays until the same channel key replaces it.
     */
    @Override
    public void createAdView(Activity mActivity) {
        this.mActivity = mActivity;
        interstitialList.clear();
        InitQueue.getInstance().getSuccessQueue(interstitialList);
        for (AlriTraChannel item : interstitialList) {
            SdkInterstitial sdk = InterstitialSdks.get().getSDK(item.getChannel());
            //需要new一个新实例
            if (sdk != null) {
                SdkInterstitial sdkInterstitial = (SdkInterstitial) ((AdSdk) sdk).newInstance();
                if (sdkInterstitial != null) {
                    interstitialMap.put(item.getChannel(), sdkInterstitial);
                } else {
                    interstitialMap.put(item.getChannel(), sdk);
                }
            } else {
                SDKLog.i("InterstitialManager createAdView don't find sdk channel ==> " + item.getChannel());
            }
        }
    }

    /**
     * Stores the app listener that all load, failure and playback results are forwarded to; loadAd
     * and the hooks call it without a null check, so it must be set before loading.
     */
    @Override
    public void setADListener(InterstitialListener listener) {
        this.listener = listener;
    }

    /**
     * Entry point for loading. An empty adapter map only logs and returns without calling the
     * listener. A ready cached ad is replayed at once; otherwise a new load starts only when the
     * SDKs are initialized and the unit status allows it. When neither holds and the unit is not
     * loading, the call ends silently.
     */
    @Override
    public void loadAd(AdConfig config) {
        mConfig = config;
        if (interstitialMap == null || interstitialMap.size() <= 0) {
            SDKLog.e("Please call createView before loadAd");
            return;
        }
        //判断是否可以展示
        if (canShow()) {
            // canShow already required a cached ad, so this lookup normally returns it; the null
            // branch resets the unit to NONE so a later load can start again.
            AdBoxAd adBoxAd = StatusManager.getInstance().getAdBoxAdMap(mConfig.getUnitId());
            if (adBoxAd != null) {
                SDKLog.i("adbox interstitial already serial load success:" + adBoxAd.toString());
                // The cached ad may come from another adapter instance, so it replaces the map
                // entry to make showSerialAd call show on that same object.
                interstitialMap.put(adBoxAd.getChannel().getChannel(), adBoxAd.getSDK());
                // Both loaded overloads fire: the plain one for listeners that ignore the ad, the
                // other carrying the cached AdBoxAd.
                listener.onInterstitialLoaded();
                listener.onInterstitialLoaded(adBoxAd);
            } else {
                SDKLog.i("adbox interstitial already load but no ad");
                StatusManager.getInstance().setPolicyIdStatus(mConfig.getUnitId(), StatusManager.PolicyIdStatus.NONE);
                listener.onInterstitialFailed("Manager status is loaded but no ad", 100040);
            }
            return;
        }
        // Starting a load marks the unit LOADING, which makes later calls land in the else branch
        // until a result resets the status, and zeroes the repeat counter.
        if (canLoad(config.getUnitId())) {
            StatusManager.getInstance().setPolicyIdStatus(mConfig.getUnitId(), StatusManager.PolicyIdStatus.LOADING);
            StatusManager.getInstance().resetFrequencyCount(mConfig.getUnitId());
            requestAdSlotInfo();
        } else {
            if (StatusManager.getInstance().isPolicyIdLoading(mConfig.getUnitId())) {
                // The repeat counter is checked before it is incremented, so the listener hears
                // error 100004 only after the threshold inside StatusManager is passed; each
                // repeated call is still counted and reported to BI with the current count.
                if (StatusManager.getInstance().isOverFrequencyCount(mConfig.getUnitId())) {
                    listener.onInterstitialFailed("Don't call load method again while policyId is loading.", 100004);
                }
                StatusManager.getInstance().addFrequencyCount(mConfig.getUnitId());
                SDKLog.i("adbox interstitial stop loading, errMsg: " + "PolicyId is loading. Left retry times: "
                        + StatusManager.getInstance().getFrequencyCount(mConfig.getUnitId()));
                reportAdLoadErrorEvent("Don't call load method again while policyId is loading.", 100004,
                        ADBoxEventEnum.ADBOX_EVENT_ADS_LOAD_STATUS_FAIL, String.valueOf(StatusManager.getInstance().getFrequencyCount(mConfig.getUnitId())));
            }
        }
    }

    /**
     * True only when the third-party SDK init finished and StatusManager allows loading for this
     * policy id; both are shared singletons, so another manager can change the result.
     */
    public boolean canLoad(String policyId) {
        //先判断SDK是否初始化完成
        SDKLog.i("adbox current policyId: " + policyId + ", status: " + StatusManager.getInstance().getPolicyIdStatus(policyId));
        return ThirdSDKManager.getInstance().isinitSuccess() && StatusManager.getInstance().isPolicyIdCanLoad(policyId);
    }

    /**
     * True when an ad is cached for the unit and its status permits showing; reads mConfig, so
     * loadAd must have run at least once.
     */
    public boolean canShow() {
        SDKLog.i("adbox current policyId: " + mConfig.getUnitId() + ", status: " + StatusManager.getInstance().getPolicyIdStatus(mConfig.getUnitId()));
        return StatusManager.getInstance().getAdBoxAdMap(mConfig.getUnitId()) != null && StatusManager.getInstance().isPolicyIdCanShow(mConfig.getUnitId());
    }

    /**
     * Posts the unit's load parameters to the server and turns the reply into the layer queue.
     * Failures are split by code: 100001 when building or sending the request throws, 100002 when
     * the server call reports an ApiException, 100000 when the reply cannot be parsed. Each
     * failure sets the unit back to NONE so loadAd can start again.
     */
    private void requestAdSlotInfo() {
        try {
            PostRequest post = EasyHttpManager.newInstance()
                    .post("/api/adbox/1.6/load")
                    .upJson(EasyHttpManager.newInstance().prepareLoadParams(mConfig.getUnitId()));
            // The SimpleResponse callbacks run after excute returns, so the config request event
            // posted below can reach BI before the success or error events.
            post.excute(new SimpleResponse<String>() {
                @Override
                public void onSuccess(String response) {
                    try {
                        SDKLog.i("adbox interstitial load response success >>  " + response);
                        JSONObject object = new JSONObject(response);
                        // Stored for showAd: 0 there selects the serial cache.
                        loadParallel = object.optInt("loadParallel", 0);
                        SDKLog.i("=============> interstitial start load loadParallel " + loadParallel + ", loadFrequencyCount " + StatusManager.getInstance().getFrequencyCount(mConfig.getUnitId()));
                        //将Layer塞入控制队列
                        mLayers = object.getJSONArray("layers");
                        // priority is cleared per response so a stale layer priority from the last
                        // load is not attached to events before the first layer is read.
                        priority = "";
                        if (mLayers == null || mLayers.length() <= 0) {
                            SDKLog.i("adbox interstitial layers is empty >>  " + mConfig.getUnitId());
                            StatusManager.getInstance().setPolicyIdStatus(mConfig.getUnitId(), StatusManager.PolicyIdStatus.NONE);
                            listener.onInterstitialFailed("load ad in layers: Providers is null", 100025);
                            reportAdLoadErrorEvent("load ad in layers: Providers is null", 100025,
                                    ADBoxEventEnum.ADBOX_EVENT_ADS_LOAD_STATUS_FAIL, String.valueOf(-1));
                        } else {
                            loadLayersBySerial();
                        }


                        // Posted whenever parsing succeeded, including when the layer list was
                        // empty and a failure was already reported.
                        reportBiLog().withBIString("providers", "").withBIString("slotIds", "").post(ADBoxEventEnum.ADBOX_EVENT_ADS_SLOT_CONFIG_INT_SUCESS);


                    } catch (Exception e) {
                        // Covers JSON errors and anything thrown while starting the first layer
                        // synchronously.
                        SDKLog.i("adbox interstitial load response success exception >>  " + e.getMessage());
                        StatusManager.getInstance().setPolicyIdStatus(mConfig.getUnitId(), StatusManager.PolicyIdStatus.NONE);
                        listener.onInterstitialFailed(e.getMessage(), 100000);
                        reportAdLoadErrorEvent(e.getMessage(), 100000,
                                ADBoxEventEnum.ADBOX_EVENT_ADS_SLOT_CONFIG_INT_FAIL, "");
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(ApiException e) {
                    SDKLog.i("adbox interstitial load response error >>  " + e.getCode() + "::" + e.getMessage());
                    StatusManager.getInstance().setPolicyIdStatus(mConfig.getUnitId(), StatusManager.PolicyIdStatus.NONE);
                    listener.onInterstitialFailed(e.getMessage(), 100002);
                    reportAdLoadErrorEvent(e.getMessage(), 100002,
                            ADBoxEventEnum.ADBOX_EVENT_ADS_SLOT_CONFIG_INT_FAIL, "");
                    e.printStackTrace();
                }
            });
            //上报埋点
            reportBiLog().post(ADBoxEventEnum.ADBOX_EVENT_ADS_SLOT_CONFIG_INT);
        } catch (Exception e) {
            SDKLog.i("adbox interstitial load request exception >>  " + e.getMessage());
            StatusManager.getInstance().setPolicyIdStatus(mConfig.getUnitId(), StatusManager.PolicyIdStatus.NONE);
            listener.onInterstitialFailed(e.getMessage(), 100001);
            reportAdLoadErrorEvent(e.getMessage(), 100001,
                    ADBoxEventEnum.ADBOX_EVENT_ADS_SLOT_CONFIG_INT_FAIL, "");
            e.printStackTrace();
        }
    }

    /**
     * Called outside this class; mLayers is null until a server reply has been parsed.
     */
    public int getLayersLength() {
        return mLayers.length();
    }

    /**
     * mProviders is only set once loadLayersBySerial has accepted a layer.
     */
    public int getProvidersLength() {
        return mProviders.length();
    }

    /**
     * Replacing the layers with an empty array makes both reload listeners see length 0 and return
     * false instead of starting another layer.
     */
    public void resetLayers() {
        mLayers = new JSONArray();
    }


    /**
     * 队列第二层，从Layer中取出Providers,进行队列订阅
     */
    public void loadLayersBySerial() {

        // take(1) consumes a single layer from adObservable, so each call handles exactly one
        // layer; moving to the next layer happens only through the reload listener below calling
        // this method again.
        adObservable(mLayers).take(1).subscribe(new Consumer<JSONObject>() {
            @Override
            public void accept(JSONObject object) throws Exception {
                SDKLog.i("adObservable -->> loadLayersBySerial next");
                SDKLog.i("adbox interstitial loadLayersBySerial: accept JSONObject >>  " + object);
                // Any exception in this consumer, including the JSONException from a missing
                // "providers" key, goes to the SerialSubscribeErrorConsumer.
                mProviders = object.getJSONArray("providers");
                //获得当前Layer的优先级
                priority = String.valueOf(object.optInt("priority", 1));
                // parallelCount and levelTop are set here for the parallel hook even though this
                // path loads serially; optJSONObject(0) gives null on an empty array.
                parallelCount = mProviders.length();
                levelTop = mProviders.optJSONObject(0);
                // An empty provider list is raised as a LayerException so the error consumer and
                // reload listener move on to the next layer.
                if (mProviders == null || mProviders.length() <= 0) {
                    SDKLog.i("adbox interstitial loadLayersBySerial: Providers is null");
                    throw new LayerException("load ad in layers: Providers is null", 100025);
                }

                SDKLog.i("============ begin load interstitial providers ============");
                SDKLog.i("============ priority: " + priority);
                //如果策略下信息可以读取到，则开始进行对Layer中 Providers的数据的订阅获取
                loadAdBySerial();
            }
        }, new SerialSubscribeErrorConsumer(listener, mConfig.getUnitId(), new ReLoadListener() {
            // Reached through the error consumer when this layer cannot start; returns false when
            // no layer remains and true after starting the next one.
            @Override
            public boolean OnReloadBySerial(String priority, String slotId, String provider, String errMsg, int errCode) {
                //当前层的provider已经全部尝试完毕，使用下一Layer中Providers,如果第二层中的provider没有任何值，则传递上一层异常
                if (mLayers.length() <= 0) {
                    SDKLog.i("adbox interstitial loadLayersBySerial OnReloadBySerial end");
                    return false;
                } else {
                    SDKLog.i("adbox interstitial loadLayersBySerial OnReloadBySerial next");
                    loadLayersBySerial();
                }
                return true;
            }
        }));
    }

    /**
     * 队列第三层，对第二层Layer出来的 Providers列表进行订阅
     */
    public void loadAdBySerial() {

        // Like the layer loader, take(1) starts only one provider; the next provider is tried only
        // when the reload listener below calls this method again after a failure.
        adObservable(mProviders).take(1).subscribe(new Consumer<JSONObject>() {
            @Override
            public void accept(JSONObject jsonObject) throws Exception {
                SDKLog.i("adObservable -->> loadAdBySerial next");
                SDKLog.i("adbox interstitial loadAdBySerial: accept JSONObject >>  " + jsonObject);
                // getJSONObject throws if "params" is absent, which the error consumer treats as
                // this provider failing; optString yields an empty slot id when "slotId" is
                // missing.
                String slotId = jsonObject.getJSONObject("params").optString("slotId");
                //获得渠道对象
                AlriTraChannel alriTraChannel = AdboxManager.getInstance().getChannelByProvider(jsonObject.optString("provider"));
                // The adapter is looked up by channel name, so only channels that createAdView
                // found initialized (or that loadAd inserted) can load.
                SdkInterstitial sdkInterstitial = interstitialMap.get(alriTraChannel.getChannel());
                if (null == sdkInterstitial) {
                    SDKLog.i("adbox interstitial no corresponding sdk found >>  " + alriTraChannel.getChannel());
                    //失败，进行Provider失败
                    throw new LayerException("No corresponding sdk found, please check config.", 100003,
                            priority, slotId, AdboxManager.getInstance().getProviderByChannel(alriTraChannel));
                } else {
                    SDKLog.i("\r\n");
                    SDKLog.i("------------<<< begin load interstitial >>>------------");
                    SDKLog.i("------------<<< " + alriTraChannel.getChannel() + ",  policyId: " + mConfig.getUnitId() + ",  slotId: " + slotId +
                            ",  slot name: " + jsonObject.optString("name") + "\n");
                    SDKLog.i("------------<<< begin end interstitial >>>------------");
                    SDKLog.i("\r\n");
                    //处理具体渠道的加载超时
                    ADBoxTimer adBoxTimer = new ADBoxTimer();
                    //拦截回调，添加异常信息、渠道等信息
                    final SerialInterstitialListener serialInterstitialHook = new SerialInterstitialListener();
                    // Uses the global load timeout from ThirdSDKManager; on expiry the hook
                    // receives error 100005, the same path as a real SDK failure, so a slow
                    // provider is skipped like a failing one.
                    adBoxTimer.createAdTimer(ThirdSDKManager.getInstance().getLoadTimeout(), new ADBoxTimerListener() {
                        @Override
                        public void onTimeOut() {
                            //启动超时回调，抛出超时异常
                            serialInterstitialHook.onInterstitialFailed("Load ad time out.", 100005);
                        }
                    });
                    // The hook needs the manager, timer and SDK so it can stop the timer and carry
                    // on the serial chain when the adapter answers.
                    serialInterstitialHook.bindManager(InterstitialManager.this);
                    serialInterstitialHook.bindListner(listener);
                    serialInterstitialHook.bindTimer(adBoxTimer);
                    serialInterstitialHook.setPriority(priority);
                    serialInterstitialHook.setAlriTraChannel(alriTraChannel);
                    serialInterstitialHook.setUnitId(mConfig.getUnitId());
                    serialInterstitialHook.setSlotId(slotId);
                    serialInterstitialHook.setSDK(sdkInterstitial);
                    // A synchronous throw from the adapter means no callback will come, so the
                    // timer is cancelled here to stop a later timeout for the same provider.
                    try {
                        sdkInterstitial.interstitialLoad(mActivity, mConfig, slotId, serialInterstitialHook);
                    } catch (Exception e) {
                        SDKLog.i("adbox interstitial load catch exception >>  " + e.getMessage());
                        adBoxTimer.cancelAdTimer();
                        //如果出现异常，请求当前层级下一渠道
                        throw new LayerException(e.getMessage(), 100017, priority, slotId,
                                AdboxManager.getInstance().getProviderByChannel(alriTraChannel));
                    }
                    // The load event is posted only when interstitialLoad returned normally; a
                    // throw above skips it.
                    reportBiLog().withBIString("mark", "serial")
                            .withBIString("slotId", slotId)
                            .withBIString("provider", AdboxManager.getInstance().getProviderByChannel(alriTraChannel))
                            .withBIString("priority", priority)
                            .post(ADBoxEventEnum.ADBOX_EVENT_ADS_LOAD);
                }
            }
        }, new SerialSubscribeErrorConsumer(listener, mConfig.getUnitId(), new ReLoadListener() {
            // Called for each provider failure delivered to the error consumer: the failure is
            // reported first, then the next provider in this layer is tried, then the next layer.
            // For example, with two layers of two providers each, a failing first provider leads
            // to the second, and failure of that one starts layer two. Returns false only when
            // both lists are exhausted.
            @Override
            public boolean OnReloadBySerial(String priority, String slotId, String provider, String errMsg, int errCode) {
                //先抛出异常来的具体渠道异常，再去检查后续
                reportSingleAdLoadErrorEvent(priority, slotId, provider, "serial", errMsg, errCode);
                //当前层还有渠道则加载下一渠道，否则加载下一层，都没有则结束
                if (mProviders.length() <= 0) {
                    if (mLayers.length() <= 0) {
                        SDKLog.i("adbox interstitial loadAdBySerial OnReloadBySerial end");
                        return false;
                    } else {
                        SDKLog.i("adbox interstitial loadAdBySerial OnReloadBySerial next loadLayersBySerial");
                        loadLayersBySerial();
                        return true;
                    }
                } else {
                    SDKLog.i("adbox interstitial loadAdBySerial OnReloadBySerial next");
                    loadAdBySerial();
                    return true;
                }
            }
        }));
    }

    /**
     * Runs on the UI thread because adapters show views. The chosen path returns the channel that
     * was shown, or null, and the show event is posted either way, with a null channel when
     * nothing was shown.
     */
    @Override
    public void showAd() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlriTraChannel alriTraChannel = null;
                String mark = "";
                // A loadParallel of 0, including the value used when the response omitted it,
                // selects the serial cache; so does an ad the serial load cached, since layers are
                // always loaded serially.
                if (loadParallel == 0 || canShow()) {
                    alriTraChannel = showSerialAd();
                    mark = "serial";
                } else {
                    alriTraChannel = showParallelAd();
                    mark = "parallel";
                }
                SDKLog.i("adbox interstitial showAd >>  " + alriTraChannel);
                // priority is the value of the last layer loaded, not necessarily the layer the
                // shown ad came from in parallel mode.
                reportBiLog().withBIString("mark", mark)
                        .withBIString("provider", AdboxManager.getInstance().getProviderByChannel(alriTraChannel))
                        .withBIString("priority", priority)
                        .post(ADBoxEventEnum.ADBOX_EVENT_ADS_SHOW);
                // Only a null channel counts as not loaded; the app gets playback error 100007 and
                // BI gets a show-failure event.
                if (null == alriTraChannel) {
                    SDKLog.i("adbox interstitial no showAd");
                    listener.onInterstitialPlaybackError("Show ad but not load.", 100007);
                    reportBiLog().withBIString("mark", mark)
                            .withBIString("errCode", String.valueOf(100007))
                            .withBIString("errMsg", "Show ad but not load.")
                            .post(ADBoxEventEnum.ADBOX_EVENT_ADS_SHOW_FAIL);
                }
            }
        });

    }

    /**
     * Shows the ad cached by the serial load and returns its channel; returns null when canShow is
     * false.
     */
    private AlriTraChannel showSerialAd() {
        AlriTraChannel alriTraChannel = null;
        // canShow is checked again because showAd can call this from its loadParallel == 0 branch
        // without it.
        if (canShow()) {
            AdBoxAd adBoxAd = StatusManager.getInstance().getAdBoxAdMap(mConfig.getUnitId());
            alriTraChannel = adBoxAd.getChannel();
            if (alriTraChannel != null) {
                // The adapter comes from interstitialMap, where loadAd stored the cached ad's own
                // instance.
                final SdkInterstitial sdkInterstitial = interstitialMap.get(alriTraChannel.getChannel());
                if (sdkInterstitial != null) {
                    //广告只能展示一次，展示前清除已缓存的广告
                    StatusManager.getInstance().setAdBoxAdMap(mConfig.getUnitId(), null);
                    SDKLog.i("============ adbox interstitial SERIAL showAd >>  " + alriTraChannel.getChannel());
                    // SHOWING status blocks new loads for the unit until the show ends or the
                    // timer below resets it.
                    StatusManager.getInstance().setPolicyIdStatus(mConfig.getUnitId(), StatusManager.PolicyIdStatus.SHOWING);
                    ADBoxTimer adBoxTimer = new ADBoxTimer();
                    // Resets the unit 60 * 1000 = 60000 ms after the show starts, so a show whose
                    // close callback never comes cannot keep the unit in SHOWING forever;
                    // StatusManager holds the timer so it can cancel it.
                    adBoxTimer.createAdTimer(60 * 1000L, new ADBoxTimerListener() {
                        @Override
                        public void onTimeOut() {
                            SDKLog.i("adbox interstitial reset status");
                            StatusManager.getInstance().setPolicyIdStatus(mConfig.getUnitId(), StatusManager.PolicyIdStatus.NONE);
                            StatusManager.getInstance().setShowSlotIdMap(mConfig.getUnitId(), null);
                        }
                    });
                    StatusManager.getInstance().setShowTimeout(mConfig.getUnitId(), adBoxTimer);
                    try {
                        sdkInterstitial.interstitialShow();
                    } catch (Exception e) {
                        SDKLog.i("adbox interstitial show catch exception: " + e.getMessage());
                        // A failing show undoes every step above in reverse: timer, slot map and
                        // status, leaving the unit free to load again, then reports 100047.
                        StatusManager.getInstance().cancelShowTimeout(mConfig.getUnitId());
                        StatusManager.getInstance().setShowSlotIdMap(mConfig.getUnitId(), null);
                        StatusManager.getInstance().setPolicyIdStatus(mConfig.getUnitId(), StatusManager.PolicyIdStatus.NONE);
                        listener.onInterstitialPlaybackError(e.getMessage(), 100047);
                        reportBiLog().withBIString("mark", "serial")
                                .withBIString("errCode", String.valueOf(100047))
                                .withBIString("errMsg", StatusManager.getInstance().addStatusTag(mConfig.getUnitId(), e.getMessage()))
                                .withBIString("priority", priority)
                                .post(ADBoxEventEnum.ADBOX_EVENT_ADS_SHOW_FAIL);
                    }

                }
            }
        } else {
            //不处理，因为不能展示
            SDKLog.i("adbox interstitial can not show");
        }

        return alriTraChannel;
    }

    /**
     * Shows a parallel-loaded ad: the top provider if it loaded, otherwise the oldest ready
     * channel; returns null when neither exists.
     */
    private AlriTraChannel showParallelAd() {
        AlriTraChannel alriTraChannel = null;
        // topSuccess is not cleared after showing, so each later call picks the same channel
        // again.
        if (topSuccess != null) {
            SdkInterstitial sdkInterstitial = interstitialMap.get(topSuccess.getChannel());
            if (sdkInterstitial != null) {
                alriTraChannel = topSuccess;
                SDKLog.i("adbox interstitial PARALLEL top showAd >>  " + alriTraChannel.getChannel());
                sdkInterstitial.interstitialShow();
            }
        } else {
            // Only channels in interstitialStatus qualify; removing index 0 after showing makes
            // the list act as a first-in first-out queue.
            if (interstitialStatus.size() > 0) {
                AlriTraChannel readyChannel = interstitialStatus.get(0);
                if (readyChannel != null) {
                    SdkInterstitial sdkInterstitial = interstitialMap.get(readyChannel.getChannel());
                    if (sdkInterstitial != null) {
                        SDKLog.i("adbox interstitial PARALLEL showAd >>  " + readyChannel.getChannel());
                        sdkInterstitial.interstitialShow();
                        interstitialStatus.remove(0);
                        alriTraChannel = readyChannel;
                    }
                }
            }
        }
        return alriTraChannel;
    }


    /**
     * All BI events of this manager are keyed by the current unit id, so mConfig must be set.
     */
    private ReportBIEvent reportBiLog() {
        return reportBiLog(mConfig.getUnitId());
    }

    /**
     * Posts a unit-level load failure; repeatTimes carries the repeat count for repeated load
     * calls, "-1" for an empty layer list and an empty string for config failures.
     */
    private void reportAdLoadErrorEvent(String errMsg, int errCode, int eventId, String repeatTimes) {
        reportBiLog()
                .withBIString("errCode", String.valueOf(errCode))
                .withBIString("errMsg", StatusManager.getInstance().addStatusTag(mConfig.getUnitId(), errMsg))
                .withBIString("repeatTimes", repeatTimes)
                .post(eventId);
    }

    /**
     * 上报单个渠道加载失败
     */
    private void reportSingleAdLoadErrorEvent(String priority, String slotId, String provider, String mark, String errMsg, int errCode) {
        // Per-provider failure event; the message is tagged with the unit's current status through
        // addStatusTag, like the unit-level failures.
        reportBiLog()
                .withBIString("mark", mark)
                .withBIString("slotId", slotId)
                .withBIString("provider", provider)
                .withBIString("errCode", String.valueOf(errCode))
                .withBIString("errMsg", StatusManager.getInstance().addStatusTag(mConfig.getUnitId(), errMsg))
                .withBIString("priority", priority)
                .post(ADBoxEventEnum.ADBOX_EVENT_ADS_LOAD_FAIL);
    }

    /**
     * 主队列数据，进行配置中的渠道数据查询与配置参数获取
     */
    private void loadAdByParallel() {
        // Emits indexes 0 to length - 1 and maps each to its provider object; getJSONObject throws
        // on a non-object entry, which ends the stream with an error.
        Flowable.range(0, mProviders.length())
                .map(new Function<Integer, JSONObject>() {
                    @Override
                    public JSONObject apply(Integer integer) throws Exception {
                        return mProviders.getJSONObject(integer);
                    }
                })
                .filter(new Predicate<JSONObject>() {
                    @Override
                    public boolean test(JSONObject jsonObject) throws Exception {
                        return (null != jsonObject);
                    }
                }).subscribe(new Consumer<JSONObject>() {
            @Override
            public void accept(JSONObject jsonObject) throws Exception {
                //当前提供商的对应广告单元
                String slotId = jsonObject.getJSONObject("params").optString("slotId");
                //获得渠道对象
                AlriTraChannel alriTraChannel = AdboxManager.getInstance().getChannelByProvider(jsonObject.optString("provider"));
                SdkInterstitial sdkInterstitial = interstitialMap.get(alriTraChannel.getChannel());
                // A channel that is already in the ready list is skipped and counted as failed, so
                // the same channel is not loaded twice at once.
                if (null == sdkInterstitial || interstitialStatus.contains(alriTraChannel)) {
                    //失败，进行Provider失败
                    SDKLog.i("adbox interstitial no corresponding sdk found >>  " + alriTraChannel.getChannel());
                    //没找到渠道或者已经在准备队列中
                    failedSDKCount++;
                    // The aggregated failure fires once every provider has been skipped: with 3
                    // providers and 3 skips, 3 - 3 = 0 fires 100003; with 1 provider loading, the
                    // count never reaches zero here and the hooks decide the result.
                    if ((mProviders.length() - failedSDKCount) == 0) {
                        //说明还没回调，但所有渠道已经加载异常
                        listener.onInterstitialFailed("No corresponding sdk found, please check config.", 100003);
                        reportBiLog().withBIString("mark", "parallel")
                                .withBIString("errCode", String.valueOf(100003))
                                .withBIString("errMsg", "No corresponding sdk found, please check config.")
                                .post(ADBoxEventEnum.ADBOX_EVENT_ADS_LOAD_STATUS_FAIL);
                    }
                    reportBiLog().withBIString("mark", "parallel")
                            .withBIString("slotId", slotId)
                            .withBIString("provider", AdboxManager.getInstance().getProviderByChannel(alriTraChannel))
                            .withBIString("errCode", String.valueOf(100003))
                            .withBIString("errMsg", "No corresponding sdk found, please check config.")
                            .withBIString("priority", priority)
                            .post(ADBoxEventEnum.ADBOX_EVENT_ADS_LOAD_FAIL);
                } else {
                    SDKLog.i("\r\n");
                    SDKLog.i("============begin load interstitial============");
                    SDKLog.i("============" + alriTraChannel.getChannel() + "\n");
                    SDKLog.i("============begin end interstitial============");
                    SDKLog.i("\r\n");
                    // Each provider gets its own hook so its callbacks know which channel and slot
                    // they belong to.
                    ParallelHook hook = new ParallelHook(slotId);
                    hook.setAlriTraChannel(alriTraChannel);
                    hook.bindListner(listener);
                    sdkInterstitial.interstitialLoad(mActivity, mConfig, slotId, hook);
                    reportBiLog().withBIString("mark", "parallel")
                            .withBIString("slotId", slotId)
                            .withBIString("provider", AdboxManager.getInstance().getProviderByChannel(alriTraChannel))
                            .withBIString("priority", priority)
                            .post(ADBoxEventEnum.ADBOX_EVENT_ADS_LOAD);
                }
            }
        });


    }

    /**
     * Callback wrapper for one parallel provider. It decides when the app hears a single load
     * result: the top provider is reported at once, lower providers only after the top finished or
     * after every provider answered, and hasCallback stops any second report.
     */
    private class ParallelHook extends InterstitialListener {
        private AlriTraChannel alriTraChannel;
        private String slotId;
        private InterstitialListener interstitialListener;

        private ParallelHook(String slotId) {
            this.slotId = slotId;
        }

        private void setAlriTraChannel(AlriTraChannel alriTraChannel) {
            this.alriTraChannel = alriTraChannel;
        }

        private void bindListner(InterstitialListener interstitialListener) {
            this.interstitialListener = interstitialListener;
        }

        @Override
        public void onInterstitialLoaded() {
            // Decremented first so the "all providers answered" checks below see this callback.
            parallelCount--;
            SDKLog.i("adbox interstitial load success >>  " + alriTraChannel.getChannel() +", " +
                    AdboxManager.getInstance().formatProviderByJSONObject(levelTop).getProvider());

            //获得level top渠道对象
            AlriTraChannel alriTraTopChannel = AdboxManager.getInstance().getChannelByProvider(
                    AdboxManager.getInstance().formatProviderByJSONObject(levelTop).getProvider());
            //如果加载成功的即是最优渠道对象
            if (alriTraChannel.getChannel().equals(alriTraTopChannel.getChannel())) {
                SDKLog.i("adbox interstitial level top load success >>>" + alriTraChannel.getChannel());
                interstitialListener.onInterstitialLoaded();
                topCallback = true;
                topSuccess = alriTraChannel;
                hasCallback = true;
                reportBiLog().withBIString("mark", "parallel")
                        .withBIString("slotId", slotId)
                        .withBIString("provider", AdboxManager.getInstance().getProviderByChannel(alriTraChannel))
                        .post(ADBoxEventEnum.ADBOX_EVENT_ADS_LOAD_STATUS_SUCCESS);
            } else {
                // Non-top successes wait in the ready list; contains keeps one entry per channel.
                if (!interstitialStatus.contains(alriTraChannel)) {
                    interstitialStatus.add(alriTraChannel);
                }

            }
            //如果最优渠道加载过了，那直接执行回调
            SDKLog.i("adbox interstitial video load success >>  " + topCallback + ", " + interstitialStatus.size() + "， " + hasCallback);
            // Example with top A and lower B and C: B loads first (parallelCount 2, ready [B]) and
            // waits; A fails, setting topCallback; C loads (parallelCount 0, ready [B, C]) and
            // this check fires once. Had A failed before B loaded, B would fire here at once.
            if (topCallback && interstitialStatus.size() > 0 && !hasCallback) {
                interstitialListener.onInterstitialLoaded();
                hasCallback = true;
                reportBiLog().withBIString("mark", "parallel")
                        .withBIString("slotId", slotId)
                        .withBIString("provider", AdboxManager.getInstance().getProviderByChannel(alriTraChannel))
                        .post(ADBoxEventEnum.ADBOX_EVENT_ADS_LOAD_STATUS_SUCCESS);
            }
            /**
             * 处理topProvider的回调优先级
             */
            if (parallelCount <= 0 && interstitialStatus.size() > 0 && !hasCallback) {
                interstitialListener.onInterstitialLoaded();
                hasCallback = true;
                reportBiLog().withBIString("mark", "parallel")
                        .withBIString("slotId", slotId)
                        .withBIString("provider", AdboxManager.getInstance().getProviderByChannel(alriTraChannel))
                        .post(ADBoxEventEnum.ADBOX_EVENT_ADS_LOAD_STATUS_SUCCESS);
            }

            // The per-provider success event is posted for every loaded provider, even when no app
            // callback was made.
            reportBiLog().withBIString("mark", "parallel")
                    .withBIString("slotId", slotId)
                    .withBIString("provider", AdboxManager.getInstance().getProviderByChannel(alriTraChannel))
                    .withBIString("priority", priority)
                    .post(ADBoxEventEnum.ADBOX_EVENT_ADS_LOAD_SUCCESS);
        }

        @Override
        public void onInterstitialFailed(String errMsg, int errCode) {
            SDKLog.i("adbox interstitial load failed >>  " + alriTraChannel.getChannel() + ", slotId:" + slotId);
            SDKLog.i("adbox interstitial load failed >>  " + errMsg + ", code:" + errCode);
            // A failure also counts as an answer, so the last provider to answer settles the
            // result.
            parallelCount--;
            //获得level top渠道对象
            AlriTraChannel alriTraTopChannel = AdboxManager.getInstance().getChannelByProvider(
                    AdboxManager.getInstance().formatProviderByJSONObject(levelTop).getProvider());
            //如果当前加载失败的为top对象
            if (alriTraChannel.getChannel().equals(alriTraTopChannel.getChannel()) && !hasCallback) {
                // Failure of the top provider sets topCallback, which lets a later non-top success
                // report right away.
                SDKLog.i("adbox interstitial leveltop load failed >>  ");
                topCallback = true;
            }
            // When every provider answered and nothing was reported, any ready channel yields a
            // load success; otherwise the app gets this last provider's error, whatever the
            // earlier ones were.
            if (parallelCount <= 0 && !hasCallback) {
                if (interstitialStatus.size() > 0) {
                    interstitialListener.onInterstitialLoaded();
                    reportBiLog().withBIString("mark", "parallel")
                            .withBIString("slotId", slotId)
                            .withBIString("provider", AdboxManager.getInstance().getProviderByChannel(alriTraChannel))
                            .post(ADBoxEventEnum.ADBOX_EVENT_ADS_LOAD_STATUS_SUCCESS);
                } else {
                    interstitialListener.onInterstitialFailed(errMsg, errCode);
                    reportBiLog().withBIString("mark", "parallel")
                            .withBIString("errCode", String.valueOf(errCode))
                            .withBIString("errMsg", errMsg)
                            .post(ADBoxEventEnum.ADBOX_EVENT_ADS_LOAD_STATUS_FAIL);
                }
                hasCallback = true;

            }
            reportBiLog().withBIString("mark", "parallel")
                    .withBIString("slotId", slotId)
                    .withBIString("provider", AdboxManager.getInstance().getProviderByChannel(alriTraChannel))
                    .withBIString("errCode", String.valueOf(errCode))
                    .withBIString("errMsg", errMsg)
                    .withBIString("priority", priority)
                    .post(ADBoxEventEnum.ADBOX_EVENT_ADS_LOAD_FAIL);
        }

        @Override
        public void onInterstitialShown() {
            super.onInterstitialShown();
            SDKLog.i("adbox interstitial show >>  " + alriTraChannel.getChannel() + ", slotId:" + slotId);
            interstitialListener.onInterstitialShown();
            // Each show adds to the play count for this channel and ad type in the shared ad
            // cache.
            AdboxManager.getInstance().getAdCache().addCount(alriTraChannel.getChannel(), PlayCache.AdType.INTERSTITIAL);

            reportBiLog().withBIString("mark", "parallel")
                    .withBIString("slotId", slotId)
                    .withBIString("provider", AdboxManager.getInstance().getProviderByChannel(alriTraChannel))
                    .withBIString("priority", priority)
                    .post(ADBoxEventEnum.ADBOX_EVENT_ADS_SHOW_SUCCESS);
        }

        @Override
        public void onInterstitialClicked() {
            super.onInterstitialClicked();
            SDKLog.i("adbox interstitial click >>  " + alriTraChannel.getChannel() + ", slotId:" + slotId);
            // Click events carry no priority, unlike the load and show events.
            interstitialListener.onInterstitialClicked();

            reportBiLog().withBIString("mark", "parallel")
                    .withBIString("slotId", slotId)
                    .withBIString("provider", AdboxManager.getInstance().getProviderByChannel(alriTraChannel))
                    .post(ADBoxEventEnum.ADBOX_EVENT_ADS_CLICK);
        }

        @Override
        public void onInterstitialClosed() {
            super.onInterstitialClosed();
            SDKLog.i("adbox interstitial close >>  " + alriTraChannel.getChannel() + ", slotId:" + slotId);
            // Closing only forwards and reports; parallel mode changes no unit status here.
            interstitialListener.onInterstitialClosed();

            reportBiLog().withBIString("mark", "parallel")
                    .withBIString("slotId", slotId)
                    .withBIString("provider", AdboxManager.getInstance().getProviderByChannel(alriTraChannel))
                    .post(ADBoxEventEnum.ADBOX_EVENT_ADS_CLOSE);
        }
    }

}
