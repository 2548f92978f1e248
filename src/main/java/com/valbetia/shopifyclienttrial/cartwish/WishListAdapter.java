/*
 * Binds wish-list rows from a database cursor to product data fetched from the store. For each
 * row, onBindViewHolder reads the product and variant ids from the cursor and, when online,
 * requests the product asynchronously through the application object. The callback picks the
 * matching variant and calls populateSubViews, which fills the row and attaches the remove,
 * add-to-cart and open-details handlers. Those handlers change the database and send local
 * broadcasts that WishActivity receives to rebuild the list. Offline binds report through
 * WishInterface instead.
 */
package com.valbetia.shopifyclienttrial.cartwish;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.valbetia.shopifyclienttrial.R;
import com.valbetia.shopifyclienttrial.application.ShopifyAppApplication;
import com.valbetia.shopifyclienttrial.database.ShopifyTableUtility;
import com.valbetia.shopifyclienttrial.recyclerview.RecyclerViewCursorAdapter;
import com.valbetia.shopifyclienttrial.utils.FetchData;
import com.valbetia.shopifyclienttrial.utils.Utility;
import com.shopify.buy.dataprovider.BuyClientError;
import com.shopify.buy.dataprovider.Callback;
import com.shopify.buy.model.Product;
import com.shopify.buy.model.ProductVariant;

import java.text.NumberFormat;
import java.util.List;

public class WishListAdapter extends RecyclerViewCursorAdapter<WishListAdapter.WishListRowHolder> implements View.OnClickListener {
    private final LayoutInflater layoutInflater;
    private WishActivity.LayoutManagerType layoutManagerType;

    private OnItemClickListener onItemClickListener;
    private Context context;
    private Activity activity;
    private NumberFormat currencyFormat;
    private static final String TAG = "WishListAdapter";

    private ShopifyAppApplication shopifyAppApplication;

    private View view;

    /**
     * Static, so it is shared by every instance; each constructor overwrites it, and the most
     * recently built adapter's listener receives all offline callbacks.
     */
    private static WishInterface wishInterface;
    public interface WishInterface {
        void onInternetDisconnect();
    }


    public WishListAdapter(Context context, Activity activity, Cursor cursor,
                           WishActivity.LayoutManagerType layoutManagerType, ShopifyAppApplication shopifyAppApplication, WishInterface wishInf) {
        super(context, cursor);
        this.shopifyAppApplication = shopifyAppApplication;
        this.layoutInflater = LayoutInflater.from(context);
        this.layoutManagerType = layoutManagerType;
        this.context = context;
        this.activity = activity;
        WishListAdapter.wishInterface = wishInf;

        Log.d(TAG, "inside constructor");
    }

