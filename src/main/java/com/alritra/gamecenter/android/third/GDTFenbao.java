/*
 * Reads the channel string stored in the installed APK and records it in the SDK segment data.
 * onApplicationCreate() does the work on a new single-thread executor so that reading the APK
 * stays off the calling thread. getChannel() asks ChannelReader for the V2 value first and then
 * for V1.
 */
package com.alritra.gamecenter.android.third;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import com.leon.channel.reader.ChannelReader;
import com.alritra.gamecenter.android.thirdSDK.manager.SDKWrapper;

import java.io.File;
import java.util.concurrent.Executors;

public class GDTFenbao {

    /**
     * Stays empty when no channel is found, so virtual_sub_channel is then written as an empty
     * string.
     */
    private String channel = "";

    public void onApplicationCreate(Application app) {
        Executors.newSingleThreadExecutor().execute(new Runnable() {

            @Override
            public void run() {
                try {
                    // If getApkPath returns null, new File(null) throws and the catch below skips
                    // all three segment writes.
                    String result = getChannel(getApkPath(app));
                    if (!TextUtils.isEmpty(result)) {
                        channel = result;
                    }

                    // Written even when no channel was read; virtual_channel and the version are
                    // fixed strings.
                    SDKWrapper.getInstance().getSegment().put("virtual_channel", "gdt");
                    SDKWrapper.getInstance().getSegment().put("virtual_sub_channel", channel);
                    SDKWrapper.getInstance().getSegment().put("virtual_channel_version", "1.0.0");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });
    }

    public static String getChannel(String apkPath) {
        return getChannel(new File(apkPath));
    }


    /**
     * 获取到渠道信息，
     * 兼容V1 V2，优先返回v2的信息
     *
     * @param apkFile
     * @return
     */
    public static String getChannel(File apkFile) {
        String channel = null;
        // V1 is only read when V2 returns null, and a null from V1 is returned as is.
        channel = ChannelReader.getChannelByV2(apkFile);
        // 看下是否取到渠道信息，如果没取到再看看v1的。
        if (channel == null) {
            channel = ChannelReader.getChannelByV1(apkFile);
        }
        return channel;
    }

    /**
     * 获取到APP的路径
     *
     * @param context
     * @return
     */
    private static String getApkPath(Context context) {
        // sourceDir is the path of the installed APK; null comes back when there is no
        // ApplicationInfo or reading it throws.
        String apkPath = null;
        try {
            ApplicationInfo appInfo = context.getApplicationInfo();
            if (appInfo == null) {
                return null;
            }
            apkPath = appInfo.sourceDir;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return apkPath;
    }


}
