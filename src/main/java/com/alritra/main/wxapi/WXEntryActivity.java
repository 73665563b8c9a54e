/*
 * Receives the WeChat app's reply intent, passes the parsed reply to WeChat.onResp and closes at
 * once; the payment entry activity reuses this class unchanged.
 */
package com.alritra.main.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.alritra.alonesdk.internal.config.Configs;
import com.alritra.gamecenter.android.third.WeChat;
import com.alritra.gamesdk.wechat.R;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Where the WeChat app answers a sign-in or share: hands the answer to WeChat and closes.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The app id comes from the WXAPPID string resource; handleIntent calls this activity's
        // onResp, and finish() follows so no empty screen stays on top.
        WXAPIFactory.createWXAPI(this, Configs.str(R.string.WXAPPID), true).handleIntent(getIntent(), this);
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        WeChat.onResp(resp);
    }
}
