/*
 * Shows an offline screen whose "try again" text re-checks connectivity and, once online, restarts
 * the screen named by the "FromClass" extra, or simply goes back when no extra was given.
 * Restarted screens are opened in a fresh task, so the back stack under them is dropped. Pressing
 * back while still offline sends SplashScreenActivity an "Exit" extra, which makes it finish at
 * once, so the app closes instead of returning to a screen that needs the network.
 */
package com.valbetia.shopifyclienttrial;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valbetia.shopifyclienttrial.activity.MainActivity;
import com.valbetia.shopifyclienttrial.utils.Utility;

/**
 * <h1>CheckInternetConnectionActivity.java</h1>
 * <p>This class is used to setContentView of check internet connection layout</p>
 *
 */
public class CheckInternetConnectionActivity extends AppCompatActivity {

    TextView tvTryAgain;
    RelativeLayout checkInternetLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_internet_connection);

        tvTryAgain = (TextView) findViewById(R.id.try_again_text);
        checkInternetLayout = (RelativeLayout) findViewById(R.id.activity_check_internet_connection);
        Log.d("gsk","From Class: "+getIntent().getStringExtra("FromClass"));

        tvTryAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Connectivity is checked again on every tap, so the user can retry as often as
                // needed.
                if(Utility.isConnectingToInternet(CheckInternetConnectionActivity.this)) {
                    // getStringExtra returns null when the extra is absent, so this check keeps
                    // the equals calls below from throwing.
                    if(getIntent().getStringExtra("FromClass") != null) {
                        if (getIntent().getStringExtra("FromClass").equals("MainActivity")) {
                            Intent intent = new Intent(CheckInternetConnectionActivity.this, MainActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                        } else if (getIntent().getStringExtra("FromClass").equals("SplashScreenActivity")) {
                            Intent intent = new Intent(CheckInternetConnectionActivity.this, SplashScreenActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            intent.putExtra("FromClass","CheckInternetConnection");
                            startActivity(intent);
                        }
                    }
                    else{
                        // No sender named: online at this point, so this class's onBackPressed
                        // just pops this screen.
                        CheckInternetConnectionActivity.this.onBackPressed();
                    }
                }
                else{
                    // Still offline: the screen stays and only a snackbar is shown.
                    Utility.setSnackBar(checkInternetLayout,"No Internet Connection");
                }
            }
        });
    }

    /**
     * Online, back behaves normally; offline, the task is cleared and the splash restarts with
     * "Exit" set, which finishes it in onCreate, so nothing of the app is left on screen.
     */
    @Override
    public void onBackPressed() {
        if(Utility.isConnectingToInternet(this)){
            super.onBackPressed();
        }
        else {
            Log.d("gsk","onBackPressed else part");
            Intent intent = new Intent(CheckInternetConnectionActivity.this, SplashScreenActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.putExtra("Exit",true);
            startActivity(intent);
            finish();
        }
    }
}
