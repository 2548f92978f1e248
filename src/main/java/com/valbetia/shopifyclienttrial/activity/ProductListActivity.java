/*
 * Shows a paged list of store products for one collection, for one collection filtered by a single
 * tag, or for all products, chosen from the intent extras read in onCreate. onStart loads page one
 * through the application object's fetch methods. Each success callback stores the list and hands
 * it to onFetchedProducts, which rebuilds the layout manager and adapter on the UI thread.
 * Scrolling to the last item calls onLoadMore, which appends a null placeholder row, asks for the
 * next page and splices the results in. The sort popup and the layout toggle also rebuild the
 * list, sharing the products, page, loading and sortOrder fields.
 */
package com.valbetia.shopifyclienttrial.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valbetia.shopifyclienttrial.CheckInternetConnectionActivity;
import com.valbetia.shopifyclienttrial.R;
import com.valbetia.shopifyclienttrial.adapters.ProductListAdapter;
import com.valbetia.shopifyclienttrial.application.ShopifyAppApplication;
import com.valbetia.shopifyclienttrial.utils.FetchData;
import com.valbetia.shopifyclienttrial.utils.Utility;
import com.shopify.buy.dataprovider.BuyClientError;
import com.shopify.buy.dataprovider.Callback;
import com.shopify.buy.model.Collection;
import com.shopify.buy.model.Product;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Implements the popup listener so the sort menu built in onCreate reports each choice to
 * onMenuItemClick.
 */
public class ProductListActivity extends AppCompatActivity implements PopupMenu.OnMenuItemClickListener {

    /**
     * Intent key for the collection id; a missing key leaves collectionId null, which, like -1,
     * sends every request to the all-products path.
     */
    static final String EXTRA_COLLECTION_ID = "EXTRA_COLLECTION_ID";
    /**
     * Intent key for the toolbar title; without it setTitle receives null.
     */
    static final String EXTRA_TOOLBAR_TITLE = "EXTRA_TOOLBAR_TITLE";

    ShopifyAppApplication shopifyAppApplication;
    /**
     * Set while the first-page request from onStart is in flight so that a second onStart does not
     * start another; the callbacks and the cached-list branch clear it.
     */
    boolean isFetching;
    /**
     * The list the adapter shows; it stays null until the first success, is replaced wholesale by
     * sorting, and is appended to by onLoadMore, where a trailing null marks the loading row.
     */
    List<Product> products;
    ProductListAdapter adapter;
    RecyclerView recyclerView;
    /**
     * Sent with every collection and tag request; the all-products request does not take it.
     */
    Collection.SortOrder sortOrder;
    RelativeLayout sortByLayout;
    Toolbar topToolBar, productListToolbarChangeView;
    TextView productListTvSortByTitle, productListTvSortBySubTitle;
    PopupMenu popup;

    private RecyclerView.LayoutManager mLayoutManager;
    private String toolbarTitle, TAG = "ProductListActivity";
    // True if we are still waiting for the last set of data to load.
    private boolean loading = false;
    LinearLayout noProductAvaliableLayout;
    CoordinatorLayout productListActivityLayout;
    private ProgressDialog mProgressDialog;

    // For layout managers, we have to store the state
    public static enum LayoutManagerType {
        STAGGERED_GRID_VIEW_LAYOUT_MANAGER,
        LIST_VIEW_LINEAR_LAYOUT_MANAGER,
        FULL_VIEW_LINEAR_LAYOUT_MANAGER
    }

