package com.ads.tuyooads.channel;

/** The ad networks; getChannel() is the name the SDK registries use. */
public enum AlriTraChannel {
    CHUANSANJIA("chuanshanjia");

    private final String channel;
    private String version;

    AlriTraChannel(String channel) {
        this.channel = channel;
    }

    public String getChannel() {
        return channel;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
