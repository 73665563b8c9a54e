/*
 * Settings that the app passes to TYAdSdk.init, assembled through the nested Builder. AdboxManager
 * stores them, and ReportBIEvent reads the ids and the BI URL from them. Fields the builder never
 * sets stay null, and debug stays false.
 */
package com.ads.tuyooads.channel.config;

public class SdkConfig {
    private String adid;
    private String adboxServerUrl;
    private String clientId;
    private String gameId;
    private String cloudId;
    /**
     * A null or empty value turns off every BI event, because ReportBIEvent.post returns early.
     */
    private String biServerUrl;
    /**
     * TYAdSdk.init passes this value on to ThirdSDKManager.init.
     */
    private boolean debug;

    public String getAdid() {
        return adid;
    }

    public String getAdboxServerUrl() {
        return adboxServerUrl;
    }

    public String getClientId() {
        return clientId;
    }

    public String getGameId() {
        return gameId;
    }

    public String getCloudId() {
        return cloudId;
    }

    public String getBiServerUrl() {
        return biServerUrl;
    }

    public boolean isDebug() {
        return debug;
    }

    public static class Builder {
        /**
         * The builder writes straight into a single instance and build returns that same instance.
         * Calling a with-method after build therefore changes a config already handed out.
         */
        private final SdkConfig config = new SdkConfig();

        public Builder withAdid(String adid) {
            config.adid = adid;
            return this;
        }

        public Builder withAdboxServerUrl(String url) {
            config.adboxServerUrl = url;
            return this;
        }

        public Builder withClientId(String clientId) {
            config.clientId = clientId;
            return this;
        }

        public Builder withGameId(String gameId) {
            config.gameId = gameId;
            return this;
        }

        public Builder withCloudId(String cloudId) {
            config.cloudId = cloudId;
            return this;
        }

        public Builder withBiServerUrl(String url) {
            config.biServerUrl = url;
            return this;
        }

        public Builder withDebug(boolean debug) {
            config.debug = debug;
            return this;
        }

        public SdkConfig build() {
            return config;
        }
    }
}
