/*
 * Holds the shop and social page links, the terms page, the paging sizes and the Hotline chat keys
 * used across the app.
 */
package com.valbetia.shopifyclienttrial;

/**
 * <h1>Constants.java</h1>
 * <p>This class contains some of the constants used in the app</p>
 *
 */

public class Constants {
    public static final String WEBSITE_URL = "https://shop.example/";
    public static final String FACEBOOK_PAGE_URL = "https://www.facebook.com/examplepage";
    public static final String TWITTER_PAGE_URL = "https://twitter.com/examplepage";
    public static final String GOOGLEPLUS_PAGE_URL = "https://plus.google.com/000000000000000000000";
    public static final String LINKEDIN_PAGE_URL = "https://www.linkedin.com/company/examplepage";
    /**
     * This is only a prefix: an app package id must be appended to it to form a full store link.
     */
    public static final String  RATE_APP_URL = "market://details?id=";

    /**
     * Both sizes are 25, so each page of messages matches the size of the first batch.
     */
    public static final int MessageLimit = 25;
    public static final int JobMessageListIncrement = 25;

    public static final String TERMS_AND_CONDITIONS = "http://maker.example/app_privacy_and_security_policy.html";
    public static final String CREATED_URL = "http://maker.example/";

    public static final String HOTLINE_API_KEY = "YOUR_HOTLINE_API_KEY";
    public static final String HOTLINE_API_ID = "YOUR_HOTLINE_API_ID";
}
