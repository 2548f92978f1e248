/*
 * Shows one collection as tabs, one tab per product tag, on a ViewPager linked to a TabLayout. The
 * collection id and tag list are looked up once, in onCreate, from FetchData's shared static
 * lists. Each page is a two-column staggered grid that starts its own asynchronous fetch when the
 * pager instantiates it. A successful fetch fills the grid with a ProductListAdapter. Tapping a
 * product hands it to the application to open its details.
 */
package com.valbetia.shopifyclienttrial.tablayout;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.valbetia.shopifyclienttrial.R;
import com.valbetia.shopifyclienttrial.activity.ProductListActivity;
import com.valbetia.shopifyclienttrial.adapters.ProductListAdapter;
import com.valbetia.shopifyclienttrial.application.ShopifyAppApplication;
import com.valbetia.shopifyclienttrial.utils.FetchData;
import com.shopify.buy.dataprovider.BuyClientError;
import com.shopify.buy.dataprovider.Callback;
import com.shopify.buy.model.Collection;
import com.shopify.buy.model.Product;

import java.util.Collections;
import java.util.List;

/**
 * Shows the collection whose title comes in the "categoryName" extra, with a tab per product tag
 * of that collection (FetchData.productTagAndList). Each tab lists the collection's products that
 * carry its tag, and a product opens its details.
 */
public class TabLayoutActivity extends AppCompatActivity {

    /**
     * Used only to tag the error log of a failed page fetch.
     */
    private final String TAG = "TabLayoutActivity";

    ShopifyAppApplication shopifyAppApplication;
    /**
     * Holds the id at the index where categoryName was found in FetchData.collectionTitles.
     */
    Long collectionId;
    /**
     * Null when FetchData has no tags for the title; the pager then shows no tabs.
     */
    List<String> productTags;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tab_layout);

        shopifyAppApplication = (ShopifyAppApplication) getApplication();
        String categoryName = getIntent().getStringExtra("categoryName");
        // Collection titles and ids are kept in one order.
        collectionId = FetchData.collectionIds.get(FetchData.collectionTitles.indexOf(categoryName));
        // Keyed by collection title, the same string used for the id lookup above.
        productTags = FetchData.productTagAndList.get(categoryName);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle(categoryName);
        toolbar.setTitleTextAppearance(this, R.style.headerstyle);
        toolbar.setTitleTextColor(getResources().getColor(R.color.TitleTextColor));
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_white_24dp);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
        // The adapter is set before setupWithViewPager, so the tabs are built from its page count
        // and its getPageTitle texts.
        viewPager.setAdapter(new TagPagerAdapter());
        ((TabLayout) findViewById(R.id.tabs)).setupWithViewPager(viewPager);
    }

    /**
     * A page per tag: a two-column grid that fetches the first page of the collection's products
     * with that tag when the page is made.
     */
    private class TagPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // Tab and page counts both come from this, so a collection with no tag list shows an
            // empty pager.
            return productTags != null ? productTags.size() : 0;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return productTags.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each page is built in code rather than inflated from a layout. The final local is
            // what the fetch callback fills later.
            final RecyclerView recyclerView = new RecyclerView(TabLayoutActivity.this);
            recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
            // The view must be added to the container before it is returned; ViewPager expects
            // instantiateItem to do both.
            container.addView(recyclerView);

            // Asks for the first page of results in the collection, filtered by this tab's single
            // tag and sorted by creation time, oldest first. Each time the pager recreates the
            // page after destroying it, the fetch runs again.
            shopifyAppApplication.getProductsFromProductTags(1, collectionId,
                    Collections.singleton(productTags.get(position)), Collection.SortOrder.CREATED_ASCENDING,
                    new Callback<List<Product>>() {
                        @Override
                        public void success(final List<Product> products) {
                            // Uses the application context for the adapter. The product list is
                            // final so that the click handler can index into it.
                            ProductListAdapter adapter = new ProductListAdapter(getApplicationContext(), products,
                                    ProductListActivity.LayoutManagerType.STAGGERED_GRID_VIEW_LAYOUT_MANAGER);
                            adapter.setOnItemClickListener(new ProductListAdapter.OnItemClickListener() {
                                @Override
                                public void onItemClick(View itemView, int position) {
                                    // This position is the tapped item in the grid, which hides
                                    // the page position of the enclosing method.
                                    shopifyAppApplication.launchProductDetailsActivity(TabLayoutActivity.this, products.get(position));
                                }
                            });
                            recyclerView.setAdapter(adapter);
                        }

                        @Override
                        public void failure(BuyClientError error) {
                            // On failure the grid keeps no adapter and stays empty; only the log
                            // line and a toast report the error.
                            Log.e(TAG, "Error: " + error.getMessage());
                            Toast.makeText(getApplicationContext(), R.string.error, Toast.LENGTH_LONG).show();
                        }
                    });
            return recyclerView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the same RecyclerView that instantiateItem added and returned.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The page view itself serves as the pager's key object, so identity comparison is
            // enough.
            return view == object;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
