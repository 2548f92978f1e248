// Stand-in replacement for the Shopify Mobile Buy SDK 2.x, part of stubs/: one line of a past order.
package com.shopify.buy.model;

public class OrderLineItem {

    private String title;
    private int quantity;

    public String getTitle() {
        return title;
    }

    public int getQuantity() {
        return quantity;
    }
}
