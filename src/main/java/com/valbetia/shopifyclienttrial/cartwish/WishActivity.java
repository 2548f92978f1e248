/*
 * Shows the wish list stored in the local database and rebuilds the whole list from a fresh cursor
 * whenever it may have changed. onCreate shows a spinner, sets up the toolbar, the three layout
 * buttons and the clear and shop buttons, and registers local broadcast receivers for
 * "itemDeletedFromWish" and "itemAddedToWish". onResume loads the list when online and otherwise
 * opens the connection-check screen. Each reload goes through setWishRecyclerView, which builds a
 * new WishListAdapter for the current layout type, installs a new layout manager, switches between
 * the list and the empty-state layout, and dismisses the spinner. onDestroy unregisters both
 * receivers.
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
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.valbetia.shopifyclienttrial.CheckInternetConnectionActivity;
import com.valbetia.shopifyclienttrial.R;
import com.valbetia.shopifyclienttrial.application.ShopifyAppApplication;
import com.valbetia.shopifyclienttrial.database.ShopifyTableUtility;
import com.valbetia.shopifyclienttrial.utils.Utility;
import com.shopify.buy.model.Product;

import java.util.List;

public class WishActivity extends AppCompatActivity implements WishListAdapter.WishInterface{
    LinearLayout noWishLayout;

    private String TAG = "WishActivity";
    RecyclerView wishRecyclerView;
    Button gridView, listView, fullView, btnClearWishlist, btnShopNow;
    private LinearLayout wishListContainer;
    DrawerLayout drawer;
    ActionBarDrawerToggle toggle;
    WishListAdapter wishListAdapter;
    boolean isFetching;
    private ProgressDialog mProgressDialog;

    View view;

    List<Product> products;
    List<Long> productIds;

    ShopifyAppApplication shopifyAppApplication;
    /**
     * Layout chosen by the three buttons. setRecyclerViewLayoutManager reads it, and so does
     * WishListAdapter to pick its row layout, so both are always built from the same value inside
     * setWishRecyclerView.
     */
    LayoutManagerType mCurrentLayoutManagerType;
    private RecyclerView.LayoutManager mLayoutManager;

    /**
     * Shared with WishListAdapter, which inflates a different row layout for each constant. LIST
     * and FULL both get a vertical LinearLayoutManager here and differ only in that row layout.
     */
    public enum LayoutManagerType {
        STAGGERED_GRID_VIEW_LAYOUT_MANAGER,
        LIST_VIEW_LINEAR_LAYOUT_MANAGER,
        FULL_VIEW_LINEAR_LAYOUT_MANAGER
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wish_fragment);

        shopifyAppApplication = (ShopifyAppApplication) getApplication();
        // The spinner cannot be cancelled and stays up until setWishRecyclerView first runs. If
        // onResume finds no connection, it stays up until a later reload, such as a broadcast or a
        // resume while online.
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage("Loading Products.....");
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle(getResources().getString(R.string.wish_list_products));
        toolbar.setTitleTextAppearance(getApplicationContext(), R.style.headerstyle);
        toolbar.setTitleTextColor(getResources().getColor(R.color.TitleTextColor));
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_white_24dp);
        getSupportActionBar().setDefaultDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            toolbar.setElevation(4);
        }

        wishListContainer = (LinearLayout) findViewById(R.id.wishListContainer);
        // Hidden until setWishRecyclerView finds at least one row, so neither the list nor the
        // empty layout flashes before data is loaded.
        wishListContainer.setVisibility(View.GONE);
        noWishLayout = (LinearLayout) findViewById(R.id.no_wish_layout);
        btnClearWishlist = (Button) findViewById(R.id.btn_clear_wishlist);
        btnShopNow = (Button) findViewById(R.id.shop_now);

        wishRecyclerView = (RecyclerView) findViewById(R.id.wishRecyclerView);

        gridView = (Button) findViewById(R.id.gridView);
        listView = (Button) findViewById(R.id.listView);
        fullView = (Button) findViewById(R.id.fullView);
        // The staggered grid is the starting layout.
        mCurrentLayoutManagerType = LayoutManagerType.STAGGERED_GRID_VIEW_LAYOUT_MANAGER;

        gridView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adapter takes the layout type in its constructor, so a switch needs the full
                // rebuild in setWishRecyclerView rather than a plain layout-manager swap.
                mCurrentLayoutManagerType = LayoutManagerType.STAGGERED_GRID_VIEW_LAYOUT_MANAGER;
                setWishRecyclerView();
            }
        });

        listView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCurrentLayoutManagerType = LayoutManagerType.LIST_VIEW_LINEAR_LAYOUT_MANAGER;
                setWishRecyclerView();
            }
        });

        fullView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCurrentLayoutManagerType = LayoutManagerType.FULL_VIEW_LINEAR_LAYOUT_MANAGER;
                setWishRecyclerView();
            }
        });

        btnShopNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });


        btnClearWishlist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The database is cleared first, so the rebuild that follows finds no rows and
                // shows the empty layout. This activity does not listen for
                // "allItemDeletedFromWish"; that broadcast is only for other receivers, which is
                // why the rebuild is called directly here.
                ShopifyTableUtility.emptyWishList(getApplicationContext());
                setWishRecyclerView();

                Intent allItemDeletedWishIntent = new Intent("allItemDeletedFromWish");
                LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(allItemDeletedWishIntent);
            }
        });

        // Registered with the application context in onCreate and removed only in onDestroy. An
        // add or delete broadcast, including those sent by WishListAdapter's buttons, rebuilds the
        // list even while the activity is paused.
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(mItemDeletedWish, new IntentFilter("itemDeletedFromWish"));
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(mItemAddedWish, new IntentFilter("itemAddedToWish"));
    }


    @Override
    public void onResume() {
        super.onResume();
        // onResume runs after onCreate and again after each return from another screen, so the
        // list is re-read from the database every time the activity comes back.
        if (Utility.isConnectingToInternet(getApplicationContext())) {
            setWishRecyclerView();
        }
        else
        {
            Intent intent = new Intent(getApplicationContext(), CheckInternetConnectionActivity.class);
            startActivity(intent);
        }
    }

    /**
     * A new layout manager is created on every call, and scrollPosition is always 0, so each
     * layout switch or reload returns the list to the top.
     */
    public void setRecyclerViewLayoutManager(LayoutManagerType layoutManagerType) {
        int scrollPosition = 0;

        switch (layoutManagerType) {
            case STAGGERED_GRID_VIEW_LAYOUT_MANAGER:
                // Two vertical spans.
                // Moving items between spans closes gaps left by items of unequal height.
                mLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
                ((StaggeredGridLayoutManager) mLayoutManager).setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_MOVE_ITEMS_BETWEEN_SPANS);
                break;
            case LIST_VIEW_LINEAR_LAYOUT_MANAGER:
                mLayoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
                break;
            case FULL_VIEW_LINEAR_LAYOUT_MANAGER:
                mLayoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
                break;
            default:
                mLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
                ((StaggeredGridLayoutManager) mLayoutManager).setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_MOVE_ITEMS_BETWEEN_SPANS);
                break;

        }
        wishRecyclerView.setHasFixedSize(true);
        wishRecyclerView.setLayoutManager(mLayoutManager);
        wishRecyclerView.scrollToPosition(scrollPosition);
    }


    /**
     * Opens a new cursor on each call, so the adapter always reflects the current database
     * contents. The layout manager is set before the adapter is attached. The adapter's row count
     * decides which of the two layouts is visible.
     */
    private void setWishRecyclerView() {
        Cursor cursor = ShopifyTableUtility.getWishData(getApplicationContext());
        wishListAdapter = new WishListAdapter(getApplicationContext(), WishActivity.this, cursor,
                mCurrentLayoutManagerType, shopifyAppApplication, WishActivity.this);

        setRecyclerViewLayoutManager(mCurrentLayoutManagerType);
        // With zero rows the new adapter is never attached; the RecyclerView is hidden instead,
        // along with the container.
        if (wishListAdapter.getItemCount() > 0) {
            wishRecyclerView.setVisibility(View.VISIBLE);
            wishRecyclerView.setAdapter(wishListAdapter);
            wishListContainer.setVisibility(View.VISIBLE);
            noWishLayout.setVisibility(View.GONE);
        } else {
            noWishLayout.setVisibility(View.VISIBLE);
            wishListContainer.setVisibility(View.GONE);

            wishRecyclerView.setVisibility(View.GONE);
        }

        if (mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        wishListAdapter.notifyDataSetChanged();
    }

    private BroadcastReceiver mItemDeletedWish = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "mItemDeletedWish");
            // Guards against an intent with a null action before comparing it.
            if (intent.getAction() != null && intent.getAction().equals("itemDeletedFromWish")) {
                setWishRecyclerView();
            }
        }
    };

    private BroadcastReceiver mItemAddedWish = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "mItemAddedWish");
            if (intent.getAction() != null && intent.getAction().equals("itemAddedToWish")) {
                setWishRecyclerView();
            }
        }
    };

    @Override
    public void onDestroy() {
        // Each receiver is unregistered only while its field is still non-null, and the field is
        // then set to null so it is not unregistered again.
        if (mItemDeletedWish != null) {
            LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(mItemDeletedWish);
            mItemDeletedWish =null;
        }
        if (mItemAddedWish != null) {
            LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(mItemAddedWish);
            mItemAddedWish =null;
        }
        super.onDestroy();
    }

    @Override
    public void onInternetDisconnect() {
        // Called by WishListAdapter when a row is bound while offline; the snackbar is anchored to
        // the list container.
        Utility.setSnackBar(wishListContainer, getResources().getString(R.string.no_internet_connection));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            // The up arrow set in onCreate behaves like the back button.
            case android.R.id.home:
                onBackPressed();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

}
