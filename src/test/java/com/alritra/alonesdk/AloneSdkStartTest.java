/*
 * Robolectric cases for the SDK's start-up behaviour, each run after MainActivityTest.start() has
 * built MainActivity into the shared controller. They check several things: that the listed login
 * SDKs are created once with their version keys, and that activity pause, result and resume reach
 * a registered SDKLife. They also check that BI reports reach SdkServer, including a retried one,
 * that push data from a launch intent or a notification click is delivered, and that reporting
 * does not leave RxIoScheduler threads piling up. Waits are done by polling: the main looper is
 * idled between short sleeps, and report() rescans the server's bodies until one matches.
 */
package com.alritra.alonesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;

import com.alritra.alonesdk.internal.notify.TyNotifyReceiver;
import com.alritra.gamecenter.android.thirdSDK.SDKImpl;
import com.alritra.gamecenter.android.thirdSDK.SDKLife;
import com.alritra.gamecenter.android.thirdSDK.TyGuestSDK;
import com.alritra.gamecenter.android.thirdSDK.manager.LifeSDKs;
import com.alritra.gamecenter.android.thirdSDK.manager.LoginSDKs;
import com.alritra.gamecenter.android.thirdSDK.manager.ThirdSDKManager;
import com.alritra.host.SdkServer;
import com.alritra.host.StandInServer;
import com.alritra.mahjong.zyy.MainActivity;
import com.alritra.mahjong.zyy.MainActivityTest;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AloneSdkStartTest {
    private ActivityController<MainActivity> controller;

    @Before
    public void start() throws Exception {
        controller = MainActivityTest.start();
    }

    @Test
    public void startCreatesTheListedSdksAndForwardsLifecycle() throws Exception {
        // The process's first adtraceStart (this case runs first) goes on once the device id and the oaid are in.
        ThirdSDKManager.get().downDeviceId();
        ThirdSDKManager.get().downOaid();
        // adtraceStart runs off the test thread so this thread can keep idling the main looper
        // while it waits.
        Thread adtrace = new Thread(() -> ThirdSDKManager.get().adtraceStart());
        adtrace.start();
        // At most 150 rounds of idle plus 20 ms, about 3 s, before the next assertion demands that
        // the thread has ended.
        for (int i = 0; i < 150 && adtrace.isAlive(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertFalse(adtrace.isAlive());

        assertTrue(ThirdSDKManager.get().getThirdSdkVersion().keySet().containsAll(
                Arrays.asList("tyGuestVersion", "tyAccountVersion")));
        assertTrue(LoginSDKs.get().getSDK("tyGuest") instanceof TyGuestSDK);
        assertTrue(AloneSdk.getAloneApi().getRegistLoginTypes().containsAll(Arrays.asList("tyGuest", "tyAccount")));

        final List<String> seen = new ArrayList<>();
        // Registered only now, so the start-up calls above are not recorded and the list holds
        // just the three calls below.
        LifeSDKs.get().regist(new Probe(seen));
        controller.pause();
        Intent asked = new Intent("probe");
        controller.get().startActivityForResult(asked, 7);
        // The shadow delivers the result for request code 7 while the activity is paused, which
        // gives the middle entry.
        shadowOf(controller.get()).receiveResult(asked, Activity.RESULT_OK, new Intent());
        controller.resume();
        assertEquals("[pause, result 7, resume]", seen.toString());
    }

    @Test
    public void aTypeListedTwiceKeepsItsOneSdk() {
        Object guest = LoginSDKs.get().getSDK("tyGuest");
        Application app = RuntimeEnvironment.getApplication();
        // Attaching the same type again and rerunning init must leave the instance found before in
        // place; assertSame compares identity, not equality.
        ThirdSDKManager.get().attachSdk(app, app, "tyGuest");
        ThirdSDKManager.get().init(app);
        assertSame(guest, LoginSDKs.get().getSDK("tyGuest"));
    }

    @Test
    public void biEventsReachTheSdkServer() throws Exception {
        // Waits for the report whose body carries event id 5000 and reads its event_params object.
        JSONObject params = new JSONObject(report("\"event_id\":5000")).getJSONObject("event_params");
        assertTrue(params.has("tyGuestVersion"));
        assertEquals("android", params.getString("osName"));
    }

    @Test
    public void launchPushMessageGoesToTheGlobalCallback() throws Exception {
        final List<Response<String>> got = new ArrayList<>();
        AloneSdk.getAloneApi().setGlobalCallback(new Callback<String>() {
            @Override
            public void call(int status, Response<String> response) {
                got.add(response);
            }
        });
        Intent launch = new Intent().putExtra("typushid", "m1").putExtra("alert", "hi")
                .putExtra("payload", "p").putExtra("state", 3);
        Activity launched = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        // Cleared as soon as the launch is set up, so the list holds only what this launch
        // produced.
        AloneSdk.getAloneApi().setGlobalCallback(null);

        assertEquals(1, got.size());
        assertEquals(RspCode.PUSH_MSG_RECEIVED, got.get(0).code);
        JSONObject message = new JSONObject(got.get(0).data);
        assertEquals("m1", message.getString("typushid"));
        assertEquals("p", message.getString("payload"));
        // Once delivered, the persisted message for this activity has an empty typushid.
        assertEquals("", TyNotifyReceiver.getPersistedMsg(launched).typushid);
    }

    @Test
    public void notificationTapInTheBackgroundRelaunchesTheApp() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityManager manager = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        // The task list shows MainActivity on top and the process is marked cached, so the app
        // reads as being in the background when the click arrives.
        ActivityManager.RunningTaskInfo own = new ActivityManager.RunningTaskInfo();
        own.topActivity = controller.get().getComponentName();
        shadowOf(manager).setTasks(Collections.singletonList(own));
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                app.getPackageName(), Process.myPid(), null);
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf(manager).setProcesses(Collections.singletonList(process));
        controller.pause().stop();

        // setPackage keeps the broadcast to this app's receivers; idling the main looper next lets
        // them run before the started activity is read.
        app.sendBroadcast(new Intent("android.intent.action.alritra.notify.click").setPackage(app.getPackageName())
                .putExtra("msg", "click").putExtra("typushid", "b2"));
        shadowOf(Looper.getMainLooper()).idle();
        Intent launch = shadowOf(app).getNextStartedActivity();
        assertEquals("b2", launch.getStringExtra("typushid"));
        assertEquals(2, launch.getIntExtra("state", -1));
    }

    @Test
    public void reportsReleaseTheirIoThreads() throws Exception {
        // Each of the 20 rounds waits until the server has its report, so the threads are counted
        // after all reports were delivered.
        int before = ioThreads();
        for (int i = 0; i < 20; i++) {
            AloneSdk.getBiLogger().reportJsonString("5001", "{\"mark\":\"t" + i + "\"}");
            report("\"mark\":\"t" + i + "\"");
        }
        assertTrue(ioThreads() - before < 10);
    }

    @Test
    public void failedReportPostIsRetried() throws Exception {
        // The route answers 500 after calling SdkServer.install(), and report() below needs the
        // body to reach SdkServer.reports(), so the test passes only if the post is sent again.
        StandInServer.route("/api/bilog5/text", request -> {
            SdkServer.install();
            return new StandInServer.Response(500, "");
        });
        AloneSdk.getBiLogger().report("5002", "retried");
        // Matches the tab-delimited event id as well, so the body found is the 5002 report.
        assertTrue(report("retried").contains("\t5002\t"));
    }

    /** The body of the first BI report that the SDK server got containing the text, within 15 s. */
    private static String report(String text) throws InterruptedException {
        // Every round scans the full list of bodies, so the earliest match wins; after 150 rounds
        // of 100 ms it throws an AssertionError naming the text.
        for (int i = 0; i < 150; i++) {
            for (String body : SdkServer.reports()) {
                if (body.contains(text)) {
                    return body;
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no report with " + text);
    }

    /**
     * Counts live threads from Thread.getAllStackTraces() whose names start with RxIoScheduler-.
     */
    private static int ioThreads() {
        int count = 0;
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().startsWith("RxIoScheduler-")) {
                count++;
            }
        }
        return count;
    }

    /**
     * Appends one label per lifecycle callback to the shared list, writing the request code for
     * results, so the order of calls can be compared as one string.
     */
    private static class Probe extends SDKImpl implements SDKLife {
        private final List<String> seen;

        Probe(List<String> seen) {
            this.seen = seen;
        }

        @Override
        public void onResume(Activity activity) {
            seen.add("resume");
        }

        @Override
        public void onPause(Activity activity) {
            seen.add("pause");
        }

        @Override
        public void onActivityResult(ActivityResult result) {
            seen.add("result " + result.requestCode);
        }
    }
}
