// Stand-in replacement for the Shopify Mobile Buy SDK 2.x, part of stubs/: a product of the shop.
package com.shopify.buy.model;

import com.google.gson.Gson;

import java.util.List;

public class Product {

    private Long productId;
    private String title;
    private String handle;
    private String bodyHtml;
    private List<String> tags;
    private List<Image> images;
    private List<Option> options;
    private List<ProductVariant> variants;

    public static Product fromJson(String json) {
        return new Gson().fromJson(json, Product.class);
    }

    public String toJsonString() {
        return new Gson().toJson(this);
    }

    public Long getProductId() {
        return productId;
    }

    public String getTitle() {
        return title;
    }

    public String getHandle() {
        return handle;
    }

    public String getBodyHtml() {
        return bodyHtml;
    }

    public List<String> getTags() {
        return tags;
    }

    public List<Image> getImages() {
        return images;
    }

    /**
     * The image shown for the variant, or null when none of the images is the variant's own.
     */
    public Image getImage(ProductVariant variant) {
        for (Image image : images) {
            if (image.getVariantIds().contains(variant.getId())) {
                return image;
            }
        }
        return null;
    }

    public boolean hasImage() {
        return images != null && !images.isEmpty();
    }

    public String getFirstImageUrl() {
        return hasImage() ? images.get(0).getSrc() : null;
    }

    public List<Option> getOptions() {
        return options;
    }

    public List<ProductVariant> getVariants() {
        return variants;
    }
}
