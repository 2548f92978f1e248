/*
 * Contact screen with a call row and a mail row. The call row places a direct call to a number
 * from resources, but only when Utility's permission check passes. The mail row opens an email
 * composer with a fixed subject. A PhoneCallListener registered in onCreate and removed in
 * onDestroy watches call state and relaunches the app when a call that went off-hook returns to
 * idle.
 */
package com.valbetia.shopifyclienttrial.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.valbetia.shopifyclienttrial.R;
import com.valbetia.shopifyclienttrial.utils.Utility;

public class ContactUsActivity extends AppCompatActivity{
    LinearLayout contactUsLayout;
    Toolbar toolbar;
    MainActivity mainActivity;
    private PhoneCallListener phoneListener;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_contact_us);
        mainActivity = new MainActivity();

        contactUsLayout = (LinearLayout)findViewById(R.id.contact_us_layout);

        toolbar = (Toolbar)findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
        toolbar.setTitle(getResources().getString(R.string.app_name));
        toolbar.setTitleTextAppearance(this, R.style.headerstyle);
        toolbar.setTitleTextColor(getResources().getColor(R.color.TitleTextColor));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            toolbar.setElevation(4);

        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_white_24dp);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        final RelativeLayout layoutcall = (RelativeLayout) findViewById(R.id.layoutcall);
        final RelativeLayout layoutmail = (RelativeLayout) findViewById(R.id.layoutmail);

        //Listen to call state so the app is brought back once the call ends
        phoneListener = new ContactUsActivity.PhoneCallListener();
        TelephonyManager telephonyManager = (TelephonyManager) getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
        // The listener is registered with the application-level TelephonyManager. It receives call
        // state changes until onDestroy unregisters it.
        telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);


        layoutcall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The call is placed only when the check returns true; otherwise this click does
                // nothing further.
                if (Utility.checkAndRequestPermissions(ContactUsActivity.this)) {
                Intent callIntent = new Intent(Intent.ACTION_CALL);
                // ACTION_CALL dials immediately, using a "tel:" URI built from the phone number
                // string resource.
                callIntent.setData(Uri.parse("tel:" + getString(R.string.phone_no_desc)));
                startActivity(callIntent);
                }
            }
        });

        layoutmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String uripath = "mailto:" + getString(R.string.email_id_desc);
                Uri uri = Uri.parse(uripath);
                // ACTION_SENDTO with a mailto: URI is offered only to apps that handle email
                // addresses; if none is installed the catch shows a toast instead of crashing.
                Intent emailIntent = new Intent(Intent.ACTION_SENDTO, uri);
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Customer comments/questions");
                try {
                    startActivity(emailIntent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(ContactUsActivity.this, "Unable to find an email app", Toast.LENGTH_LONG).show();
                }
            }
        });

    }


    @Override
    public void onResume() {

        super.onResume();
    }

    @Override
    protected void onDestroy() {
        ((TelephonyManager) getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE))
                .listen(phoneListener, PhoneStateListener.LISTEN_NONE);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Only finishes; the toolbar home item also routes through here.
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean returnValue = false;

        switch (item.getItemId()){

            case android.R.id.home:
                onBackPressed();
                returnValue = true;

                break;

            default:
                returnValue = super.onOptionsItemSelected(item);

        }
        return returnValue;
    }

    /**
     * Small state machine: OFFHOOK sets isPhoneCalling, and the next IDLE relaunches the app and
     * clears it.
     */
    private class PhoneCallListener extends PhoneStateListener {
        /**
         * Guards against IDLE reports with no preceding OFFHOOK, such as one at registration,
         * which must not relaunch the app.
         */
        private boolean isPhoneCalling = false;

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            if (TelephonyManager.CALL_STATE_OFFHOOK == state) {
                isPhoneCalling = true;
            }

            if (TelephonyManager.CALL_STATE_IDLE == state) {
                if (isPhoneCalling) {
                    try {
                        // If no launch intent is found, the null result makes addFlags throw and
                        // the catch only logs it.
                        Intent i = getApplicationContext().getPackageManager().
                                getLaunchIntentForPackage(getApplicationContext().getPackageName());
                        // CLEAR_TOP brings the existing launch activity forward and removes
                        // activities stacked above it.
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(i);
                    } catch (Exception e) {
                        Log.d("Error", e.toString());
                    }
                    // Reset so later IDLE reports do nothing until another call goes off-hook.
                    isPhoneCalling = false;
                }
            }
        }
    }
}
