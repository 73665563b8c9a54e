package com.alritra.gamesdk.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/** Folders of the account data, inside the app's private files, made on first use. */
public class SDKBufDir {
    private static final String ACCOUNT_DIR = "account";

    /** Folder shared by the apps of the internal app id. */
    public static String GetAccountDBFile(Context context) {
        return dir(new File(context.getFilesDir(), ACCOUNT_DIR));
    }

    /** Folder of one app id. */
    public static String GetAccountDBFile(Context context, String appId) {
        return dir(new File(new File(context.getFilesDir(), ACCOUNT_DIR), appId));
    }

    /** Folder of a package's device files; ends with "/". */
    public static String GetAccountDBPath(Context context, String pkg) {
        return dir(new File(context.getFilesDir(), pkg)) + File.separator;
    }

    /** The file's text, or "" when it cannot be read. */
    public static String readFile(String path) {
        File file = new File(path);
        byte[] data = new byte[(int) file.length()];
        try (InputStream in = new FileInputStream(file)) {
            int read = 0;
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) break;
                read += n;
            }
            return new String(data, 0, read, StandardCharsets.UTF_8);
        } catch (IOException e) {
            SDKLog.e("readFile " + path + " failed", e);
            return "";
        }
    }

    public static void writeFile(String path, String content) {
        File file = new File(path);
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            SDKLog.e("writeFile " + path + " failed", e);
        }
    }

    private static String dir(File dir) {
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}
