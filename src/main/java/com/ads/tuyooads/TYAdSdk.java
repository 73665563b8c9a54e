/*
 * Entry point that the app calls in order. onAttachBaseContext stores the application context,
 * onApplicationCreate registers the network adapter, and init posts the init request to the ad
 * server. A readable reply goes to AdboxManager and then to ThirdSDKManager, which initialises the
 * networks and afterwards runs onNetworksDone. A failed request, an error reply or an unreadable
 * reply each yields onInitializationFailed only, with no splash callback.
 */
package com.ads.tuyooads;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.ads.tuyooads.channel.AlriTraChannel;
import com.ads.tuyooads.channel.config.SdkConfig;
import com.ads.tuyooads.listener.InitListener;
import com.ads.tuyooads.networks.EasyHttpManager;
import com.ads.tuyooads.queue.InitQueue;
import com.ads.tuyooads.sdk.InterstitialSdks;
import com.ads.tuyooads.sdk.RewardedSdks;
import com.ads.tuyooads.sdk.SplashSdks;
import com.ads.tuyooads.third.Pangolin;
import com.ads.tuyooads.thirdSDK.ThirdSDKManager;
import com.ads.tuyooads.utils.SDKLog;
import com.alritra.component.network.exception.ApiException;
import com.alritra.component.network.response.SimpleResponse;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Front door of the ad SDK: the application hooks, init (the init config from the ad server, then
 * the networks it names) and the user id.
 */
public class TYAdSdk {
    private static final TYAdSdk instance = new TYAdSdk();

    public static TYAdSdk getInstance() {
        return instance;
    }

    public void onAttachBaseContext(Context base, Application application) {
        AdboxManager.getInstance().setContext(application);
    }

    /** Registers the ad networks. */
    public void onApplicationCreate(Application application) {
        // A single Pangolin object serves the rewarded, interstitial and splash registries and the
        // third-party manager. It is registered under CHUANSANJIA's channel name, which is the
        // same name setConfig matches against each network's "channel".
        Pangolin pangolin = new Pangolin();
        String name = AlriTraChannel.CHUANSANJIA.getChannel();
        RewardedSdks.get().regist(name, pangolin);
        InterstitialSdks.get().regist(name, pangolin);
        SplashSdks.get().regist(name, pangolin);
        ThirdSDKManager.getInstance().regist(AlriTraChannel.CHUANSANJIA, pangolin);
    }

    public void setUserId(String userId) {
        AdboxManager.getInstance().setUserId(userId);
    }

    public void init(final Activity activity, final SdkConfig config, final InitListener listener) {
        // The config is stored before the request, so BI events posted from now on can find the BI
        // server URL and ids.
        AdboxManager.getInstance().setSdkConfig(config);
        // A context set by onAttachBaseContext is kept. Otherwise the activity's application is
        // used, so that getAdCache always has a context.
        if (AdboxManager.getInstance().getContext() == null) {
            AdboxManager.getInstance().setContext(activity.getApplication());
        }
        try {
            EasyHttpManager.newInstance().post("/api/adbox/1.6/init")
                    .upJson(EasyHttpManager.newInstance().prepareInitParams())
                    .excute(new SimpleResponse<String>() {
                        @Override
                        public void onSuccess(String response) {
                            SDKLog.i("adbox init config: " + response);
                            try {
                                // An unparsable reply, or an exception from setConfig or
                                // ThirdSDKManager.init, lands in the catch below and fails init.
                                JSONObject initConfig = new JSONObject(response);
                                AdboxManager.getInstance().setConfig(initConfig);
                                ThirdSDKManager.getInstance().init(activity, initConfig, config.isDebug(), new Runnable() {
                                    @Override
                                    public void run() {
                                        // This runs after ThirdSDKManager has finished with the
                                        // networks, so onNetworksDone can read their results.
                                        onNetworksDone(listener);
                                    }
                                });
                            } catch (Exception e) {
                                SDKLog.e("adbox init config unreadable: " + e);
                                listener.onInitializationFailed();
                            }
                        }

                        @Override
                        public void onError(ApiException e) {
                            SDKLog.e("adbox init config failed: " + e.getMessage());
                            listener.onInitializationFailed();
                        }
                    });
        } catch (Exception e) {
            // This catches failures while building or sending the request, before any response
            // arrives.
            SDKLog.e("adbox init request failed: " + e);
            listener.onInitializationFailed();
        }
    }

    /**
     * Reports the init outcome, then separately whether the splash network is ready. It checks
     * only the first provider of the first splash layer, maps that provider to its network, and
     * looks the network up among those InitQueue lists as initialised. For example,
     * {"layers":[{"providers":[{"provider":"p1"}]}]} with p1 mapped to CHUANSANJIA, and
     * CHUANSANJIA in the queue, gives splash success.
     */
    private void onNetworksDone(InitListener listener) {
        if (ThirdSDKManager.getInstance().isinitSuccess()) {
            listener.onInitializationSuccess();
        } else {
            listener.onInitializationFailed();
        }
        JSONObject splash = AdboxManager.getInstance().getSplashJSONObject();
        // Each level may be missing. A null at any step carries through to a null channel and so
        // to a splash failure.
        JSONArray layers = splash == null ? null : splash.optJSONArray("layers");
        JSONObject layer = layers == null ? null : layers.optJSONObject(0);
        JSONArray providers = layer == null ? null : layer.optJSONArray("providers");
        JSONObject first = providers == null ? null : providers.optJSONObject(0);
        AlriTraChannel channel = first == null ? null
                : AdboxManager.getInstance().getChannelByProvider(first.optString("provider"));
        ArrayList<AlriTraChannel> ready = new ArrayList<>();
        // The empty list is passed in and read afterwards, so getSuccessQueue fills it.
        InitQueue.getInstance().getSuccessQueue(ready);
        if (channel != null && ready.contains(channel)) {
            listener.onSplashChannelInitializationSuccess();
        } else {
            listener.onSplashChannelInitializationFailed();
        }
    }
}
