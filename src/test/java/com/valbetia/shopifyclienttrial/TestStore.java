package com.valbetia.shopifyclienttrial;

import android.content.Context;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;

import com.valbetia.shopifyclienttrial.application.ShopifyAppApplication;
import com.valbetia.shopifyclienttrial.database.DBHelper;
import com.valbetia.shopifyclienttrial.utils.FetchData;

import java.lang.reflect.Field;

import butterknife.internal.DebouncingOnClickListener;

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
                .putBoolean("shopValuesSaved", true)
                .commit();
    }

    /**
     * Robolectric keeps static fields from one test to the next; this sets them as a new process
     * has them: the database helper, the stub shop, the broadcast manager (with the receivers of
     * earlier tests' screens), ButterKnife's click guard, and the application's flags, customer
     * and FetchData. Call it first in @Before.
     */
    public static void newProcess() throws Exception {
        set(DBHelper.class, "sInstance", null);
        set(Class.forName("com.shopify.buy.dataprovider.ShopStore"), "instance", null);
        set(LocalBroadcastManager.class, "mInstance", null);
        set(DebouncingOnClickListener.class, "enabled", true);
        ShopifyAppApplication.FLAG_FIRST_TIME = false;
        ShopifyAppApplication.FLAG_BUYCLIENT_ERROR = true;
        ShopifyAppApplication.setCustomer(null);
        for (Field field : FetchData.class.getFields()) {
            field.set(null, field.getType() == boolean.class ? (Object) false : null);
        }
    }

    private static void set(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
