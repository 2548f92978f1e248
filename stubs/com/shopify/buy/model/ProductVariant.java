// Stand-in replacement for the Shopify Mobile Buy SDK 2.x, part of stubs/: one buyable variant of a product.
package com.shopify.buy.model;

import java.util.List;

public class ProductVariant {

    private Long id;
    private String title;
    private String price;
    private String compareAtPrice;
    private boolean available;
    private String imageUrl;
    private List<OptionValue> optionValues;

    public Long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    /**
     * A decimal string such as "499.00".
     */
    public String getPrice() {
        return price;
    }

    /**
     * The price before the sale, or null when the variant is not on sale.
     */
    public String getCompareAtPrice() {
        return compareAtPrice;
    }

    public boolean isAvailable() {
        return available;
    }

    /**
     * The source of the variant's own image, or null when it has none.
     */
    public String getImageUrl() {
        return imageUrl;
    }

    public List<OptionValue> getOptionValues() {
        return optionValues;
    }
}
