package com.alritra.gamesdk.util;

import java.nio.charset.StandardCharsets;

/**
 * Reversible encoding of device ids and signature input: UTF-8 bytes XOR a fixed key, then URL-safe
 * Base64 without padding or line breaks.
 */
public class AlriTraUtil {
    private static final byte[] KEY = "alritra".getBytes(StandardCharsets.UTF_8);
    private static final int FLAGS = android.util.Base64.URL_SAFE | android.util.Base64.NO_WRAP
            | android.util.Base64.NO_PADDING;

    public static String encode(String s) {
        if (s == null) {
            return null;
        }
        return android.util.Base64.encodeToString(xor(s.getBytes(StandardCharsets.UTF_8)), FLAGS);
    }

    /** Null for null or for a string that is not an encoded value. */
    public static String decode(String s) {
        if (s == null) {
            return null;
        }
        try {
            return new String(xor(android.util.Base64.decode(s, FLAGS)), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private static byte[] xor(byte[] data) {
        for (int i = 0; i < data.length; i++) {
            data[i] ^= KEY[i % KEY.length];
        }
        return data;
    }
}
