/*
 * Robolectric tests drive checkout from the cart through the address step and the shipping rate
 * screen to the web checkout, asserting on the views and on the checkout that the activities store
 * in the application. Before each test, setUp calls TestStore.newProcess, saves the store values
 * and inserts one cart row. checkout() taps Checkout on the cart and returns the started intent,
 * which the other helpers open as the next activity. The customer token is written before
 * checkout() runs, so the address step opens for a signed-in customer rather than the login screen
 * used by the guest test.
 */
package com.valbetia.shopifyclienttrial.checkout;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;

import com.shopify.buy.model.Address;
import com.shopify.buy.model.Checkout;
import com.valbetia.shopifyclienttrial.QuickstartSharedPreferences;
import com.valbetia.shopifyclienttrial.R;
import com.valbetia.shopifyclienttrial.SplashScreenActivity;
import com.valbetia.shopifyclienttrial.TestStore;
import com.valbetia.shopifyclienttrial.activity.ShippingRateListActivity;
import com.valbetia.shopifyclienttrial.application.ShopifyAppApplication;
import com.valbetia.shopifyclienttrial.cartwish.CartActivity;
import com.valbetia.shopifyclienttrial.cartwish.ShopFlow;
import com.valbetia.shopifyclienttrial.customer.CustomerCheckoutAddressActivity;
import com.valbetia.shopifyclienttrial.customer.CustomerLoginActivity;
import com.valbetia.shopifyclienttrial.database.ShopifyTableUtility;
import com.valbetia.shopifyclienttrial.start.StartApp;
import com.valbetia.shopifyclienttrial.utils.OpenWebsite;
import com.valbetia.shopifyclienttrial.utils.Utility;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static com.valbetia.shopifyclienttrial.cartwish.ShopFlow.row;
import static com.valbetia.shopifyclienttrial.cartwish.ShopFlow.shows;
import static com.valbetia.shopifyclienttrial.start.StartApp.idle;
import static com.valbetia.shopifyclienttrial.start.StartApp.nextStarted;
import static com.valbetia.shopifyclienttrial.start.StartApp.tap;
import static com.valbetia.shopifyclienttrial.start.StartApp.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * From the cart's Checkout, the address step, the shipping rates with a discount code,
 * and the web checkout, on a cart of one Classic Oxford Shirt (1299.00; tax in India 18 percent).
 */
@RunWith(RobolectricTestRunner.class)
public class CheckoutTest {
    /**
     * Cast from the Robolectric application so tests can read getCheckout and see what each screen
     * wrote into the shared checkout.
     */
    private ShopifyAppApplication app;
    /**
     * Stays null until the first checkout() call; later calls in the same test reuse this activity
     * and only tap Checkout again, as the two-pass loop does.
     */
    private CartActivity cart;

    /**
     * Runs before every test, so each starts from a fresh TestStore process with exactly one row
     * in the cart table.
     */
    @Before
    public void setUp() throws Exception {
        TestStore.newProcess();
        app = (ShopifyAppApplication) RuntimeEnvironment.getApplication();
        TestStore.saveStoreValues(app);
        ShopifyTableUtility.insertToCart(app, 1001, 2001);
    }

    /** Opens the cart from the home screen, the first time, and taps Checkout. */
    private Intent checkout() throws Exception {
        // Only the first call in a test opens the cart from the home screen's menu item.
        if (cart == null) {
            cart = ShopFlow.openFromHome(R.id.menu_item_add_to_cart, CartActivity.class).get();
        }
        tap(cart, R.id.btnCheckout);
        // Returns the intent the tap started, or null when nothing was started, which the refusal
        // checks depend on.
        return nextStarted();
    }

    /** The address step of Jane, signed in on an earlier run of the app. */
    private ActivityController<CustomerCheckoutAddressActivity> signedInAddressStep() throws Exception {
        // commit writes the token before checkout() creates the address activity, so that activity
        // finds a signed-in customer.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString(QuickstartSharedPreferences.CUSTOMER_TOKEN, "5001").commit();
        return ShopFlow.open(checkout(), CustomerCheckoutAddressActivity.class);
    }

