package com.valbetia.shopifyclienttrial.cartwish;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.valbetia.shopifyclienttrial.QuickstartSharedPreferences;
import com.valbetia.shopifyclienttrial.TestStore;
import com.valbetia.shopifyclienttrial.activity.MainActivity;
import com.valbetia.shopifyclienttrial.application.ShopifyAppApplication;
import com.valbetia.shopifyclienttrial.start.StartApp;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper for the cart and checkout tests: the app started from its launcher behind the gate,
 * signed out, and the screens it opens from there.
 */
public final class ShopFlow {

    private ShopFlow() {
    }

    /**
     * A fresh install behind the gate. Robolectric keeps static fields between tests, so the
     * application's flags and customer start as in a new process.
     */
    public static Application behindTheGate() throws Exception {
        TestStore.newProcess();
        Application app = RuntimeEnvironment.getApplication();
        TestStore.saveStoreValues(app);
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean(QuickstartSharedPreferences.SHOP_VALUES_SAVED, true).commit();
        return app;
    }

    /**
     * Launches the app and follows the splash screen to the home screen, then taps a toolbar menu
     * item there and returns the screen it opens.
     */
    public static <T extends Activity> ActivityController<T> openFromHome(int menuItem, Class<T> type) throws Exception {
        Activity shown = StartApp.launch(StartApp.launcherIntent());
        for (int i = 0; i < 10 && !(shown instanceof MainActivity); i++) {
            idleFor(2000);
            Intent next = startedActivity();
            if (next != null) {
                shown = StartApp.launch(next);
            }
        }
        shadowOf(shown).clickMenuItem(menuItem);
        return open(startedActivity(), type);
    }

    public static <T extends Activity> ActivityController<T> open(Intent intent, Class<T> type) {
        if (!type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("started " + intent.getComponent().getClassName());
        }
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        idle();
        return controller;
    }

    public static Intent startedActivity() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Runs what is due on the main looper, twice so that a layout and the requests it makes are done. */
    public static void idle() {
        StartApp.idle();
        StartApp.idle();
    }

    public static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    public static View row(Activity activity, int recyclerId, int position) {
        return ((RecyclerView) activity.findViewById(recyclerId)).getLayoutManager().findViewByPosition(position);
    }

    public static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Taps a view and runs what the tap posts. */
    public static void tap(View view, int id) {
        view.findViewById(id).performClick();
        idle();
    }

    /** True when a snackbar shows the text. */
    public static boolean shows(Activity activity, String text) {
        idleFor(500);
        return StartApp.texts(activity).contains(text);
    }
}
