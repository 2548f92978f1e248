/*
 * Starts RegistrationIntentService so the FCM token is fetched again and topic subscriptions are
 * renewed.
 */
package com.valbetia.shopifyclienttrial.fcm;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class SendTokenOnAppOpen {
    private static final String TAG="SendTokenOnAppOpen";
    static String userphone;
    static String userotp;
    static String username;
    static String usercountry;

    public static void sendTokenOnAppOpen(Context context) {
        try {
            Intent intent = new Intent(context, RegistrationIntentService.class);
            // A failure to start the service is logged and not rethrown, so callers never see it.
            context.startService(intent);
            Log.d(TAG,"onTokenSendToRegistrationIntentService");
        } catch (Exception e) {
            Log.e(TAG, "error while sending data to RegistrationIntentService " + e);
        }
    }
}
