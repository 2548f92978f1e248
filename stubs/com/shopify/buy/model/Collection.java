// Stand-in replacement for the Shopify Mobile Buy SDK 2.x, part of stubs/: a collection of products.
package com.shopify.buy.model;

public class Collection {

    public enum SortOrder {
        BEST_SELLING,
        TITLE_ASCENDING,
        TITLE_DESCENDING,
        PRICE_ASCENDING,
        PRICE_DESCENDING,
        CREATED_ASCENDING,
        CREATED_DESCENDING
    }

    private Long collectionId;
    private String title;
    private String htmlDescription;
    private String imageUrl;

    public Long getCollectionId() {
        return collectionId;
    }

    public String getTitle() {
        return title;
    }

    public String getHtmlDescription() {
        return htmlDescription;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
