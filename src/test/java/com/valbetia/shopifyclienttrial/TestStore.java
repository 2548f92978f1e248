package com.valbetia.shopifyclienttrial;

import android.content.Context;
import android.preference.PreferenceManager;

import com.valbetia.shopifyclienttrial.database.DBHelper;

import java.lang.reflect.Field;

/**
 * Puts a test behind the trial gate: saves the three store values as TrialPageActivity does when
 * the maker's server accepts an access code, naming the shop kept in stubs/.
 */
public final class TestStore {
    public static final String DOMAIN = "shop.example";
    public static final String API_KEY = "stub-store-api-key";
    public static final String APP_ID = "8";

    private TestStore() {
    }

    public static void saveStoreValues(Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("store_domain", DOMAIN)
                .putString("store_api_key", API_KEY)
                .putString("store_api_id", APP_ID)
                .commit();
    }

    /**
     * Robolectric keeps static fields from one test to the next; the DBHelper singleton would
     * still point at the previous test's database. Call this in @Before.
     */
    public static void resetDatabase() throws Exception {
        Field instance = DBHelper.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }
}
