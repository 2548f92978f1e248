// Stand-in replacement for the Shopify Mobile Buy SDK 2.x, part of stubs/: what a customer signs up or logs in with.
package com.shopify.buy.model;

public class AccountCredentials {

    private String email;
    private String password;
    private String firstName;
    private String lastName;

    public AccountCredentials(String email, String password) {
        this.email = email;
        this.password = password;
    }

    public AccountCredentials(String email, String password, String firstName, String lastName) {
        this(email, password);
        this.firstName = firstName;
        this.lastName = lastName;
    }
}
