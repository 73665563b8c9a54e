/*
 * Checked exception carrying an error code and, when built with five arguments, the layer
 * priority, slot and provider that failed. SerialSubscribeErrorConsumer reads these fields, and
 * with the two-argument constructor they stay null.
 */
package com.ads.tuyooads.error.exception;

public class LayerException extends Exception {
    private final int code;
    private String priority;
    private String slotId;
    private String provider;

    public LayerException(String msg, int code) {
        super(msg);
        this.code = code;
    }

    public LayerException(String msg, int code, String priority, String slotId, String provider) {
        this(msg, code);
        this.priority = priority;
        this.slotId = slotId;
        this.provider = provider;
    }

    public int getCode() {
        return code;
    }

    public String getPriority() {
        return priority;
    }

    public String getSlotId() {
        return slotId;
    }

    public String getProvider() {
        return provider;
    }
}
