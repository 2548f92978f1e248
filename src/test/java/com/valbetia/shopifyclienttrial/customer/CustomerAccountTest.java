/*
 * Drives the customer-account screens under Robolectric, starting from the home activity built by
 * StartApp, moving with open and tap and typing straight into EditTexts. Each test then checks the
 * app's state: the customer held by ShopifyAppApplication, the token in default shared
 * preferences, field errors, snackbar or toast text, and the next activity started. The helpers
 * savedAddresses and shopLogsIn ask the buy client directly, so some assertions check what the
 * shop holds and not only what a screen shows. setUp runs before every test, so no test depends on
 * another's sign-in or addresses.
 */
package com.valbetia.shopifyclienttrial.customer;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.shopify.buy.dataprovider.BuyClientError;
import com.shopify.buy.dataprovider.Callback;
import com.shopify.buy.model.AccountCredentials;
import com.shopify.buy.model.Address;
import com.shopify.buy.model.Cart;
import com.shopify.buy.model.Checkout;
import com.shopify.buy.model.Customer;
import com.shopify.buy.model.Product;
import com.valbetia.shopifyclienttrial.QuickstartSharedPreferences;
import com.valbetia.shopifyclienttrial.R;
import com.valbetia.shopifyclienttrial.TestStore;
import com.valbetia.shopifyclienttrial.application.ShopifyAppApplication;
import com.valbetia.shopifyclienttrial.start.StartApp;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static com.valbetia.shopifyclienttrial.start.StartApp.nextStarted;
import static com.valbetia.shopifyclienttrial.start.StartApp.open;
import static com.valbetia.shopifyclienttrial.start.StartApp.tap;
import static com.valbetia.shopifyclienttrial.start.StartApp.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The customer's account from the app's start behind the gate: log-in, sign-up,
 * recovery, guest checkout, profile, orders, log-out, the address book and the password rules.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomerAccountTest {

    /**
     * The Robolectric application; one test casts it to ShopifyAppApplication to fetch a product
     * and create a checkout.
     */
    private Application app;
    /**
     * Default shared preferences, where the app keeps the signed-in customer's token under
     * CUSTOMER_TOKEN; tests read it to tell signed-in from signed-out.
     */
    private SharedPreferences preferences;

    @Before
    public void newProcessAndFreshShop() throws Exception {
        // TestStore.newProcess runs before the application and preferences are fetched, and
        // saveStoreValues runs after, because it needs the application object.
        TestStore.newProcess();
        app = RuntimeEnvironment.getApplication();
        preferences = PreferenceManager.getDefaultSharedPreferences(app);
        TestStore.saveStoreValues(app);
    }

    /**
     * Sets the field's text directly; nothing is checked until a later tap on the form's button.
     */
    private void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Null means the field passed the last check; tests treat a non-null error as the form
     * refusing that field.
     */
    private CharSequence error(Activity activity, int id) {
        return ((EditText) activity.findViewById(id)).getError();
    }

    /**
     * Fills both login fields and taps log in; any result (finish, snackbar, next activity) is
     * read by the caller.
     */
    private Activity logIn(Activity login, String email, String password) {
        type(login, R.id.login_email_input, email);
        type(login, R.id.login_password_input, password);
        tap(login, R.id.login_button);
        return login;
    }

    /**
     * Signs in the shop's known customer from the drawer, then opens My account again, which with
     * a customer set leads to the profile screen rather than the login screen.
     */
    private Activity signedInProfile() throws Exception {
        Activity main = StartApp.home();
        logIn(open(main, R.id.my_account), "jane@shop.example", "secret123");
        nextStarted();
        return open(main, R.id.my_account);
    }

    /**
     * A failed call leaves the list empty, so it shows up as a size mismatch in the asserting
     * test; the list is only read after StartApp.idle, which the callback relies on to have run.
     */
    private List<Address> savedAddresses() {
        final List<Address> saved = new ArrayList<>();
        ShopifyAppApplication.getBuyClient().getAddresses(new Callback<List<Address>>() {
            @Override
            public void success(List<Address> addresses) {
                saved.addAll(addresses);
            }

            @Override
            public void failure(BuyClientError error) {
            }
        });
        StartApp.idle();
        return saved;
    }

    /**
     * True only if the shop accepted the credentials, checked against the shop itself rather than
     * the app's stored customer.
     */
    private boolean shopLogsIn(String email, String password) {
        final List<Customer> answer = new ArrayList<>();
        ShopifyAppApplication.getBuyClient().loginCustomer(new AccountCredentials(email, password), new Callback<Customer>() {
            @Override
            public void success(Customer customer) {
                answer.add(customer);
            }

            @Override
            public void failure(BuyClientError error) {
            }
        });
        StartApp.idle();
        return !answer.isEmpty();
    }

    @Test
    public void logInFromTheDrawerSignsInReturnsAndSurvivesARestart() throws Exception {
        Activity main = StartApp.home();
        Activity login = open(main, R.id.my_account);
        assertTrue(login instanceof CustomerLoginActivity);
        // Opened from the drawer, with no FromClass extra, the guest option stays hidden; compare
        // the launch from the cart below.
        assertFalse(login.findViewById(R.id.guest_button).isShown());

        logIn(login, "jane@shop.example", "secret123");
        assertEquals("Jane", ShopifyAppApplication.getCustomer().getFirstName());
        // The stored token is the customer's id written as a string.
        assertEquals(String.valueOf(ShopifyAppApplication.getCustomer().getId()),
                preferences.getString(QuickstartSharedPreferences.CUSTOMER_TOKEN, null));
        assertTrue(login.isFinishing());
        // From the drawer a successful log-in only finishes the screen and starts nothing else.
        assertNull(nextStarted());
        // Calling main's onStart and onResume by hand imitates returning to it, which must refresh
        // the drawer header to "J", the first letter of "Jane".
        InstrumentationRegistry.getInstrumentation().callActivityOnStart(main);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        assertEquals("J", text(main, R.id.nav_first_letter));
        assertEquals("Jane", text(main, R.id.nav_user_name));

        // Clearing the in-memory customer and the first-time flag imitates a later launch, so the
        // new home must bring the customer back from the stored token without another log-in.
        ShopifyAppApplication.setCustomer(null);
        ShopifyAppApplication.FLAG_FIRST_TIME = false;
        main = StartApp.home();
        assertEquals("jane@shop.example", ShopifyAppApplication.getCustomer().getEmail());
        assertEquals("J", text(main, R.id.nav_first_letter));
        assertEquals("Jane", text(main, R.id.nav_user_name));
    }

    @Test
    public void logInRefusesAnEmptyFieldOnItAndAWrongPasswordWithTheShopsMessage() throws Exception {
        Activity login = open(StartApp.home(), R.id.my_account);
        // A password of a single space counts as empty: only that field gets an error and the
        // email is left unmarked.
        logIn(login, "jane@shop.example", " ");
        assertNotNull(error(login, R.id.login_password_input));
        assertNull(error(login, R.id.login_email_input));

        // With a wrong password the shop's own error text reaches the snackbar, nothing is stored
        // and the screen stays open for another try.
        logIn(login, "jane@shop.example", "wrong-password");
        assertNull(ShopifyAppApplication.getCustomer());
        assertNull(preferences.getString(QuickstartSharedPreferences.CUSTOMER_TOKEN, null));
        assertEquals("Unidentified customer", text(login, R.id.snackbar_text));
        assertFalse(login.isFinishing());
    }

    @Test
    public void signUpMakesACustomerOnTheShopAndSignsIn() throws Exception {
        Activity login = open(StartApp.home(), R.id.my_account);
        // Sign up swaps the login layout for the registration layout inside the same activity.
        tap(login, R.id.sign_up_button);
        assertTrue(login.findViewById(R.id.registration_layout).isShown());
        assertFalse(login.findViewById(R.id.login_layout).isShown());
        type(login, R.id.registration_first_name_input, "Sam");
        type(login, R.id.registration_email_input, "sam@shop.example");
        type(login, R.id.registration_password_input, "sampass1");
        tap(login, R.id.registration_sign_up_button);
        // The last name was never typed, so that field is the one marked.
        assertNotNull(error(login, R.id.registration_last_name_input));

        type(login, R.id.registration_last_name_input, "Lee");
        tap(login, R.id.registration_sign_up_button);
        assertEquals("sam@shop.example", ShopifyAppApplication.getCustomer().getEmail());
        assertNotNull(preferences.getString(QuickstartSharedPreferences.CUSTOMER_TOKEN, null));
        assertTrue(login.isFinishing());
        // Confirms the account exists on the shop with the chosen password, not just in the app.
        assertTrue(shopLogsIn("sam@shop.example", "sampass1"));
    }

    @Test
    public void forgottenPasswordAsksTheShopForARecoveryOfTheEmailTyped() throws Exception {
        Activity login = open(StartApp.home(), R.id.my_account);
        tap(login, R.id.forgot_password_button);
        type(login, R.id.forgot_email_input, "nobody@shop.example");
        tap(login, R.id.forgot_submit_button);
        // An unknown email gets the shop's message back in the snackbar.
        assertEquals("Could not find a customer with that email", text(login, R.id.snackbar_text));

        type(login, R.id.forgot_email_input, "jane@shop.example");
        tap(login, R.id.forgot_submit_button);
        // A known email is echoed in the confirmation and the screen returns to the login layout.
        assertTrue(text(login, R.id.snackbar_text).contains("jane@shop.example"));
        assertTrue(login.findViewById(R.id.login_layout).isShown());
    }

    @Test
    public void fromTheCartLogInGoesOnToTheAddressStepAndAGuestGivesAnEmail() throws Exception {
        StartApp.home();
        final ShopifyAppApplication application = (ShopifyAppApplication) app;
        // Fetches product 1001 and creates a checkout for its first variant, so the guest step has
        // a checkout to put the email on; both callbacks are empty because the test reads the
        // checkout from the application after idle.
        application.getProduct(1001L, new Callback<Product>() {
            @Override
            public void success(Product product) {
                Cart cart = new Cart();
                cart.addVariant(product.getVariants().get(0));
                application.createCheckout(cart, new Callback<Checkout>() {
                    @Override
                    public void success(Checkout checkout) {
                    }

                    @Override
                    public void failure(BuyClientError error) {
                    }
                });
            }

            @Override
            public void failure(BuyClientError error) {
            }
        });
        StartApp.idle();
        // The FromClass extra set to CartActivity is what puts the login screen into checkout
        // mode: the guest option shows and success moves on to the address step.
        Intent fromCart = new Intent(app, CustomerLoginActivity.class).putExtra("FromClass", "CartActivity");

        Activity guest = StartApp.launch(fromCart);
        tap(guest, R.id.guest_button);
        assertTrue(guest.findViewById(R.id.guest_layout).isShown());
        type(guest, R.id.guest_email_input, "guest@mail.example");
        tap(guest, R.id.guest_proceed_button);
        // The guest's email lands on the checkout while no customer is signed in.
        assertEquals("guest@mail.example", application.getCheckout().getEmail());
        assertEquals(CustomerCheckoutAddressActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(guest.isFinishing());
        assertNull(ShopifyAppApplication.getCustomer());

        // Same cart intent again: a real log-in also continues to the address step instead of just
        // finishing.
        Activity login = StartApp.launch(fromCart);
        assertTrue(login.findViewById(R.id.guest_button).isShown());
        logIn(login, "jane@shop.example", "secret123");
        assertEquals(CustomerCheckoutAddressActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void profileShowsTheCustomerListsTheOrdersAndLogOutEndsTheSession() throws Exception {
        Activity profile = signedInProfile();
        assertTrue(profile instanceof CustomerProfileActivity);
        // The profile joins first and last name: "Jane Doe".
        assertEquals("Jane Doe", text(profile, R.id.user_name));

        Activity orders = open(profile, R.id.my_orders);
        RecyclerView list = (RecyclerView) orders.findViewById(R.id.order_list);
        // The shop holds two orders for Jane; the first row shows "#1001".
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("#1001", text(list.getChildAt(0), R.id.tvOrderName));

        // Log-out clears both the in-memory customer and the stored token and closes the profile.
        tap(profile, R.id.logout);
        assertNull(ShopifyAppApplication.getCustomer());
        assertNull(preferences.getString(QuickstartSharedPreferences.CUSTOMER_TOKEN, null));
        assertTrue(profile.isFinishing());
    }

    @Test
    public void addressBookRefusesEachEmptyRequiredFieldAndCreatesAddresses() throws Exception {
        // The address book button starts an intent; the test builds the activity from it with a
        // controller so it can drive the lifecycle itself.
        signedInProfile().findViewById(R.id.address_book).performClick();
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(
                CustomerProfileAddressActivity.class, nextStarted()).setup();
        StartApp.idle();
        Activity book = controller.get();
        RecyclerView list = (RecyclerView) book.findViewById(R.id.address_recyclerview);
        assertEquals(2, list.getAdapter().getItemCount());

        // The country count is checked only after a full pause, stop, restart, start and resume,
        // so it covers whatever the screen reloads when it comes back.
        controller.pause().stop().restart().start().resume();
        StartApp.idle();
        Spinner countries = (Spinner) book.findViewById(R.id.add_country_spinner);
        assertEquals(3, countries.getAdapter().getCount());

        tap(book, R.id.add_new_address_button);
        assertTrue(book.findViewById(R.id.add_address_layout).isShown());
        // India is the first entry and preselected.
        assertEquals("India", countries.getSelectedItem());
        // Index 1 is the country saved as "Singapore" below; it uses a free-text state field
        // instead of a state spinner.
        countries.setSelection(1);
        StartApp.idle();
        assertTrue(book.findViewById(R.id.add_state_input).isShown());
        // Each pass taps Add with the current field still empty, expects an error on it, then
        // fills it with "1"; after all seven the next tap saves, giving a third address and hiding
        // the form.
        int[] required = {R.id.add_first_name_input, R.id.add_last_name_input, R.id.add_contact_number_input,
                R.id.add_address_line1_input, R.id.add_state_input, R.id.add_city_input, R.id.add_zipcode_input};
        for (int id : required) {
            tap(book, R.id.addAddress);
            assertNotNull(error(book, id));
            type(book, id, "1");
        }
        tap(book, R.id.addAddress);
        assertEquals(3, list.getAdapter().getItemCount());
        assertFalse(book.findViewById(R.id.add_address_layout).isShown());

        tap(book, R.id.add_new_address_button);
        // Back to India, whose states come as a spinner; index 9 is the entry saved as "Goa"
        // below.
        countries.setSelection(0);
        StartApp.idle();
        Spinner states = (Spinner) book.findViewById(R.id.add_state_spinner);
        assertTrue(states.isShown());
        states.setSelection(9);
        StartApp.idle();
        for (int id : required) {
            type(book, id, "2");
        }
        tap(book, R.id.addAddress);
        // The shop lists addresses in the order made: index 2 is Singapore with the typed province
        // "1", index 3 is India with Goa.
        List<Address> saved = savedAddresses();
        assertEquals(4, saved.size());
        assertEquals("Singapore", saved.get(2).getCountry());
        assertEquals("1", saved.get(2).getProvince());
        assertEquals("India", saved.get(3).getCountry());
        assertEquals("Goa", saved.get(3).getProvince());
    }

    @Test
    public void editingTheUsAddressKeepsItsStateOnceItsCountrysListHasLoaded() throws Exception {
        signedInProfile().findViewById(R.id.address_book).performClick();
        Activity book = Robolectric.buildActivity(CustomerProfileAddressActivity.class, nextStarted()).setup().get();
        StartApp.idle();
        ((RecyclerView) book.findViewById(R.id.address_recyclerview)).getChildAt(1).findViewById(R.id.option).performClick();
        // The row's menu lists Edit first.
        ListView menu = (ListView) shadowOf(app).getLatestPopupWindow().getContentView();
        // Position 0 picks Edit, which fills the form with the row's address.
        menu.performItemClick(null, 0, 0);
        StartApp.idle();
        // The idle lets the United States state list load, and the saved state is still the one
        // selected afterwards.
        assertEquals("New York", ((Spinner) book.findViewById(R.id.add_state_spinner)).getSelectedItem());

        // Only the phone changes; saving must keep the country and province the form was filled
        // with.
        type(book, R.id.add_contact_number_input, "2125550199");
        tap(book, R.id.addAddress);
        Address edited = savedAddresses().get(1);
        assertEquals("2125550199", edited.getPhone());
        assertEquals("United States", edited.getCountry());
        assertEquals("New York", edited.getProvince());
    }

    @Test
    public void changePasswordRefusesTheSamePasswordSendsNothingOnAMismatchAndChangesIt() throws Exception {
        Activity password = open(signedInProfile(), R.id.change_password);
        type(password, R.id.current_password_change_input, "secret123");
        type(password, R.id.new_password_change_input, "secret123");
        type(password, R.id.confirm_new_password_change_input, "secret123");
        // A new password equal to the current one is refused with a toast.
        tap(password, R.id.change_password_button);
        assertEquals("New password cannot be same as current password", ShadowToast.getTextOfLatestToast());

        type(password, R.id.new_password_change_input, "newsecret1");
        type(password, R.id.confirm_new_password_change_input, "newsecret2");
        tap(password, R.id.change_password_button);
        // After a mismatched confirmation the old password still works, so no change reached the
        // shop.
        assertTrue(shopLogsIn("jane@shop.example", "secret123"));

        // The current and new fields still hold "secret123" and "newsecret1"; fixing only the
        // confirmation lets the change through.
        type(password, R.id.confirm_new_password_change_input, "newsecret1");
        tap(password, R.id.change_password_button);
        assertTrue(shopLogsIn("jane@shop.example", "newsecret1"));
        assertFalse(shopLogsIn("jane@shop.example", "secret123"));

        // The current field still says "secret123", which is now wrong, so the shop refuses and
        // the toast reports it.
        type(password, R.id.new_password_change_input, "newsecret3");
        type(password, R.id.confirm_new_password_change_input, "newsecret3");
        tap(password, R.id.change_password_button);
        assertEquals("Current password is incorrect", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aCustomerWithAnEmptyFirstNameGetsTheProfilesPlaceholders() throws Exception {
        Activity main = StartApp.home();
        // Creates the customer straight on the shop with an empty first name and "Kim" as the last
        // name, skipping the sign-up form.
        ShopifyAppApplication.getBuyClient().createCustomer(new AccountCredentials("kim@shop.example", "kimpass1", "", "Kim"),
                new Callback<Customer>() {
                    @Override
                    public void success(Customer customer) {
                    }

                    @Override
                    public void failure(BuyClientError error) {
                    }
                });
        StartApp.idle();
        logIn(open(main, R.id.my_account), "kim@shop.example", "kimpass1");
        nextStarted();
        Activity profile = open(main, R.id.my_account);
        // With no first name the profile falls back to "Logged In" and its first letter "L", not
        // to the last name.
        assertEquals("L", text(profile, R.id.image_first_letter));
        assertEquals("Logged In", text(profile, R.id.user_name));
    }
}
