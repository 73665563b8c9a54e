/*
 * Drives MainActivity through Robolectric under MyApp and calls its public methods directly by
 * name, as script calls reach them. Results are checked through the messages UnityPlayer records,
 * GDTAction's recorded state, the intents the activity started and AloneSdk's configuration. Other
 * test classes in the package call the static start, so it starts StandInServers, grants REQUIRED,
 * launches, and then clears the message log so that later checks see only their own traffic.
 * answer must follow a call that requested permissions, because it reads the last request and the
 * next activity started for result.
 */
package com.alritra.mahjong.zyy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;

import com.alritra.alonesdk.AloneSdk;
import com.alritra.host.StandInServers;
import com.qq.gdt.action.GDTAction;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

/** MainActivity as Robolectric starts it, with MyApp, and called by name as Unity calls it. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The three permissions these tests treat as required. Index 2 is granted on its own in one
     * test, so reordering the array changes which permission that test grants.
     */
    static final String[] REQUIRED = {"android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_PHONE_STATE"};

    private Application app;

    @Before
    public void servers() throws Exception {
        // @Before runs for every test. Clearing the statically read message log here stops
        // messages from an earlier test in the same process from satisfying this test's lookups.
        StandInServers.start();
        app = RuntimeEnvironment.getApplication();
        UnityPlayer.clearMessages();
    }

    /** The app's start as Android runs it: the stand-in servers, then MainActivity on MyApp with the required permissions. */
    public static ActivityController<MainActivity> start() throws Exception {
        StandInServers.start();
        // Granting before launch means onCreate already holds every required permission, so the
        // test expects it to start the SDK without a dialog.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(REQUIRED);
        ActivityController<MainActivity> controller = launch(new Intent(Intent.ACTION_MAIN));
        // Clears the messages the launch itself produced, so a caller's await waits for new ones
        // instead of returning at once.
        UnityPlayer.clearMessages();
        return controller;
    }

    private static ActivityController<MainActivity> launch(Intent intent) {
        // setup() runs create, start, resume and visible in order, so the activity is already
        // resumed when the controller is returned.
        return Robolectric.buildActivity(MainActivity.class, intent).setup();
    }

    /**
     * Collects, in recording order, the argument of each message sent to the given method. An
     * empty list means Unity has not heard that method since the last clear.
     */
    static List<String> messages(String method) {
        List<String> args = new ArrayList<>();
        for (UnityPlayer.Message message : UnityPlayer.messages()) {
            if (message.method.equals(method)) {
                args.add(message.arg);
            }
        }
        return args;
    }

    /** Runs the main looper until Unity has heard the method, within a bound. */
    public static List<String> await(String method) throws InterruptedException {
        // Polls every 20 ms for at most 10000 ms and idles the main looper each turn so posted
        // callbacks run. On timeout it returns the empty list instead of failing, and the caller's
        // assertion decides.
        for (long end = System.currentTimeMillis() + 10000;
             messages(method).isEmpty() && System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        return messages(method);
    }

    /** The user answers the permission dialog, which hands its result back as Android does. */
    private static void answer(MainActivity activity, boolean grant) {
        // Must follow a permission request: it takes the newest request, and that request's
        // permission array sets the size of the results.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        int[] results = new int[request.requestedPermissions.length];
        // Every permission in the request gets the same answer; a mixed answer is not modelled
        // here.
        java.util.Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (grant) {
            // Granting in the shadow application too makes later permission checks agree with the
            // result delivered below.
            shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
        }
        // Android's requestPermissions starts the permission dialog for result. Feeding that
        // intent back through receiveResult, with the names and results extras, lets the
        // activity's own result dispatch deliver the answer.
        Intent dialog = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(dialog, android.app.Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", request.requestedPermissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
    }

    @Test
    public void startWithPermissionsRunsTheSdkStartOnce() throws Exception {
        // The assertions below rely on Robolectric having created MyApp as the application.
        assertTrue(app instanceof MyApp);
        MainActivity activity = start().get();

        assertTrue(activity.mIsAleadyInitSdk);
        // The user action set id must equal the DMP_Source_Id resource, and START_APP must already
        // be recorded, both from the launch inside start.
        assertEquals(app.getString(R.string.DMP_Source_Id), GDTAction.userActionSetId());
        assertTrue(GDTAction.actions().contains("START_APP"));
        assertEquals("1", activity.IsOwnRequiredPermissions());
        // new String shows that the key is matched by content, not by identity with a literal.
        assertEquals(String.valueOf(Build.MODEL), activity.GetDeviceInfo(new String("Model")));
    }

    @Test
    public void missingPermissionsDeferTheSdkStartUntilGranted() {
        // Nothing is granted here, so the test expects onCreate to leave the SDK uninitialised and
        // the device queries to answer empty.
        MainActivity activity = launch(new Intent(Intent.ACTION_MAIN)).get();
        assertEquals("0", activity.IsOwnRequiredPermissions());
        assertFalse(activity.mIsAleadyInitSdk);
        assertEquals("", activity.GetDeviceInfo("Model"));
        // SetBILog returns JSON that Gson reads into DeviceInfo, and its DeviceModel stays empty
        // while permissions are missing.
        assertEquals("", new com.google.gson.Gson().fromJson(activity.SetBILog(), DeviceInfo.class).DeviceModel);
        shadowOf(app).grantPermissions(REQUIRED[2]);
        // With only REQUIRED[2] held, the SIM query already answers NoneSIM, while the SDK is
        // still expected to be uninitialised below.
        assertEquals("NoneSIM", activity.GetDeviceInfo("SIM"));

        // The dialog of onCreate is refused once: with a rationale to show, Unity may ask again.
        answer(activity, false);
        // The rationale flag is set after the first refusal, so it only shapes the requests that
        // follow. The required permissions still report 0.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(REQUIRED[0], true);
        assertEquals("0", activity.IsOwnRequiredPermissions());
        // Then Unity asks, the user refuses for good, then Unity asks again and the user grants.
        assertFalse(activity.mIsAleadyInitSdk);
        activity.RequstPermissions();
        answer(activity, false);
        // One NativeCallPermissionRejectAnyTime message is expected across both refusals so far,
        // because the log was last cleared in servers(), before launch.
        assertEquals(1, messages("NativeCallPermissionRejectAnyTime").size());
        activity.RequstPermissions();
        answer(activity, true);
        // A grant through the script's request starts the SDK that onCreate left waiting.
        assertTrue(activity.mIsAleadyInitSdk);
        assertEquals("1", activity.IsOwnRequiredPermissions());
    }

    @Test
    public void audioPermissionIsReportedByStateAndRequestResult() throws Exception {
        MainActivity activity = start().get();
        // CheckAudioPermission answers an ordinal of CheckAudioPermission.CheckState, which is
        // STATE_NEED_TO_REQUEST before any request is made.
        assertEquals(CheckAudioPermission.CheckState.STATE_NEED_TO_REQUEST.ordinal(), activity.CheckAudioPermission());

        activity.RequestRecordPermission();
        answer(activity, false);
        activity.RequestRecordPermission();
        answer(activity, true);
        assertEquals(CheckAudioPermission.CheckState.STATE_SUCCESS.ordinal(), activity.CheckAudioPermission());
        // Each request result reaches Unity as a state name, so one refusal and then one grant
        // give these two names in order.
        assertEquals("[STATE_DENY_ANY_TIME, STATE_REQUEST_SUCCESS]", messages("NativeCallAudioPermission").toString());
    }

    @Test
    public void deepLinkQueryIsKeptUntilClearedAndReplacedByANewIntent() {
        ActivityController<MainActivity> controller = launch(
                new Intent(Intent.ACTION_VIEW, Uri.parse("zyy://open/room?id=7&table=3")));
        MainActivity activity = controller.get();
        assertEquals("id=7&table=3", activity.GetIntentSchemeParam());
        activity.ClearParamFromScheme();
        assertEquals("", activity.GetIntentSchemeParam());
        // newIntent hands a second link to the same activity instance, and its query replaces the
        // cleared one.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("zyy://open/room?id=9")));
        assertEquals("id=9", activity.GetIntentSchemeParam());
    }

    @Test
    public void settingsServerSwitchAndDeviceQueries() throws Exception {
        MainActivity activity = start().get();

        activity.OpenSettingIntentForResult();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The settings intent must open this app's details page, with data of the form
        // package:<package name>.
        assertEquals("package:" + app.getPackageName(), settings.getData().toString());

        activity.ChangeServerTest("http://127.0.0.1:18081/");
        assertEquals("http://127.0.0.1:18081/", AloneSdk.getConfigs().getServer());
        // Puts back the ty_server_url resource value, since AloneSdk's configs are reached
        // statically and may outlast this test.
        activity.ChangeServerTest(app.getString(R.string.ty_server_url));

        // The default Robolectric window has no cutout, so both notch queries answer "0" as
        // strings.
        assertEquals("0", activity.isNotchScreen());
        assertEquals("0", activity.getNotchHeight());
        assertFalse(activity.getCPUName().isEmpty());
    }
}
