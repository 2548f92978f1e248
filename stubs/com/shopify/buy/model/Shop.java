// Stand-in replacement for the Shopify Mobile Buy SDK 2.x, part of stubs/: the shop's own details.
package com.shopify.buy.model;

import com.google.gson.Gson;

public class Shop {

    private String name;
    private String domain;
    private String currency;

    public static Shop fromJson(String json) {
        return new Gson().fromJson(json, Shop.class);
    }

    public String toJsonString() {
        return new Gson().toJson(this);
    }

    /**
     * ISO 4217 code, such as "INR".
     */
    public String getCurrency() {
        return currency;
    }
}
