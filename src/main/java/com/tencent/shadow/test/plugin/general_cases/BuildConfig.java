package com.tencent.shadow.test.plugin.general_cases;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String APPLICATION_ID = "cn.gov.cppcc";
  public static final String BUILD_TYPE = "debug";
  public static final String FLAVOR = "plugin";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "weworklocal-1.0.0";
}
