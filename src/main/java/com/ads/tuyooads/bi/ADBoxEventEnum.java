/*
 * Integer BI event ids passed to ReportBIEvent.post, one for each step of an ad's life: slot
 * config init, load, the final load status, show, and the user's actions during a show.
 */
package com.ads.tuyooads.bi;

/** BI event ids of the ad SDK. */
public class ADBoxEventEnum {
    public static final int ADBOX_EVENT_ADS_SLOT_CONFIG_INT = 9101;
    public static final int ADBOX_EVENT_ADS_SLOT_CONFIG_INT_SUCESS = 9102;
    public static final int ADBOX_EVENT_ADS_SLOT_CONFIG_INT_FAIL = 9103;
    /**
     * LOAD_SUCCESS and LOAD_FAIL are posted for every provider attempt of a serial load.
     */
    public static final int ADBOX_EVENT_ADS_LOAD = 9104;
    public static final int ADBOX_EVENT_ADS_LOAD_SUCCESS = 9105;
    public static final int ADBOX_EVENT_ADS_LOAD_FAIL = 9106;
    /**
     * LOAD_STATUS events close the whole serial load. Success is posted when an ad is cached, and
     * failure only when no provider or layer is left.
     */
    public static final int ADBOX_EVENT_ADS_LOAD_STATUS_SUCCESS = 9107;
    public static final int ADBOX_EVENT_ADS_LOAD_STATUS_FAIL = 9108;
    public static final int ADBOX_EVENT_ADS_SHOW = 9109;
    public static final int ADBOX_EVENT_ADS_SHOW_SUCCESS = 9110;
    public static final int ADBOX_EVENT_ADS_SHOW_FAIL = 9111;
    public static final int ADBOX_EVENT_ADS_SHOW_COMPLETE = 9112;
    public static final int ADBOX_EVENT_ADS_CLICK = 9113;
    public static final int ADBOX_EVENT_ADS_CLOSE = 9114;
    public static final int ADBOX_EVENT_ADS_SKIP = 9115;
}
