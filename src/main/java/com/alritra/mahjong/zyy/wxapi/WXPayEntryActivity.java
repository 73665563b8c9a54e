package com.alritra.mahjong.zyy.wxapi;

// 微信支付回调处理的入口
public class WXPayEntryActivity extends com.alritra.main.wxapi.WXPayEntryActivity {

}
