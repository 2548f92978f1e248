// Stand-in replacement for the Shopify Mobile Buy SDK 2.x, part of stubs/: a past order of a customer.
package com.shopify.buy.model;

import java.util.Date;
import java.util.List;

public class Order {

    private String name;
    private Date processedAt;
    private String totalPrice;
    private List<OrderLineItem> lineItems;

    /**
     * The order's name as the shop shows it, such as "#1001".
     */
    public String getName() {
        return name;
    }

    public Date getProcessedAt() {
        return processedAt;
    }

    public String getTotalPrice() {
        return totalPrice;
    }

    public List<OrderLineItem> getLineItems() {
        return lineItems;
    }
}
