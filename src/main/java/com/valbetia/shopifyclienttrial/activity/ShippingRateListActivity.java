/*
 * Shows the shipping options for the checkout held by the application object, lets the user pick
 * one and apply a discount code, and keeps the price summary in step with the checkout each server
 * call returns. onResume re-reads the checkout and fetches rates. The adapter reports a pick
 * through onShippingMethodSelected, which sends the rate and rewrites the totals from the
 * response. The checkout button either starts AndroidPayCheckoutActivity or, once a rate is set,
 * opens the checkout web URL in OpenWebsite. The network steps share one progress dialog and the
 * checkout field, which each successful response replaces.
 */
package com.valbetia.shopifyclienttrial.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valbetia.shopifyclienttrial.CheckInternetConnectionActivity;
import com.valbetia.shopifyclienttrial.R;
import com.valbetia.shopifyclienttrial.SplashScreenActivity;
import com.valbetia.shopifyclienttrial.adapters.ShippingRateListAdapter;
import com.valbetia.shopifyclienttrial.application.ShopifyAppApplication;
import com.valbetia.shopifyclienttrial.utils.FetchData;
import com.valbetia.shopifyclienttrial.utils.OpenWebsite;
import com.valbetia.shopifyclienttrial.utils.Utility;
import com.shopify.buy.dataprovider.BuyClientError;
import com.shopify.buy.dataprovider.Callback;
import com.shopify.buy.model.Checkout;
import com.shopify.buy.model.ShippingRate;

