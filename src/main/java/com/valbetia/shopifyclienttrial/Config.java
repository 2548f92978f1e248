/*
 * Holds the store collection ids for the home sections and the men, women, girls and boys
 * categories, as boxed Long values.
 */
package com.valbetia.shopifyclienttrial;

/**
 * <h1>Config.java</h1>
 * <p>This class contains tag for all collections of a store</p>
 *
 */
public class Config {
    /**
     * These fields are static but not final, so any code can reassign them while the app runs.
     */
    public static Long NEW_ARRIVAL_COLLECTIONID = 333290891L;
    public static Long HOT_DEALS_COLLECTIONID = 334576267L;
    public static Long TRENDING_NOW_COLLECTIONID =  334576267L;
    public static Long BEST_SELLING_COLLECTIONID = 334575627L;

    public static Long MEN_COLLECTIONID =  333292555L;
    public static Long WOMEN_COLLECTIONID = 333292363L;
    public static Long GIRLS_COLLECTIONID = 333303691L;
    public static Long BOYS_COLLECTIONID = 333362955L;
}
