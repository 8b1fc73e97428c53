package com.altavio.photostudiohelper;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.altavio.photostudiohelper";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 70;
  public static final String VERSION_NAME = "4.0";
  // Fields from build type: release
  public static final boolean ENABLE_DEBUG = false;
}
