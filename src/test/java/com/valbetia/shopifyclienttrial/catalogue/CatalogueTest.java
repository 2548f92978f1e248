/*
 * Tests the catalogue screens against the stub shop, each starting from the home screen reached
 * through the trial gate. They cover the product lists with their sort entries, paging, layouts
 * and empty result, the drawer tags and category tabs, search with its retry states, and the
 * product details with variants, cart, wish list and share actions. They also cover shareable
 * links routed by the manifest to the details screen. The connection state is switched through the
 * shadow connectivity manager to drive the offline and slow paths. Product ids are read from the
 * intent that a click starts, not from the screen that intent would open.
 */
package com.valbetia.shopifyclienttrial.catalogue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.telephony.TelephonyManager;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.valbetia.shopifyclienttrial.Config;
import com.valbetia.shopifyclienttrial.QuickstartSharedPreferences;
import com.valbetia.shopifyclienttrial.R;
import com.valbetia.shopifyclienttrial.TestStore;
import com.valbetia.shopifyclienttrial.activity.MainActivity;
import com.valbetia.shopifyclienttrial.activity.ProductListActivity;
import com.valbetia.shopifyclienttrial.activity.Search;
import com.valbetia.shopifyclienttrial.application.ShopifyAppApplication;
import com.valbetia.shopifyclienttrial.cartwish.CartActivity;
import com.valbetia.shopifyclienttrial.database.ShopifyTableUtility;
import com.valbetia.shopifyclienttrial.start.StartApp;
import com.valbetia.shopifyclienttrial.tablayout.TabLayoutActivity;
import com.valbetia.shopifyclienttrial.ui.ProductDetailsActivity;
import com.valbetia.shopifyclienttrial.utils.DeepLink;
import com.valbetia.shopifyclienttrial.utils.FetchData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import static com.valbetia.shopifyclienttrial.start.StartApp.nextStarted;
import static com.valbetia.shopifyclienttrial.start.StartApp.open;
import static com.valbetia.shopifyclienttrial.start.StartApp.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The catalogue jobs, each from the app's start behind the trial gate: product lists with
 * their sort orders, layouts and paging, the category tabs, search, product details and links.
 */
@RunWith(RobolectricTestRunner.class)
public class CatalogueTest {

    /**
     * The intent extra under which a clicked product's id goes to ProductDetailsActivity.
     */
    private static final String PRODUCT_ID = "com.shopify.buy.ui.PRODUCT_ID";
    private Application app;
    private MainActivity home;

    @Before
    public void startTheApp() throws Exception {
        TestStore.newProcess();
        app = RuntimeEnvironment.getApplication();
        TestStore.saveStoreValues(app);
        home = StartApp.home();
    }

    private static RecyclerView list(Activity activity) {
        return (RecyclerView) activity.findViewById(R.id.productListRecyclerView);
    }

    private static String title(RecyclerView list, int position) {
        return text(list.getLayoutManager().findViewByPosition(position), R.id.productListTvProductTitle);
    }

    /**
     * A single 100000-pixel scroll reaches the last row of any list here. Running the queue
     * afterwards lets the next-page request finish before the test counts rows.
     */
    private static void scrollToEnd(RecyclerView list) {
        list.scrollBy(0, 100000);
        StartApp.idle();
    }

    /**
     * Opens the option row's choice dialog and clicks the item whose label equals value, so value
     * must be one of the dialog's items. Running the queue afterwards lets the screen apply the
     * chosen variant.
     */
    private static void choose(Activity activity, int rowId, String value) {
        activity.findViewById(rowId).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(dialog).clickOnItem(Arrays.asList(shadowOf(dialog).getItems()).indexOf(value));
        StartApp.idle();
    }

    /**
     * Submits the query on the home screen, opens the search screen it starts, clicks the first
     * result and launches the details screen it asks for.
     */
    private Activity productFromSearch(String query) throws Exception {
        home.onQueryTextSubmit(query);
        Activity search = StartApp.launch(nextStarted());
        ((RecyclerView) search.findViewById(R.id.pagerRecyclerView)).getLayoutManager().findViewByPosition(0).performClick();
        return StartApp.launch(nextStarted());
    }

