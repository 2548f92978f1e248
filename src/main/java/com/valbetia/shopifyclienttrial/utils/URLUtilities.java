package com.valbetia.shopifyclienttrial.utils;

import android.content.Context;
import android.content.Intent;

public final class URLUtilities {

        /*
         * TAG for Logs while development
         */
        static final String TAG="FirstWireShopifySampleApp";

        /*
         * SERVER_URL - the URL of the push server.
         */
        static final String HOST_SERVER="http://www.pushhub.example/gcm/";
        public static final String SERVER_URL="http://www.pushhub.example/gcm/register";

        public static final String SERVER_APP_PING_URL="http://www.pushhub.example/gcm/appping";
        public static final String SERVER_URL_READ_JSON="http://www.pushhub.example/gcm/readmessagejson";
        public static final String SERVER_REFRESH_TOKEN_URL="http://www.pushhub.example/gcm/refreshtoken";
        public static final String SEND_APP_OPEN_ACTIVITY_URL="http://www.pushhub.example/gcm/appaccess";

        /*
         * SENDER_ID - the Google assigned project Id when the Android app is registered with Google.
         */
        static final String SENDER_ID="YOUR_SENDER_ID";

        /*
         * Secret Text -- Used for Registration with the push server; must match the value configured on the server.
         */

        public static final String SECRET_TEXT = "YOUR_SECRET_TEXT";

        // Intent used to display a message in the screen.
        public static final String DISPLAY_MESSAGE_ACTION ="com.firstwire.broadcast.DISPLAY_MESSAGE";

        // Intent's extra that contains the message to be displayed.
        public static final String EXTRA_MESSAGE = "message";

    static void displayMessage(Context context, String message) {
            Intent intent = new Intent(DISPLAY_MESSAGE_ACTION);
            intent.putExtra(EXTRA_MESSAGE, message);
            context.sendBroadcast(intent);
        }

}
