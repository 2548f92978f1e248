// Stand-in replacement for the Shopify Mobile Buy SDK 2.x, part of stubs/: money formats for a shop's currency.
package com.shopify.buy.utils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Currency;
import java.util.Locale;

public class CurrencyFormatter {

    /**
     * A currency format (a DecimalFormat) of the locale's digits for the given ISO 4217 code.
     */
    public static NumberFormat getFormatter(Locale locale, String currencyCode) {
        DecimalFormat format = new DecimalFormat("\u00a4#,##0.00", DecimalFormatSymbols.getInstance(locale));
        format.setCurrency(Currency.getInstance(currencyCode));
        return format;
    }
}
