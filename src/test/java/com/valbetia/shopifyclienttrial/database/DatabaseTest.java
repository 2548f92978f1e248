/*
 * Checks the app's SQLite layer, reached through DBHelper, DBUtility and ShopifyTableUtility, on a
 * database that each test's new process starts without. It covers table creation with a seeded
 * welcome message, cart and wish-list rows keyed by a pair of ids, the registration lookups behind
 * Utility.getMacId, and message ordering and unread counts. Cursors are closed once read, either
 * by count or by the test itself.
 */
package com.valbetia.shopifyclienttrial.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.wifi.WifiManager;
import android.preference.PreferenceManager;

import org.robolectric.RuntimeEnvironment;

import com.valbetia.shopifyclienttrial.TestStore;
import com.valbetia.shopifyclienttrial.utils.Utility;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {
    private Context context;

    @Before
    public void setUp() throws Exception {
        TestStore.newProcess();
        context = RuntimeEnvironment.getApplication();
    }

    /**
     * Reads the row count and closes the cursor, so a fresh query can be passed inline.
     */
    private int count(Cursor cursor) {
        int n = cursor.getCount();
        cursor.close();
        return n;
    }

    @Test
    public void firstOpenCreatesTheFourTablesAndTheWelcomeMessage() {
        // The first getWritableDatabase opens the database and creates the tables, the seed
        // message and the databaseCreated flag.
        SQLiteDatabase db = DBHelper.getInstance(context).getWritableDatabase();
        Cursor tables = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name IN "
                + "('MESSAGES','NOTIFICATION_STATUS','WISH_LIST_TABLE','CART_LIST_TABLE')", null);
        assertEquals(4, count(tables));
        // With a limit of 25, only the seeded message comes back, id 11.
        Cursor messages = DBUtility.QueryDBMessage(context, 25);
        assertTrue(messages.moveToFirst());
        assertEquals(11, messages.getInt(messages.getColumnIndex("MSG_SYSTEM_ID")));
        assertTrue(messages.getString(messages.getColumnIndex("DESCRIPTION")).startsWith("Welcome to "));
        assertEquals(1, count(messages));
        assertTrue(PreferenceManager.getDefaultSharedPreferences(context).getBoolean("databaseCreated", false));
    }

    @Test
    public void cartAndWishListKeepEachPairOnceAndMoveBetweenThem() {
        // Repeated inserts of the same pair leave one row, so the cart ends with two rows and the
        // wish list with one.
        ShopifyTableUtility.insertToCart(context, 1, 10);
        ShopifyTableUtility.insertToCart(context, 1, 10);
        ShopifyTableUtility.insertToCart(context, 2, 20);
        ShopifyTableUtility.insertToWishList(context, 3, 30);
        ShopifyTableUtility.insertToWishList(context, 3, 30);
        assertEquals(2, count(ShopifyTableUtility.getCartData(context)));
        assertEquals(1, count(ShopifyTableUtility.getWishData(context)));

        // A move removes the pair from one table and adds it to the other.
        ShopifyTableUtility.moveToWishList(context, 1, 10);
        assertFalse(ShopifyTableUtility.isAddedToCart(context, 1, 10));
        assertTrue(ShopifyTableUtility.isAddedToWishList(context, 1, 10));
        ShopifyTableUtility.moveToCart(context, 3, 30);
        assertTrue(ShopifyTableUtility.isAddedToCart(context, 3, 30));
        assertFalse(ShopifyTableUtility.isAddedToWishList(context, 3, 30));

        Cursor wish = ShopifyTableUtility.getWishData(context);
        // Returns the first id of each row; after the moves only the pair (1, 10) is on the wish
        // list, giving [1].
        List<Long> ids = ShopifyTableUtility.getWishListProductIds(context, wish);
        wish.close();
        assertEquals(1, ids.size());
        assertEquals(Long.valueOf(1), ids.get(0));
    }

    @Test
    public void quantityChangesOnlyItsPairAndRemovalAndEmptyingClearRows() {
        ShopifyTableUtility.insertToCart(context, 1, 10);
        ShopifyTableUtility.insertToCart(context, 2, 20);
        // Sets the quantity of (1, 10) to 4, while (2, 20) keeps the 1 it got when inserted.
        ShopifyTableUtility.updateQuantity(context, 1, 10, 4);
        Cursor first = ShopifyTableUtility.getSpecificCartData(context, 1, 10);
        assertEquals(4, first.getInt(first.getColumnIndex("QUANTITY")));
        first.close();
        Cursor second = ShopifyTableUtility.getSpecificCartData(context, 2, 20);
        assertEquals(1, second.getInt(second.getColumnIndex("QUANTITY")));
        second.close();

        ShopifyTableUtility.removeFromCart(context, 1, 10);
        assertFalse(ShopifyTableUtility.isAddedToCart(context, 1, 10));
        assertTrue(ShopifyTableUtility.isAddedToCart(context, 2, 20));
        ShopifyTableUtility.emptyCart(context);
        assertEquals(0, count(ShopifyTableUtility.getCartData(context)));

        ShopifyTableUtility.insertToWishList(context, 5, 50);
        ShopifyTableUtility.insertToWishList(context, 6, 60);
        ShopifyTableUtility.removeFromWishList(context, 5, 50);
        assertEquals(1, count(ShopifyTableUtility.getWishData(context)));
        ShopifyTableUtility.emptyWishList(context);
        assertEquals(0, count(ShopifyTableUtility.getWishData(context)));
    }

    @Test
    public void registrationQueriesAnswerNoRowOnANewDatabaseAndAHiddenMacGivesAnIdThenTheRegistrations() {
        // A new database has no token and no registration rows.
        assertNull(DBUtility.QueryDBGetTokenValue(context));
        assertEquals(0, count(DBUtility.QueryDBGetRegistrationValues(context)));
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifi.getConnectionInfo()).setMacAddress("02:00:00:00:00:00");
        assertEquals("02:00:00:00:00:00", Utility.getMacId(context));
        DBHelper.getInstance(context).getWritableDatabase().execSQL("INSERT INTO REGISTERED_USER_INFORMATION"
                + "(FULL_NAME, PHONE_NUMBER, TOKEN) VALUES('ann@shop.example', '0123', 'token1')");
        assertEquals("ann@shop.exampletoken1", Utility.getMacId(context));
    }

    @Test
    public void messageQueriesGiveTheNewestOldestFirstAndCountTheUnread() {
        SQLiteDatabase db = DBHelper.getInstance(context).getWritableDatabase();
        // Adds ids 101 to 104 dated day 1 to day 4, so with the seed there are five rows.
        for (int i = 1; i <= 4; i++) {
            db.execSQL("INSERT INTO MESSAGES(MSG_SYSTEM_ID, DESCRIPTION, DATETIME_SENT) VALUES(?, ?, ?)",
                    new Object[]{100 + i, "message " + i, "2030/01/0" + i + " 10:00:00"});
        }
        // READ_FLAG 0 counts as read: of five rows, 11 and 101 are read, leaving 3 unread.
        db.execSQL("UPDATE MESSAGES SET READ_FLAG = 0 WHERE MSG_SYSTEM_ID IN (11, 101)");

        // A limit of 3 returns the three newest by date, 102 to 104, oldest first.
        Cursor newest = DBUtility.QueryDBMessage(context, 3);
        List<Integer> order = new ArrayList<>();
        while (newest.moveToNext()) {
            order.add(newest.getInt(newest.getColumnIndex("MSG_SYSTEM_ID")));
        }
        newest.close();
        assertEquals(java.util.Arrays.asList(102, 103, 104), order);
        assertEquals(5, DBUtility.CountnoOfRecordsinMsg(context));
        assertEquals(3, DBUtility.QueryDBGetNoOfUnreadMsg(context));
    }
}
