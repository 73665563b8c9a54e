/*
 * Exercises pay, consume, share and WeChat login through the Run* command objects that script
 * calls use, after MainActivityTest.start, and reads order states from PayServer. Each test starts
 * with a guest login, whose user id is kept in the static userId for payCommand. @After resets the
 * static testPaid flags that tests set to make a payment succeed. Where the WeChat app would
 * reply, answerWeChat waits for the activity to start a wxapi entry activity and creates it from
 * that intent. It therefore has to run after the command that triggers it and before the result is
 * awaited.
 */
package com.alritra.mahjong.zyy;

import static com.alritra.mahjong.zyy.SurveyManagerTest.await;
import static com.alritra.mahjong.zyy.SurveyManagerTest.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.alipay.sdk.app.PayTask;
import com.alritra.alonesdk.AloneSdk;
import com.alritra.alonesdk.Callback;
import com.alritra.alonesdk.Response;
import com.alritra.alonesdk.internal.event.ShareData;
import com.alritra.alonesdk.internal.login.AloneLoginStatus;
import com.alritra.host.PayServer;
import com.alritra.mahjong.zyy.wxapi.WXEntryActivity;
import com.alritra.mahjong.zyy.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** Pay, consume and share as the script's commands reach them, answered by the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class PayShareTest {
    private Activity activity;
    /**
     * Static so that the static payCommand can embed it; each test's login in start() sets it
     * again.
     */
    private static String userId;

    @Before
    public void start() throws Exception {
        activity = MainActivityTest.start().get();
        call(new RunLoginByType(), "{\"loginType\":\"tyGuest\",\"isOpenSurvey\":\"0\"}");
        // Guest login with the survey off. The user id sits in responseData, which is itself a
        // JSON string, so it is parsed a second time.
        userId = new JSONObject(await("native_login_success").getString("responseData")).getString("userId");
        // Clears the login's messages so each test awaits only its own pay, consume or share
        // results.
        UnityPlayer.clearMessages();
    }

    @After
    public void unpaid() {
        // Both flags are static, so resetting them stops a paid flag from one test from turning a
        // later test's unpaid order into a success.
        PayTask.testPaid = false;
        WXAPIFactory.testPaid = false;
    }

    @Test
    public void alipayCancelsUnpaidOrdersAndPaysWhenPaid() throws Exception {
        pay("tuyou.ali");
        // While PayTask.testPaid is false the payment fails with the expected message, and the
        // newest order at PayServer must turn cancelled.
        assertTrue(await("native_pay_failed").getString("responseMsg").contains("取消订单"));
        assertCancelled();

        PayTask.testPaid = true;
        pay("tuyou.ali");
        assertPaid("tuyou.ali");
    }

    @Test
    public void weChatCancelsUnpaidOrdersAndPaysWhenPaid() throws Exception {
        pay("weixin");
        // The WeChat pay result arrives through WXPayEntryActivity, so the failure only appears
        // after answerWeChat creates that activity.
        answerWeChat(WXPayEntryActivity.class);
        assertTrue(await("native_pay_failed").getString("responseMsg").contains("用户取消了支付"));
        assertCancelled();

        WXAPIFactory.testPaid = true;
        // wxh5 relies on the same WXAPIFactory flag, and assertPaid checks that wxh5 comes back as
        // the payType.
        pay("wxh5");
        answerWeChat(WXPayEntryActivity.class);
        assertPaid("wxh5");
    }

    @Test
    public void aPayTypeWithoutSdkFailsWithoutAnOrder() throws Exception {
        // Comparing the order count before and after shows that a pay type with no SDK fails
        // before any order is booked.
        int orders = PayServer.orders().size();
        pay("huawei");
        await("native_pay_failed");
        assertEquals(orders, PayServer.orders().size());
    }

    @Test
    public void consumeAnswersTheBookedOrderOrFails() throws Exception {
        // A count of 2 books and consumes an order for coin6 with a non-empty id, while a count of
        // 0 is expected to fail.
        call(new RunConsume(), payCommand("wechat", "2"));
        JSONObject consumed = new JSONObject(await("native_consume_success").getString("responseData"));
        assertEquals("coin6", consumed.getString("prodId"));
        assertTrue(consumed.getString("orderId").length() > 0);

        call(new RunConsume(), payCommand("wechat", "0"));
        await("native_consume_failed");
    }

    @Test
    public void weChatSharesUrlsPicturesAndAppletsButNotAMissingPicture() throws Exception {
        call(new RunShare(), "{\"shareType\":\"wxUrl\",\"type\":\"wechat\",\"title\":\"t\",\"desc\":\"d\",\"content\":\"c\","
                + "\"scene\":\"1\",\"picResPath\":\"\",\"picRes\":\"0\",\"url\":\"http://127.0.0.1/x\"}");
        answerWeChat(WXEntryActivity.class);
        // The success message's responseData is the share type, wechat.
        assertEquals("wechat", await("native_share_success").getString("responseData"));

        call(new RunShare(), share("/no/such.png"));
        // A picture path that does not exist fails without starting WeChat, so no answerWeChat is
        // needed.
        await("native_share_failed");

        // A real temporary file of three bytes is enough for the picture share; its content is
        // never checked.
        File picture = File.createTempFile("share", ".png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            out.write(new byte[]{1, 2, 3});
        }
        // Clearing here stops the earlier native_share_success from satisfying the await below.
        UnityPlayer.clearMessages();
        call(new RunShare(), share(picture.getPath()));
        answerWeChat(WXEntryActivity.class);
        await("native_share_success");

        Map<String, Object> extras = new HashMap<>();
        extras.put("userName", "gh_000");
        // A one-element array lets the anonymous callback hand back the response. answerWeChat
        // idles the main looper, after which code 31 is expected.
        final Response[] got = new Response[1];
        AloneSdk.getAloneApi().shareApplets(new ShareData("wechat", "t", "d", "c", extras), new Callback<String>() {
            @Override
            public void call(int status, Response<String> response) {
                got[0] = response;
            }
        });
        answerWeChat(WXEntryActivity.class);
        assertEquals(31, got[0].code);
    }

    @Test
    public void weChatLoginKeepsItsSnsUserUntilLogoutAndItsAccountAfter() throws Exception {
        UnityPlayer.clearMessages();
        call(new RunLoginByType(), "{\"loginType\":\"wechat\",\"isOpenSurvey\":\"0\"}");
        answerWeChat(WXEntryActivity.class);
        JSONObject user = new JSONObject(await("native_login_success").getString("responseData"));
        // The returned user id must also be the uid that AloneLoginStatus holds.
        assertEquals(user.getString("userId"), AloneLoginStatus.get().getUid());

        String code = snsUserInfo().get("code");
        // While logged in, the sns user is answered without WeChat being started again, so no
        // activity was started.
        assertNull(shadowOf(activity).getNextStartedActivity());
        call(new RunLogout(), "{}");
        await("native_logout_success");
        final List<HashMap<String, String>> after = new ArrayList<>();
        // After logout the same query goes through WeChat again and returns a different code from
        // the kept one.
        AloneSdk.getAloneApi().getSnsUserInfo("wechat", new Callback<HashMap<String, String>>() {
            @Override
            public void call(int status, Response<HashMap<String, String>> response) {
                after.add(response.data);
            }
        });
        answerWeChat(WXEntryActivity.class);
        assertNotEquals(code, after.get(0).get("code"));

        // The same WeChat user signs in again: the same account.
        UnityPlayer.clearMessages();
        call(new RunLoginByType(), "{\"loginType\":\"wechat\",\"isOpenSurvey\":\"0\"}");
        answerWeChat(WXEntryActivity.class);
        JSONObject again = new JSONObject(await("native_login_success").getString("responseData"));
        assertEquals(user.getString("userId"), again.getString("userId"));
    }

    private static HashMap<String, String> snsUserInfo() throws Exception {
        // Waits up to 10000 ms for the callback, idling the main looper; got.get(0) throws if the
        // callback never came.
        final List<HashMap<String, String>> got = new ArrayList<>();
        AloneSdk.getAloneApi().getSnsUserInfo("wechat", new Callback<HashMap<String, String>>() {
            @Override
            public void call(int status, Response<HashMap<String, String>> response) {
                got.add(response.data);
            }
        });
        for (long end = System.currentTimeMillis() + 10000; got.isEmpty() && System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        return got.get(0);
    }

    private static String share(String path) {
        // A wxPic share command for scene 0 with the given picture path.
        return "{\"shareType\":\"wxPic\",\"type\":\"wechat\",\"title\":\"t\",\"desc\":\"d\",\"content\":\"c\",\"scene\":\"0\",\"path\":\"" + path + "\"}";
    }

    private static String payCommand(String payType, String count) {
        // Price 6 for coin6, with the count passed as a string the way the script sends it. userId
        // must already be set by start().
        return "{\"proPrice\":\"6\",\"proCount\":\"" + count + "\",\"proId\":\"coin6\",\"proName\":\"Coins\",\"userId\":\"" + userId + "\","
                + "\"gameId\":\"9999\",\"payType\":\"" + payType + "\",\"wxAppId\":\"wx0000000000000000\",\"h5AppId\":\"\"}";
    }

    private static void pay(String payType) {
        UnityPlayer.clearMessages();
        call(new RunPay(), payCommand(payType, "1"));
    }

    /** Plays Android: starts the wxapi activity that the WeChat app asked for. */
    private void answerWeChat(Class<? extends Activity> entry) throws Exception {
        // Polls for up to 10000 ms. The first activity started must be the expected entry class,
        // which is then created from that intent, and its posted work is run.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent intent = shadowOf(activity).getNextStartedActivity();
            if (intent != null) {
                assertEquals(entry.getName(), intent.getComponent().getClassName());
                Robolectric.buildActivity(entry, intent).create();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("WeChat was not asked");
    }

    private static void assertPaid(String payType) throws Exception {
        JSONObject paid = new JSONObject(await("native_pay_success").getString("responseData"));
        assertEquals(payType, paid.getString("payType"));
        assertEquals("coin6", paid.getString("prodId"));
        // A paid order is left open at PayServer, while an unpaid one ends cancelled.
        assertEquals("open", PayServer.orders().get(paid.getString("orderId")));
    }

    /** The newest order was cancelled at the server. */
    private static void assertCancelled() throws Exception {
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            // The copy into a TreeMap makes lastEntry the greatest order id, which is taken as the
            // newest. That holds only if order ids sort in creation order.
            TreeMap<String, String> orders = new TreeMap<>(PayServer.orders());
            if ("cancelled".equals(orders.lastEntry().getValue())) {
                return;
            }
        }
        throw new AssertionError("order not cancelled: " + PayServer.orders());
    }
}
