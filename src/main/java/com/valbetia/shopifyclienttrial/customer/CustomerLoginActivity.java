/*
 * Switches one layout between four forms (log-in, sign-up, forgot password and guest email) and
 * sends a form's fields to the store client only after each required field is non-empty and the
 * device is online. Log-in and sign-up share one callback that keeps the customer on the
 * application and saves a customerToken preference. When the FromClass extra is CartActivity, that
 * callback and the guest form both continue to CustomerCheckoutAddressActivity. Store errors
 * appear in a snackbar, which shows the message nested in the error body when it can be found.
 */
package com.valbetia.shopifyclienttrial.customer;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valbetia.shopifyclienttrial.QuickstartSharedPreferences;
import com.valbetia.shopifyclienttrial.R;
import com.valbetia.shopifyclienttrial.application.ShopifyAppApplication;
import com.valbetia.shopifyclienttrial.utils.Utility;
import com.shopify.buy.dataprovider.BuyClientError;
import com.shopify.buy.dataprovider.Callback;
import com.shopify.buy.model.AccountCredentials;
import com.shopify.buy.model.Checkout;
import com.shopify.buy.model.Customer;

import org.json.JSONObject;

/**
 * Log-in, sign-up, password recovery and, when opened from the cart, guest checkout. One of the
 * four forms shows at a time. A signed-in customer is stored on the application and under the
 * customerToken preference; from the cart the checkout then goes on to the address step.
 */
public class CustomerLoginActivity extends AppCompatActivity {

    /**
     * Only the value "CartActivity" under this key changes behavior; see fromCart.
     */
    public static final String EXTRAS_FROM_CLASS_INTENT = "FromClass";

    /**
     * The root view, used as the anchor for every snackbar.
     */
    @BindView(R.id.customer_login_layout)
    View customerLoginLayout;
    @BindView(R.id.login_layout)
    View loginLayoutView;
    @BindView(R.id.login_email_input_layout)
    TextInputLayout loginEmailInputLayoutView;
    @BindView(R.id.login_email_input)
    AppCompatEditText loginEmailInputView;
    @BindView(R.id.login_password_input_layout)
    TextInputLayout loginPasswordInputLayoutView;
    @BindView(R.id.login_password_input)
    AppCompatEditText loginPasswordInputView;

    @BindView(R.id.registration_layout)
    View registerLayoutView;
    @BindView(R.id.registration_email_input_layout)
    TextInputLayout registrationEmailInputLayoutView;
    @BindView(R.id.registration_email_input)
    AppCompatEditText registrationEmailInputView;
    @BindView(R.id.registration_password_input_layout)
    TextInputLayout registrationPasswordInputLayoutView;
    @BindView(R.id.registration_password_input)
    AppCompatEditText registrationPasswordInputView;
    @BindView(R.id.registration_first_name_input_layout)
    TextInputLayout registrationFirstNameInputLayoutView;
    @BindView(R.id.registration_first_name_input)
    AppCompatEditText registrationFirstNameInputView;
    @BindView(R.id.registration_last_name_input_layout)
    TextInputLayout registrationLastNameInputLayoutView;
    @BindView(R.id.registration_last_name_input)
    AppCompatEditText registrationLastNameInputView;

    /**
     * Container of the guest button; showLayout decides whether it is visible.
     */
    @BindView(R.id.guest_button_layout)
    View guestButtonLayoutView;
    @BindView(R.id.guest_button)
    Button guestButton;
    @BindView(R.id.guest_layout)
    View guestLayoutView;
    @BindView(R.id.guest_email_input_layout)
    TextInputLayout guestEmailInputLayoutView;
    @BindView(R.id.guest_email_input)
    AppCompatEditText guestEmailInputView;

    @BindView(R.id.forgot_password_layout)
    View forgotLayoutView;
    @BindView(R.id.forgot_email_input_layout)
    TextInputLayout forgotEmailInputLayoutView;
    @BindView(R.id.forgot_email_input)
    AppCompatEditText forgotEmailInputView;

