/*
 * Robolectric tests of push messages. deliver hands a built RemoteMessage to
 * MyFirebaseMessagingService, and the tests check the MESSAGES table through DBUtility, the
 * notification posted under id 111, the notification switches, the message list, the home badge
 * and ClearMessagesService. Tests share state through the database and default SharedPreferences,
 * which TestStore.newProcess resets before each test. A new process already holds one unread
 * message, the welcome text the list shows, so a single delivery takes the unread count to 2.
 */
package com.valbetia.shopifyclienttrial.pushmessages;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Canvas;
import android.preference.PreferenceManager;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;
import com.valbetia.shopifyclienttrial.R;
import com.valbetia.shopifyclienttrial.TestStore;
import com.valbetia.shopifyclienttrial.activity.MainActivity;
import com.valbetia.shopifyclienttrial.activity.ManageNotificationsActivity;
import com.valbetia.shopifyclienttrial.database.DBHelper;
import com.valbetia.shopifyclienttrial.database.DBUtility;
import com.valbetia.shopifyclienttrial.fcm.MyFirebaseMessagingService;
import com.valbetia.shopifyclienttrial.services.ClearMessagesService;
import com.valbetia.shopifyclienttrial.start.StartApp;
import com.valbetia.shopifyclienttrial.utils.Utility;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCanvas;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A push message stored and notified, the settings that silence it, the message
 * list marking messages read, the home badge following them, and the app's start emptying the
 * notification record.
 */
@RunWith(RobolectricTestRunner.class)
public class PushMessagesTest {
    private Context context;
    /**
     * Its shadow holds posted notifications by id; the tests read id 111.
     */
    private NotificationManager notificationManager;

    @Before
    public void setUp() throws Exception {
        TestStore.newProcess();
        context = RuntimeEnvironment.getApplication();
        TestStore.saveStoreValues(context);
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Builds a category-1 data message and calls onMessageReceived directly on a freshly created
     * service. idle then runs what the service posted to the main looper.
     */
    private void deliver(int msgSystemId, String text) {
        RemoteMessage message = new RemoteMessage.Builder("/topics/global")
                .addData("systemcategory_id", "1")
                .addData("message", text)
                .addData("datetime_sent", "2024/05/01 10:00:" + (10 + msgSystemId % 50))
                .addData("msg_system_id", String.valueOf(msgSystemId))
                .build();
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(message);
        StartApp.idle();
    }

    private String notifiedText() {
        // Throws NullPointerException if nothing was posted under id 111.
        Notification notification = shadowOf(notificationManager).getNotification(111);
        return notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    /**
     * Draws the message item's icon and returns its first drawn text, or null when no badge is
     * drawn.
     */
    private static String badge(Menu menu) {
        Canvas canvas = new Canvas();
        menu.findItem(R.id.firstwire_messages).getIcon().draw(canvas);
        ShadowCanvas shadow = shadowOf(canvas);
        return shadow.getTextHistoryCount() == 0 ? null : shadow.getDrawnTextEvent(0).text;
    }

    private static List<String> texts(ListView list) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Asks the adapter for each row with no recycled view, so every row is read, not only
            // those on screen.
            View row = list.getAdapter().getView(i, null, list);
            texts.add(((TextView) row.findViewById(android.R.id.text1)).getText().toString());
        }
        return texts;
    }

    @Test
    public void aMessageIsStoredAndNotifiedThenJoinsTheInbox() {
        deliver(41, "Sale starts <b>today</b>");
        // The welcome message plus this one makes 2 unread.
        assertEquals(2, DBUtility.QueryDBGetNoOfUnreadMsg(context));
        // The HTML tags are stripped in the notification text.
        assertEquals("Sale starts today", notifiedText());

        deliver(42, "Last day of the sale");
        assertEquals(3, DBUtility.QueryDBGetNoOfUnreadMsg(context));
        // The unread count is 3, but the notification shows "2 new messages", counting the
        // messages notified since the notification record was last emptied.
        assertEquals("2 new messages", notifiedText());
    }

