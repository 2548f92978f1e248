/*
 * Binds a list of Shopify products to RecyclerView rows, each row showing the first variant's
 * price, title, an optional struck-through compare-at price, a sold-out label and an image.
 * onCreateViewHolder inflates the row layout, HotDealsRowHolder looks up its views once, and
 * onBindViewHolder fills them and attaches wishlist and share click handlers for that row. The
 * wishlist handler toggles the entry through ShopifyTableUtility, redraws the list and sends a
 * local broadcast ("itemAddedToWish" or "itemDeletedFromWish") to any receivers registered for
 * those actions. Taps on a whole row go to the optional OnItemClickListener. An exception while
 * binding is only logged, so that row can be left partly filled.
 */
package com.valbetia.shopifyclienttrial.adapters;

import android.annotation.SuppressLint;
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
import com.valbetia.shopifyclienttrial.database.ShopifyTableUtility;
import com.valbetia.shopifyclienttrial.utils.DeepLink;
import com.valbetia.shopifyclienttrial.utils.FetchData;
import com.valbetia.shopifyclienttrial.utils.Utility;
import com.shopify.buy.model.Product;
import com.shopify.buy.model.ProductVariant;

import java.net.URL;
import java.text.NumberFormat;
import java.util.List;

public class FragMainHotDealsAdapter extends RecyclerView.Adapter<FragMainHotDealsAdapter.HotDealsRowHolder> {

    private static final String TAG = "FragMainHotDealsAdapter";
    private final LayoutInflater layoutInflater;
    /**
     * Held by reference and not copied, so changes made to this list elsewhere show up only after
     * a notify call; getItemCount treats null as zero rows.
     */
    List<Product> products;
    private Context mContext;
    Activity mActivity;
    private NumberFormat currencyFormat;
    /**
     * Overwritten on every bind, so this holds only the most recently bound row's variant; the
     * click handlers use captured final locals instead.
     */
    ProductVariant variant;
    View view;
    /**
     * Like variant, this points at whichever holder was bound last; the click handlers use the
     * captured holder parameter.
     */
    HotDealsRowHolder viewHolder;

    /**
     * Callback for a tap on a whole row, given the row view and the adapter position at the moment
     * of the tap.
     */
    public interface OnItemClickListener
    {
        void onItemClick(View view, int position);
    }

    private OnItemClickListener onItemClickListener;


    /**
     * May be set at any time; while it is null, row taps are ignored.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }


    /**
     * The context serves inflation, resources, the wishlist database and starting the share
     * chooser.
     */
    public FragMainHotDealsAdapter(Context context, List<Product> products, Activity mActivity) {

        this.products = products;
        this.layoutInflater = LayoutInflater.from(context);
        this.mContext = context;
        this.mActivity = mActivity;

    }

    @Override
    public HotDealsRowHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // attachToRoot is false because RecyclerView attaches the row itself.
        view = layoutInflater.inflate(R.layout.fragmain_hot_deals_layout_adapter, parent, false);

