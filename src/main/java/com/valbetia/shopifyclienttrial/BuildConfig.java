package com.valbetia.shopifyclienttrial;

import okhttp3.logging.HttpLoggingInterceptor;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.valbetia.shopifyclienttrial";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 7;
  public static final String VERSION_NAME = "1.0.6";
  public static final String API_KEY = "";
  public static final String SHOP_DOMAIN = "";
  public static final String APP_ID = "";
  public static final String ANDROID_PAY_PUBLIC_KEY = "";
  public static final HttpLoggingInterceptor.Level OKHTTP_LOG_LEVEL = HttpLoggingInterceptor.Level.BODY;
  public static final boolean USE_RX_API = false;
}
