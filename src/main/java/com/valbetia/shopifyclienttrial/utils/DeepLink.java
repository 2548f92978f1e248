package com.valbetia.shopifyclienttrial.utils;

import android.content.Context;
import android.net.Uri;
import android.preference.PreferenceManager;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Shareable product links on the saved store domain, such as
 * https://shop.example/products/blue-shirt?product_id=7. The manifest lets ProductDetailsActivity
 * open them, and it reads the product id back from the link.
 */
public class DeepLink {

    private static final String PRODUCT_ID = "product_id";

    public static URL generateURL(Context context, String productHandle, Long productId) {
        String domain = PreferenceManager.getDefaultSharedPreferences(context).getString("store_domain", "");
        try {
            return new URL("https://" + domain + "/products/" + Uri.encode(productHandle)
                    + "?" + PRODUCT_ID + "=" + productId);
        } catch (MalformedURLException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public static Long getProductIdFromURL(String url) {
        return Long.valueOf(Uri.parse(url).getQueryParameter(PRODUCT_ID));
    }
}
