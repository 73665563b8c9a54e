// Stand-in for the SDK's report servers: the BI log server (api/bilog5/*), the push server's token
// intake (push/token) and the ad-trace launch report (v4/report/android/launch_app). Records the BI
// events and push tokens and answers ok.
package com.alritra.host;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public final class SdkServer {
    private static final List<String> reports = new CopyOnWriteArrayList<>();
    private static final List<Map<String, String>> pushTokens = new CopyOnWriteArrayList<>();
    private static final String OK = "{\"result\":{\"code\":0,\"info\":\"ok\"}}";

    private SdkServer() {
    }

    public static void install() {
        StandInServer.Handler bi = request -> {
            reports.add(request.body);
            return StandInServer.Response.json(OK);
        };
        StandInServer.route("/api/bilog5/report", bi);
        StandInServer.route("/api/bilog5/text", bi);
        StandInServer.route("/push/token", request -> {
            pushTokens.add(request.params);
            return StandInServer.Response.json(OK);
        });
        StandInServer.route("/v4/report/android/launch_app", request -> StandInServer.Response.json(OK));
    }

    /** The bodies of the BI events received, oldest first. */
    public static List<String> reports() {
        return reports;
    }

    /** The params of the push tokens received, oldest first. */
    public static List<Map<String, String>> pushTokens() {
        return pushTokens;
    }
}
