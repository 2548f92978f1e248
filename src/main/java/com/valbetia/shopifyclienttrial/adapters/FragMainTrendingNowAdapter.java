/*
 * Binds Shopify Product objects to fixed-size card rows, each showing the first variant's price,
 * compare-at price, stock state and image, plus wish-list and share buttons. TrendingNowRowHolder
 * looks up the card's views and sizes the card from the screen width once per holder.
 * onBindViewHolder fills those views for a position and attaches the button handlers. The
 * wish-list button toggles the product and variant pair in ShopifyTableUtility's store, redraws
 * the list and sends a local broadcast; the share button offers a deep-link URL through the system
 * chooser. The view, viewHolder and variant fields are overwritten on each create or bind.
 */
package com.valbetia.shopifyclienttrial.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.valbetia.shopifyclienttrial.R;
import com.valbetia.shopifyclienttrial.database.ShopifyTableUtility;
import com.valbetia.shopifyclienttrial.utils.DeepLink;
import com.valbetia.shopifyclienttrial.utils.FetchData;
import com.valbetia.shopifyclienttrial.utils.Utility;
import com.shopify.buy.model.Product;
import com.shopify.buy.model.ProductVariant;

import java.net.URL;
import java.text.NumberFormat;
import java.util.List;

public class FragMainTrendingNowAdapter extends RecyclerView.Adapter<FragMainTrendingNowAdapter.TrendingNowRowHolder> {
    private static final String TAG = FragMainTrendingNowAdapter.class.getSimpleName();
    List<Product> products;
    private final LayoutInflater layoutInflater;
    private Context mContext;
    View view;
    TrendingNowRowHolder viewHolder;
    private NumberFormat currencyFormat;
    Activity mActivity;
    /**
     * Variant of the most recently bound product; the row's price, stock, image and wish-list key
     * all come from it.
     */
    ProductVariant variant;

