package com.alritra.alonesdk.internal;

/**
 * "allSdks" names of the channel-package SDKs; the GDT one matches its resource GDTFenbaoVersion.
 */
public class AlriTraClientID {
    public static final String TTFenBao = "TTFenbao";
    public static final String GDTFenBao = "GDTFenbao";
}
