package com.valbetia.shopifyclienttrial.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

/**
 * Stand-in for the Android Pay checkout: Android Pay is a payment service these machines lack, so
 * this screen says it is not available and goes back, leaving the checkout unpaid.
 */
public class AndroidPayCheckoutActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Toast.makeText(this, "Android Pay is not available", Toast.LENGTH_LONG).show();
        finish();
    }
}
