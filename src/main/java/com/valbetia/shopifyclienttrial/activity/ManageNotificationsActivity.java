/*
 * Shows a screen with two switches that read and write two boolean settings in the app's default
 * SharedPreferences: "msgNotification" for message notifications and "msgNotificationSound" for
 * their sound. onCreate first styles the toolbar as the action bar with a back arrow. It then sets
 * each switch from its stored value and attaches a click listener that saves the switch's new
 * state under the same key. The toolbar arrow and the back key both close the screen.
 */
package com.valbetia.shopifyclienttrial.activity;

import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.valbetia.shopifyclienttrial.R;

public class ManageNotificationsActivity extends AppCompatActivity {

    TextView messageNotification;
    TextView messageNotificationSound;
    Toolbar toolbar;
    SwitchCompat messageNotificationSwitch;
    SwitchCompat messageNotificationSwitchSound;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_manage_notifications);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // View.setElevation exists only from API 21 (Lollipop), so older devices skip the shadow.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            toolbar.setElevation(4.0f);
        }
        setSupportActionBar(toolbar);
        setTitle(getResources().getString(R.string.nav_manage_notification));
        toolbar.setTitleTextAppearance(getApplicationContext(), R.style.headerstyle);
        toolbar.setTitleTextColor(getResources().getColor(R.color.TitleTextColor));
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_white_24dp);
        getSupportActionBar().setDefaultDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        messageNotification = (TextView) findViewById(R.id.messageNotif);
        messageNotificationSound = (TextView) findViewById(R.id.messageNotifSound);
        messageNotificationSwitch = (SwitchCompat) findViewById(R.id.messageNotifSwitch);
        messageNotificationSwitchSound = (SwitchCompat) findViewById(R.id.messageNotifSwitchSound);
        // Declared final so both anonymous click listeners below can capture the same preferences
        // instance.
        final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // When a key has never been saved, notifications default to on and sound defaults to off,
        // and the switches show those defaults.
        boolean msgNotif = sharedPreferences.getBoolean("msgNotification", true);
        boolean msgNotifSound = sharedPreferences.getBoolean("msgNotificationSound", false);
        if (msgNotif)
        {
            messageNotificationSwitch.setChecked(true);
        }
        else
            messageNotificationSwitch.setChecked(false);

        if (msgNotifSound)
        {
            messageNotificationSwitchSound.setChecked(true);
        }
        else
            messageNotificationSwitchSound.setChecked(false);

        // By the time onClick runs, the switch has already toggled itself, so isChecked() gives
        // the new state to store. apply() saves it without blocking the UI thread. For example,
        // tapping an "on" switch stores false.
        messageNotificationSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (messageNotificationSwitch.isChecked()) {
                    sharedPreferences.edit().putBoolean("msgNotification", true).apply();
                    messageNotificationSwitch.setChecked(true);
                } else {
                    sharedPreferences.edit().putBoolean("msgNotification", false).apply();
                    messageNotificationSwitch.setChecked(false);
                }
            }
        });

        // Works the same way as the listener above, but for the sound setting's key.
        messageNotificationSwitchSound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (messageNotificationSwitchSound.isChecked()) {
                    sharedPreferences.edit().putBoolean("msgNotificationSound", true).apply();
                    messageNotificationSwitchSound.setChecked(true);
                } else {
                    sharedPreferences.edit().putBoolean("msgNotificationSound", false).apply();
                    messageNotificationSwitchSound.setChecked(false);
                }
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // This id is the back arrow enabled on the action bar above, so tapping it acts like
            // the back key.
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Ends only this activity, returning to whichever screen opened it.
     */
    @Override
    public void onBackPressed() {
        finish();
    }
}
