/*
 * Binds search-result Products into a RecyclerView, using one card layout for every row and no
 * loading rows. Each bind reads the product's first variant to fill price, title, sold-out label,
 * struck-through compare-at price and image, and it wires a wish-list toggle and a share button.
 * The wish-list toggle writes through ShopifyTableUtility and then sends a local broadcast saying
 * whether an item was added or removed, so other screens in the app can react. Row taps go to the
 * registered OnItemClickListener with the current adapter position. launchProductDetailsActivity
 * hands a product to the application object together with the stored activity.
 */
package com.valbetia.shopifyclienttrial.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.valbetia.shopifyclienttrial.R;
import com.valbetia.shopifyclienttrial.application.ShopifyAppApplication;
import com.valbetia.shopifyclienttrial.database.ShopifyTableUtility;
import com.valbetia.shopifyclienttrial.utils.DeepLink;
import com.valbetia.shopifyclienttrial.utils.FetchData;
import com.valbetia.shopifyclienttrial.utils.Utility;
import com.shopify.buy.model.Product;
import com.shopify.buy.model.ProductVariant;

import java.net.URL;
import java.text.NumberFormat;
import java.util.List;

public class SearchArrayListAdapter extends RecyclerView.Adapter<SearchArrayListAdapter.ArrayListSearchRowHolder> {

    private static final String TAG = "SearchArrayListAdapter";

    /**
     * Backing list held by reference; here null entries get no loading row, and a null list yields
     * zero items.
     */
    List<Product> products;
    View v;
    private NumberFormat currencyFormat;
    ProductVariant variant;
    ShopifyAppApplication shopifyAppApplication;
    private final LayoutInflater layoutInflater;
    Activity activity;
    private OnItemClickListener onItemClickListener;

    private Context mContext;
    ArrayListSearchRowHolder viewHolder;

    /**
     * The application object and activity are used by launchProductDetailsActivity; the context
     * serves inflation, resources, the wish-list store and the share intent.
     */
    public SearchArrayListAdapter(Context context, List<Product> products,
                                  ShopifyAppApplication shopifyAppApplication,
                                  Activity activity) {
        this.products = products;
        this.activity = activity;
        this.layoutInflater = LayoutInflater.from(context);
        this.shopifyAppApplication = shopifyAppApplication;
        this.mContext = context;
    }

    public interface OnItemClickListener
    {
        void onItemClick(View view,int position);

    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener)
    {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Every row uses the search_arraylist_adapter layout; viewType is always the default because
     * getItemViewType is not overridden.
     */
    @Override
    public ArrayListSearchRowHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        v = layoutInflater.inflate(R.layout.search_arraylist_adapter, parent, false);

        return new ArrayListSearchRowHolder(v);
    }

    @Override
    public void onBindViewHolder(ArrayListSearchRowHolder holder, int position) {

        // One try covers the whole bind, so a failure part way through (no variants, an unparsable
        // price, a null entry) is logged and the row keeps whatever it showed before from that
        // step on.
        try {

            viewHolder = holder;

            // The adapter position is captured here for the click listeners, which refresh the row
            // at the position it had when bound.
            final int holderPosition = holder.getAdapterPosition();

            final Product product = products.get(holderPosition);

            final Long productId = product.getProductId();
            final String productName = product.getTitle();
            final String productHandle = product.getHandle();
            // Only the first variant is read, so a product with no variants throws here and the
            // bind ends in the catch below.
            variant = products.get(holderPosition).getVariants().get(0);
            final Long variantId = variant.getId();

            currencyFormat = FetchData.currencyFormat;
            // The price string is parsed to double before formatting, so "24.50" becomes 24.5; a
            // non-numeric string is caught below.
            String priceWithCurrency = Utility.moneyFormatter(Double.parseDouble(variant.getPrice()));
            final String imgURL = variant.getImageUrl();

            // The icon is set on every bind from the stored state for this product and variant
            // pair, so a recycled row never keeps the previous product's icon.
            if (ShopifyTableUtility.isAddedToWishList(mContext, productId, variantId)) {
                viewHolder.searchAddToWishList.setImageResource(R.drawable.ic_favorite_red_24dp);
            } else {
                viewHolder.searchAddToWishList.setImageResource(R.drawable.ic_favorite_border_black_24dp);
            }

            viewHolder.searchTvProductPrice.setText(priceWithCurrency);
            viewHolder.searchTvProductPrice.setTextColor(mContext.getResources().getColor(R.color.black));
            viewHolder.searchTvProductTitle.setText(productName);
            viewHolder.searchTvProductTitle.setTextColor(mContext.getResources().getColor(R.color.black));
            viewHolder.searchIvProductImage.getHierarchy().setProgressBarImage(Utility.setFrescoProgressBarDrawable(mContext));

            // INVISIBLE hides the sold-out label but keeps its space, so the card layout stays the
            // same whether or not the variant is in stock.
            if (!variant.isAvailable()) {

                viewHolder.searchTvOutOfStock.setVisibility(View.VISIBLE);
                viewHolder.searchTvOutOfStock.setText(mContext.getResources().getString(R.string.sold_out));
                viewHolder.searchTvOutOfStock.setTextColor(mContext.getResources().getColor(R.color.error_background));
            } else {
                viewHolder.searchTvOutOfStock.setVisibility(View.INVISIBLE);
            }
            // A compare-at price is shown only for a non-empty string; STRIKE_THRU_TEXT_FLAG is
            // OR-ed into the existing paint flags so the other flags are kept.
            if (!TextUtils.isEmpty(variant.getCompareAtPrice())) {
                viewHolder.searchTvProductCompareAtPrice.setVisibility(View.VISIBLE);
                String compareAtPriceWithCurrency = Utility.moneyFormatter(Double.parseDouble(variant.getCompareAtPrice()));
                viewHolder.searchTvProductCompareAtPrice.setText(compareAtPriceWithCurrency);
                viewHolder.searchTvProductCompareAtPrice.setTextColor(mContext.getResources().getColor(R.color.Blue500));
                viewHolder.searchTvProductCompareAtPrice.setPaintFlags(viewHolder.searchTvProductCompareAtPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            } else {
                viewHolder.searchTvProductCompareAtPrice.setVisibility(View.INVISIBLE);
            }
            // An image is requested only when the variant has a URL and the connection counts as
            // fast; otherwise the view is cleared, so a recycled row shows no earlier picture.
            Uri imageUri = null;
            if (imgURL != null) {
                Boolean networkConnected = Utility.isFastInternet(mContext);
                if (networkConnected == true) {
                    imageUri = Uri.parse(imgURL);
                }
            }
            viewHolder.searchIvProductImage.setImageURI(imageUri);

            // Each bind replaces the earlier listener, so the captured ids always belong to the
            // product now shown.
            viewHolder.searchAddToWishList.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The store is read again at click time, so the toggle follows the current
                    // stored value rather than the state seen while binding.
                    if (ShopifyTableUtility.isAddedToWishList(mContext, productId, variantId)) {

                        ShopifyTableUtility.removeFromWishList(mContext, productId, variantId);

                        holder.searchAddToWishList.setImageResource(R.drawable.ic_favorite_border_black_24dp);

                        // Repaint the list ( used to perform onBindViewHolder )
                        notifyDataSetChanged();

                        // partial repaint of the list only at the position holderPosition
                        notifyItemChanged(holderPosition);
                        // The broadcast goes out only after the store is updated, so a receiver
                        // that reads the wish list sees the new state. LocalBroadcastManager
                        // delivers it only inside this app, to receivers registered for this exact
                        // action string.
                        Intent itemDeletedWishIntent = new Intent ("itemDeletedFromWish");
                        LocalBroadcastManager.getInstance(mContext).sendBroadcast(itemDeletedWishIntent);

                    } else {

                        ShopifyTableUtility.insertToWishList(mContext, productId, variantId);

                        holder.searchAddToWishList.setImageResource(R.drawable.ic_favorite_red_24dp);

                        // Repaint the list ( used to perform onBindViewHolder )
                        notifyDataSetChanged();

                        // partial repaint of the list only at the position holderPosition
                        notifyItemChanged(holderPosition);
                        // Same ordering as the removal branch: insert first, then announce
                        // "itemAddedToWish" to local receivers.
                        Intent itemAddedWishIntent = new Intent("itemAddedToWish");
                        LocalBroadcastManager.getInstance(mContext).sendBroadcast(itemAddedWishIntent);
                    }
                }
            });

