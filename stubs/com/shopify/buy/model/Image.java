// Stand-in replacement for the Shopify Mobile Buy SDK 2.x, part of stubs/: a product image.
package com.shopify.buy.model;

import java.util.List;

public class Image {

    private Long id;
    private String src;
    private List<Long> variantIds;

    public String getSrc() {
        return src;
    }

    List<Long> getVariantIds() {
        return variantIds;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Image && id.equals(((Image) other).id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }
}
