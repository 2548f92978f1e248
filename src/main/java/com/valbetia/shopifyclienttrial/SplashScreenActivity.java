/*
 * Runs the launch sequence: it exits at once on the "Exit" extra, sends first-time users to
 * TrialPageActivity, checks Play Services and uploads the messaging token, then on each resume
 * either opens the offline screen or calls postHandle. postHandle sets up Shopify through the
 * application object, fetches shop details and opens MainActivity once the application's
 * FLAG_FIRST_TIME is set, checking again every two seconds until then. The flags FLAG_FIRST_TIME,
 * FLAG_BUYCLIENT_ERROR and shopDetails live on ShopifyAppApplication and steer every branch. If
 * the store cannot be loaded, SHOP_VALUES_SAVED is cleared so the next launch starts at the trial
 * page.
 */
package com.valbetia.shopifyclienttrial;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.valbetia.shopifyclienttrial.activity.MainActivity;
import com.valbetia.shopifyclienttrial.application.ShopifyAppApplication;
import com.valbetia.shopifyclienttrial.fcm.SendTokenOnAppOpen;
import com.valbetia.shopifyclienttrial.utils.Utility;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.shopify.buy.dataprovider.BuyClientError;
import com.shopify.buy.dataprovider.Callback;
import com.shopify.buy.model.Shop;

/**
 * <h1>SplashScreenActivity.java</h1>
 * <p>This class is used to display the Splash Screen for certain seconds and check internet connection also.</p>
 *
 */
public class SplashScreenActivity extends Activity {
    private final String TAG = "SplashScreenActivity";
    View parentView;
    /**
     * Request code for the Play Services error dialog, so a result can be matched to it.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    /**
     * Delay between checks, in milliseconds: 2000 means one check every two seconds.
     */
    private static int SPLASH_TIME_OUT = 2000;
    ProgressBar progressBar;
    ShopifyAppApplication shopifyAppApplication;
    SharedPreferences sharedPreferences;
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Set by CheckInternetConnectionActivity when back is pressed while offline. onBackPressed
        // here only calls finish(), so onCreate returns at once after it.
        if(getIntent().getBooleanExtra("Exit", false)){
            onBackPressed();
            return;
        }

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // Defaults to false, so a fresh install with nothing saved goes to the trial page.
        boolean shopValuesSaved = sharedPreferences.getBoolean(QuickstartSharedPreferences.SHOP_VALUES_SAVED, false);

        // finish() does not leave onCreate, so the layout and the Play Services check below still
        // run in this case.
        if(!(shopValuesSaved)){
            Intent intent = new Intent(this, TrialPageActivity.class);
            startActivity(intent);
            finish();
        }
        setContentView(R.layout.activity_splash_screen);
        parentView = findViewById(R.id.activity_splash_screen);
        progressBar = (ProgressBar) findViewById(R.id.progressBarSplash);

