package com.zalsalia.qianzhou;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.zalsalia.qianzhou";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 15;
  public static final String VERSION_NAME = "v1.8.4";
  public static final String BASE_URL = "http://api.service.example/app/";
  public static final String BASE_URL_NEW = "https://i.service.example/";
  public static final String SCREEN_ORIENTATION = "portrait";
}
