// Stand-in replacement for the Shopify Mobile Buy SDK 2.x, part of stubs/: device facts.
package com.shopify.buy.utils;

import android.content.res.Resources;

public class DeviceUtils {

    /**
     * True for screens at least 600 dp wide in their narrow direction.
     */
    public static boolean isTablet(Resources resources) {
        return resources.getConfiguration().smallestScreenWidthDp >= 600;
    }
}
