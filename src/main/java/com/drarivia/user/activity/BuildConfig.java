package com.drarivia.user.activity;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.drarivia.user.activity";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "hfw_u_yingyongbao";
  public static final int VERSION_CODE = 43;
  public static final String VERSION_NAME = "4.2.1";
}
