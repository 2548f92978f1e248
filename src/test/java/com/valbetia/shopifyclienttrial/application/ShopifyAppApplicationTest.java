/*
 * Loads the stub shop through the application object and checks what a successful load leaves
 * behind: the FetchData collections and tags, the currency format, the flags and a signed-in
 * customer. It then checks the failures: a customer token the store does not know, an API key the
 * store refuses, and an empty domain. Each test starts from reset static state with the three
 * store values saved.
 */
package com.valbetia.shopifyclienttrial.application;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.shopify.buy.dataprovider.BuyClientError;
import com.shopify.buy.dataprovider.Callback;
import com.valbetia.shopifyclienttrial.QuickstartSharedPreferences;
import com.valbetia.shopifyclienttrial.TestStore;
import com.valbetia.shopifyclienttrial.start.StartApp;
import com.valbetia.shopifyclienttrial.utils.FetchData;
import com.valbetia.shopifyclienttrial.utils.Utility;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ShopifyAppApplicationTest {

    private ShopifyAppApplication application;
    private SharedPreferences preferences;
    private String answer;

    /**
     * Returns a callback that writes "success" or "error " plus the message into answer, so a test
     * can read the outcome after the queued work has run.
     */
    private <T> Callback<T> record() {
        return new Callback<T>() {
            @Override
            public void success(T body) {
                answer = "success";
            }

            @Override
            public void failure(BuyClientError error) {
                answer = "error " + error.getMessage();
            }
        };
    }

    @Before
    public void setUp() throws Exception {
        TestStore.newProcess();
        application = (ShopifyAppApplication) RuntimeEnvironment.getApplication();
        preferences = PreferenceManager.getDefaultSharedPreferences(application);
        TestStore.saveStoreValues(application);
    }

    /**
     * The idle step is needed because the shop request finishes asynchronously; without it, answer
     * and FetchData would still be empty when the asserts run.
     */
    private void loadShop() {
        application.initializeShopify();
        application.getShopDetails(record());
        StartApp.idle();
    }

    @Test
    public void theShopFillsFetchDataAndASavedCustomerIsSignedInAgain() {
        preferences.edit().putString(QuickstartSharedPreferences.CUSTOMER_TOKEN, "5001").commit();
        loadShop();

        assertEquals("success", answer);
        assertTrue(ShopifyAppApplication.FLAG_FIRST_TIME);
        assertTrue(ShopifyAppApplication.FLAG_BUYCLIENT_ERROR);
        assertEquals(Arrays.asList("New Arrivals", "Men", "Women", "Girls", "Boys", "Best Selling", "Hot Deals"),
                FetchData.collectionTitles);
        // Index 1 follows collectionTitles, so the id belongs to "Men"; the ids and the titles
        // share one order.
        assertEquals(Long.valueOf(333292555L), FetchData.collectionIds.get(1));
        assertEquals(Arrays.asList("Jeans", "Shirts", "T-Shirts", "Trousers"), FetchData.productTagAndList.get("Men"));
        // The rupee sign and the grouping come from the shop's currency format, which the load
        // stores for moneyFormatter.
        assertEquals("\u20b9 1,299.00", Utility.moneyFormatter(1299));
        assertEquals("Jane", ShopifyAppApplication.getCustomer().getFirstName());
    }

    @Test
    public void aTokenTheStoreDoesNotKnowIsDroppedAndAnUnknownStoreFails() {
        preferences.edit().putString(QuickstartSharedPreferences.CUSTOMER_TOKEN, "999").commit();
        loadShop();
        assertNull(ShopifyAppApplication.getCustomer());
        assertFalse(preferences.contains(QuickstartSharedPreferences.CUSTOMER_TOKEN));

        // The first load succeeded and set the flag, so it is cleared here; that way the assert
        // after the refused load shows the failure did not set it again.
        ShopifyAppApplication.FLAG_FIRST_TIME = false;
        preferences.edit().putString(QuickstartSharedPreferences.STORE_API_KEY, "another-key").commit();
        loadShop();
        assertTrue(answer.startsWith("error No shop is known at shop.example"));
        assertFalse(ShopifyAppApplication.FLAG_FIRST_TIME);

        preferences.edit().putString(QuickstartSharedPreferences.STORE_DOMAIN, "").commit();
        application.initializeShopify();
        assertFalse(application.shopDetails);
    }
}
