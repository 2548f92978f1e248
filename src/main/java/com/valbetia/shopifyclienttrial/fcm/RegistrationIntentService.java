/*
 * Fetches the current FCM token on a worker thread and records in default shared preferences under
 * "sentTokenToServer" whether a usable token exists. When one does, it subscribes to each topic in
 * TOPICS; any exception writes false instead.
 */
package com.valbetia.shopifyclienttrial.fcm;

import android.annotation.SuppressLint;
import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;

import java.io.IOException;

public class RegistrationIntentService extends IntentService {

    private static final String TAG = "RegistrationIntentService";
    /**
     * Topic names subscribed on every successful token fetch; currently only "global".
     */
    private static final String[] TOPICS = {"global"};

    public RegistrationIntentService() {
        super(TAG);
    }

    @SuppressLint("LongLogTag")
    @Override
    protected void onHandleIntent(Intent intent) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        try {
            // Ensure that simultaneous refresh operations are processed sequentially
            synchronized (TAG) {
                // The lock is the TAG string constant; getToken can return null while no token has
                // been issued yet.
                String token = FirebaseInstanceId.getInstance().getToken();

                Log.d(TAG, "GCM Registration Token: " + token);

                // Store whether a token is available and subscribe to topics only when it is
                if(token == null || token.isEmpty()) {
                    sharedPreferences.edit().putBoolean("sentTokenToServer", false).apply();
                }
                else {
                    sharedPreferences.edit().putBoolean("sentTokenToServer", true).apply();

                    subscribeTopics(token);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "Failed to complete token refresh"+e);
            // Any failure, including one thrown while subscribing, resets the flag to false even
            // if true was just written.
            sharedPreferences.edit().putBoolean("sentTokenToServer", false).apply();
        }
    }

    /**
     * Subscribe to the topics defined by the TOPICS constant.
     *
     * @param token FCM token
     */
    private void subscribeTopics(String token) throws IOException {
        for (String topic : TOPICS) {

            try{
                // An OutOfMemoryError for one topic is printed and the loop moves on to the next
                // topic.
                FirebaseMessaging.getInstance().subscribeToTopic(topic);

            }catch (OutOfMemoryError e){

                e.printStackTrace();
            }

        }
    }

}
