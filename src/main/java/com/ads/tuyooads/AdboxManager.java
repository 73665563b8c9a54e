/*
 * Holds the ad SDK's process-wide state in one eagerly built singleton: the application context,
 * the SdkConfig, the user id, and what the ad server's init config yields. setConfig fills a
 * provider-name-to-network map, which getChannelByProvider and getProviderByChannel read in both
 * directions, and it also keeps the splash section for later. The play cache is built lazily from
 * the stored context, so setContext must run before getAdCache is first called.
 */
package com.ads.tuyooads;

import android.content.Context;

import com.ads.tuyooads.cache.KVCache.PlayCache;
import com.ads.tuyooads.channel.AlriTraChannel;
import com.ads.tuyooads.channel.config.SdkConfig;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * What the ad SDK knows: the app's SdkConfig and user, and from the init config the network of
 * each provider name and the splash config.
 */
public class AdboxManager {
    private static final AdboxManager instance = new AdboxManager();

    private Context context;
    private SdkConfig sdkConfig;
    private String userId = "";
    /**
     * Only setConfig fills this map. A provider whose channel matches no AlriTraChannel is
     * skipped, and when a provider name repeats, the later entry overwrites the earlier one.
     */
    private final Map<String, AlriTraChannel> channelByProvider = new HashMap<>();
    private JSONObject splashJSONObject;
    private PlayCache adCache;

    public static AdboxManager getInstance() {
        return instance;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public SdkConfig getSdkConfig() {
        return sdkConfig;
    }

    public void setSdkConfig(SdkConfig sdkConfig) {
        this.sdkConfig = sdkConfig;
    }

    public String getAdid() {
        // Before TYAdSdk.init stores a config, this returns an empty string instead of failing.
        return sdkConfig == null ? "" : sdkConfig.getAdid();
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /** Takes the init config: "networks" [{provider, channel, appId}] and "splash". */
    public void setConfig(JSONObject config) {
        JSONArray networks = config.optJSONArray("networks");
        // A missing "networks" array leaves the map as it is, without clearing it. For example,
        // [{"provider":"p1","channel":"chuanshanjia"}] maps "p1" to CHUANSANJIA.
        for (int i = 0; networks != null && i < networks.length(); i++) {
            JSONObject network = networks.optJSONObject(i);
            for (AlriTraChannel channel : AlriTraChannel.values()) {
                if (network != null && channel.getChannel().equals(network.optString("channel"))) {
                    channelByProvider.put(network.optString("provider"), channel);
                }
            }
        }
        // Each call replaces the splash section, and it becomes null when the config has none.
        splashJSONObject = config.optJSONObject("splash");
    }

    public AlriTraChannel getChannelByProvider(String provider) {
        return channelByProvider.get(provider);
    }

    public String getProviderByChannel(AlriTraChannel channel) {
        // This is a linear reverse lookup that returns null when no provider maps to the channel.
        // If several providers share a network, HashMap iteration order decides which name is
        // returned.
        for (Map.Entry<String, AlriTraChannel> entry : channelByProvider.entrySet()) {
            if (entry.getValue() == channel) {
                return entry.getKey();
            }
        }
        return null;
    }

    public Provider formatProviderByJSONObject(JSONObject object) {
        return new Provider(object.optString("provider"));
    }

    /**
     * Synchronized so that concurrent first callers share a single PlayCache. The cache needs a
     * non-null context.
     */
    public synchronized PlayCache getAdCache() {
        if (adCache == null) {
            adCache = new PlayCache(context);
        }
        return adCache;
    }

    public JSONObject getSplashJSONObject() {
        return splashJSONObject;
    }

    /** One provider entry of a layer. */
    public static class Provider {
        private final String provider;

        Provider(String provider) {
            this.provider = provider;
        }

        public String getProvider() {
            return provider;
        }
    }
}
