/*
 * Stand-in for Unity's side of the game (the engine and its C# scripts are not on these
 * machines). It starts the stand-in server, starts the app as Android does (Robolectric builds
 * MyApp and MainActivity, optionally from a deep link), answers the permission dialog with the
 * permissions the script grants, and plays a script of calls on MainActivity by method name, as
 * Unity's scripts call them. It prints each return value, each UnitySendMessage, the activities
 * started for other apps and the analytics events tracked.
 *
 * Script lines: "grant <permission>...", "launch [uri]", "newIntent <uri>", and
 * "<MainActivity method> | arg | arg ..." with string arguments, where "{sms:<mobile>}" is the code
 * the stand-in login server last sent to that mobile. "#" starts a comment.
 * Run: mvn -B -q test -Dtest=UnityHost -Dunity.script=stubs/host/example.script
 */
package com.alritra.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;

import com.alritra.mahjong.zyy.MainActivity;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class UnityHost {
    private static final long QUIET_MS = 1000;
    private static final long MAX_WAIT_MS = 15000;

    private final Set<String> granted = new HashSet<>();
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private ShadowActivity.PermissionsRequest answered;
    private int analyticsSeen;

    @Test
    public void play() throws Exception {
        String script = System.getProperty("unity.script", "stubs/host/example.script");
        StandInServers.start();
        for (String raw : Files.readAllLines(Paths.get(script), StandardCharsets.UTF_8)) {
            String line = raw.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            String[] parts = line.split(" \\| ", -1);
            String[] words = parts[0].trim().split("\\s+");
            switch (words[0]) {
                case "grant":
                    granted.addAll(Arrays.asList(words).subList(1, words.length));
                    shadowOf((Application) RuntimeEnvironment.getApplication())
                            .grantPermissions(granted.toArray(new String[0]));
                    break;
                case "launch":
                    Intent intent = new Intent(Intent.ACTION_MAIN);
                    if (words.length > 1) {
                        intent = new Intent(Intent.ACTION_VIEW, Uri.parse(words[1]));
                    }
                    controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
                    activity = controller.get();
                    break;
                case "newIntent":
                    controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(words[1])));
                    break;
                default:
                    Object result = call(words[0], Arrays.copyOfRange(parts, 1, parts.length));
                    if (result != null) {
                        System.out.println("< " + result);
                    }
            }
            answerPermissionDialog();
            waitForAnswers();
            startActivities();
            printAnalytics();
        }
    }

    private Object call(String name, String[] args) throws Exception {
        for (int i = 0; i < args.length; i++) {
            args[i] = smsCodes(args[i].trim());
        }
        for (Method method : MainActivity.class.getMethods()) {
            if (!method.getName().equals(name)) {
                continue;
            }
            int count = method.getParameterCount();
            if (method.isVarArgs() && args.length >= count - 1) {
                Object[] values = new Object[count];
                System.arraycopy(args, 0, values, 0, count - 1);
                values[count - 1] = Arrays.copyOfRange(args, count - 1, args.length);
                return method.invoke(activity, values);
            }
            if (count == args.length) {
                return method.invoke(activity, (Object[]) args);
            }
        }
        throw new NoSuchMethodException(name + " with " + args.length + " arguments");
    }

    /** "{sms:<mobile>}" stands for the last code the login server sent to that mobile. */
    private static String smsCodes(String arg) {
        Matcher m = Pattern.compile("\\{sms:(\\d+)}").matcher(arg);
        StringBuffer out = new StringBuffer();
        while (m.find()) {
            m.appendReplacement(out, String.valueOf(LoginServer.smsCode(m.group(1))));
        }
        return m.appendTail(out).toString();
    }

    /** The user answers a pending permission dialog with what the script granted. */
    private void answerPermissionDialog() {
        if (activity == null) {
            return;
        }
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request == null || request == answered) {
            return;
        }
        answered = request;
        int[] results = new int[request.requestedPermissions.length];
        for (int i = 0; i < results.length; i++) {
            results[i] = granted.contains(request.requestedPermissions[i])
                    ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        }
        Intent dialog = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(dialog, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", request.requestedPermissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
    }

    /**
     * Android's part: starts the app's own activities that were asked for (WeChat's answer comes
     * through one), and prints the others, which belong to apps that are not here.
     */
    private void startActivities() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null; ) {
            String name = intent.getComponent() == null ? null : intent.getComponent().getClassName();
            if (name == null || !name.startsWith("com.alritra.") || name.equals(MainActivity.class.getName())) {
                if (!PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) {
                    System.out.println("  started " + intent);
                }
                continue;
            }
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(name);
            Robolectric.buildActivity(type, intent).setup();
            waitForAnswers();
        }
    }

    /** BIReport's answer: the events the GA SDK stand-in tracked since the last line. */
    private void printAnalytics() {
        List<ShadowLog.LogItem> tracked = ShadowLog.getLogsForTag("GASDK");
        for (; analyticsSeen < tracked.size(); analyticsSeen++) {
            System.out.println("  GA " + tracked.get(analyticsSeen).msg);
        }
    }

    /** Runs the main looper until no message has come for a while, within a bound. */
    private void waitForAnswers() throws InterruptedException {
        long start = System.currentTimeMillis();
        long lastChange = start;
        int seen = UnityPlayer.messages().size();
        while (System.currentTimeMillis() - lastChange < QUIET_MS
                && System.currentTimeMillis() - start < MAX_WAIT_MS) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
            int now = UnityPlayer.messages().size();
            if (now != seen) {
                seen = now;
                lastChange = System.currentTimeMillis();
            }
        }
    }
}