    /**
     * Receives taps on the whole card from the holder's itemView listener, which onBindViewHolder
     * leaves in place.
     */
    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        public void onItemClick(View view, int position);
    }

    public void setOnItemClickListener(final OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public FragMainTrendingNowAdapter(Context context, List<Product> products, Activity activity) {
        this.products = products;
        this.layoutInflater = LayoutInflater.from(context);
        mContext = context;
        mActivity = activity;
    }

    @Override
    public TrendingNowRowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        view = layoutInflater.inflate(R.layout.fragmain_trending_now_products_layout_adapter, parent, false);
        return new TrendingNowRowHolder(view);
    }

    @SuppressLint("LongLogTag")
    @Override
    public void onBindViewHolder(TrendingNowRowHolder holder, int position) {
        try {
            viewHolder = holder;
            // The position is read from the holder, not from the position argument. If it is
            // RecyclerView.NO_POSITION (-1), the list lookup throws and the catch at the end logs
            // it.
            final int holderPosition = holder.getAdapterPosition();
            final Long productId = products.get(holderPosition).getProductId();
            final String productName = products.get(holderPosition).getTitle();
            final String productHandle = products.get(holderPosition).getHandle();
            // Only the first variant is used. A product with an empty variant list throws here,
            // leaving the row unbound.
            variant = products.get(holderPosition).getVariants().get(0);
            final Long variantId = variant.getId();
            currencyFormat = FetchData.currencyFormat;
            // The price arrives as a string and is parsed to a double before formatting; a
            // non-numeric price throws NumberFormatException, which is caught below.
            final String priceWithCurrency = Utility.moneyFormatter(Double.parseDouble(variant.getPrice()));
            final String imgURL = variant.getImageUrl();

            // The heart icon is set from the stored wish-list state on every bind, in both
            // branches, so a recycled row cannot keep another product's icon.
            if (ShopifyTableUtility.isAddedToWishList(mContext, productId, variantId)) {
                viewHolder.trendingNowAddToWishList.setImageResource(R.drawable.ic_favorite_red_24dp);
            } else {
                viewHolder.trendingNowAddToWishList.setImageResource(R.drawable.ic_favorite_border_black_24dp);
            }
            viewHolder.trendingNowTvProductPrice.setText(priceWithCurrency);
            viewHolder.trendingNowTvProductPrice.setTextColor(mContext.getResources().getColor(R.color.black));
            viewHolder.trendingNowTvProductTitle.setText(productName);
            viewHolder.trendingNowTvProductTitle.setTextColor(mContext.getResources().getColor(R.color.black));
            // Fresco shows this progress drawable in the image view while the picture loads.
            viewHolder.trendingNowIvProductImage.getHierarchy().setProgressBarImage(Utility.setFrescoProgressBarDrawable(mContext));

            // INVISIBLE rather than GONE keeps the label's space, so in-stock and sold-out cards
            // lay out alike.
            if (!variant.isAvailable()) {
                viewHolder.trendingNowTvOutOfStock.setVisibility(View.VISIBLE);
                viewHolder.trendingNowTvOutOfStock.setText(mContext.getResources().getString(R.string.sold_out));
                viewHolder.trendingNowTvOutOfStock.setTextColor(mContext.getResources().getColor(R.color.error_background));
            } else {
                viewHolder.trendingNowTvOutOfStock.setVisibility(View.INVISIBLE);
            }

            // The compare-at price is shown only when the variant has a non-empty one. It is
            // struck through by OR-ing the strike flag onto the existing paint flags.
            if (!TextUtils.isEmpty(variant.getCompareAtPrice())) {
                viewHolder.trendingNowTvProductCompareAtPrice.setVisibility(View.VISIBLE);
                String compareAtPriceWithCurrency = Utility.moneyFormatter(Double.parseDouble(variant.getCompareAtPrice()));
                viewHolder.trendingNowTvProductCompareAtPrice.setText(compareAtPriceWithCurrency);
                viewHolder.trendingNowTvProductCompareAtPrice.setTextColor(mContext.getResources().getColor(R.color.Blue500));
                viewHolder.trendingNowTvProductCompareAtPrice.setPaintFlags(viewHolder.trendingNowTvProductCompareAtPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            } else {
                viewHolder.trendingNowTvProductCompareAtPrice.setVisibility(View.INVISIBLE);
            }

            // An image is requested only when the variant has a URL and the connection counts as
            // fast; otherwise the view is cleared, so a recycled row shows no earlier picture.
            Uri imageUri = null;
            if (imgURL != null) {
                Boolean networkConnected = Utility.isFastInternet(mContext);
                if (networkConnected) {
                    imageUri = Uri.parse(imgURL);
                }
            }
            viewHolder.trendingNowIvProductImage.setImageURI(imageUri);

            viewHolder.trendingNowAddToWishList.setOnClickListener
                    (
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // The store is queried again at click time rather than relying
                                    // on the state seen at bind time, so repeated taps alternate
                                    // between removing and inserting.
                                    if (ShopifyTableUtility.isAddedToWishList(mContext, productId, variantId)) {
                                        ShopifyTableUtility.removeFromWishList(mContext, productId, variantId);
                                        holder.trendingNowAddToWishList.setImageResource(R.drawable.ic_favorite_border_black_24dp);
                                        // Both notify calls make the rows rebind, which sets the
                                        // icon again from the store. holderPosition is the
                                        // position captured when this row was bound.
                                        notifyDataSetChanged();
                                        notifyItemChanged(holderPosition);
                                        // data refresh
                                        Intent itemDeletedWishIntent = new Intent("itemDeletedFromWish");
                                        // The broadcast reaches only receivers registered in this
                                        // process with LocalBroadcastManager for the
                                        // "itemDeletedFromWish" action.
                                        LocalBroadcastManager.getInstance(mContext).sendBroadcast(itemDeletedWishIntent);
                                    } else {
                                        ShopifyTableUtility.insertToWishList(mContext, productId, variantId);
                                        holder.trendingNowAddToWishList.setImageResource(R.drawable.ic_favorite_red_24dp);
                                        notifyDataSetChanged();
                                        notifyItemChanged(holderPosition);
                                        // data refresh
                                        Intent itemAddedWishIntent = new Intent("itemAddedToWish");
                                        LocalBroadcastManager.getInstance(mContext).sendBroadcast(itemAddedWishIntent);
                                    }
                                }
                            }
                    );

            viewHolder.trendingNowShareLink.setOnClickListener
                    (
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // The link is built from the product handle and id. The shared
                                    // text is two newlines, the URL, two newlines, then "-via "
                                    // and the app name.
                                    URL deepLinkUrl = DeepLink.generateURL(mContext, productHandle, productId);
                                    final Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                                    sharingIntent.setType("text/plain");
                                    sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, "\n\n" + deepLinkUrl + "\n\n-via " + mContext.getResources().getString(R.string.app_name));
                                    Intent sharingfinalintent = Intent.createChooser(sharingIntent, "Share via");
                                    // FLAG_ACTIVITY_NEW_TASK lets mContext start the chooser even
                                    // when it is not an Activity context.
                                    sharingfinalintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    mContext.startActivity(sharingfinalintent);
                                }
                            }
                    );
        } catch (Exception e) {
            Log.d(TAG, "Exception: " + e);
        }

    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows instead of a NullPointerException.
        return (products != null ? products.size() : 0);
    }

    class TrendingNowRowHolder extends RecyclerView.ViewHolder {
        TextView trendingNowTvProductPrice;
        TextView trendingNowTvProductTitle;
        TextView trendingNowTvProductCompareAtPrice;
        SimpleDraweeView trendingNowIvProductImage;
        TextView trendingNowTvOutOfStock;
        ViewGroup trendingNowIncludeFooter;
        ImageView trendingNowAddToWishList;
        ImageView trendingNowShareLink;
        CardView cardView;


        TrendingNowRowHolder(final View itemView) {
            super(itemView);
            cardView = (CardView) itemView.findViewById(R.id.fragmain_trending_now_products_layout_adapter);
            trendingNowTvProductPrice = (TextView) itemView.findViewById(R.id.trendingNowTvProductPrice);
            trendingNowTvProductTitle = (TextView) itemView.findViewById(R.id.trendingNowTvProductTitle);
            trendingNowTvProductCompareAtPrice = (TextView) itemView.findViewById(R.id.trendingNowTvProductCompareAtPrice);
            trendingNowIvProductImage = (SimpleDraweeView) itemView.findViewById(R.id.trendingNowIvProductImage);
            trendingNowTvOutOfStock = (TextView) itemView.findViewById(R.id.trendingNowTvOutOfStock);
            trendingNowIncludeFooter = (ViewGroup) itemView.findViewById(R.id.trendingNowIncludeFooter);
            // The wish-list and share buttons sit inside the included footer, so they are looked
            // up within it rather than within itemView.
            trendingNowAddToWishList = (ImageView) trendingNowIncludeFooter.findViewById(R.id.imgBtnAddToWishList);
            trendingNowShareLink = (ImageView) trendingNowIncludeFooter.findViewById(R.id.imgBtnShare);

            WindowManager wm = (WindowManager) mContext.getSystemService(mContext.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            DisplayMetrics metrics = new DisplayMetrics();
            display.getMetrics(metrics);
            int screenWidth = metrics.widthPixels;
            // The card is 46% of the screen width and 1.86 times as tall as it is wide, with each
            // step truncated to an int. For example, a 1080 px screen gives a width of 496 and a
            // height of 922.
            int width = (int) (screenWidth * 0.46);
            int height = (int) (width * 1.86);
            cardView.setLayoutParams(new ViewGroup.LayoutParams(width, height));

            // A tap anywhere on the card goes to onItemClickListener with the adapter position;
            // with no listener set it does nothing.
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
