/* Stand-in for WeChat's OpenSDK (see openapi/WXAPIFactory): a picture file to share. */
package com.tencent.mm.opensdk.modelmsg;

import android.text.TextUtils;

import java.io.File;

public class WXImageObject implements WXMediaMessage.IMediaObject {
    public String imagePath;

    @Override
    public boolean checkArgs() {
        return !TextUtils.isEmpty(imagePath) && new File(imagePath).isFile();
    }
}
