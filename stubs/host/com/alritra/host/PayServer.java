/*
 * Stand-in for the game's pay server (orders, consume, cancel) on StandInServer. An order carries
 * the charge data its pay channel needs: ali_config for Alipay, tn for UnionPay, the prepay fields
 * for WeChat. Orders are kept in memory with their state (open, cancelled).
 */
package com.alritra.host;

import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public final class PayServer {
    private static final String WX_PARTNER = "1900000109";
    private static final String SIGN_KEY = "stand-in-pay-key";
    private static final AtomicLong lastId = new AtomicLong(System.currentTimeMillis());
    private static final Map<String, String> orderStates = new ConcurrentHashMap<>();

    private PayServer() {
    }

    public static void install() {
        StandInServer.route("/open/v5/pay/order", PayServer::order);
        StandInServer.route("/open/v5/pay/consumeOnly", PayServer::consume);
        StandInServer.route("/open/v5/pay/cancelorder", PayServer::cancel);
    }

    /** Each order's state ("open" or "cancelled") by its platformOrderId. */
    public static Map<String, String> orders() {
        return Collections.unmodifiableMap(orderStates);
    }

    private static StandInServer.Response order(StandInServer.Request r) throws Exception {
        String missing = missing(r, "userId", "prodId", "chargeType", "prodOrderId");
        int count = number(r.param("prodCount"));
        if (missing != null || count < 1 || number(r.param("userId")) < 1) {
            return answer(1, missing != null ? missing + " missing" : "bad prodCount or userId", null);
        }
        String type = r.param("chargeType");
        String orderId = String.valueOf(lastId.incrementAndGet());
        JSONObject data = new JSONObject();
        if (type.equals("tuyou.ali")) {
            String content = "app_id=" + r.param("appId") + "&biz_content="
                    + new JSONObject().put("out_trade_no", orderId).put("subject", r.param("prodId"))
                    + "&method=alipay.trade.app.pay";
            // The sign here is a lower-case MD5 hex of the content plus a fixed key, whereas
            // Alipay signs an app payment string with the merchant's RSA key (sign_type RSA2), and
            // its string also carries charset, sign_type, timestamp and version, which this one
            // leaves out.
            data.put("ali_config", content + "&sign=" + sign(content));
        } else if (type.equals("unionpay")) {
            data.put("tn", String.format("%021d", Long.parseLong(orderId)));
        } else if (type.equals("weixin") || type.equals("wxh5")) {
            String appId = r.param("wxAppId") != null ? r.param("wxAppId") : r.param("wxappId");
            if (appId == null || appId.isEmpty()) {
                return answer(1, "wxAppId missing", null);
            }
            Map<String, String> pay = new TreeMap<>();
            pay.put("appid", appId);
            pay.put("partnerid", WX_PARTNER);
            pay.put("prepayid", "wx" + orderId);
            pay.put("package", "Sign=WXPay");
            pay.put("noncestr", UUID.randomUUID().toString().replace("-", ""));
            pay.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            // WeChat Pay signs the fields sorted by name and joined as key=value with "&", then
            // "&key=" and the merchant key, as upper-case MD5; this signs TreeMap.toString(), with
            // its braces and ", " separators, plus a fixed key, in lower-case hex.
            pay.put("sign", sign(pay.toString()));
            data = new JSONObject(pay);
        } else {
            return answer(2, "unknown chargeType " + type, null);
        }
        orderStates.put(orderId, "open");
        JSONObject chargeInfo = new JSONObject()
                .put("uid", number(r.param("userId")))
                .put("clientId", r.param("clientId"))
                .put("chargeType", type)
                .put("diamondId", r.param("prodId"))
                .put("diamondCount", count)
                .put("platformOrderId", orderId)
                .put("prodOrderId", r.param("prodOrderId"))
                .put("chargeData", data);
        return answer(0, "", new JSONObject().put("chargeInfo", chargeInfo));
    }

    private static StandInServer.Response consume(StandInServer.Request r) throws Exception {
        String missing = missing(r, "userId", "prodId", "prodOrderId");
        int count = number(r.param("prodCount"));
        if (missing != null || count < 1) {
            return answer(1, missing != null ? missing + " missing" : "bad prodCount", null);
        }
        return answer(0, "", new JSONObject().put("prodId", r.param("prodId")).put("prodCount", count)
                .put("prodOrderId", r.param("prodOrderId")).put("orderId", String.valueOf(lastId.incrementAndGet())));
    }

    private static StandInServer.Response cancel(StandInServer.Request r) throws Exception {
        String id = r.param("platformOrderId");
        if (id == null || !orderStates.containsKey(id)) {
            return answer(1, "no such order", null);
        }
        if (!orderStates.replace(id, "open", "cancelled")) {
            return answer(2, "order is " + orderStates.get(id), null);
        }
        return answer(0, "cancelled: " + r.param("errinfo"), null);
    }

    private static String missing(StandInServer.Request r, String... names) {
        for (String name : names) {
            if (r.param(name) == null || r.param(name).isEmpty()) {
                return name;
            }
        }
        return null;
    }

    private static int number(String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String sign(String content) throws Exception {
        byte[] md5 = MessageDigest.getInstance("MD5").digest((content + SIGN_KEY).getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, md5));
    }

    private static StandInServer.Response answer(int code, String info, JSONObject fields) throws JSONException {
        JSONObject result = fields != null ? fields : new JSONObject();
        return StandInServer.Response.json(new JSONObject()
                .put("result", result.put("code", code).put("info", info)).toString());
    }
}
