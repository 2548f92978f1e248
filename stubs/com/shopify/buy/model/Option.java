// Stand-in replacement for the Shopify Mobile Buy SDK 2.x, part of stubs/: an option kind of a product (such as Size).
package com.shopify.buy.model;

public class Option {

    private Long id;
    private String name;

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
