/*
 * Robolectric tests that start the app through StartApp's helpers and check the home screen: its
 * sections, a drawer tag's list, the image slider, the signed-in header and the toolbar badges.
 * Before each test, TestStore prepares a new process and saves the shop values, so the launcher
 * goes through the splash to MainActivity. Tests read shared static state, namely FetchData's
 * collection lists and the database through ShopifyTableUtility. They pop started intents with
 * StartApp.nextStarted() and follow them with StartApp.launch(). A badge is read by drawing a menu
 * icon onto a shadowed Canvas and taking the first text drawn.
 */
package com.valbetia.shopifyclienttrial.home;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.shopify.buy.dataprovider.BuyClientError;
import com.shopify.buy.dataprovider.Callback;
import com.shopify.buy.model.AccountCredentials;
import com.shopify.buy.model.Customer;
import com.valbetia.shopifyclienttrial.R;
import com.valbetia.shopifyclienttrial.TestStore;
import com.valbetia.shopifyclienttrial.activity.ContactUsActivity;
import com.valbetia.shopifyclienttrial.activity.MainActivity;
import com.valbetia.shopifyclienttrial.activity.ProductListActivity;
import com.valbetia.shopifyclienttrial.application.ShopifyAppApplication;
import com.valbetia.shopifyclienttrial.database.ShopifyTableUtility;
import com.valbetia.shopifyclienttrial.start.StartApp;
import com.valbetia.shopifyclienttrial.utils.FetchData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCanvas;

