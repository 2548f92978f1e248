/*
 * Lets the signed-in customer change their password. onCreate binds the form, sets up the toolbar
 * with an up arrow, and caches the customer's id and email from the application's stored customer.
 * A click on the change-password button runs changePassword, which reads the three fields. If the
 * new password differs from the current one and matches its confirmation, it hands the id, current
 * password and new credentials to the application's resetPassword. On success the cached customer
 * is reread; on failure the error message shows as a toast, and onStart shows the first letter of
 * the first name.
 */
package com.valbetia.shopifyclienttrial.customer;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valbetia.shopifyclienttrial.R;
import com.valbetia.shopifyclienttrial.application.ShopifyAppApplication;
import com.shopify.buy.dataprovider.BuyClientError;
import com.shopify.buy.dataprovider.Callback;
import com.shopify.buy.model.AccountCredentials;
import com.shopify.buy.model.Customer;

public class CustomerPasswordActivity extends AppCompatActivity {
    @BindView(R.id.image_first_letter)
    TextView customerFirstLetter;
    Customer customer;
    ShopifyAppApplication shopifyAppApplication;
    @BindView(R.id.current_password_change_input_layout)
    TextInputLayout currentPasswordInputLayoutView;
    @BindView(R.id.current_password_change_input)
    AppCompatEditText currentPasswordInputView;
    @BindView(R.id.new_password_change_input_layout)
    TextInputLayout newPasswordInputLayoutView;
    @BindView(R.id.new_password_change_input)
    AppCompatEditText newPasswordInputView;
    @BindView(R.id.confirm_new_password_change_input_layout)
    TextInputLayout confirmNewPasswordInputLayoutView;
    @BindView(R.id.confirm_new_password_change_input)
    AppCompatEditText confirmNewPasswordInputView;

    String currentPassword;
    String newPassword;
    String confirmNewPassword;
    String customerEmail;
    Long customerId;
    AccountCredentials accountCredentials;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_change_password);
        // Binding must come after setContentView because the annotated views are looked up in the
        // layout it inflates; it also connects the button click to changePassword.
        ButterKnife.bind(this);

        shopifyAppApplication = (ShopifyAppApplication) getApplication();
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle(getResources().getString(R.string.change_password));
        toolbar.setTitleTextAppearance(this, R.style.headerstyle);

        toolbar.setTitleTextColor(getResources().getColor(R.color.TitleTextColor));

        // View elevation exists only from Lollipop (API 21) on, so older devices get the toolbar
        // without its shadow.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            toolbar.setElevation(4);
        }

        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_white_24dp);
        getSupportActionBar().setDefaultDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The customer comes from a static holder on the application, and the next two lines
        // dereference it, so this screen expects a customer to be stored before it opens.
        customer = ShopifyAppApplication.getCustomer();
        customerId = customer.getId();
        customerEmail = customer.getEmail();
    }

    @OnClick(R.id.change_password_button)
    protected void changePassword() {
        currentPassword = currentPasswordInputView.getText().toString();
        newPassword = newPasswordInputView.getText().toString();
        confirmNewPassword = confirmNewPasswordInputView.getText().toString();
        // Strings are compared by content: current "abc1" and new "abc1" give the toast and no
        // request is sent.
        if (currentPassword.equals(newPassword)) {
            Toast.makeText(getApplicationContext(), "New password cannot be same as current password", Toast.LENGTH_SHORT).show();
        } else if (newPassword.equals(confirmNewPassword)) {
            // The credentials pair the email cached in onCreate with the new password, while the
            // current password travels as a separate argument.
            accountCredentials = new AccountCredentials(customerEmail, newPassword);
            shopifyAppApplication.resetPassword(customerId, currentPassword, accountCredentials, new Callback<Customer>() {
                @Override
                public void success(Customer response) {
                    // This picks up whatever customer the application holds once the call has
                    // succeeded, so the field matches the shared copy.
                    customer = ShopifyAppApplication.getCustomer();
                }

                @Override
                public void failure(BuyClientError error) {
                    Toast.makeText(getApplicationContext(), error.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // All three checks are needed before charAt(0), which throws on an empty string; with no
        // usable name the letter view keeps its layout text.
        if (customer != null && customer.getFirstName() != null && !customer.getFirstName().isEmpty()) {
            customerFirstLetter.setText(String.valueOf(customer.getFirstName().charAt(0)));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The toolbar's up arrow reports android.R.id.home and is treated like the back button.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;

            default:
                // If we got here, the user's action was not recognized.
                // Invoke the superclass to handle it.
                return super.onOptionsItemSelected(item);

        }
    }
}