        return new HotDealsRowHolder(view);
    }

    @SuppressLint("LongLogTag")
    @Override
    public void onBindViewHolder(final HotDealsRowHolder holder, int position) {

        try {
            // The passed position is replaced by the holder's current adapter position; if that is
            // NO_POSITION (-1), products.get throws and the catch below only logs it.
            position = holder.getAdapterPosition();

            viewHolder = holder;

            final Long productId = products.get(position).getProductId();
            String productName = products.get(position).getTitle();
            final String productHandle = products.get(position).getHandle();
            // Only the first variant is shown; a product with no variants throws here and the row
            // is left unbound.
            variant = products.get(position).getVariants().get(0);
            final Long variantId = variant.getId();

            currencyFormat = FetchData.currencyFormat;

            // The price string is parsed as a double, for example "19.99" to 19.99, before
            // formatting; a non-numeric price throws NumberFormatException and skips the rest of
            // the binding.
            String priceWithCurrency = Utility.moneyFormatter(Double.parseDouble(variant.getPrice()));

            String imgURL = variant.getImageUrl();

            // Captured as final so the wishlist handler can notify this row; it is the position at
            // bind time, not at tap time.
            final int holderPosition = position;

            // The heart icon shows the database state at bind time, red when this product and
            // variant pair is stored.
            if (ShopifyTableUtility.isAddedToWishList(mContext, productId, variantId)) {
                viewHolder.hotDealsAddToWishList.setImageResource(R.drawable.ic_favorite_red_24dp);
            } else {
                viewHolder.hotDealsAddToWishList.setImageResource(R.drawable.ic_favorite_border_black_24dp);
            }

              viewHolder.hotDealsTvProductPrice.setText(priceWithCurrency);
              viewHolder.hotDealsTvProductPrice.setTextColor(mContext.getResources().getColor(R.color.black));

              viewHolder.hotDealsTvProductTitle.setText(productName);
              viewHolder.hotDealsTvProductTitle.setTextColor(mContext.getResources().getColor(R.color.black));

              // Fresco shows this progress drawable while the row image is loading.
              viewHolder.hotDealsIvProductImage.getHierarchy().setProgressBarImage(Utility.setFrescoProgressBarDrawable(mContext));

            // INVISIBLE rather than GONE keeps the label's space, so the layout stays the same
            // whether or not the variant is available.
            if (!variant.isAvailable()) {
                viewHolder.hotDealsTvOutOfStock.setVisibility(View.VISIBLE);
                viewHolder.hotDealsTvOutOfStock.setText(mContext.getResources().getString(R.string.sold_out));
                viewHolder.hotDealsTvOutOfStock.setTextColor(mContext.getResources().getColor(R.color.error_background));
            } else {
                viewHolder.hotDealsTvOutOfStock.setVisibility(View.INVISIBLE);
            }

            // The compare-at price is shown only when it is non-empty, with the strike-through
            // flag ORed into the existing paint flags so other flags are kept.
            if (!TextUtils.isEmpty(variant.getCompareAtPrice())) {
                viewHolder.hotDealsTvProductCompareAtPrice.setVisibility(View.VISIBLE);
                String compareAtPriceWithCurrency = Utility.moneyFormatter(Double.parseDouble(variant.getCompareAtPrice()));
                viewHolder.hotDealsTvProductCompareAtPrice.setText(compareAtPriceWithCurrency);
                viewHolder.hotDealsTvProductCompareAtPrice.setTextColor(mContext.getResources().getColor(R.color.Blue500));
                viewHolder.hotDealsTvProductCompareAtPrice.setPaintFlags(viewHolder.hotDealsTvProductCompareAtPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            } else {
                viewHolder.hotDealsTvProductCompareAtPrice.setVisibility(View.INVISIBLE);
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
            viewHolder.hotDealsIvProductImage.setImageURI(imageUri);


            // The database is checked again at tap time rather than trusting the icon, so repeated
            // taps alternate correctly between removing and inserting.
            viewHolder.hotDealsAddToWishList.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (ShopifyTableUtility.isAddedToWishList(mContext, productId, variantId)) {
                        ShopifyTableUtility.removeFromWishList(mContext, productId, variantId);
                        holder.hotDealsAddToWishList.setImageResource(R.drawable.ic_favorite_border_black_24dp);
                        // The icon is set first for immediate feedback; notifyDataSetChanged then
                        // rebinds every row, which reads the updated database state.
                        notifyDataSetChanged();
                        FragMainHotDealsAdapter.this.notifyItemChanged(holderPosition);

                        // Local broadcast with no extras; receivers learn only that some item was
                        // removed, not which one.
                        Intent itemDeletedWishIntent = new Intent("itemDeletedFromWish");
                        LocalBroadcastManager.getInstance(mContext).sendBroadcast(itemDeletedWishIntent);

                    } else {
                        ShopifyTableUtility.insertToWishList(mContext, productId, variantId);
                        holder.hotDealsAddToWishList.setImageResource(R.drawable.ic_favorite_red_24dp);
                        notifyDataSetChanged();
                        FragMainHotDealsAdapter.this.notifyItemChanged(holderPosition);

                        Intent itemAddedWishIntent = new Intent("itemAddedToWish");
                        LocalBroadcastManager.getInstance(mContext).sendBroadcast(itemAddedWishIntent);
                    }
                }
            });


            // Shares a deep link built from the product handle and id as plain text: two newlines,
            // the URL, two newlines, then "-via" and the app name.
            viewHolder.hotDealsShareLink.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    URL deepLinkUrl = DeepLink.generateURL(mContext, productHandle, productId);

                    Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                    sharingIntent.setType("text/plain");
                    String shareBody = ("\n\n" + deepLinkUrl + "\n\n-via" + " " + mContext.getResources().getString(R.string.app_name));
                    sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                    Intent sharingfinalintent = Intent.createChooser(sharingIntent,"Share via");
                    // FLAG_ACTIVITY_NEW_TASK lets startActivity work when mContext is not an
                    // Activity context.
                    sharingfinalintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(sharingfinalintent);

                }
            });

        } catch (Exception e) {
            // Any failure in binding ends here, and the views keep whatever was set before the
            // exception.
            Log.d(TAG, "Exception: " + e);
        }
    }

    /**
     * A null list counts as zero rows, so RecyclerView shows nothing instead of failing.
     */
    @Override
    public int getItemCount() {
        //return number of rows
        return (null != products ? products.size() : 0);
    }

    /**
     * Caches the row's views once per inflated layout so binding does no repeated lookups.
     */
    class HotDealsRowHolder extends RecyclerView.ViewHolder {

        TextView hotDealsTvProductPrice;
        TextView hotDealsTvProductTitle;
        TextView hotDealsTvProductCompareAtPrice;
        SimpleDraweeView hotDealsIvProductImage;
        TextView hotDealsTvOutOfStock;
        ViewGroup hotDealsIncludeFooter;
        ImageView hotDealsAddToWishList;
        ImageView hotDealsShareLink;

        HotDealsRowHolder(final View itemView) {

            super(itemView);


            hotDealsTvProductPrice = (TextView) itemView.findViewById(R.id.hotDealsTvProductPrice);
            hotDealsTvProductTitle = (TextView) itemView.findViewById(R.id.hotDealsTvProductTitle);
            hotDealsTvProductCompareAtPrice = (TextView) itemView.findViewById(R.id.hotDealsTvProductCompareAtPrice);
            hotDealsIvProductImage = (SimpleDraweeView) itemView.findViewById(R.id.hotDealsIvProductImage);
            hotDealsTvOutOfStock = (TextView) itemView.findViewById(R.id.hotDealsTvOutOfStock);
            hotDealsIncludeFooter = (ViewGroup) itemView.findViewById(R.id.hotDealsIncludeFooter);
            // The wishlist and share buttons live inside the included footer, so they are looked
            // up within it by the ids the footer uses.
            hotDealsAddToWishList = (ImageView) hotDealsIncludeFooter.findViewById(R.id.imgBtnAddToWishList);
            hotDealsShareLink = (ImageView) hotDealsIncludeFooter.findViewById(R.id.imgBtnShare);


            // The row listener is set once per holder and reads getAdapterPosition at tap time,
            // which can be -1 while the row is being removed.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(onItemClickListener != null)
                        onItemClickListener.onItemClick(itemView,getAdapterPosition());
                }
            });

        }
    }

}
