package com.valbetia.shopifyclienttrial.services;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.valbetia.shopifyclienttrial.database.DBHelper;

/**
 * Started when the app opens, as its notifications are cancelled: empties the NOTIFICATION_STATUS
 * record, so the next notification starts a fresh inbox.
 */
public class ClearMessagesService extends IntentService {

    private static final String TAG = "ClearMessagesService";

    public ClearMessagesService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        DBHelper.getInstance(this).getWritableDatabase().delete("NOTIFICATION_STATUS", null, null);
        Log.d(TAG, "notification record cleared for " + intent.getStringExtra("className"));
    }
}