    /**
     * Checks the radio button inside the given row before confirming; the returned controller lets
     * callers drive the rates screen's lifecycle.
     */
    private static ActivityController<ShippingRateListActivity> confirmRow(CustomerCheckoutAddressActivity step, int row) {
        tap(row(step, R.id.address_recyclerview, row), R.id.addressRadioButton);
        tap(step, R.id.confirmAddress);
        return ShopFlow.open(nextStarted(), ShippingRateListActivity.class);
    }

    /**
     * The text is set before the apply tap, so an empty string reaches the empty-code message
     * rather than the lookup.
     */
    private static void applyCode(ShippingRateListActivity rates, String code) {
        ((EditText) rates.findViewById(R.id.enterDiscountCouponCode)).setText(code);
        tap(rates, R.id.applyDiscountCouponCode);
    }

    @Test
    public void confirmWithoutAnAddressIsRefusedAndAChosenOneLeadsToItsRates() throws Exception {
        CustomerCheckoutAddressActivity step = signedInAddressStep().get();
        RecyclerView list = (RecyclerView) step.findViewById(R.id.address_recyclerview);
        // Two saved addresses: row 0 has a company and row 1 has none, so its company view is
        // GONE.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Doe Designs", text(row(step, R.id.address_recyclerview, 0), R.id.tvAddressCompanyName));
        assertEquals(View.GONE, row(step, R.id.address_recyclerview, 1).findViewById(R.id.tvAddressCompanyName).getVisibility());
        RecyclerView.ViewHolder withoutCompany = list.findViewHolderForAdapterPosition(1);
        // Rebinding row 1's holder with position 0's data must show the company view again, so a
        // recycled view does not keep GONE from an earlier bind.
        list.getAdapter().bindViewHolder(withoutCompany, 0);
        assertEquals(View.VISIBLE, withoutCompany.itemView.findViewById(R.id.tvAddressCompanyName).getVisibility());

        // With no row chosen, confirming only shows a message and starts no activity.
        tap(step, R.id.confirmAddress);
        assertTrue(shows(step, "Please select one shipping address"));
        assertNull(nextStarted());

        ShippingRateListActivity rates = confirmRow(step, 0).get();
        // Confirming row 0 has stored the customer's email and that address, zip 400020, on the
        // shared checkout.
        Checkout checkout = app.getCheckout();
        assertEquals("jane@shop.example", checkout.getEmail());
        assertEquals("400020", checkout.getShippingAddress().getZip());
        assertEquals(2, ((RecyclerView) rates.findViewById(R.id.shipping_method_recycler_view)).getAdapter().getItemCount());
        assertEquals("Express Shipping " + Utility.moneyFormatter(249),
                text(row(rates, R.id.shipping_method_recycler_view, 1), R.id.tv_shipment_method_name));
    }