            // The shared text is two newlines, the deep-link URL, two more newlines, then "-via "
            // and the app name.
            viewHolder.searchShareLink.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    URL url = DeepLink.generateURL(mContext, productHandle, productId);

                    Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                    sharingIntent.setType("text/plain");
                    sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, "\n\n"
                            + url + "\n\n" + "-via " + mContext.getResources().getString(R.string.app_name));
                    Intent sharingfinalintent = Intent.createChooser(sharingIntent, "Share via");
                    // FLAG_ACTIVITY_NEW_TASK is needed because mContext may not be an Activity,
                    // and Android requires this flag to start an activity from a non-Activity
                    // context.
                    sharingfinalintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(sharingfinalintent);
                }
            });
        } catch (Exception e) {
            Log.d(TAG, "Exception: " + e);
        }
    }

    /**
     * Hands the product to the application object together with the activity given to the
     * constructor.
     */
    private void launchProductDetailsActivity(Product product) {

        shopifyAppApplication.launchProductDetailsActivity(activity, product);
    }


    @Override
    public int getItemCount() {

        return (products != null ? products.size() : 0);
    }

    /**
     * Looks up the row's views once per inflation; the search layout must contain each of these
     * ids.
     */
    public class ArrayListSearchRowHolder extends RecyclerView.ViewHolder {

        TextView searchTvProductPrice;
        TextView searchTvProductTitle;
        TextView searchTvProductCompareAtPrice;
        SimpleDraweeView searchIvProductImage;
        TextView searchTvOutOfStock;
        ImageView searchAddToWishList;
        ImageView searchShareLink;
        ViewGroup searchIncludeFooter;


        ArrayListSearchRowHolder(final View itemView) {
            super(itemView);
            searchTvProductTitle = (TextView) itemView
                    .findViewById(R.id.searchTvProductTitle);
            searchTvProductPrice = (TextView) itemView
                    .findViewById(R.id.searchTvProductPrice);
            searchTvProductCompareAtPrice = (TextView) itemView
                    .findViewById(R.id.searchTvProductCompareAtPrice);
            searchIvProductImage = (SimpleDraweeView) itemView
                    .findViewById(R.id.searchIvProductImage);
            searchTvOutOfStock = (TextView) itemView
                    .findViewById(R.id.searchTvOutOfStock);
            searchIncludeFooter = (ViewGroup) itemView
                    .findViewById(R.id.searchIncludeFooter);
            // The wish-list and share buttons are looked up inside the footer group, so they must
            // be inside the footer rather than directly under the row.
            searchAddToWishList = (ImageView) searchIncludeFooter
                    .findViewById(R.id.imgBtnAddToWishList);
            searchShareLink = (ImageView) searchIncludeFooter
                    .findViewById(R.id.imgBtnShare);

            // The tap handler is set once per holder and reads getAdapterPosition at tap time;
            // taps are dropped while no listener is registered.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                            onItemClickListener.onItemClick(itemView, getAdapterPosition());
                    }
                }
            });
        }

    }

}
