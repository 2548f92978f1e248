// Stand-in replacement for the Shopify Mobile Buy SDK 2.x, part of stubs/: the variants a buyer is about to check out.
package com.shopify.buy.model;

import com.google.gson.Gson;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class Cart {

    static class LineItem {
        ProductVariant variant;
        int quantity;
    }

    final List<LineItem> lineItems = new ArrayList<>();

    /**
     * Adds one more of the variant.
     */
    public void addVariant(ProductVariant variant) {
        LineItem item = find(variant);
        setVariantQuantity(variant, item == null ? 1 : item.quantity + 1);
    }

    /**
     * Removes one of the variant; the line goes when none is left.
     */
    public void decrementVariant(ProductVariant variant) {
        LineItem item = find(variant);
        if (item != null) {
            setVariantQuantity(variant, item.quantity - 1);
        }
    }

    public void setVariantQuantity(ProductVariant variant, int quantity) {
        LineItem item = find(variant);
        if (quantity <= 0) {
            lineItems.remove(item);
        } else if (item == null) {
            item = new LineItem();
            item.variant = variant;
            item.quantity = quantity;
            lineItems.add(item);
        } else {
            item.quantity = quantity;
        }
    }

    /**
     * The number of items, counting each unit of a variant.
     */
    public int getSize() {
        int size = 0;
        for (LineItem item : lineItems) {
            size += item.quantity;
        }
        return size;
    }

    public double getSubtotal() {
        BigDecimal subtotal = BigDecimal.ZERO;
        for (LineItem item : lineItems) {
            subtotal = subtotal.add(new BigDecimal(item.variant.getPrice()).multiply(BigDecimal.valueOf(item.quantity)));
        }
        return subtotal.doubleValue();
    }

    public String toJsonString() {
        return new Gson().toJson(this);
    }

    private LineItem find(ProductVariant variant) {
        for (LineItem item : lineItems) {
            if (item.variant.getId().equals(variant.getId())) {
                return item;
            }
        }
        return null;
    }
}