    /**
     * Worked totals: tax is 18 percent of 1299 = 233.82; the default Standard rate is 99, giving
     * 1631.82. Express at 249 gives 1781.82 and leaves the tax unchanged. SAVE10 takes 10 percent,
     * 129.90, leaving 1169.10, whose 18 percent tax is 210.438, shown as 210.44. The total is then
     * 1169.10 + 210.44 + 249 = 1628.54.
     */
    @Test
    public void aRateAndADiscountCodeUpdateTheTotalsAndBadCodesAreRefused() throws Exception {
        ShippingRateListActivity rates = confirmRow(signedInAddressStep().get(), 0).get();
        assertEquals("Standard Shipping", text(rates, R.id.shippingAmountTitle));
        assertEquals(Utility.moneyFormatter(1299 + 233.82 + 99), text(rates, R.id.totalPriceValue));

        tap(row(rates, R.id.shipping_method_recycler_view, 1), R.id.shippingRadioButton);
        assertEquals("Express Shipping", text(rates, R.id.shippingAmountTitle));
        assertEquals(Utility.moneyFormatter(249), text(rates, R.id.shippingAmountValue));
        assertEquals(Utility.moneyFormatter(233.82), text(rates, R.id.totalTaxAmountValue));
        assertEquals(Utility.moneyFormatter(1299 + 233.82 + 249), text(rates, R.id.totalPriceValue));

        // An empty code and an unknown code give different messages, and neither reveals the
        // discount row.
        applyCode(rates, "");
        assertTrue(shows(rates, "Enter valid coupon code"));
        applyCode(rates, "NOPE");
        assertTrue(shows(rates, "Invalid Discount Code"));
        assertEquals(View.GONE, rates.findViewById(R.id.discountTotalLayout).getVisibility());

        applyCode(rates, "SAVE10");
        assertEquals("- " + Utility.moneyFormatter(129.90), text(rates, R.id.discountTotalValue));
        assertEquals(Utility.moneyFormatter(210.44), text(rates, R.id.totalTaxAmountValue));
        assertEquals(Utility.moneyFormatter(1169.10 + 210.44 + 249), text(rates, R.id.totalPriceValue));
    }

    @Test
    public void backAtTheAddressStepTheRateIsClearedAndTheNextRatesScreenAppliesItsDefault() throws Exception {
        // The controller is kept, not just the activity, so the address step can be stopped and
        // resumed around the rates screen.
        ActivityController<CustomerCheckoutAddressActivity> step = signedInAddressStep();
        ActivityController<ShippingRateListActivity> first = confirmRow(step.get(), 0);
        // Pausing and stopping the address step, then destroying the rates screen and resuming the
        // step, follows the order Android uses when Back returns to a covered activity.
        step.pause().stop();
        first.get().onBackPressed();
        first.pause().stop().destroy();
        step.start().resume();
        // idle runs work the resumed activity posted to the main looper before the checkout is
        // read.
        idle();
        // Returning to the address step clears both the shipping address and the rate on the
        // shared checkout.
        assertNull(app.getCheckout().getShippingAddress());
        assertNull(app.getCheckout().getShippingRate());

        // Confirming again picks Standard Shipping by default without any tap on a rate row.
        ShippingRateListActivity rates = confirmRow(step.get(), 0).get();
        assertEquals("Standard Shipping", text(rates, R.id.shippingAmountTitle));
        assertNotNull(app.getCheckout().getShippingRate());
    }

    @Test
    public void aSecondCheckoutInOneRunStartsUnchosenAndAlsoReachesTheWebCheckout() throws Exception {
        // Both passes share the cart field, so the second pass taps Checkout on the same cart
        // activity and must still start with no address checked.
        for (int run = 0; run < 2; run++) {
            CustomerCheckoutAddressActivity step = signedInAddressStep().get();
            assertFalse(((RadioButton) row(step, R.id.address_recyclerview, 0).findViewById(R.id.addressRadioButton)).isChecked());
            ShippingRateListActivity rates = confirmRow(step, 0).get();
            assertEquals("Standard Shipping", text(rates, R.id.shippingAmountTitle));
            rates.findViewById(R.id.shippingCheckoutBtn).performClick();
            // The web checkout is an OpenWebsite intent whose Website_address extra equals the
            // checkout's web URL.
            Intent web = nextStarted();
            assertEquals(OpenWebsite.class.getName(), web.getComponent().getClassName());
            assertEquals(app.getCheckout().getWebUrl(), web.getStringExtra("Website_address"));
            assertTrue(web.getStringExtra("Website_address").startsWith("https://shop.example/checkouts/"));
            // Unlike going back, moving on to the web checkout keeps the chosen address and rate
            // on the checkout.
            assertEquals("400020", app.getCheckout().getShippingAddress().getZip());
            assertEquals("Standard Shipping", app.getCheckout().getShippingRate().getTitle());
        }
    }

