/*
 * Stand-in for the sign-in service (open/v5, v6 and v3 user endpoints): in-memory users, one guest
 * user per device id, SMS codes it "sends" (printed, and read back with smsCode), passwords,
 * issued tokens, bindings, names and avatars. A WeChat auth code stands for its WeChat user, whom
 * the WeChat stand-in tells. It ignores the request signature (code).
 */
package com.alritra.host;

import com.alritra.host.StandInServer.Request;
import com.alritra.host.StandInServer.Response;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class LoginServer {
    private static final class User {
        final String userId;
        String mobile = "";
        String password;
        String name;
        String avatar = "";
        final String authorCode = UUID.randomUUID().toString();

        User(String userId) {
            this.userId = userId;
            this.name = "user" + userId;
        }
    }

    private static final Map<String, User> users = new ConcurrentHashMap<>();
    private static final Map<String, String> guests = new ConcurrentHashMap<>();
    private static final Map<String, String> sns = new ConcurrentHashMap<>();
    private static final Map<String, String> tokens = new ConcurrentHashMap<>();
    private static final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    private static final Random random = new Random();

    private LoginServer() {
    }

    /** The last SMS code sent to a mobile number, or null. */
    public static String smsCode(String mobile) {
        return smsCodes.get(mobile);
    }

    public static void install() {
        StandInServer.route("/open/v5/user/createGuest", r -> {
            String uid = guests.computeIfAbsent(r.param("deviceId"), d -> newUser().userId);
            return token(users.get(uid));
        });
        StandInServer.route("/open/v5/user/getTokenByPassword", r -> {
            User user = bySns("mobile:" + r.param("mobile"));
            if (user == null || user.password == null || !user.password.equals(r.param("password"))) {
                return fail(1, "wrong mobile or password");
            }
            return token(user);
        });
        StandInServer.route("/open/v5/user/getTokenBySmsVerifyCode", r -> {
            String mobile = r.param("snsId").substring("mobile:".length());
            if (!useCode(mobile, r.param("vcode"))) {
                return fail(1, "wrong sms code");
            }
            return token(userOf("mobile:" + mobile, mobile));
        });
        StandInServer.route("/open/v5/user/loginBySnsId", r -> token(userOf(snsId(r), "")));
        StandInServer.route("/open/v5/user/loginByToken", r -> {
            User user = byToken(r);
            if (user == null) {
                return fail(17, "token expired");
            }
            JSONObject result = profile(user).put("token", r.param("token"))
                    .put("authorCode", user.authorCode)
                    .put("tcpsrv", new JSONObject().put("ip", "127.0.0.1").put("port", 0).put("wsport", 0));
            return ok(result);
        });
        StandInServer.route("/open/v5/user/getUserInfo", LoginServer::userList);
        StandInServer.route("/open/v6/user/listUser", LoginServer::userList);
        StandInServer.route("/open/v5/user/accountExistCheck",
                r -> ok(new JSONObject().put("exist", sns.containsKey(snsId(r)) ? 1 : 0)));
        StandInServer.route("/open/v5/user/sendSmsCode", r -> {
            String code = String.format("%06d", random.nextInt(1000000));
            smsCodes.put(r.param("mobile"), code);
            System.out.println("[LoginServer] SMS to " + r.param("mobile") + " (type " + r.param("type") + "): " + code);
            return ok(new JSONObject());
        });
        StandInServer.route("/open/v5/user/bindBySnsId", r -> {
            User user = byToken(r);
            String snsId = snsId(r);
            if (user == null || !user.userId.equals(r.param("userId"))) {
                return fail(1, "not logged in as this user");
            }
            if (sns.containsKey(snsId)) {
                return fail(1, "already bound");
            }
            boolean mobile = snsId.startsWith("mobile:");
            if (mobile && !useCode(snsId.substring(7), r.param("vcode"))) {
                return fail(1, "wrong sms code");
            }
            sns.put(snsId, user.userId);
            if (mobile) {
                user.mobile = snsId.substring(7);
            }
            return ok(new JSONObject());
        });
        StandInServer.route("/open/v5/user/changePassword", r -> {
            User user = bySns("mobile:" + r.param("mobile"));
            if (user == null || !useCode(r.param("mobile"), r.param("vcode"))) {
                return fail(1, user == null ? "no such account" : "wrong sms code");
            }
            user.password = r.param("passwd");
            return token(user);
        });
        StandInServer.route("/open/v6/user/upgrade/accountTransfer", r -> {
            User user = byToken(r);
            String mobile = r.param("extra");
            if (user == null || !user.userId.equals(r.param("userId")) || sns.containsKey("mobile:" + mobile)
                    || !useCode(mobile, r.param("vcode"))) {
                return fail(1, "transfer refused");
            }
            sns.remove("mobile:" + user.mobile);
            sns.put("mobile:" + mobile, user.userId);
            user.mobile = mobile;
            return ok(new JSONObject());
        });
        StandInServer.route("/open/v5/user/refreshName", r -> {
            User user = users.get(String.valueOf(r.param("userId")));
            return user == null ? fail(1, "no such user") : ok(new JSONObject().put("name", user.name));
        });
        StandInServer.route("/open/v3/user/setUserAvatar", r -> {
            User user = signedIn(r);
            if (user == null) {
                return fail(1, "not signed in");
            }
            user.avatar = r.param("url") != null ? r.param("url") : "data:image/jpeg;base64," + r.param("data");
            return ok(new JSONObject().put("purl", user.avatar));
        });
        StandInServer.route("/open/v3/user/setUserInfo", r -> {
            User user = signedIn(r);
            if (user == null) {
                return fail(1, "not signed in");
            }
            if (r.param("userName") != null) {
                user.name = r.param("userName");
            }
            return ok(profile(user));
        });
    }

    private static synchronized User newUser() {
        User user = new User(String.valueOf(10000 + users.size() + 1));
        users.put(user.userId, user);
        return user;
    }

    private static synchronized User userOf(String snsId, String mobile) {
        User user = bySns(snsId);
        if (user == null) {
            user = newUser();
            user.mobile = mobile;
            sns.put(snsId, user.userId);
        }
        return user;
    }

    private static User bySns(String snsId) {
        String uid = sns.get(snsId);
        return uid == null ? null : users.get(uid);
    }

    /** The request's snsId, with a WeChat auth code resolved to its WeChat user. */
    private static String snsId(Request r) {
        String snsId = r.param("snsId");
        // WXAPIFactory.openId is a call of the stub WeChat classes; the WeChat OpenSDK's
        // WXAPIFactory only creates an IWXAPI and has no call that maps an auth code to a user, so
        // this lookup has no counterpart with the real SDK.
        String openId = snsId != null && snsId.startsWith("wx:") ? WXAPIFactory.openId(snsId.substring(3)) : null;
        return openId == null ? snsId : "wx:" + openId;
    }

    private static User byToken(Request r) {
        String uid = r.param("token") == null ? null : tokens.get(r.param("token"));
        return uid == null ? null : users.get(uid);
    }

    private static User signedIn(Request r) {
        User user = users.get(String.valueOf(r.param("userId")));
        return user != null && user.authorCode.equals(r.param("authorCode")) ? user : null;
    }

    private static boolean useCode(String mobile, String code) {
        return mobile != null && code != null && smsCodes.remove(mobile, code);
    }

    private static JSONObject profile(User user) throws Exception {
        return new JSONObject().put("userId", user.userId).put("userName", user.name)
                .put("mobile", user.mobile).put("purl", user.avatar);
    }

    private static Response userList(Request r) throws Exception {
        User user = byToken(r);
        return user == null ? fail(17, "token expired")
                : ok(new JSONObject().put("userList", new JSONArray().put(profile(user))));
    }

    private static Response token(User user) throws Exception {
        String token = UUID.randomUUID().toString();
        tokens.put(token, user.userId);
        return ok(new JSONObject().put("token", token));
    }

    private static Response ok(JSONObject result) throws Exception {
        return Response.json(new JSONObject().put("result", result.put("code", 0).put("info", "ok")).toString());
    }

    private static Response fail(int code, String info) throws Exception {
        return Response.json(new JSONObject().put("result", new JSONObject().put("code", code).put("info", info)).toString());
    }
}
