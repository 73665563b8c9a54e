package com.alritra.mahjong.zyy.wxapi;

// 微信回调处理的入口
public class WXEntryActivity extends com.alritra.main.wxapi.WXEntryActivity {

}
