package com.valteno.android.whitelabel;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "us.gssnet.android.alertfm";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "alertFM";
  public static final int VERSION_CODE = 155;
  public static final String VERSION_NAME = "3.7.1";
}
