/*
 * Runs the store's home screen: a navigation drawer built from collection data in FetchData, an
 * image slider that advances on a timer, and several product and collection sections shown in
 * RecyclerViews, with a toolbar menu holding search and badge counts. onCreate sets up the window,
 * toolbar, slider and local broadcast receivers. onStart creates the Handler and the drawer's
 * header and footer, and builds the drawer once per process, tracked by the static
 * FetchData.loadOnCreateFlag. onResume fills the drawer if it is empty, binds the section views
 * and starts the load of each section whose RecyclerView has no adapter yet. Product sections
 * fetch through ShopifyAppApplication callbacks and keep their results in static lists, which
 * reload() redraws when wish-list broadcasts arrive. The slider Runnable is posted in onResume and
 * removed in onPause, so the Handler from onStart must exist before either runs.
 */
package com.valbetia.shopifyclienttrial.activity;

import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.util.LongSparseArray;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valbetia.shopifyclienttrial.CheckInternetConnectionActivity;
import com.valbetia.shopifyclienttrial.R;
import com.valbetia.shopifyclienttrial.adapters.FragMainBestSellingAdapter;
import com.valbetia.shopifyclienttrial.adapters.FragMainCategoryWiseOfferAdapter;
import com.valbetia.shopifyclienttrial.adapters.FragMainCategoryWithNoNameAdapter;
import com.valbetia.shopifyclienttrial.adapters.FragMainHotDealsAdapter;
import com.valbetia.shopifyclienttrial.adapters.FragMainNewArrivalsAdapter;
import com.valbetia.shopifyclienttrial.adapters.FragMainShopByCategoryAdapter;
import com.valbetia.shopifyclienttrial.adapters.FragMainTrendingNowAdapter;
import com.valbetia.shopifyclienttrial.adapters.ImageSliderAdapter;
import com.valbetia.shopifyclienttrial.application.ShopifyAppApplication;
import com.valbetia.shopifyclienttrial.cartwish.CartActivity;
import com.valbetia.shopifyclienttrial.cartwish.WishActivity;
import com.valbetia.shopifyclienttrial.customer.CustomerLoginActivity;
import com.valbetia.shopifyclienttrial.customer.CustomerProfileActivity;
import com.valbetia.shopifyclienttrial.database.DBUtility;
import com.valbetia.shopifyclienttrial.database.ShopifyTableUtility;
import com.valbetia.shopifyclienttrial.drawable.BadgeDrawable;
import com.valbetia.shopifyclienttrial.hotline.HotLineClass;
import com.valbetia.shopifyclienttrial.navigation.CustomExpandableListAdapter;
import com.valbetia.shopifyclienttrial.pushmessages.MessageList;
import com.valbetia.shopifyclienttrial.services.ClearMessagesService;
import com.valbetia.shopifyclienttrial.utils.FetchData;
import com.valbetia.shopifyclienttrial.utils.OpenWebsite;
import com.valbetia.shopifyclienttrial.utils.Utility;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.shopify.buy.dataprovider.BuyClientError;
import com.shopify.buy.model.Collection;
import com.shopify.buy.model.Product;
import com.shopify.buy.model.Shop;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The activity is its own listener for three things: clicks on the drawer header and footer
 * entries, page changes in the image slider, and text submitted in the toolbar SearchView.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener,
        ViewPager.OnPageChangeListener, SearchView.OnQueryTextListener {
    private final String TAG = "MainActivity";
    /**
     * Intent extra keys read by ProductListActivity when a drawer child or a section's "view all"
     * text is tapped. They are package-private, so other classes in the activity package can use
     * them.
     */
    static final String EXTRA_TOOLBAR_TITLE = "EXTRA_TOOLBAR_TITLE";
    /**
     * Extra key that tells the started screen which screen opened it. This class always passes the
     * value "MainActivity" with it.
     */
    public static final String EXTRAS_FROM_CLASS_INTENT = "FromClass";
    static final String EXTRA_COLLECTION_ID = "EXTRA_COLLECTION_ID";

    DrawerLayout drawer;
    LayoutInflater inflater;
    FrameLayout containerFrameLayout;
    SharedPreferences sharedPreferences;
    View parentLayout;
    Toolbar topToolBar;
    TextView myAccount;
    TextView manageNotification;
    TextView contactUs;
    TextView website;
    TextView facebook;
    TextView linkedIn;
    TextView twitter;
    TextView googlePlus;
    TextView shareApp;
    TextView rateApp;
    TextView about;
    TextView firstLetter;
    TextView userName;
    private FirebaseAnalytics firebaseAnalytics;

    View listHeaderView;
    View listFooterView;

    private ViewPager imageViewPager;
    private ImageSliderAdapter mAdapter;

    /**
     * Gap between two slides, and also the wait before the first step after onResume posts the
     * runnable.
     */
    private int delay = 4000; //milliseconds
    /**
     * A new instance is made in every onStart. onResume posts the slider step to it and onPause
     * removes it, so both calls must reach the same instance for the removal to stop the slider.
     */
    private Handler handler;

    private LinearLayout pager_indicator;
    /**
     * Number of indicator dots, equal to the slider adapter's page count when the dots were built.
     * onPageSelected loops over this many entries of dots.
     */
    private int dotsCount;
    private ImageView[] dots;
    /**
     * Index of the slide on screen. Both the runnable and onPageSelected write it, so after a
     * manual swipe the timer carries on from the slide the user chose.
     */
    int page = 0;

    // Advances the image slider and schedules the next step
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // The page counter wraps to 0 after the last page. With four images it steps 1, 2,
            // 3, then 0.
            if (page >= mAdapter.getCount() - 1) {
                page = 0;
            } else {
                page++;
            }
            imageViewPager.setCurrentItem(page, true);
            // The runnable posts itself again, so the slider keeps moving until onPause removes
            // the pending callback.
            handler.postDelayed(this, delay);
        }
    };

    /**
     * Latest fetched list for each product section. They are static, so they outlive this
     * instance, and the reload methods redraw from them without fetching again. A section whose
     * list is still null is skipped by its reload.
     */
    private static List<Product> newArrivalProducts;
    private static List<Product> hotDealsProducts;
    private static List<Product> bestSellingProducts;
    private static List<Product> trendingNowProducts;

    /**
     * Most section methods overwrite this from FetchData.collections. funcShopByCategory's fetch
     * callback sets it to the fetched response instead.
     */
    private List<Collection> collections;
    /**
     * Copied from FetchData on first use. The child click handler reads the group's collection id
     * at the same index as its title in mExpandableListTitle, so the two lists must stay index
     * aligned.
     */
    private List<Long> collectionIds;
    /**
     * Maps each group title to the child labels shown under that group.
     */
    private Map<String,List<String>> mExpandableListData;
    private List<String> mExpandableListTitle;
    private ExpandableListView mExpandableListView;
    private ExpandableListAdapter mExpandableListAdapter;

    /**
     * Each section list is bound in initialize, and fetchAllData uses a null adapter on it as the
     * sign that the section still needs loading.
     */
    private RecyclerView ShopByCategoryRecyclerView,
                         NewArrivalsRecyclerView,
                         BestSellingProductsRecyclerView,
                         TrendingNowProductsRecyclerView,
                         HotDealsRecyclerView,
                         CategoryWithNoNameRecyclerView,
                         CategoryWiseOffersRecyclerView;

    /**
     * "View all" labels for each section, plus the shop-by-category heading, which is hidden when
     * no collections come back.
     */
    TextView tvTrendingNowProducts,
             tvHotDeals,
             tvBestSelling,
             tvNewArrival,
             shopByCategoryLayoutHeading;

    /**
     * Static so updateBadges can find the menu items. It is set in onCreateOptionsMenu, so
     * updateBadges needs that method to have run first.
     */
    static Menu menu;

    private static ProgressDialog progressDialog;

    public MainActivity() {
    }

    TextView tvTrendingNowProductsHeading, tvHotDealsHeading, tvBestSellingHeading, tvNewArrivalHeading;
    ActionBarDrawerToggle toggle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All setup sits in one try block. An exception at any step is logged and the remaining
        // steps are skipped, including the receiver registration at the end.
        try {
            Log.d("gsk","MainActivity onCreate");

            // Assigned before funcSliderImages runs, because that method may ask the application
            // object to fetch the shop details.
            shopifyAppApplication = (ShopifyAppApplication) getApplication();

            sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);

            // Starts ClearMessagesService with a className extra of "MainActivity" each time the
            // activity is created.
            Intent clearMsgIntent = new Intent(this,ClearMessagesService.class);
            clearMsgIntent.putExtra("className","MainActivity");
            startService(clearMsgIntent);

            // Logs a SELECT_CONTENT analytics event with item id 1 and item name "AppOpen" on
            // every creation of this activity.
            firebaseAnalytics = FirebaseAnalytics.getInstance(this);
            Bundle AnalyticsValuesBundle = new Bundle();
            AnalyticsValuesBundle.putInt(FirebaseAnalytics.Param.ITEM_ID, 1);
            AnalyticsValuesBundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "AppOpen");
            firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, AnalyticsValuesBundle);

            // Must come before every findViewById below, which look up views in this layout.
            setContentView(R.layout.activity_main);

            parentLayout = findViewById(R.id.drawer_layout);

            // Removes every notification this app has posted from the status bar whenever the home
            // screen is created.
            NotificationManager nMgr = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
            nMgr.cancelAll();
            Log.d(TAG,"Notification message top ");

            // On API 21 and up the window draws its own system bar backgrounds, keeps the
            // navigation bar translucent, and makes the status bar opaque so setStatusBarColor
            // takes effect with the color resource.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION, WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.setStatusBarColor(getResources().getColor(R.color.StatusBarColor));
            }

            Log.d(TAG,"Before setting toolbar ");
            // The floating button opens the support conversations through hotLine.
            FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
            fab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hotLine(v);
                }
            });

            // The toolbar becomes the action bar here, before setupDrawer gives the same toolbar
            // to ActionBarDrawerToggle for the drawer icon.
            topToolBar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(topToolBar);
            topToolBar.setTitle(getResources().getString(R.string.app_name));
            topToolBar.setTitleTextAppearance(this, R.style.headerstyle);
            topToolBar.setTitleTextColor(getResources().getColor(R.color.TitleTextColor));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                // View.setElevation takes pixels, so this is 4 px, not 4 dp.
                topToolBar.setElevation(4);
            }

            // Kept in a field because initializeMenu, called later from onStart, inflates the
            // drawer header and footer with it.
            inflater = getLayoutInflater();
            drawer = (DrawerLayout) findViewById(R.id.drawer_layout);

            // Depends on shopifyAppApplication and the content view set above, since it may start
            // a shop-details request and looks up the slider views.
            funcSliderImages();

            // These four receivers are unregistered in onDestroy. Registration and removal must
            // stay paired to the same instance lifecycle.
            LocalBroadcastManager.getInstance(this).registerReceiver(mItemDeletedWish,
                    new IntentFilter("itemDeletedFromWish"));
            LocalBroadcastManager.getInstance(this).registerReceiver(mItemAddedToWish,
                    new IntentFilter("itemAddedToWish"));
            LocalBroadcastManager.getInstance(this).registerReceiver(mDeletedAllItemsWish,
                    new IntentFilter("allItemDeletedFromWish"));
            LocalBroadcastManager.getInstance(this).registerReceiver(mNewMessage,
                    new IntentFilter("newMessageMainActivity"));

        }catch (Exception e){
            Log.e("MainActivity", "Exception " + e);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        try {
            // A new Handler each start. The slider runnable is posted to this one in onResume.
            handler = new Handler();

            // This must run before addItemsToExpandableListView and onResume, which use the list
            // view, the header and footer views and the text views it fills in. It runs once: the
            // drawer keeps the header and footer it was given, so a later start reuses them.
            if (mExpandableListView == null) initializeMenu();

            shopifyAppApplication = (ShopifyAppApplication)getApplication();
            // When Utility.isConnectingToInternet returns false, the offline screen opens and the
            // one-time drawer build is skipped. onResume still runs and tries to fill the drawer
            // from whatever FetchData holds.
            if(!Utility.isConnectingToInternet(this)){
                Intent intent = new Intent(this, CheckInternetConnectionActivity.class);
                intent.putExtra(EXTRAS_FROM_CLASS_INTENT, "MainActivity");
                startActivity(intent);
            }
            else {
                Log.d("gsk","onstart FLAG_OnCREATE = "+ FetchData.loadOnCreateFlag);
                // The flag lives on FetchData, not on this instance, so a recreated MainActivity
                // in the same process does not rebuild the drawer here. It relies on the check in
                // onResume instead.
                if(!FetchData.loadOnCreateFlag){
                    loadOnCreate();
                }
            }

        }catch (Exception e){
            Log.e("MainActivity", "Exception " + e);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Fills the drawer when it has no adapter or an empty one, which covers a start where
            // loadOnCreate was skipped.
            if (mExpandableListView.getAdapter() == null || mExpandableListView.getAdapter().getCount() <= 0) {
                addItemsToExpandableListView();
                setupDrawer();
            }

            // The header label is set again on every resume, so a login or logout done in another
            // screen shows when the user comes back.
            if (ShopifyAppApplication.getCustomer() != null) {
                if(!TextUtils.isEmpty(ShopifyAppApplication.getCustomer().getFirstName())) {
                    firstLetter.setText(String.valueOf(ShopifyAppApplication.getCustomer().getFirstName().charAt(0)));
                    userName.setText(String.valueOf(ShopifyAppApplication.getCustomer().getFirstName()));
                }
                else{
                    firstLetter.setText("L");
                    userName.setText("LOGGED IN");
                }
            }
            else {
                firstLetter.setText("L");
                userName.setText("LOG IN");
            }
            // initialize must run before fetchAllData, which reads each section's RecyclerView
            // adapter and would otherwise see null views.
            initialize();

            fetchAllData();

            // Starts the slider. The first step comes after delay ms, and the runnable keeps
            // posting itself after that.
            handler.postDelayed(runnable, delay);

            // Makes the system call onCreateOptionsMenu again, which recounts the cart, wish-list
            // and message badges.
            invalidateOptionsMenu();

        }catch (Exception e){
            Log.e("MainActivity", "Exception " + e);
        }
    }

    Boolean FLAG_OnCREATE = false;

    /**
     * Sets the shared FetchData flag before building the drawer, so later onStart calls in the
     * same process skip this build.
     */
    public void loadOnCreate(){
        FLAG_OnCREATE = true;
        FetchData.loadOnCreateFlag = true;
        Log.d("gsk","loadOnCreate FLAG_OnCREATE = "+ FetchData.loadOnCreateFlag);
        addMenu();
    }

    ShopifyAppApplication shopifyAppApplication;

    /**
     * Inflates the header and footer with the list as parent, for layout parameters only.
     * attachToRoot is false because addItemsToExpandableListView attaches them later through
     * addHeaderView and addFooterView.
     */
    private void initializeMenu() {
        mExpandableListView = (ExpandableListView) findViewById(R.id.navList);

        listHeaderView = inflater.inflate(R.layout.nav_header, mExpandableListView, false);
        listFooterView = inflater.inflate(R.layout.nav_footer, mExpandableListView, false);

        firstLetter = (TextView) listHeaderView.findViewById(R.id.nav_first_letter);
        userName = (TextView) listHeaderView.findViewById(R.id.nav_user_name);
        myAccount = (TextView) listHeaderView.findViewById(R.id.my_account);
        manageNotification = (TextView) listFooterView.findViewById(R.id.manage_notification);
        contactUs = (TextView) listFooterView.findViewById(R.id.contact_us);
        website = (TextView)listFooterView.findViewById(R.id.nav_website);
        facebook = (TextView)listFooterView.findViewById(R.id.facebook);
        linkedIn = (TextView)listFooterView.findViewById(R.id.linked_in);
        twitter = (TextView)listFooterView.findViewById(R.id.twitter);
        googlePlus = (TextView)listFooterView.findViewById(R.id.google_plus);
        shareApp = (TextView)listFooterView.findViewById(R.id.share_app);
        rateApp = (TextView)listFooterView.findViewById(R.id.rate_app);
        about = (TextView)listFooterView.findViewById(R.id.about_us);
    }

    /**
     * Index of the drawer group that is open, with -1 meaning none. The expand listener uses it to
     * close the previous group.
     */
    int lastExpandedPosition = -1;

    /**
     * Looks up every section view on each resume. findViewById returns the same views from the
     * content view each time.
     */
    public void initialize(){
        CategoryWiseOffersRecyclerView = (RecyclerView)findViewById(R.id.categoryWiseOffersLayoutRecyclerView);
        TrendingNowProductsRecyclerView = (RecyclerView)findViewById(R.id.trendingNowProductsLayoutRecyclerView);
        HotDealsRecyclerView = (RecyclerView)findViewById(R.id.hotDealsLayoutRecyclerView);
        CategoryWithNoNameRecyclerView = (RecyclerView)findViewById(R.id.categoryWithNoNameLayoutRecyclerView);
        BestSellingProductsRecyclerView = (RecyclerView)findViewById(R.id.bestSellingLayoutRecyclerView);
        NewArrivalsRecyclerView = (RecyclerView)findViewById(R.id.newArrivalsLayoutRecyclerView);
        ShopByCategoryRecyclerView = (RecyclerView)findViewById(R.id.shopByCategoryLayoutRecyclerView);
        tvTrendingNowProducts = (TextView)findViewById(R.id.trendingNowProductsLayoutViewAll);
        tvHotDeals = (TextView)findViewById(R.id.hotDealsLayoutViewAll);
        tvBestSelling = (TextView)findViewById(R.id.bestSellingLayoutViewAll);
        tvNewArrival = (TextView)findViewById(R.id.newArrivalsLayoutViewAll);
        shopByCategoryLayoutHeading = (TextView)findViewById(R.id.shopByCategoryLayoutHeading);
        tvTrendingNowProductsHeading = (TextView)findViewById(R.id.trendingNowProductsLayoutHeading);
        tvHotDealsHeading = (TextView)findViewById(R.id.hotDealsLayoutHeading);
        tvBestSellingHeading = (TextView)findViewById(R.id.bestSellingLayoutHeading);
        tvNewArrivalHeading = (TextView)findViewById(R.id.newArrivalsLayoutHeading);

        // Nested scrolling is turned off on every section list, so a scroll on one list is not
        // passed up to its parents as a nested scroll.
        CategoryWiseOffersRecyclerView.setNestedScrollingEnabled(false);
        TrendingNowProductsRecyclerView.setNestedScrollingEnabled(false);
        HotDealsRecyclerView.setNestedScrollingEnabled(false);
        CategoryWithNoNameRecyclerView.setNestedScrollingEnabled(false);
        BestSellingProductsRecyclerView.setNestedScrollingEnabled(false);
        NewArrivalsRecyclerView.setNestedScrollingEnabled(false);
        ShopByCategoryRecyclerView.setNestedScrollingEnabled(false);
    }

    private ViewGroup imageSliderLayout;
    /**
     * Chooses the collection the slider images link to: the first collection, or id -1 with the
     * title "All Products" when the list is empty. When collections are not loaded yet, the slider
     * is built with no collection and rebuilt once the shop details arrive.
     */
    private void funcSliderImages(){
        try{
            collections = FetchData.collections;
            // One-element arrays let the anonymous callback below assign the chosen id and title
            // while the locals stay final.
            final Long[] collectionId = new Long[1];
            final String[] collectionTitle = new String[1];

            // A null FetchData.collections means the collections have not been loaded. The block
            // is synchronized on this activity.
            if (FetchData.collections == null) {
                synchronized(this){

                    // FLAG_FIRST_TIME false leads to initializeShopify. onDestroy sets the flag
                    // back to false, so a later instance that finds no collections initializes
                    // again.
                    if (!ShopifyAppApplication.FLAG_FIRST_TIME) {
                        shopifyAppApplication.initializeShopify();
                    }
                    // The shop-details request is sent only while the application's shopDetails
                    // flag is true.
                    if (shopifyAppApplication.shopDetails) {
                        Log.d("gsk", "shopDetails is true");

                        shopifyAppApplication.getShopDetails(new com.shopify.buy.dataprovider.Callback<Shop>() {
                            @Override
                            public void success(Shop response) {
                                // Runs only when the shop details arrive, after the slider adapter
                                // below was built without a collection, so it is built again here.
                                if (FetchData.collections.isEmpty()) {
                                    collectionId[0] = -1L;
                                    collectionTitle[0] = "All Products";
                                } else {
                                    collectionId[0] = FetchData.collections.get(0).getCollectionId();
                                    collectionTitle[0] = FetchData.collections.get(0).getTitle();
                                }
                                mAdapter = new ImageSliderAdapter(MainActivity.this, mImageResources, collectionId[0], collectionTitle[0]);
                                imageViewPager.setAdapter(mAdapter);
                            }

                            @Override
                            public void failure(BuyClientError error) {
                                Log.d(TAG, "shop error : " + error.getMessage());
                            }
                        });
                    }
                }
            }
            else if (FetchData.collections.isEmpty()){
                collectionId[0] = -1L;
                collectionTitle[0] = "All Products";
            } else{
                collectionId[0] = FetchData.collections.get(0).getCollectionId();
                collectionTitle[0] = FetchData.collections.get(0).getTitle();
            }

            imageSliderLayout = (ViewGroup)findViewById(R.id.imageSliderLayout);
            imageViewPager = (ViewPager) findViewById(R.id.pager_introduction);
            pager_indicator = (LinearLayout) findViewById(R.id.viewPagerCountDots);

            // Sizes the slider from the display: full width and 30 percent of the height, cut down
            // to an int. A 2560 px tall screen gives 2560 * 0.30 = 768 px.
            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            DisplayMetrics metrics = new DisplayMetrics();
            display.getMetrics(metrics);
            int width = metrics.widthPixels;
            int height = metrics.heightPixels;
            height = (int)(height*0.30);

            // The slider container's layout parameters are replaced with this width and height.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
            imageSliderLayout.setLayoutParams(layoutParams);

                // When collections were null above, collectionId[0] and collectionTitle[0] are
                // still null here, so this adapter carries no collection until the success
                // callback replaces it.
                mAdapter = new ImageSliderAdapter(this,mImageResources,collectionId[0],collectionTitle[0]);

            imageViewPager.setAdapter(mAdapter);
            imageViewPager.setCurrentItem(0);
            // The activity's onPageSelected keeps the dots and the page counter in step with
            // swipes.
            imageViewPager.setOnPageChangeListener(this);
            // Runs after the adapter is set, since it takes the dot count from
            // mAdapter.getCount().
            setUiPageViewController();
        }catch (Exception e){
            Log.d(TAG,"Exception: " + e );
        }
    }

    /**
     * The four slide drawables given to every ImageSliderAdapter built in this class.
     */
    private int[] mImageResources = {R.drawable.image1,R.drawable.image2,R.drawable.image3,R.drawable.image4};

    /**
     * Adds one dot per slider page and marks the first one as selected. Four pages give four dots
     * with 4 px of margin on each side. With one page or none, the indicator is hidden and no dots
     * are made.
     */
    private void setUiPageViewController() {
        try {
            dotsCount = mAdapter.getCount();

            if(dotsCount > 1) {
                pager_indicator.setVisibility(View.VISIBLE);

                dots = new ImageView[dotsCount];
                for (int i = 0; i < dotsCount; i++) {
                    dots[i] = new ImageView(this);
                    dots[i].setImageDrawable(getResources().getDrawable(R.drawable.nonselecteditem_dot));

                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    params.setMargins(4, 0, 4, 0);

                    pager_indicator.addView(dots[i], params);
                }

                // Marks dot 0 as selected to match setCurrentItem(0) in funcSliderImages.
                dots[0].setImageDrawable(getResources().getDrawable(R.drawable.selecteditem_dot));
            }
            else{
                pager_indicator.setVisibility(View.GONE);
            }
        }catch (Exception e){
            Log.d(TAG,"Exception: " + e );
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Resets every dot and then highlights the selected one. It also stores the position in page,
     * so the timer advances from the page the user chose.
     */
    @Override
    public void onPageSelected(int position) {
        page = position;
        for (int i = 0; i < dotsCount; i++) {
            dots[i].setImageDrawable(getResources().getDrawable(R.drawable.nonselecteditem_dot));
        }

        dots[position].setImageDrawable(getResources().getDrawable(R.drawable.selecteditem_dot));
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * First drawer build, reached only through loadOnCreate.
     */
    private void addMenu(){
        Log.d("gsk","addMenu called ");
        addItemsToExpandableListView();
        setupDrawer();
    }

    /**
     * Takes the title, child and id lists from FetchData only when the activity's own copies are
     * null or empty. It then attaches the header and footer, wires the click listeners, and sets
     * the header label.
     */
    public void  addItemsToExpandableListView(){
        try {
            if(mExpandableListData == null || mExpandableListData.isEmpty()) {
                mExpandableListData = FetchData.productTagAndList;
            }
            if( mExpandableListTitle == null || mExpandableListTitle.isEmpty()) {
                mExpandableListTitle = FetchData.collectionTitles;
            }

            if( collectionIds == null || collectionIds.isEmpty()) {
                collectionIds = FetchData.collectionIds;
            }
            Log.d("gsk", "inside  addItemsToExpandableListView ");
            // Each call adds the header and footer again. onResume calls this method only when the
            // adapter is missing or empty.
            mExpandableListView.addHeaderView(listHeaderView);
            mExpandableListView.addFooterView(listFooterView);
            Log.d("gsk", "header footer added ");

            // The adapter is made once and made again only while it reports itself empty, so the
            // drawer picks up collections that load later.
            if (mExpandableListAdapter == null || mExpandableListAdapter.isEmpty()) {
                mExpandableListAdapter = new CustomExpandableListAdapter(MainActivity.this,
                        mExpandableListTitle, mExpandableListData);
            }
            // The adapter is attached when it has groups. With no collections, or none loaded yet,
            // it is still attached with no groups, so the header and footer show.
            if (mExpandableListAdapter.getGroupCount() > 0) {
                mExpandableListView.setAdapter(mExpandableListAdapter);
            } else if (collections == null || collections.size() <= 0) {
                mExpandableListView.setAdapter(mExpandableListAdapter);

            }
            // Keeps one group open at a time. With group 2 open, opening group 5 closes group 2
            // and sets lastExpandedPosition to 5. The first expansion asks to collapse -1.
            mExpandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
                @Override
                public void onGroupExpand(int groupPosition) {
                    if (groupPosition != lastExpandedPosition) {
                        mExpandableListView.collapseGroup(lastExpandedPosition);
                    }
                    lastExpandedPosition = groupPosition;
                }
            });
            mExpandableListView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
                @Override
                public void onGroupCollapse(int groupPosition) {
                }
            });
            mExpandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
                @Override
                public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {


                    // Child label for the tapped row: the group's title is found by position in
                    // mExpandableListTitle, and that title selects the child list in
                    // mExpandableListData.
                    String selectedItem = mExpandableListData.get(mExpandableListTitle.get(groupPosition)).get(childPosition).toString();

                    // The collection id at the same group index, which relies on collectionIds
                    // being index aligned with mExpandableListTitle.
                    Long collectionId = collectionIds.get(groupPosition);

                    Intent intent = new Intent(MainActivity.this,
                            ProductListActivity.class);

                    // With a null id, ProductListActivity is started with no extras at all, so it
                    // gets neither the tag nor the title.
                    if (collectionId != null)
                    {
                        intent.putExtra(EXTRA_COLLECTION_ID,
                                collectionId);
                        intent.putExtra("EXTRA_PRODUCTTAG", selectedItem);
                        intent.putExtra(EXTRA_TOOLBAR_TITLE,selectedItem);
                    }
                    startActivity(intent);
                    drawer.closeDrawer(GravityCompat.START);

                    // Returns false, so the click is not marked as consumed.
                    return false;
                }
            });
            // Every header and footer entry is routed to onClick, which tells them apart by view
            // id.
            myAccount.setOnClickListener(this);
            manageNotification.setOnClickListener(this);
            contactUs.setOnClickListener(this);
            website.setOnClickListener(this);
            facebook.setOnClickListener(this);
            linkedIn.setOnClickListener(this);
            twitter.setOnClickListener(this);
            googlePlus.setOnClickListener(this);
            shareApp.setOnClickListener(this);
            rateApp.setOnClickListener(this);
            about.setOnClickListener(this);
            // The header shows the first letter of the customer's first name and the full name. A
            // customer without a first name, or with an empty one, shows "L" and "LOGGED IN". No
            // customer shows "L" and "LOG IN".
            if (ShopifyAppApplication.getCustomer() != null) {
                if(!TextUtils.isEmpty(ShopifyAppApplication.getCustomer().getFirstName())) {
                    firstLetter.setText(String.valueOf(ShopifyAppApplication.getCustomer().getFirstName().charAt(0)));
                    userName.setText(String.valueOf(ShopifyAppApplication.getCustomer().getFirstName()));
                }
                else{
                    firstLetter.setText("L");
                    userName.setText("LOGGED IN");
                }
            }
            else {
                firstLetter.setText("L");
                userName.setText("LOG IN");
            }
        }catch (Exception e){
            Log.d(TAG,"Exception: " + e );
        }
    }

    /**
     * Connects the drawer to the toolbar's navigation icon. It needs topToolBar from onCreate and
     * the adapter from addItemsToExpandableListView, which onDrawerOpened reads.
     */
    private void setupDrawer(){
        try {
            toggle = new ActionBarDrawerToggle(
                    this, drawer, topToolBar, R.string.navigation_drawer_open, R.string.navigation_drawer_close) {

                /** Called when a drawer has settled in a completely open state.*/
                @Override
                public void onDrawerOpened(View drawerView) {
                    super.onDrawerOpened(drawerView);

                    // Collapses every group when the drawer opens, so it always opens with all
                    // groups closed. lastExpandedPosition keeps its old value.
                    int count = mExpandableListAdapter.getGroupCount();
                    for (int i = 0; i < count; i++) {
                        mExpandableListView.collapseGroup(i);
                    }
                }

                /** Called when a drawer has settled in a completely closed state. */
                @Override
                public void onDrawerClosed(View view) {
                    super.onDrawerClosed(view);
                }
            };

            // Unlocks the drawer and syncs the toggle's icon with the drawer's current open or
            // closed state.
            drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            toggle.setDrawerIndicatorEnabled(true);
            drawer.setDrawerListener(toggle);
            toggle.syncState();
        }catch (Exception e){
            Log.d(TAG,"Exception: " + e );
        }
    }
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.d(TAG,"inside onConfigurationChanged");
    }

    @Override
    public void onBackPressed() {
        // Back closes an open drawer first. Only when the drawer is closed does back finish the
        // activity.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            finish();
        }
    }


    /**
     * Called by the floating button's listener and opens the conversations screen from
     * HotLineClass.
     */
    public void hotLine(View view) {
        HotLineClass.showConversations(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the slider while the screen is hidden. onResume posts the runnable again.
        handler.removeCallbacks(runnable);

    }

    /**
     * Puts the unread message count, cart count and wish-list count on their menu icons. A badge
     * is set only when its count is above zero. All three share one try block, so an exception on
     * one item skips the items after it.
     */
    public void updateBadges(Context context){
        try {
            MenuItem menuItem = menu.findItem(R.id.firstwire_messages);
            LayerDrawable icon = (LayerDrawable) menuItem.getIcon();
            // Unread message count, as returned by DBUtility for this context.
            int count = DBUtility.QueryDBGetNoOfUnreadMsg(context);
            if(count > 0)
                setBadgeCount(context, icon, ""+count);

            menuItem = menu.findItem(R.id.menu_item_add_to_cart);
            icon = (LayerDrawable) menuItem.getIcon();
            // Cart and wish-list counts are the getCount() of whatever ShopifyTableUtility returns
            // for that table.
            count = ShopifyTableUtility.getCartData(context).getCount();
            if(count > 0)
                setBadgeCount(context, icon, "" + count);

            menuItem = menu.findItem(R.id.menu_item_add_to_wishList);
            icon = (LayerDrawable) menuItem.getIcon();
            count = ShopifyTableUtility.getWishData(context).getCount();
            if(count > 0)
                setBadgeCount(context, icon, "" + count);

        }catch (Exception e){
            Log.e(TAG,"Exception " + e.toString());
        }

    }

    /**
     * Reuses the BadgeDrawable already in the icon's ic_badge layer when there is one, otherwise
     * makes a new one. The icon is mutated before the layer is replaced, so the change does not
     * reach other drawables that share its state.
     */
    public void setBadgeCount(Context context, LayerDrawable icon, String count) {
        try {
            BadgeDrawable badge;

            // Reuse drawable if possible
            Drawable reuse = icon.findDrawableByLayerId(R.id.ic_badge);
            if (reuse != null && reuse instanceof BadgeDrawable) {
                badge = (BadgeDrawable) reuse;
            } else {
                badge = new BadgeDrawable(context);
            }

            badge.setCount(count);
            icon.mutate();
            icon.setDrawableByLayerId(R.id.ic_badge, badge);
        }catch (Exception e){
            Log.e(TAG,"Exception " + e.toString());
        }
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Stored before updateBadges runs, because updateBadges reads the static field and not the
        // parameter.
        MainActivity.menu = menu;
        getMenuInflater().inflate(R.menu.menu_fragmentmainlist, menu);

        MenuItem item = menu.findItem(R.id.search);
        final MenuItem cart = menu.findItem(R.id.menu_item_add_to_cart);
        final MenuItem wishList = menu.findItem(R.id.menu_item_add_to_wishList);
        final MenuItem messages = menu.findItem(R.id.firstwire_messages);
        updateBadges(this);

        // The search item's action view is a SearchView. It sends text submits to this activity
        // and shows a submit button.
        final SearchView searchView = (SearchView)MenuItemCompat.getActionView(item);
        searchView.setOnQueryTextListener(this);
        searchView.setSubmitButtonEnabled(true);

        // While search is expanded, the wish-list, cart and message items are hidden so the field
        // has room, and collapsing shows them again. Returning true lets the expand or collapse go
        // ahead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            // For 4.0 and above devices
            MenuItemCompat.setOnActionExpandListener(item, new MenuItemCompat.OnActionExpandListener() {
                @Override
                public boolean onMenuItemActionExpand(MenuItem item) {
                    wishList.setVisible(false);
                    cart.setVisible(false);
                    messages.setVisible(false);
                    return true;
                }

                @Override
                public boolean onMenuItemActionCollapse(MenuItem item) {
                    wishList.setVisible(true);
                    cart.setVisible(true);
                    messages.setVisible(true);
                    return true;
                }
            });
        }
        // Sets the submit icon, the close icon and the text color through the SearchView's own
        // child view ids.
        ImageView searchGoButton = (ImageView) searchView.findViewById(R.id.search_go_btn);
        searchGoButton.setImageResource(R.drawable.ic_search_white_24dp);

        ImageView closeButton = (ImageView)searchView.findViewById(R.id.search_close_btn);
        closeButton.setImageResource(R.drawable.ic_close_white_24dp);

        // Set the Text color
        TextView searchTextView = (TextView) searchView.findViewById(R.id.search_src_text);
        searchTextView.setTextColor(Color.WHITE);

        // Returning true makes the menu show.
        super.onCreateOptionsMenu(menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The messages, wish-list and cart items each open their screen and report the event as
        // handled. Any other item goes to the superclass.
        int id = item.getItemId();
        boolean returnValue;

        switch (id){

            case R.id.firstwire_messages:
                Intent intent = new Intent(this, MessageList.class);
                intent.putExtra(EXTRAS_FROM_CLASS_INTENT, "MainActivity");
                startActivity(intent);
                returnValue = true;
                break;
            case R.id.menu_item_add_to_wishList:
                // launch wishlist activity
                intent = new Intent(this,WishActivity.class);
                startActivity(intent);
                returnValue = true;
                break;
            case R.id.menu_item_add_to_cart:
                // launch cartlist activity
                intent = new Intent(this,CartActivity.class);
                startActivity(intent);
                returnValue = true;
                break;
            default:
                returnValue = super.onOptionsItemSelected(item);
                break;
        }
        return returnValue;
    }

    @Override
    public void onClick(View v) {
        // Handles the drawer header and footer entries by view id. Ids not listed do nothing.
        switch(v.getId()){
            case R.id.manage_notification:
                Intent intent = new Intent(this, ManageNotificationsActivity.class);
                startActivity(intent);
                Log.d(TAG, "fragment nav_manage_notifications called");
                break;

            case R.id.contact_us:
                intent = new Intent(this, ContactUsActivity.class);
                startActivity(intent);
                Log.d(TAG, "fragment nav_settings called");
                break;
            case R.id.nav_website:
                // Opens the address in OpenWebsite with a title taken from resources.
                // FLAG_ACTIVITY_NEW_TASK is required because the start goes through the
                // application context rather than the activity. Without a connection, the
                // no-network toast shows instead.
                Intent i = new Intent(getApplicationContext(), OpenWebsite.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.putExtra("Website_address", "https://shop.example/");
                i.putExtra("SubleveName", getResources().getString(R.string.nav_website));
                Boolean networkConnected = Utility.isConnectingToInternet(getApplicationContext());
                if (networkConnected)
                    getApplicationContext().startActivity(i);
                else{
                    Utility.NonetworkToastMessage(getApplicationContext());
                }
                break;

            // The social link entries follow the same steps as the website entry, each with its
            // own address and title string.
            case R.id.facebook:
                i = new Intent(getApplicationContext(), OpenWebsite.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.putExtra("Website_address", "https://www.facebook.com/exampleshop");
                i.putExtra("SubleveName", getResources().getString(R.string.nav_facebook));
                networkConnected = Utility.isConnectingToInternet(getApplicationContext());
                if (networkConnected)
                    getApplicationContext().startActivity(i);
                else{
                    Utility.NonetworkToastMessage(getApplicationContext());
                }
                break;
            case R.id.linked_in:
                i = new Intent(getApplicationContext(), OpenWebsite.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.putExtra("Website_address", "https://www.linkedin.com/company/exampleshop");
                i.putExtra("SubleveName", getResources().getString(R.string.nav_linked_in));
                networkConnected = Utility.isConnectingToInternet(getApplicationContext());
                if (networkConnected)
                    getApplicationContext().startActivity(i);
                else{
                    Utility.NonetworkToastMessage(getApplicationContext());
                }
                break;
            case R.id.twitter:
                i = new Intent(getApplicationContext(), OpenWebsite.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.putExtra("Website_address", "https://twitter.com/exampleshop");
                i.putExtra("SubleveName", getResources().getString(R.string.nav_twitter));
                networkConnected = Utility.isConnectingToInternet(getApplicationContext());
                if (networkConnected)
                    getApplicationContext().startActivity(i);
                else{
                    Utility.NonetworkToastMessage(getApplicationContext());
                }
                break;
            case R.id.google_plus:
                i = new Intent(getApplicationContext(), OpenWebsite.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.putExtra("Website_address", "https://plus.google.com/000000000000000000000");
                i.putExtra("SubleveName", getResources().getString(R.string.nav_google_plus));
                networkConnected = Utility.isConnectingToInternet(getApplicationContext());
                if (networkConnected)
                    getApplicationContext().startActivity(i);
                else{
                    Utility.NonetworkToastMessage(getApplicationContext());
                }
                break;
            case R.id.share_app:

                // Shares plain text made of the share message, a line break, and a store link
                // built from this app's package name. It goes through a chooser started from the
                // application context, hence the new-task flag.
                Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                String share_text_for_app = getResources().getString(R.string.share_text_for_app) + "\n"+ "https://play.google.com/store/apps/details?id=" +getPackageName() +"\n";
                sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, share_text_for_app);
                Intent sharingfinalintent = Intent.createChooser(sharingIntent, "Share via");
                sharingfinalintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    getApplicationContext().startActivity(sharingfinalintent);

                    // The lock and the unlock both run within the same click, so the drawer ends
                    // up unlocked whether or not the start succeeded.
                    drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

                } catch (android.content.ActivityNotFoundException ex) {
                    ex.printStackTrace();
                }
                drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);

                break;
            case R.id.rate_app:

                // Opens the store page for this package through a market URI. If no app can handle
                // it, ActivityNotFoundException is caught and a toast shows.
                Uri uri = Uri.parse("market://details?id=" + getPackageName());
                Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(myAppLinkToMarket);
                    drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

                } catch (ActivityNotFoundException e) {
                    Toast.makeText(this, " unable to find market app", Toast.LENGTH_LONG).show();
                }
                drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                break;

            case R.id.about_us:

                intent = new Intent(this, AboutUsActivity.class);
                startActivity(intent);

                break;

            case R.id.my_account:

                // A logged-in customer goes to the profile screen. Anyone else goes to login, and
                // both screens get the source extra.
                if (ShopifyAppApplication.getCustomer() != null) {
                    intent = new Intent(this, CustomerProfileActivity.class);
                    intent.putExtra(EXTRAS_FROM_CLASS_INTENT, "MainActivity");
                    startActivity(intent);
                } else {
                    intent = new Intent(this, CustomerLoginActivity.class);
                    intent.putExtra(EXTRAS_FROM_CLASS_INTENT, "MainActivity");
                    startActivity(intent);
                }

                break;
        }
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Opens the Search screen with the query only when online, otherwise shows a short toast.
        // Returning false leaves the SearchView to run its default submit handling as well.
        if(Utility.isConnectingToInternet(MainActivity.this)) {
            Log.d("search","before activity");
            Intent intent = new Intent(MainActivity.this,Search.class);
            intent.putExtra("Query",query);
            startActivity(intent);
        }
        else {
            Toast.makeText(MainActivity.this,"No Connection",Toast.LENGTH_SHORT).show();
        }
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Typing does not filter anything. Only a submit starts a search.
        return false;
    }


    /**
     * The three wish-list receivers each check that the action matches their filter and call
     * reload, which redraws the product sections from the cached lists.
     */
    private BroadcastReceiver mItemAddedToWish = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (context != null && intent!= null && intent.getAction() != null
                    && intent.getAction().equals("itemAddedToWish")) {
                reload();
            }
        }
    };

    private BroadcastReceiver mItemDeletedWish = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (context != null && intent!= null && intent.getAction() != null
                    && intent.getAction().equals("itemDeletedFromWish")) {
                reload();
            }
        }
    };

    private BroadcastReceiver mDeletedAllItemsWish = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (context != null && intent!= null && intent.getAction() != null
                    && intent.getAction().equals("allItemDeletedFromWish")) {
                reload();
            }
        }
    };

    // A new push message redraws the menu, so the message badge shows the new unread count.
    private BroadcastReceiver mNewMessage = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            invalidateOptionsMenu();
        }
    };

    @Override
    public void onDestroy() {
        // Unregisters the receivers that onCreate registered. The three wish-list fields are set
        // to null after removal, so each of them is unregistered at most once.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mNewMessage);
        if (mItemAddedToWish != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mItemAddedToWish);
            mItemAddedToWish = null;
        }
        if (mItemDeletedWish != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mItemDeletedWish);
            mItemDeletedWish = null;
        }
        if (mDeletedAllItemsWish != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mDeletedAllItemsWish);
            mDeletedAllItemsWish = null;
        }
        // Resetting this makes the next instance call initializeShopify again if it finds no
        // collections.
        ShopifyAppApplication.FLAG_FIRST_TIME = false;
        Log.d("gsk","on destroy called");
        super.onDestroy();
    }

    /**
     * Loads each section only while its RecyclerView has no adapter, so a resume after a section
     * is shown does not fetch it again. The product sections set their adapter only when their
     * fetch callback succeeds.
     */
    public void fetchAllData(){
        if(ShopByCategoryRecyclerView.getAdapter() == null ) {
            funcShopByCategory();
        }

        if(CategoryWiseOffersRecyclerView.getAdapter() == null ) {
            funcCategoryWiseOffers();
        }

        if(CategoryWithNoNameRecyclerView.getAdapter() == null ) {
            funcCategoryWithNoName();
        }

        if(NewArrivalsRecyclerView.getAdapter() == null ) {
            funcNewArrivals();
        }

        if(HotDealsRecyclerView.getAdapter() == null ) {
            funcHotDeals();
        }

        if(TrendingNowProductsRecyclerView.getAdapter() == null ) {
           funcTrendingNowProducts();
        }

        if(BestSellingProductsRecyclerView.getAdapter() == null ) {
            funcBestSellingProducts();
        }
    }

    /**
     * Redraws only the four product sections from their static lists. The collection-based
     * sections stay as they are.
     */
    public void reload(){
        newArrivalReload();
        hotDealReload();
        trendingNowReload();
        bestSellingReload();
    }

    /**
     * Picks the trending collection: id -1 with "All Products" when there are none, the last
     * collection when there are more than two, otherwise the first. Five collections give index 4,
     * and two give index 0.
     */
    private void funcTrendingNowProducts(){
        try {
            final boolean []isFetching = new boolean[1];
            final Long collectionId;
            final String collectionName;
            collections = FetchData.collections;
            // Expects FetchData.collections to be non-null. A null list throws here and the catch
            // logs it, leaving the section unloaded.
            if (collections.isEmpty()) {
                collectionId = -1L;
                collectionName = "All Products";
            } else if (collections.size() > 2) {
                collectionId = collections.get(collections.size() - 1).getCollectionId();
                collectionName = collections.get(collections.size() - 1).getTitle();
            } else {
                collectionId = collections.get(0).getCollectionId();
                collectionName = collections.get(0).getTitle();
            }
            tvTrendingNowProductsHeading.setText(collectionName);

            if (TrendingNowProductsRecyclerView.getAdapter() == null && !isFetching[0]) {
                isFetching[0] = true;
                com.shopify.buy.dataprovider.Callback<List<Product>> productsCallback = new com.shopify.buy.dataprovider.Callback<List<Product>>() {

                    @Override
                    public void success(List<Product> products) {
                        isFetching[0] = false;
                        trendingNowProducts = products;
                        if(TrendingNowProductsRecyclerView != null && tvTrendingNowProducts != null && trendingNowProducts != null) {
                            // Shows at most five products. Eight fetched items give subList(0, 5),
                            // and four are shown as they are.
                            if (trendingNowProducts.size() > 4) {
                                setTrendingNowProductsAdapter(trendingNowProducts.subList(0, 5), collectionId, collectionName,
                                        TrendingNowProductsRecyclerView, tvTrendingNowProducts);
                            } else {
                                setTrendingNowProductsAdapter(trendingNowProducts, collectionId, collectionName,
                                        TrendingNowProductsRecyclerView, tvTrendingNowProducts);
                            }
                        }
                    }

                    @Override
                    public void failure(BuyClientError error) {
                        isFetching[0] = false;
                    }
                };

                List<Product> products = new ArrayList<>();
                // With no collections it asks for page 1 of all products. Otherwise it uses
                // getHotDealsProducts with the trending collection id chosen above.
                if(collections.isEmpty()){
                    shopifyAppApplication.getAllProducts(1,products,productsCallback);
                }
                else{
                    shopifyAppApplication.getHotDealsProducts(1,collectionId,products,productsCallback);
                }
            }
        }catch (Exception e){
            Log.d(TAG,"Exception: " + e );
        }
    }

    /**
     * Same collection choice as funcTrendingNowProducts, but it redraws from trendingNowProducts
     * without fetching. It does nothing until a fetch has stored that list.
     */
    public void trendingNowReload(){
        try{
            collections = FetchData.collections;
            final Long collectionId;
            final String collectionName;

            if (collections.isEmpty()) {
                collectionId = -1L;
                collectionName = "All Products";
            } else if (collections.size() > 2) {
                collectionId = collections.get(collections.size() - 1).getCollectionId();
                collectionName = collections.get(collections.size() - 1).getTitle();
            } else {
                collectionId = collections.get(0).getCollectionId();
                collectionName = collections.get(0).getTitle();
            }

            tvTrendingNowProductsHeading.setText(collectionName);
            if (TrendingNowProductsRecyclerView != null && tvTrendingNowProducts != null && trendingNowProducts != null) {
                Log.d(TAG," trendingNowReload " + trendingNowProducts.size());
                if (trendingNowProducts.size() > 4) {
                    setTrendingNowProductsAdapter(trendingNowProducts.subList(0, 5), collectionId, collectionName,
                            TrendingNowProductsRecyclerView, tvTrendingNowProducts);
                } else {
                    setTrendingNowProductsAdapter(trendingNowProducts, collectionId, collectionName,
                            TrendingNowProductsRecyclerView, tvTrendingNowProducts);
                }
            }
        }catch (Exception e){
            Log.d(TAG,"Exception: " + e );
        }
    }

    /**
     * Sends the binding to the UI thread, since it is called from fetch callbacks. runOnUiThread
     * runs it at once when already on that thread.
     */
    private void setTrendingNowProductsAdapter(final List<Product> products, final Long collectionId, final String collectionName,
                                               final RecyclerView recyclerView,final TextView textView){
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    List<String> productTitles = new ArrayList();
                    for (Product product : products) {
                        productTitles.add(product.getTitle());
                    }
                    // Trending products scroll horizontally in one row.
                    RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
                    recyclerView.setLayoutManager(mLayoutManager);
                    recyclerView.setHasFixedSize(true);
                    FragMainTrendingNowAdapter recyclerAdapter = new FragMainTrendingNowAdapter(getApplicationContext(), products, MainActivity.this);
                    recyclerView.setAdapter(recyclerAdapter);
                    recyclerAdapter.setOnItemClickListener(new FragMainTrendingNowAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {
                            // A tap opens the details for the product at the same position in the
                            // list that is shown.
                            launchProductDetailsActivity(products.get(position));
                        }
                    });

                    textView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // "View all" puts the shown list, five items at most, into
                            // FetchData.products and opens ProductListActivity with the collection
                            // title and id. The id is -1 when showing all products.
                            FetchData.products = products;
                            Intent intent = new Intent(MainActivity.this,
                                    ProductListActivity.class);
                            intent.putExtra(EXTRA_TOOLBAR_TITLE, collectionName);
                            intent.putExtra(EXTRA_COLLECTION_ID, collectionId);
                            startActivity(intent);
                        }
                    });
                }
            });
            // Logged right after posting the runnable, which may be before the adapter is actually
            // set.
            Log.d(TAG, "data fetch success " + products.toString());
        }catch (Exception e){
            Log.d(TAG,"Exception: " + e );
        }
    }

    /**
     * Picks the second-to-last collection when there are more than two, otherwise the first, or id
     * -1 with "All Products" when there are none. Five collections give index 3.
     */
    private void funcHotDeals(){
        try {
            final String collectionName;
            final Long collectionId;
            final boolean isFetching[] = new boolean[1];
            collections = FetchData.collections;

            if (collections.isEmpty()) {
                collectionId = -1L;
                collectionName = "All Products";
            } else if (collections.size() > 2) {
                collectionId = collections.get(collections.size() - 2).getCollectionId();
                collectionName = collections.get(collections.size() - 2).getTitle();
            } else {
                collectionId = collections.get(0).getCollectionId();
                collectionName = collections.get(0).getTitle();
            }
            tvHotDealsHeading.setText(collectionName);
            // Looks up the "view all" label again, so the success callback below checks a fresh
            // reference.
            tvHotDeals = (TextView) findViewById(R.id.hotDealsLayoutViewAll);

            if (HotDealsRecyclerView.getAdapter() == null && !isFetching[0]) {
                isFetching[0] = true;

                com.shopify.buy.dataprovider.Callback<List<Product>> productsCallback = new com.shopify.buy.dataprovider.Callback<List<Product>>() {

                    @Override
                    public void success(List<Product> products) {
                        isFetching[0] = false;
                        hotDealsProducts = products;
                        if(HotDealsRecyclerView != null && tvHotDeals != null && hotDealsProducts != null) {
                            // Shows at most two products. Three or more fetched items give
                            // subList(0, 2).
                            if (hotDealsProducts.size() > 2) {
                                setHotDealsAdapter(hotDealsProducts.subList(0, 2), collectionId, collectionName,
                                        HotDealsRecyclerView, tvHotDeals);
                            } else {
                                setHotDealsAdapter(hotDealsProducts, collectionId, collectionName,
                                        HotDealsRecyclerView, tvHotDeals);
                            }
                        }
                    }

                    @Override
                    public void failure(BuyClientError error) {
                        isFetching[0] = false;
                    }
                };
                List<Product> products = new ArrayList<>();
                if(collections.isEmpty()){
                    shopifyAppApplication.getAllProducts(1,products,productsCallback);
                }
                else {
                    shopifyAppApplication.getHotDealsProducts(1, collectionId, products, productsCallback);
                }
            }
        }catch (Exception e){
            Log.d(TAG,"Exception: " + e );
        }
    }
    /**
     * Same collection choice as funcHotDeals, redrawn from hotDealsProducts without a fetch.
     */
    public void hotDealReload(){
        try {
            collections = FetchData.collections;
            final Long collectionId;
            final String collectionName;

            if (collections.isEmpty()) {
                collectionId = -1L;
                collectionName = "All Products";
            } else if (collections.size() > 2) {
                collectionId = collections.get(collections.size() - 2).getCollectionId();
                collectionName = collections.get(collections.size() - 2).getTitle();
            } else {
                collectionId = collections.get(0).getCollectionId();
                collectionName = collections.get(0).getTitle();
            }

            tvHotDealsHeading.setText(collectionName);
            if (HotDealsRecyclerView != null && tvHotDeals != null && hotDealsProducts != null) {
                Log.d(TAG, " hotDealReload " + hotDealsProducts.size());
                if (hotDealsProducts.size() > 2) {
                    setHotDealsAdapter(hotDealsProducts.subList(0, 2), collectionId, collectionName,
                            HotDealsRecyclerView, tvHotDeals);
                } else {
                    setHotDealsAdapter(hotDealsProducts, collectionId, collectionName,
                            HotDealsRecyclerView, tvHotDeals);
                }
            }
        }catch (Exception e){
            Log.d(TAG,"Exception: " + e );
        }
    }
    /**
     * Hot deals are shown in a vertical list, with the same click and "view all" wiring as the
     * other product sections.
     */
    private void setHotDealsAdapter(final List<Product> products, final Long collectionId, final String collectionName,
                                    final RecyclerView recyclerView,final TextView textView){
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    List<String> productTitles = new ArrayList();
                    for (Product product : products) {
                        productTitles.add(product.getTitle());
                    }
                    RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
                    recyclerView.setLayoutManager(mLayoutManager);
                    recyclerView.setHasFixedSize(true);
                    FragMainHotDealsAdapter recyclerAdapter = new FragMainHotDealsAdapter(getApplicationContext(), products, MainActivity.this);
                    recyclerView.setAdapter(recyclerAdapter);
                    recyclerAdapter.setOnItemClickListener(new FragMainHotDealsAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {
                            launchProductDetailsActivity(products.get(position));
                        }
                    });

                    textView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            FetchData.products = products;
                            Intent intent = new Intent(MainActivity.this,
                                    ProductListActivity.class);
                            intent.putExtra(EXTRA_TOOLBAR_TITLE, collectionName);
                            intent.putExtra(EXTRA_COLLECTION_ID, collectionId);
                            startActivity(intent);
                        }
                    });
                }
            });
            Log.d(TAG, "data fetch success " + products.toString());
        }catch (Exception e){
            Log.d(TAG,"Exception: " + e );
        }
    }

    /**
     * Uses the same second-to-last rule as hot deals, so with three or more collections both
     * sections draw from the same collection id.
     */
    private void funcBestSellingProducts(){
        try {
            final boolean isFetching[] = new boolean[1];
            final String collectionName;
            final Long collectionId;

            collections = FetchData.collections;

            if (collections.isEmpty()) {
                collectionId = -1L;
                collectionName = "All Products";
            } else if (collections.size() > 2) {
                collectionId = collections.get(collections.size() - 2).getCollectionId();
                collectionName = collections.get(collections.size() - 2).getTitle();
            } else {
                collectionId = collections.get(0).getCollectionId();
                collectionName = collections.get(0).getTitle();
            }
            tvBestSellingHeading.setText(collectionName);

            if (BestSellingProductsRecyclerView.getAdapter() == null && !isFetching[0]) {
                isFetching[0] = true;
                com.shopify.buy.dataprovider.Callback<List<Product>> productsCallback = new com.shopify.buy.dataprovider.Callback<List<Product>>() {

                    @Override
                    public void success(List<Product> products) {
                        isFetching[0] = false;
                        bestSellingProducts = products;
                        if(BestSellingProductsRecyclerView != null && tvBestSelling != null && bestSellingProducts != null) {
                            // Shows at most three products. Five fetched items give subList(0, 3).
                            if (bestSellingProducts.size() > 3) {
                                setBestSellingAdapter(bestSellingProducts.subList(0, 3), collectionId, collectionName,
                                        BestSellingProductsRecyclerView, tvBestSelling);
                            } else {
                                setBestSellingAdapter(bestSellingProducts, collectionId, collectionName,
                                        BestSellingProductsRecyclerView, tvBestSelling);
                            }
                        }
                    }

                    @Override
                    public void failure(BuyClientError error) {
                        isFetching[0] = false;
                    }
                };
                List<Product> products = new ArrayList<>();
                if(collections.isEmpty()){
                    shopifyAppApplication.getAllProducts(1,products,productsCallback);
                }
                else{
                    shopifyAppApplication.getBestSellingProducts(1, collectionId, products, productsCallback);
                }
            }
        }catch (Exception e){
            Log.d(TAG,"Exception: " + e );
        }
    }
    /**
     * Same collection choice as funcBestSellingProducts, redrawn from bestSellingProducts without
     * a fetch.
     */
    public void bestSellingReload(){
        try{
            collections = FetchData.collections;
            final Long collectionId;
            final String collectionName;
            if (collections.isEmpty()) {
                collectionId = -1L;
                collectionName = "All Products";
            } else if (collections.size() > 2) {
                collectionId = collections.get(collections.size() - 2).getCollectionId();
                collectionName = collections.get(collections.size() - 2).getTitle();
            } else {
                collectionId = collections.get(0).getCollectionId();
                collectionName = collections.get(0).getTitle();
            }
            tvBestSellingHeading.setText(collectionName);

            if (BestSellingProductsRecyclerView!= null && tvBestSelling != null && bestSellingProducts != null) {
                Log.d(TAG," bestSellingReload " + bestSellingProducts.size());
                if (bestSellingProducts.size() > 3) {
                    setBestSellingAdapter(bestSellingProducts.subList(0, 3), collectionId, collectionName,
                            BestSellingProductsRecyclerView, tvBestSelling);
                } else {
                    setBestSellingAdapter(bestSellingProducts, collectionId, collectionName,
                            BestSellingProductsRecyclerView, tvBestSelling);
                }
            }
        }catch (Exception e){
            Log.d(TAG,"Exception: " + e );
        }
    }

    /**
     * Best sellers are shown in a vertical list, with a tap opening product details and "view all"
     * passing on the shown list.
     */
    private void setBestSellingAdapter(final List<Product> products, final Long collectionId, final String collectionName,
                                       final RecyclerView recyclerView,final TextView textView){
        try {

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    List<String> productTitles = new ArrayList();
                    for (Product product : products) {
                        productTitles.add(product.getTitle());
                    }
                    RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
                    recyclerView.setLayoutManager(mLayoutManager);
                    recyclerView.setHasFixedSize(true);
                    final FragMainBestSellingAdapter recyclerAdapter = new FragMainBestSellingAdapter(getApplicationContext(), products, MainActivity.this);
                    recyclerView.setAdapter(recyclerAdapter);
                    recyclerAdapter.setOnItemClickListener(new FragMainBestSellingAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {
                            launchProductDetailsActivity(products.get(position));
                        }
                    });

                    textView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            FetchData.products = products;
                            Intent intent = new Intent(MainActivity.this,
                                    ProductListActivity.class);
                            intent.putExtra(EXTRA_TOOLBAR_TITLE, collectionName);
                            intent.putExtra(EXTRA_COLLECTION_ID, collectionId);
                            startActivity(intent);
                        }
                    });
                }
            });
            Log.d(TAG, "data fetch success funcBestSellingProducts " + products.toString());
        }catch (Exception e){
            Log.d(TAG,"Exception: " + e );
        }
    }

    /**
     * New arrivals always use the first collection, or id -1 with "All Products" when there are
     * none, and show at most four products. Six fetched items give subList(0, 4).
     */
    private void funcNewArrivals(){
        try {
            collections = FetchData.collections;
            final boolean isFetching[] = new boolean[1];
            final String collectionName;
            final Long collectionId;

            if (collections.isEmpty()) {
                collectionId = -1L;
                collectionName = "All Products";
            } else {
                collectionId = collections.get(0).getCollectionId();
                collectionName = collections.get(0).getTitle();
            }

            tvNewArrivalHeading.setText(collectionName);

            if (NewArrivalsRecyclerView.getAdapter() == null && !isFetching[0]) {
                isFetching[0] = true;
                com.shopify.buy.dataprovider.Callback<List<Product>> productsCallback = new com.shopify.buy.dataprovider.Callback<List<Product>>() {

                    @Override
                    public void success(List<Product> products) {
                        isFetching[0] = false;
                        newArrivalProducts = products;
                        if (NewArrivalsRecyclerView != null && tvNewArrival != null && newArrivalProducts != null) {
                            if (newArrivalProducts.size() > 4) {
                                setNewArrivalsAdapter(newArrivalProducts.subList(0, 4), collectionId,collectionName,
                                        NewArrivalsRecyclerView, tvNewArrival);
                            } else {
                                setNewArrivalsAdapter(newArrivalProducts, collectionId, collectionName,
                                        NewArrivalsRecyclerView, tvNewArrival);
                            }
                        }
                    }

                    @Override
                    public void failure(BuyClientError error) {
                        isFetching[0] = false;
                    }
                };

                List<Product> products = new ArrayList<>();
                if(collections.isEmpty()){
                    shopifyAppApplication.getAllProducts(1,products,productsCallback);
                }
                else{
                    shopifyAppApplication.getNewArrivalsProducts(1, collectionId, products, productsCallback);
                }
            }
        }catch (Exception e){
            Log.d(TAG,"Exception: " + e );
        }
    }

    /**
     * Same first-collection choice as funcNewArrivals, redrawn from newArrivalProducts without a
     * fetch.
     */
    public void newArrivalReload(){
        try {
            collections = FetchData.collections;
            final Long collectionId;
            final String collectionName;
            if (collections.isEmpty()) {
                collectionId = -1L;
                collectionName = "All Products";
            } else {
                collectionId = collections.get(0).getCollectionId();
                collectionName = collections.get(0).getTitle();
            }
            tvNewArrivalHeading.setText(collectionName);
            if (NewArrivalsRecyclerView != null  && tvNewArrival != null && newArrivalProducts != null) {
                Log.d(TAG," newArrivalReload " + newArrivalProducts.size());
                if (newArrivalProducts.size() > 4) {
                    setNewArrivalsAdapter(newArrivalProducts.subList(0, 4), collectionId, collectionName,
                            NewArrivalsRecyclerView, tvNewArrival);
                } else {
                    setNewArrivalsAdapter(newArrivalProducts, collectionId, collectionName, NewArrivalsRecyclerView,
                            tvNewArrival);
                }
            }
        }catch (Exception e){
            Log.d(TAG,"Exception: " + e );
        }
    }
    /**
     * A two-column grid, so the four products at most that are shown fill two rows.
     */
    private void setNewArrivalsAdapter(final List<Product> products, final Long collectionId, final String collectionName,
                                       final RecyclerView recyclerView,final TextView textView){
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    List<String> productTitles = new ArrayList();
                    for (Product product : products) {
                        productTitles.add(product.getTitle());
                    }
                    RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(getApplicationContext(), 2, GridLayoutManager.VERTICAL, false);
                    recyclerView.setLayoutManager(mLayoutManager);
                    recyclerView.setHasFixedSize(true);
                    FragMainNewArrivalsAdapter recyclerViewAdapter = new FragMainNewArrivalsAdapter(getApplicationContext(), products, MainActivity.this);
                    recyclerView.setAdapter(recyclerViewAdapter);
                    recyclerViewAdapter.setOnItemClickListener(new FragMainNewArrivalsAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {
                            launchProductDetailsActivity(products.get(position));
                        }
                    });

                    textView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            FetchData.products = products;
                            Intent intent = new Intent(MainActivity.this,
                                    ProductListActivity.class);
                            intent.putExtra(EXTRA_TOOLBAR_TITLE, collectionName);
                            intent.putExtra(EXTRA_COLLECTION_ID, collectionId);
                            startActivity(intent);
                        }
                    });
                }
            });
            Log.d(TAG, "data fetch success funcNewArrivals " + products.toString());
        }catch (Exception e){
            Log.d(TAG,"Exception: " + e );
        }
    }

    /**
     * Shows up to four collections from FetchData. If none are loaded it fetches them, and hides
     * the list and heading when the response is empty. On failure only a log is written and no
     * adapter is set, so the next resume tries again.
     */
    private void funcShopByCategory(){
        try {
            collections = FetchData.collections;
            ShopByCategoryRecyclerView.setVisibility(View.VISIBLE);
            final boolean isFetching[] = new boolean[1];

            if (ShopByCategoryRecyclerView.getAdapter() == null && !isFetching[0]) {
                isFetching[0] = true;

                RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
                ShopByCategoryRecyclerView.setLayoutManager(mLayoutManager);
                ShopByCategoryRecyclerView.setHasFixedSize(true);

                if (collections != null && collections.size() >0 ) {
                    shopByCategoryLayoutHeading.setVisibility(View.VISIBLE);
                    collections = FetchData.collections;
                    List<Collection> CollectionTemp;
                    // Four or more collections give the first four. Fewer are shown as they are.
                    if (collections.size() >= 4) {
                        CollectionTemp = collections.subList(0, 4);
                    } else {
                        CollectionTemp = collections;
                    }
                    FragMainShopByCategoryAdapter recyclerAdapter = new FragMainShopByCategoryAdapter(getApplicationContext(), CollectionTemp, MainActivity.this);
                    ShopByCategoryRecyclerView.setAdapter(recyclerAdapter);
                } else {

                    shopifyAppApplication.fetchCollections(new com.shopify.buy.dataprovider.Callback<List<Collection>>() {
                        @Override
                        public void success(List<Collection> response) {
                            if (response.isEmpty()) {
                                ShopByCategoryRecyclerView.setVisibility(View.GONE);
                                shopByCategoryLayoutHeading.setVisibility(View.GONE);
                            } else {
                                shopByCategoryLayoutHeading.setVisibility(View.VISIBLE);
                                // Stores the fetched list only in this activity's collections
                                // field. FetchData.collections is not updated here.
                                collections = response;
                                List<Collection> CollectionTemp;
                                if (collections.size() >= 4) {
                                    CollectionTemp = collections.subList(0, 4);
                                } else {
                                    CollectionTemp = collections;
                                }
                                FragMainShopByCategoryAdapter recyclerAdapter = new FragMainShopByCategoryAdapter(getApplicationContext(), CollectionTemp, MainActivity.this);
                                ShopByCategoryRecyclerView.setAdapter(recyclerAdapter);
                            }
                        }

                        @Override
                        public void failure(BuyClientError error) {
                            Log.e(TAG, "error : " + error.getRetrofitErrorBody());
                        }
                    });
                }
            }
        }catch (Exception e){
            Log.d(TAG,"Exception: " + e );
        }
    }

    /**
     * Picks at most two collections: the last two when there are more than six, the first two when
     * there are three to six, otherwise all of them. Each is paired with a drawable by index.
     * Eight collections give indices 6 and 7, and five give 0 and 1.
     */
    private void funcCategoryWithNoName(){
        try {
            final boolean isFetching[] = new boolean[1];
            collections = FetchData.collections;
            CategoryWithNoNameRecyclerView.setVisibility(View.VISIBLE);
            if (CategoryWithNoNameRecyclerView.getAdapter() == null && !isFetching[0]) {
                isFetching[0] = true;
                LongSparseArray<Integer> map_CollectionId_image = new LongSparseArray<>();
                List<Collection> CollectionTemp = new ArrayList<>();
                int[] mImageRes = {R.drawable.categorynoname1, R.drawable.categorynoname2};

                if (collections != null && collections.isEmpty() == false && collections.size() > 0) {

                    if (collections.size() > 6)
                        CollectionTemp = collections.subList(collections.size() - 2, collections.size());
                    else if (collections.size() > 2)
                        CollectionTemp = collections.subList(0, 2);
                    else
                        CollectionTemp = collections;

                    for (int i = 0; i < CollectionTemp.size(); i++) {
                        map_CollectionId_image.put(CollectionTemp.get(i).getCollectionId(), mImageRes[i]);
                    }

                    RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(getApplicationContext(), 2, GridLayoutManager.VERTICAL, false);
                    CategoryWithNoNameRecyclerView.setLayoutManager(mLayoutManager);
                    CategoryWithNoNameRecyclerView.setHasFixedSize(true);
                    FragMainCategoryWithNoNameAdapter recyclerAdapter = new FragMainCategoryWithNoNameAdapter(this, map_CollectionId_image, CollectionTemp, MainActivity.this);
                    CategoryWithNoNameRecyclerView.setAdapter(recyclerAdapter);
                } else {
                    // With no collections the section is hidden. Unlike shop-by-category, no fetch
                    // is started here.
                    CategoryWithNoNameRecyclerView.setVisibility(View.GONE);
                }
            }
        }catch (Exception e){
            Log.d(TAG,"Exception: " + e );
        }
    }

    /**
     * With four or more collections it takes the last four and pairs them in order with the four
     * category images. Ten collections give indices 6 to 9. With one to three, all are shown and
     * matched to images by index. With none, the section is hidden.
     */
    private void funcCategoryWiseOffers(){
        try{
            final boolean isFetching[] = new boolean[1];
            collections = FetchData.collections;
            CategoryWiseOffersRecyclerView.setVisibility(View.VISIBLE);

            if (CategoryWiseOffersRecyclerView.getAdapter() == null && !isFetching[0]) {
                isFetching[0] = true;
                LongSparseArray<Integer> map_CollectionId_image = new LongSparseArray<>();
                List<Collection> CollectionTemp = new ArrayList<>();
                int[] mImageRes = {R.drawable.categoryimage1, R.drawable.categoryimage2, R.drawable.categoryimage3, R.drawable.categoryimage4};

                if (collections != null && !collections.isEmpty()) {

                    if (collections.size() > 3) {
                        CollectionTemp = collections.subList(collections.size() - 4, collections.size());

                        map_CollectionId_image.put(CollectionTemp.get(0).getCollectionId(), R.drawable.categoryimage1);
                        map_CollectionId_image.put(CollectionTemp.get(1).getCollectionId(), R.drawable.categoryimage2);
                        map_CollectionId_image.put(CollectionTemp.get(2).getCollectionId(), R.drawable.categoryimage3);
                        map_CollectionId_image.put(CollectionTemp.get(3).getCollectionId(), R.drawable.categoryimage4);

                    } else {
                        CollectionTemp = collections;
                        for (int i = 0; i < CollectionTemp.size(); i++) {
                            map_CollectionId_image.put(CollectionTemp.get(i).getCollectionId(), mImageRes[i]);
                        }
                    }
                    RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
                    CategoryWiseOffersRecyclerView.setLayoutManager(mLayoutManager);
                    CategoryWiseOffersRecyclerView.setHasFixedSize(true);
                    FragMainCategoryWiseOfferAdapter recyclerAdapter = new FragMainCategoryWiseOfferAdapter(getApplicationContext(), map_CollectionId_image, CollectionTemp, MainActivity.this);
                    CategoryWiseOffersRecyclerView.setAdapter(recyclerAdapter);
                } else {
                    CategoryWiseOffersRecyclerView.setVisibility(View.GONE);
                }
            }
        }catch (Exception e){
            Log.d(TAG,"Exception: " + e );
        }
    }

    /**
     * Every product section's item click leads here, and the application object opens the details
     * screen for the product.
     */
    private void launchProductDetailsActivity(Product product) {
        shopifyAppApplication.launchProductDetailsActivity(MainActivity.this, product);
    }

}
