/*
 * Tests push registration: opening the app and a token refresh both start
 * RegistrationIntentService, which the test runs by hand before checking the sentTokenToServer
 * flag and the "global" topic. ServerUtilities' register and unregister are checked against a JDK
 * HttpServer on loopback port 80, either recording the posted form or answering nothing but
 * errors.
 */
package com.valbetia.shopifyclienttrial.fcm;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.google.firebase.messaging.FirebaseMessaging;
import com.sun.net.httpserver.HttpServer;
import com.valbetia.shopifyclienttrial.R;
import com.valbetia.shopifyclienttrial.TestStore;
import com.valbetia.shopifyclienttrial.utils.ServerUtilities;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Push registration at app open, and on a token refresh; and the push hub's
 * registration form, posted to a listener on this machine (surefire maps the hub's host name to
 * 127.0.0.1).
 */
@RunWith(RobolectricTestRunner.class)
public class PushRegistrationTest {
    private Application app;

    /**
     * Read by reflection from the FirebaseMessaging instance and cleared in setUp, so a topic left
     * from another test cannot satisfy assertRegistered.
     */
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
        // Takes the next started service and checks it is the registration service before running
        // it.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(RegistrationIntentService.class.getName(), started.getComponent().getClassName());
        // onHandleIntent is called directly with the same intent, so the registration finishes
        // before the assertions run.
        Robolectric.buildService(RegistrationIntentService.class, started).create().get().onHandleIntent(started);
    }

    private void assertRegistered() {
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("sentTokenToServer", false));
        assertTrue(topics.contains("global"));
    }

    @Test
    public void appOpenRegistersTheTokenAndSubscribesToGlobal() {
        // This only starts the service; the registration itself happens in runStartedRegistration.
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

    @Test
    public void registerPostsItsValuesFormEncodedToTheHub() throws Exception {
        final List<String> bodies = new ArrayList<>();
        // Backlog 0 leaves the queue length to the system default; the handler keeps each body and
        // answers 200 with no body.
        HttpServer hub = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 80), 0);
        hub.createContext("/gcm/register", exchange -> {
            bodies.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        hub.start();
        try {
            // The ampersand, plus sign, spaces and equals sign must come back intact after
            // decoding, proving the form is encoded; the padded " secret " arrives trimmed as
            // "secret".
            assertTrue(ServerUtilities.register(app, "Ann & Bob Ltd", "+44 20 7946 0958", "United Kingdom",
                    "token=1", "mac", " secret "));
        } finally {
            // Stopped in finally so the port is freed even if register throws.
            hub.stop(0);
        }
        Map<String, String> form = new HashMap<>();
        for (String pair : bodies.get(0).split("&")) {
            // The limit of 2 splits on the first equals sign only.
            String[] keyAndValue = pair.split("=", 2);
            form.put(URLDecoder.decode(keyAndValue[0], "UTF-8"), URLDecoder.decode(keyAndValue[1], "UTF-8"));
        }
        // Six string arguments give six form fields.
        assertEquals(6, form.size());
        assertEquals("Ann & Bob Ltd", form.get("name"));
        assertEquals("+44 20 7946 0958", form.get("phone"));
        assertEquals("token=1", form.get("token"));
        assertEquals("secret", form.get("secrettext"));
    }

    @Test
    public void unregisterShowsAFailureWhenTheHubRefuses() throws Exception {
        // A hub with no handlers answers every request with 404.
        HttpServer hub = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 80), 0);
        hub.start();
        try {
            // unregister is private, so it is reached by reflection and invoked with a null
            // receiver as a static method.
            Method unregister = ServerUtilities.class.getDeclaredMethod("unregister", Context.class, String.class);
            unregister.setAccessible(true);
            unregister.invoke(null, app, "token1");
        } finally {
            hub.stop(0);
        }
        // The failure is reported as a broadcast whose message starts with the
        // server_unregister_error text.
        List<Intent> shown = shadowOf(app).getBroadcastIntents();
        assertTrue(shown.get(shown.size() - 1).getStringExtra("message").startsWith(app.getString(R.string.server_unregister_error)));
    }
}
