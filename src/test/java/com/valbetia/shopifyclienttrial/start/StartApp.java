package com.valbetia.shopifyclienttrial.start;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.valbetia.shopifyclienttrial.R;
import com.valbetia.shopifyclienttrial.SplashScreenActivity;
import com.valbetia.shopifyclienttrial.TrialPageActivity;
import com.valbetia.shopifyclienttrial.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (see README): under Robolectric, launches the app from its launcher activity
 * SplashScreenActivity as a fresh install starts, and prints the screen it shows: the activity and
 * its visible texts. Given an access code (-DaccessCode=... or the first argument of main), it
 * also types it on the trial page, taps the start button and prints the answer.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    public static void main(String[] args) {
        if (args.length > 0) {
            System.setProperty("accessCode", args[0]);
        }
        Result result = JUnitCore.runClasses(StartApp.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        Activity screen = launch(launcherIntent());
        System.out.println(screen(screen));
        String accessCode = System.getProperty("accessCode");
        if (accessCode != null && screen instanceof TrialPageActivity) {
            enterAccessCode(screen, accessCode);
            System.out.println(screen(screen));
        }
    }

    public static Intent launcherIntent() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), SplashScreenActivity.class);
    }

    /**
     * Starts the intent's activity as the system does (one that finishes in onCreate gets no
     * further), runs the main looper, follows each activity that it starts in turn, and returns the
     * last one that stayed.
     */
    public static Activity launch(Intent intent) throws ClassNotFoundException {
        Activity shown = null;
        while (intent != null) {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).create();
            if (!controller.get().isFinishing()) {
                controller.start().postCreate(null).resume().visible();
                shown = controller.get();
            }
            idle();
            intent = nextStarted();
        }
        return shown;
    }

    /**
     * Launches the app from its launcher (behind the gate: see TestStore) and follows the splash
     * screen, while it loads the shop, to the home screen.
     */
    public static MainActivity home() throws ClassNotFoundException {
        Activity shown = launch(launcherIntent());
        for (int i = 0; i < 10 && !(shown instanceof MainActivity); i++) {
            idleFor(2000);
            Intent next = nextStarted();
            if (next != null) {
                shown = launch(next);
            }
        }
        return (MainActivity) shown;
    }

    /** Taps the view and shows the screen it opens. */
    public static Activity open(Activity from, int id) throws ClassNotFoundException {
        from.findViewById(id).performClick();
        return launch(nextStarted());
    }

    /** Taps a view and runs what the tap posts. */
    public static void tap(View view, int id) {
        view.findViewById(id).performClick();
        idle();
    }

    public static void tap(Activity activity, int id) {
        tap(activity.getWindow().getDecorView(), id);
    }

    public static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    public static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    public static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Types the code on the trial page (the field focused, as a tap on it does; Robolectric's
     * activity keeps its own current focus), taps the start button and waits for the answer.
     */
    public static AlertDialog enterAccessCode(Activity trialPage, String code) throws InterruptedException {
        EditText field = (EditText) trialPage.findViewById(R.id.access_code_input);
        field.requestFocus();
        shadowOf(trialPage).setCurrentFocus(field);
        field.setText(code);
        trialPage.findViewById(R.id.btn_start_trail).performClick();
        return answer();
    }

    /** Runs the main looper until the background request has answered with a dialog. */
    public static AlertDialog answer() throws InterruptedException {
        for (int i = 0; i < 600; i++) {
            idle();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            if (dialog != null && !(dialog instanceof ProgressDialog) && dialog.isShowing()) {
                return dialog;
            }
            Thread.sleep(50);
        }
        return null;
    }

    /** The visible texts of a view tree, a text field's hint where it holds no text. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (!view.isShown()) {
            return texts;
        }
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            if (textView.getText().length() > 0) {
                texts.add(textView.getText().toString());
            } else if (textView.getHint() != null) {
                texts.add(textView.getHint() + " (hint)");
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    public static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /** The activity's class and visible texts, then those of each dialog that shows. */
    public static String screen(Activity activity) {
        StringBuilder out = new StringBuilder("Activity: " + activity.getClass().getName() + "\n");
        for (String text : texts(activity)) {
            out.append("  ").append(text).append('\n');
        }
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                out.append("Dialog:\n");
                for (String text : texts(dialog.getWindow().getDecorView())) {
                    out.append("  ").append(text).append('\n');
                }
            }
        }
        return out.toString();
    }
}
