// Stand-in replacement for the Shopify Mobile Buy SDK 2.x, part of stubs/: the app's requests to its shop, answered by ShopStore in this process.
package com.shopify.buy.dataprovider;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.shopify.buy.model.AccountCredentials;
import com.shopify.buy.model.Address;
import com.shopify.buy.model.Checkout;
import com.shopify.buy.model.Collection;
import com.shopify.buy.model.Customer;
import com.shopify.buy.model.Order;
import com.shopify.buy.model.Product;
import com.shopify.buy.model.ShippingRate;
import com.shopify.buy.model.Shop;

import java.util.List;
import java.util.Set;

/**
 * Every request is answered later on the main thread, as after a network call. A client whose
 * domain, api key and app id name no shop that the store keeps gets each request refused.
 */
public class BuyClient {

    private interface Request<T> {
        T answer(ShopStore store);
    }

    private final String shopDomain;
    private final String apiKey;
    private final String appId;
    private final Gson gson = new Gson();

    BuyClient(String shopDomain, String apiKey, String appId) {
        this.shopDomain = shopDomain;
        this.apiKey = apiKey;
        this.appId = appId;
    }

    public void getShop(Callback<Shop> callback) {
        send(callback, store -> store.getShop());
    }

    public void getCollections(int page, Callback<List<Collection>> callback) {
        send(callback, store -> store.getCollections(page));
    }

    public void getProduct(Long productId, Callback<Product> callback) {
        send(callback, store -> store.getProduct(productId));
    }

    /**
     * All products of the shop, a page of 10 (page 1 first).
     */
    public void getProducts(int page, Callback<List<Product>> callback) {
        send(callback, store -> store.getProducts(page));
    }

    /**
     * A collection's products; a null sort order keeps the collection's own order.
     */
    public void getProducts(int page, Long collectionId, Collection.SortOrder sortOrder, Callback<List<Product>> callback) {
        getProducts(page, collectionId, null, sortOrder, callback);
    }

    /**
     * A collection's products that carry every one of the tags.
     */
    public void getProducts(int page, Long collectionId, Set<String> tags, Collection.SortOrder sortOrder,
                            Callback<List<Product>> callback) {
        send(callback, store -> store.getProducts(page, collectionId, tags, sortOrder));
    }

    /**
     * Products whose title holds every word of the query, which may be URL-encoded.
     */
    public void searchProducts(String query, int page, Callback<List<Product>> callback) {
        send(callback, store -> store.searchProducts(query, page));
    }

    public void createCheckout(Checkout checkout, Callback<Checkout> callback) {
        JsonObject sent = json(checkout);
        send(callback, store -> store.createCheckout(sent));
    }

    /**
     * Sends the checkout's email, customer, addresses, shipping rate and discount code; the
     * answer carries the totals recomputed.
     */
    public void updateCheckout(Checkout checkout, Callback<Checkout> callback) {
        JsonObject sent = json(checkout);
        send(callback, store -> store.updateCheckout(sent));
    }

    /**
     * The rates for the country of the checkout's shipping address.
     */
    public void getShippingRates(String checkoutToken, Callback<List<ShippingRate>> callback) {
        send(callback, store -> store.getShippingRates(checkoutToken));
    }

    /**
     * Signs up and signs in the new customer.
     */
    public void createCustomer(AccountCredentials accountCredentials, Callback<Customer> callback) {
        JsonObject sent = json(accountCredentials);
        send(callback, store -> store.createCustomer(sent));
    }

    public void loginCustomer(AccountCredentials accountCredentials, Callback<Customer> callback) {
        JsonObject sent = json(accountCredentials);
        send(callback, store -> store.loginCustomer(sent));
    }

    public void logoutCustomer(Callback<Void> callback) {
        send(callback, store -> store.logoutCustomer());
    }

    /**
     * Signs in again the customer of a token kept from an earlier session (the customer's id);
     * getCustomer tells whether the shop still knows it.
     */
    public void setCustomerToken(String customerToken) {
        ShopStore.get().setCustomerToken(customerToken);
    }

    /**
     * The signed-in customer.
     */
    public void getCustomer(Callback<Customer> callback) {
        send(callback, store -> store.getCustomer());
    }

    public void recoverPassword(String email, Callback<Void> callback) {
        send(callback, store -> store.recoverPassword(email));
    }

    /**
     * Changes the signed-in customer's password to the credentials' one, once the current
     * password is checked.
     */
    public void resetPassword(Long customerId, String currentPassword, AccountCredentials accountCredentials,
                              Callback<Customer> callback) {
        JsonObject sent = json(accountCredentials);
        send(callback, store -> store.resetPassword(customerId, currentPassword, sent));
    }

    public void getOrders(Callback<List<Order>> callback) {
        send(callback, store -> store.getOrders());
    }

    public void getAddresses(Callback<List<Address>> callback) {
        send(callback, store -> store.getAddresses());
    }

    public void createAddress(Address address, Callback<Address> callback) {
        JsonObject sent = json(address);
        send(callback, store -> store.createAddress(sent));
    }

    public void updateAddress(Address address, Callback<Address> callback) {
        JsonObject sent = json(address);
        send(callback, store -> store.updateAddress(sent));
    }

    public void deleteAddress(Long addressId, Callback<Void> callback) {
        send(callback, store -> store.deleteAddress(addressId));
    }

    /**
     * What the app hands over is read now, as a request body would be.
     */
    private JsonObject json(Object sent) {
        return gson.toJsonTree(sent).getAsJsonObject();
    }

    private <T> void send(final Callback<T> callback, final Request<T> request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            T answer;
            try {
                ShopStore store = ShopStore.get();
                store.checkShop(shopDomain, apiKey, appId);
                answer = request.answer(store);
            } catch (BuyClientError error) {
                callback.failure(error);
                return;
            }
            callback.success(answer);
        });
    }
}