import java.text.NumberFormat;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShippingRateListActivity extends AppCompatActivity implements ShippingRateListAdapter.ShippingMethodInterface {
    RecyclerView shipmentMethodRecycler;
    Button applyDiscountCouponCode, shippingCheckoutBtn;
    AppCompatEditText enterDiscountCouponCode;
    TextView totalTaxValue, totalPriceValue, orderTotalTitle, orderTotalValue, shippingAmountTitle, shippingAmountValue, discountTotalValue;
    RelativeLayout shippingParentView;
    Toolbar toolbar;
    /**
     * One dialog serves fetching, applying a rate and applying a discount. Each step resets its
     * message, so only one step's label is visible at a time.
     */
    private ProgressDialog mProgressDialog;
    ShopifyAppApplication shopifyAppApplication;
    /**
     * Local copy of the application's checkout. onResume, onBackPressed and every successful rate
     * or discount response overwrite it, and the totals and the checkout button read from it.
     */
    Checkout checkout;
    /**
     * When the intent carries no extras this keeps its default false, so the checkout button takes
     * the browser path.
     */
    private boolean isAndroidPayFlow;
    LinearLayout shippingAmountLayout, discountTotalLayout;
    NumberFormat currencyFormat;
    InputMethodManager inputManager;
    private static final String TAG = ShippingRateListActivity.class.getSimpleName();
    protected boolean isFetching;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shipping_ratelist);

        shopifyAppApplication = (ShopifyAppApplication) getApplication();
        // This early read is only a starting value. onResume re-reads the checkout before anything
        // uses it.
        checkout = shopifyAppApplication.getCheckout();
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // The back key cannot close the dialog, so only the code's own dismiss calls remove it.
        // Every callback path must therefore dismiss it.
        mProgressDialog.setCancelable(false);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle(getResources().getString(R.string.shipping));
        toolbar.setTitleTextAppearance(this, R.style.headerstyle);
        toolbar.setTitleTextColor(getResources().getColor(R.color.TitleTextColor));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            toolbar.setElevation(4);
        }

        inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_white_24dp);
        getSupportActionBar().setDefaultDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);//for back button
        currencyFormat = FetchData.currencyFormat;
        shipmentMethodRecycler = (RecyclerView) findViewById(R.id.shipping_method_recycler_view);
        applyDiscountCouponCode = (Button) findViewById(R.id.applyDiscountCouponCode);
        enterDiscountCouponCode = (AppCompatEditText) findViewById(R.id.enterDiscountCouponCode);
        totalTaxValue = (TextView) findViewById(R.id.totalTaxAmountValue);
        totalPriceValue = (TextView) findViewById(R.id.totalPriceValue);
        discountTotalValue = (TextView) findViewById(R.id.discountTotalValue);

        orderTotalTitle = (TextView) findViewById(R.id.orderTotalTitle);
        orderTotalValue = (TextView) findViewById(R.id.orderTotalValue);

        shippingAmountValue = (TextView) findViewById(R.id.shippingAmountValue);

        shippingAmountTitle = (TextView) findViewById(R.id.shippingAmountTitle);

        shippingParentView = (RelativeLayout) findViewById(R.id.shipping_parent_view);

        shippingAmountLayout = (LinearLayout) findViewById(R.id.shippingAmountLayout);
        discountTotalLayout = (LinearLayout) findViewById(R.id.discountTotalLayout);

        shippingCheckoutBtn = (Button) findViewById(R.id.shippingCheckoutBtn);

        isFetching = false;

        // Reads the pay-flow flag from the launching intent. The intent must use this exact key
        // string for the flag to be seen.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            isAndroidPayFlow = extras.getBoolean("com.shopify.sample.androidpayflow");
        }


        applyDiscountCouponCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getCurrentFocus is null when no view holds focus, so the keyboard is hidden only
                // when there is a focused window token to pass.
                if (getCurrentFocus() != null) {
                    inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
                if (Utility.isConnectingToInternet(ShippingRateListActivity.this)) {
                    String discount_code = enterDiscountCouponCode.getText().toString();
                    // Only an empty string is rejected here. A code made of spaces still goes to
                    // the server, and the server's failure path reports it as invalid.
                    if (!discount_code.isEmpty()) {
                        // With no checkout the tap does nothing and shows no message.
                        if (checkout != null) {
                            setDiscountCode(discount_code);
                        }
                    } else {
                        Utility.setSnackBar(shippingParentView, "Enter valid coupon code");
                    }
                } else {
                    Utility.setSnackBar(shippingParentView, getResources().getString(R.string.no_internet_connection));
                }
            }
        });

        shippingCheckoutBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getCurrentFocus() != null) {
                    inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
                if (Utility.isConnectingToInternet(ShippingRateListActivity.this)) {
                    // The pay flow skips the shipping-rate check and hands off straight away. The
                    // browser path needs a rate already stored on the checkout by
                    // onShippingRateSelected.
                    if (isAndroidPayFlow) {
                        startActivity(new Intent(ShippingRateListActivity.this, AndroidPayCheckoutActivity.class));
                    } else {
                        if (checkout.getShippingRate() != null) {
                            launchBrowser(checkout.getWebUrl());
                        } else {
                            // dismiss is harmless when the dialog is not showing. The snack bar
                            // then asks the user to pick a rate first.
                            mProgressDialog.dismiss();
                            Utility.setSnackBar(shippingParentView, "Please select atleast one shipment method");
                        }

                    }
                } else {
                    Utility.setSnackBar(shippingParentView, getResources().getString(R.string.no_internet_connection));
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, including the return from the connection screen or the web
        // checkout, so the rates and totals are fetched again each time.
        if (Utility.isConnectingToInternet(this)) {
            checkout = shopifyAppApplication.getCheckout();
            if (checkout != null) {
                fetchShippingRates();
            } else {
                // No checkout left means nothing to ship. onBackPressed reads the checkout again
                // and, finding none, restarts at the splash screen.
                onBackPressed();
            }
        } else {
            if (mProgressDialog.isShowing())
                mProgressDialog.dismiss();
            // Offline, the dialog is closed and the connection screen is opened. Coming back from
            // it triggers onResume again, which retries the fetch.
            Intent intent = new Intent(this, CheckInternetConnectionActivity.class);
            startActivity(intent);
        }


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean returnVal = true;

        int id = item.getItemId();

        switch (id) {
            // The toolbar arrow goes through the same back path as the hardware key, so the
            // null-checkout redirect applies to both.
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                returnVal = super.onOptionsItemSelected(item);
                break;
        }
        return returnVal;
    }

    @Override
    public void onBackPressed() {
        checkout = shopifyAppApplication.getCheckout();
        if (checkout == null) {
            Intent intent = new Intent(this, SplashScreenActivity.class);
            // These flags clear the whole task, leaving the splash screen as the only activity.
            // finish also removes this one at once.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        } else {
            super.onBackPressed();
        }
    }

    private void fetchShippingRates() {
        mProgressDialog.setMessage("Fetching Shipping Methods");
        // The dialog is shown before the connectivity check, so the offline branch below must
        // dismiss it.
        mProgressDialog.show();
        if (Utility.isConnectingToInternet(this)) {

            shopifyAppApplication.getShippingRates(new Callback<List<ShippingRate>>() {
                @Override
                public void success(List<ShippingRate> shippingRates) {
                    isFetching = false;
                    // An empty list gives a toast and closes the screen, returning the user to the
                    // previous activity. For a non-empty list, onFetchedShippingRates fills the
                    // list and dismisses the dialog.
                    if (shippingRates.size() == 0) {
                        Toast.makeText(ShippingRateListActivity.this, R.string.no_shipping_rates, Toast.LENGTH_LONG).show();
                        mProgressDialog.dismiss();
                        finish();
                    } else {
                        onFetchedShippingRates(shippingRates);
                    }
                }

                @Override
                public void failure(BuyClientError error) {
                    isFetching = false;
                    if (mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }
                    // The dialog is closed before the error is shown, so the snack bar or toast is
                    // not hidden behind it.
                    showError(error);
                }
            });

        } else {
            if (mProgressDialog.isShowing()) {
                Log.d("errdebug", "mProgressDialog.isShowing() : " + true);
                mProgressDialog.dismiss();
            }
            Utility.setSnackBar(shippingParentView, getResources().getString(R.string.no_internet_connection));
        }

    }

    /**
     * For a BuyClientError, only a body that parses as a JSON object reaches the user, through
     * parseJson. A body that is not a JSON object ends in the catch, which shows the general error
     * message. Other throwables show their message in a toast.
     */
    public void showError(Throwable t) {
        if (t instanceof BuyClientError) {
            try {
                BuyClientError err = (BuyClientError) t;
                String JSON = err.getRetrofitErrorBody();
                Log.d("errdebug", "JSON: " + JSON);
                // A body that is not a JSON object throws JSONException here, which leads to the
                // general error snack bar.
                JSONObject obj = new JSONObject(JSON);
                parseJson(obj);

            } catch (JSONException e) {

                Utility.setSnackBar(shippingParentView, getResources().getString(R.string.error));

            }
        } else {
            Toast.makeText(this, t.getMessage(), Toast.LENGTH_SHORT).show();
            Log.d("errdebug", t.getMessage());
        }
    }

    /**
     * Walks the error body depth first. Every scalar value under the key "message" or "error" is
     * passed to the snack bar in iteration order, and all other scalar keys are ignored. Example:
     * {"errors":{"line_items":[{"message":"Out of stock"}]}} descends through errors, then the
     * array, then its first object, and shows "Out of stock".
     */
    private void parseJson(JSONObject data) {
        if (data != null) {
            String key;
            for (Iterator iter = data.keys(); iter.hasNext(); ) {
                key = (String) iter.next();
                try {
                    if (data.get(key) instanceof JSONArray) {
                        JSONArray arry = data.getJSONArray(key);
                        int size = arry.length();
                        for (int i = 0; i < size; i++) {
                            // An array element that is not an object makes getJSONObject throw.
                            // That stops the rest of this array, and the catch below prints the
                            // key before the walk moves on to the next key.
                            parseJson(arry.getJSONObject(i));
                        }
                    } else if (data.get(key) instanceof JSONObject) {
                        parseJson(data.getJSONObject(key));
                    } else {
                        if (key.equals("message") || key.equals("error")) {
                            Utility.setSnackBar(shippingParentView, data.getString(key));
                        }
                    }
                } catch (Throwable e) {
                    // The fallback only writes to standard output. Nothing from a failed key
                    // reaches the user.
                    try {
                        System.out.println(key + ":" + data.getString(key));
                    } catch (Exception ee) {
                        ee.printStackTrace();
                    }
                }
            }
        }
    }

    private void onFetchedShippingRates(List<ShippingRate> shippingRates) {
        LinearLayoutManager layoutManager
                = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        shipmentMethodRecycler.setLayoutManager(layoutManager);
        shipmentMethodRecycler.setHasFixedSize(true);
        shipmentMethodRecycler.setNestedScrollingEnabled(false);
        Log.d("ratedebug", "shipping rates " + shippingRates.toString());
        // The activity is passed as the adapter's listener, so a tapped rate comes back through
        // onShippingMethodSelected.
        ShippingRateListAdapter adapter = new ShippingRateListAdapter(this, shippingRates, this, shopifyAppApplication);
        shipmentMethodRecycler.setAdapter(adapter);
        // The checkout's amounts are strings and must parse as decimal numbers. A non-numeric
        // value throws NumberFormatException here, before the dialog is dismissed.
        String orderPriceWithCurrency = Utility.moneyFormatter(Double.parseDouble(checkout.getSubtotalPrice()));
        String taxWithCurrency = Utility.moneyFormatter(Double.parseDouble(checkout.getTotalTax()));
        String totalPriceWithCurrency = Utility.moneyFormatter(Double.parseDouble(checkout.getTotalPrice()));
        // The label carries the item count, so a checkout holding 3 items reads "Price (3)".
        orderTotalTitle.setText("Price ("+checkout.getTotalQuantity() + ")");
        orderTotalValue.setText(orderPriceWithCurrency);
        totalTaxValue.setText(taxWithCurrency);
        totalPriceValue.setText(totalPriceWithCurrency);
        // The dialog is closed only after the list and every total are set.
        mProgressDialog.dismiss();
    }

    private void onShippingRateSelected(final ShippingRate shippingRate) {
        if (Utility.isConnectingToInternet(this)) {
            // The dialog is shown only if it is not already up, so a dialog still open from the
            // fetch keeps its current message.
            if (!mProgressDialog.isShowing()) {
                mProgressDialog.setMessage("Applying Shipping Method");
                mProgressDialog.show();
            }
            shopifyAppApplication.setShippingRate(shippingRate, new Callback<Checkout>() {
                @Override
                public void success(Checkout response) {
                    // Keeping the server's checkout is what lets the checkout button later find a
                    // shipping rate and open the web URL.
                    checkout = response;
                    String orderPriceWithCurrency = Utility.moneyFormatter(Double.parseDouble(checkout.getSubtotalPrice()));
                    String taxWithCurrency = Utility.moneyFormatter(Double.parseDouble(checkout.getTotalTax()));
                    String totalPriceWithCurrency = Utility.moneyFormatter(Double.parseDouble(checkout.getTotalPrice()));
                    // The response is expected to carry the chosen rate. Its price and title fill
                    // the shipping row.
                    String shippingPriceWithCurrency = Utility.moneyFormatter(Double.parseDouble(checkout.getShippingRate().getPrice()));
                    orderTotalValue.setText(orderPriceWithCurrency);
                    totalTaxValue.setText(taxWithCurrency);
                    totalPriceValue.setText(totalPriceWithCurrency);
                    // The shipping row becomes visible only after the first rate is applied, and
                    // then stays visible.
                    shippingAmountLayout.setVisibility(View.VISIBLE);
                    shippingAmountTitle.setText(checkout.getShippingRate().getTitle());
                    shippingAmountValue.setText(shippingPriceWithCurrency);
                    mProgressDialog.dismiss();
                }

                @Override
                public void failure(BuyClientError error) {

                    // The dialog is closed first, then the body is parsed for message or error
                    // fields the same way as for a failed fetch.
                    mProgressDialog.dismiss();

                    showError(error);
                }
            });
        } else {
            Utility.setSnackBar(shippingParentView, getResources().getString(R.string.no_internet_connection));
        }
    }

    private void setDiscountCode(final String discountCode) {
        if (Utility.isConnectingToInternet(this)) {
            mProgressDialog.setMessage("Applying Discount");
            mProgressDialog.show();
            shopifyAppApplication.setDiscountCode(discountCode, new Callback<Checkout>() {
                @Override
                public void success(Checkout response) {
                    // The returned checkout replaces the local one, so a later rate selection or
                    // the checkout button works with the discounted totals.
                    checkout = response;
                    String orderPriceWithCurrency = Utility.moneyFormatter(Double.parseDouble(checkout.getSubtotalPrice()));
                    String taxWithCurrency = Utility.moneyFormatter(Double.parseDouble(checkout.getTotalTax()));
                    String totalPriceWithCurrency = Utility.moneyFormatter(Double.parseDouble(checkout.getTotalPrice()));
                    String discountPriceWithCurrency = Utility.moneyFormatter(Double.parseDouble(checkout.getDiscount().getAmount()));
                    orderTotalValue.setText(orderPriceWithCurrency);
                    totalTaxValue.setText(taxWithCurrency);
                    totalPriceValue.setText(totalPriceWithCurrency);
                    discountTotalLayout.setVisibility(View.VISIBLE);
                    // The amount is shown with a leading "- " to mark it as a reduction from the
                    // totals above it.
                    discountTotalValue.setText("- " + discountPriceWithCurrency);
                    mProgressDialog.dismiss();
                }

                @Override
                public void failure(BuyClientError error) {
                    mProgressDialog.dismiss();
                    Log.e(TAG, "error : " + error.getRetrofitErrorBody());
                    // Every failure shows the same fixed message whatever the cause. The server's
                    // body goes only to the log.
                    Utility.setSnackBar(shippingParentView, "Invalid Discount Code");
                }
            });
        } else {
            Utility.setSnackBar(shippingParentView, getResources().getString(R.string.no_internet_connection));
        }
    }

    /**
     * Sends the code through the same application call as setDiscountCode, but with no progress
     * dialog and no connectivity check. On success it replaces the checkout and writes the
     * unformatted amount strings into the summary.
     */
    private void removeDiscountCode(final String discountCode) {

        shopifyAppApplication.setDiscountCode(discountCode, new Callback<Checkout>() {
            @Override
            public void success(Checkout response) {
                checkout = response;
                String orderPriceWithCurrency = Utility.moneyFormatter(Double.parseDouble(checkout.getSubtotalPrice()));
                String taxWithCurrency = Utility.moneyFormatter(Double.parseDouble(checkout.getTotalTax()));
                String totalPriceWithCurrency = Utility.moneyFormatter(Double.parseDouble(checkout.getTotalPrice()));
                String shippingPriceWithCurrency = Utility.moneyFormatter(Double.parseDouble(checkout.getShippingRate().getPrice()));
                orderTotalValue.setText(checkout.getSubtotalPrice());
                totalTaxValue.setText(checkout.getTotalTax());
                totalPriceValue.setText(checkout.getTotalPrice());
                discountTotalLayout.setVisibility(View.VISIBLE);
                discountTotalValue.setText(checkout.getDiscount().getAmount());

            }

            @Override
            public void failure(BuyClientError error) {
                Log.e(TAG, "error : " + error.getRetrofitErrorBody());
                // The failure toast names the code that was sent, using the discount_error string
                // resource.
                Toast.makeText(getApplicationContext(), getString(R.string.discount_error, discountCode), Toast.LENGTH_LONG).show();
            }
        });
    }

    private void launchBrowser(String url) {
        Intent i = new Intent(this, OpenWebsite.class);
        // The activity is started from the application context rather than this activity, which
        // Android allows only with NEW_TASK set.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // OpenWebsite reads the target URL and the header text from these two extras keys.
        i.putExtra("Website_address", url);
        i.putExtra("SubleveName", "Checkout");
        Boolean Network_connected = Utility.isConnectingToInternet(getApplicationContext());
        if (Network_connected) {
            getApplicationContext().startActivity(i);
        } else {
            Utility.setSnackBar(shippingParentView, getResources().getString(R.string.no_internet_connection));
        }
    }

    @Override
    public void onShippingMethodSelected(ShippingRate shippingRate) {
        // Callback from ShippingRateListAdapter. It forwards straight to onShippingRateSelected,
        // which checks connectivity before sending the rate.
        onShippingRateSelected(shippingRate);
    }
}
