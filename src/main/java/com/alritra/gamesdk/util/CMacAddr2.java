/*
 * Supplies device identifiers from one shared instance: a MAC-style string, a UUID and hashed
 * device IDs. getMac and getUuid each keep their value in a file under the path that
 * SDKBufDir.GetAccountDBPath gives, so a value made once is read back on later calls.
 * getEncryptMac and getDeviceId build on getMac, while getMDeviceId hashes the MAC, IMEI and
 * Android ID taken from Configs.device() and caches the result.
 */
package com.alritra.gamesdk.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;

import com.alritra.alonesdk.internal.config.Configs;

import java.io.File;
import java.security.MessageDigest;
import java.util.UUID;

public class CMacAddr2 {

    private String ALRITRA_DEVICE = "alritra.dev.json";
    private String ALRITRA_UUID = "uuid";
    private String id = null;
    /**
     * Cache for getMDeviceId; while it is empty, the ID is computed again on each call.
     */
    private String deviceId;
    private CMacAddr2() {
    }

    /**
     * Holder class: INS is built when get() first touches CREATOR, so every caller shares one
     * instance.
     */
    private static class CREATOR{
        private static final CMacAddr2 INS = new CMacAddr2();
    }
    public static CMacAddr2 get() {
        return CREATOR.INS;
    }

    /**
     * 获取MAC地址
     *
     */
    @SuppressLint("HardwareIds")
    public String getMac(Context context) {

        String macAddressStr = "";
        try {
            String parentPath = SDKBufDir.GetAccountDBPath(context, "com.alritra.game");
            String fileName = ALRITRA_DEVICE;
            String filePath = parentPath + fileName;
            File file = new File(filePath);
            if (file.exists()) {
                macAddressStr = SDKBufDir.readFile(filePath);
            }
            // Runs when the file is absent or read back empty. On API 23 (M) and above a random
            // UUID is used in place of a hardware address.
            if (TextUtils.isEmpty(macAddressStr)) {
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                    macAddressStr = UUID.randomUUID().toString();
                } else {
                    WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                    if (wifi != null) {
                        macAddressStr = wifi.getConnectionInfo().getMacAddress();
                        // Null and these two fixed addresses are not kept as device values and are
                        // replaced by a random UUID.
                        if (macAddressStr == null || macAddressStr.equals("02:00:00:00:00:00") || macAddressStr.equals("00:00:00:00:00:00")) {
                            macAddressStr = UUID.randomUUID().toString();
                        }
                        SDKLog.i("find mac addr "+macAddressStr);
                    }
                }
                // The value is saved so the next call reads the same string from the file rather
                // than making a new UUID.
                SDKBufDir.writeFile(filePath, macAddressStr);
            }
        }catch (Exception e){
            SDKLog.i(e.getMessage(),e.toString());
        }


        return macAddressStr;
    }

    public String getUuid(Context context) {
        String uuid = "";
        try {
            String parentPath = SDKBufDir.GetAccountDBPath(context, "com.alritra.game");
            String fileName = ALRITRA_UUID;
            String filePath = parentPath + fileName;
            File file = new File(filePath);
            // The file is read only if it is an existing, readable regular file; otherwise a new
            // UUID is made and written.
            if (file.exists() && file.canRead() && file.isFile()) {
                uuid = SDKBufDir.readFile(filePath);
            }
            if (TextUtils.isEmpty(uuid)) {
                uuid = UUID.randomUUID().toString();
                SDKBufDir.writeFile(filePath, uuid);
            }
        } catch (Exception e) {
            SDKLog.e(e.toString());
        }
        return uuid;
    }

    public String getEncryptMac(Context context) {
        return AlriTraUtil.encode(getMac(context));
    }

    public String getDeviceId(Context context) {
        // The file-backed MAC string is hashed, so the ID holds steady while that file does.
        return md5(getMac(context));
    }

    public String md5(String content) {
        if(TextUtils.isEmpty(content)){
            return "";
        }
        String result = "";
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // Each char is cut to its low 8 bits, so 'A' (65) stays 65 but chars above 255 lose
            // their high bits before hashing.
            char[] chars = content.toCharArray();
            byte[] data = new byte[chars.length];
            for (int i = 0; i < chars.length; i++) {
                data[i] = (byte) chars[i];
            }
            byte[] bytes = md.digest(data);
            StringBuilder out = new StringBuilder();
            for (byte aByte : bytes) {
                int val = aByte & 0xFF;
                // Pads single-digit bytes: 0x0A gives val 10, written as "0a", so the result is
                // always 32 hex chars.
                if (val < 0x10) {
                    out.append("0");
                }
                out.append(Integer.toHexString(val));
            }
            result = out.toString();
        } catch (Exception e) {
            e.printStackTrace();
            // If the MD5 digest is not available, the input comes back unhashed.
            return content;
        }
        return result;
    }

    /**
     * 生成唯一设备ID
     * mac|imei|androidId|
     */
    public String getMDeviceId() {
        if (!TextUtils.isEmpty(this.deviceId)) {
            return this.deviceId;
        }

        String deviceId = "";
        String mac = "";
        if (AlriTraUtil.decode(Configs.device().getMac()) != null) {
            mac = AlriTraUtil.decode(Configs.device().getMac());
        }
        mac = mac.replace(":", "");
        String macT = "";
        // Colons are removed and only a 12-character, non-zero result is kept; "aa:bb:cc:dd:ee:ff"
        // becomes "aabbccddeeff".
        if (!TextUtils.isEmpty(mac) && !"000000000000".equals(mac))  {
            macT = mac.replace(":", "");
            if(macT.length()!=12){
                macT = "";//非正常mac地址
            }
        }

        String imei = "";
        if (AlriTraUtil.decode(Configs.device().getIMEI()) != null) {
            imei = AlriTraUtil.decode(Configs.device().getIMEI());
        }
        // IMEI is kept only at 1 to 15 chars and Android ID only at 12 to 32; a rejected field
        // becomes empty.
        if (imei.length() == 0 || imei.length() > 15) {
            imei = "";
        }

        String androidId = "";
        if (AlriTraUtil.decode(Configs.device().getAndroidId()) != null) {
            androidId = AlriTraUtil.decode(Configs.device().getAndroidId());
        }
        if (androidId.length() > 32 || androidId.length() < 12) {
            androidId = "";
        }

        // Empty fields still keep their "|" separators, so with none usable the hashed string is
        // "|||".
        deviceId = macT + "|" + imei + "|" + androidId + "|";

        deviceId = MD5Util.MD5(deviceId).toLowerCase();
        this.deviceId = deviceId;
        return deviceId;
    }
}
