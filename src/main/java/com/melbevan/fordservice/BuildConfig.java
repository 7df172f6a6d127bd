package com.melbevan.fordservice;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String BUILD_TYPE = "release_unsigned";
  public static final String FLAVOR = "service";
  public static final int VERSION_CODE = 170041;
  public static final String VERSION_NAME = "2.0";
  public static final String FORD_PASS_JSON_URL = "https://www.app-config.example/fordpass/config/config.json";
  public static final String MODULE_PATH = "/Users/developer/Documents/Android Studio Projects/FordService/app";
  public static final String APPLICATION_ID = "com.melbevan.fordservice";
}
