/*
 * Shows one product from a Shopify store: its image pager, price, variant options, HTML
 * description and cart, wish-list and share buttons. onCreate sizes the window on tablets and asks
 * App Invite for a deep link. onStart checks connectivity, sets up the toolbar and loading dialog,
 * and calls initializeBuyClient. initializeBuyClient reads store credentials and a product from
 * the launch intent or its deep link, then fetches whatever product or shop is still missing. Each
 * path ends in showProductIfReady, which waits until views, product and shop all exist and then
 * configures the views once. Cart and wish-list state is read from and written to
 * ShopifyTableUtility, keyed by product id and variant id.
 */
package com.valbetia.shopifyclienttrial.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.util.LongSparseArray;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valbetia.shopifyclienttrial.BuildConfig;
import com.valbetia.shopifyclienttrial.CheckInternetConnectionActivity;
import com.valbetia.shopifyclienttrial.R;
import com.valbetia.shopifyclienttrial.activity.MainActivity;
import com.valbetia.shopifyclienttrial.application.ShopifyAppApplication;
import com.valbetia.shopifyclienttrial.cartwish.CartActivity;
import com.valbetia.shopifyclienttrial.database.ShopifyTableUtility;
import com.valbetia.shopifyclienttrial.utils.DeepLink;
import com.valbetia.shopifyclienttrial.utils.FetchData;
import com.valbetia.shopifyclienttrial.utils.Utility;
import com.google.android.gms.appinvite.AppInvite;
import com.google.android.gms.appinvite.AppInviteInvitationResult;
import com.google.android.gms.appinvite.AppInviteReferral;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.shopify.buy.dataprovider.BuyClient;
import com.shopify.buy.dataprovider.BuyClientBuilder;
import com.shopify.buy.dataprovider.BuyClientError;
import com.shopify.buy.dataprovider.Callback;
import com.shopify.buy.model.Cart;
import com.shopify.buy.model.Image;
import com.shopify.buy.model.Option;
import com.shopify.buy.model.OptionValue;
import com.shopify.buy.model.Product;
import com.shopify.buy.model.ProductVariant;
import com.shopify.buy.model.Shop;
import com.shopify.buy.utils.CurrencyFormatter;
import com.shopify.buy.utils.DeviceUtils;

import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

import okhttp3.logging.HttpLoggingInterceptor;

/**
 * Listens to image pager page changes to move the dot indicator, implements the pager adapter's
 * background-colour callbacks, and receives GoogleApiClient connection failures.
 */
