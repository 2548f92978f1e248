// Stand-in replacement for the Shopify Mobile Buy SDK 2.x, part of stubs/: a variant's value for one option.
package com.shopify.buy.model;

public class OptionValue {

    private Long optionId;
    private String name;
    private String value;

    public Long getOptionId() {
        return optionId;
    }

    /**
     * The option's name, such as "Size".
     */
    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
