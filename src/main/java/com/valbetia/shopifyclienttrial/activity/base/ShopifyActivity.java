package com.valbetia.shopifyclienttrial.activity.base;

import android.support.v7.app.AppCompatActivity;

/**
 * Base activity of the app's list screens (see ShopifyListActivity).
 */
public class ShopifyActivity extends AppCompatActivity {
}
