package com.alritra.alonesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.alritra.alonesdk.internal.data.info.LoginInfo;
import com.alritra.alonesdk.internal.data.info.TokenInfo;
import com.alritra.alonesdk.internal.login.AloneLoginStatus;
import com.alritra.alonesdk.internal.notify.TokenSubmit;
import com.alritra.alonesdk.internal.notify.TyNotifyReceiver;
import com.alritra.gamecenter.android.thirdSDK.SDKImpl;
import com.alritra.gamecenter.android.thirdSDK.SDKLife;
import com.alritra.gamecenter.android.thirdSDK.TyGuestSDK;
import com.alritra.gamecenter.android.thirdSDK.manager.LifeSDKs;
import com.alritra.gamecenter.android.thirdSDK.manager.LoginSDKs;
import com.alritra.gamecenter.android.thirdSDK.manager.ThirdSDKManager;
import com.alritra.host.SdkServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AloneSdkStartTest {
    private static Activity activity;

    @Before
    public void start() throws Exception {
        activity = SdkStart.start();
    }

    @Test
    public void startReadsTheSettingsCreatesTheListedSdksAndForwardsLifecycle() {
        assertEquals("http://127.0.0.1:18080/", AloneSdk.getConfigs().getServer());
        assertEquals("9999", AloneSdk.getConfigs().getAppId());
        assertEquals("Android_1.0_tyGuest.0-hall9999.zyy", AloneSdk.getConfigs().getClientId());

        assertTrue(ThirdSDKManager.get().getThirdSdkVersion().keySet().containsAll(
                Arrays.asList("tyGuestVersion", "tyAccountVersion")));
        assertTrue(LoginSDKs.get().getSDK("tyGuest") instanceof TyGuestSDK);
        assertTrue(AloneSdk.getAloneApi().getRegistLoginTypes().containsAll(Arrays.asList("tyGuest", "tyAccount")));

        final List<String> seen = new ArrayList<>();
        LifeSDKs.get().regist(new Probe(seen));
        AloneSdk.getActInjector().onResume(activity);
        AloneSdk.getActInjector().onResult(activity, 7, Activity.RESULT_OK, new Intent());
        AloneSdk.getActInjector().onPause(activity);
        assertEquals("[resume, result 7, pause]", seen.toString());
    }

    @Test
    public void storedAccountComesBackAfterTheStoreIsOpenedAnew() throws Exception {
        LoginInfo info = new LoginInfo();
        info.userId = "1001";
        info.mobile = "13800000000";
        assertTrue(AloneLoginStatus.get().update(info, new TokenInfo("T1", "tyGuest", true)));
        assertEquals("1001", AloneLoginStatus.get().getUid());

        AloneSdk.getActInjector().onDestroy(activity);

        final String[] data = new String[1];
        AloneSdk.getAloneApi().getLoginData(true, new Callback<String>() {
            @Override
            public void call(int status, Response<String> response) {
                assertEquals(0, status);
                assertEquals(RspCode.GET_DATA_OK, response.code);
                data[0] = response.data;
            }
        });
        JSONObject account = new JSONArray(data[0]).getJSONObject(0);
        assertEquals("1001", account.getString("userId"));
        assertEquals("tyGuest", account.getString("loginType"));
        assertEquals("T1", account.getString("token"));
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
    public void pushTokenGoesToThePushServer() throws Exception {
        HashMap<String, String> extras = new HashMap<>();
        extras.put("uPushAppKey", "k");
        new TokenSubmit().tryToFeedToken("tok", "upush", extras);
        Map<String, String> got = null;
        for (int i = 0; i < 100 && got == null; i++) {
            for (Map<String, String> params : SdkServer.pushTokens()) {
                if ("tok".equals(params.get("token"))) {
                    got = params;
                }
            }
            Thread.sleep(100);
        }
        assertEquals("upush", got.get("pushType"));
        assertEquals("k", got.get("uPushAppKey"));
        assertEquals("9999", got.get("appId"));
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
        Activity launched = Robolectric.buildActivity(Activity.class, launch).create().get();
        AloneSdk.getActInjector().onCreate(launched, null);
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
