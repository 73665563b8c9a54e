package com.alritra.alonesdk.internal.notify.model;

/**
 * A push message: its id, texts and payload, and the app's state when it came (0 foreground,
 * 2 background, 3 not running).
 */
public class PushMessage {
    public String typushid;
    public String alert;
    public String content;
    public String payload;
    public String packageName;
    public int state;
}
