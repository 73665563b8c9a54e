/*
 * Keeps one MQTT connection to the push server, using the device id as client id. Call init, then
 * registMsgHandler, then setDeviceIdAndConnect; setLoginData may come at any time. Each connect,
 * including automatic reconnects, subscribes to the two push topics again, and a status request is
 * published only while subscribed; otherwise it is flagged and sent once the subscription
 * succeeds. Paho callbacks run on Paho's own threads, so arrivals and a lost connection are
 * reposted to the main thread, and failed connects are retried there every five seconds.
 */
package com.alritra.survey.message;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.alritra.survey.Constant;
import com.alritra.survey.bean.MqttConfig;
import com.alritra.survey.bean.SurveyConfig;
import com.alritra.survey.net.LogNetMsgCenter;
import com.alritra.survey.utils.LogUtils;
import com.google.gson.JsonObject;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * The survey push channel: an MQTT connection to the push server under the device id. It listens
 * on the status and remote-config topics and asks for the user's status on the refresh topic,
 * sending the login data with each request. Messages and a lost connection reach the handler on
 * the main thread.
 */
public class MessagingManager {

    /**
     * Both methods run on the main thread, posted from Paho's callback thread.
     */
    public interface MsgHandler {
        void onMsgArrive(String topicName, String payload);

        void onConnectionLost();
    }

    private static final long RETRY_DELAY_MS = 5000;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private MqttConfig mMqttConfig;
    private MsgHandler mMsgHandler;
    private MqttAsyncClient mClient;
    private String mDeviceId;
    private int mUserId;
    private String mJwtToken;
    /** A refresh asked for while not connected; sent once subscribed. */
    private boolean mRefreshPending;
    /**
     * True only between a successful subscribe and the next lost connection; guarded by this
     * object's lock because Paho threads and callers both touch it.
     */
    private boolean mSubscribed;

    /**
     * Must run before setDeviceIdAndConnect and any refresh, since both read mMqttConfig.
     */
    public void init(Application application, SurveyConfig config) {
        mMqttConfig = config.getMqttConfig();
    }

    /**
     * Has to be set before connecting, because the posted callbacks call it without a null check.
     */
    public void registMsgHandler(MsgHandler handler) {
        mMsgHandler = handler;
    }

    /**
     * A new user: their status is asked for at once (or once connected).
     */
    public synchronized void setLoginData(int userId, String jwtToken) {
        mUserId = userId;
        mJwtToken = jwtToken;
        // For example, a setLoginData call before the connection is up only sets the pending flag;
        // the later subscribe success then publishes with these values.
        refreshSurveyInfo();
    }

    public synchronized void refreshSurveyInfo() {
        if (!mSubscribed) {
            mRefreshPending = true;
            return;
        }
        // Clearing the flag here means one pending request yields one publish, however many
        // refreshes were asked for while offline.
        mRefreshPending = false;
        JsonObject request = new JsonObject();
        request.addProperty("user_id", mUserId);
        request.addProperty("token", mJwtToken);
        request.addProperty("device_id", mDeviceId);
        request.addProperty("game_id", mMqttConfig.getGameId());
        try {
            // QoS 1 asks for at-least-once delivery, and the message is not retained on the topic.
            mClient.publish(Constant.TOPIC_SURVEY_INFO, request.toString().getBytes(StandardCharsets.UTF_8), 1, false);
        } catch (MqttException e) {
            LogUtils.e("refreshSurveyInfo failed", e);
        }
    }

