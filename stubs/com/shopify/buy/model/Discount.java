// Stand-in replacement for the Shopify Mobile Buy SDK 2.x, part of stubs/: a discount applied to a checkout.
package com.shopify.buy.model;

public class Discount {

    private String code;
    private String amount;

    public String getCode() {
        return code;
    }

    /**
     * The amount taken off, as a decimal string.
     */
    public String getAmount() {
        return amount;
    }
}
