// Stand-in replacement for the Shopify Mobile Buy SDK 2.x, part of stubs/: a request the shop refused, with the shop's JSON error body.
package com.shopify.buy.dataprovider;

public class BuyClientError extends RuntimeException {

    private final String retrofitErrorBody;

    BuyClientError(String message, String retrofitErrorBody) {
        super(message);
        this.retrofitErrorBody = retrofitErrorBody;
    }

    /**
     * The shop's answer, such as {"errors":{"line_items":[{"message":"..."}]}}.
     */
    public String getRetrofitErrorBody() {
        return retrofitErrorBody;
    }
}
