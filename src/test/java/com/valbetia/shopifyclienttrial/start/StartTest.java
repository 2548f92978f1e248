/*
 * Robolectric tests of the start path. They cover a fresh install reaching TrialPageActivity and
 * its answer dialog, and the splash loading the shop into FetchData once TestStore.saveStoreValues
 * has stored the shop values. They also cover the splash's error outcomes for an unknown domain
 * and an empty API key, and the offline screen. Each test drives StartApp's launch helpers,
 * stepping main-looper time with idleFor until the expected state appears, and reads started
 * intents with nextStarted. Error paths are forced by editing the app's default SharedPreferences
 * after the store values are saved.
 */
package com.valbetia.shopifyclienttrial.start;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;

import com.shopify.buy.model.Collection;
import com.valbetia.shopifyclienttrial.CheckInternetConnectionActivity;
import com.valbetia.shopifyclienttrial.QuickstartSharedPreferences;
import com.valbetia.shopifyclienttrial.R;
import com.valbetia.shopifyclienttrial.SplashScreenActivity;
import com.valbetia.shopifyclienttrial.TestStore;
import com.valbetia.shopifyclienttrial.TrialPageActivity;
import com.valbetia.shopifyclienttrial.activity.MainActivity;
import com.valbetia.shopifyclienttrial.utils.FetchData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.Arrays;

