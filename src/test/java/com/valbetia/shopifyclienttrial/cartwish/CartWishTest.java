/*
 * Drives the cart and wish list screens against the stub shop, starting from rows written straight
 * into the local tables. The tests cover quantity changes and their limits, the totals, moving
 * rows between the two lists, and the empty states. They also cover checkout, both signed out and
 * signed in, and stock errors. A group of tests checks that rows bound into recycled list views
 * show only their own data. Each screen is reached the way a user gets there, through the home
 * screen's toolbar menu.
 */
package com.valbetia.shopifyclienttrial.cartwish;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.shopify.buy.dataprovider.BuyClientError;
import com.shopify.buy.dataprovider.Callback;
import com.shopify.buy.model.AccountCredentials;
import com.shopify.buy.model.Customer;
import com.valbetia.shopifyclienttrial.R;
import com.valbetia.shopifyclienttrial.TestStore;
import com.valbetia.shopifyclienttrial.application.ShopifyAppApplication;
import com.valbetia.shopifyclienttrial.customer.CustomerCheckoutAddressActivity;
import com.valbetia.shopifyclienttrial.customer.CustomerLoginActivity;
import com.valbetia.shopifyclienttrial.database.ShopifyTableUtility;
import com.valbetia.shopifyclienttrial.start.StartApp;
import com.valbetia.shopifyclienttrial.utils.Utility;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.valbetia.shopifyclienttrial.cartwish.ShopFlow.row;
import static com.valbetia.shopifyclienttrial.start.StartApp.idle;
import static com.valbetia.shopifyclienttrial.start.StartApp.nextStarted;
import static com.valbetia.shopifyclienttrial.start.StartApp.tap;
import static com.valbetia.shopifyclienttrial.start.StartApp.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The cart and the wish list, opened from the home screen's menu with rows that the
 * product screens wrote, filled from the stub shop.
 */