    /**
     * A spinner shown while each request runs and dismissed in both its success and failure
     * branches.
     */
    ProgressDialog mProgressDialog;
    ShopifyAppApplication shopifyAppApplication;
    /**
     * True only when the cart opened this screen: guest checkout is offered, and a log-in goes on
     * to the address step instead of returning.
     */
    boolean fromCart;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.customer_login_activity);
        ButterKnife.bind(this);

        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // Not cancelable, so the user cannot dismiss it while a request is still running.
        mProgressDialog.setCancelable(false);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle(getResources().getString(R.string.customer_profile_title));
        toolbar.setTitleTextAppearance(this, R.style.headerstyle);
        toolbar.setTitleTextColor(getResources().getColor(R.color.TitleTextColor));
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_white_24dp);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        shopifyAppApplication = (ShopifyAppApplication) getApplication();
        // Calling equals on the literal also handles a missing extra, so no extra means false.
        fromCart = "CartActivity".equals(getIntent().getStringExtra(EXTRAS_FROM_CLASS_INTENT));
        // The screen always opens on the log-in form.
        showLayout(loginLayoutView);
    }

    /**
     * Shows one form and hides the others. The guest button shows beside the log-in and sign-up
     * forms only when coming from the cart.
     */
    private void showLayout(View layout) {
        loginLayoutView.setVisibility(View.GONE);
        registerLayoutView.setVisibility(View.GONE);
        guestLayoutView.setVisibility(View.GONE);
        forgotLayoutView.setVisibility(View.GONE);
        layout.setVisibility(View.VISIBLE);
        // Example: coming from the cart, the button shows beside the log-in and sign-up forms but
        // hides while the guest form itself is open; otherwise it never shows.
        guestButtonLayoutView.setVisibility(fromCart && layout != guestLayoutView ? View.VISIBLE : View.GONE);
    }

    /**
     * The trimmed text of a field, or null after marking an empty field with the given error.
     */
    private String required(AppCompatEditText input, String error) {
        // The text is trimmed, so a field of only spaces counts as empty, and a password also
        // loses any spaces at its ends.
        String text = input.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            input.setError(error);
            return null;
        }
        return text;
    }

    @OnClick(R.id.login_button)
    protected void onLogInClick() {
        // Checks stop at the first empty field, so only that field is marked with an error.
        String email = required(loginEmailInputView, "Enter email");
        if (email == null) return;
        String password = required(loginPasswordInputView, "Enter password");
        if (password == null) return;
        // Connectivity is checked after the fields; when offline nothing is sent and a snackbar
        // says so.
        if (Utility.isConnectingToInternet(this)) {
            mProgressDialog.setMessage("Logging In..");
            mProgressDialog.show();
            // Goes through the static client, so the application must already have built it.
            ShopifyAppApplication.getBuyClient().loginCustomer(new AccountCredentials(email, password), customerCallback);
        } else {
            Utility.setSnackBar(customerLoginLayout, getResources().getString(R.string.no_internet_connection));
        }
    }

    @OnClick(R.id.registration_sign_up_button)
    protected void onRegistrationSignUpClick() {
        // Fields are checked in form order, and the first empty one stops the sign-up.
        String firstName = required(registrationFirstNameInputView, "Enter first name");
        if (firstName == null) return;
        String lastName = required(registrationLastNameInputView, "Enter last name");
        if (lastName == null) return;
        String email = required(registrationEmailInputView, "Enter email");
        if (email == null) return;
        String password = required(registrationPasswordInputView, "Enter password");
        if (password == null) return;
        if (Utility.isConnectingToInternet(this)) {
            mProgressDialog.setMessage("Signing Up..");
            mProgressDialog.show();
            ShopifyAppApplication.getBuyClient().createCustomer(new AccountCredentials(email, password, firstName, lastName), customerCallback);
        } else {
            Utility.setSnackBar(customerLoginLayout, getResources().getString(R.string.no_internet_connection));
        }
    }

    /**
     * Shared by log-in and sign-up: both end with a signed-in customer.
     */
    private final Callback<Customer> customerCallback = new Callback<Customer>() {
        // Runs for both log-in and sign-up.
        @Override
        public void success(Customer customer) {
            mProgressDialog.dismiss();
            ShopifyAppApplication.setCustomer(customer);
            // The customer's id is stored under this key, and restoreCustomer gives that value to
            // the client on the next start.
            PreferenceManager.getDefaultSharedPreferences(CustomerLoginActivity.this).edit()
                    .putString(QuickstartSharedPreferences.CUSTOMER_TOKEN, String.valueOf(customer.getId())).apply();
            // From the cart, the flow goes on to the address step; in both cases this screen
            // closes.
            if (fromCart) {
                startActivity(new Intent(CustomerLoginActivity.this, CustomerCheckoutAddressActivity.class));
            }
            finish();
        }

        @Override
        public void failure(BuyClientError error) {
            mProgressDialog.dismiss();
            // The spinner is dismissed first so the snackbar is not hidden behind it.
            showError(error);
        }
    };

    @OnClick(R.id.forgot_submit_button)
    protected void onForgotSubmitButtonClick() {
        // Final so the success message can name the address.
        final String email = required(forgotEmailInputView, "Enter email");
        if (email == null) return;
        if (Utility.isConnectingToInternet(this)) {
            mProgressDialog.setMessage("Sending..");
            mProgressDialog.show();
            ShopifyAppApplication.getBuyClient().recoverPassword(email, new Callback<Void>() {
                @Override
                public void success(Void body) {
                    mProgressDialog.dismiss();
                    // After the email is sent, the user returns to the log-in form.
                    showLayout(loginLayoutView);
                    Utility.setSnackBar(customerLoginLayout, "Password recovery email sent to " + email);
                }

                @Override
                public void failure(BuyClientError error) {
                    mProgressDialog.dismiss();
                    showError(error);
                }
            });
        } else {
            Utility.setSnackBar(customerLoginLayout, getResources().getString(R.string.no_internet_connection));
        }
    }

    /**
     * A guest gives only an email: it goes on the checkout, and the address step follows.
     */
    @OnClick(R.id.guest_proceed_button)
    protected void onGuestProceedButtonClick() {
        String email = required(guestEmailInputView, "Enter email");
        if (email == null) return;
        if (Utility.isConnectingToInternet(this)) {
            mProgressDialog.setMessage("Update Checkout");
            mProgressDialog.show();
            // Uses the checkout already kept on the application, so one must have been created
            // before; the email is set on that same object.
            Checkout checkout = shopifyAppApplication.getCheckout();
            checkout.setEmail(email);
            // setCheckout keeps the checkout and sends it; only a successful update moves on to
            // the address step.
            shopifyAppApplication.setCheckout(checkout, new Callback<Checkout>() {
                @Override
                public void success(Checkout result) {
                    mProgressDialog.dismiss();
                    startActivity(new Intent(CustomerLoginActivity.this, CustomerCheckoutAddressActivity.class));
                    finish();
                }

                @Override
                public void failure(BuyClientError error) {
                    mProgressDialog.dismiss();
                    showError(error);
                }
            });
        } else {
            Utility.setSnackBar(customerLoginLayout, getResources().getString(R.string.no_internet_connection));
        }
    }

    /**
     * Shows the shop's message from an error body such as
     * {"errors":{"customer":[{"message":"..."}]}}, or the plain message when the body has none.
     */
    private void showError(BuyClientError error) {
        // Falls back to this message when the body cannot be read.
        String message = error.getMessage();
        try {
            // Example: for {"errors":{"email":[{"message":"is invalid"}]}}, the first key is
            // email, its first entry is read, and "is invalid" is shown. A missing body, text that
            // is not JSON, or missing keys throws and keeps the plain message.
            JSONObject errors = new JSONObject(error.getRetrofitErrorBody()).getJSONObject("errors");
            message = errors.getJSONArray(errors.keys().next()).getJSONObject(0).getString("message");
        } catch (Exception e) {
            // Not in the shape above: the plain message stays.
        }
        Utility.setSnackBar(customerLoginLayout, message);
    }

    @OnClick(R.id.guest_button)
    protected void onGuestButtonClick() {
        showLayout(guestLayoutView);
    }

    @OnClick(R.id.sign_up_button)
    protected void onSignUpBtnClick() {
        showLayout(registerLayoutView);
    }

    @OnClick(R.id.forgot_password_button)
    protected void onForgotPasswordBtnClick() {
        showLayout(forgotLayoutView);
    }

    /**
     * Each form's links only switch forms through showLayout and send no request.
     */
    @OnClick(R.id.registration_layout_login)
    protected void onLoginRegistrationClick() {
        showLayout(loginLayoutView);
    }

    @OnClick(R.id.guest_layout_login_button)
    protected void onLoginGuestClick() {
        showLayout(loginLayoutView);
    }

    @OnClick(R.id.guest_layout_sign_up_button)
    protected void onSignUpGuestClick() {
        showLayout(registerLayoutView);
    }

    @OnClick(R.id.forgot_layout_login_button)
    protected void onLoginForgotClick() {
        showLayout(loginLayoutView);
    }

    @OnClick(R.id.forgot_layout_sign_up_button)
    protected void onSignUpForgotClick() {
        showLayout(registerLayoutView);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up arrow acts like the back button.
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
