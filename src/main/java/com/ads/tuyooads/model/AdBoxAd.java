/*
 * Pairs a loaded ad with the channel and SDK object that produced it, plus its unit, slot and
 * priority, which are kept only for logging.
 */
package com.ads.tuyooads.model;

import com.ads.tuyooads.channel.AlriTraChannel;

/** A loaded ad waiting to be shown: the network and SDK instance that hold it. */
public class AdBoxAd {
    private final AlriTraChannel channel;
    /**
     * Held as Object so that one holder type fits any network's SDK class.
     */
    private final Object sdk;
    private final String unitId;
    private final String slotId;
    private final String priority;

    public AdBoxAd(AlriTraChannel channel, Object sdk, String unitId, String slotId, String priority) {
        this.channel = channel;
        this.sdk = sdk;
        this.unitId = unitId;
        this.slotId = slotId;
        this.priority = priority;
    }

    public AlriTraChannel getChannel() {
        return channel;
    }

    /**
     * The cast is unchecked: asking for the wrong T fails with a ClassCastException where the
     * caller assigns the result.
     */
    @SuppressWarnings("unchecked")
    public <T> T getSDK() {
        return (T) sdk;
    }

    @Override
    public String toString() {
        // channel must be non-null here, because getChannel is called on it.
        return "AdBoxAd{channel=" + channel.getChannel() + ", unitId=" + unitId + ", slotId=" + slotId
                + ", priority=" + priority + "}";
    }
}
