/*
 * Keeps one process-wide store client, the signed-in customer and the checkout in progress, and
 * wraps the client's requests for the screens. initializeShopify must run before any request,
 * since every request goes through the static client it builds. getShopDetails then chains
 * asynchronous calls: the shop, an optional customer restore, every collection page, and then each
 * collection's product tags page by page, filling the static FetchData fields and the two flags
 * along the way. Checkout and customer requests wrap the caller's callback so the kept checkout or
 * customer is replaced by the store's answer before the caller hears of it.
 */
package com.valbetia.shopifyclienttrial.application;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.shopify.buy.dataprovider.BuyClient;
import com.shopify.buy.dataprovider.BuyClientBuilder;
import com.shopify.buy.dataprovider.BuyClientError;
import com.shopify.buy.dataprovider.Callback;
import com.shopify.buy.model.AccountCredentials;
import com.shopify.buy.model.Cart;
import com.shopify.buy.model.Checkout;
import com.shopify.buy.model.Collection;
import com.shopify.buy.model.Customer;
import com.shopify.buy.model.Discount;
import com.shopify.buy.model.Product;
import com.shopify.buy.model.ShippingRate;
import com.shopify.buy.model.Shop;
import com.shopify.buy.utils.CurrencyFormatter;
import com.valbetia.shopifyclienttrial.BuildConfig;
import com.valbetia.shopifyclienttrial.QuickstartSharedPreferences;
import com.valbetia.shopifyclienttrial.ui.ProductDetailsActivity;
import com.valbetia.shopifyclienttrial.utils.FetchData;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TreeSet;

import okhttp3.logging.HttpLoggingInterceptor;

/**
 * <h1>ShopifyAppApplication.java</h1>
 * <p>The application: holds the client of the store saved by the trial page, the signed-in
 * customer and the checkout in progress, loads the shop into FetchData at start, and makes the
 * store requests the screens share.</p>
 *
 */
public class ShopifyAppApplication extends Application {

    /**
     * True once getShopDetails has filled FetchData.
     */
    public static boolean FLAG_FIRST_TIME = false;
    /**
     * True while loading the shop goes well; false once the store refused a request of it.
     */
    public static boolean FLAG_BUYCLIENT_ERROR = true;
    /**
     * True when initializeShopify could build a client from the saved store values.
     */
    public boolean shopDetails;

    /**
     * Static so other classes reach it through getBuyClient without the application instance; it
     * stays null until initializeShopify builds it or setBuyClient sets it.
     */
    private static BuyClient buyClient;
    /**
     * Null while nobody is signed in; restoreCustomer skips the network call when this is already
     * set.
     */
    private static Customer customer;
    /**
     * Replaced by every successful create or update through keepCheckout, and null until the first
     * one, so getShippingRates, setShippingRate and setDiscountCode need a checkout created first.
     */
    private Checkout checkout;
    /**
     * Set by getShopDetails; launchProductDetailsActivity leaves out the shop extra while it is
     * still null.
     */
    private Shop shop;

    @Override
    public void onCreate() {
        super.onCreate();
        // Fresco is set up in onCreate so image views can load pictures from the first screen on.
        Fresco.initialize(this);
    }

