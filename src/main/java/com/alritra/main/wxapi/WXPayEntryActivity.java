package com.alritra.main.wxapi;

/**
 * Where the WeChat app answers a payment: hands the answer to WeChat and closes.
 */
public class WXPayEntryActivity extends WXEntryActivity {
}
