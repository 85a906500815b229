package com.torlebex.f1rst;

/** Automatically generated file. DO NOT MODIFY */
public final class BuildConfig {
  public final static boolean DEBUG = false;
  public final static String APPLICATION_ID = "com.f1rst.f1rst";
  public final static String BUILD_TYPE = "release";
  public final static String FLAVOR = "production";
  public final static int VERSION_CODE = 2004005;
  public final static String VERSION_NAME = "";
  // Fields from build type: release
  public final static String API_F1RST = "http://service.example/api/";
  public final static String NEW_API_F1RST = "http://api.service.example/v1/";
}
