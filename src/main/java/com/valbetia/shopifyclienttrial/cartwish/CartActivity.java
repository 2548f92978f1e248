/*
 * Shows the cart held in the local database through CartListAdapter, with the item count, the
 * subtotal and a checkout button. onResume rebuilds the adapter from a fresh cursor when a
 * connection exists and otherwise opens the no-connection screen. The "itemAddedToCart" and
 * "itemRemovedFromCart" local broadcasts also trigger a rebuild. The adapter calls back through
 * CartInterface: onCartUpdated stores the Cart, fills in the totals and hides the progress dialog.
 * Checkout sends that stored Cart to the application's createCheckout. On success it opens the
 * login screen or the address screen, depending on whether a customer is set. On failure it walks
 * the JSON error body and shows any messages it finds.
 */
package com.valbetia.shopifyclienttrial.cartwish;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valbetia.shopifyclienttrial.CheckInternetConnectionActivity;
import com.valbetia.shopifyclienttrial.R;
import com.valbetia.shopifyclienttrial.application.ShopifyAppApplication;
import com.valbetia.shopifyclienttrial.customer.CustomerCheckoutAddressActivity;
import com.valbetia.shopifyclienttrial.customer.CustomerLoginActivity;
import com.valbetia.shopifyclienttrial.database.ShopifyTableUtility;
import com.valbetia.shopifyclienttrial.utils.FetchData;
import com.valbetia.shopifyclienttrial.utils.Utility;
import com.shopify.buy.dataprovider.BuyClientError;
import com.shopify.buy.dataprovider.Callback;
import com.shopify.buy.model.Cart;
import com.shopify.buy.model.Checkout;

