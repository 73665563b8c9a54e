/*
 * Checks push and BI behaviour on a started MainActivity: the push token reaching SdkServer after
 * a guest login, message arrival and clicks reported to BI, click routing by which task is on top,
 * the PushActivity relaunch path, GA SDK log lines from NativeBi, and the channel segment.
 * Server-side effects are found by polling SdkServer's recorded push tokens and reports. GA SDK
 * output is read from ShadowLog under the GASDK tag. PushAgent is driven directly with UMessage
 * objects built by message.
 */
package com.alritra.mahjong.zyy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.alritra.alonesdk.AloneSdk;
import com.alritra.alonesdk.Callback;
import com.alritra.alonesdk.Response;
import com.alritra.alonesdk.RspCode;
import com.alritra.alonesdk.internal.config.Configs;
import com.alritra.alonesdk.internal.notify.TYPushManager;
import com.alritra.gamecenter.android.third.PushActivity;
import com.alritra.gamecenter.android.thirdSDK.manager.SDKWrapper;
import com.alritra.host.SdkServer;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private Application app;
    /**
     * Kept so that a click test can hand a new intent to the running activity.
     */
    private ActivityController<MainActivity> controller;

    @Before
    public void start() throws Exception {
        controller = MainActivityTest.start();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void afterALoginTheTokenReachesThePushServerAndGaHasTheUser() throws Exception {
        UnityPlayer.clearMessages();
        Map<String, Object> args = new HashMap<>();
        args.put("loginType", "tyGuest");
        args.put("isOpenSurvey", "0");
        new RunLoginByType().run(args);
        // Waits up to 500 rounds of 20 ms. The first message is taken as the login result, which
        // depends on the clear just before.
        for (int i = 0; i < 500 && UnityPlayer.messages().isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        String userId = new JSONObject(new JSONObject(UnityPlayer.messages().get(0).arg)
                .getString("responseData")).getString("userId");
        // The upush token must be non-empty before the server records are searched for it.
        String token = TYPushManager.get().getPushToken(Configs.ctx(), "upush");
        assertFalse(token.isEmpty());
        Map<String, String> got = null;
        // Up to 100 rounds of 100 ms for a record carrying both this token and this user id. If
        // none arrives, got stays null and the next line fails.
        for (int i = 0; i < 100 && got == null; i++) {
            for (Map<String, String> params : SdkServer.pushTokens()) {
                if (token.equals(params.get("token")) && userId.equals(params.get("userId"))) {
                    got = params;
                }
            }
            Thread.sleep(100);
        }
        assertEquals("upush", got.get("pushType"));
        assertEquals("upushkey", got.get("uPushAppKey"));

        NativeBi.getInstance().report("e1");
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("GASDK");
        // The GA SDK line for a later event names the logged-in user.
        assertTrue(logs.get(logs.size() - 1).msg.contains(" user=" + userId + " "));
    }

    @Test
    public void arrivingMessageIsReportedToBi() throws Exception {
        PushAgent.getInstance(app).deliverMessage(message("m1", "go_app"));
        JSONObject report = report("600", "m1");
        // An arriving go_app message is reported as event 600 with log_type 101, its title T as
        // alert, and its payload.
        assertEquals("101", report.getString("log_type"));
        JSONObject params = report.getJSONObject("event_params");
        assertEquals("upush", params.getString("pushType"));
        assertEquals("T", params.getString("alert"));
        assertEquals("p", params.getString("payload"));
    }

    @Test
    public void clickReachesTheGameInTheForegroundOrBackgroundAndLaunchesTheAppOtherwise() throws Exception {
        final List<Response<String>> got = new ArrayList<>();
        AloneSdk.getAloneApi().setGlobalCallback(new Callback<String>() {
            @Override
            public void call(int status, Response<String> response) {
                got.add(response);
            }
        });
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app, "x");
        ActivityManager manager = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        // With this app's component on top of the only task, the click goes straight to the global
        // callback as PUSH_MSG_RECEIVED and is reported as 602.
        shadowOf(manager).setTasks(Collections.singletonList(task));
        PushAgent.getInstance(app).clickNotification(message("c1", "go_custom"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, got.size());
        assertEquals(RspCode.PUSH_MSG_RECEIVED, got.get(0).code);
        assertEquals("c1", new JSONObject(got.get(0).data).getString("typushid"));
        report("602", "c1");

        // In the background the app is brought forward, and the running activity gets the message as a new intent.
        ActivityManager.RunningTaskInfo other = new ActivityManager.RunningTaskInfo();
        other.topActivity = new ComponentName("other.app", "y");
        // Another app now sits above this app's task, so instead of a callback the click is
        // expected to start an activity with state 2.
        shadowOf(manager).setTasks(java.util.Arrays.asList(other, task));
        PushAgent.getInstance(app).clickNotification(message("b1", "go_custom"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, got.size());
        Intent front = shadowOf(app).getNextStartedActivity();
        assertEquals(2, front.getIntExtra("state", -1));
        // Delivering that intent as a new intent is what hands the message to the callback.
        controller.newIntent(front);
        assertEquals(2, got.size());
        assertEquals("b1", new JSONObject(got.get(1).data).getString("typushid"));

        // With no tasks, the click launches MainActivity with state 3, the message id and the
        // payload, and the callback count stays at two.
        shadowOf(manager).setTasks(Collections.<ActivityManager.RunningTaskInfo>emptyList());
        PushAgent.getInstance(app).clickNotification(message("c2", "go_custom"));
        shadowOf(Looper.getMainLooper()).idle();
        // Unset so the callback does not keep adding to this test's list.
        AloneSdk.getAloneApi().setGlobalCallback(null);
        assertEquals(2, got.size());
        Intent launch = shadowOf(app).getNextStartedActivity();
        assertEquals("com.alritra.mahjong.zyy.MainActivity", launch.getComponent().getClassName());
        assertEquals("c2", launch.getStringExtra("typushid"));
        assertEquals("p", launch.getStringExtra("payload"));
        assertEquals(3, launch.getIntExtra("state", -1));
    }

    @Test
    public void vendorClickLaunchesTheAppAndIsReportedOnTheNextCreate() throws Exception {
        Intent intent = new Intent(app, PushActivity.class)
                .putExtra("body", message("v1", "go_app").getRaw().toString());
        PushActivity push = Robolectric.buildActivity(PushActivity.class, intent).create().get();
        assertTrue(push.isFinishing());
        Intent launch = shadowOf(app).getNextStartedActivity();
        assertEquals("v1", launch.getStringExtra("typushid"));
        assertEquals("T", launch.getStringExtra("alert"));

        // Creating MainActivity from that launch intent produces the 603 report, which carries the
        // payload.
        Robolectric.buildActivity(MainActivity.class, launch).setup();
        assertEquals("p", report("603", "v1").getJSONObject("event_params").getString("payload"));
    }

    @Test
    public void biReportParamsReachTheGaSdkNumbered() {
        NativeBi.getInstance().report("room7", "a", "b");
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("GASDK");
        String last = logs.get(logs.size() - 1).msg;
        // Arguments after the event name reach the GA SDK numbered params0, params1 in order.
        assertTrue(last, last.startsWith("track room7 ") && last.endsWith("{params0=a, params1=b}"));
    }

    @Test
    public void channelSegmentComesFromTheApk() throws Exception {
        JSONObject segment = SDKWrapper.getInstance().getSegment();
        // Waits up to 100 rounds of 50 ms for virtual_sub_channel to appear before checking both
        // channel values.
        for (int i = 0; i < 100 && !segment.has("virtual_sub_channel"); i++) {
            Thread.sleep(50);
        }
        assertEquals("gdt", segment.getString("virtual_channel"));
        assertEquals("gdt_c1", segment.getString("virtual_sub_channel"));
    }

    private static UMessage message(String id, String afterOpen) throws Exception {
        // Every message has title T, text X and payload p, so assertions can match fixed values;
        // only the id and after_open vary.
        return new UMessage(new JSONObject().put("msg_id", id)
                .put("body", new JSONObject().put("title", "T").put("text", "X").put("after_open", afterOpen))
                .put("extra", new JSONObject().put("payload", "p")));
    }

    /** The BI report of a push event as the BI server got it. */
    private static JSONObject report(String eventId, String typushid) throws Exception {
        // Polls SdkServer's recorded bodies up to 100 times, 100 ms apart, for one whose event_id
        // and event_params.typushid both match. On timeout it fails and names both values.
        for (int i = 0; i < 100; i++) {
            for (String body : SdkServer.reports()) {
                JSONObject json = new JSONObject(body);
                if (eventId.equals(json.optString("event_id"))
                        && typushid.equals(json.getJSONObject("event_params").optString("typushid"))) {
                    return json;
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no report " + eventId + " " + typushid);
    }
}
