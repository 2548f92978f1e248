/*
 * Shows the signed-in customer's profile and opens related screens from it. onCreate sets up the
 * toolbar and a spinner dialog the user cannot cancel. It also makes this activity the click
 * listener of five rows, and onClick dispatches on the view id to orders, wishlist, address book,
 * change password or logout. onStart rereads the customer from the application each time the
 * screen becomes visible and fills in the initial, name and email. Logout runs asynchronously
 * behind the dialog, and on success it clears the stored customer and the saved token before
 * leaving the screen.
 */
package com.valbetia.shopifyclienttrial.customer;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.valbetia.shopifyclienttrial.R;
import com.valbetia.shopifyclienttrial.application.ShopifyAppApplication;
import com.valbetia.shopifyclienttrial.cartwish.WishActivity;
import com.shopify.buy.dataprovider.BuyClientError;
import com.shopify.buy.dataprovider.Callback;
import com.shopify.buy.model.Customer;

public class CustomerProfileActivity extends AppCompatActivity implements View.OnClickListener {
    private TextView userFirstLetter;
    private TextView myOrders;
    private TextView wishList;
    private TextView addressBook;
    private TextView changePassword;
    private TextView logout;
    private TextView userName;
    private TextView userMailId;
    /**
     * Extra key under which the address screen is handed the name of the screen that opened it;
     * public and static so other classes can use the same key.
     */
    public static final String EXTRAS_FROM_CLASS_INTENT = "FromClass";
    Customer customer;
    SharedPreferences sharedPreferences;
    /**
     * One dialog serves the logout flow: shown before the request, dismissed in both callbacks and
     * again in onDestroy.
     */
    ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_profile);
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // Not cancelable, so back cannot close the spinner while a logout request is still
        // running.
        mProgressDialog.setCancelable(false);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitle(getResources().getString(R.string.customer_profile_title));
        toolbar.setTitleTextAppearance(getApplicationContext(), R.style.headerstyle);
        toolbar.setTitleTextColor(getResources().getColor(R.color.TitleTextColor));
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_white_24dp);
        getSupportActionBar().setDefaultDisplayHomeAsUpEnabled(true);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        userFirstLetter = (TextView) findViewById(R.id.image_first_letter);

        userName = (TextView) findViewById(R.id.user_name);
        userMailId = (TextView) findViewById(R.id.user_email_id);

        myOrders = (TextView) findViewById(R.id.my_orders);
        wishList = (TextView) findViewById(R.id.wishlist);
        addressBook = (TextView) findViewById(R.id.address_book);
        changePassword = (TextView) findViewById(R.id.change_password);
        logout = (TextView) findViewById(R.id.logout);


        // All five rows share this activity's onClick, which tells them apart by view id.
        myOrders.setOnClickListener(this);
        wishList.setOnClickListener(this);
        addressBook.setOnClickListener(this);
        changePassword.setOnClickListener(this);
        logout.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.my_orders:
                onOrdersClick();
                break;
            case R.id.wishlist:
                Intent wishListActivityIntent = new Intent(CustomerProfileActivity.this, WishActivity.class);
                startActivity(wishListActivityIntent);
                break;
            case R.id.address_book:
                Intent intent = new Intent(CustomerProfileActivity.this, CustomerProfileAddressActivity.class);
                // The value is the plain class name as a string, passed under the shared key.
                intent.putExtra(EXTRAS_FROM_CLASS_INTENT, "CustomerProfileActivity");
                startActivity(intent);
                break;
            case R.id.change_password:
                Intent changePasswordActivityIntent = new Intent(CustomerProfileActivity.this, CustomerPasswordActivity.class);
                startActivity(changePasswordActivityIntent);
                break;
            case R.id.logout:
                mProgressDialog.setMessage("Logging Out..");
                mProgressDialog.show();
                // The request returns at once and the switch breaks; the outcome arrives later
                // through one of the two callbacks.
                ShopifyAppApplication.getBuyClient().logoutCustomer(new Callback<Void>() {
                    @Override
                    public void success(Void body) {
                        // Putting a null string in SharedPreferences removes the key, so the saved
                        // token is gone along with the stored customer.
                        ShopifyAppApplication.setCustomer(null);
                        sharedPreferences.edit().putString("customerToken", null).apply();
                        mProgressDialog.dismiss();
                        // Going back closes the profile, since there is no signed-in customer left
                        // to show.
                        onBackPressed();
                    }

                    @Override
                    public void failure(BuyClientError error) {
                        // On failure only the spinner closes; the stored customer and the token
                        // stay as they were.
                        mProgressDialog.dismiss();
                    }
                });
                // if successful Customer object is destroyed

                break;
        }
    }


    private void onOrdersClick() {
        Intent customerOrderListActivityIntent = new Intent(this, CustomerOrderListActivity.class);
        startActivity(customerOrderListActivityIntent);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reading here instead of in onCreate means changes made while other screens were on top
        // show up when the user returns.
        customer = ShopifyAppApplication.getCustomer();

        // With no stored customer the three views keep whatever text they already held.
        if (customer != null) {
            if (customer.getFirstName() != null && !customer.getFirstName().isEmpty()) {
                userFirstLetter.setText(String.valueOf(customer.getFirstName().charAt(0)));
                // Example: first "Ana" with last name null shows "Ana"; with last name "Lee" it
                // shows "Ana Lee".
                userName.setText(customer.getFirstName() + (customer.getLastName() != null ? " " + customer.getLastName() : ""));
                userMailId.setText(customer.getEmail());
            }
            else {
                // With no usable first name, a placeholder letter and label are shown and the
                // email view is blanked with a single space.
                userFirstLetter.setText("L");
                userName.setText("Logged In");
                userMailId.setText(" ");
            }
        }
    }

    @Override
    protected void onDestroy() {
        // A logout still pending when the screen goes would otherwise leave its dialog on a dead
        // window.
        mProgressDialog.dismiss();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The toolbar's up arrow reports android.R.id.home and acts like the back button, as on
        // the password screen.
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
