// Stand-in replacement for the Shopify Mobile Buy SDK 2.x, part of stubs/: a postal address of a customer or a checkout.
package com.shopify.buy.model;

/**
 * Keeps a postal address in plain fields; setters store their argument unchecked and getters
 * return it as stored, but the id only has a getter and the country code only a setter.
 */
public class Address {

    private Long id;
    private String firstName;
    private String lastName;
    private String company;
    private String phone;
    private String address1;
    private String address2;
    private String city;
    private String province;
    private String country;
    private String countryCode;
    private String zip;

    public Long getId() {
        return id;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getAddress1() {
        return address1;
    }

    public void setAddress1(String address1) {
        this.address1 = address1;
    }

    public String getAddress2() {
        return address2;
    }

    public void setAddress2(String address2) {
        this.address2 = address2;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    /**
     * ISO 3166 code, such as "IN"; the shop picks shipping rates and tax by it.
     */
    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getZip() {
        return zip;
    }

    public void setZip(String zip) {
        this.zip = zip;
    }
}
