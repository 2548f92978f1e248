// Stand-in replacement for the Shopify Mobile Buy SDK 2.x, part of stubs/: a way of shipping a checkout, with its price.
package com.shopify.buy.model;

public class ShippingRate {

    private String id;
    private String title;
    private String price;

    public String getTitle() {
        return title;
    }

    /**
     * A decimal string such as "99.00".
     */
    public String getPrice() {
        return price;
    }
}
