/*
 * Stand-in for all the game's servers at once, as the host runner and the start tests need them:
 * the routes of every area on StandInServer, and the survey push broker.
 */
package com.alritra.host;

import java.io.IOException;

public final class StandInServers {
    private StandInServers() {
    }

    public static void start() throws IOException {
        LoginServer.install();
        PayServer.install();
        SdkServer.install();
        AdServer.install();
        SurveyServer.start();
    }
}
