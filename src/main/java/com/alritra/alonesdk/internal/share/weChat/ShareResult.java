package com.alritra.alonesdk.internal.share.weChat;

/**
 * Whether a share went through, and of which share type.
 */
public class ShareResult {
    public boolean status;
    public String type;
}
