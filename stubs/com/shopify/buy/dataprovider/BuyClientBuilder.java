// Stand-in replacement for the Shopify Mobile Buy SDK 2.x, part of stubs/: builds a BuyClient for one shop.
package com.shopify.buy.dataprovider;

import android.text.TextUtils;

import okhttp3.Interceptor;

public class BuyClientBuilder {

    private String shopDomain;
    private String apiKey;
    private String appId;

    public BuyClientBuilder shopDomain(String shopDomain) {
        this.shopDomain = shopDomain;
        return this;
    }

    public BuyClientBuilder apiKey(String apiKey) {
        this.apiKey = apiKey;
        return this;
    }

    public BuyClientBuilder appId(String appId) {
        this.appId = appId;
        return this;
    }

    /**
     * The name the shop's logs would show for this app; the shop here keeps none.
     */
    public BuyClientBuilder applicationName(String applicationName) {
        return this;
    }

    /**
     * The shop is reached in this process, with no HTTP call for the interceptors to see.
     */
    public BuyClientBuilder httpInterceptors(Interceptor... interceptors) {
        return this;
    }

    /**
     * @throws IllegalArgumentException when the domain, api key or app id is empty
     */
    public BuyClient build() {
        if (TextUtils.isEmpty(shopDomain) || TextUtils.isEmpty(apiKey) || TextUtils.isEmpty(appId)) {
            throw new IllegalArgumentException("shop domain, api key and app id are required");
        }
        return new BuyClient(shopDomain, apiKey, appId);
    }
}