    @Test
    public void aNotificationOfASingleOtherCategoryOpensTheHomeScreen() {
        // Category 5 and system id 77 are used here instead of the message category delivered
        // above.
        Utility.sendNotification("Your order has shipped", "Shop", context, 5, 77);
        // The shadow PendingIntent gives back the intent the notification will start.
        Intent open = shadowOf(shadowOf(notificationManager).getNotification(111).contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
    }

    @Test
    public void openingTheAppEmptiesTheNotificationRecord() throws Exception {
        deliver(41, "First");
        deliver(42, "Second");

        StartApp.home();
        Intent started;
        // Opening home starts several services. The loop pops them until ClearMessagesService and
        // throws NullPointerException if it was never started.
        do {
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (!ClearMessagesService.class.getName().equals(started.getComponent().getClassName()));
        ClearMessagesService service = Robolectric.buildService(ClearMessagesService.class, started).create().get();
        // The protected onHandleIntent is called by reflection, so the service's work runs at once
        // on the test thread instead of IntentService's worker thread.
        Method handle = IntentService.class.getDeclaredMethod("onHandleIntent", Intent.class);
        handle.setAccessible(true);
        handle.invoke(service, started);

        // Once the record for message 41 is emptied, the next delivery shows its own text instead
        // of a count.
        assertEquals(0, DBUtility.getNotificationCount(41, context));
        deliver(43, "Third");
        assertEquals("Third", notifiedText());
    }

    @Test
    public void theSwitchesSaveTheirSettingsAndTheMessagesSettingSilencesNotifications() {
        ManageNotificationsActivity settings = Robolectric.buildActivity(ManageNotificationsActivity.class).setup().get();
        SwitchCompat messages = (SwitchCompat) settings.findViewById(R.id.messageNotifSwitch);
        SwitchCompat sound = (SwitchCompat) settings.findViewById(R.id.messageNotifSwitchSound);
        // Defaults: message notifications on, sound off.
        assertTrue(messages.isChecked());
        assertFalse(sound.isChecked());
        messages.performClick();
        sound.performClick();
        // Each tap flips a switch and saves it in the default SharedPreferences under
        // msgNotification or msgNotificationSound.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(context).getBoolean("msgNotification", true));
        assertTrue(PreferenceManager.getDefaultSharedPreferences(context).getBoolean("msgNotificationSound", false));

        // A second build of the screen reads the saved values back.
        settings = Robolectric.buildActivity(ManageNotificationsActivity.class).setup().get();
        assertFalse(((SwitchCompat) settings.findViewById(R.id.messageNotifSwitch)).isChecked());
        assertTrue(((SwitchCompat) settings.findViewById(R.id.messageNotifSwitchSound)).isChecked());

        deliver(41, "Quiet message");
        // With messages switched off, delivery still stores the message but posts no notification
        // at all.
        assertEquals(2, DBUtility.QueryDBGetNoOfUnreadMsg(context));
        assertTrue(shadowOf(notificationManager).getAllNotifications().isEmpty());
    }

    @Test
    public void theHomeBadgeFollowsANewMessageAndFallsOnceTheListIsShown() throws Exception {
        MainActivity home = StartApp.home();
        Menu menu = ((Toolbar) home.findViewById(R.id.toolbar)).getMenu();
        // The badge starts at 1 for the welcome message.
        assertEquals("1", badge(menu));
        deliver(41, "Sale starts today");
        menu = ((Toolbar) home.findViewById(R.id.toolbar)).getMenu();
        // After a delivery, the fetched menu already shows 2 without an explicit invalidate.
        assertEquals("2", badge(menu));

        home.onOptionsItemSelected(menu.findItem(R.id.firstwire_messages));
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(MessageList.class.getName(), open.getComponent().getClassName());
        // Taking MessageList through its whole lifecycle marks every message read. The badge then
        // vanishes once the menu is rebuilt.
        Robolectric.buildActivity(MessageList.class, open).setup().pause().stop().destroy();
        assertEquals(0, DBUtility.QueryDBGetNoOfUnreadMsg(context));
        home.invalidateOptionsMenu();
        StartApp.idle();
        assertNull(badge(((Toolbar) home.findViewById(R.id.toolbar)).getMenu()));
    }

    @Test
    public void theMessageListShowsTheMessagesMarksThemReadAndAddsOneThatArrives() {
        deliver(41, "Sale starts today");
        // The FromClass extra "Notification" makes the list behave as if opened from a
        // notification. Opening it marks both messages read.
        Intent fromNotification = new Intent(context, MessageList.class).putExtra("FromClass", "Notification");
        ActivityController<MessageList> messageList = Robolectric.buildActivity(MessageList.class, fromNotification).setup();
        ListView list = (ListView) messageList.get().findViewById(R.id.messageList);
        assertEquals(2, list.getAdapter().getCount());
        assertTrue(texts(list).contains("Welcome to Shopify Client app."));
        assertEquals(0, DBUtility.QueryDBGetNoOfUnreadMsg(context));

        // A message that arrives while the list is open joins the shown rows and is marked read at
        // once.
        deliver(42, "Last day of the sale");
        assertTrue(texts(list).contains("Last day of the sale"));
        assertEquals(0, DBUtility.QueryDBGetNoOfUnreadMsg(context));

        // Back from a list opened from a notification starts MainActivity.
        messageList.get().onBackPressed();
        assertEquals(MainActivity.class.getName(),
                shadowOf(messageList.get()).getNextStartedActivity().getComponent().getClassName());
        messageList.pause().stop().destroy();
    }

    @Test
    public void scrollingToTheTopOfAFullListBringsInOlderMessages() {
        SQLiteDatabase db = DBHelper.getInstance(context).getWritableDatabase();
        // Inserts 30 unread messages directly. With the welcome message the table holds 31.
        for (int i = 0; i < 30; i++) {
            db.execSQL("INSERT INTO MESSAGES(MSG_SYSTEM_ID, DESCRIPTION, DATETIME_SENT) VALUES(?, ?, ?)",
                    new Object[]{100 + i, "old " + i, String.format("2020/01/01 00:00:%02d", i)});
        }
        ActivityController<MessageList> messageList = Robolectric.buildActivity(MessageList.class).setup();
        ListView list = (ListView) messageList.get().findViewById(R.id.messageList);
        // The list loads 25 rows first and marks only those read: 31 - 25 leaves 6 unread.
        assertEquals(25, list.getAdapter().getCount());
        assertEquals(6, DBUtility.QueryDBGetNoOfUnreadMsg(context));

        // Reaching the top loads the remaining 6, giving 31 rows and 0 unread.
        list.setSelection(0);
        StartApp.idle();
        assertEquals(31, list.getAdapter().getCount());
        assertEquals(0, DBUtility.QueryDBGetNoOfUnreadMsg(context));
        messageList.pause().stop().destroy();
    }
}
