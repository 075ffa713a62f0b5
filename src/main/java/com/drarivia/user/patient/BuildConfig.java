package com.drarivia.user.patient;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String APPLICATION_ID = "com.drarivia.user.activity";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "hfw_u_yingyongbao";
  public static final int VERSION_CODE = 53;
  public static final String VERSION_NAME = "4.4.0";
}
