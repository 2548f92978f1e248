/*
 * Lists the signed-in customer's orders as a vertical list, fetched once when the screen is
 * created. If the device is online, a blocking progress dialog is shown while the app-wide buy
 * client loads the orders; the result is either put into a CustomerOrderListAdapter or reported in
 * a snackbar. Either way the dialog is dismissed. Offline, only the snackbar is shown and the list
 * never gets an adapter.
 */
package com.valbetia.shopifyclienttrial.customer;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valbetia.shopifyclienttrial.R;
import com.valbetia.shopifyclienttrial.application.ShopifyAppApplication;
import com.valbetia.shopifyclienttrial.utils.Utility;
import com.shopify.buy.dataprovider.BuyClientError;
import com.shopify.buy.dataprovider.Callback;
import com.shopify.buy.model.Order;

import java.util.List;

/**
 * Lists the signed-in customer's orders, one row each, as the shop returns them.
 */
public class CustomerOrderListActivity extends AppCompatActivity {

    /**
     * Filled by ButterKnife.bind in onCreate, so it is null until that call.
     */
    @BindView(R.id.order_list)
    RecyclerView orderListView;

    /**
     * Created only on the online path, so it stays null when the device is offline.
     */
    ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.customer_order_list_activity);
        // Must follow setContentView, because the bound views come from that layout, and must
        // precede any use of orderListView.
        ButterKnife.bind(this);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle(getResources().getString(R.string.customer_orders_title));
        toolbar.setTitleTextAppearance(this, R.style.headerstyle);
        toolbar.setTitleTextColor(getResources().getColor(R.color.TitleTextColor));
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_white_24dp);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The layout manager is set here, before any adapter arrives, so the list can lay out as
        // soon as the callback sets one.
        orderListView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        if (Utility.isConnectingToInternet(this)) {
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setMessage("Loading Orders...");
            // Not cancelable, so the user cannot dismiss it while the request is still running.
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
            // The request is asynchronous; onCreate returns at once, and only one of success or
            // failure below ends the loading state.
            ShopifyAppApplication.getBuyClient().getOrders(new Callback<List<Order>>() {
                @Override
                public void success(List<Order> orders) {
                    // A new adapter is built over the returned list each time.
                    orderListView.setAdapter(new CustomerOrderListAdapter(CustomerOrderListActivity.this, orders));
                    mProgressDialog.dismiss();
                }

                @Override
                public void failure(BuyClientError error) {
                    // Dismissed before the snackbar so the message is not hidden behind the
                    // dialog.
                    mProgressDialog.dismiss();
                    Utility.setSnackBar(orderListView, error.getMessage());
                }
            });
        } else {
            // No request is made when offline, so the list stays empty without an adapter.
            Utility.setSnackBar(orderListView, getResources().getString(R.string.no_internet_connection));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
