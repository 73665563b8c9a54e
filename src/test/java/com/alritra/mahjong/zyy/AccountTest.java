/*
 * Account flows are tested two ways after MainActivity is started. One way uses script commands:
 * RunCmd objects run with a key/value map, each answering with exactly one UnityPlayer message.
 * The other uses AloneApi calls, whose first callback response call() captures. Both wait in
 * await(), which idles the main looper in 20 ms steps. SMS codes are read back from
 * LoginServer.smsCode, and each case takes fresh mobile numbers from a shared counter so accounts
 * made in one case do not clash with those of another.
 */
package com.alritra.mahjong.zyy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;

import com.alritra.alonesdk.AloneApi;
import com.alritra.alonesdk.AloneSdk;
import com.alritra.alonesdk.Callback;
import com.alritra.alonesdk.Response;
import com.alritra.alonesdk.RspCode;
import com.alritra.alonesdk.internal.data.info.LoginInfo;
import com.alritra.alonesdk.internal.data.info.TokenInfo;
import com.alritra.alonesdk.internal.data.info.UserListInfo;
import com.alritra.alonesdk.internal.login.AloneLoginStatus;
import com.alritra.alonesdk.login.IdentityInfo;
import com.alritra.alonesdk.login.SmsCodeType;
import com.alritra.host.LoginServer;
import com.alritra.host.StandInServer;
import com.unity3d.player.UnityPlayer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * Static, so numbers keep rising across all cases in the run: 13800000001, then 13800000002,
     * and so on.
     */
    private static final AtomicInteger numbers = new AtomicInteger();
    private final AloneApi api = AloneSdk.getAloneApi();

    @Before
    public void start() throws Exception {
        MainActivityTest.start();
    }

    @Test
    public void guestLoginGivesTheSameUserTwiceAndUnknownTypesFail() throws Exception {
        JSONObject first = guestLogin();
        JSONObject second = guestLogin();
        assertEquals(first.getString("userId"), second.getString("userId"));
        // The same guest account comes back, but each login is issued a new token.
        assertNotEquals(first.getString("token"), second.getString("token"));

        // An unknown login type answers with native_login_failed and code 1.
        JSONObject failed = script(new RunLoginByType(), "loginType", "nosuch", "isOpenSurvey", "0");
        assertEquals("native_login_failed", failed.getString("cmd"));
        assertEquals(1, failed.getInt("code"));
    }

    @Test
    public void smsLoginTakesTheSentCodeOnly() throws Exception {
        String mobile = newMobile();
        JSONObject sent = script(new RunSmsCode(), "mobile", mobile, "smsCodeType", "login");
        assertEquals("native_smscode_success", sent.getString("cmd"));
        UnityPlayer.clearMessages();
        // Run directly rather than through script(), since an unknown code type sends no message
        // and script() would wait its full 20 s and then fail.
        new RunSmsCode().run(args("mobile", mobile, "smsCodeType", "nosuch"));
        idle();
        assertTrue(UnityPlayer.messages().isEmpty());

        // Appending a digit gives a code that cannot equal the one sent.
        JSONObject wrong = smsLogin(mobile, LoginServer.smsCode(mobile) + "9");
        assertEquals("native_login_failed", wrong.getString("cmd"));
        JSONObject ok = smsLogin(mobile, LoginServer.smsCode(mobile));
        assertEquals("native_login_success", ok.getString("cmd"));
        assertEquals(mobile, new JSONObject(ok.getString("responseData")).getString("mobile"));
    }

    @Test
    public void passwordLoginAfterResetPassword() throws Exception {
        String mobile = newMobile();
        smsLogin(mobile, sms(mobile, "regist"));

        String code = sms(mobile, "pwd_reset");
        // Resetting the password with the pwd_reset code leaves the current token typed
        // mobile_pwd.
        Response<LoginInfo> reset = call(cb -> api.resetPassword(mobile, code, "secret", cb));
        assertEquals(RspCode.RESET_PWD_OK, reset.code);
        assertEquals("mobile_pwd", AloneLoginStatus.get().getTokenInfo().type);

        // For loginByPwd the password travels under the smsCode key.
        JSONObject wrong = script(new RunMobileLogin(), "mobile", mobile, "mobileLoginType", "loginByPwd",
                "smsCode", "guess", "isOpenSurvey", "0");
        assertEquals("native_login_failed", wrong.getString("cmd"));
        JSONObject ok = script(new RunMobileLogin(), "mobile", mobile, "mobileLoginType", "loginByPwd",
                "smsCode", "secret", "isOpenSurvey", "0");
        assertEquals("native_login_success", ok.getString("cmd"));
        // The password login lands on the account that the reset returned.
        assertEquals(reset.data.userId, new JSONObject(ok.getString("responseData")).getString("userId"));
    }

    @Test
    public void bindAccountAfterGuestLogin() throws Exception {
        String userId = guestLogin().getString("userId");
        String mobile = newMobile();
        // A wrong code fails the bind; only the code sent for bind succeeds.
        JSONObject wrong = script(new RunBindAccount(), "userId", userId, "mobileNum", mobile, "smsCode", "x");
        assertEquals("native_bind_account_failed", wrong.getString("cmd"));

        JSONObject bound = script(new RunBindAccount(), "userId", userId, "mobileNum", mobile,
                "smsCode", sms(mobile, "bind"));
        assertEquals("native_bind_account_success", bound.getString("cmd"));
        assertEquals(mobile, AloneLoginStatus.get().getLoginInfo().mobile);
        // After binding, an SMS login with that mobile reaches the guest's userId.
        assertEquals(userId, new JSONObject(smsLogin(mobile, sms(mobile, "login")).getString("responseData"))
                .getString("userId"));
    }

    @Test
    public void logoutAfterLogin() throws Exception {
        guestLogin();
        assertEquals("native_logout_success", script(new RunLogout()).getString("cmd"));
    }

    @Test
    public void tokenLoginCalls() throws Exception {
        guestLogin();
        TokenInfo token = AloneLoginStatus.get().getTokenInfo();
        final List<String> global = new ArrayList<>();
        // Records the data of every global callback so the token login can be checked to have
        // produced exactly one.
        api.setGlobalCallback((status, response) -> global.add(response.data));
        Response<LoginInfo> byToken = call(cb -> api.loginByToken(token, cb));
        api.setGlobalCallback(null);
        assertEquals(RspCode.SUCCESS, byToken.code);
        // Completes only if LoginInfo and everything it holds can be serialized; otherwise
        // NotSerializableException fails the case.
        new ObjectOutputStream(new ByteArrayOutputStream()).writeObject(byToken.data);
        assertEquals(1, global.size());
        assertEquals(byToken.data.userId, new JSONObject(global.get(0)).getJSONObject("result").getString("userId"));
        // A token value the server does not know is reported as expired.
        assertEquals(RspCode.TOKEN_EXPIRED_ERROR, call(cb -> api.loginByToken(new TokenInfo("bad", "tyGuest", true), cb)).code);

        Response<String> list = call(cb -> api.getUserIdListByToken(token.token, cb));
        assertEquals(RspCode.GET_USERID_LIST_BY_TOKEN_SUCCESS, list.code);
        assertEquals(RspCode.GET_USERID_LIST_BY_TOKEN_FAILED, call(cb -> api.getUserIdListByToken("bad", cb)).code);
        Response<UserListInfo> refreshed = call(cb -> api.refreshUserInfo(cb));
        assertEquals(RspCode.SUCCESS, refreshed.code);
        assertEquals(byToken.data.userId, refreshed.data.userList.get(0).userId);

        // Replacing the route with a reply carrying result code 40001 shows that this server code
        // maps to FAILED.
        StandInServer.route("/open/v5/user/loginByToken",
                r -> StandInServer.Response.json("{\"result\":{\"code\":40001,\"info\":\"busy\"}}"));
        assertEquals(RspCode.FAILED, call(cb -> api.loginByToken(token, cb)).code);
    }

    @Test
    public void storedAccountCalls() throws Exception {
        String mobile = newMobile();
        String mobileUser = new JSONObject(smsLogin(mobile, sms(mobile, "login")).getString("responseData")).getString("userId");
        String guest = guestLogin().getString("userId");

        Response<String> data = call(cb -> api.getLoginData(true, cb));
        JSONArray stored = new JSONArray(data.data);
        // The guest, logged in last, is first in the stored list.
        assertEquals(guest, stored.getJSONObject(0).getString("userId"));
        assertEquals(stored.toString(), new JSONArray(api.getLoginDataSync(true)).toString());

        Response<LoginInfo> same = call(cb -> api.switchAccount(guest, cb));
        assertEquals(RspCode.SWITCH_OK, same.code);
        // Switching to the current guest succeeds; switching to the earlier mobile user fails.
        assertEquals(RspCode.SWITCH_FAILED, call(cb -> api.switchAccount(mobileUser, cb)).code);

        // Stored data is removed by mobile number, after which that user's id is gone from the
        // list.
        assertEquals(RspCode.REMOVE_DATA_OK, call(cb -> api.removeLoginData(mobile, cb)).code);
        assertFalse(api.getLoginDataSync(true).contains(mobileUser));
    }

    @Test
    public void profileCalls() throws Exception {
        String userId = guestLogin().getString("userId");
        HashMap<String, String> name = new HashMap<>();
        name.put("userName", "Bob");
        Response<LoginInfo> set = call(cb -> api.setUserInfo("zh", name, cb));
        assertEquals(RspCode.SET_USER_INFO_OK, set.code);
        assertEquals("Bob", set.data.userName);
        Response<String> refreshed = call(cb -> api.refreshName(userId, cb));
        assertEquals(RspCode.REFRESH_NAME_SUCCESS, refreshed.code);
        assertEquals("Bob", new JSONObject(refreshed.data).getJSONObject("result").getString("name"));

        Response<LoginInfo> avatar = call(cb -> api.setAvatar("http://127.0.0.1/a.png", cb));
        assertEquals(RspCode.SET_AVATAR_OK, avatar.code);
        assertEquals("http://127.0.0.1/a.png", avatar.data.avatar);
        // A 200 by 200 PNG is written to the cache directory; the upload answers with the avatar
        // as a base64 JPEG data URI.
        File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "me.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Response<LoginInfo> upload = call(cb -> api.uploadAvatar(png.getPath(), cb));
        assertEquals(RspCode.SET_AVATAR_OK, upload.code);
        assertTrue(upload.data.avatar.startsWith("data:image/jpeg;base64,"));
        // An empty avatar URL fails.
        assertEquals(RspCode.SET_AVATAR_FAILED, call(cb -> api.setAvatar("", cb)).code);
    }

    @Test
    public void mobileAccountCalls() throws Exception {
        String mobile = newMobile();
        IdentityInfo identity = identity(mobile, sms(mobile, "regist"));
        // checkIdentity answers false before registration and true after it.
        Response<Boolean> before = call(cb -> api.checkIdentity(identity, cb));
        assertEquals(RspCode.CHECK_IDENTITY_OK, before.code);
        assertEquals(false, before.data);
        assertEquals(RspCode.REGIST_OK, call(cb -> api.registByMobile(identity, cb)).code);
        assertEquals(true, call(cb -> api.checkIdentity(identity, cb)).data);

        String other = newMobile();
        String uid = AloneLoginStatus.get().getUid();
        String code = sms(other, "bind");
        // The token of the account just registered moves it to the other number, with an empty
        // second argument; a bad token fails.
        Response<String> moved = call(cb -> api.rebindPhone(AloneLoginStatus.get().getTokenInfo().token, "", other, code, uid, cb));
        assertEquals(RspCode.REBIND_PHONE_SUCCESS, moved.code);
        assertEquals(RspCode.REBIND_PHONE_FAILED, call(cb -> api.rebindPhone("bad", "", other, "1", uid, cb)).code);
        assertEquals(RspCode.GET_SMS_OK, call(cb -> api.getSmsCode(other, SmsCodeType.LOGIN, cb)).code);
        // An SMS login on the new number reaches the same account.
        assertEquals(uid, new JSONObject(smsLogin(other, LoginServer.smsCode(other)).getString("responseData")).getString("userId"));

        // A reply with exist as a boolean makes checkIdentity answer with a message starting with
        // json error.
        StandInServer.route("/open/v5/user/accountExistCheck",
                r -> StandInServer.Response.json("{\"result\":{\"code\":0,\"exist\":true}}"));
        String mistyped = call(cb -> api.checkIdentity(identity, cb)).msg;
        assertTrue(mistyped, mistyped.startsWith("json error"));
    }

    private IdentityInfo identity(String mobile, String code) throws Exception {
        // The explicit type argument is needed because the lambda alone gives call() nothing to
        // infer T from.
        return AccountTest.<IdentityInfo>call(cb -> api.getMobileSmsIdentity(mobile, code, true, cb)).data;
    }

    private JSONObject guestLogin() throws Exception {
        JSONObject reply = script(new RunLoginByType(), "loginType", "tyGuest", "isOpenSurvey", "0");
        // On failure the whole reply is shown in the assertion message.
        assertEquals(reply.toString(), "native_login_success", reply.getString("cmd"));
        return new JSONObject(reply.getString("responseData"));
    }

    private JSONObject smsLogin(String mobile, String code) throws Exception {
        return script(new RunMobileLogin(), "mobile", mobile, "mobileLoginType", "loginBySms",
                "smsCode", code, "isOpenSurvey", "0");
    }

    private String sms(String mobile, String type) throws Exception {
        // Asserts that the code was sent, then returns it from LoginServer.
        assertEquals("native_smscode_success", script(new RunSmsCode(), "mobile", mobile, "smsCodeType", type).getString("cmd"));
        return LoginServer.smsCode(mobile);
    }

    private static String newMobile() {
        return String.valueOf(13800000000L + numbers.incrementAndGet());
    }

    /**
     * Keys and values alternate; an odd count throws ArrayIndexOutOfBoundsException on the last
     * key.
     */
    private static Map<String, Object> args(String... keysAndValues) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    /** Runs a script command and returns the one Unity message it answers with. */
    private static JSONObject script(RunCmd cmd, String... keysAndValues) throws Exception {
        // Clearing first makes the count of exactly one apply to this command's answer alone.
        UnityPlayer.clearMessages();
        cmd.run(args(keysAndValues));
        await(() -> !UnityPlayer.messages().isEmpty());
        assertEquals(1, UnityPlayer.messages().size());
        // The message argument is parsed as a JSON object holding cmd and, on success,
        // responseData.
        return new JSONObject(UnityPlayer.messages().get(0).arg);
    }

    private interface Call {
        /**
         * A raw Callback lets one lambda hand cb to API methods with any response type.
         */
        @SuppressWarnings("rawtypes")
        void with(Callback callback);
    }

    @SuppressWarnings("unchecked")
    private static <T> Response<T> call(Call call) throws Exception {
        final List<Response<T>> got = new ArrayList<>();
        // Only the first response is returned; the cast to Response<T> is unchecked, so a wrong T
        // fails only where the data is used.
        call.with((status, response) -> got.add((Response<T>) response));
        await(() -> !got.isEmpty());
        return got.get(0);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Up to 1000 rounds of idle plus 20 ms; after the condition holds, the looper is idled once
     * more so that tasks posted by the answering code also run before the test goes on.
     */
    private static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 1000; i++) {
            idle();
            if (done.call()) {
                idle();
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no answer within 20 s");
    }
}
