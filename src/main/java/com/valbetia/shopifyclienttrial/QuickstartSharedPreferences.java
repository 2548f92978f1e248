/*
 * Holds the key names for values kept in SharedPreferences. SplashScreenActivity reads two of them
 * from the default preferences to decide its start-up path.
 */
package com.valbetia.shopifyclienttrial;

/**
 * <h1>QuickstartSharedPreferences.java</h1>
 * <p>This class contains <code>SharedPreferences</code> type variables</p>
 */
public class QuickstartSharedPreferences {
    /**
     * SplashScreenActivity sends the messaging token on open whenever this is false or missing.
     */
    public static final String SENT_TOKEN_TO_SERVER = "sentTokenToServer";
    public static final String IS_FIRST_TIME_LAUNCH = "isFirstTimeLaunch";
    public static final String DATABASE_CREATED = "databaseCreated";
    public static final String MSG_NOTIFICATION = "msgNotification";
    public static final String MSG_NOTIFICATION_SOUND = "msgNotificationSound";
    public static final String CUSTOMER_TOKEN = "customerToken";
    public static final String CUSTOMER_ID = "customerId";
    public static final String MAC_ID = "macId";
    /**
     * When false or missing, SplashScreenActivity opens TrialPageActivity; it is set back to false
     * when the store cannot be loaded.
     */
    public static final String SHOP_VALUES_SAVED = "shopValuesSaved";
    public static final String STORE_DOMAIN = "store_domain";
    public static final String STORE_API_ID = "store_api_id";
    public static final String STORE_API_KEY = "store_api_key";
}
