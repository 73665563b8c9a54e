package com.alritra.alonesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.alritra.alonesdk.internal.notify.TyNotifyReceiver;
import com.alritra.gamecenter.android.thirdSDK.SDKImpl;
import com.alritra.gamecenter.android.thirdSDK.SDKLife;
import com.alritra.gamecenter.android.thirdSDK.TyGuestSDK;
import com.alritra.gamecenter.android.thirdSDK.manager.LifeSDKs;
import com.alritra.gamecenter.android.thirdSDK.manager.LoginSDKs;
import com.alritra.gamecenter.android.thirdSDK.manager.ThirdSDKManager;
import com.alritra.host.SdkServer;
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
        Thread adtrace = new Thread(() -> ThirdSDKManager.get().adtraceStart());
        adtrace.start();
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
        LifeSDKs.get().regist(new Probe(seen));
        controller.pause();
        Intent asked = new Intent("probe");
        controller.get().startActivityForResult(asked, 7);
        shadowOf(controller.get()).receiveResult(asked, Activity.RESULT_OK, new Intent());
        controller.resume();
        assertEquals("[pause, result 7, resume]", seen.toString());
    }

    @Test
    public void aTypeListedTwiceKeepsItsOneSdk() {
        Object guest = LoginSDKs.get().getSDK("tyGuest");
        Application app = RuntimeEnvironment.getApplication();
        ThirdSDKManager.get().attachSdk(app, app, "tyGuest");
        ThirdSDKManager.get().init(app);
        assertSame(guest, LoginSDKs.get().getSDK("tyGuest"));
    }

    @Test
    public void biEventsReachTheSdkServer() throws Exception {
        String report = null;
        for (int i = 0; i < 100 && report == null; i++) {
            for (String body : SdkServer.reports()) {
                if (body.contains("\"event_id\":5000")) {
                    report = body;
                }
            }
            Thread.sleep(100);
        }
        JSONObject params = new JSONObject(report).getJSONObject("event_params");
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
        AloneSdk.getAloneApi().setGlobalCallback(null);

        assertEquals(1, got.size());
        assertEquals(RspCode.PUSH_MSG_RECEIVED, got.get(0).code);
        JSONObject message = new JSONObject(got.get(0).data);
        assertEquals("m1", message.getString("typushid"));
        assertEquals("p", message.getString("payload"));
        assertEquals("", TyNotifyReceiver.getPersistedMsg(launched).typushid);
    }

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
