/*
 * Immutable settings of the survey SDK, set through a chained Builder. The constructor folds the
 * push server host and the game identity fields into one MqttConfig, while the single HTTP server
 * address serves both the survey API and the log service.
 */
package com.alritra.survey.bean;

import com.alritra.survey.Constant;

/**
 * Survey SDK settings. The two server addresses default to Constant's; the log service shares the
 * HTTP server.
 */
public class SurveyConfig {
    private final String projectId;
    private final boolean enableSurvey;
    private final boolean debug;
    private final String httpServer;
    private final MqttConfig mqttConfig;

    private SurveyConfig(Builder builder) {
        projectId = builder.projectId;
        enableSurvey = builder.enableSurvey;
        debug = builder.debug;
        httpServer = builder.httpServer;
        // The MqttConfig reuses this config's project id, so any request built from it carries the
        // same project id that getTrackId returns.
        mqttConfig = new MqttConfig(builder.serverHost, builder.cloudId, builder.namespace,
                builder.clientId, projectId, builder.gameId);
    }

    public boolean isEnableSurvey() {
        return enableSurvey;
    }

    public boolean isDebug() {
        return debug;
    }

    public String getHttpServer() {
        return httpServer;
    }

    /**
     * Same value as getHttpServer; LogNetMsgCenter.init appends "v1/log/report" to it, so a base
     * of "h/" becomes "h/v1/log/report".
     */
    public String getLogBaseUrl() {
        return httpServer;
    }

    /**
     * The track id is the project id itself.
     */
    public String getTrackId() {
        return projectId;
    }

    public MqttConfig getMqttConfig() {
        return mqttConfig;
    }

    public static class Builder {
        /**
         * Defaults: zero ids, empty strings, survey enabled, debug off, and Constant's two server
         * addresses.
         */
        private int cloudId;
        private String namespace = "";
        private String clientId = "";
        private String projectId = "";
        private int gameId;
        private boolean enableSurvey = true;
        private boolean debug;
        private String httpServer = Constant.HTTP_BASE_URL;
        private String serverHost = Constant.SERVER_HOST;

        public Builder withCloudId(int cloudId) {
            this.cloudId = cloudId;
            return this;
        }

        public Builder withNamespace(String namespace) {
            this.namespace = namespace;
            return this;
        }

        public Builder withClientId(String clientId) {
            this.clientId = clientId;
            return this;
        }

        public Builder withProjectId(String projectId) {
            this.projectId = projectId;
            return this;
        }

        public Builder withGameId(int gameId) {
            this.gameId = gameId;
            return this;
        }

        public Builder withEnableSurvey(boolean enableSurvey) {
            this.enableSurvey = enableSurvey;
            return this;
        }

        public Builder withDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public Builder withHttpServer(String httpServer) {
            this.httpServer = httpServer;
            return this;
        }

        public Builder withServerHost(String serverHost) {
            this.serverHost = serverHost;
            return this;
        }

        /**
         * Each call builds a new config, with a new MqttConfig made from the values set so far.
         */
        public SurveyConfig build() {
            return new SurveyConfig(this);
        }
    }
}