import static com.valbetia.shopifyclienttrial.start.StartApp.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start jobs: the trial gate on a fresh install, the splash loading the shop behind it
 * and its error paths, and the offline screen.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Message of the dialog the splash shows when a store value is empty.
     */
    private static final String UNABLE_TO_LOAD = "Unable to load your store. Please contact support team.";
    private Application app;
    private SharedPreferences preferences;

    /** Each test starts as a new process of the app would: with the static state it loads with. */
    @Before
    public void newProcess() throws Exception {
        TestStore.newProcess();
        app = RuntimeEnvironment.getApplication();
        preferences = PreferenceManager.getDefaultSharedPreferences(app);
    }

    @Test
    public void aFreshInstallGoesToTheTrialPageWhereTheMakersServerRefusesTheCode() throws Exception {
        // No store values are saved, so launching stops at the trial page.
        Activity trialPage = StartApp.launch(StartApp.launcherIntent());
        assertTrue(trialPage instanceof TrialPageActivity);

        // enterAccessCode returns the first showing dialog that is not a progress dialog, or null
        // after about 600 looper passes.
        AlertDialog refusal = StartApp.enterAccessCode(trialPage, "ABC123");
        assertNotNull(refusal);
        assertEquals("Slow internet connection. Try again later.", shadowOf(refusal).getMessage().toString());
        // OK clears the field, saves nothing and starts no activity.
        refusal.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        StartApp.idle();
        assertEquals("", ((EditText) trialPage.findViewById(R.id.access_code_input)).getText().toString());
        assertFalse(preferences.getBoolean(QuickstartSharedPreferences.SHOP_VALUES_SAVED, false));
        assertNull(nextStarted());
    }

    @Test
    public void startTappedWithNoViewFocusedStillSendsTheCode() throws Exception {
        Activity trialPage = StartApp.launch(StartApp.launcherIntent());
        ((EditText) trialPage.findViewById(R.id.access_code_input)).setText("ABC123");
        trialPage.findViewById(R.id.btn_start_trail).performClick();
        assertEquals("Slow internet connection. Try again later.", shadowOf(StartApp.answer()).getMessage().toString());
    }

    @Test
    public void behindTheGateTheSplashLoadsTheShopAndOpensMain() throws Exception {
        TestStore.saveStoreValues(app);
        Activity splash = StartApp.launch(StartApp.launcherIntent());
        assertTrue(splash instanceof SplashScreenActivity);
        // Gives the splash at most ten 2-second steps, 20 s of looper time, to load the shop and
        // finish.
        for (int i = 0; i < 10 && !splash.isFinishing(); i++) {
            StartApp.idleFor(2000);
        }
        assertTrue(splash.isFinishing());

        assertFalse(FetchData.collections.isEmpty());
        // FetchData's three lists are parallel: the i-th id and title belong to the i-th
        // collection.
        assertEquals(FetchData.collections.size(), FetchData.collectionIds.size());
        assertEquals(FetchData.collections.size(), FetchData.collectionTitles.size());
        for (int i = 0; i < FetchData.collections.size(); i++) {
            Collection collection = FetchData.collections.get(i);
            assertEquals(collection.getCollectionId(), FetchData.collectionIds.get(i));
            assertEquals(collection.getTitle(), FetchData.collectionTitles.get(i));
        }
        // The keys must come back in collection-title order, which needs an insertion-ordered map.
        assertEquals(FetchData.collectionTitles, new ArrayList<>(FetchData.productTagAndList.keySet()));
        assertTrue(FetchData.productTagAndList.get("Men").containsAll(Arrays.asList("Shirts", "Jeans")));
        assertEquals("INR", FetchData.currencyFormat.getCurrency().getCurrencyCode());

        // Follows the intent the finishing splash started, which must leave MainActivity open.
        Activity main = StartApp.launch(nextStarted());
        assertTrue(main instanceof MainActivity);
        assertFalse(main.isFinishing());
    }

    @Test
    public void storeValuesNamingNoKnownStoreLeaveTheSplashWithTheShopError() throws Exception {
        TestStore.saveStoreValues(app);
        // An unknown domain leaves the splash open with the shop error, its progress bar hidden
        // and nothing started.
        preferences.edit().putString(QuickstartSharedPreferences.STORE_DOMAIN, "nowhere.example").commit();
        Activity splash = StartApp.launch(StartApp.launcherIntent());
        assertTrue(StartApp.texts(splash).contains(splash.getString(R.string.shop_error)));
        assertEquals(View.GONE, splash.findViewById(R.id.progressBarSplash).getVisibility());
        assertFalse(splash.isFinishing());
        assertNull(nextStarted());
    }

    @Test
    public void anEmptyStoreValueEndsInTheDialogAndTheNextStartGoesToTheTrialPage() throws Exception {
        TestStore.saveStoreValues(app);
        // An empty API key ends, within five 2-second steps, in the dialog with UNABLE_TO_LOAD and
        // no activity started.
        preferences.edit().putString(QuickstartSharedPreferences.STORE_API_KEY, "").commit();
        Activity splash = StartApp.launch(StartApp.launcherIntent());
        for (int i = 0; i < 5 && ShadowAlertDialog.getLatestAlertDialog() == null; i++) {
            StartApp.idleFor(2000);
        }
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(UNABLE_TO_LOAD, shadowOf(dialog).getMessage().toString());
        assertNull(nextStarted());
        // OK finishes the splash. The next launch then reaches the trial page, as a fresh install
        // does.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        StartApp.idle();
        assertTrue(splash.isFinishing());

        assertTrue(StartApp.launch(StartApp.launcherIntent()) instanceof TrialPageActivity);
    }

    @Test
    public void offlineTheSplashOpensTheOfflineScreenWhoseTryAgainRestartsTheSplashOnceOnline() throws Exception {
        TestStore.saveStoreValues(app);
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the launch end at CheckInternetConnectionActivity.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Activity offline = StartApp.launch(StartApp.launcherIntent());
        assertTrue(offline instanceof CheckInternetConnectionActivity);

        // Try again while still offline keeps the offline screen and starts nothing.
        offline.findViewById(R.id.try_again_text).performClick();
        StartApp.idle();
        assertTrue(StartApp.texts(offline).contains("No Internet Connection"));
        assertNull(nextStarted());

        // A connected Wi-Fi network lets try again start the splash, tagged with FromClass
        // "CheckInternetConnection".
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        offline.findViewById(R.id.try_again_text).performClick();
        Intent splash = nextStarted();
        assertEquals(SplashScreenActivity.class.getName(), splash.getComponent().getClassName());
        assertEquals("CheckInternetConnection", splash.getStringExtra("FromClass"));
    }
}
