/* Stand-in for WeChat's OpenSDK (see openapi/WXAPIFactory): a mini program to share. */
package com.tencent.mm.opensdk.modelmsg;

import android.text.TextUtils;

public class WXMiniProgramObject implements WXMediaMessage.IMediaObject {
    public String webpageUrl;
    public String userName;
    public String path;

    @Override
    public boolean checkArgs() {
        return !TextUtils.isEmpty(userName);
    }
}
