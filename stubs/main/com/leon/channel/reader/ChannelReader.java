/*
 * Stand-in for VasDolly's ChannelReader (the channel-writing tool is not here), reading a channel
 * written into the APK file in this simple format:
 *   V2: the APK's zip comment holds "channel=<name>";
 *   V1: the APK holds an entry "META-INF/channel_<name>".
 * Each answers null when the APK has no channel or cannot be read.
 */
package com.leon.channel.reader;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ChannelReader {
    private static final String COMMENT_PREFIX = "channel=";
    private static final String ENTRY_PREFIX = "META-INF/channel_";

    public static String getChannelByV2(File apkFile) {
        try (ZipFile zip = new ZipFile(apkFile)) {
            String comment = zip.getComment();
            if (comment != null && comment.startsWith(COMMENT_PREFIX) && comment.length() > COMMENT_PREFIX.length()) {
                return comment.substring(COMMENT_PREFIX.length()).trim();
            }
        } catch (IOException e) {
            return null;
        }
        return null;
    }

    public static String getChannelByV1(File apkFile) {
        try (ZipFile zip = new ZipFile(apkFile)) {
            for (Enumeration<? extends ZipEntry> e = zip.entries(); e.hasMoreElements(); ) {
                String name = e.nextElement().getName();
                if (name.startsWith(ENTRY_PREFIX) && name.length() > ENTRY_PREFIX.length()) {
                    return name.substring(ENTRY_PREFIX.length());
                }
            }
        } catch (IOException e) {
            return null;
        }
        return null;
    }
}
