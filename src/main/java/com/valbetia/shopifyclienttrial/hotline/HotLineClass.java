/*
 * Opens the Hotline conversation screen for the current shopper. It first sets the Hotline user
 * name from the Shopify customer, or from the app name when there is no customer, then shows only
 * conversations tagged "order_queries" under the title "Order Queries".
 */
package com.valbetia.shopifyclienttrial.hotline;

import android.content.Context;

import com.valbetia.shopifyclienttrial.R;
import com.valbetia.shopifyclienttrial.application.ShopifyAppApplication;
import com.freshdesk.hotline.ConversationOptions;
import com.freshdesk.hotline.Hotline;
import com.freshdesk.hotline.HotlineUser;
import com.shopify.buy.model.Customer;

import java.util.ArrayList;
import java.util.List;

public class HotLineClass {

    public static void showConversations(Context context) {

        Customer customer = ShopifyAppApplication.getCustomer();
        String userName = "";
        if (customer != null) {
            // A name that is not set is left out, not written as the text "null".
            userName = ((customer.getFirstName() != null ? customer.getFirstName() : "") + " "
                    + (customer.getLastName() != null ? customer.getLastName() : "")).trim();

        } else {
            // With no signed-in customer, the app name stands in as the user name.
            userName = context.getResources().getString(R.string.app_name);
        }

        HotlineUser hlUser = Hotline.getInstance(context).getUser();
        hlUser.setName(userName);

        // The updated user is sent to Hotline before the conversation screen opens, so the chat
        // shows the current name.
        Hotline.getInstance(context).updateUser(hlUser);

        List<String> tags = new ArrayList<String>();
        tags.add("order_queries");

        // Only conversations carrying the "order_queries" tag are listed, under the heading "Order
        // Queries".
        ConversationOptions convOptions = new ConversationOptions().filterByTags(tags,"Order Queries");

        Hotline.showConversations(context, convOptions);
    }
}