import static com.valbetia.shopifyclienttrial.start.StartApp.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home screen, reached from the splash behind the gate: the sections and their limits
 * from the stub shop, a drawer tag's list, and the menu badges.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {
    /**
     * Set in setUp and used by the database helpers and for the cast to ShopifyAppApplication.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        // newProcess must come first so each test starts from a fresh process's static state.
        // Saving the store values afterwards puts the launcher behind the gate, so it goes to the
        // splash instead of the trial page.
        TestStore.newProcess();
        app = RuntimeEnvironment.getApplication();
        TestStore.saveStoreValues(app);
    }

    /**
     * Reads the item count of the adapter on the RecyclerView with this id. It throws
     * NullPointerException if the id is absent from the layout or no adapter is set.
     */
    private static int rows(Activity activity, int recyclerId) {
        return ((RecyclerView) activity.findViewById(recyclerId)).getAdapter().getItemCount();
    }

    @Test
    public void sectionsFillFromTheShopEachWithinItsLimit() throws Exception {
        MainActivity home = StartApp.home();
        // The stub shop yields seven collections. The headings show that layout ids do not match
        // the titles they display: hotDealsLayoutHeading shows "Best Selling" and
        // trendingNowProductsLayoutHeading shows "Hot Deals".
        assertEquals(7, FetchData.collections.size());
        assertEquals("New Arrivals", text(home, R.id.newArrivalsLayoutHeading));
        assertEquals(4, rows(home, R.id.newArrivalsLayoutRecyclerView));
        assertEquals("Best Selling", text(home, R.id.hotDealsLayoutHeading));
        assertEquals(2, rows(home, R.id.hotDealsLayoutRecyclerView));
        assertEquals("Hot Deals", text(home, R.id.trendingNowProductsLayoutHeading));
        assertEquals(5, rows(home, R.id.trendingNowProductsLayoutRecyclerView));
        assertEquals(3, rows(home, R.id.bestSellingLayoutRecyclerView));
        assertEquals(4, rows(home, R.id.shopByCategoryLayoutRecyclerView));
        assertEquals(4, rows(home, R.id.categoryWiseOffersLayoutRecyclerView));
        assertEquals(2, rows(home, R.id.categoryWithNoNameLayoutRecyclerView));

        RecyclerView newArrivals = (RecyclerView) home.findViewById(R.id.newArrivalsLayoutRecyclerView);
        // The first laid-out row of New Arrivals must show a non-empty product title.
        assertTrue(((TextView) newArrivals.getChildAt(0).findViewById(R.id.newArrivalsTvProductTitle)).length() > 0);

        // The wish-list button toggles. A first tap on the same row adds one database row and a
        // second tap removes it, taking the count from 1 back to 0.
        newArrivals.getChildAt(0).findViewById(R.id.imgBtnAddToWishList).performClick();
        assertEquals(1, ShopifyTableUtility.getWishData(app).getCount());
        newArrivals.getChildAt(0).findViewById(R.id.imgBtnAddToWishList).performClick();
        assertEquals(0, ShopifyTableUtility.getWishData(app).getCount());

        // View All opens the product list for that section's collection id, with the section
        // heading as the toolbar title.
        home.findViewById(R.id.newArrivalsLayoutViewAll).performClick();
        Intent viewAll = StartApp.nextStarted();
        assertEquals(ProductListActivity.class.getName(), viewAll.getComponent().getClassName());
        assertEquals(333290891L, viewAll.getLongExtra("EXTRA_COLLECTION_ID", -1));
        assertEquals("New Arrivals", viewAll.getStringExtra("EXTRA_TOOLBAR_TITLE"));
    }

    @Test
    public void aDrawerTagOpensTheListOfItsCollectionLimitedToThatTag() throws Exception {
        MainActivity home = StartApp.home();
        ExpandableListView navList = (ExpandableListView) home.findViewById(R.id.navList);
        // Positions are looked up from FetchData rather than hard-coded, so the test follows
        // whatever order the shop returns.
        int men = FetchData.collectionTitles.indexOf("Men");
        int shirts = FetchData.productTagAndList.get("Men").indexOf("Shirts");
        // Only a child of an expanded group has a flat list position to click, so the group is
        // expanded first.
        navList.expandGroup(men);
        // A null view and id 0 are enough to drive the list's child-click handling at the flat
        // position of Men/Shirts.
        navList.performItemClick(null, navList.getFlatListPosition(
                ExpandableListView.getPackedPositionForChild(men, shirts)), 0);
        Intent tagList = StartApp.nextStarted();
        assertEquals("Shirts", tagList.getStringExtra("EXTRA_PRODUCTTAG"));

        Activity list = StartApp.launch(tagList);
        assertTrue(list instanceof ProductListActivity);
        // Men holds five products, two of them tagged Shirts.
        assertEquals(2, rows(list, R.id.productListRecyclerView));
    }

    @Test
    public void theSliderStepsFromTheLastImageStraightBackToTheFirst() throws Exception {
        ViewPager slider = (ViewPager) StartApp.home().findViewById(R.id.pager_introduction);
        // Index of the slider's last page.
        int last = slider.getAdapter().getCount() - 1;
        // Each pass gives the slider 4 s of main-looper time to move one page. The bound of `last`
        // passes ends the loop even if the slider never reaches the last page.
        for (int step = 0; step < last && slider.getCurrentItem() != last; step++) {
            StartApp.idleFor(4000);
        }
        assertEquals(last, slider.getCurrentItem());
        // One more 4 s step wraps the slider to page 0 instead of moving past the end.
        StartApp.idleFor(4000);
        assertEquals(0, slider.getCurrentItem());
    }

    @Test
    public void aCustomerWithAnEmptyFirstNameGetsTheSectionsAndTheSignedInHeader() throws Exception {
        ((ShopifyAppApplication) app).initializeShopify();
        // The customer has an empty first name. On success it becomes the current customer; a
        // failure is ignored, so it shows up only in the asserts below.
        ShopifyAppApplication.getBuyClient().createCustomer(new AccountCredentials("ann@shop.example", "annpass1", "", "Lee"),
                new Callback<Customer>() {
                    @Override
                    public void success(Customer customer) {
                        ShopifyAppApplication.setCustomer(customer);
                    }

                    @Override
                    public void failure(BuyClientError error) {
                    }
                });
        // Runs the callback posted to the main looper so the customer is set before the home
        // screen is built.
        StartApp.idle();
        MainActivity home = StartApp.home();
        assertEquals("LOGGED IN", text(home, R.id.nav_user_name));
        assertEquals(4, rows(home, R.id.newArrivalsLayoutRecyclerView));
    }

    /** The home screen as the system restores it in a new process, before the shop has loaded. */
    private MainActivity homeInANewProcess() throws Exception {
        // Starting MainActivity directly skips the splash, so the screen runs on the new process's
        // FetchData state. Two seconds of looper time let its posted work run.
        MainActivity home = (MainActivity) StartApp.launch(new Intent(app, MainActivity.class));
        StartApp.idleFor(2000);
        return home;
    }

    @Test
    public void aHomeScreenRestoredBeforeTheShopLoadsOpensTheFirstCollectionFromTheSlider() throws Exception {
        ((ViewPager) homeInANewProcess().findViewById(R.id.pager_introduction)).getChildAt(0).performClick();
        // The first slider page opens the first collection in FetchData, matched by both id and
        // title.
        Intent list = StartApp.nextStarted();
        assertEquals(FetchData.collectionIds.get(0).longValue(), list.getLongExtra("EXTRA_COLLECTION_ID", -1));
        assertEquals(FetchData.collectionTitles.get(0), list.getStringExtra("EXTRA_TOOLBAR_TITLE"));
    }

    @Test
    public void aHomeScreenRestoredBeforeTheShopLoadsOpensItsDrawerLinks() throws Exception {
        // open taps the drawer's contact entry and launches whatever the tap starts.
        assertTrue(StartApp.open(homeInANewProcess(), R.id.contact_us) instanceof ContactUsActivity);
    }

    private static String badge(Menu menu, int itemId) {
        // ShadowCanvas records each drawText call. The first recorded text is the badge's number;
        // with nothing drawn the icon has no badge and the helper returns null.
        Canvas canvas = new Canvas();
        menu.findItem(itemId).getIcon().draw(canvas);
        ShadowCanvas shadow = shadowOf(canvas);
        return shadow.getTextHistoryCount() == 0 ? null : shadow.getDrawnTextEvent(0).text;
    }

    @Test
    public void menuBadgesCountTheRowsInTheDatabase() throws Exception {
        // Two cart rows with quantities 1 and 2.
        ShopifyTableUtility.insertToCart(app, 1001, 1);
        ShopifyTableUtility.insertToCart(app, 1002, 2);
        MainActivity home = StartApp.home();
        Toolbar toolbar = (Toolbar) home.findViewById(R.id.toolbar);
        assertEquals("1", badge(toolbar.getMenu(), R.id.firstwire_messages));
        // The cart badge shows 2, the number of rows, not 3, the sum of their quantities.
        assertEquals("2", badge(toolbar.getMenu(), R.id.menu_item_add_to_cart));
        // An empty wish list draws no text.
        assertNull(badge(toolbar.getMenu(), R.id.menu_item_add_to_wishList));

        ShopifyTableUtility.insertToWishList(app, 1003, 3);
        // A row added after the menu was built shows only once the menu is invalidated and an idle
        // runs the rebuild.
        home.invalidateOptionsMenu();
        StartApp.idle();
        assertEquals("1", badge(toolbar.getMenu(), R.id.menu_item_add_to_wishList));
    }
}
