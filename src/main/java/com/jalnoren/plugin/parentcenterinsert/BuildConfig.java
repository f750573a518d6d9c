package com.jalnoren.plugin.parentcenterinsert;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String BUILD_TYPE = "release";
  public static final String APPLICATION_ID = "com.jalnoren.plugin.parentcenterinsert";
  public static final int VERSION_CODE = 9656000;
  public static final String VERSION_NAME = "9.65.60.00";
}
