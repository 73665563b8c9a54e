package com.ads.tuyooads.cache;

import android.content.Context;
import android.content.SharedPreferences;

/** Small key-value stores of the ad SDK, kept in shared preferences. */
public class KVCache {

    /** How often each network's ads of each type were shown. */
    public static class PlayCache {
        public enum AdType {
            REWARD,
            INTERSTITIAL
        }

        private final SharedPreferences prefs;

        public PlayCache(Context context) {
            prefs = context.getSharedPreferences("adbox_play_cache", Context.MODE_PRIVATE);
        }

        public void addCount(String channel, AdType type) {
            String key = channel + "_" + type;
            prefs.edit().putInt(key, prefs.getInt(key, 0) + 1).apply();
        }
    }
}
