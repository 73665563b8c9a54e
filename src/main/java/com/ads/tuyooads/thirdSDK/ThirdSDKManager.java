/*
 * Adapters are registered by channel. init then reads the server's network list and starts each
 * listed network that has a registered adapter. It counts the answers in a shared counter and runs
 * the caller's callback once every started network has reported success or failure. Each success
 * is recorded in InitQueue and sets the ready flag.
 */
package com.ads.tuyooads.thirdSDK;

import android.app.Activity;

import com.ads.tuyooads.AdboxManager;
import com.ads.tuyooads.channel.AlriTraChannel;
import com.ads.tuyooads.channel.config.ProviderConfig;
import com.ads.tuyooads.queue.InitQueue;
import com.ads.tuyooads.sdk.AdSdk;
import com.ads.tuyooads.utils.SDKLog;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Starts the ad networks named in the init config and keeps whether any of them is ready. */
public class ThirdSDKManager {

    /**
     * Each adapter reports through this once per init, either success or failure, and it must
     * report for done to run.
     */
    public interface HInitListener {
        void onInitializationSuccess(AlriTraChannel channel);

        void onInitializationFailed(int code, String msg, AlriTraChannel channel);
    }

    private static final ThirdSDKManager instance = new ThirdSDKManager();
    private final Map<AlriTraChannel, AdSdk> sdks = new HashMap<>();
    /**
     * Starts false and only ever becomes true, after the first network reports success; nothing
     * here resets it.
     */
    private volatile boolean initSuccess;
    /**
     * The default is 10000 ms, and each init may replace it with the config's "loadTimeout".
     */
    private long loadTimeout = 10000;

    public static ThirdSDKManager getInstance() {
        return instance;
    }

    /**
     * A second adapter registered for the same channel replaces the first one.
     */
    public void regist(AlriTraChannel channel, AdSdk sdk) {
        sdks.put(channel, sdk);
    }

    public boolean isinitSuccess() {
        return initSuccess;
    }

    /** How long one provider may take to load, in ms. */
    public long getLoadTimeout() {
        return loadTimeout;
    }

    /** Inits each registered network of config "networks"; done runs once all have answered. */
    public void init(Activity activity, JSONObject config, boolean debug, final Runnable done) {
        // When the key is missing, the current value is kept: 10000 ms on the first init, or
        // whatever an earlier init set.
        loadTimeout = config.optLong("loadTimeout", loadTimeout);
        List<JSONObject> networks = new ArrayList<>();
        JSONArray array = config.optJSONArray("networks");
        // A missing array gives zero networks. Entries that are not objects, or whose provider
        // maps to no channel or to an unregistered channel, are skipped and never counted.
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject network = array.optJSONObject(i);
            AlriTraChannel channel = network == null ? null
                    : AdboxManager.getInstance().getChannelByProvider(network.optString("provider"));
            if (channel != null && sdks.get(channel) != null) {
                networks.add(network);
            }
        }
        // A one-element array lets the anonymous listeners decrement the shared count. For
        // example, with three entries of which one is unknown, left starts at 2, and done runs
        // after the second answer, whatever the mix of results.
        final int[] left = {networks.size()};
        // With nothing to start, done runs at once, because no listener would ever reach zero.
        if (left[0] == 0) {
            done.run();
        }
        for (JSONObject network : networks) {
            AlriTraChannel channel = AdboxManager.getInstance().getChannelByProvider(network.optString("provider"));
            // An adapter may answer inside this call, and in that case done can run before init
            // returns.
            sdks.get(channel).init(new ProviderConfig(network.optString("appId"), activity, debug), new HInitListener() {
                @Override
                public void onInitializationSuccess(AlriTraChannel channel) {
                    SDKLog.i("adbox network init success: " + channel.getChannel());
                    InitQueue.getInstance().addSuccess(channel);
                    initSuccess = true;
                    if (--left[0] == 0) {
                        done.run();
                    }
                }

                @Override
                public void onInitializationFailed(int code, String msg, AlriTraChannel channel) {
                    SDKLog.i("adbox network init failed: " + channel.getChannel() + ", " + code + ", " + msg);
                    if (--left[0] == 0) {
                        done.run();
                    }
                }
            });
        }
    }
}
