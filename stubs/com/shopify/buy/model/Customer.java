// Stand-in replacement for the Shopify Mobile Buy SDK 2.x, part of stubs/: a customer account of the shop.
package com.shopify.buy.model;

public class Customer {

    private Long id;
    private String email;
    private String firstName;
    private String lastName;

    public Long getId() {
        return id;
    }

    public String getEmail() {
        return email;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }
}