@RunWith(RobolectricTestRunner.class)
public class CartWishTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        TestStore.newProcess();
        app = RuntimeEnvironment.getApplication();
        TestStore.saveStoreValues(app);
    }

    /**
     * Opens the cart by starting the app up to the home screen and tapping the cart menu item;
     * get() returns the live activity.
     */
    private CartActivity openCart() throws Exception {
        return ShopFlow.openFromHome(R.id.menu_item_add_to_cart, CartActivity.class).get();
    }

    /**
     * Reads the quantity that the cart screen has written back to the table for this product and
     * variant pair. This shows that a tap changed the stored row and not only the view.
     */
    private int storedQuantity(long productId, long variantId) {
        Cursor cursor = ShopifyTableUtility.getSpecificCartData(app, productId, variantId);
        return cursor.getInt(cursor.getColumnIndex("QUANTITY"));
    }

    /**
     * The item count and the amount payable are checked in both of the views that show them,
     * because the totals have to agree everywhere.
     */
    private static void assertTotals(CartActivity cart, String items, double amount) {
        assertEquals(items, text(cart, R.id.tvTotalItemsValue));
        assertEquals(Utility.moneyFormatter(amount), text(cart, R.id.tvAmountPayableValue));
        assertEquals(Utility.moneyFormatter(amount), text(cart, R.id.tvCartTotalPrice));
    }

    @Test
    public void plusAndMinusChangeTheQuantityNeverBelowOneAndTheTotalsFollow() throws Exception {
        ShopifyTableUtility.insertToCart(app, 1001, 2001);
        CartActivity cart = openCart();
        View row = row(cart, R.id.cartRecyclerView, 0);
        assertEquals("Classic Oxford Shirt", text(row, R.id.tvItemName));
        assertEquals("S / White", text(row, R.id.tvItemVariantName));
        // Product 1001 with variant 2001 is priced 1299 with a compare-at price of 1599 in the
        // stub shop; each value is formatted with the shop's currency format.
        assertEquals(Utility.moneyFormatter(1299), text(row, R.id.tvItemProductPrice));
        assertEquals(Utility.moneyFormatter(1599), text(row, R.id.tvItemCompareAtPrice));
        assertEquals("1", text(row, R.id.qty));
        assertTotals(cart, "1", 1299);

        // The row is looked up again before each tap, because a tap can rebind the list and leave
        // an older view reference detached.
        tap(row(cart, R.id.cartRecyclerView, 0), R.id.incQty);
        tap(row(cart, R.id.cartRecyclerView, 0), R.id.incQty);
        row = row(cart, R.id.cartRecyclerView, 0);
        assertEquals("3", text(row, R.id.qty));
        // The row total is the quantity times the unit price: 3 × 1299 = 3897.
        assertEquals(Utility.moneyFormatter(3 * 1299), text(row, R.id.tvItemTotalPrice));
        assertEquals(3, storedQuantity(1001, 2001));
        assertTotals(cart, "3", 3 * 1299);

        tap(row, R.id.decQty);
        tap(row(cart, R.id.cartRecyclerView, 0), R.id.decQty);
        assertEquals(1, storedQuantity(1001, 2001));
        assertTotals(cart, "1", 1299);
        // At quantity 1, a further minus must be refused with a toast. The quantity stays 1 both
        // on screen and in the table, and any loading dialog that was opened is closed again.
        tap(row(cart, R.id.cartRecyclerView, 0), R.id.decQty);
        assertEquals("Quantity can't be zero", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("1", text(row(cart, R.id.cartRecyclerView, 0), R.id.qty));
        assertEquals(1, storedQuantity(1001, 2001));
        assertTotals(cart, "1", 1299);
    }

    @Test
    public void theTotalsAndTheCheckoutHoldRowsNotYetScrolledTo() throws Exception {
        ShopifyTableUtility.insertToCart(app, 1001, 2001);
        ShopifyTableUtility.insertToCart(app, 1002, 2007);
        ShopifyTableUtility.insertToCart(app, 1003, 2013);
        ShopifyTableUtility.insertToCart(app, 1005, 2021);
        CartActivity cart = openCart();
        // The expected total is 1299 + 1999 + 499 + 1599 = 5396, and the item count is 4.
        assertTotals(cart, "4", 1299 + 1999 + 499 + 1599);
        tap(cart, R.id.btnCheckout);
        assertEquals(4, ((ShopifyAppApplication) app).getCheckout().getTotalQuantity());
    }

    @Test
    public void tapsBeforeTheRowRefillsEachCount() throws Exception {
        ShopifyTableUtility.insertToCart(app, 1001, 2001);
        CartActivity cart = openCart();
        View row = row(cart, R.id.cartRecyclerView, 0);
        row.findViewById(R.id.incQty).performClick();
        tap(row, R.id.incQty);
        // From 1, two plus clicks give 3, stored and totalled as 3 × 1299; the two minus clicks
        // below bring it back to 1.
        assertEquals(3, storedQuantity(1001, 2001));
        assertTotals(cart, "3", 3 * 1299);
        row = row(cart, R.id.cartRecyclerView, 0);
        row.findViewById(R.id.decQty).performClick();
        tap(row, R.id.decQty);
        assertEquals(1, storedQuantity(1001, 2001));
        assertTotals(cart, "1", 1299);
    }

    @Test
    public void rowsScrolledIntoReusedViewsShowOnlyTheirOwnPricesAndButtons() throws Exception {
        long[][] discounted = {{1001, 2001}, {1002, 2007}, {1004, 2017}, {1007, 2031}, {1008, 2035}};
        long[][] plain = {{1003, 2013}, {1005, 2021}, {1009, 2039}, {1012, 2051}, {1015, 2063}};
        for (long[] item : discounted) {
            ShopifyTableUtility.insertToCart(app, item[0], item[1]);
            ShopifyTableUtility.insertToWishList(app, item[0], item[1]);
        }
        ShopifyTableUtility.insertToWishList(app, 1006, 2026);
        for (long[] item : plain) {
            ShopifyTableUtility.insertToCart(app, item[0], item[1]);
            ShopifyTableUtility.insertToWishList(app, item[0], item[1]);
        }
        ShopifyTableUtility.insertToCart(app, 1006, 2026);
        CartActivity cart = openCart();
        scrollToEnd(cart, R.id.cartRecyclerView);
        assertEquals(View.GONE, row(cart, R.id.cartRecyclerView, 10).findViewById(R.id.tvItemVariantName).getVisibility());
        assertEquals(View.GONE, row(cart, R.id.cartRecyclerView, 9).findViewById(R.id.tvItemCompareAtPrice).getVisibility());

        WishActivity wish = ShopFlow.openFromHome(R.id.menu_item_add_to_wishList, WishActivity.class).get();
        tap(wish, R.id.listView);
        scrollToEnd(wish, R.id.wishRecyclerView);
        // Positions 9 and 10 of the wish list hold the plain products 1012 and 1015; both must
        // show their own add-to-cart button and no original price.
        for (int position = 9; position < 11; position++) {
            View row = row(wish, R.id.wishRecyclerView, position);
            assertEquals(View.VISIBLE, row.findViewById(R.id.btAddToCart).getVisibility());
            assertEquals(View.GONE, row.findViewById(R.id.tvOriginalPrice).getVisibility());
        }
    }

    /**
     * Forty steps of 100 pixels, with the queue run after each one, move the list 4000 pixels in
     * small steps. Views are therefore recycled one by one, which a single long jump would not
     * guarantee.
     */
    private static void scrollToEnd(Activity activity, int recyclerId) {
        for (int i = 0; i < 40; i++) {
            ((RecyclerView) activity.findViewById(recyclerId)).scrollBy(0, 100);
            idle();
        }
    }

    @Test
    public void aRowWhoseProductTheShopNoLongerHasEndsTheLoadingAndCheckoutStartsNothing() throws Exception {
        ShopifyTableUtility.insertToCart(app, 1099, 2999);
        CartActivity cart = openCart();
        assertFalse(StartApp.screen(cart).contains("Dialog:"));
        tap(cart, R.id.btnCheckout);
        assertNull(nextStarted());
    }

    @Test
    public void moveToWishListAndRemoveEmptyTheCartWhoseShopNowGoesBack() throws Exception {
        ShopifyTableUtility.insertToCart(app, 1001, 2001);
        ShopifyTableUtility.insertToCart(app, 1003, 2013);
        CartActivity cart = openCart();
        // 1299 + 499 = 1798 for the shirt and the T-shirt together.
        assertTotals(cart, "2", 1299 + 499);

        // Moving the first row removes it from the cart and adds it to the wish list. That leaves
        // the T-shirt as the only row, with totals of 1 and 499.
        tap(row(cart, R.id.cartRecyclerView, 0), R.id.moveToWishList);
        assertTrue(ShopifyTableUtility.isAddedToWishList(app, 1001, 2001));
        assertEquals(1, ShopifyTableUtility.getCartData(app).getCount());
        assertEquals("Crew Neck T-Shirt", text(row(cart, R.id.cartRecyclerView, 0), R.id.tvItemName));
        assertTotals(cart, "1", 499);

        tap(row(cart, R.id.cartRecyclerView, 0), R.id.removeFromCart);
        assertEquals(0, ShopifyTableUtility.getCartData(app).getCount());
        assertEquals(View.VISIBLE, cart.findViewById(R.id.no_cart_layout).getVisibility());
        assertEquals(View.GONE, cart.findViewById(R.id.cartContent).getVisibility());
        // Once the cart is empty, the shop-now button closes the cart screen.
        cart.findViewById(R.id.shop_now).performClick();
        assertTrue(cart.isFinishing());
    }

    @Test
    public void checkoutOpensTheLogInSignedOutAndTheAddressStepSignedIn() throws Exception {
        ShopifyTableUtility.insertToCart(app, 1001, 2001);
        CartActivity cart = openCart();
        // The click is made without waiting, so the "Creating Checkout" progress dialog can be
        // seen before the queued request completes; after idling, the dialog must be gone.
        cart.findViewById(R.id.btnCheckout).performClick();
        assertTrue(StartApp.screen(cart).contains("Creating Checkout"));
        idle();
        assertFalse(StartApp.screen(cart).contains("Dialog:"));
        Intent next = nextStarted();
        assertEquals(CustomerLoginActivity.class.getName(), next.getComponent().getClassName());
        // The login screen is told it was opened from the cart. The checkout already holds the one
        // cart item before anyone signs in.
        assertEquals("CartActivity", next.getStringExtra(CartActivity.EXTRAS_FROM_CLASS_INTENT));
        assertEquals(1, ((ShopifyAppApplication) app).getCheckout().getTotalQuantity());

        // Signs in through the buy client with the stub shop's credentials and stores the
        // customer, so the next checkout tap takes the signed-in path to the address step.
        ShopifyAppApplication.getBuyClient().loginCustomer(new AccountCredentials("jane@shop.example", "secret123"),
                new Callback<Customer>() {
                    @Override
                    public void success(Customer customer) {
                        ShopifyAppApplication.setCustomer(customer);
                    }

                    @Override
                    public void failure(BuyClientError error) {
                    }
                });
        idle();
        tap(cart, R.id.btnCheckout);
        assertEquals(CustomerCheckoutAddressActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void aQuantityAboveTheStockShowsTheShopsMessageWithTheHint() throws Exception {
        ShopifyTableUtility.insertToCart(app, 1002, 2008);
        CartActivity cart = openCart();
        tap(row(cart, R.id.cartRecyclerView, 0), R.id.incQty);
        tap(row(cart, R.id.cartRecyclerView, 0), R.id.incQty);
        tap(cart, R.id.btnCheckout);
        assertTrue(ShopFlow.shows(cart, "Not enough items available: only 2 left of Slim Fit Denim Jeans (32 / Blue)"
                + " Reduce the quantity and try again."));
        assertNull(nextStarted());
    }

    @Test
    public void theWishListMovesARowToTheCartAndClearsAll() throws Exception {
        ShopifyTableUtility.insertToWishList(app, 1001, 2001);
        ShopifyTableUtility.insertToWishList(app, 1003, 2013);
        WishActivity wish = ShopFlow.openFromHome(R.id.menu_item_add_to_wishList, WishActivity.class).get();
        assertEquals("Classic Oxford Shirt", text(row(wish, R.id.wishRecyclerView, 0), R.id.tvTitle));
        assertEquals(Utility.moneyFormatter(499), text(row(wish, R.id.wishRecyclerView, 1), R.id.tvPrice));

        // Moving the first wish row to the cart adds it there and removes it from the wish list,
        // so the T-shirt moves up to position 0.
        tap(row(wish, R.id.wishRecyclerView, 0), R.id.btAddToCart);
        assertTrue(ShopifyTableUtility.isAddedToCart(app, 1001, 2001));
        assertEquals(1, ShopifyTableUtility.getWishData(app).getCount());
        assertEquals("Crew Neck T-Shirt", text(row(wish, R.id.wishRecyclerView, 0), R.id.tvTitle));

        tap(wish, R.id.btn_clear_wishlist);
        assertEquals(0, ShopifyTableUtility.getWishData(app).getCount());
        assertEquals(View.VISIBLE, wish.findViewById(R.id.no_wish_layout).getVisibility());
        assertEquals(View.GONE, wish.findViewById(R.id.wishRecyclerView).getVisibility());
    }

    @Test
    public void theHeartOnTheDetailsOfTheOnlyWishTakesTheListToItsEmptyStateAndBack() throws Exception {
        ShopifyTableUtility.insertToWishList(app, 1001, 2001);
        WishActivity wish = ShopFlow.openFromHome(R.id.menu_item_add_to_wishList, WishActivity.class).get();
        row(wish, R.id.wishRecyclerView, 0).performClick();
        Activity details = StartApp.launch(nextStarted());

        tap(details, R.id.btnWishList);
        assertEquals(View.VISIBLE, wish.findViewById(R.id.no_wish_layout).getVisibility());
        assertEquals(View.GONE, wish.findViewById(R.id.wishListContainer).getVisibility());
        tap(details, R.id.btnWishList);
        assertEquals(View.GONE, wish.findViewById(R.id.no_wish_layout).getVisibility());
        assertEquals(View.VISIBLE, wish.findViewById(R.id.wishListContainer).getVisibility());
        assertEquals("Classic Oxford Shirt", text(row(wish, R.id.wishRecyclerView, 0), R.id.tvTitle));
    }
}
