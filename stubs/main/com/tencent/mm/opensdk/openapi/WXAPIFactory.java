/*
 * Stand-in for WeChat's OpenSDK and the WeChat app (a sign-in, billing and share service these
 * machines lack). sendReq plays the app: it starts the calling package's wxapi activity
 * (WXEntryActivity, or WXPayEntryActivity for a payment) with its answer in the extras, and
 * handleIntent reads that answer back for the activity. Sign-in answers a new auth code that
 * stands for the install's one WeChat user (openId plays WeChat's service and tells which), a share
 * answers done, a payment answers unpaid (user cancel); only test code may set testPaid.
 */
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;

import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class WXAPIFactory {
    /** Test code only: true makes a payment answer paid. */
    public static volatile boolean testPaid;
    private static final Map<String, String> openIds = new ConcurrentHashMap<>();

    private WXAPIFactory() {
    }

    /** WeChat's service: the open id of the WeChat user that an auth code stands for, or null. */
    public static String openId(String code) {
        return openIds.get(code);
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new App(context, appId);
    }

    private static final class App implements IWXAPI {
        private final Context context;
        private String appId;
        private boolean registered;

        App(Context context, String appId) {
            this.context = context;
            this.appId = appId;
        }

        @Override
        public boolean registerApp(String id) {
            if (TextUtils.isEmpty(id) || (appId != null && !appId.equals(id))) {
                return false;
            }
            appId = id;
            registered = true;
            return true;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            if (!registered || req == null || !req.checkArgs()) {
                return false;
            }
            Bundle answer = new Bundle();
            answer.putString("wx_transaction", req.transaction);
            String entry = "WXEntryActivity";
            if (req instanceof SendAuth.Req) {
                answer.putString("wx_kind", "auth");
                String code = UUID.randomUUID().toString().replace("-", "");
                openIds.put(code, openId());
                answer.putString("wx_code", code);
                answer.putString("wx_lang", Locale.getDefault().getLanguage());
                answer.putString("wx_country", Locale.getDefault().getCountry());
            } else if (req instanceof PayReq) {
                entry = "WXPayEntryActivity";
                answer.putString("wx_kind", "pay");
                answer.putInt("wx_errCode", testPaid ? BaseResp.ErrCode.ERR_OK : BaseResp.ErrCode.ERR_USER_CANCEL);
            } else {
                answer.putString("wx_kind", "share");
            }
            System.out.println("WeChat app answers " + answer.getString("wx_kind") + " with " + answer.getInt("wx_errCode"));
            context.startActivity(new Intent()
                    .setClassName(context, context.getPackageName() + ".wxapi." + entry)
                    .putExtras(answer)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            return true;
        }

        /** The install's WeChat user, made on its first sign-in (kept in SharedPreferences). */
        private String openId() {
            SharedPreferences sp = context.getSharedPreferences("wechat", Context.MODE_PRIVATE);
            String openId = sp.getString("open_id", null);
            if (openId == null) {
                openId = UUID.randomUUID().toString();
                sp.edit().putString("open_id", openId).apply();
            }
            return openId;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            String kind = intent == null ? null : intent.getStringExtra("wx_kind");
            if (kind == null || handler == null) {
                return false;
            }
            BaseResp resp;
            if (kind.equals("auth")) {
                SendAuth.Resp auth = new SendAuth.Resp();
                auth.code = intent.getStringExtra("wx_code");
                auth.lang = intent.getStringExtra("wx_lang");
                auth.country = intent.getStringExtra("wx_country");
                resp = auth;
            } else if (kind.equals("pay")) {
                resp = new PayResp();
            } else {
                resp = new SendMessageToWX.Resp();
            }
            resp.errCode = intent.getIntExtra("wx_errCode", BaseResp.ErrCode.ERR_OK);
            resp.transaction = intent.getStringExtra("wx_transaction");
            handler.onResp(resp);
            return true;
        }
    }
}
