package com.valbetia.shopifyclienttrial.fcm;

import android.app.Application;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.google.firebase.messaging.FirebaseMessaging;
import com.valbetia.shopifyclienttrial.TestStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Issue 3's job: push registration at app open, and on a token refresh.
 */
@RunWith(RobolectricTestRunner.class)
public class PushRegistrationTest {
    private Application app;

    private Set<String> topics;

    @Before
    public void setUp() throws Exception {
        TestStore.newProcess();
        app = RuntimeEnvironment.getApplication();
        TestStore.saveStoreValues(app);
        // The stand-in keeps the subscribed topics in memory, where the app never reads them.
        Field field = FirebaseMessaging.class.getDeclaredField("topics");
        field.setAccessible(true);
        topics = (Set<String>) field.get(FirebaseMessaging.getInstance());
        topics.clear();
    }

    /** Runs the registration service that was just started, as the system would. */
    private void runStartedRegistration() {
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(RegistrationIntentService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(RegistrationIntentService.class, started).create().get().onHandleIntent(started);
    }

    private void assertRegistered() {
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("sentTokenToServer", false));
        assertTrue(topics.contains("global"));
    }

    @Test
    public void appOpenRegistersTheTokenAndSubscribesToGlobal() {
        SendTokenOnAppOpen.sendTokenOnAppOpen(app);
        runStartedRegistration();
        assertRegistered();
    }

    @Test
    public void aTokenRefreshTakesTheSamePath() {
        Robolectric.buildService(MyFirebaseInstanceIDService.class).create().get().onTokenRefresh();
        runStartedRegistration();
        assertRegistered();
    }
}
