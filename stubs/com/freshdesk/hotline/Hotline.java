// Plain stand-in (part of stubs/) for the Hotline support chat, which these machines lack.
package com.freshdesk.hotline;

import android.content.Context;
import android.widget.Toast;

/**
 * Keeps the user and the last conversation filter; opens no chat.
 */
public class Hotline {
    private static Hotline instance;
    private static ConversationOptions conversationOptions;
    private HotlineUser user = new HotlineUser();

    public static synchronized Hotline getInstance(Context context) {
        if (instance == null) {
            instance = new Hotline();
        }
        return instance;
    }

    public HotlineUser getUser() {
        return user;
    }

    public void updateUser(HotlineUser user) {
        this.user = user;
    }

    public static void showConversations(Context context, ConversationOptions options) {
        conversationOptions = options;
        Toast.makeText(context, "Support chat is not available on this device", Toast.LENGTH_SHORT).show();
    }
}