        // A false result covers both the recoverable case (dialog shown) and the unrecoverable one
        // (activity finished).
        if (checkPlayServices()) {
            Log.d(TAG, "inside if checkPlayServices");
            boolean sentToken = sharedPreferences
                    .getBoolean(QuickstartSharedPreferences.SENT_TOKEN_TO_SERVER, false);
            // The token is sent only while the saved flag is false or missing.
            if(!sentToken){
                SendTokenOnAppOpen.sendTokenOnAppOpen(getApplicationContext());
            }
        } else {
            Log.d(TAG,"inside else checkPlayServices");
            Toast.makeText(this,"Your device is not supported", Toast.LENGTH_SHORT).show();
        }
    }
    @Override
    protected void onStart(){
        super.onStart();
        // Kept in a field so postHandle, which onResume calls after onStart, finds it set.
        shopifyAppApplication = (ShopifyAppApplication) getApplicationContext();
    }

    @Override
    protected void onResume(){
        super.onResume();
        // onResume runs on every return to the foreground, so coming back from the offline screen
        // retries the whole load.
        if(!Utility.isConnectingToInternet(this)){
            Intent i = new Intent(SplashScreenActivity.this, CheckInternetConnectionActivity.class);
            i.putExtra("FromClass","SplashScreenActivity");
            startActivity(i);
        }
        else {
            postHandle();
        }
    }

    /**
     * A result of 0 means Play Services are available; any other code returns false, either after
     * showing the fix dialog or after finishing when the error cannot be fixed.
     */
    protected boolean checkPlayServices() {
        boolean supported = true;
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if (resultCode != 0) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                GooglePlayServicesUtil.getErrorDialog(resultCode, this,
                        PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                Log.d(TAG, "This device is not supported.");
                finish();
            }
            supported = false;
        }
        return supported;
    }

    /**
     * Loads the shop and picks the next screen; it relies on shopifyAppApplication having been set
     * in onStart.
     */
    public void postHandle(){



        // Repeats the connectivity check because postHandle is public and can be called without
        // going through onResume.
        if (!Utility.isConnectingToInternet(SplashScreenActivity.this)) {

            Intent i = new Intent(SplashScreenActivity.this, CheckInternetConnectionActivity.class);
            i.putExtra("FromClass", "SplashScreenActivity");
            startActivity(i);

        } else {
            // Locks on this activity, so two calls on the same instance cannot start setup and the
            // shop request at the same time.
            synchronized(this){

                // Setup runs only while the application has not yet marked its first-time work as
                // done.
                if(!shopifyAppApplication.FLAG_FIRST_TIME){
                    shopifyAppApplication.initializeShopify();
                }
                // shopDetails false skips the request and goes straight to the error dialog below.
                if (shopifyAppApplication.shopDetails) {
                    Log.d("gsk","shopDetails is true");
                    shopifyAppApplication.getShopDetails(new Callback<Shop>() {
                        @Override
                        public void success(Shop response) {
                            // Setup already done: open the main screen at once and finish, so back
                            // does not return here.
                            if(shopifyAppApplication.FLAG_FIRST_TIME){
                                Intent i = new Intent(SplashScreenActivity.this,MainActivity.class);
                                startActivity(i);
                                SplashScreenActivity.this.finish();
                            }
                            else{
                                // Re-check periodically until the application has finished its first-time setup
                                final Handler h = new Handler();
                                h.postDelayed(new Runnable() {

                                    @Override
                                    public void run() {
                                        // Each check reposts itself while FLAG_BUYCLIENT_ERROR is
                                        // true and FLAG_FIRST_TIME is false. For example, if
                                        // FLAG_FIRST_TIME becomes true five seconds after success,
                                        // the checks run at 2, 4 and 6 seconds and the third opens
                                        // MainActivity. A false FLAG_BUYCLIENT_ERROR at any check
                                        // stops the polling and shows the error dialog.
                                        if(shopifyAppApplication.FLAG_BUYCLIENT_ERROR){
                                            if(shopifyAppApplication.FLAG_FIRST_TIME){
                                                Intent i = new Intent(SplashScreenActivity.this,MainActivity.class);
                                                startActivity(i);
                                                SplashScreenActivity.this.finish();
                                            }
                                            else{
                                                h.postDelayed(this, SPLASH_TIME_OUT);
                                            }
                                        }else {
                                            progressBar.setVisibility(View.GONE);
                                            // Clearing the flag makes the next launch go through
                                            // TrialPageActivity again.
                                            sharedPreferences.edit()
                                                    .putBoolean(QuickstartSharedPreferences.SHOP_VALUES_SAVED, false)
                                                    .apply();
                                            AlertDialog alertDialog = new AlertDialog.Builder(
                                                    SplashScreenActivity.this).create();
                                            alertDialog.setMessage("Unable to load your store. Please contact support team.");
                                            alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK",
                                                    new DialogInterface.OnClickListener() {
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            // OK goes through onBackPressed, which here only
                                                            // finishes the activity.
                                                            SplashScreenActivity.this.onBackPressed();
                                                        }
                                                    });
                                            // The dialog cannot be dismissed by back or an outside
                                            // touch, so OK is the only way out.
                                            alertDialog.setCancelable(false);
                                            alertDialog.setCanceledOnTouchOutside(false);
                                            alertDialog.show();
                                        }
                                    }
                                }, SPLASH_TIME_OUT);
                            }
                        }

                        @Override
                        public void failure(BuyClientError error) {
                            // On failure the spinner is hidden and a snackbar is shown; the screen
                            // stays, and the load runs again on the next resume.
                            progressBar.setVisibility(View.GONE);
                            Log.d(TAG, "shop error : " + error.getMessage());
                            Utility.setSnackBar(parentView,getResources().getString(R.string.shop_error));
                        }
                    });
                }else {
                    // Same result as the error branch of the polling, except the progress bar
                    // stays visible.
                    sharedPreferences.edit()
                            .putBoolean(QuickstartSharedPreferences.SHOP_VALUES_SAVED, false)
                            .apply();
                    AlertDialog alertDialog = new AlertDialog.Builder(
                            SplashScreenActivity.this).create();
                    alertDialog.setMessage("Unable to load your store. Please contact support team.");
                    alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    SplashScreenActivity.this.onBackPressed();
                                }
                            });
                    alertDialog.setCancelable(false);
                    alertDialog.setCanceledOnTouchOutside(false);
                    alertDialog.show();
                }

            }
        }


    }

    @Override
    public void onBackPressed() {
        // Back only finishes this activity; the "Exit" path in onCreate and both error dialogs
        // rely on this.
        finish();
    }

}