    public void setDeviceIdAndConnect(String deviceId) {
        mDeviceId = deviceId;
        try {
            // MemoryPersistence keeps in-flight QoS 1 state only in memory, so that state is lost
            // when the process ends.
            mClient = new MqttAsyncClient(mMqttConfig.getServerUri(), deviceId, new MemoryPersistence());
        } catch (MqttException e) {
            LogUtils.e("MQTT client not created", e);
            return;
        }
        // The callback is set before connect so the first connectComplete is not missed.
        mClient.setCallback(new MqttCallbackExtended() {
            @Override
            public void connectComplete(boolean reconnect, String serverURI) {
                // Runs on the first connect and on every automatic reconnect; with a clean session
                // the broker drops old subscriptions, so subscribing each time is required.
                LogNetMsgCenter.getIns().reportLog(Constant.SDK_CONNECT_TCP_SUCC_ID, new HashMap<String, String>());
                subscribe();
            }

            @Override
            public void connectionLost(Throwable cause) {
                LogUtils.e("connection lost", cause);
                // Clearing the flag makes refreshes asked for during the outage wait for the next
                // subscribe.
                synchronized (MessagingManager.this) {
                    mSubscribed = false;
                }
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mMsgHandler.onConnectionLost();
                    }
                });
            }

            @Override
            public void messageArrived(final String topic, MqttMessage message) {
                // The payload is decoded here on Paho's thread, and only the resulting string
                // crosses to the main thread.
                final String payload = new String(message.getPayload(), StandardCharsets.UTF_8);
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mMsgHandler.onMsgArrive(topic, payload);
                    }
                });
            }

            @Override
            public void deliveryComplete(IMqttDeliveryToken token) {
            }
        });
        connect();
    }

    private void connect() {
        LogNetMsgCenter.getIns().reportLog(Constant.SDK_CONNECT_TCP_START_ID, new HashMap<String, String>());
        MqttConnectOptions options = new MqttConnectOptions();
        // Automatic reconnect covers drops after a connection has been made; a failed connect
        // attempt goes through retry instead.
        options.setAutomaticReconnect(true);
        options.setCleanSession(true);
        // Constant.ZEUS_SEND_TIMEOUT is in milliseconds and Paho wants seconds, so 30000 would
        // become 30.
        options.setConnectionTimeout((int) (Constant.ZEUS_SEND_TIMEOUT / 1000));
        try {
            mClient.connect(options, null, new IMqttActionListener() {
                @Override
                public void onSuccess(IMqttToken token) {
                }

                @Override
                public void onFailure(IMqttToken token, Throwable e) {
                    retry(e);
                }
            });
        } catch (MqttException e) {
            retry(e);
        }
    }

    /**
     * Reports the connect failure with the error text, then calls connect again on the main thread
     * after five seconds; this repeats until an attempt succeeds.
     */
    private void retry(Throwable e) {
        Map<String, String> params = new HashMap<>();
        params.put(Constant.SDK_ERR_MSG, String.valueOf(e));
        LogNetMsgCenter.getIns().reportLog(Constant.SDK_CONNECT_TCP_FAIL_ID, params);
        mMainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                connect();
            }
        }, RETRY_DELAY_MS);
    }

    private void subscribe() {
        try {
            // Subscribes to both topics at QoS 1; only the success listener marks the client as
            // subscribed.
            mClient.subscribe(new String[]{Constant.TOPIC_SURVEY_INFO_PUSH, Constant.TOPIC_PUSH}, new int[]{1, 1},
                    null, new IMqttActionListener() {
                        @Override
                        public void onSuccess(IMqttToken token) {
                            synchronized (MessagingManager.this) {
                                mSubscribed = true;
                                // A refresh asked for before this point is sent now; calling
                                // refreshSurveyInfo inside the lock works because Java locks are
                                // reentrant.
                                if (mRefreshPending) {
                                    refreshSurveyInfo();
                                }
                            }
                        }

                        @Override
                        public void onFailure(IMqttToken token, Throwable e) {
                            // A failed subscribe leaves mSubscribed false, so refreshes keep
                            // waiting until a later reconnect subscribes.
                            LogUtils.e("subscribe failed", e);
                        }
                    });
        } catch (MqttException e) {
            LogUtils.e("subscribe failed", e);
        }
    }
}