    @Test
    public void updatingASavedAddressOfflineSaysSoAndLeavesNoDialogShowing() throws Exception {
        CustomerCheckoutAddressActivity step = signedInAddressStep().get();
        // Clicking a saved row opens its edit form; idle lets the form fill in first.
        row(step, R.id.address_recyclerview, 1).performClick();
        idle();
        // The network is removed only after the form is open, so just the update request meets the
        // offline state.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        tap(step, R.id.addAddress);
        assertTrue(shows(step, app.getString(R.string.no_internet_connection)));
        // The most recent dialog is not left showing after the offline message.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void withoutACheckoutTheAddressStepGoesBackToTheSplashScreen() throws Exception {
        // The address step is then built directly, not through Checkout; it finishes and starts
        // the splash screen.
        StartApp.home();
        assertTrue(Robolectric.buildActivity(CustomerCheckoutAddressActivity.class).setup().get().isFinishing());
        assertEquals(SplashScreenActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void theSavedUsAddressOpensOnItsOwnStateAndAHandPickedCountryOnItsFirst() throws Exception {
        CustomerCheckoutAddressActivity step = signedInAddressStep().get();
        row(step, R.id.address_recyclerview, 1).performClick();
        idle();
        Spinner countries = (Spinner) step.findViewById(R.id.add_country_spinner);
        Spinner states = (Spinner) step.findViewById(R.id.add_state_spinner);
        // Row 1's saved address opens with its own country and state already selected.
        assertEquals("United States", countries.getSelectedItem());
        assertEquals("New York", states.getSelectedItem());

        // Picking a country by position resets the state spinner to the first entry of that
        // country's list.
        countries.setSelection(0);
        idle();
        assertEquals("Andaman and Nicobar Islands", states.getSelectedItem());
        countries.setSelection(2);
        idle();
        assertEquals("Alabama", states.getSelectedItem());
    }

    @Test
    public void aGuestFillsTheAddressFormAndGoesOnToTheRates() throws Exception {
        // With no customer token saved, Checkout leads to the login screen instead of the address
        // step.
        CustomerLoginActivity login = ShopFlow.open(checkout(), CustomerLoginActivity.class).get();
        tap(login, R.id.guest_button);
        ((EditText) login.findViewById(R.id.guest_email_input)).setText("guest@example.com");
        tap(login, R.id.guest_proceed_button);
        CustomerCheckoutAddressActivity step = ShopFlow.open(nextStarted(), CustomerCheckoutAddressActivity.class).get();
        // A guest goes straight to the add-address form rather than a list of saved addresses.
        assertEquals(View.VISIBLE, step.findViewById(R.id.add_address_layout).getVisibility());

        EditText firstName = (EditText) step.findViewById(R.id.add_first_name_input);
        // Submitting the empty form marks the first name with an error and starts nothing.
        tap(step, R.id.addAddress);
        assertEquals("Enter first name", firstName.getError().toString());
        assertNull(nextStarted());

        // fields and values are parallel arrays: each value goes into the input at the same index.
        int[] fields = {R.id.add_first_name_input, R.id.add_last_name_input, R.id.add_contact_number_input,
                R.id.add_address_line1_input, R.id.add_city_input, R.id.add_zipcode_input};
        String[] values = {"Asha", "Rao", "9800000000", "4 Hill Road", "Pune", "411001"};
        for (int i = 0; i < fields.length; i++) {
            ((EditText) step.findViewById(fields[i])).setText(values[i]);
        }
        tap(step, R.id.addAddress);
        // Opening the rates screen runs its creation; the checkout is then read from the
        // application.
        ShopFlow.open(nextStarted(), ShippingRateListActivity.class);
        Address shipping = app.getCheckout().getShippingAddress();
        assertEquals("guest@example.com", app.getCheckout().getEmail());
        // The spinners were never touched, so the address takes the default country and its first
        // state.
        assertEquals("India", shipping.getCountry());
        assertEquals("Andaman and Nicobar Islands", shipping.getProvince());
        assertEquals("411001", shipping.getZip());
    }
}
