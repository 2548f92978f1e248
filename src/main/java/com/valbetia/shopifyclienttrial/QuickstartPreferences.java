/*
 * Holds the string names for registration, new-message, adapter, wish-list, cart and category
 * events. Each value is a distinct plain string, so sender and receiver must use the same constant
 * to match.
 */
package com.valbetia.shopifyclienttrial;

/**
 * Constants for Preferences
 */
public class QuickstartPreferences {

    public static final String REGISTRATION_COMPLETE_WITH_GCM = "registrationCompleteWithGCM";

    public static final String NEW_POST_MESSAGE = "newPostMessage";
    public static final String UPDATE_ADAPTER = "updateAdapter";

    /**
     * Wish-list events cover adding, deleting, updating and clearing all items.
     */
    public static final String ITEM_ADDED_TO_WISH = "itemAddedToWish";
    public static final String ITEM_DELETED_WISH = "itemDeletedFromWish";
    public static final String ITEM_UPDATED_WISH = "itemUpdatedWish";
    public static final String ALL_ITEM_DELETED_WISH = "allItemDeletedFromWish";

    /**
     * Cart events cover updating, removing, changing quantity and adding items.
     */
    public static final String ITEM_UPDATED_CART = "itemUpdatedCart";
    public static final String ITEM_REMOVED_CART = "itemRemovedFromCart";
    public static final String QUANTITY_UPDATED ="quantityUpdated";
    public static final String ITEM_ADDED_TO_CART = "itemAddedToCart";

    public static final String NEW_NO_OF_CATEGORIES = "newNoOfCategories";
    public static final String ITEM_DELETED = "itemDeleted";
}
