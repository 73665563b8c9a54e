/*
 * Loads a splash ad for a policy id through the channel SDK that the splash config names, and
 * relays that SDK's callbacks to one app listener while posting BI events. createAdView must run
 * first. It fills splashMap with the splash SDKs of the channels InitQueue returns, and it takes
 * the splash JSON from AdboxManager; loadAd needs both. setADListener must also come before
 * loadAd, because every error and callback goes to listener with no null check. loadAd uses only
 * the first provider of the first layer. It marks the policy LOADING in StatusManager and calls
 * the SDK on the UI thread. The SDK reports back through a HookSplashListner, and that wrapper or
 * the error paths move the status to NONE or SHOWING.
 */
package com.ads.tuyooads.channel;

import android.app.Activity;

import com.ads.tuyooads.AdboxManager;
import com.ads.tuyooads.bi.ADBoxEventEnum;
import com.ads.tuyooads.bi.ReportBIEvent;
import com.ads.tuyooads.channel.config.AdConfig;
import com.ads.tuyooads.listener.SplashListener;
import com.ads.tuyooads.queue.InitQueue;
import com.ads.tuyooads.sdk.SdkSplash;
import com.ads.tuyooads.sdk.SplashSdks;
import com.ads.tuyooads.utils.SDKLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SplashManager extends AdManager<SplashListener> {

    /**
     * The app's listener. Error branches, reportAdLoadErrorEvent and every wrapper callback call
     * it directly.
     */
    private SplashListener listener;
    /**
     * Set by createAdView. If it is still null, loadAd's first getJSONArray throws a
     * NullPointerException, which its catch reports with code 100000.
     */
    private JSONObject splashJSONObject;
    /**
     * The channel of the latest load. reportAdLoadErrorEvent reads it for the message prefix and
     * the provider field; it is null when no channel was resolved.
     */
    private AlriTraChannel alriTraChannel;
    private String slotId;
    /**
     * Config of the latest loadAd. reportAdLoadErrorEvent and reportBiLog() take the unit id from
     * it, so they are only valid after loadAd has set it.
     */
    private AdConfig mConfig;
    /**
     * loadAd does not clear this. It keeps the previous load's value until a layer is read, and it
     * starts as "".
     */
    private String priority = "";

    /**
     * Scratch list that createAdView clears and refills on each call.
     */
    private ArrayList<AlriTraChannel> splashList = new ArrayList<>();
    /**
     * Maps a channel name to its splash SDK. The shown code only puts entries and never removes
     * them, so a channel added by an earlier createAdView stays.
     */
    private Map<String, SdkSplash> splashMap = new HashMap<>();

    /**
     * Initialization-on-demand holder. The class loader builds ins once, the first time
     * getInstance touches Holder, with no explicit locking.
     */
    private static final class Holder {
        private static final SplashManager ins = new SplashManager();
    }

    private SplashManager() {

    }

    public static SplashManager getInstance() {
        return SplashManager.Holder.ins;
    }

    @Override
    public void createAdView(Activity mActivity) {
        // loadAd uses this activity to post the SDK call to the UI thread and passes it on to
        // loadSplash.
        this.mActivity = mActivity;

        // Cleared so the list holds only what this call's getSuccessQueue puts into it.
        this.splashList.clear();
        InitQueue.getInstance().getSuccessQueue(this.splashList);
        for (AlriTraChannel tyChannel : this.splashList) {
            SdkSplash iSplash = SplashSdks.get().getSDK(tyChannel.getChannel());
            // A channel without a splash SDK is only logged here. If the config later points to
            // that channel, loadAd reports it with code 100006.
            if (iSplash != null) {
                this.splashMap.put(tyChannel.getChannel(), iSplash);
            } else {
                SDKLog.i("SplashManager createAdView don't find sdk channel ==> " + tyChannel.getChannel());
            }
        }

        this.splashJSONObject = AdboxManager.getInstance().getSplashJSONObject();
        SDKLog.i("SplashManager createAdView splashJSONObject ==> " + this.splashJSONObject);
    }

    @Override
    public void setADListener(SplashListener listener) {
        this.listener = listener;
    }

    /**
     * True when the policy has no status yet, or its status is NONE or SHOWING. LOADING, LOADED
     * and both IN_SHOW states return false, and loadAd then reports code 100004.
     */
    public boolean canLoad(String policyId) {
        SDKLog.i("adbox current policyId: " + policyId + ", status: " + StatusManager.getInstance().getPolicyIdStatus(policyId));
        if ((StatusManager.getInstance().isPolicyIdCanLoad(policyId))) {
            return true;
        }
        return false;
    }

    @Override
    public void loadAd(AdConfig config) {
        // Stored before the check because the rejection branch and reportAdLoadErrorEvent read the
        // unit id from this field.
        this.mConfig = config;

        if (canLoad(config.getUnitId())) {
            try {
                // getJSONArray and getJSONObject throw on a missing key or index, and that is
                // reported from the catch with code 100000. Only an empty array reaches the else
                // branches. The slot and channel of an earlier load are cleared first, so a failure
                // before they are read reports none.
                this.slotId = null;
                this.alriTraChannel = null;
                JSONArray layerArray = this.splashJSONObject.getJSONArray("layers");
                if (layerArray != null && layerArray.length() > 0) {
                    JSONObject layer = layerArray.getJSONObject(0);
                    if (layer != null) {
                        JSONArray providers = layer.getJSONArray("providers");
                        // A layer with no priority key gives "1".
                        this.priority = String.valueOf(layer.optInt("priority", 1));
                        if (providers != null && providers.length() > 0) {
                            JSONObject provider = providers.getJSONObject(0);
                            if (provider != null) {
                                // The status becomes LOADING only once a provider exists. Every
                                // later failure in this method, and the wrapper's onError, set it
                                // back to NONE.
                                StatusManager.getInstance().setPolicyIdStatus(this.mConfig.getUnitId(), StatusManager.PolicyIdStatus.LOADING);

                                // getJSONObject throws when "params" is missing, which lands in
                                // the catch with code 100000. optString gives "" when slotId is
                                // missing.
                                this.slotId = provider.getJSONObject("params").optString("slotId");
                                // A provider name with no matching channel leaves null, which is
                                // reported with code 100003.
                                this.alriTraChannel = AdboxManager.getInstance().getChannelByProvider(provider.optString("provider"));
                                if (this.alriTraChannel != null) {
                                    final SdkSplash iSplash = this.splashMap.get(this.alriTraChannel.getChannel());
                                    if (iSplash != null) {

                                        SDKLog.i("\r\n");
                                        SDKLog.i("============ begin load splash ============");
                                        SDKLog.i("============ " + this.alriTraChannel.getChannel()
                                                + ",  policyId: " + mConfig.getUnitId()
                                                + ",  slotId: " + this.slotId
                                                + ",  slot name: " + provider.optString("name")
                                                + ",  priority:" + this.priority
                                                + "\n");
                                        SDKLog.i("============ begin end splash ============");
                                        SDKLog.i("\r\n");

                                        // The SDK call runs later on the UI thread, and loadAd
                                        // returns first. The runnable keeps this load's values,
                                        // which a later loadAd may change in the fields before it
                                        // runs.
                                        final String slotId = this.slotId;
                                        final AlriTraChannel alriTraChannel = this.alriTraChannel;
                                        final String priority = this.priority;
                                        mActivity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // Each load gets its own wrapper holding its slotId,
                                                // channel, config and priority, so its callbacks act
                                                // on the load that created them.
                                                HookSplashListner hookSplashListner = new HookSplashListner(slotId, config, priority);
                                                hookSplashListner.setAlriTraChannel(alriTraChannel);

                                                try {
                                                    // If loadSplash throws, the status returns to NONE
                                                    // and code 100045 is reported, but the load BI event
                                                    // below is still posted.
                                                    iSplash.loadSplash(mActivity, config, slotId, hookSplashListner);
                                                } catch (Exception e) {
                                                    SDKLog.i("adbox splash load catch exception >>  " + e.getMessage());
                                                    StatusManager.getInstance().setPolicyIdStatus(config.getUnitId(), StatusManager.PolicyIdStatus.NONE);
                                                    reportAdLoadErrorEvent(e.getMessage(), 100045);
                                                }
                                                reportBiLog(config.getUnitId())
                                                        .withBIString("slotId", slotId)
                                                        .withBIString("provider", AdboxManager.getInstance().getProviderByChannel(alriTraChannel))
                                                        .withBIString("priority", priority)
                                                        .post(ADBoxEventEnum.ADBOX_EVENT_ADS_LOAD);
                                            }
                                        });
                                    } else {
                                        SDKLog.i("adbox splash sdk not init >>  " + this.alriTraChannel.getChannel());
                                        StatusManager.getInstance().setPolicyIdStatus(this.mConfig.getUnitId(), StatusManager.PolicyIdStatus.NONE);
                                        reportAdLoadErrorEvent("Loaded an uninitialized ad.", 100006);
                                    }

                                } else {
                                    SDKLog.i("adbox splash no corresponding sdk found >>  " + AdboxManager.getInstance().getProviderByChannel(this.alriTraChannel));
                                    StatusManager.getInstance().setPolicyIdStatus(this.mConfig.getUnitId(), StatusManager.PolicyIdStatus.NONE);
                                    reportAdLoadErrorEvent("No corresponding sdk found, please check config.", 100003);
                                }
                            } else {
                                // Unlike the failures above, these branches call the listener
                                // directly. They neither reset the status nor post the failure BI
                                // events of reportAdLoadErrorEvent.
                                SDKLog.i("adbox splash no provider in Providers");
                                listener.onError("load ad in Providers: Provider is null", 100026);
                            }
                        } else {
                            SDKLog.i("adbox splash no corresponding sdk found, please check config.");
                            listener.onError("No corresponding sdk found, please check config.", 100003);
                        }
                    } else {
                        SDKLog.i("adbox splash no Providers in layers");
                        listener.onError("load ad in layers: Providers is null", 100025);
                    }
                } else {
                    // An empty layers array reports the same message and code, 100025, as a layer
                    // with empty providers.
                    SDKLog.i("adbox splash no layers");
                    listener.onError("load ad in layers: Providers is null", 100025);
                }
            } catch (Exception e) {
                // alriTraChannel may still be null here because it was cleared at the start. In
                // that case the message carries no channel prefix.
                SDKLog.i("adbox splash load exception >>  " + AdboxManager.getInstance().getProviderByChannel(this.alriTraChannel) + ", error message: " + e.getMessage());
                StatusManager.getInstance().setPolicyIdStatus(this.mConfig.getUnitId(), StatusManager.PolicyIdStatus.NONE);
                reportAdLoadErrorEvent(e.getMessage(), 100000);
                e.printStackTrace();
            }
        } else {
            // A rejected load leaves the status untouched, so the load already in progress keeps
            // its state. The status tag in the BI error then shows the blocking status, for
            // example LOADING.
            SDKLog.i("adbox splash is loading >>  policyId: " + this.mConfig.getUnitId());
            reportAdLoadErrorEvent("Don't call load method again while policyId is loading.", 100004);
        }
    }

    @Override
    public void showAd() {
        super.showAd();
    }

    /**
     * Shorthand for reportBiLog with the latest load's unit id; it throws if loadAd has never set
     * mConfig.
     */
    private ReportBIEvent reportBiLog() {
        return reportBiLog(this.mConfig.getUnitId());
    }

    /**
     * Wraps the app listener for one load. Each callback updates that load's policy status,
     * forwards to listener and posts BI events tagged with the load's slot, provider and, for some
     * events, priority.
     */
    private class HookSplashListner extends SplashListener {
        private String slotId;
        private AlriTraChannel alriTraChannel;
        // This load's own config and priority, which a later loadAd replaces in the manager.
        private AdConfig mConfig;
        private String priority;

        private HookSplashListner(String slotId, AdConfig mConfig, String priority) {
            this.slotId = slotId;
            this.mConfig = mConfig;
            this.priority = priority;
        }

        /**
         * Must be called before the wrapper reaches the SDK, because every callback dereferences
         * alriTraChannel.
         */
        private void setAlriTraChannel(AlriTraChannel alriTraChannel) {
            this.alriTraChannel = alriTraChannel;
        }

        @Override
        public void onError(String msg, int code) {
            SDKLog.i("============ adbox splash error >>  " + alriTraChannel.getChannel() + ", slotId:" + slotId);
            // reportAdLoadErrorEvent takes its channel prefix, slot and priority from the
            // manager's fields, not from this wrapper. It therefore reports the values of the most
            // recent loadAd.
            StatusManager.getInstance().setPolicyIdStatus(mConfig.getUnitId(), StatusManager.PolicyIdStatus.NONE);
            reportAdLoadErrorEvent(msg, code);
        }

        @Override
        public void onAdShow() {
            SDKLog.i("============ adbox splash show >>  " + alriTraChannel.getChannel() + ", slotId:" + slotId);
            // SHOWING lets canLoad accept the next load while this ad is still on screen.
            StatusManager.getInstance().setPolicyIdStatus(mConfig.getUnitId(), StatusManager.PolicyIdStatus.SHOWING);
            listener.onAdShow();
            // Load success is posted together with show success, so a load counts as successful
            // only once the ad shows.
            reportBiLog(mConfig.getUnitId())
                    .withBIString("slotId", slotId)
                    .withBIString("provider", AdboxManager.getInstance().getProviderByChannel(alriTraChannel))
                    .withBIString("priority", priority)
                    .post(ADBoxEventEnum.ADBOX_EVENT_ADS_LOAD_SUCCESS);
            reportBiLog(mConfig.getUnitId())
                    .withBIString("slotId", slotId)
                    .withBIString("provider", AdboxManager.getInstance().getProviderByChannel(alriTraChannel))
                    .withBIString("priority", priority)
                    .post(ADBoxEventEnum.ADBOX_EVENT_ADS_LOAD_STATUS_SUCCESS);
            reportBiLog(mConfig.getUnitId())
                    .withBIString("slotId", slotId)
                    .withBIString("provider", AdboxManager.getInstance().getProviderByChannel(alriTraChannel))
                    .withBIString("priority", priority)
                    .post(ADBoxEventEnum.ADBOX_EVENT_ADS_SHOW_SUCCESS);
        }

        @Override
        public void onAdSkip() {
            super.onAdSkip();
            SDKLog.i("============ adbox splash skip >>  " + alriTraChannel.getChannel() + ", slotId:" + slotId);
            // Skip and dismiss both return the policy to NONE, and their BI events carry no
            // priority.
            StatusManager.getInstance().setPolicyIdStatus(mConfig.getUnitId(), StatusManager.PolicyIdStatus.NONE);
            listener.onAdSkip();
            reportBiLog(mConfig.getUnitId())
                    .withBIString("slotId", slotId)
                    .withBIString("provider", AdboxManager.getInstance().getProviderByChannel(alriTraChannel))
                    .post(ADBoxEventEnum.ADBOX_EVENT_ADS_SKIP);
        }

        @Override
        public void onAdDismiss() {
            super.onAdDismiss();
            SDKLog.i("============ adbox splash close >>  " + alriTraChannel.getChannel() + ", slotId:" + slotId);
            StatusManager.getInstance().setPolicyIdStatus(mConfig.getUnitId(), StatusManager.PolicyIdStatus.NONE);
            listener.onAdDismiss();
            reportBiLog(mConfig.getUnitId())
                    .withBIString("slotId", slotId)
                    .withBIString("provider", AdboxManager.getInstance().getProviderByChannel(alriTraChannel))
                    .post(ADBoxEventEnum.ADBOX_EVENT_ADS_CLOSE);
        }

        @Override
        public void onAdClick() {
            super.onAdClick();
            // A click changes no status.
            SDKLog.i("============ adbox splash click >>  " + alriTraChannel.getChannel() + ", slotId:" + slotId);
            listener.onAdClick();
            reportBiLog(mConfig.getUnitId())
                    .withBIString("slotId", slotId)
                    .withBIString("provider", AdboxManager.getInstance().getProviderByChannel(alriTraChannel))
                    .post(ADBoxEventEnum.ADBOX_EVENT_ADS_CLICK);
        }

        @Override
        public void onAdTimeOver() {
            // Changes no status and posts no BI event.
            SDKLog.i("adbox splash time over >>  " + alriTraChannel.getChannel() + ", slotId:" + slotId);
            listener.onAdTimeOver();
        }
    }

    /**
     * Builds "channel::unitId::msg", dropping the channel part when none is set. For example,
     * channel "c", unit "u" and msg "m" give "c::u::m", and "u::m" when there is no channel. It
     * then posts a detailed failure event and a status failure event. Most callers set NONE first,
     * so the status tag appended to both reads NONE.
     */
    private void reportAdLoadErrorEvent(String msg, int code) {
        String channelTag = "";
        if (this.alriTraChannel != null)
            channelTag = this.alriTraChannel.getChannel() + "::";
        this.listener.onError(channelTag + this.mConfig.getUnitId() + "::" + msg, code);

        reportBiLog()
                .withBIString("slotId", this.slotId)
                .withBIString("provider", AdboxManager.getInstance().getProviderByChannel(this.alriTraChannel))
                .withBIString("errCode", String.valueOf(code))
                .withBIString("errMsg"
                        , StatusManager.getInstance().addStatusTag(this.mConfig.getUnitId(), msg))
                .withBIString("priority", this.priority)
                .post(ADBoxEventEnum.ADBOX_EVENT_ADS_LOAD_FAIL);

        // This event carries only the error code and the tagged message.
        reportBiLog()
                .withBIString("errCode", String.valueOf(code))
                .withBIString("errMsg"
                        , StatusManager.getInstance().addStatusTag(this.mConfig.getUnitId(), msg))
                .post(ADBoxEventEnum.ADBOX_EVENT_ADS_LOAD_STATUS_FAIL);
    }
}
