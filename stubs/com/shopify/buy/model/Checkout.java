// Stand-in replacement for the Shopify Mobile Buy SDK 2.x, part of stubs/: a checkout, its address, shipping rate, discount and totals.
package com.shopify.buy.model;

import java.util.ArrayList;
import java.util.List;

public class Checkout {

    static class LineItem {
        Long variantId;
        int quantity;
    }

    private String token;
    private String webUrl;
    private String email;
    private Long customerId;
    private List<LineItem> lineItems = new ArrayList<>();
    private Address shippingAddress;
    private Address billingAddress;
    private ShippingRate shippingRate;
    private String discountCode;
    private Discount discount;
    private String subtotalPrice;
    private String totalTax;
    private String totalPrice;
    private boolean requiresShipping;
    private boolean taxesIncluded;

    /**
     * A new checkout of the cart's line items, to be sent with BuyClient.createCheckout.
     */
    public Checkout(Cart cart) {
        for (Cart.LineItem cartItem : cart.lineItems) {
            LineItem item = new LineItem();
            item.variantId = cartItem.variant.getId();
            item.quantity = cartItem.quantity;
            lineItems.add(item);
        }
    }

    public String getToken() {
        return token;
    }

    /**
     * Where the buyer completes the payment in a browser.
     */
    public String getWebUrl() {
        return webUrl;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setCustomerId(Long customerId) {
        this.customerId = customerId;
    }

    public Address getShippingAddress() {
        return shippingAddress;
    }

    public void setShippingAddress(Address shippingAddress) {
        this.shippingAddress = shippingAddress;
    }

    public void setBillingAddress(Address billingAddress) {
        this.billingAddress = billingAddress;
    }

    public ShippingRate getShippingRate() {
        return shippingRate;
    }

    public void setShippingRate(ShippingRate shippingRate) {
        this.shippingRate = shippingRate;
    }

    /**
     * The code applied on the next update; null takes the discount off.
     */
    public void setDiscountCode(String discountCode) {
        this.discountCode = discountCode;
    }

    /**
     * The applied discount, or null.
     */
    public Discount getDiscount() {
        return discount;
    }

    public String getSubtotalPrice() {
        return subtotalPrice;
    }

    public String getTotalTax() {
        return totalTax;
    }

    public String getTotalPrice() {
        return totalPrice;
    }

    public int getTotalQuantity() {
        int quantity = 0;
        for (LineItem item : lineItems) {
            quantity += item.quantity;
        }
        return quantity;
    }

    public boolean isRequiresShipping() {
        return requiresShipping;
    }

    public boolean isTaxesIncluded() {
        return taxesIncluded;
    }
}
