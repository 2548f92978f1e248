// Stand-in replacement for the Shopify Mobile Buy SDK 2.x, part of stubs/: the answer to a BuyClient request, delivered on the main thread.
package com.shopify.buy.dataprovider;

public interface Callback<T> {

    void success(T body);

    void failure(BuyClientError error);
}
