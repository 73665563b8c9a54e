/*
 * Stand-in for the ad server and the BI server of the ad SDK: the init config (networks and
 * splash), the layers and providers of each ad unit, the reward notices and the BI events. The
 * slot ids starting with "fail" are the ones the Pangle stand-in answers with an error.
 */
package com.alritra.host;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class AdServer {
    /** Whose first layer has only failing slots, so its ad comes from the second layer. */
    public static final String FALLBACK_UNIT = "fallback_unit";
    /** Whose every slot fails. */
    public static final String NO_FILL_UNIT = "nofill_unit";
    public static final List<JsonObject> rewards = new CopyOnWriteArrayList<>();
    public static final List<JsonObject> biEvents = new CopyOnWriteArrayList<>();

    private static final String PROVIDER = "pangle";

    private AdServer() {
    }

    public static void install() {
        StandInServer.route("/api/adbox/1.6/init", request -> StandInServer.Response.json(
                "{\"loadTimeout\":5000,\"networks\":[{\"provider\":\"" + PROVIDER
                        + "\",\"channel\":\"chuanshanjia\",\"appId\":\"5000001\"}],"
                        + "\"splash\":{\"layers\":[" + layer(1, "887000001") + "]}}"));
        StandInServer.route("/api/adbox/1.6/load", request -> {
            String unitId = JsonParser.parseString(request.body).getAsJsonObject().get("unitId").getAsString();
            String layers;
            if (FALLBACK_UNIT.equals(unitId)) {
                layers = layer(1, "fail_900000011", "fail_900000012") + "," + layer(2, "900000013");
            } else if (NO_FILL_UNIT.equals(unitId)) {
                layers = layer(1, "fail_900000021") + "," + layer(2, "fail_900000022");
            } else {
                layers = layer(1, "900000001");
            }
            return StandInServer.Response.json("{\"loadParallel\":0,\"layers\":[" + layers + "]}");
        });
        StandInServer.route("/api/adbox/1.6/reward", request -> {
            rewards.add(JsonParser.parseString(request.body).getAsJsonObject());
            return StandInServer.Response.json("{\"code\":0}");
        });
        StandInServer.route("/api/bi/adbox", request -> {
            biEvents.add(JsonParser.parseString(request.body).getAsJsonObject());
            return StandInServer.Response.json("{\"code\":0}");
        });
    }

    private static String layer(int priority, String... slotIds) {
        StringBuilder providers = new StringBuilder();
        for (String slotId : slotIds) {
            providers.append(providers.length() == 0 ? "" : ",").append("{\"provider\":\"").append(PROVIDER)
                    .append("\",\"name\":\"csj_").append(slotId).append("\",\"params\":{\"slotId\":\"")
                    .append(slotId).append("\"}}");
        }
        return "{\"priority\":" + priority + ",\"providers\":[" + providers + "]}";
    }
}
