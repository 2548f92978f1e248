/*
 * Shows the products that match a search query passed in the launching intent. onCreate encodes
 * the query, shows a waiting state and, when online, asks the application object for page 1 of
 * matching products. The success callback stores the response and calls setLayout, which either
 * fills the RecyclerView through an adapter or shows "No items found". A failed request, no
 * connection or an exception in setLayout shows a message with a try-again button, and that
 * button's listener repeats the same request steps. searchProducts is shared by the callbacks, the
 * adapter, the item click handler and the exit methods, which clear it.
 */
package com.valbetia.shopifyclienttrial.activity;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valbetia.shopifyclienttrial.R;
import com.valbetia.shopifyclienttrial.adapters.SearchArrayListAdapter;
import com.valbetia.shopifyclienttrial.application.ShopifyAppApplication;
import com.valbetia.shopifyclienttrial.utils.Utility;
import com.shopify.buy.dataprovider.BuyClientError;
import com.shopify.buy.dataprovider.Callback;
import com.shopify.buy.model.Product;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class Search extends AppCompatActivity {

    private final String TAG = "Search";

    ShopifyAppApplication shopifyAppApplication;
    RecyclerView recyclerView;
    Toolbar toolbar;
    ProgressBar mProgressBar;
    /**
     * Starts empty and is replaced by the response on each successful request, so setLayout and
     * the click handler read whichever list was assigned last.
     */
    List<Product> searchProducts = new ArrayList<>();
    TextView textView;
    /**
     * After onCreate this holds the URL-encoded form, or the raw extra if encoding failed.
     */
    String query;
    Button button;
    View searchLayout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        shopifyAppApplication = (ShopifyAppApplication) getApplication();

        searchLayout = findViewById(R.id.searchLayout);
        mProgressBar = (ProgressBar) findViewById(R.id.progressBar);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        recyclerView = (RecyclerView) findViewById(R.id.pagerRecyclerView);
        textView = (TextView) findViewById(R.id.search_message);
        button = (Button) findViewById(R.id.tryAgain);

        // Tints the indeterminate spinner with the toolbar colour using MULTIPLY blending.
        mProgressBar.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.ToolBarBackground), PorterDuff.Mode.MULTIPLY);

        setSupportActionBar(toolbar);
        setTitle(getResources().getString(R.string.search));
        toolbar.setTitleTextAppearance(this, R.style.headerstyle);
        toolbar.setTitleTextColor(getResources().getColor(R.color.TitleTextColor));
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        recyclerView.setHasFixedSize(true);

        query = getIntent().getStringExtra("Query");

        try {
            // URLEncoder turns spaces into '+', so "red shoes" becomes "red+shoes".
            query = URLEncoder.encode(query, "UTF-8");
            Log.d(TAG, "query : " + query);
        } catch (UnsupportedEncodingException e) {
            // On this failure the query keeps its raw value and the search below still runs with
            // it.
            Log.d(TAG, "UnsupportedEncodingException : " + e);
        }

        // The waiting state is set before the connectivity check, and the offline branch below
        // replaces it with the error message and retry button.
        mProgressBar.setVisibility(View.VISIBLE);
        textView.setVisibility(View.VISIBLE);
        textView.setText("Please Wait...");
        button.setVisibility(View.GONE);

        //Checking if the device is connected to internet or not.
        if (Utility.isConnectingToInternet(getBaseContext())) {
            mProgressBar.setVisibility(View.VISIBLE);

            synchronized (TAG) {
                // A request is only sent when a query is present; otherwise the waiting message
                // stays on screen.
                if (query != null) {
                    // Requests page 1 for the query. The current list is passed in, and the
                    // success callback replaces the field with the returned list.
                    shopifyAppApplication.getSearchProducts(query, 1, searchProducts, new Callback<List<Product>>() {
                        @Override
                        public void success(List<Product> response) {
                            // The field must be assigned before setLayout, because setLayout and
                            // its item click handler both read it.
                            searchProducts = response;
                            setLayout();
                        }

                        @Override
                        public void failure(BuyClientError error) {
                            // A failed request leaves the waiting state for the retry message.
                            mProgressBar.setVisibility(View.GONE);
                            textView.setText(R.string.slow_internet);
                            button.setVisibility(View.VISIBLE);
                        }
                    });
                }
            }

        } else {
            mProgressBar.setVisibility(View.GONE);
            textView.setVisibility(View.VISIBLE);
            // No connection: hide the spinner and offer the retry button instead of sending a
            // request.
            textView.setText(R.string.token_error_message);
            button.setVisibility(View.VISIBLE);
        }


        // Retry repeats the request flow of onCreate with the query already encoded there, so the
        // query is not encoded a second time.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mProgressBar.setVisibility(View.VISIBLE);
                textView.setVisibility(View.VISIBLE);
                textView.setText("Please wait... Trying again!");
                button.setVisibility(View.GONE);

                //Checking if the device is connected to internet or not.
                if (Utility.isConnectingToInternet(getBaseContext())) {
                    mProgressBar.setVisibility(View.VISIBLE);

                    synchronized (TAG) {
                        if (query != null) {
                            shopifyAppApplication.getSearchProducts(query, 1, searchProducts, new Callback<List<Product>>() {
                                @Override
                                public void success(List<Product> response) {
                                    searchProducts = response;
                                    setLayout();
                                }

                                @Override
                                public void failure(BuyClientError error) {
                                    mProgressBar.setVisibility(View.GONE);
                                    textView.setText(R.string.slow_internet);
                                    button.setVisibility(View.VISIBLE);
                                }
                            });
                        }
                    }

                } else {
                    mProgressBar.setVisibility(View.GONE);
                    textView.setVisibility(View.VISIBLE);
                    textView.setText(R.string.token_error_message);
                    button.setVisibility(View.VISIBLE);
                }
            }
        });

    }

    /**
     * Called from the success callbacks to build the list or show the empty or error state.
     */
    public void setLayout() {
        try {
            if (!searchProducts.isEmpty()) {
                // A new vertical layout manager and adapter are set each time a request succeeds
                // with products.
                LinearLayoutManager layoutManager = new LinearLayoutManager(getBaseContext());
                layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                recyclerView.setLayoutManager(layoutManager);

                mProgressBar.setVisibility(View.GONE);
                textView.setVisibility(View.GONE);
                button.setVisibility(View.GONE);

                // The adapter gets the current list, the application object and this activity.
                final SearchArrayListAdapter adapter = new SearchArrayListAdapter(getBaseContext(),
                        searchProducts, shopifyAppApplication, this);
                recyclerView.setAdapter(adapter);

                // implement setOnItemClickListener event on item view.
                adapter.setOnItemClickListener(new SearchArrayListAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View itemView, int position) {
                        // Connectivity is checked again at click time; when offline a snackbar is
                        // shown on the root layout instead of opening the details screen.
                        if (Utility.isConnectingToInternet(Search.this)) {
                            // The position indexes into searchProducts, the same list that was
                            // given to the adapter in this call.
                            launchProductDetailsActivity(searchProducts.get(position));
                        } else {
                            Utility.setSnackBar(searchLayout, getResources().getString(R.string.no_internet_connection));
                        }
                    }
                });


            } else {
                textView.setVisibility(View.VISIBLE);
                mProgressBar.setVisibility(View.GONE);
                // An empty response also shows the retry button, so the user can run the search
                // again.
                textView.setText("No items found");
                button.setVisibility(View.VISIBLE);
            }

        } catch (Exception ex) {
            //Any failure while building the list shows the retry message.
            textView.setVisibility(View.VISIBLE);
            textView.setText(R.string.slow_internet);
            button.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Delegates to the application object, passing this activity and the chosen product.
     */
    private void launchProductDetailsActivity(Product product) {

        //Launching product details activity.
        shopifyAppApplication.launchProductDetailsActivity(this, product);
    }

    @Override
    public void onBackPressed() {
        // The shared list is cleared here and again in onDestroy, so it is emptied whichever way
        // the screen is left.
        searchProducts.clear();

        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        searchProducts.clear();
    }
}