import java.text.NumberFormat;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CartActivity extends AppCompatActivity implements CartListAdapter.CartInterface {
    /**
     * Intent extra key under which the login screen is given this activity's simple class name.
     */
    public static final String EXTRAS_FROM_CLASS_INTENT="FromClass";
    private final String TAG = CartActivity.class.getSimpleName();
    RecyclerView cartRecyclerView;
    CartListAdapter cartListCursorAdapter;
    Checkout checkout;
    ShopifyAppApplication shopifyAppApplication;
    NumberFormat currencyFormat;
    ActionBarDrawerToggle toggle;
    DrawerLayout drawer;
    TextView tvAmountPayableValue, tvTotalItemsValue;
    static int flag;
    View view;
    RelativeLayout cartContent;
    Cart cart;
    int totalCartItems;
    String totalcost;
    Button btnCheckout, btnShopNow;
    ViewGroup cart_footer_button;
    TextView tvCartTotalPrice;
    FrameLayout cartFragmentParentLayout;
    static Menu menu;
    private ProgressDialog mProgressDialog;
    LinearLayout noCartLayout;



    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cart_fragment);
        flag = 1;
        shopifyAppApplication = ((ShopifyAppApplication) getApplication());
        // Copied from a static field on FetchData when the activity is created.
        currencyFormat = FetchData.currencyFormat;

        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage("Loading Cart Products...");
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // Not cancelable, so only code can dismiss it. It is hidden in onCartUpdated, in the
        // empty-cart branch, when a cart row's product can't be fetched, and when checkout
        // creation succeeds or fails.
        mProgressDialog.setCancelable(false);

        // Shown before any data exists. onResume then either rebuilds the list, leaving the dialog
        // for onCartUpdated to hide, or hides it when offline.
        showProgressBar();
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle(getResources().getString(R.string.cart_products));
        toolbar.setTitleTextAppearance(getApplicationContext(), R.style.headerstyle);
        toolbar.setTitleTextColor(getResources().getColor(R.color.TitleTextColor));
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_white_24dp);
        getSupportActionBar().setDefaultDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            toolbar.setElevation(4.0f);
        }
        cartRecyclerView = (RecyclerView) findViewById(R.id.cartRecyclerView);
        cartRecyclerView.setNestedScrollingEnabled(true);
        tvAmountPayableValue = (TextView) findViewById(R.id.tvAmountPayableValue);
        tvTotalItemsValue = (TextView) findViewById(R.id.tvTotalItemsValue);
        cartContent = (RelativeLayout) findViewById(R.id.cartContent);
        cartFragmentParentLayout = (FrameLayout) findViewById(R.id.cartFragmentParentLayout);
        cart_footer_button = (ViewGroup) findViewById(R.id.cart_footer_button);
        btnCheckout = (Button) cart_footer_button.findViewById(R.id.btnCheckout);
        tvCartTotalPrice = (TextView) cart_footer_button.findViewById(R.id.tvCartTotalPrice);
        noCartLayout = (LinearLayout) findViewById(R.id.no_cart_layout);
        btnShopNow = (Button) findViewById(R.id.shop_now);

        btnCheckout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // cart holds the last value passed to onCartUpdated. setCartRecyclerView clears it
                // to null until the adapter reports again, and until then there is nothing to check
                // out.
                if (cart == null) {
                    return;
                }
                Log.d(TAG, "cart : " + cart.toJsonString());
                // Connectivity is checked here and again inside createCheckout, so the dialog is
                // shown only when a request will actually be attempted.
                if (Utility.isConnectingToInternet(getApplicationContext())) {
                    // The dialog keeps this message for every later show, since nothing here sets
                    // the text back.
                    mProgressDialog.setMessage("Creating Checkout");
                    showProgressBar();
                    createCheckout(cart);
                } else {
                    Utility.setSnackBar(cartContent, getResources().getString(R.string.no_internet_connection));
                }
            }
        });
        btnShopNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CartActivity.this.onBackPressed();
            }
        });

        // Registered in onCreate and unregistered only in onDestroy, so either broadcast rebuilds
        // the list even while the activity is paused.
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver((mItemRemovedCart),
                new IntentFilter("itemRemovedFromCart"));
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver((mItemAddedCart),
                new IntentFilter("itemAddedToCart"));
    }

    /**
     * Created by a field initializer, which runs before onCreate, so the receiver already exists
     * when it is registered there.
     */
    private BroadcastReceiver mItemAddedCart = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction() != null && intent.getAction().equals("itemAddedToCart")) {
                setCartRecyclerView();
            }
        }
    };
    private BroadcastReceiver mItemRemovedCart = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction() != null && intent.getAction().equals("itemRemovedFromCart")) {
                setCartRecyclerView();
            }
        }
    };

    /**
     * Each call clears the stored cart, shows the dialog and builds a new adapter over a new
     * cursor. With rows present, the adapter is attached to a vertical list and the dialog stays
     * up until onCartUpdated hides it. With no rows, the dialog is hidden and the empty-cart
     * layout replaces the cart content.
     */
    public void setCartRecyclerView() {
        cart=null;
        showProgressBar();
        Cursor cursor = ShopifyTableUtility.getCartData(getApplicationContext());

        cartListCursorAdapter = new CartListAdapter(getApplicationContext(), this, cursor, shopifyAppApplication, this);
        cartRecyclerView.setHasFixedSize(true);

        if (cartListCursorAdapter.getItemCount() > 0) {
            cartRecyclerView.setVisibility(View.VISIBLE);
            cartRecyclerView.setAdapter(cartListCursorAdapter);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            cartRecyclerView.setLayoutManager(layoutManager);

        } else {
            hideProgressBar();
            noCartLayout.setVisibility(View.VISIBLE);
            cartContent.setVisibility(View.GONE);
        }
        cartListCursorAdapter.notifyDataSetChanged();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every return to the screen, so the cart is re-read from the database each time,
        // not only on first creation.
        if (Utility.isConnectingToInternet(getApplicationContext())) {
            setCartRecyclerView();
        } else {
            hideProgressBar();
            Intent intent = new Intent(getApplicationContext(), CheckInternetConnectionActivity.class);
            startActivity(intent);
        }

    }

    private void createCheckout(Cart cart) {
        if (Utility.isConnectingToInternet(getApplicationContext())) {
            // The result arrives through the callback. The progress dialog shown by the checkout
            // button stays up until success or failure hides it.
            shopifyAppApplication.createCheckout(cart, new Callback<Checkout>() {
                @Override
                public void success(Checkout checkout) {
                    Log.d(TAG, "success creating checkout");
                    // Navigation starts before the field below is set, and the checkout is read
                    // from the application object rather than from the callback argument.
                    onCheckoutButtonClicked();
                    CartActivity.this.checkout = shopifyAppApplication.getCheckout();
                }

                @Override
                public void failure(BuyClientError error) {
                    hideProgressBar();
                    try {
                        // A body that is not a JSON object makes the constructor throw
                        // JSONException, and the general error message is shown instead.
                        String JSON = error.getRetrofitErrorBody();
                        Log.d("gsk", "JSON: " + JSON);
                        JSONObject obj = new JSONObject(JSON);
                        parseJson(obj);

                    } catch (JSONException e) {
                        e.printStackTrace();
                        Utility.setSnackBar(cartFragmentParentLayout, getResources().getString(R.string.error));
                    }

                    // Logged whether or not the body could be parsed.
                    Log.e(TAG, "error creating checkout" + error.getRetrofitErrorBody());
                }
            });
        } else {
            hideProgressBar();
            Utility.setSnackBar(cartContent, getResources().getString(R.string.no_internet_connection));
        }

    }

    // Walks the error body recursively and shows any "message" value in a snackbar
    private void parseJson(JSONObject data) {
        // Recursion reaches messages at any depth. For example,
        // {"errors":{"items":[{"message":"Not enough items available"}]}} goes from the outer
        // object to "errors", then into the "items" array, then to its first element, and shows
        // that message with the extra hint appended.
        if (data != null) {
            Iterator<String> iter = data.keys();
            while (iter.hasNext()) {
                String key = iter.next();
                try {
                    if (data.get(key) instanceof JSONArray) {
                        JSONArray arry = data.getJSONArray(key);
                        int size = arry.length();
                        for (int i = 0; i < size; i++) {
                            // Null array entries are skipped. A non-object entry makes
                            // getJSONObject throw, and the catch below then prints the whole array
                            // under its key.
                            if (arry.isNull(i)) {
                                Log.d("gsk", "Null value");

                            } else {
                                parseJson(arry.getJSONObject(i));
                            }
                        }
                    } else if (data.get(key) instanceof JSONObject) {
                        parseJson(data.getJSONObject(key));
                    } else if (key.equals("message")) {
                        hideProgressBar();
                        if (data.getString(key).contains("Not enough items available")) {
                            Utility.setSnackBar(cartFragmentParentLayout, (data.getString(key) + " Reduce the quantity and try again."));
                        } else {
                            Utility.setSnackBar(cartFragmentParentLayout, data.getString(key));
                        }
                    }
                } catch (Throwable e) {
                    try {
                        System.out.println(key + ":" + data.getString(key));
                    } catch (Exception ee) {
                        ee.printStackTrace();
                    }
                }
                Log.d("gsk", "key: " + key);
            }
        }
    }

    private static String order = null;

    /**
     * Hides the dialog, then routes on the static customer: when none is set, the login screen is
     * opened and told it came from here; otherwise the address screen is opened.
     */
    private void onCheckoutButtonClicked() {
        hideProgressBar();
        if (ShopifyAppApplication.getCustomer() == null) {
            Intent intent = new Intent(getApplicationContext(), CustomerLoginActivity.class);
            intent.putExtra(EXTRAS_FROM_CLASS_INTENT, TAG);
            startActivity(intent);
        } else {
            Intent intent = new Intent(getApplicationContext(), CustomerCheckoutAddressActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void onDestroy() {
        // Each receiver is unregistered and then nulled, so a repeated call skips what is already
        // gone.
        if (null != mItemRemovedCart) {
            LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(mItemRemovedCart);
            mItemRemovedCart = null;
        }
        if (null != mItemAddedCart) {
            LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(mItemAddedCart);
            mItemAddedCart = null;
        }
        super.onDestroy();
    }

    /**
     * The database is queried again to decide whether the cart is empty. A null cart with rows
     * present leaves the totals unchanged and the stored cart null, so the checkout button does
     * nothing until a later update.
     */
    @Override
    public void onCartUpdated(Cart cart) {
        Log.d(TAG, "cartupdated : " + (cart != null ? cart.toJsonString() : null));
        this.cart = cart;
        Cursor cursor = ShopifyTableUtility.getCartData(getApplicationContext());
        {
            if (cursor != null) {
                if (cursor.getCount() == 0) {
                    cartContent.setVisibility(View.GONE);
                    noCartLayout.setVisibility(View.VISIBLE);
                } else if (cart != null) {
                    // For example, a cart of size 3 with a subtotal of 42.5 shows "3" as the item
                    // count and Utility.moneyFormatter(42.5) in both price fields.
                    totalCartItems = cart.getSize();
                    tvTotalItemsValue.setText("" + totalCartItems);

                    totalcost = Utility.moneyFormatter(cart.getSubtotal());

                    tvAmountPayableValue.setText(totalcost);
                    tvCartTotalPrice.setText(totalcost);
                } else {
                    this.cart = null;
                }
                // Closed only when the query returned a cursor.
                cursor.close();
            }
        }
        // Reached on every path, including a null cursor, so each adapter report ends the loading
        // state.
        hideProgressBar();
    }

    @Override
    public void onInternetDisconnect() {
        Utility.setSnackBar(cartContent, getResources().getString(R.string.no_internet_connection));
    }

    @Override
    public void showProgressBar() {
        // Guarded so repeated calls, such as the one in onCreate followed by another in
        // setCartRecyclerView, do not show the dialog twice.
        if (!mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }

    }

    @Override
    public void hideProgressBar() {
        if (mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up arrow behaves the same as the back button.
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