    /**
     * Boxed so that null can mean no extra was given; both null and -1 route requests to
     * getAllProducts.
     */
    private Long collectionId;
    /**
     * Current view mode, cycled by the toolbar toggle and passed to each new adapter along with
     * the products.
     */
    LayoutManagerType mCurrentLayoutManagerType;
    /**
     * Filled by the scroll listener on every scroll event and compared there to decide when to ask
     * for the next page.
     */
    private int lastVisibleItem, totalItemCount;
    /**
     * Number of the page last requested; set to 1 by onStart and by sorting, and incremented
     * before each onLoadMore request.
     */
    int page = 1;
    /**
     * Optional tag from the EXTRA_PRODUCTTAG extra; it is used only when a collection id is also
     * present.
     */
    private String productTag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.product_list_activity);

        // All network fetches and the product-details launch go through this application object.
        shopifyAppApplication = (ShopifyAppApplication) getApplication();

        final Intent intent = getIntent();
        // getLongExtra returns -1 only as its fallback, and -1 is later treated the same as an
        // absent id.
        if (intent.hasExtra(EXTRA_COLLECTION_ID)) {
            collectionId = intent.getLongExtra(EXTRA_COLLECTION_ID, -1);
        }

        if (intent.hasExtra(EXTRA_TOOLBAR_TITLE)) {
            toolbarTitle = intent.getStringExtra(EXTRA_TOOLBAR_TITLE);
        }
        // Read without a hasExtra check, so it is null when the extra is absent, which selects the
        // untagged collection request.
        productTag = intent.getStringExtra("EXTRA_PRODUCTTAG");

        noProductAvaliableLayout = (LinearLayout) findViewById(R.id.no_product_available);
        productListActivityLayout = (CoordinatorLayout) findViewById(R.id.productListCoordinatorLayout);

        sortByLayout = (RelativeLayout) findViewById(R.id.sortByLayout);

        //progress dialog
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage("Loading Products...");
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // Not cancelable, so the spinner stays up until a callback, an offline branch or
        // onFetchedProducts dismisses it.
        mProgressDialog.setCancelable(false);


        productListToolbarChangeView = (Toolbar) findViewById(R.id.productListToolbarChangeView);
        productListTvSortByTitle = (TextView) findViewById(R.id.productListTvSortByTitle);
        productListTvSortBySubTitle = (TextView) findViewById(R.id.productListTvSortBySubTitle);
        recyclerView = (RecyclerView) findViewById(R.id.productListRecyclerView);

        topToolBar = (Toolbar) findViewById(R.id.productListToolbar);
        // The toolbar becomes the action bar first, so setTitle and the up-arrow settings below
        // apply to it.
        setSupportActionBar(topToolBar);
        setTitle(toolbarTitle);
        topToolBar.setTitleTextAppearance(this, R.style.headerstyle);
        topToolBar.setTitleTextColor(getResources().getColor(R.color.TitleTextColor));
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            topToolBar.setElevation(4);
        }
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_white_24dp);
        getSupportActionBar().setDefaultDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Action to popup menu data
        popup = new PopupMenu(getApplicationContext(), sortByLayout);

        // Matches the Default menu entry, so the first fetch and the subtitle shown here agree.
        sortOrder = Collection.SortOrder.CREATED_ASCENDING;
        String sortBySubtitle = "Default";
        //set menu item
        popup.getMenu().add(Menu.NONE, 0, 20, "Default");
        popup.getMenu().add(Menu.NONE, 0, 30, "Best Selling");
        popup.getMenu().add(Menu.NONE, 0, 40, "New Arrivals");
        popup.getMenu().add(Menu.NONE, 0, 50, "Low to High");
        popup.getMenu().add(Menu.NONE, 0, 60, "High to Low");
        popup.getMenu().add(Menu.NONE, 0, 70, "A to Z");
        popup.getMenu().add(Menu.NONE, 0, 80, "Z to A");

        popup.setOnMenuItemClickListener(this);
        productListTvSortByTitle.setText("Sort");
        productListTvSortBySubTitle.setText("(" + sortBySubtitle + ")");

        // Start with the staggered grid layout manager.
        mCurrentLayoutManagerType = LayoutManagerType.STAGGERED_GRID_VIEW_LAYOUT_MANAGER;
        // Must run after productListToolbarChangeView is found, because it sets that toolbar's
        // logo.
        setRecyclerViewLayoutManager(mCurrentLayoutManagerType);

        sortByLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popup.show();
            }
        });

        productListToolbarChangeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Cycles staggered grid, then full view, then list view, then back to grid; each
                // step reuses the products already loaded, and onFetchedProducts rebuilds the
                // layout manager and adapter for the new type.
                if (mCurrentLayoutManagerType.equals(LayoutManagerType.STAGGERED_GRID_VIEW_LAYOUT_MANAGER)) {

                    mCurrentLayoutManagerType = LayoutManagerType.FULL_VIEW_LINEAR_LAYOUT_MANAGER;
                    onFetchedProducts(products);

                } else if (mCurrentLayoutManagerType.equals(LayoutManagerType.FULL_VIEW_LINEAR_LAYOUT_MANAGER)) {
                    mCurrentLayoutManagerType = LayoutManagerType.LIST_VIEW_LINEAR_LAYOUT_MANAGER;
                    onFetchedProducts(products);
                } else if (mCurrentLayoutManagerType.equals(LayoutManagerType.LIST_VIEW_LINEAR_LAYOUT_MANAGER)) {
                    mCurrentLayoutManagerType = LayoutManagerType.STAGGERED_GRID_VIEW_LAYOUT_MANAGER;
                    onFetchedProducts(products);
                }
            }
        });

        Log.d(TAG, "data fetch collectionId " + collectionId);

        // Built before any products exist; onFetchedProducts replaces it, and only that
        // replacement is ever attached to the RecyclerView.
        adapter = new ProductListAdapter(getApplicationContext(), products, mCurrentLayoutManagerType);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // While a page is in flight this count includes the trailing null loading row.
                totalItemCount = recyclerView.getLayoutManager().getItemCount();
                lastVisibleItem = getLastVisibleItemPosition(recyclerView);
                Log.d(TAG, "loading = " + loading + " totalItemCount = " + totalItemCount + " lastVisibleItem = " + lastVisibleItem);
                if (!loading) {
                    // Fires when the last item is visible; for example, with 10 items the last
                    // visible position must be 9. The loading flag then blocks repeats until the
                    // page returns.
                    if (totalItemCount == lastVisibleItem + 1) {
                        if (Utility.isConnectingToInternet(getApplicationContext())) {
                            onLoadMore();
                            // Cleared again only by a nonempty page or by a new sort, so an empty
                            // page stops further paging.
                            loading = true;

                        } else {
                            Utility.setSnackBar(productListActivityLayout, getResources().getString(R.string.no_internet_connection));
                        }
                    }
                }
            }
        });
    }

    /**
     * Appends the next page to the current list. A null entry is added first as the loading row,
     * and every path removes it again: both callbacks and each offline branch. With 10 products,
     * the null goes to index 10; a success with 10 more removes it, notifies removal at 10, and
     * inserts the range starting at 10 with count 10.
     */
    public void onLoadMore() {

        products.add(null);
        adapter.notifyItemInserted(products.size() - 1);
        // Incremented before the request is made, and not rolled back on failure or when offline.
        page++;

        // The callback parameter shadows the field, so the field is reached as
        // ProductListActivity.this.products.
        Callback<List<Product>> callback = new Callback<List<Product>>() {
            @Override
            public void success(List<Product> products) {
                isFetching = false;
                // Drops the trailing null; after removal the size equals its old index, which is
                // why notifyItemRemoved is given size().
                ProductListActivity.this.products.remove(ProductListActivity.this.products.size() - 1);
                adapter.notifyItemRemoved(ProductListActivity.this.products.size());
                int start = ProductListActivity.this.products.size();
                // An empty page shows a message and leaves loading true, so scrolling requests no
                // more pages until a sort resets it.
                if (products.size() > 0) {
                    ProductListActivity.this.products.addAll(products);
                    adapter.notifyItemRangeInserted(start,
                            products.size());
                    loading = false;
                } else {
                    Utility.setSnackBar(productListActivityLayout,
                            "No more products found");
                    loading = true;
                }
                Log.d(TAG, "page " + page);
            }

            @Override
            public void failure(BuyClientError error) {
                isFetching = false;
                // The loading row is removed before the screen closes, keeping list and adapter
                // counts in step.
                ProductListActivity.this.products.remove(ProductListActivity.this.products.size() - 1);
                adapter.notifyItemRemoved(ProductListActivity.this.products.size());

                Log.e(TAG, "onLoadMore Error: " + error.toString());
                Toast.makeText(ProductListActivity.this.getApplicationContext(), R.string.error, Toast.LENGTH_LONG).show();
                // A failed page closes the whole screen rather than keeping the partial list.
                ProductListActivity.this.finish();
            }
        };

        // Same three-way choice as in onStart and onMenuItemClick: tagged collection, whole
        // collection, or all products.
        if (collectionId != null && collectionId != -1) {
            if (productTag != null) {

                // The tag request takes a set, so the single tag is wrapped in a one-element set.
                Set<String> productTagOne = new HashSet<String>();
                productTagOne.add(productTag);

                if (Utility.isConnectingToInternet(ProductListActivity.this)) {
                    Log.d(TAG, "page getProductsFromProductTags " + page);
                    shopifyAppApplication.getProductsFromProductTags(page, collectionId, productTagOne, sortOrder, callback);
                } else {
                    //remove progress loading view
                    products.remove(products.size() - 1);
                    adapter.notifyItemRemoved(products.size());
                    Utility.setSnackBar(productListActivityLayout,
                            getResources().getString(R.string.no_internet_connection));
                }
            } else {
                if (Utility.isConnectingToInternet(ProductListActivity.this)) {
                    Log.d(TAG, "page getCollectionWiseProducts " + page);
                    shopifyAppApplication.getCollectionWiseProducts(page, collectionId, sortOrder, callback);
                } else {
                    //remove progress loading view
                    products.remove(products.size() - 1);
                    adapter.notifyItemRemoved(products.size());
                    Utility.setSnackBar(productListActivityLayout,
                            getResources().getString(R.string.no_internet_connection));
                }
            }

        } else {

            // A new empty list is passed on each request; the page shown comes from the callback's
            // argument.
            List<Product> allProducts = new ArrayList<>();

            if (Utility.isConnectingToInternet(ProductListActivity.this)) {
                Log.d(TAG, "page getAllProducts " + page);
                shopifyAppApplication.getAllProducts(page, allProducts, callback);
            } else {
                //remove progress loading view
                products.remove(products.size() - 1);
                adapter.notifyItemRemoved(products.size());
                Utility.setSnackBar(productListActivityLayout,
                        getResources().getString(R.string.no_internet_connection));
            }
        }
    }

    /**
     * Returns the adapter position of the last visible item for a staggered grid or linear
     * manager, and 0 for any other kind.
     */
    public int getLastVisibleItemPosition(RecyclerView recycler) {

        int lastVisibleItemPoistion = 0;
        RecyclerView.LayoutManager layoutManager = recycler.getLayoutManager();

        if (layoutManager instanceof StaggeredGridLayoutManager) {
            // A staggered grid reports one last position per span, so the largest of them is
            // taken.
            int[] lastVisibleItemPositions = ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(null);
            lastVisibleItemPoistion = getLastVisibleItem(lastVisibleItemPositions);
        } else if (layoutManager instanceof LinearLayoutManager) {
            lastVisibleItemPoistion = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        }
        return lastVisibleItemPoistion;
    }

    /**
     * Returns the largest value, seeding from the first element so that an all-negative array
     * yields its largest value rather than 0; for [7, 8] it gives 8, and an empty array gives 0.
     */
    public int getLastVisibleItem(int[] lastVisibleItemPositions) {
        int max = 0;
        for (int i = 0; i < lastVisibleItemPositions.length; i++) {
            if (i == 0) {
                max = lastVisibleItemPositions[i];
            } else if (lastVisibleItemPositions[i] > max) {
                max = lastVisibleItemPositions[i];
            }
        }
        return max;
    }

    // Set RecyclerView's LayoutManager
    public void setRecyclerViewLayoutManager(LayoutManagerType layoutManagerType) {
        // Fixed at 0, so every layout switch returns to the top of the list.
        int scrollPosition = 0;

        switch (layoutManagerType) {
            case STAGGERED_GRID_VIEW_LAYOUT_MANAGER:
                // Two vertical columns; the gap strategy lets items move between spans to fill
                // gaps.
                mLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
                ((StaggeredGridLayoutManager) mLayoutManager).setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_MOVE_ITEMS_BETWEEN_SPANS);
                productListToolbarChangeView.setLogo(getResources().getDrawable(R.drawable.ic_view_grid_white_24dp));
                break;
            case LIST_VIEW_LINEAR_LAYOUT_MANAGER:
                // List and full view build the same vertical linear manager; they differ only in
                // the toolbar icon here and in the type passed to the adapter.
                mLayoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
                productListToolbarChangeView.setLogo(getResources().getDrawable(R.drawable.ic_view_list_white_24dp));
                break;
            case FULL_VIEW_LINEAR_LAYOUT_MANAGER:
                mLayoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
                productListToolbarChangeView.setLogo(getResources().getDrawable(R.drawable.ic_view_full_white_24dp));
                break;
            // Falls back to the grid and its icon for any other value.
            default:
                mLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
                productListToolbarChangeView.setLogo(getResources().getDrawable(R.drawable.ic_view_grid_white_24dp));
        }

        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.scrollToPosition(scrollPosition);
    }

    /**
     * Shows the given products with the current layout manager type.
     *
     * @param products The products that have been fetched from the Buy SDK.
     */
    private void onFetchedProducts(final List<Product> products) {

        // Callbacks may arrive off the UI thread; runOnUiThread runs the block at once when
        // already on it and posts it otherwise, so the view work here happens on the main thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // The layout manager and adapter are both rebuilt on every call, which is how the
                // view-mode toggle takes effect.
                setRecyclerViewLayoutManager(mCurrentLayoutManagerType);
                adapter = new ProductListAdapter(getApplicationContext(), products,mCurrentLayoutManagerType);

                // Only a nonempty adapter is attached; with no products the empty-state layout
                // replaces the list, and because getAdapter then stays null, the next onStart
                // fetches again.
                if (adapter.getItemCount() > 0) {
                    recyclerView.setAdapter(adapter);
                    mProgressDialog.dismiss();
                } else {
                    mProgressDialog.dismiss();
                    noProductAvaliableLayout.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                }
                Log.d(TAG, "data fetch success adapter " + products.toString());

                //get product click listner
                adapter.setOnItemClickListener(new ProductListAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View itemView, int position) {
                        if (Utility.isConnectingToInternet(ProductListActivity.this)) {
                            // Indexes the list captured by this call, the same list the adapter
                            // was built from, so positions line up.
                            launchProductDetailsActivity(products.get(position));
                        } else {
                            Utility.setSnackBar(productListActivityLayout, getResources().getString(R.string.no_internet_connection));
                        }
                    }
                });
            }
        });
    }

    /*
     * Launches a new activity to display the details of the selected product.
     */
    private void launchProductDetailsActivity(Product product) {
        shopifyAppApplication.launchProductDetailsActivity(this, product);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean callSuper = true;

        // Handle item selection
        switch (item.getItemId()) {
            // The up arrow behaves like the back button and consumes the event.
            case android.R.id.home:
                this.onBackPressed();
                callSuper = false;
                break;
        }

        if (callSuper) {
            return super.onOptionsItemSelected(item);
        } else {
            return true;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Applies a sort choice: maps the item title to a SortOrder, resets paging, and refetches page
     * one with that order. A success replaces the products list and rebuilds the view through
     * onFetchedProducts, which also dismisses the spinner; a failure closes the screen.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        Log.d(TAG, "inside onMenuItemClick");
        // The title is the only key, because every item was added with id 0; renaming a menu entry
        // in onCreate needs the same change in the switch below.
        String selected_menu = item.getTitle().toString();
        productListTvSortBySubTitle.setText("(" + selected_menu + ")");

        // Guarded so a dialog that is already showing is not shown twice; because it is not
        // cancelable, each path below ends in onFetchedProducts, a dismiss, or finish.
        if (!mProgressDialog.isShowing()) {
            mProgressDialog.setMessage("Sorting.. Please wait");
            mProgressDialog.show();
        }

        switch (selected_menu) {
            case "Best Selling":
                sortOrder = Collection.SortOrder.BEST_SELLING;
                break;
            case "A to Z":
                sortOrder = Collection.SortOrder.TITLE_ASCENDING;
                break;
            case "Z to A":
                sortOrder = Collection.SortOrder.TITLE_DESCENDING;
                break;
            case "Low to High":
                sortOrder = Collection.SortOrder.PRICE_ASCENDING;
                break;
            case "High to Low":
                sortOrder = Collection.SortOrder.PRICE_DESCENDING;
                break;
            case "Default":
                sortOrder = Collection.SortOrder.CREATED_ASCENDING;
                break;
            case "New Arrivals":
                sortOrder = Collection.SortOrder.CREATED_DESCENDING;
                break;
            // Any unmatched title falls back to the creation-date ascending order that Default
            // uses.
            default:
                sortOrder = Collection.SortOrder.CREATED_ASCENDING;
                break;
        }

        // Restarting from page 1 and clearing loading re-enables paging, even after an earlier
        // empty page had stopped it.
        page = 1;
        loading = false;
        Callback<List<Product>> callback = new Callback<List<Product>>() {
            @Override
            public void success(List<Product> products) {
                isFetching = false;
                // Replaces the list outright, dropping any pages that onLoadMore had appended.
                ProductListActivity.this.products = products;
                onFetchedProducts(products);
                Log.d(TAG, "page " + page);
            }

            @Override
            public void failure(BuyClientError error) {
                isFetching = false;
                Log.e(TAG, "onMenuItemClick Error: " + error.toString());
                Toast.makeText(ProductListActivity.this.getApplicationContext(), R.string.error, Toast.LENGTH_LONG).show();
                ProductListActivity.this.finish();
            }
        };

        if (collectionId != null && collectionId != -1) {
            if (productTag != null) {

                Set<String> productTagOne = new HashSet<String>();
                productTagOne.add(productTag);

                if (Utility.isConnectingToInternet(ProductListActivity.this)) {
                    Log.d(TAG, "page getProductsFromProductTags " + page);
                    shopifyAppApplication.getProductsFromProductTags(page, collectionId, productTagOne, sortOrder, callback);
                } else {
                    mProgressDialog.dismiss();
                    Utility.setSnackBar(productListActivityLayout,
                            getResources().getString(R.string.no_internet_connection));
                }
            } else {
                if (Utility.isConnectingToInternet(ProductListActivity.this)) {
                    Log.d(TAG, "page getCollectionWiseProducts " + page);
                    shopifyAppApplication.getCollectionWiseProducts(page, collectionId, sortOrder, callback);
                } else {
                    mProgressDialog.dismiss();
                    Utility.setSnackBar(productListActivityLayout,
                            getResources().getString(R.string.no_internet_connection));
                }
            }

        } else {


            List<Product> allProducts = new ArrayList<>();

            if (Utility.isConnectingToInternet(ProductListActivity.this)) {
                Log.d(TAG, "page getAllProducts " + page);
                shopifyAppApplication.getAllProducts(page, allProducts, callback);
            } else {
                mProgressDialog.dismiss();
                Utility.setSnackBar(productListActivityLayout,
                        getResources().getString(R.string.no_internet_connection));
            }

        }
        return true;
    }


    /**
     * Runs on every start. When offline, it opens CheckInternetConnectionActivity and loads
     * nothing; when online, it loads page one only if no adapter is attached and no first-page
     * request is pending, so returning to a filled list does not refetch.
     */
    @Override
    protected void onStart() {
        super.onStart();

        if (!Utility.isConnectingToInternet(ProductListActivity.this)) {
            Intent i = new Intent(ProductListActivity.this, CheckInternetConnectionActivity.class);
            ProductListActivity.this.startActivity(i);

        } else {

            page = 1;
            if (recyclerView.getAdapter() == null && !isFetching) {
                // Set before the request so that a repeated onStart during the call skips this
                // block.
                isFetching = true;
                mProgressDialog.show();
                Callback<List<Product>> callback = new Callback<List<Product>>() {
                    @Override
                    public void success(List<Product> products) {
                        isFetching = false;
                        ProductListActivity.this.products = products;
                        onFetchedProducts(products);
                        Log.d(TAG, "data fetch success adapter " + products.toString());
                    }

                    @Override
                    public void failure(BuyClientError error) {
                        // Dismissed here because onFetchedProducts, which normally does it, is not
                        // reached on failure.
                        mProgressDialog.dismiss();
                        isFetching = false;
                        Log.e(TAG, "Error: " + error.toString());
                        Toast.makeText(ProductListActivity.this.getApplicationContext(), R.string.error, Toast.LENGTH_LONG).show();
                        ProductListActivity.this.finish();
                    }
                };

                if (collectionId != null && collectionId != -1) {
                    if (productTag != null) {

                        Set<String> productTagOne = new HashSet<String>();
                        productTagOne.add(productTag);

                        if (Utility.isConnectingToInternet(ProductListActivity.this)) {
                            shopifyAppApplication.getProductsFromProductTags(page, collectionId, productTagOne, sortOrder, callback);
                        } else {
                            Utility.setSnackBar(productListActivityLayout,
                                    getResources().getString(R.string.no_internet_connection));
                        }
                    } else {
                        if (Utility.isConnectingToInternet(ProductListActivity.this)) {
                            shopifyAppApplication.getCollectionWiseProducts(page, collectionId, sortOrder, callback);
                        } else {
                            Utility.setSnackBar(productListActivityLayout,
                                    getResources().getString(R.string.no_internet_connection));
                        }
                    }

                } else {
                    // For all products, a copy of a nonempty FetchData.products list is shown
                    // without a network call, so later pages do not grow the shared list. page
                    // stays 1, so the first scroll to the end asks for page 2.
                    if (FetchData.products != null && FetchData.products.size() > 0) {
                        isFetching = false;
                        // A new ArrayList wraps the shared list, so onLoadMore's appends and the
                        // null loading row only touch this copy.
                        products = new ArrayList<>(FetchData.products);
                        onFetchedProducts(products);

                    } else {
                        List<Product> allProducts = new ArrayList<>();
                        if (Utility.isConnectingToInternet(ProductListActivity.this)) {
                            shopifyAppApplication.getAllProducts(page, allProducts, callback);
                        } else {
                            Utility.setSnackBar(productListActivityLayout,
                                    getResources().getString(R.string.no_internet_connection));
                        }
                    }
                }
            }
        }
    }
}
