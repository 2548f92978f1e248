package com.valbetia.shopifyclienttrial.fcm;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceIdService;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    private static final String TAG = "MyInstanceIDLS";
    String userotp;

    /**
     * Called when the InstanceID token is refreshed; starts the registration service again.
     */
    @Override
    public void onTokenRefresh() {
        userotp = "789";
        // Reuses the app-open path, so a refreshed token goes through RegistrationIntentService
        // and its topic subscription.
        SendTokenOnAppOpen.sendTokenOnAppOpen(getApplicationContext());
        Log.d(TAG, "token refresh called");

    }
}
