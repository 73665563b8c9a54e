package com.ads.tuyooads.channel.config;

import com.ads.tuyooads.AdboxManager;

/**
 * What the app asks of one ad unit. Only the unit id is set by the app; the rest keep their
 * defaults, and the user id is the one given to TYAdSdk.setUserId.
 */
public class AdConfig {

    public enum Orientation {
        HORIZONTAL,
        VERTICAL
    }

    private String unitId;
    private float width;
    private float hight;
    private Orientation orientation = Orientation.VERTICAL;
    private String rewardName = "";
    private int rewardCount;
    private int splasTimeOut = 3000;

    public String getUnitId() {
        return unitId;
    }

    public float getWidth() {
        return width;
    }

    public float getHight() {
        return hight;
    }

    public Orientation getOrientation() {
        return orientation;
    }

    public String getRewardName() {
        return rewardName;
    }

    public int getRewardCount() {
        return rewardCount;
    }

    public String getUserId() {
        return AdboxManager.getInstance().getUserId();
    }

    /** Splash load timeout in ms. */
    public int getSplasTimeOut() {
        return splasTimeOut;
    }

    public static class Builder {
        private final AdConfig config = new AdConfig();

        public Builder withUnitId(String unitId) {
            config.unitId = unitId;
            return this;
        }

        public AdConfig build() {
            return config;
        }
    }
}
