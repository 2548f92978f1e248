/*
 * Sets up a screen that holds a RecyclerView. The no-argument onCreate uses the default list
 * layout, and subclasses can pass their own layout id instead, which must contain a view with id
 * recycler_view.
 */
package com.valbetia.shopifyclienttrial.activity.base;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;

import com.valbetia.shopifyclienttrial.R;

/**
 * A simple implementation of ShopifyActivity that contains a RecyclerView.
 *
 */
public class ShopifyListActivity extends ShopifyActivity {
	
	protected RecyclerView recyclerView;
	protected boolean isFetching;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		onCreate(savedInstanceState, R.layout.shopify_list_activity);
	}
	
	/**
	 * The layout has to be set before findViewById runs, or recyclerView would be null.
	 */
	protected void onCreate(Bundle savedInstanceState, int layoutResId) {
		super.onCreate(savedInstanceState);
		
		setContentView(layoutResId);
		
		recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
		
		isFetching = false;
		
	}
	
}
