package com.ads.tuyooads.channel;

/** Starts the next provider or layer after a failure; false when none is left. */
public interface ReLoadListener {
    boolean OnReloadBySerial(String priority, String slotId, String provider, String errMsg, int errCode);
}