    /**
     * Builds the client from the store domain, api key and app id that the trial page saved.
     */
    public void initializeShopify() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // The HTTP log level comes from the build configuration.
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor().setLevel(BuildConfig.OKHTTP_LOG_LEVEL);
        // If the builder rejects a saved value with IllegalArgumentException, shopDetails turns
        // false and buyClient keeps its previous value, so callers should check shopDetails before
        // making requests.
        try {
            buyClient = new BuyClientBuilder()
                    .shopDomain(sharedPreferences.getString(QuickstartSharedPreferences.STORE_DOMAIN, ""))
                    .apiKey(sharedPreferences.getString(QuickstartSharedPreferences.STORE_API_KEY, ""))
                    .appId(sharedPreferences.getString(QuickstartSharedPreferences.STORE_API_ID, ""))
                    .applicationName(getPackageName())
                    .httpInterceptors(logging)
                    .build();
            shopDetails = true;
        } catch (IllegalArgumentException e) {
            shopDetails = false;
        }
    }

    /**
     * Fetches the shop, signs the saved customer in again, and fills FetchData: the currency
     * format, then the collections with their ids and titles, when the callback hears of the
     * shop, and then each collection's product tags, after which FLAG_FIRST_TIME turns true.
     */
    public void getShopDetails(final Callback<Shop> callback) {
        // Reset at the start of every load so a failure from an earlier attempt does not carry
        // over.
        FLAG_BUYCLIENT_ERROR = true;
        buyClient.getShop(new Callback<Shop>() {
            @Override
            public void success(final Shop response) {
                shop = response;
                // The formatter combines the device locale with the shop's currency and is ready
                // before any collection data is published.
                FetchData.currencyFormat = CurrencyFormatter.getFormatter(Locale.getDefault(), response.getCurrency());
                // The restore sits between the shop and the collections, and it runs next on
                // success and on failure alike, so loading always goes on.
                restoreCustomer(new Runnable() {
                    @Override
                    public void run() {
                        loadCollections(response, callback);
                    }
                });
            }

            @Override
            public void failure(BuyClientError error) {
                // A failure to get the shop goes straight to the caller and, unlike a collection
                // failure, leaves FLAG_BUYCLIENT_ERROR true.
                callback.failure(error);
            }
        });
    }

    /**
     * A customer who signed in before the app was closed is signed in again from the
     * customerToken preference; a token the store no longer knows is dropped.
     */
    private void restoreCustomer(final Runnable next) {
        final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        String customerToken = sharedPreferences.getString(QuickstartSharedPreferences.CUSTOMER_TOKEN, null);
        // No request is made when a customer is already in memory or no token was saved.
        if (customer != null || customerToken == null) {
            next.run();
            return;
        }
        // The token is put on the client before getCustomer so that the request is made with it.
        buyClient.setCustomerToken(customerToken);
        buyClient.getCustomer(new Callback<Customer>() {
            @Override
            public void success(Customer response) {
                customer = response;
                next.run();
            }

            @Override
            public void failure(BuyClientError error) {
                // A refused token is removed so the next start does not try it again; next still
                // runs.
                sharedPreferences.edit().remove(QuickstartSharedPreferences.CUSTOMER_TOKEN).apply();
                next.run();
            }
        });
    }

    /**
     * Fetches every collection page, publishes ids, titles and empty tag lists to FetchData in the
     * store's order, reports the shop to the caller, and only then starts gathering tags. The
     * caller's success therefore arrives before any tags exist.
     */
    private void loadCollections(final Shop shop, final Callback<Shop> callback) {
        fetchCollections(new Callback<List<Collection>>() {
            @Override
            public void success(List<Collection> collections) {
                List<Long> collectionIds = new ArrayList<>();
                List<String> collectionTitles = new ArrayList<>();
                // The LinkedHashMap keeps collection order. Because it is keyed by title, two
                // collections with the same title share one entry.
                LinkedHashMap<String, List<String>> productTagAndList = new LinkedHashMap<>();
                for (Collection collection : collections) {
                    collectionIds.add(collection.getCollectionId());
                    collectionTitles.add(collection.getTitle());
                    productTagAndList.put(collection.getTitle(), new ArrayList<String>());
                }
                FetchData.collections = collections;
                FetchData.collectionIds = collectionIds;
                FetchData.collectionTitles = collectionTitles;
                FetchData.productTagAndList = productTagAndList;
                // Tag loading starts after the caller is told of success, so FLAG_FIRST_TIME is
                // the signal that tags are complete.
                callback.success(shop);
                // Starts at the first collection, page 1, with an empty sorted set.
                loadProductTags(collections, 0, 1, new TreeSet<String>());
            }

            @Override
            public void failure(BuyClientError error) {
                // Only a collection failure clears this flag.
                FLAG_BUYCLIENT_ERROR = false;
                callback.failure(error);
            }
        });
    }

    /**
     * Gathers the tags of one collection's products page by page, then goes on to the next
     * collection.
     */
    private void loadProductTags(final List<Collection> collections, final int index, final int page, final Set<String> tags) {
        // Ends the recursion. With two collections the index goes 0, 1, 2 and stops at 2; an empty
        // list sets the flag at once.
        if (index == collections.size()) {
            FLAG_FIRST_TIME = true;
            return;
        }
        final Collection collection = collections.get(index);
        // A null sort order asks for the collection's own order.
        getCollectionWiseProducts(page, collection.getCollectionId(), null, new Callback<List<Product>>() {
            @Override
            public void success(List<Product> products) {
                // An empty page marks the end of a collection. Example: with two pages of
                // products, pages 1 and 2 add tags, the empty page 3 stores the set, and the next
                // collection starts at page 1 with a new set. The TreeSet keeps tags sorted and
                // without duplicates.
                if (products.isEmpty()) {
                    FetchData.productTagAndList.get(collection.getTitle()).addAll(tags);
                    loadProductTags(collections, index + 1, 1, new TreeSet<String>());
                } else {
                    for (Product product : products) {
                        tags.addAll(product.getTags());
                    }
                    loadProductTags(collections, index, page + 1, tags);
                }
            }

            @Override
            public void failure(BuyClientError error) {
                // A failure ends the chain: FLAG_FIRST_TIME stays false and the remaining
                // collections get no tags.
                FLAG_BUYCLIENT_ERROR = false;
            }
        });
    }

    /**
     * All collections of the shop, page after page.
     */
    public void fetchCollections(Callback<List<Collection>> callback) {
        // Paging starts at 1 with a new list that collects the results.
        fetchCollections(1, new ArrayList<Collection>(), callback);
    }

    private void fetchCollections(final int page, final List<Collection> collections, final Callback<List<Collection>> callback) {
        buyClient.getCollections(page, new Callback<List<Collection>>() {
            @Override
            public void success(List<Collection> response) {
                // An empty page ends the walk; two full pages take three requests. A failure on
                // any page reports only the error, and the pages gathered so far are lost.
                if (response.isEmpty()) {
                    callback.success(collections);
                } else {
                    collections.addAll(response);
                    fetchCollections(page + 1, collections, callback);
                }
            }

            @Override
            public void failure(BuyClientError error) {
                callback.failure(error);
            }
        });
    }

    /**
     * The callbacks of the methods that take a list hear of that list, with the page added.
     */
    private Callback<List<Product>> addTo(final List<Product> products, final Callback<List<Product>> callback) {
        // The caller's own list grows with each page and is passed back whole, so a screen can
        // keep one list across pages 1, 2 and so on.
        return new Callback<List<Product>>() {
            @Override
            public void success(List<Product> response) {
                products.addAll(response);
                callback.success(products);
            }

            @Override
            public void failure(BuyClientError error) {
                callback.failure(error);
            }
        };
    }

    public void getAllProducts(int page, List<Product> products, Callback<List<Product>> callback) {
        buyClient.getProducts(page, addTo(products, callback));
    }

    public void getCollectionWiseProducts(int page, Long collectionId, Collection.SortOrder sortOrder, Callback<List<Product>> callback) {
        // Unlike the addTo methods, the caller gets only this page's products.
        buyClient.getProducts(page, collectionId, sortOrder, callback);
    }

    public void getProductsFromProductTags(int page, Long collectionId, Set<String> tags, Collection.SortOrder sortOrder,
                                           Callback<List<Product>> callback) {
        // The tag set narrows the collection's products.
        buyClient.getProducts(page, collectionId, tags, sortOrder, callback);
    }

    /**
     * The collection's products, newest first.
     */
    public void getNewArrivalsProducts(int page, Long collectionId, List<Product> products, Callback<List<Product>> callback) {
        buyClient.getProducts(page, collectionId, Collection.SortOrder.CREATED_DESCENDING, addTo(products, callback));
    }

    /**
     * The collection's products in the collection's own order.
     */
    public void getHotDealsProducts(int page, Long collectionId, List<Product> products, Callback<List<Product>> callback) {
        buyClient.getProducts(page, collectionId, null, addTo(products, callback));
    }

    /**
     * The collection's products, best selling first.
     */
    public void getBestSellingProducts(int page, Long collectionId, List<Product> products, Callback<List<Product>> callback) {
        buyClient.getProducts(page, collectionId, Collection.SortOrder.BEST_SELLING, addTo(products, callback));
    }

    public void getSearchProducts(String query, int page, List<Product> products, Callback<List<Product>> callback) {
        buyClient.searchProducts(query, page, addTo(products, callback));
    }

    public void getProduct(Long productId, Callback<Product> callback) {
        buyClient.getProduct(productId, callback);
    }

    /**
     * Opens the product's details with the store values, the product and the shop as extras.
     */
    public void launchProductDetailsActivity(Activity activity, Product product) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        Intent intent = new Intent(activity, ProductDetailsActivity.class);
        // The store values, the product as JSON and its id travel under these fixed keys.
        intent.putExtra("com.shopify.buy.ui.API_KEY", sharedPreferences.getString(QuickstartSharedPreferences.STORE_API_KEY, ""));
        intent.putExtra("com.shopify.buy.ui.APP_ID", sharedPreferences.getString(QuickstartSharedPreferences.STORE_API_ID, ""));
        intent.putExtra("com.shopify.buy.ui.SHOP_DOMAIN", sharedPreferences.getString(QuickstartSharedPreferences.STORE_DOMAIN, ""));
        intent.putExtra("com.shopify.buy.ui.SHOP_APPLICATION_NAME", getPackageName());
        intent.putExtra("com.shopify.buy.ui.PRODUCT", product.toJsonString());
        intent.putExtra("com.shopify.buy.ui.PRODUCT_ID", product.getProductId().longValue());
        if (shop != null) {
            intent.putExtra("com.shopify.buy.ui.SHOP", shop.toJsonString());
        }
        activity.startActivity(intent);
    }

    /**
     * Starts a checkout of the cart, which becomes the checkout in progress.
     */
    public void createCheckout(Cart cart, final Callback<Checkout> callback) {
        // The kept checkout changes only once the store answers with success.
        buyClient.createCheckout(new Checkout(cart), keepCheckout(callback));
    }

    public Checkout getCheckout() {
        return checkout;
    }

    /**
     * Makes the checkout the one in progress and sends it to the store.
     */
    public void setCheckout(Checkout checkout, Callback<Checkout> callback) {
        // The checkout is kept before the request, so it stays kept even if the update fails.
        this.checkout = checkout;
        updateCheckout(checkout, callback);
    }

    public void updateCheckout(Checkout checkout, Callback<Checkout> callback) {
        buyClient.updateCheckout(checkout, keepCheckout(callback));
    }

    /**
     * Wraps a callback so every successful answer becomes the kept checkout first.
     */
    private Callback<Checkout> keepCheckout(final Callback<Checkout> callback) {
        return new Callback<Checkout>() {
            @Override
            public void success(Checkout response) {
                checkout = response;
                callback.success(response);
            }

            @Override
            public void failure(BuyClientError error) {
                callback.failure(error);
            }
        };
    }

    public void getShippingRates(Callback<List<ShippingRate>> callback) {
        // Uses the kept checkout's token, so a checkout must have been created first.
        buyClient.getShippingRates(checkout.getToken(), callback);
    }

    public void setShippingRate(ShippingRate shippingRate, Callback<Checkout> callback) {
        // The rate is set on the kept object before sending, so it stays set locally even if the
        // update fails.
        checkout.setShippingRate(shippingRate);
        updateCheckout(checkout, callback);
    }

    /**
     * A code the store refuses leaves the checkout with the discount it had.
     */
    public void setDiscountCode(String discountCode, final Callback<Checkout> callback) {
        // The current discount is captured before the change so that a failed update can put back
        // its code, or null when there was none.
        final Discount applied = checkout.getDiscount();
        checkout.setDiscountCode(discountCode);
        updateCheckout(checkout, new Callback<Checkout>() {
            @Override
            public void success(Checkout response) {
                callback.success(response);
            }

            @Override
            public void failure(BuyClientError error) {
                checkout.setDiscountCode(applied == null ? null : applied.getCode());
                callback.failure(error);
            }
        });
    }

    public static Customer getCustomer() {
        return customer;
    }

    public static void setCustomer(Customer customer) {
        ShopifyAppApplication.customer = customer;
    }

    /**
     * Fetches the signed-in customer again.
     */
    public void getCustomer(Callback<Customer> callback) {
        // The client asks for the customer with the token it currently holds.
        buyClient.getCustomer(keepCustomer(callback));
    }

    /**
     * Changes the signed-in customer's password to the one in the credentials, once the store
     * has checked the current one.
     */
    public void resetPassword(Long customerId, String currentPassword, AccountCredentials accountCredentials,
                              Callback<Customer> callback) {
        buyClient.resetPassword(customerId, currentPassword, accountCredentials, keepCustomer(callback));
    }

    /**
     * Every successful answer replaces the static customer before the caller is told.
     */
    private Callback<Customer> keepCustomer(final Callback<Customer> callback) {
        return new Callback<Customer>() {
            @Override
            public void success(Customer response) {
                customer = response;
                callback.success(response);
            }

            @Override
            public void failure(BuyClientError error) {
                callback.failure(error);
            }
        };
    }

    public static BuyClient getBuyClient() {
        return buyClient;
    }

    /**
     * Replaces the client every class uses from then on.
     */
    public static void setBuyClient(BuyClient buyClient) {
        ShopifyAppApplication.buyClient = buyClient;
    }
}
