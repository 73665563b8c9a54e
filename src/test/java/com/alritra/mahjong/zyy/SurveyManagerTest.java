/*
 * Tests the survey (identity check) commands by running RunCmd objects directly, each with a map
 * Gson makes from a JSON string, then waiting for the JSON message the code sends to Unity under a
 * given cmd. Every test first logs in through RunSetSurvey with its own user id and a token of
 * "jwt-" plus that id, and waits for the first survey info push. await drains the Robolectric main
 * looper and scans UnityPlayer's recorded messages, returning the first match, so the tests clear
 * that list before waiting for a cmd that was already sent.
 */
package com.alritra.mahjong.zyy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alritra.host.StandInServer;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/** The survey jobs as MyApp, MainActivity and NativeIn's commands reach them. */
@RunWith(RobolectricTestRunner.class)
public class SurveyManagerTest {
    /**
     * Ids the survey accepts: the first test expects ADULT_ID to verify as an adult, and the
     * resurvey test moves from it to ADULT_ID_2.
     */
    private static final String ADULT_ID = "11010519491231002X";
    private static final String ADULT_ID_2 = "110101199003077694";

    @Before
    public void start() throws Exception {
        MainActivityTest.start();
    }

    @Test
    public void surveyRejectsABadIdAndVerifiesAGoodOne() throws Exception {
        List<String> reports = new CopyOnWriteArrayList<>();
        // Replaces any handler already on this path and records the body of each log report.
        StandInServer.route("/v1/log/report", request -> {
            reports.add(request.body);
            return StandInServer.Response.json("{\"code\":0}");
        });
        login("101");
        // A user who has only just logged in is pushed as not verified.
        assertFalse(new JSONObject(await("native_survey_info_update").getString("responseMsg")).getBoolean("verified"));
        UnityPlayer.clearMessages();

        // An id the survey is expected to reject with the error below, unlike ADULT_ID, which it
        // accepts.
        call(new RunSurvey(), "{\"id\":\"110105194912310021\",\"name\":\"Li Lei\"}");
        String failure = await("native_survey_failed").getString("responseMsg");
        assertEquals("invalid citizen id or name", new JSONObject(failure).getString("error"));
        UnityPlayer.clearMessages();

        call(new RunSurvey(), "{\"id\":\"" + ADULT_ID + "\",\"name\":\"Li Lei\"}");
        await("native_survey_success");
        JSONObject info = new JSONObject(await("native_survey_info_update").getString("responseMsg"));
        assertTrue(info.getBoolean("verified"));
        assertTrue(info.getBoolean("is_adult"));

        // Neither the device log nor the log server gets the token or the identity.
        for (long end = System.currentTimeMillis() + 10000;
             !reports.toString().contains("sdk_c_verify_succ") && System.currentTimeMillis() < end; Thread.sleep(20)) {
        }
        // The loop above waits up to 10 s for the verify success report, so the checks below also
        // cover what was sent after verifying.
        assertTrue(reports.toString().contains("sdk_c_receive_user_login_status_change"));
        // The server bodies and every device log message Robolectric captured are searched
        // together.
        String logs = reports.toString();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            logs += item.msg;
        }
        assertFalse(logs.contains("jwt-101"));
        assertFalse(logs.contains(ADULT_ID));
        assertFalse(logs.contains("Li Lei"));
    }

    @Test
    public void resurveyNeedsTheOldIdentity() throws Exception {
        login("102");
        await("native_survey_info_update");
        call(new RunSurvey(), "{\"id\":\"" + ADULT_ID + "\",\"name\":\"Li Lei\"}");
        await("native_survey_success");

        // old_id is not the id verified above, so the change is refused.
        call(new RunReSurvey(), "{\"id\":\"" + ADULT_ID_2 + "\",\"name\":\"Han Mei\",\"old_id\":\""
                + ADULT_ID_2 + "\",\"old_name\":\"Li Lei\"}");
        await("native_resurvey_failed");

        // With the verified id as old_id, the change goes through and answers code 0.
        call(new RunReSurvey(), "{\"id\":\"" + ADULT_ID_2 + "\",\"name\":\"Han Mei\",\"old_id\":\""
                + ADULT_ID + "\",\"old_name\":\"Li Lei\"}");
        assertEquals(0, new JSONObject(await("native_resurvey_success").getString("responseMsg")).getInt("code"));
    }

    @Test
    public void loginGetSurveyInfoAnswersTheRefreshedStatus() throws Exception {
        login("103");
        await("native_survey_info_update");
        UnityPlayer.clearMessages();

        call(new RunRefreshSurveyInfo(), "{}");
        // The refresh pushes the current status, and the login query must answer with exactly the
        // same text.
        String pushed = await("native_survey_info_update").getString("responseMsg");
        call(new RunLoginGetSurveyInfo(), "{}");
        assertEquals(pushed, await("native_login_get_survey_info").getString("responseMsg"));
    }

    private static void login(String userId) {
        call(new RunSetSurvey(), "{\"userId\":\"" + userId + "\",\"token\":\"jwt-" + userId + "\"}");
    }

    /** Runs a command with the map that NativeIn makes of the script's JSON. */
    static void call(RunCmd cmd, String json) {
        // Gson turns JSON numbers into Double in such a map; the maps here hold only strings.
        Map<String, Object> map = new Gson().fromJson(json, new TypeToken<Map<String, Object>>() {
        }.getType());
        cmd.run(map);
    }

    /** The first message with this cmd sent to Unity, waiting up to 10 s. */
    static JSONObject await(String cmd) throws Exception {
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            // Runs the tasks queued on the main looper, so that results posted there reach
            // UnityPlayer before the scan.
            shadowOf(Looper.getMainLooper()).idle();
            for (UnityPlayer.Message message : UnityPlayer.messages()) {
                // Every message's arg must be a JSON object with a cmd string; otherwise the JSON
                // exception ends the wait at once.
                JSONObject json = new JSONObject(message.arg);
                if (cmd.equals(json.getString("cmd"))) {
                    return json;
                }
            }
        }
        // The error lists everything that was sent, to show what came instead.
        throw new AssertionError("no " + cmd + " in " + UnityPlayer.messages());
    }
}
