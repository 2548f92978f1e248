package com.valbetia.shopifyclienttrial.cartwish;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.valbetia.shopifyclienttrial.start.StartApp;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper for the cart and checkout tests: the screens that the app, started from its
 * launcher behind the gate, opens from the home screen.
 */
public final class ShopFlow {

    private ShopFlow() {
    }

    /** Starts the app up to the home screen, taps a toolbar menu item there and returns the screen it opens. */
    public static <T extends Activity> ActivityController<T> openFromHome(int menuItem, Class<T> type) throws Exception {
        shadowOf(StartApp.home()).clickMenuItem(menuItem);
        return open(StartApp.nextStarted(), type);
    }

    public static <T extends Activity> ActivityController<T> open(Intent intent, Class<T> type) {
        if (!type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("started " + intent.getComponent().getClassName());
        }
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        StartApp.idle();
        return controller;
    }

    public static View row(Activity activity, int recyclerId, int position) {
        return ((RecyclerView) activity.findViewById(recyclerId)).getLayoutManager().findViewByPosition(position);
    }

    /** True when a snackbar shows the text. */
    public static boolean shows(Activity activity, String text) {
        StartApp.idleFor(500);
        return StartApp.texts(activity).contains(text);
    }
}
