/*
 * Sends a share command to NativeShare according to shareType: "wxUrl" shares a web page, "wxPic"
 * shares a picture, and any other type does nothing. The common fields and scene are read before
 * the switch, so they are required even for an unknown type.
 */
package com.alritra.mahjong.zyy;

import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

class RunShare implements RunCmd {
    @Override
    public void run(Map<String, Object> map) {
        Log.d(TAG, "map is " + map.toString());
        String shareType = map.get("shareType").toString();
        String type = map.get("type").toString();
        String title = map.get("title").toString();
        String desc = map.get("desc").toString();
        String content = map.get("content").toString();

        // scene must parse as an int; otherwise NumberFormatException is thrown before any share
        // starts.
        int iScene = Integer.parseInt(map.get("scene").toString());
        switch (shareType) // 分享类型
        {
            case "wxUrl": // 分享网页
            {
                String wxPickResId = map.get("picResPath").toString();
                String url = map.get("url").toString();

                // picRes must be numeric even when it is replaced afterwards: an empty picResPath
                // swaps it for the app icon resource.
                int picRes = Integer.parseInt(map.get("picRes").toString());
                if (TextUtils.isEmpty(wxPickResId)) {
                    picRes = R.mipmap.app_icon_114;
                }

                Map<String, Object> extras = new HashMap<>();
                extras.put("picResPath", wxPickResId);
                extras.put("url", url);
                extras.put("scene", iScene);
                extras.put("picRes", picRes);

                NativeShare.getInstance().shareUrl(type, title, desc, content, extras);
            }
            break;
            case "wxPic": // 分享pic
            {
                String path = map.get("path").toString();
                Map<String, Object> extras = new HashMap<>();
                extras.put("path", path);
                extras.put("scene", iScene);
                // The existence check only writes to the log; sharePic is called whether or not
                // the path exists.
                File temp = new File(path);
                Log.e("file exists ",path);
                if(temp.exists()){
                    Log.e("file exists ","exists");
                }
                NativeShare.getInstance().sharePic(type, title, desc, content, extras);
            }
            break;
            default: {

            }
            break;
        }
    }
}
