/*
 * Stand-in for the real-name survey server: survey and reSurvey over HTTP (routes on StandInServer)
 * and the push channel, an MQTT broker (moquette) on 127.0.0.1:18083 that answers a refresh, and
 * each change of a user's verification, with the user's status on the push topic.
 */
package com.alritra.host;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;
import io.moquette.interception.AbstractInterceptHandler;
import io.moquette.interception.messages.InterceptPublishMessage;
import io.netty.buffer.Unpooled;
import io.netty.handler.codec.mqtt.MqttMessageBuilders;
import io.netty.handler.codec.mqtt.MqttQoS;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.time.format.ResolverStyle;
import java.util.Collections;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps each user in a static map shared by the HTTP routes and the broker's publish interceptor.
 * Verify, reverify and status each create a user they have not seen, so the online time in status
 * counts from whichever of them first sees that user id. A verify or reverify body without user_id
 * counts as user 0. A verify or reverify whose id passes isCitizenId stores the identity and
 * pushes the new status at once, and a publish on the refresh topic pushes the same status.
 * Repeated start calls reinstall the routes and call StandInServer.start again, but start only one
 * broker.
 */
public final class SurveyServer {
    public static final int MQTT_PORT = 18083;
    static final String TOPIC_REFRESH = "anti-addiction://modulus/refresh";
    static final String TOPIC_STATUS = "anti-addiction://modulus/push";
    private static final DateTimeFormatter BIRTH = DateTimeFormatter.ofPattern("uuuuMMdd")
            .withResolverStyle(ResolverStyle.STRICT);
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};

    /** A game user as the server knows them: the verified identity (none yet) and the first contact. */
    private static final class User {
        String citizenId;
        String citizenName;
        final long since = System.currentTimeMillis();
    }

    private static final Map<Long, User> users = new ConcurrentHashMap<>();
    private static Server broker;

    private SurveyServer() {
    }

    public static void install() {
        StandInServer.route("/v1/survey/verify", SurveyServer::verify);
        StandInServer.route("/v1/survey/reverify", SurveyServer::reverify);
        StandInServer.route("/v1/log/report", request -> StandInServer.Response.json("{\"code\":0}"));
    }

    /** Installs the routes, starts the HTTP server and, once, the broker. */
    public static synchronized void start() throws IOException {
        install();
        StandInServer.start();
        if (broker != null) {
            return;
        }
        Properties props = new Properties();
        props.setProperty("host", "127.0.0.1");
        props.setProperty("port", String.valueOf(MQTT_PORT));
        props.setProperty("allow_anonymous", "true");
        props.setProperty("persistence_enabled", "false");
        props.setProperty("data_path", Files.createTempDirectory("survey-broker").toString());
        props.setProperty("websocket_port", "disabled");
        broker = new Server();
        broker.startServer(new MemoryConfig(props), Collections.singletonList(new AbstractInterceptHandler() {
            @Override
            public String getID() {
                return "survey-server";
            }

            @Override
            public void onSessionLoopError(Throwable error) {
                error.printStackTrace();
            }

            @Override
            public void onPublish(InterceptPublishMessage msg) {
                if (TOPIC_REFRESH.equals(msg.getTopicName())) {
                    JsonObject request = JsonParser.parseString(msg.getPayload().toString(StandardCharsets.UTF_8))
                            .getAsJsonObject();
                    push(request.get("user_id").getAsLong());
                }
            }
        }));
    }

    private static StandInServer.Response verify(StandInServer.Request request) {
        JsonObject body = JsonParser.parseString(request.body).getAsJsonObject();
        long userId = body.has("user_id") ? body.get("user_id").getAsLong() : 0;
        User user = users.computeIfAbsent(userId, id -> new User());
        String citizenId = body.get("citizen_id").getAsString();
        String name = body.get("citizen_name").getAsString();
        if (user.citizenId != null) {
            return answer(304, "user already verified");
        }
        return identify(userId, user, citizenId, name);
    }

    private static StandInServer.Response reverify(StandInServer.Request request) {
        JsonObject body = JsonParser.parseString(request.body).getAsJsonObject();
        long userId = body.has("user_id") ? body.get("user_id").getAsLong() : 0;
        User user = users.computeIfAbsent(userId, id -> new User());
        String citizenId = body.get("citizen_id").getAsString();
        String name = body.get("citizen_name").getAsString();
        if (user.citizenId == null) {
            return answer(303, "user not verified");
        }
        if (!user.citizenId.equals(body.get("old_citizen_id").getAsString())
                || !user.citizenName.equals(body.get("old_citizen_name").getAsString())) {
            return answer(1002, "old citizen id or name does not match");
        }
        return identify(userId, user, citizenId, name);
    }

    /** Records a valid identity for the user and pushes the new status; refuses an invalid one. */
    private static StandInServer.Response identify(long userId, User user, String citizenId, String name) {
        if (!isCitizenId(citizenId) || name.trim().isEmpty()) {
            return answer(1001, "invalid citizen id or name");
        }
        user.citizenId = citizenId;
        user.citizenName = name;
        push(userId);
        return answer(0, "");
    }

    private static StandInServer.Response answer(int code, String error) {
        JsonObject json = new JsonObject();
        json.addProperty("code", code);
        json.addProperty("error", error);
        return StandInServer.Response.json(json.toString());
    }

    /** 17 digits (area, birth date, sequence) and the ISO 7064 MOD 11-2 check character. */
    static boolean isCitizenId(String id) {
        if (!id.matches("\\d{17}[\\dX]")) {
            return false;
        }
        try {
            if (LocalDate.parse(id.substring(6, 14), BIRTH).isAfter(LocalDate.now())) {
                return false;
            }
        } catch (RuntimeException e) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * WEIGHTS[i];
        }
        return "10X98765432".charAt(sum % 11) == id.charAt(17);
    }

    /** Publishes the user's status on the push topic. */
    static void push(long userId) {
        broker.internalPublish(MqttMessageBuilders.publish().topicName(TOPIC_STATUS).qos(MqttQoS.AT_MOST_ONCE)
                .payload(Unpooled.copiedBuffer(status(userId), StandardCharsets.UTF_8)).build(), "survey-server");
    }

    /**
     * Adults play and pay freely; minors play 1.5 h a day (3 h on weekends) and pay within the limits
     * of their age (none under 8); an unverified user may not play or pay.
     */
    static String status(long userId) {
        User user = users.computeIfAbsent(userId, id -> new User());
        boolean verified = user.citizenId != null;
        int age = verified ? Period.between(LocalDate.parse(user.citizenId.substring(6, 14), BIRTH),
                LocalDate.now()).getYears() : 0;
        boolean adult = age >= 18;
        DayOfWeek day = LocalDate.now().getDayOfWeek();
        boolean holiday = day == DayOfWeek.SATURDAY || day == DayOfWeek.SUNDAY;
        long online = (System.currentTimeMillis() - user.since) / 1000;
        long limit = adult ? 0 : holiday ? 3 * 3600 : 5400;
        long remaining = adult ? 0 : Math.max(0, limit - online);
        boolean loginLimited = !verified || !adult && remaining == 0;
        long payLimit = adult ? 0 : age >= 16 ? 100 : age >= 8 ? 50 : 0;
        long monthLimit = adult ? 0 : age >= 16 ? 400 : age >= 8 ? 200 : 0;
        boolean allowCharge = verified && (adult || payLimit > 0);
        JsonObject json = new JsonObject();
        json.addProperty("verified", verified);
        json.addProperty("is_adult", adult);
        json.addProperty("is_holiday", holiday);
        json.addProperty("online_time", online);
        json.addProperty("is_limited", loginLimited);
        json.addProperty("limit_time", limit);
        json.addProperty("remaining_time", remaining);
        json.addProperty("allow_charge", allowCharge);
        json.addProperty("month_amount", 0);
        json.addProperty("day_amount", 0);
        json.addProperty("month_pay_limit", monthLimit);
        json.addProperty("pay_limit", payLimit);
        json.addProperty("remaining_charge", monthLimit);
        json.addProperty("login_limited_code", loginLimited ? (verified ? 2 : 1) : 0);
        json.addProperty("charge_limited_code", allowCharge ? 0 : verified ? 2 : 1);
        json.addProperty("channel_limit", false);
        return json.toString();
    }
}
