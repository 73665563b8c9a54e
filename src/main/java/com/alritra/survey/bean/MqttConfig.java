/*
 * Immutable holder of the push server URI and the game identity, built once by SurveyConfig;
 * MessagingManager connects to the URI, and SdkNetMsgCenter.requestBody copies the other fields
 * into every HTTP and log request body.
 */
package com.alritra.survey.bean;

/**
 * The push server's address and the game identity sent with each request and log event.
 */
public class MqttConfig {
    /**
     * Passed unchanged to MqttAsyncClient as the server URI.
     */
    private final String serverUri;
    private final int cloudId;
    private final String namespace;
    private final String clientId;
    private final String projectId;
    /**
     * Also sent as game_id with each status refresh over MQTT.
     */
    private final int gameId;

    public MqttConfig(String serverUri, int cloudId, String namespace, String clientId, String projectId, int gameId) {
        this.serverUri = serverUri;
        this.cloudId = cloudId;
        this.namespace = namespace;
        this.clientId = clientId;
        this.projectId = projectId;
        this.gameId = gameId;
    }

    public String getServerUri() {
        return serverUri;
    }

    public int getCloudId() {
        return cloudId;
    }

    public String getNamespace() {
        return namespace;
    }

    public String getClientId() {
        return clientId;
    }

    public String getProjectId() {
        return projectId;
    }

    public int getGameId() {
        return gameId;
    }
}
