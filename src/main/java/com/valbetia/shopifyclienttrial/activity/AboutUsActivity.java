/*
 * Shows an about screen with a toolbar and a back arrow. It displays the installed app's version
 * name and three HTML string resources whose links are made tappable. Pressing the toolbar home
 * item closes the screen.
 */
package com.valbetia.shopifyclienttrial.activity;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.MenuItem;
import android.widget.TextView;

import com.valbetia.shopifyclienttrial.R;

public class AboutUsActivity extends AppCompatActivity {

    private static final String TAG = "FragmentHelp";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        TextView tvVersion = (TextView) findViewById(R.id.version);
        TextView tvHeading = (TextView) findViewById(R.id.tvHeading);
        TextView tvShopURL = (TextView) findViewById(R.id.tvURL);
        TextView tvValbeTiaUrl = (TextView) findViewById(R.id.tvValbeTiaUrl);
        TextView tvTermsAndConditions = (TextView) findViewById(R.id.tvTermsAndCondition);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // setElevation exists only from API 21 (Lollipop), so older devices skip it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            toolbar.setElevation(4);
        setSupportActionBar(toolbar);
        setTitle(getResources().getString(R.string.nav_about_us));
        toolbar.setTitleTextAppearance(getApplicationContext(), R.style.headerstyle);
        toolbar.setTitleTextColor(getResources().getColor(R.color.TitleTextColor));

        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_white_24dp);
        getSupportActionBar().setDefaultDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        PackageInfo pInfo = null;
        try {
            pInfo = getPackageManager().getPackageInfo(
                    getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // versionName comes from the package info of this app, so a versionName of "1.2" is shown
        // as "Version 1.2".
        String currentversion = pInfo.versionName;
        Log.d(TAG, "version " + currentversion);
        tvVersion.setText("Version " + currentversion);

        tvHeading.setText(getResources().getString(R.string.about_shop_name));
        tvShopURL.setLinksClickable(true);
        // Html.fromHtml turns anchor tags in the resource into link spans, and LinkMovementMethod
        // is what makes those spans respond to taps.
        tvShopURL.setMovementMethod(LinkMovementMethod.getInstance());
        tvShopURL.setText(Html.fromHtml(getResources().getString(R.string.about_shop_webite)));
        tvValbeTiaUrl.setLinksClickable(true);
        tvValbeTiaUrl.setMovementMethod(LinkMovementMethod.getInstance());
        tvValbeTiaUrl.setText(Html.fromHtml(getResources().getString(R.string.about_createdby)));
        tvTermsAndConditions.setLinksClickable(true);
        tvTermsAndConditions.setMovementMethod(LinkMovementMethod.getInstance());
        tvTermsAndConditions.setText(Html.fromHtml(getResources().getString(R.string.about_term_and_condition)));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean returnValue = false;

        switch (item.getItemId()){

            // The toolbar home arrow runs the back action and finishes; returning true marks the
            // item as handled.
            case android.R.id.home:
                onBackPressed();
                returnValue = true;

                finish();
                break;

            default:
                // Any other item is left to the superclass to handle.
                returnValue = super.onOptionsItemSelected(item);

        }
        return returnValue;
    }
}