    /**
     * Online means a connected Wi-Fi network; offline means there is no active network at all.
     */
    private void setOnline(boolean online) {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(online
                ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED)
                : null);
    }

    @Test
    public void aCollectionListsItsProductsAndEachSortEntryRequeriesInItsOrder() throws Exception {
        Activity products = open(home, R.id.newArrivalsLayoutViewAll);
        RecyclerView list = list(products);
        // New Arrivals holds six products in the stub shop, and every sort entry must keep all
        // six.
        assertEquals(6, list.getAdapter().getItemCount());
        assertEquals("Striped Polo T-Shirt", title(list, 0));

        String[][] orders = {{"Best Selling", "High Rise Skinny Jeans", "Wrap Midi Dress"},
                {"New Arrivals", "Cargo Shorts", "Unicorn Print Top"},
                {"Low to High", "Unicorn Print Top", "Striped Polo T-Shirt"},
                {"High to Low", "Wrap Midi Dress", "High Rise Skinny Jeans"},
                {"A to Z", "Cargo Shorts", "Chino Trousers"},
                {"Z to A", "Wrap Midi Dress", "Unicorn Print Top"},
                {"Default", "Striped Polo T-Shirt", "Chino Trousers"}};
        // The popup is fetched once; each pass looks up the entry by its title and calls the
        // popup's click listener with it.
        products.findViewById(R.id.sortByLayout).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        for (String[] order : orders) {
            for (int i = 0; i < popup.getMenu().size(); i++) {
                MenuItem entry = popup.getMenu().getItem(i);
                if (entry.getTitle().equals(order[0])) {
                    shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(entry);
                }
            }
            StartApp.idle();
            assertEquals("(" + order[0] + ")", text(products, R.id.productListTvSortBySubTitle));
            assertEquals(6, list.getAdapter().getItemCount());
            // The sort name is the assert message, so a failure names the order that broke.
            // "Default" must bring back the order the list had when it opened.
            assertEquals(order[0], order[1], title(list, 0));
            assertEquals(order[0], order[2], title(list, 1));
        }
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPageUntilNoneIsLeftAndASortStartsAgainAtPageOne() throws Exception {
        Activity products = open(home, R.id.trendingNowProductsLayoutViewAll);
        RecyclerView list = list(products);
        // Trending Now has 11 products and a page holds 10. The first scroll to the end loads the
        // one that is left, and the second finds nothing more and says so.
        assertEquals(10, list.getAdapter().getItemCount());

        scrollToEnd(list);
        assertEquals(11, list.getAdapter().getItemCount());
        assertFalse(StartApp.texts(products).contains("No more products found"));

        scrollToEnd(list);
        assertEquals("Wrap Midi Dress", title(list, 10));
        assertEquals(11, list.getAdapter().getItemCount());
        assertTrue(StartApp.texts(products).contains("No more products found"));

        products.findViewById(R.id.sortByLayout).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // Picking a sort must restart paging: the list drops back to one page of 10, and a scroll
        // loads the 11th again.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().getItem(0));
        StartApp.idle();
        assertEquals(10, list.getAdapter().getItemCount());
        scrollToEnd(list);
        assertEquals(11, list.getAdapter().getItemCount());
    }

    @Test
    public void aSortChosenOfflineSaysSoAndLeavesNoDialogShowing() throws Exception {
        Activity products = open(home, R.id.newArrivalsLayoutViewAll);
        setOnline(false);
        products.findViewById(R.id.sortByLayout).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // Entry 1 is picked while offline. The screen must report no connection, and the loading
        // dialog it may have opened must not be left showing.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().getItem(1));
        StartApp.idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(StartApp.texts(products).contains(app.getString(R.string.no_internet_connection)));
    }

    @Test
    public void allProductsShownFromASectionLoadMorePagesWithoutGrowingThatSection() throws Exception {
        // Clicking View all hands the section's products on to the next list screen. Its intent is
        // taken and never launched, and a plain ProductListActivity then starts from those four
        // products.
        home.findViewById(R.id.newArrivalsLayoutViewAll).performClick();
        nextStarted();
        RecyclerView all = list(StartApp.launch(new Intent(home, ProductListActivity.class)));
        assertEquals(4, all.getAdapter().getItemCount());
        scrollToEnd(all);
        // Paging then loads the whole catalogue, 11 products.
        assertEquals(11, all.getAdapter().getItemCount());

        // A second plain list screen starts at four again, so the extra pages did not grow the
        // section's own list.
        assertEquals(4, list(StartApp.launch(new Intent(home, ProductListActivity.class))).getAdapter().getItemCount());
    }

    @Test
    public void theLayoutButtonCyclesGridFullAndList() throws Exception {
        Activity products = open(home, R.id.newArrivalsLayoutViewAll);
        RecyclerView list = list(products);
        View button = products.findViewById(R.id.productListToolbarChangeView);
        // Each press moves through three modes: a staggered grid, then linear rows laid out
        // vertically, then linear rows laid out horizontally, and then back to the grid. The
        // orientation of the first row's LinearLayout tells the two linear modes apart.
        assertTrue(list.getLayoutManager() instanceof StaggeredGridLayoutManager);

        button.performClick();
        StartApp.idle();
        assertTrue(list.getLayoutManager() instanceof LinearLayoutManager);
        assertEquals(LinearLayout.VERTICAL, ((LinearLayout) list.getLayoutManager().findViewByPosition(0)).getOrientation());

        button.performClick();
        StartApp.idle();
        assertTrue(list.getLayoutManager() instanceof LinearLayoutManager);
        assertEquals(LinearLayout.HORIZONTAL, ((LinearLayout) list.getLayoutManager().findViewByPosition(0)).getOrientation());

        button.performClick();
        StartApp.idle();
        assertTrue(list.getLayoutManager() instanceof StaggeredGridLayoutManager);
        assertEquals(6, list.getAdapter().getItemCount());
    }

    @Test
    public void aDrawerTagListsTheCollectionsProductsWithThatTagAndAProductOpensItsDetails() throws Exception {
        ExpandableListView drawer = (ExpandableListView) home.findViewById(R.id.navList);
        ExpandableListAdapter groups = drawer.getExpandableListAdapter();
        // The group and child positions come from FetchData, because the drawer lists collections
        // in collectionTitles order and each collection's tags in productTagAndList order.
        int men = FetchData.collectionTitles.indexOf("Men");
        int shirts = FetchData.productTagAndList.get("Men").indexOf("Shirts");
        assertEquals("Shirts", groups.getChild(men, shirts));
        drawer.expandGroup(men);
        // The packed child position is turned into the list's flat position, which counts the
        // expanded group's children.
        drawer.performItemClick(null, drawer.getFlatListPosition(ExpandableListView.getPackedPositionForChild(men, shirts)), 0);
        Activity products = StartApp.launch(nextStarted());

        RecyclerView list = list(products);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Classic Oxford Shirt", title(list, 0));
        assertEquals("Linen Casual Shirt", title(list, 1));

        list.getLayoutManager().findViewByPosition(1).performClick();
        Intent details = nextStarted();
        assertEquals(ProductDetailsActivity.class.getName(), details.getComponent().getClassName());
        // The second Men shirt in the stub shop is product 1004.
        assertEquals(1004L, details.getLongExtra(PRODUCT_ID, -1));
    }

    @Test
    public void withoutACollectionAllProductsShowAndAnEmptyAnswerShowsTheNoProductsLayout() throws Exception {
        // With no collection extra, the screen lists products from the whole catalogue, a first
        // page of 10.
        RecyclerView all = list(StartApp.launch(new Intent(home, ProductListActivity.class)));
        assertEquals(10, all.getAdapter().getItemCount());
        assertEquals("Classic Oxford Shirt", title(all, 0));

        // The Men collection has no product tagged Dresses. The empty answer must show the
        // no-products layout and hide the list.
        Activity none = StartApp.launch(new Intent(home, ProductListActivity.class)
                .putExtra("EXTRA_COLLECTION_ID", Config.MEN_COLLECTIONID).putExtra("EXTRA_PRODUCTTAG", "Dresses"));
        assertEquals(View.VISIBLE, none.findViewById(R.id.no_product_available).getVisibility());
        assertEquals(View.GONE, list(none).getVisibility());
    }

    @Test
    public void shopByCategoryOpensATabPerTagEachListingTheCollectionsProductsWithIt() throws Exception {
        RecyclerView categories = (RecyclerView) home.findViewById(R.id.shopByCategoryLayoutRecyclerView);
        // Position 1 of Shop by Category opens the Men collection, whose tags give one tab each.
        categories.getLayoutManager().findViewByPosition(1).performClick();
        Activity tabs = StartApp.launch(nextStarted());
        assertTrue(tabs instanceof TabLayoutActivity);

        List<String> tags = FetchData.productTagAndList.get("Men");
        TabLayout tabLayout = (TabLayout) tabs.findViewById(R.id.tabs);
        assertEquals(tags.size(), tabLayout.getTabCount());
        int jeans = tags.indexOf("Jeans");
        assertEquals("Jeans", tabLayout.getTabAt(jeans).getText());
        tabLayout.getTabAt(jeans).select();
        StartApp.idle();

        ViewPager pager = (ViewPager) tabs.findViewById(R.id.viewpager);
        RecyclerView page = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            // The pager lays its pages side by side, each one as wide as the pager. The page for
            // tab n therefore starts at n × width, which picks out the Jeans page from the pages
            // kept alive around it.
            if (pager.getChildAt(i).getLeft() == jeans * pager.getWidth()) {
                page = (RecyclerView) pager.getChildAt(i);
            }
        }
        assertEquals(1, page.getAdapter().getItemCount());
        assertEquals("Slim Fit Denim Jeans", title(page, 0));
        page.getLayoutManager().findViewByPosition(0).performClick();
        assertEquals(1002L, nextStarted().getLongExtra(PRODUCT_ID, -1));
    }

    @Test
    public void searchListsTheProductsWhoseTitlesHoldTheWords() throws Exception {
        // Both words must be in a title; of the stub products only Slim Fit Denim Jeans has both.
        home.onQueryTextSubmit("denim jeans");
        Activity search = StartApp.launch(nextStarted());
        assertTrue(search instanceof Search);
        RecyclerView results = (RecyclerView) search.findViewById(R.id.pagerRecyclerView);
        assertEquals(1, results.getAdapter().getItemCount());
        assertEquals("Slim Fit Denim Jeans", text(results.getLayoutManager().findViewByPosition(0), R.id.searchTvProductTitle));
        assertEquals(View.GONE, search.findViewById(R.id.tryAgain).getVisibility());

        results.getLayoutManager().findViewByPosition(0).performClick();
        assertEquals(1002L, nextStarted().getLongExtra(PRODUCT_ID, -1));
    }

    @Test
    public void searchWithoutResultsOrOfflineOffersARetry() throws Exception {
        // "umbrella" matches no title, so the screen shows "No items found" and offers a retry.
        home.onQueryTextSubmit("umbrella");
        Activity nothing = StartApp.launch(nextStarted());
        assertEquals("No items found", text(nothing, R.id.search_message));
        assertEquals(View.VISIBLE, nothing.findViewById(R.id.tryAgain).getVisibility());

        home.onQueryTextSubmit("shirt");
        // The intent is taken while still online and launched after going offline, so the search
        // screen itself starts without a connection.
        Intent shirts = nextStarted();
        setOnline(false);
        Activity offline = StartApp.launch(shirts);
        assertEquals(offline.getString(R.string.token_error_message), text(offline, R.id.search_message));
        assertEquals(View.VISIBLE, offline.findViewById(R.id.tryAgain).getVisibility());

        setOnline(true);
        // Back online, the retry runs the same query: the five shirts appear and the message is
        // hidden.
        offline.findViewById(R.id.tryAgain).performClick();
        StartApp.idle();
        assertEquals(5, ((RecyclerView) offline.findViewById(R.id.pagerRecyclerView)).getAdapter().getItemCount());
        assertEquals(View.GONE, offline.findViewById(R.id.search_message).getVisibility());
    }

    /** Whether the row's picture view asks Fresco for an image (its controller holds a request). */
    private static boolean requestsAnImage(View row, int imageId) {
        DraweeController shown = ((SimpleDraweeView) row.findViewById(imageId)).getController();
        return shown instanceof PipelineDraweeController && ((PipelineDraweeController) shown).isSameImageRequest(shown);
    }

    /** Scrolls down and back on a 2G connection, so each row on screen was handed a recycled view. */
    private void scrollDownAndBackWhileSlow(RecyclerView list, int imageId) {
        // On the normal connection the first row does ask for its picture. That proves the check
        // below tests the slow path and not a screen that never loads images.
        assertTrue(requestsAnImage(list.getChildAt(0), imageId));
        // A connected mobile network of EDGE type counts as 2G. On it, rows must show no picture,
        // and a recycled view must not keep one set while it showed another product.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_EDGE, true, NetworkInfo.State.CONNECTED));
        for (int step = 0; step < 6; step++) {
            list.scrollBy(0, 300);
            StartApp.idle();
        }
        // After six 300-pixel steps down, one long scroll back makes the rows at the top bind
        // again, now into views recycled from further down.
        list.scrollBy(0, -100000);
        StartApp.idle();
        for (int i = 0; i < list.getChildCount(); i++) {
            assertFalse(requestsAnImage(list.getChildAt(i), imageId));
        }
        setOnline(true);
    }

    @Test
    public void onASlowConnectionARecycledRowKeepsNoOtherProductsPicture() throws Exception {
        setOnline(true);
        scrollDownAndBackWhileSlow(list(open(home, R.id.trendingNowProductsLayoutViewAll)), R.id.productListIvProductImage);
        // The single letter "e" gives a result list long enough to scroll and recycle rows.
        home.onQueryTextSubmit("e");
        scrollDownAndBackWhileSlow((RecyclerView) StartApp.launch(nextStarted()).findViewById(R.id.pagerRecyclerView), R.id.searchIvProductImage);
    }

    @Test
    public void aSearchThatTheShopRefusesOffersARetryAndSoDoesARefusedRetry() throws Exception {
        // Points the saved store at a domain the stub does not know and rebuilds the client, so
        // the search request is refused by the shop rather than lost offline.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString(QuickstartSharedPreferences.STORE_DOMAIN, "nowhere.example").commit();
        ((ShopifyAppApplication) app).initializeShopify();
        home.onQueryTextSubmit("shirt");
        Activity search = StartApp.launch(nextStarted());
        assertEquals(app.getString(R.string.slow_internet), text(search, R.id.search_message));
        assertEquals(View.VISIBLE, search.findViewById(R.id.tryAgain).getVisibility());

        // A retry against the same refusing shop must end in the same message with the retry still
        // offered.
        StartApp.tap(search, R.id.tryAgain);
        assertEquals(app.getString(R.string.slow_internet), text(search, R.id.search_message));
        assertEquals(View.VISIBLE, search.findViewById(R.id.tryAgain).getVisibility());
    }

    @Test
    public void detailsShowImagesPricesAndTheSoldOutStateOfTheChosenVariant() throws Exception {
        Activity details = productFromSearch("floral");
        ViewPager images = (ViewPager) details.findViewById(R.id.pager_introduction);
        // The floral dress has two images, with one dot for each under the pager.
        assertEquals(2, images.getAdapter().getCount());
        assertEquals(2, ((ViewGroup) details.findViewById(R.id.viewPagerCountDots)).getChildCount());
        assertEquals("Floral Summer Dress", text(details, R.id.product_title));
        assertEquals("\u20B9 1,799.00", text(details, R.id.product_price));
        TextView compareAt = (TextView) details.findViewById(R.id.product_compare_at_price);
        assertEquals("\u20B9 2,199.00", compareAt.getText().toString());
        // The compare-at price is drawn struck through.
        assertTrue((compareAt.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        // The dress has two options, so the third option row stays hidden.
        assertEquals(View.GONE, details.findViewById(R.id.variant_option_3).getVisibility());
        View soldOut = details.findViewById(R.id.product_outofstock);
        assertFalse(soldOut.isShown());

        // Choosing size M keeps colour Red, and the stub shop has M / Red sold out. Both buy
        // buttons turn off, and the sold-out label shows.
        choose(details, R.id.variant_option_1, "M");
        assertEquals("M", text(details.findViewById(R.id.variant_option_1), R.id.option_value));
        assertEquals("Red", text(details.findViewById(R.id.variant_option_2), R.id.option_value));
        assertTrue(soldOut.isShown());
        assertEquals("Sold out", text(details, R.id.product_outofstock));
        assertFalse(details.findViewById(R.id.btnAddToCart).isEnabled());
        assertFalse(details.findViewById(R.id.btnBuyNow).isEnabled());

        choose(details, R.id.variant_option_2, "Yellow");
        assertEquals("M", text(details.findViewById(R.id.variant_option_1), R.id.option_value));
        assertFalse(soldOut.isShown());
        assertTrue(details.findViewById(R.id.btnAddToCart).isEnabled());
        // M / Yellow is in stock, and its variant's picture is the second image, so the pager
        // moves to index 1.
        assertEquals(1, images.getCurrentItem());
    }

    @Test
    public void choosingAnOptionValueSelectsItsVariantWhosePriceShows() throws Exception {
        // The gift card has a single option whose values are amounts; choosing 1000 selects that
        // variant and its price.
        Activity details = productFromSearch("gift");
        assertEquals("\u20B9 500.00", text(details, R.id.product_price));
        choose(details, R.id.variant_option_1, "1000");
        assertEquals("\u20B9 1,000.00", text(details, R.id.product_price));
        assertEquals(View.GONE, details.findViewById(R.id.variant_option_2).getVisibility());
    }

    @Test
    public void addToCartTurnsIntoGoToCartAndBuyNowAddsAndOpensTheCart() throws Exception {
        Activity details = productFromSearch("oxford");
        TextView addToCart = (TextView) details.findViewById(R.id.btnAddToCart);
        assertEquals("Add to cart", addToCart.getText().toString());
        // The first click only adds variant 2001 and relabels the button, starting nothing. The
        // next click on the relabelled button opens the cart.
        addToCart.performClick();
        assertEquals("Go to cart", addToCart.getText().toString());
        assertTrue(ShopifyTableUtility.isAddedToCart(app, 1001L, 2001L));
        assertNull(nextStarted());
        addToCart.performClick();
        assertEquals(CartActivity.class.getName(), nextStarted().getComponent().getClassName());

        // Blue gives variant 2004, which is not in the cart yet, so the label goes back. Buy Now
        // adds that variant and opens the cart at once.
        choose(details, R.id.variant_option_2, "Blue");
        assertEquals("Add to cart", addToCart.getText().toString());
        details.findViewById(R.id.btnBuyNow).performClick();
        assertTrue(ShopifyTableUtility.isAddedToCart(app, 1001L, 2004L));
        assertEquals(CartActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals("Go to cart", addToCart.getText().toString());
    }

    @Test
    public void theHeartTogglesTheWishListAndShareSendsALinkThatOpensTheProduct() throws Exception {
        Activity details = productFromSearch("floral");
        details.findViewById(R.id.btnWishList).performClick();
        assertTrue(ShopifyTableUtility.isAddedToWishList(app, 1006L, 2025L));
        details.findViewById(R.id.btnWishList).performClick();
        assertFalse(ShopifyTableUtility.isAddedToWishList(app, 1006L, 2025L));

        details.findViewById(R.id.btnShare).performClick();
        // Sharing starts a chooser, and the message intent is inside it under EXTRA_INTENT.
        Intent shared = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        String link = DeepLink.generateURL(app, "floral-summer-dress", 1006L).toString();
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).contains(link));
        assertEquals(Long.valueOf(1006L), DeepLink.getProductIdFromURL(link));

        // Resolving a browsable VIEW intent for the link proves that the manifest sends these
        // links to ProductDetailsActivity.
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE);
        ResolveInfo opener = app.getPackageManager().resolveActivity(view, 0);
        assertEquals(ProductDetailsActivity.class.getName(), opener.activityInfo.name);
        Activity linked = StartApp.launch(view.setClassName(app, opener.activityInfo.name));
        assertEquals("Floral Summer Dress", text(linked, R.id.product_title));
        // Leaving a screen opened from a link starts the home screen.
        linked.onBackPressed();
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void aLinkToAProductTheShopLacksClosesWithAMessageAndNeverShowsTheProductViewedBefore() throws Exception {
        // The oxford shirt is viewed first, so a product has already been shown that the link
        // screen must not fall back on.
        productFromSearch("oxford");
        String link = DeepLink.generateURL(app, "gone", 1099L).toString();
        Activity linked = StartApp.launch(new Intent(Intent.ACTION_VIEW, Uri.parse(link)).setClass(app, ProductDetailsActivity.class));
        // Product 1099 is not in the stub shop. The title stays empty, the screen closes itself,
        // and a toast reports the error.
        assertEquals("", text(linked, R.id.product_title));
        assertTrue(linked.isFinishing());
        assertEquals(app.getString(R.string.error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aShopThatRefusesTheDetailsScreensRequestClosesItWithAMessage() throws Exception {
        home.onQueryTextSubmit("oxford");
        Activity search = StartApp.launch(nextStarted());
        ((RecyclerView) search.findViewById(R.id.pagerRecyclerView)).getLayoutManager().findViewByPosition(0).performClick();
        // The details intent gets an API key the stub shop refuses, and its shop extra is removed.
        // The screen must close with the shop-error toast.
        Intent details = nextStarted().putExtra("com.shopify.buy.ui.API_KEY", "revoked-key");
        details.removeExtra("com.shopify.buy.ui.SHOP");
        Activity refused = StartApp.launch(details);
        assertTrue(refused.isFinishing());
        assertEquals(app.getString(R.string.shop_error), ShadowToast.getTextOfLatestToast());
    }
}
