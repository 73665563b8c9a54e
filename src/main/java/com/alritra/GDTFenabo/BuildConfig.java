package com.alritra.GDTFenabo;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  @Deprecated
  public static final String APPLICATION_ID = "com.alritra.GDTFenabo";
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.alritra.GDTFenabo";
  public static final String BUILD_TYPE = "release";
  public static final String GDTFenbaoVersion = "1.0.1_0728_release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0.0";
}
