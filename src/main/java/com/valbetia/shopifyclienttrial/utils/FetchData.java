package com.valbetia.shopifyclienttrial.utils;

import com.shopify.buy.model.Collection;
import com.shopify.buy.model.Product;

import java.text.NumberFormat;
import java.util.List;
import java.util.Map;

/**
 * <h1>FetchData.java</h1>
 * <p>Holds what the app loads from the store once and the screens share: the collections, their
 * ids and titles in one order, each collection's product tags, the shop's currency format, and
 * the product lists handed from one screen to the next.</p>
 *
 */
public class FetchData {
    public static List<Collection> collections;
    public static List<Long> collectionIds;
    public static List<String> collectionTitles;
    /**
     * Collection title to the tags of its products.
     */
    public static Map<String, List<String>> productTagAndList;
    public static List<Product> products;
    public static Product detailActivityProduct;
    public static NumberFormat currencyFormat;
    /**
     * True once MainActivity has built its drawer.
     */
    public static boolean loadOnCreateFlag;
}