public class ProductDetailsActivity extends AppCompatActivity
        implements ViewPager.OnPageChangeListener,ProductImageSliderPagerAdapter.BackgroundColorListener, GoogleApiClient.OnConnectionFailedListener{
    private final String TAG = ProductDetailsActivity.class.getSimpleName();
    public static final String EXTRAS_FROM_CLASS_INTENT = "FromClass";
    private ShopifyAppApplication shopifyAppApplication;
    private ProgressDialog progressDialog;
    private AppBarLayout appBarLayout;
    private CollapsingToolbarLayout collapsingToolbarLayout;
    private Toolbar toolbar;
    private ViewPager imageViewPager;
    private LinearLayout pager_indicator;
    /**
     * One dot per pager page, built in setUiPageViewController; dotsCount is its length and bounds
     * the loop in onPageSelected.
     */
    private ImageView[] dots;
    private int dotsCount;
    private ProductImageSliderPagerAdapter mAdapter;
    private ViewGroup viewGroup, product_details_footer_button, product_details_imageslider, product_details_wish_share_button, product_details_variant_info;
    private LinearLayout productDetailsActivityLayout;
    /**
     * Height given to the pager adapter in initializeImageArea: the screen width or the space left
     * after the details area, whichever is smaller.
     */
    private int imageAreaHeight;

    /**
     * Tracks whether the pre-Lollipop toolbar shadow view is visible, so show and hide act only
     * when the state changes.
     */
    private boolean dropShadowIsShowing;
    private boolean appBarIsCollapsed = false;
    /**
     * Set by doViewConfiguration so the image area, buttons and option views are built once,
     * however often showProductIfReady reaches that point.
     */
    private boolean viewsAreConfigured = false;

    private Shop shop;
    private Product product;
    private ProductVariant variant;
    private NumberFormat currencyFormat;

    /**
     * Option views keyed by the product option id they display; only options the product has are
     * put here, and updateProductDetails looks up each selected value by its option id.
     */
    private final LongSparseArray<ProductDetailsVariantOptionView> visibleOptionViews
            = new LongSparseArray<>();

    private Cart cart;
    private BuyClient buyClient;
    private Long productId, variantId;
    private String productHandle;
    /**
     * Set in onStart once connectivity is confirmed and the views are found; showProductIfReady
     * does nothing visible until it is true.
     */
    private boolean viewCreated = false;
    /**
     * Set to true by showProductIfReady when product, shop and views are all ready.
     */
    private boolean onLoadCompleted = false;


    private Button btnAddToCart, btnBuyNow;
    private ImageButton btnAddToWishList, btnShare;
    /**
     * Deep link from an App Invite invitation, if the result arrives; initializeBuyClient
     * otherwise falls back to the intent's data URI.
     */
    String deepLink;
    /**
     * Auto-managed by this activity through enableAutoManage, so it connects and disconnects with
     * the activity lifecycle.
     */
    GoogleApiClient mGoogleApiClient;


    /**
     * Receives variant changes from VariantSelectionController, refreshes the details and image
     * through setVariant, and enables both purchase buttons only when the new variant is
     * available.
     */
    private final VariantSelectionController.OnVariantSelectedListener onVariantSelectedListener = new VariantSelectionController.OnVariantSelectedListener() {

        @Override
        public void onVariantSelected(ProductVariant variant) {
            ProductDetailsActivity.this.variant = variant;
            setVariant(variant);
            btnBuyNow.setEnabled(variant.isAvailable());
            btnAddToCart.setEnabled(variant.isAvailable());
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // On tablets the window is resized to a dialog-like box before super.onCreate and
        // setContentView; getDisplaySize and initializeImageArea later read these window sizes
        // instead of the full display.
        if (DeviceUtils.isTablet(getResources())) {
            makeActivityDialog();
        }
        super.onCreate(savedInstanceState);
        shopifyAppApplication = (ShopifyAppApplication) getApplication();
        setContentView(R.layout.product_details_activity);

        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .enableAutoManage(this, this)
                .addApi(AppInvite.API)
                .build();
        // With false, the invitation is only read and its deep link is not launched again as a new
        // activity.
        boolean autoLaunchDeepLink = false;
        AppInvite.AppInviteApi.getInvitation(mGoogleApiClient, this, autoLaunchDeepLink)
                .setResultCallback(new ResultCallback<AppInviteInvitationResult>() {
                    @Override
                    public void onResult(@NonNull AppInviteInvitationResult result) {
                        // Runs asynchronously, so deepLink may still be null when onStart reads
                        // the intent; initializeBuyClient then uses the intent data.
                        if (result.getStatus().isSuccess()) {
                            // Extract information from the intent
                            Intent intent = result.getInvitationIntent();
                            deepLink = AppInviteReferral.getDeepLink(intent);
                            Log.d(TAG,"getInvitation: deep link found." + deepLink);
                        } else {
                            Log.d(TAG,"getInvitation: no deep link found.");
                        }
                    }
                });
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Without a connection the user is sent to CheckInternetConnectionActivity and nothing is
        // loaded; the next onStart tries again.
        if (!Utility.isConnectingToInternet(this)){
            Intent i = new Intent(this,CheckInternetConnectionActivity.class);
            startActivity(i);
        }else {
            // Must be set before initializeBuyClient, whose call to showProductIfReady checks this
            // flag.
            viewCreated = true;
              /*This is for layout with toolbar as title only shows
            when collapsingToolbar is collapsed*/
            productDetailsActivityLayout = (LinearLayout) findViewById(R.id.productDetailsActivity);
            toolbar = (Toolbar) findViewById(R.id.toolbar);
            viewGroup = (ViewGroup) findViewById(R.id.product_details_variant_info);


            appBarLayout = (AppBarLayout) findViewById(R.id.app_bar_layout);
            CoordinatorLayout.LayoutParams layoutParams =
                    (CoordinatorLayout.LayoutParams)appBarLayout.getLayoutParams();
            // Replaces the app bar's default behaviour with one that never intercepts touches, so
            // gestures reach the views inside it, such as the image pager.
            ScrollFlingAppBarLayoutBehavior behavior = new ScrollFlingAppBarLayoutBehavior();


            layoutParams.setBehavior(behavior);//set AppBarLayout behavior
            appBarLayout.setLayoutParams(layoutParams);

            collapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
            // A single space keeps the collapsing title blank while expanded; the offset listener
            // swaps in the product title when the bar is fully collapsed.
            collapsingToolbarLayout.setTitle(" ");

            // A new dialog is created on each onStart, and the show, dismiss and back-press
            // methods all use this latest instance.
            initializeProgressDialog();
            if (progressDialog.isShowing()) {
                dismissProgressDialog();
            }

            // Reads the launch intent, builds the client and starts any product or shop fetch;
            // repeated on each onStart with a connection.
            initializeBuyClient();

            setSupportActionBar(toolbar);
            toolbar.setTitleTextAppearance(getApplicationContext(), R.style.toolbarHeaderStyle);//for setting title textAppearance
            toolbar.setTitleTextColor(getResources().getColor(R.color.TitleTextColor));//set color of title

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                toolbar.setElevation(4f);
            }
			/*giving back press around autogenerated back arrow in toolbar*/
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_black_24dp);
			/*For navigation, on pressing back*/
            getSupportActionBar().setDefaultDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        }

    }
    /**
     * Sizes the window in a 4:5 width-to-height ratio that fits the screen. Portrait 1600x2560:
     * width 1280, height min(1600, 2560) = 1600. Landscape 2560x1600: height 1360, width min(1088,
     * 2560) = 1088.
     */
    private void makeActivityDialog() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        int screenWidth = metrics.widthPixels;
        int screenHeight = metrics.heightPixels;
        WindowManager.LayoutParams params = getWindow().getAttributes();

        if (screenHeight > screenWidth) {
            // Portrait
            params.width = Math.round(screenWidth * 0.8f);
            params.height = Math.min(Math.round(params.width * 1.25f), screenHeight);
        } else {
            // Landscape
            params.height = Math.round(screenHeight * 0.85f);
            params.width = Math.min(Math.round(params.height * 0.8f), screenWidth);
        }

        getWindow().setAttributes(params);
    }

    /**
     * Fills the configured views for the current product and variant. It builds the full-size
     * image adapter and its dots, maps up to three option views, writes the details and sizes the
     * details area.
     */
    private void populateSubviews() {
        Resources res = getResources();
        Point displaySize = getDisplaySize();
        List<Image> images = product.getImages();
        // INVISIBLE rather than GONE keeps the indicator's space in the layout when a single image
        // needs no dots.
        pager_indicator.setVisibility(images.size() > 1 ? View.VISIBLE : View.INVISIBLE);//it will show no of circles of images with if there are more than 1 images
        // Replaces the adapter set in initializeImageArea with one sized to the display and given
        // a white background.
        mAdapter = new ProductImageSliderPagerAdapter(images,
                displaySize.x, displaySize.y, this
        , getResources().getColor(R.color.white));
        imageViewPager.setAdapter(mAdapter);
        imageViewPager.setCurrentItem(0);
        imageViewPager.setOnPageChangeListener(this);
        setUiPageViewController();
        // Jumps to the image of the selected variant; setCurrentImage does nothing if the variant
        // has none or it is not among the pager's images.
        setCurrentImage(product.getImage(variant));

        // Customize the "Variant options" title views, in reverse order from last to first
        for (int i = 2; i >= 0; i--) {
            ProductDetailsVariantOptionView optionView = new ProductDetailsVariantOptionView(viewGroup, i, res);
            if (i >= product.getOptions().size()) {
                optionView.hide();
            } else {
                visibleOptionViews.put(product.getOptions().get(i).getId(), optionView);
                optionView.setTheme();
            }
        }

        findViewById(R.id.divider1)
                .setBackgroundColor(res.getColor(R.color.dividerColor));
        updateProductDetails();
        setTitle(product.getTitle());
        // Makes the details section fill the space below the bars. Example: display 1920, footer
        // 144, action bar 168, status bar 72 gives 1920 - 144 - 168 - 72 + 2 = 1538 pixels.
        int minimumHeight = displaySize.y - product_details_footer_button.getLayoutParams().height - getActionBarHeightPixels() - getStatusBarHeight() + 2;

        product_details_variant_info.setMinimumHeight(minimumHeight);
    }

    /**
     * Appends one unselected dot per adapter page to pager_indicator, then marks the first dot
     * selected when there is at least one page.
     */
    private void setUiPageViewController() {
        // Creating Dot Indicator
        dotsCount = mAdapter.getCount();

        dots = new ImageView[dotsCount];

        for (int i = 0; i < dotsCount; i++) {
            dots[i] = new ImageView(this);
            dots[i].setImageDrawable(getResources().getDrawable(R.drawable.nonselecteditem_dot));

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(4, 0, 4, 0);

            pager_indicator.addView(dots[i], params);
        }

        if (dotsCount > 0) {
            dots[0].setImageDrawable(getResources().getDrawable(R.drawable.selecteditem_dot));
        }

    }

    /**
     * Writes the current variant's title, price, stock state, compare-at price, option values and
     * description into the details section, then refreshes the wish-list and cart icons for that
     * variant.
     */
    private void updateProductDetails() {
        /*sets text to title of product and price */
        product_details_variant_info = (ViewGroup) findViewById(R.id.product_details_variant_info);

        TextView textViewTitle = (TextView) product_details_variant_info.findViewById(R.id.product_title);

        textViewTitle.setText(product.getTitle());
        textViewTitle.setTextColor(getResources().getColor(R.color.black));

        TextView textViewPrice = (TextView) product_details_variant_info.findViewById(R.id.product_price);

        // The variant price string is parsed as a double and formatted by Utility.moneyFormatter,
        // not by the shop currency format.
        String priceWithCurrency = Utility.moneyFormatter(Double.parseDouble(variant.getPrice()));

        textViewPrice.setText(priceWithCurrency);
        textViewPrice.setTextColor(getResources().getColor(R.color.Green500));


        TextView textViewOutOfStock = (TextView) product_details_variant_info.findViewById(R.id.product_outofstock);

        if (!variant.isAvailable()){
            textViewOutOfStock.setVisibility(View.VISIBLE);
            textViewOutOfStock.setText(getResources().getString(R.string.sold_out));
            textViewOutOfStock.setTextColor(getResources().getColor(R.color.error_background));
            textViewOutOfStock.setPaintFlags(0);//setting it with no flags with preventing it to go with strike through
        } else {
            textViewOutOfStock.setVisibility(View.INVISIBLE);
        }
        TextView textViewCompareAtPrice = (TextView) product_details_variant_info.findViewById(R.id.product_compare_at_price);

        // A compare-at price is shown struck through as the original price; with an empty or null
        // value the view is GONE and takes no space.
        if (!TextUtils.isEmpty(variant.getCompareAtPrice())) {
            textViewCompareAtPrice.setVisibility(View.VISIBLE);

            String compareAtPriceWithCurrency = Utility.moneyFormatter(Double.parseDouble(variant.getCompareAtPrice()));
            textViewCompareAtPrice.setText(compareAtPriceWithCurrency);
            textViewCompareAtPrice.setTextColor(getResources().getColor(R.color.Blue500));
            textViewCompareAtPrice.setPaintFlags(textViewCompareAtPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);//setting strikethrough on text
        } else {
            textViewCompareAtPrice.setVisibility(View.GONE);
        }

        List<OptionValue> optionValues = variant.getOptionValues();

        // Values whose option id has no mapped view are skipped, so options beyond the third are
        // not shown.
        for (OptionValue optionValue : optionValues) {
            ProductDetailsVariantOptionView optionView = visibleOptionViews.get(optionValue.getOptionId());
            if (optionView != null) {
                optionView.setOptionValue(optionValue);
            }
        }

        WebView textViewDescription = (WebView) product_details_variant_info.findViewById(R.id.product_description);
        WebSettings websetting = textViewDescription.getSettings();
        websetting.setDefaultTextEncodingName("utf-8");
        String userAgent = "Mozilla/5.0 (Linux; U; Android 2.2; en-us; Nexus One Build/FRF91) AppleWebKit/533.1 (KHTML, like Gecko) Version/4.0 Mobile Safari/533.1";
        // The description is shown as static HTML with scripts turned off.
        websetting.setJavaScriptEnabled(false);
		/* setLoadWithOverViewMode if true, the WebView will load pages zoomed out*/
        websetting.setLoadWithOverviewMode(true);
        websetting.setUserAgentString(userAgent);
        // Loaded as it is, so a percent sign or hash in the body HTML is read as text, not as URL
        // escaping.
        textViewDescription.loadDataWithBaseURL(null, product.getBodyHtml(), "text/html", "UTF-8", null);

        // Keeps variantId in step with the shown variant before the icons are looked up in the
        // cart and wish-list tables.
        variantId = variant.getId();
        setWishCartIcons(productId, variantId);

    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // On a fresh start the launch intent is passed through onNewIntent, which stores it with
        // setIntent; after a restore the saved intent is left as is.
        if (savedInstanceState == null) {
            onNewIntent(getIntent());
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }

    //for page indicator when image slides
    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    /**
     * Resets every dot to unselected, then highlights the dot at the new page position.
     */
    @Override
    public void onPageSelected(int position) {
        for (int i = 0; i < dotsCount; i++) {
            dots[i].setImageDrawable(getResources().getDrawable(R.drawable.nonselecteditem_dot));
        }

        dots[position].setImageDrawable(getResources().getDrawable(R.drawable.selecteditem_dot));

    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    /**
     * Reads the platform's status_bar_height dimension; if the identifier is not found, 0 is
     * returned and the height takes no part in the layout sum.
     */
    private int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Runs the one-time setup in the order the later steps need it: the pager exists before
     * populateSubviews, and the buttons exist before setWishCartIcons.
     */
    private void doViewConfiguration() {
        if (!viewsAreConfigured) {
            viewsAreConfigured = true;
            initializeImageArea();
            initializeFooterButtons();
            setWishCartIcons(productId, variantId);
            populateSubviews();
        }
    }

    /**
     * On tablets returns the dialog window size set by makeActivityDialog; on other devices it
     * returns the display size, including orientation.
     */
    private Point getDisplaySize() {
        Point pt = new Point();
        if (DeviceUtils.isTablet(getResources())) {
            pt.x = getWindow().getAttributes().width;
            pt.y = getWindow().getAttributes().height;
        } else {
            WindowManager wm = (WindowManager) getApplicationContext()
                    .getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            display.getSize(pt);
        }

        return pt;
    }

    /**
     * Resolves the theme's actionBarSize to pixels, or 0 if the attribute is not defined.
     */
    private int getActionBarHeightPixels() {
        TypedValue tv = new TypedValue();
        if (getApplicationContext().getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            return TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
        } else {
            return 0;
        }
    }

    /**
     * Sizes the image slider to the full width and half the screen height, for example 1080x1920
     * gives 1080x960. It also sets a first transparent-background adapter that populateSubviews
     * later replaces.
     */
    private void initializeImageArea() {
            product_details_imageslider = (ViewGroup)findViewById(R.id.product_details_imageslider);
            imageViewPager = (ViewPager)product_details_imageslider.findViewById(R.id.pager_introduction);
            pager_indicator = (LinearLayout)product_details_imageslider.findViewById(R.id.viewPagerCountDots);

            List<Image> images = product.getImages();

            //set collapsingToolbarLayout height relative to device height
            //below calculation is to get the pixel value of screen height to half of it
            WindowManager windowManager = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
            Display display = windowManager.getDefaultDisplay();
            DisplayMetrics metrics = new DisplayMetrics();
            display.getMetrics(metrics);
            int screenWidth = metrics.widthPixels;
            int screenHeight = metrics.heightPixels;
            // Tablets use the dialog window size from makeActivityDialog instead of the full
            // display.
            if (DeviceUtils.isTablet(getResources())){
                screenHeight = getWindow().getAttributes().height;
                screenWidth = getWindow().getAttributes().width;
            }
            int width = screenWidth;
            int height = (int)(screenHeight*0.5);


            product_details_imageslider.setLayoutParams(new CollapsingToolbarLayout.LayoutParams(width, height));//set height of image to half of screen

            int minDetailsHeightInPx = Math.round(screenHeight * 0.4f);//returns 40 percent of screen height
            boolean hasImage;
            if (product != null &&
                    product.hasImage()) {
                hasImage = true;
            } else {
                hasImage = false;
            }
            // With an image on 1080x1920: min(1080, 1920 - 768) = 1080. Without an image the pager
            // height falls to the action bar height.
            imageAreaHeight = Math.min(screenWidth, hasImage ? screenHeight - minDetailsHeightInPx : getActionBarHeightPixels());

            mAdapter = new ProductImageSliderPagerAdapter(images,
                    screenWidth, imageAreaHeight, this,Color.TRANSPARENT);
            imageViewPager.setAdapter(mAdapter);
            imageViewPager.setOnPageChangeListener(this);
    }

    /**
     * Finds the footer and wish-list/share buttons and attaches their click handlers; btnAddToCart
     * and btnBuyNow are null until this runs.
     */
    private void initializeFooterButtons() {
        product_details_footer_button = (ViewGroup) findViewById(R.id.product_details_footer_button);
        btnAddToCart = (Button) product_details_footer_button.findViewById(R.id.btnAddToCart);
        btnBuyNow = (Button) product_details_footer_button.findViewById(R.id.btnBuyNow);
        btnAddToCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Reads the id from the variant shown now, which may have changed since the views
                // were built.
                variantId = variant.getId();

                // A variant already in the cart makes this button open CartActivity; otherwise the
                // variant is stored and the button turns into a go-to-cart button.
                if (ShopifyTableUtility.isAddedToCart(
                        getApplicationContext(), productId,variantId)){
                    Intent i = new Intent(ProductDetailsActivity.this,CartActivity.class);
                    startActivity(i);
                }else {
                    ShopifyTableUtility.insertToCart(getApplicationContext(),
                            productId,variantId);
                    btnAddToCart.setText(getResources().getString(R.string.btn_go_to_cart));
                    btnAddToCart.setCompoundDrawablesWithIntrinsicBounds(null,
                            null,
                            getResources().getDrawable(R.drawable.ic_arrow_forward_black_24dp),
                            null);
                    String message = "Item added successfully to cart";
                    Utility.setSnackBar(productDetailsActivityLayout,message);
                }
            }
        });

        btnBuyNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Offline, the cart is left unchanged and a snackbar explains why.
                if (Utility.isConnectingToInternet(ProductDetailsActivity.this)) {
                    String title = getString(R.string.loading);
                    String message = getString(R.string.loading_product_details);
                    // Cancelling this dialog closes the whole screen through finish.
                    showProgressDialog(title, message, new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    });

                    variantId = variant.getId();

                    // Adds the variant only if it is missing, so a second Buy Now does not insert
                    // a duplicate row, and the flow always ends in CartActivity.
                    if (!ShopifyTableUtility.isAddedToCart(
                            getApplicationContext(), productId,variantId)){
                        ShopifyTableUtility.insertToCart(
                                getApplicationContext(), productId,variantId);
                        btnAddToCart.setText(getResources().getString(R.string.btn_go_to_cart));
                        btnAddToCart.setCompoundDrawablesWithIntrinsicBounds(null,
                                null,
                                getResources().getDrawable(R.drawable.ic_arrow_forward_black_24dp),
                                null);

                    }
                    dismissProgressDialog();
                    Intent i = new Intent(ProductDetailsActivity.this,CartActivity.class);
                    startActivity(i);
                }
                else {
                    dismissProgressDialog();
                    Utility.setSnackBar(productDetailsActivityLayout,
                            getResources().getString(R.string.no_internet_connection));
                }
            }
        });

    // Also assigned in updateProductDetails; this lookup is needed first because setWishCartIcons
    // runs before populateSubviews.
    product_details_variant_info = (ViewGroup)findViewById(R.id.product_details_variant_info);
    product_details_wish_share_button = (ViewGroup)product_details_variant_info.findViewById(R.id.product_details_wish_share_button);
    btnAddToWishList = (ImageButton) product_details_wish_share_button.findViewById(R.id.btnWishList);

        btnShare = (ImageButton) product_details_wish_share_button.findViewById(R.id.btnShare);
        btnAddToWishList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the shown variant in the wish-list. Each branch updates the icons and
                // sends a local broadcast, "itemDeletedFromWish" or "itemAddedToWish", so other
                // screens can refresh.
                variantId = variant.getId();
                        if (ShopifyTableUtility.isAddedToWishList(
                                getApplicationContext(), productId,variantId)){
                            ShopifyTableUtility.removeFromWishList(
                                    getApplicationContext(),productId,variantId);
                            setWishCartIcons(productId, variantId);

                            //notify that the item was removed from the wishlist via local broadcast
                            Intent itemDeletedWishIntent = new Intent("itemDeletedFromWish");
                LocalBroadcastManager.getInstance(getApplicationContext())
                        .sendBroadcast(itemDeletedWishIntent);
                        }else{
                            ShopifyTableUtility.insertToWishList(
                                    getApplicationContext(), productId,variantId);
                            setWishCartIcons(productId, variantId);
                            String message = "Item added successfully to wishlist";
                            Utility.setSnackBar(productDetailsActivityLayout,message);
                            //notify that the item was added to the wishlist via local broadcast
                            Intent itemAddedWishIntent = new Intent("itemAddedToWish");
                LocalBroadcastManager.getInstance(getApplicationContext())
                        .sendBroadcast(itemAddedWishIntent);

                        }

            }
        });
        btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Builds a link from the product handle and id; the share text surrounds it with
                // blank lines and appends the app name.
                URL deepLinkUrl = DeepLink.generateURL(getApplicationContext(),productHandle,productId);
                try {
                    URLEncoder.encode(deepLinkUrl.toString(),"UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                sharingIntent.putExtra(Intent.EXTRA_TEXT, "\n\n" +deepLinkUrl+
                                "\n\n-via "+ getResources().getString(R.string.app_name));
                Intent sharingfinalintent = Intent.createChooser(sharingIntent, "Share via");
                // Starts the chooser in a new task as well.
                sharingfinalintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(sharingfinalintent);
            }
        });
    }

    /**
     * Sets the heart icon and the cart button label and arrow from the stored tables, so the
     * buttons match saved state after each variant change.
     */
    public void setWishCartIcons(long productId, long variantId) {

        if (ShopifyTableUtility.isAddedToWishList(
                getApplicationContext(), productId,variantId)){
            btnAddToWishList.setImageResource(R.drawable.ic_favorite_red_24dp);
        }else {
            btnAddToWishList.setImageResource(R.drawable.ic_favorite_border_black_24dp);
        }
        if (ShopifyTableUtility.isAddedToCart(
                getApplicationContext(), productId,variantId)){
            btnAddToCart.setText(getResources().getString(R.string.btn_go_to_cart));
            btnAddToCart.setCompoundDrawablesWithIntrinsicBounds(null,
                    null,
                    getResources().getDrawable(R.drawable.ic_arrow_forward_black_24dp),
                    null);
        }else {
            btnAddToCart.setText(getResources().getString(R.string.btn_add_to_cart));
            btnAddToCart.setCompoundDrawablesWithIntrinsicBounds(null,
                    null,
                    null,
                    null);
        }
    }
    /**
     * Chooses where credentials and the product come from. A VIEW intent (a deep link) uses values
     * saved in default shared preferences and parses the product id from the link. Any other
     * intent uses the com.shopify.buy.ui extras, which may also carry the product and shop as
     * JSON.
     */
    private void initializeBuyClient() {
        // Initialize the buy client
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());

        Intent intent = getIntent();

        String apiKey;
        String appId;
        String shopDomain;
        String applicationName;

        if (Intent.ACTION_VIEW.equals(intent.getAction())) {
            apiKey = sharedPreferences.getString("store_api_key", "");
            appId = sharedPreferences.getString("store_api_id", "");
            shopDomain = sharedPreferences.getString("store_domain", "");
            applicationName = "com.valbetia.shopifyclienttrial";

            // A link already received from the App Invite callback is kept; otherwise the intent's
            // data URI is used.
            if (deepLink == null)
            deepLink = intent.getData().toString();
            productId = DeepLink.getProductIdFromURL(deepLink);
        } else {
            apiKey = intent.getStringExtra("com.shopify.buy.ui.API_KEY");
            appId = intent.getStringExtra("com.shopify.buy.ui.APP_ID");
            shopDomain = intent.getStringExtra("com.shopify.buy.ui.SHOP_DOMAIN");
            applicationName = intent.getStringExtra("com.shopify.buy.ui.SHOP_APPLICATION_NAME");

            if (intent.hasExtra("com.shopify.buy.ui.PRODUCT_ID")) {
                productId = intent.getLongExtra("com.shopify.buy.ui.PRODUCT_ID", -1);
            }
            // A product passed as JSON starts on its first variant and is also stored in
            // FetchData.detailActivityProduct for later comparison.
            if (intent.hasExtra("com.shopify.buy.ui.PRODUCT")){
                product = Product.fromJson(intent.getStringExtra("com.shopify.buy.ui.PRODUCT"));
                variant = product.getVariants().get(0);
                FetchData.detailActivityProduct = product;
            }
            if (intent.hasExtra("com.shopify.buy.ui.SHOP")) {
                shop = Shop.fromJson(intent.getStringExtra("com.shopify.buy.ui.SHOP"));
            }

        }

        // Request logging level comes from the build configuration.
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor().setLevel(BuildConfig.OKHTTP_LOG_LEVEL);

        buyClient = new BuyClientBuilder()
                .shopDomain(shopDomain)
                .apiKey(apiKey)
                .appId(appId)
                .applicationName(applicationName)
                .httpInterceptors(logging)
                .build();

        // Publishes this client through ShopifyAppApplication so other code can reach the same
        // store connection.
        ShopifyAppApplication.setBuyClient(buyClient);
        //for calling only once intializeShopify method in application class
        synchronized (this) {
            // initializeShopify is called only while ShopifyAppApplication.FLAG_FIRST_TIME is
            // false.
            if (!ShopifyAppApplication.FLAG_FIRST_TIME) {
                shopifyAppApplication.initializeShopify();
            }
            // When the application's shopDetails flag is set, shop details are also requested
            // through the application; their success callback only stores the shop and does not
            // call showProductIfReady.
            if (shopifyAppApplication.shopDetails) {
                Log.d("gsk", "shopDetails is true");
                shopifyAppApplication.getShopDetails(new Callback<Shop>() {
                    @Override
                    public void success(Shop shop) {
                        ProductDetailsActivity.this.shop = shop;
                    }
                    @Override
                    public void failure(BuyClientError error) {
                        Log.d(TAG, "shop error : " + error.getMessage());
                    }
                });
            }

            // The product is fetched only when it did not arrive in the extras and an id is known.
            if (this.product == null && this.productId != null) {
                fetchProduct(this.productId);
            }
            if (this.shop == null) {
                fetchShop();
            }
            // FetchData.detailActivityProduct, the product last shown, takes precedence only when
            // it is the product that this screen shows already, so another product viewed earlier
            // never replaces the one asked for.
            if (product != null && FetchData.detailActivityProduct != null
                    && FetchData.detailActivityProduct.getProductId().equals(productId))
                product = FetchData.detailActivityProduct;
            // If the product or shop is still missing this shows the loading dialog; fetchProduct
            // and fetchShop call it again on success.
            showProductIfReady();

        }
    }

    /**
     * Requests the shop with this activity's client; success stores it and retries the ready
     * check, and failure shows an error toast, dismisses the dialog and closes the screen.
     */
    private void fetchShop() {
        buyClient.getShop(new Callback<Shop>() {
            @Override
            public void success(Shop shop) {
                ProductDetailsActivity.this.shop = shop;
                showProductIfReady();
            }

            @Override
            public void failure(BuyClientError error) {


                createErrorBundle(Activity.RESULT_FIRST_USER, error.getRetrofitErrorBody());
                // The user is told, and the loading dialog and the screen close, as when the
                // dialog is cancelled.
                Toast.makeText(getApplicationContext(), R.string.shop_error, Toast.LENGTH_LONG).show();
                dismissProgressDialog();
                finish();
            }
        });
    }
    /**
     * Requests the product by id and stores the result in FetchData.detailActivityProduct, even a
     * null one. A non-null product starts on its first variant; null or a failed request closes
     * the screen with an error toast.
     */
    private void fetchProduct(final Long productId) {
        buyClient.getProduct(productId, new Callback<Product>() {

            @Override
            public void success(Product product) {
                FetchData.detailActivityProduct = product;
                if (product != null) {
                    ProductVariant variant = product.getVariants().get(0);
                    ProductDetailsActivity.this.product = product;
                    ProductDetailsActivity.this.variant = variant;
                    showProductIfReady();
                } else {
                    createErrorBundle(2, "Product id not found: " + productId);
                    Toast.makeText(getApplicationContext(), R.string.error, Toast.LENGTH_LONG).show();
                    dismissProgressDialog();
                    finish();
                }
            }

            @Override
            public void failure(BuyClientError error) {
                createErrorBundle(2, error.getRetrofitErrorBody());
                // As when the shop fails, the user is told and the screen closes.
                Toast.makeText(getApplicationContext(), R.string.error, Toast.LENGTH_LONG).show();
                dismissProgressDialog();
                finish();
            }
        });
    }

    /**
     * Indeterminate and cancellable, so back or cancel can end the loading state through the
     * listener set in showProgressDialog.
     */
    private void initializeProgressDialog() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(true);
    }

    /**
     * Posts to the UI thread because it can be reached from network callbacks. Any visible dialog
     * is dismissed first, then reshown with the new title and message; cancelling runs onCancel.
     */
    private void showProgressDialog(final String title, final String message, final Runnable onCancel) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.setTitle(title);
                progressDialog.setMessage(message);
                progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        onCancel.run();
                    }
                });

                progressDialog.show();
            }
        });
    }

    void dismissProgressDialog() {
        progressDialog.dismiss();
    }

    /**
     * Packs an error code and message under the com.shopify.buy.ui keys; fetch failures use code
     * RESULT_FIRST_USER for the shop and 2 for the product.
     */
    private Bundle createErrorBundle(int errorCode, String errorMessage) {
        Bundle bundle = new Bundle();
        bundle.putInt("com.shopify.buy.ui.ERROR_CODE", errorCode);
        bundle.putString("com.shopify.buy.ui.ERROR_MESSAGE", errorMessage);
        return bundle;
    }

    /**
     * Central ready check, reached from initializeBuyClient and both fetch callbacks. Once views,
     * product and shop all exist it dismisses loading, wires the app bar listener once, and builds
     * variant selection and the views. Otherwise it shows the loading dialog if none is up.
     */
    private void showProductIfReady() {
        if (viewCreated && product != null && shop != null) {
            if (progressDialog.isShowing()) {
                onLoadCompleted = true;
                dismissProgressDialog();
            } else {
                onLoadCompleted = true;
            }
            // The listener is added on the first configuration only, as later calls would add it
            // again.
            if (!viewsAreConfigured) {
                /*
                Appbarlayout layout responsible for the total collapse and
                expanded part of this view
                */
                appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
                    /*
                    this to track whether the appBar is collapsed or expanded
                     */
                    boolean isShow = false;
                    /*
                    Total scroll range of the appbar
                     */
                    int scrollRange = -1;

                    /*
                    verticalOffset will be zero when appbar is fully Expand
                     */
                    @Override
                    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                        // The scroll range is read on the first offset change and cached for the
                        // collapse test.
                        if (scrollRange == -1) {
                            scrollRange = appBarLayout.getTotalScrollRange();
                        }
                        // With scrollRange 600, an offset of -600 means fully collapsed: the white
                        // back arrow and the product title appear. isShow makes the reverse swap
                        // happen once when leaving that state.
                        if (scrollRange + verticalOffset == 0) {
                            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_white_24dp);
                            collapsingToolbarLayout.setTitle(product.getTitle());
                            isShow = true;
                        } else if(isShow) {
                            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_black_24dp);
                            collapsingToolbarLayout.setTitle(" ");
                            isShow = false;
                        }
                        int maxScroll = appBarLayout.getTotalScrollRange();
                        float percentage;
                        // Offset -300 with a maximum of 600 gives 0.5; 0 is fully expanded and 1
                        // is fully collapsed.
                        if (product.hasImage()) {
                               percentage = (float) Math.abs(verticalOffset) / (float) maxScroll;
                        } else {
                            // Product has no image; appBarLayout is un-scrollable so force our percentage to 1f
                            percentage = 1.0f;
                        }

                        if (percentage == 1.0f) {
                            // AppBar has fully collapsed
                            showDropShadow();
                            appBarIsCollapsed = true;
                        } else if (percentage >= 0) {
                            hideDropShadow();
                            appBarIsCollapsed = false;
                        }

                        // While the bar is collapsed at all, a fake drag is held on the pager; at
                        // full expansion it ends, and the drag is never begun twice.
                        if (percentage > 0) {
                            if (!imageViewPager.isFakeDragging()) {
                                imageViewPager.beginFakeDrag();
                            }
                        } else if (imageViewPager.isFakeDragging()) {
                            imageViewPager.endFakeDrag();
                        }
                    }
                });
            }

            NumberFormat currencyFormat;
            // A format already stored in FetchData is reused; otherwise one is built from the
            // default locale and the shop's currency, which is why shop must be loaded first.
            if (FetchData.currencyFormat == null)
                currencyFormat = CurrencyFormatter.getFormatter(Locale.getDefault(),
                    shop.getCurrency());
            else
                currencyFormat = FetchData.currencyFormat;

            // Built with the current product and starting variant; its selections reach this
            // activity only through onVariantSelectedListener.
            VariantSelectionController variantSelectionController
                    = new VariantSelectionController(ProductDetailsActivity.this,
                    viewGroup, product, variant, currencyFormat);
            variantSelectionController.setListener(onVariantSelectedListener);
            // Store for later
            setCurrencyFormat(currencyFormat);
            // Must run before the two lines below, because it creates the footer buttons on the
            // first call through doViewConfiguration.
            onProductAvailable(product, variant);
            btnBuyNow.setEnabled(variant.isAvailable());
            btnAddToCart.setEnabled(variant.isAvailable());

        } else if (!progressDialog.isShowing() && !isFinishing()) {
            // A screen closed after a failed request gets no new loading dialog.
            String title = getString(R.string.loading);
            String message = getString(R.string.loading_product_details);
            showProgressDialog(title, message, new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            });
        }
    }

    /*
	 * Stores the fetched product and variant and configures the views for display.
	 */
    public void onProductAvailable(Product product, ProductVariant variant) {
        // Records the handle and ids used by the share, cart and wish-list actions, then
        // configures the views; only the first configuration builds them.
        this.product = product;
        this.variant = variant;
        productHandle = this.product.getHandle();
        productId = this.product.getProductId();
        variantId = this.variant.getId();
        doViewConfiguration();
    }

    /*
	 * Called when a variant is selected; refreshes the product details and the shown image.
	 */
    public void setVariant(ProductVariant variant) {
        // Both the details text and the pager position follow the newly selected variant.
        this.variant = variant;
        updateProductDetails();
        setCurrentImage(product.getImage(variant));
    }

    //this is to get the correct image from the sequence list of images when an option is selected in the list
    private void setCurrentImage(Image image) {
        if (image == null) {
            return;
        }

        ProductImageSliderPagerAdapter adapter = (ProductImageSliderPagerAdapter) imageViewPager.getAdapter();

        List<Image> images = adapter.getImages();

        if (images == null) {
            return;
        }

        for (int i = 0; i < images.size(); i = i + 1) {
            if (images.get(i).equals(image)) {
                imageViewPager.setCurrentItem(i, true);
                break;
            }
        }
    }
    public void setCurrencyFormat(NumberFormat currencyFormat) {
        this.currencyFormat = currencyFormat;
    }

    /**
     * Hides the shadow only if it is shown. The view is changed only below Lollipop, where onStart
     * set no toolbar elevation.
     */
    private void hideDropShadow() {
        if (dropShadowIsShowing) {
            dropShadowIsShowing = false;
            /*
            View who puts an elevation shadow on toolbar only for preLollipop devices
             */
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                findViewById(R.id.toolbar_drop_shadow).setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * The visible state is recorded on every version, but the shadow view is shown only below
     * Lollipop.
     */
    private void showDropShadow() {
        if (!dropShadowIsShowing) {
            dropShadowIsShowing = true;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                findViewById(R.id.toolbar_drop_shadow).setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    @Override
    public void onBackgroundColorFound(int color, int position) {

    }

    /**
     * Returning false tells the image adapter not to apply found background colours, so
     * onBackgroundColorFound stays empty.
     */
    @Override
    public boolean shouldShowBackgroundColor() {
        return false;
    }
    /**
     * Closes any loading dialog first. A screen opened from a link has no app screen behind it, so
     * MainActivity is started in a cleared task; otherwise normal back handling applies.
     */
    @Override
    public void onBackPressed() {
        if (progressDialog.isShowing()) {
            dismissProgressDialog();
        }
        if (Intent.ACTION_VIEW.equals(getIntent().getAction())) {
            Intent i = new Intent(this,MainActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(i);
            finish();
        }else {
            super.onBackPressed();
        }

    }

    /**
     * The toolbar's up arrow goes through onBackPressed, so it follows the same deep-link rule as
     * the back key; other items go to the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch(item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }

        return result;
    }



    /*
    this custom behavior never lets the app bar intercept touch events
     */
    public class ScrollFlingAppBarLayoutBehavior extends AppBarLayout.Behavior{

        /**
         * Returning false leaves every touch event with the app bar's children.
         */
        @Override
        public boolean onInterceptTouchEvent(CoordinatorLayout parent, AppBarLayout child, MotionEvent ev) {
            return false;
        }

    }
}