    @SuppressLint("LongLogTag")
    @Override
    public WishListRowHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // The layout type is fixed for this adapter's lifetime, so every holder it creates uses
        // the same row layout. The view field only holds the view inflated by the latest call.
        if (layoutManagerType.equals(WishActivity.LayoutManagerType.STAGGERED_GRID_VIEW_LAYOUT_MANAGER)) {
            view = layoutInflater.inflate(R.layout.wish_list_staggered_gridview_item, parent, false);
        } else if (layoutManagerType.equals(WishActivity.LayoutManagerType.LIST_VIEW_LINEAR_LAYOUT_MANAGER)) {
            view = layoutInflater.inflate(R.layout.wish_list_linear_listview_item, parent, false);
        } else if (layoutManagerType.equals(WishActivity.LayoutManagerType.FULL_VIEW_LINEAR_LAYOUT_MANAGER)) {
            view = layoutInflater.inflate(R.layout.wish_list_linear_fullview_item, parent, false);
        }
        return new WishListRowHolder(view);
    }

    @SuppressLint("LongLogTag")
    @Override
    public void onBindViewHolder(final WishListRowHolder wishListRowHolder, Cursor cursor) {
        try {
            // The position is captured at bind time and compared again in the asynchronous
            // callback.
            final int position = wishListRowHolder.getAdapterPosition();
            Log.d(TAG, "position holder = " + position);
            // Any exception while reading the cursor or starting the request is caught and logged
            // below, which leaves the row's views as inflated or as they were last bound.
            long product_id = cursor.getLong(cursor.getColumnIndex("PRODUCT_ID"));
            final long variant_id = cursor.getLong(cursor.getColumnIndex("VARIANT_ID"));
            // Each bind starts its own request, so a row scrolled back into view fetches its
            // product again.
            if (Utility.isConnectingToInternet(context)) {
                shopifyAppApplication.getProduct(product_id, new Callback<Product>() {
                    @Override
                    public void success(final Product product) {
                        Log.d(TAG, "onBindViewHolder Success");
                        ProductVariant variant = null;
                        List<ProductVariant> productVariants = product.getVariants();

                        // The stored variant id is compared by value. For example, a stored
                        // VARIANT_ID of 42 selects the variant whose getId() equals 42.
                        for (int i = 0; i < productVariants.size(); i++) {
                            if (productVariants.get(i).getId().equals(variant_id)) {
                                variant = productVariants.get(i);
                                break;
                            }
                        }
                        // Fall back to the first variant when the stored one is not found.
                        if (variant == null) {
                            variant =  productVariants.get(0);
                        }
                        // A holder rebound to another row while this fetch ran is left to that
                        // row's own fetch.
                        if (wishListRowHolder.getAdapterPosition() == position) {
                            populateSubViews(wishListRowHolder, position, product, variant);
                        }
                    }
                    @Override
                    public void failure(BuyClientError error) {
                    }
                });
            }
            else
            {
                // Runs once for every row bound while offline, so several rows can each trigger
                // the snackbar.
                wishInterface.onInternetDisconnect();
            }
        } catch (Exception e) {
            Log.d(TAG, "Exception: " + e);
        }
    }

    private void populateSubViews(final WishListRowHolder wishListRowHolder, final int position, final Product product, final ProductVariant variant) {
        try {
            // create fonts
            Typeface font_roboto_light;
            Typeface font_roboto_medium;

            font_roboto_light = Typeface.createFromAsset(context.getAssets(), "Roboto-Light.ttf");
            font_roboto_medium = Typeface.createFromAsset(context.getAssets(), "Roboto-Medium.ttf");

            final long productId = product.getProductId();
            final long variantId = variant.getId();
            String productName = product.getTitle();
            currencyFormat = FetchData.currencyFormat;
            // The price string is parsed to a double before formatting. A non-numeric value throws
            // here, and the catch below then leaves the rest of the row unset.
            String priceWithCurrency = Utility.moneyFormatter(Double.parseDouble(variant.getPrice()));

            wishListRowHolder.tvTitle.setText(productName);

            wishListRowHolder.tvTitle.setTextColor(context.getResources().getColor(R.color.black));

            wishListRowHolder.tvPrice.setText(priceWithCurrency);
            wishListRowHolder.tvPrice.setTextColor(context.getResources().getColor(R.color.black));

            String imgURL = variant.getImageUrl();

            // Both branches set the visibility of all three views because holders are reused
            // between rows: a sold-out row hides add-to-cart and the variant name, and an
            // available row hides the sold-out label.
            if (!variant.isAvailable()) {
                wishListRowHolder.btAddToCart.setVisibility(View.GONE);
                wishListRowHolder.tvVariantName.setVisibility(View.GONE);
                wishListRowHolder.tvSoldOut.setVisibility(View.VISIBLE);
                wishListRowHolder.tvSoldOut.setText(R.string.sold_out);
                wishListRowHolder.tvSoldOut.setTextColor(context.getResources().getColor(R.color.error_background));
            } else {
                wishListRowHolder.tvSoldOut.setVisibility(View.GONE);
                wishListRowHolder.btAddToCart.setVisibility(View.VISIBLE);
                wishListRowHolder.tvVariantName.setVisibility(View.VISIBLE);
                wishListRowHolder.tvVariantName.setText(variant.getTitle());
                wishListRowHolder.tvVariantName.setTextColor(context.getResources().getColor(R.color.Grey500));
            }
            String compareWithCurrency;
            // A non-empty compare-at price is shown struck through as the original price.
            // Otherwise the view is hidden so a reused row does not keep the previous product's
            // value.
            if (!TextUtils.isEmpty(variant.getCompareAtPrice())) {
                wishListRowHolder.tvOriginalPrice.setVisibility(View.VISIBLE);
                compareWithCurrency = Utility.moneyFormatter(Double.parseDouble(variant.getCompareAtPrice()));
                wishListRowHolder.tvOriginalPrice.setText(compareWithCurrency);
                wishListRowHolder.tvOriginalPrice.setTextColor(context.getResources().getColor(R.color.Blue500));
                wishListRowHolder.tvOriginalPrice.setPaintFlags(wishListRowHolder.tvOriginalPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            } else {
                wishListRowHolder.tvOriginalPrice.setVisibility(View.GONE);
            }

            // The image is loaded only with a non-null URL and a fast connection; otherwise the
            // image view keeps whatever it last showed.
            if (imgURL != null) {
                Boolean networkConnected = Utility.isFastInternet(context);
                if (networkConnected) {
                    Uri imageUri = Uri.parse(imgURL);
                    wishListRowHolder.ivImage.setImageURI(imageUri);
                }
            }

            // Deletes this product and variant pair from the database. The broadcast makes
            // WishActivity build a new adapter from a fresh cursor; the notify calls act on this
            // adapter, using the position captured when the row was bound.
            wishListRowHolder.ibRemoveFromWishList.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ShopifyTableUtility.removeFromWishList(context, productId, variantId);
                    notifyDataSetChanged();
                    notifyItemRemoved(position);

                    Intent itemDeletedWishIntent = new Intent("itemDeletedFromWish");
                    LocalBroadcastManager.getInstance(context).sendBroadcast(itemDeletedWishIntent);
                }
            });

            wishListRowHolder.btAddToCart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // An item not yet in the cart is moved there and "itemAddedToCart" is sent. An
                    // item already in the cart is only removed from the wish list. In both cases
                    // "itemDeletedFromWish" follows, so WishActivity reloads.
                    if (!ShopifyTableUtility.isAddedToCart(context, productId, variantId)) {
                        ShopifyTableUtility.moveToCart(context, productId, variantId);
                        notifyDataSetChanged();
                        notifyItemRemoved(position);

                        Intent itemAddedToCartIntent = new Intent("itemAddedToCart");
                        LocalBroadcastManager.getInstance(context).sendBroadcast(itemAddedToCartIntent);

                    } else {
                        ShopifyTableUtility.removeFromWishList(context, productId, variantId);
                        notifyDataSetChanged();
                        notifyItemRemoved(position);
                    }

                    Intent itemDeletedWishIntent = new Intent("itemDeletedFromWish");
                    LocalBroadcastManager.getInstance(context).sendBroadcast(itemDeletedWishIntent);
                }
            });

            // Opens the details screen with the product fetched for this bind, through the
            // activity passed to the constructor.
            wishListRowHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    launchProductDetailsActivity(product);
                }
            });
        } catch (Exception e) {
            Log.d(TAG, "Exception: " + e);
        }
    }


    private void launchProductDetailsActivity(Product product) {
        shopifyAppApplication.launchProductDetailsActivity(activity, product);
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.onItemClickListener = itemClickListener;
    }

    public interface OnItemClickListener {
        public void onItemClicked(View view, int position, Cursor cursor);
    }


    /**
     * The view must be a direct child of a RecyclerView for the cast to work. Its layout position
     * selects the cursor row passed to the listener. Nothing happens without a listener or when
     * the view has no position.
     */
    @Override
    public void onClick(View v) {
        if (onItemClickListener != null) {
            RecyclerView recyclerView = (RecyclerView) v.getParent();
            int position = recyclerView.getChildLayoutPosition(v);
            if (position != RecyclerView.NO_POSITION) {
                Cursor cursor = getItem(position);
                onItemClickListener.onItemClicked(v, position, cursor);
            }
        }
    }

    /**
     * Caches the row's views by id. All three row layouts are expected to supply every id; a
     * missing one is null, and its first use in populateSubViews throws, which is caught and
     * logged.
     */
    class WishListRowHolder extends RecyclerView.ViewHolder {

        TextView tvTitle, tvVariantName, tvPrice;
        TextView tvSoldOut, tvOriginalPrice;
        SimpleDraweeView ivImage;
        Button btAddToCart;
        ImageView ibRemoveFromWishList;

        public WishListRowHolder(View itemView) {
            super(itemView);

            tvTitle = (TextView) itemView.findViewById(R.id.tvTitle);
            tvVariantName = (TextView) itemView.findViewById(R.id.tvVariantName);

            tvPrice = (TextView) itemView.findViewById(R.id.tvPrice);
            tvSoldOut = (TextView) itemView.findViewById(R.id.tvSoldOut);
            tvOriginalPrice = (TextView) itemView.findViewById(R.id.tvOriginalPrice);

            ivImage = (SimpleDraweeView) itemView.findViewById(R.id.ivIcon);
            btAddToCart = (Button) itemView.findViewById(R.id.btAddToCart);
            ibRemoveFromWishList = (ImageView) itemView.findViewById(R.id.ibRemoveFromWishList);

        }

    }

}
