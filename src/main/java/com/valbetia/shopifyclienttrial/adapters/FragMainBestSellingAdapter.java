/*
 * Binds a list of Shopify products into rows, each driven by its product's first variant. A row
 * shows that variant's price, the title, the compare-at price struck through when there is one, a
 * sold-out label, an image, a wishlist toggle and a share button. Wishlist state is read from and
 * written to ShopifyTableUtility, keyed by product id and variant id. Each toggle also sends a
 * local broadcast so other screens can react. Any exception during binding is caught and logged,
 * which can leave a row only partly bound.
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

public class FragMainBestSellingAdapter extends RecyclerView.Adapter<FragMainBestSellingAdapter.BestSellingRowHolder> {
    private static final String TAG = "FragMainBestSellingAdapter";
    private final LayoutInflater layoutInflater;
    /**
     * Held by reference, not copied. getItemCount returns 0 while it is null.
     */
    List<Product> products;
    View view;
    /**
     * Overwritten on every bind, so it refers to the most recently bound holder. The click
     * listeners below update the icon through the holder parameter instead.
     */
    BestSellingRowHolder viewHolder;
    private OnItemClickListener onItemClickListener;
    private NumberFormat currencyFormat;
    /**
     * Overwritten on every bind with the first variant of the product being bound.
     */
    ProductVariant variant;
    private Context mContext;
    Activity mActivity;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener){
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View itemView, int position);
    }

    public FragMainBestSellingAdapter(Context context, List<Product> products,Activity activity) {
        this.products = products;
        layoutInflater = LayoutInflater.from(context);
        this.mContext = context;
        mActivity = activity;
    }

    class BestSellingRowHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView bestSellingIvProductImage;
        TextView bestSellingTvProductPrice;
        TextView bestSellingTvProductTitle;
        TextView bestSellingTvProductCompareAtPrice;
        TextView bestSellingTvOutOfStock;
        ViewGroup bestSellingIncludeFooter;
        ImageView bestSellingAddToWishList;
        ImageView bestSellingShareLink;

        BestSellingRowHolder(View itemView) {
            super(itemView);

            bestSellingTvProductPrice = (TextView) itemView.findViewById(R.id.bestSellingTvProductPrice);
            bestSellingTvProductTitle = (TextView) itemView.findViewById(R.id.bestSellingTvProductTitle);
            bestSellingTvProductCompareAtPrice = (TextView) itemView.findViewById(R.id.bestSellingTvProductCompareAtPrice);
            bestSellingIvProductImage = (SimpleDraweeView) itemView.findViewById(R.id.bestSellingIvProductImage);
            bestSellingTvOutOfStock = (TextView) itemView.findViewById(R.id.bestSellingTvOutOfStock);
            bestSellingIncludeFooter = (ViewGroup) itemView.findViewById(R.id.bestSellingIncludeFooter);
            bestSellingAddToWishList = (ImageView) bestSellingIncludeFooter.findViewById(R.id.imgBtnAddToWishList);
            bestSellingShareLink = (ImageView) bestSellingIncludeFooter.findViewById(R.id.imgBtnShare);


            // Reports getAdapterPosition, which RecyclerView gives as NO_POSITION (-1) while the
            // row is pending layout or removal. Listeners must handle that value.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null){
                        onItemClickListener.onItemClick(itemView,getAdapterPosition());
                    }
                }
            });

        }
    }

        @Override
        public BestSellingRowHolder onCreateViewHolder (ViewGroup parent,int viewType){
            view = layoutInflater.inflate(R.layout.fragmain_best_selling_products_layout_adapter, parent, false);

            BestSellingRowHolder rowHolder = new BestSellingRowHolder(view);
            return rowHolder;
        }

        @SuppressLint("LongLogTag")
        @Override
        public void onBindViewHolder (BestSellingRowHolder holder,final int position){
        try {
            viewHolder = holder;
            // All product lookups use this adapter position rather than the position argument. The
            // value is also captured by the wishlist listener for notifyItemChanged.
            final int holderPosition = viewHolder.getAdapterPosition();
            final  Long productId = products.get(holderPosition).getProductId();
            final String productName = products.get(holderPosition).getTitle();
            final String productHandle = products.get(holderPosition).getHandle();
            // A product with no variants throws here. The outer catch logs it, and the recycled
            // row keeps whatever it showed before.
            variant = products.get(holderPosition).getVariants().get(0);
            final Long variantId  = variant.getId();
            currencyFormat = FetchData.currencyFormat;
            String priceWithCurrency;
            String imgURL;

           // The price string is parsed as a double before formatting; for example "19.99" becomes
           // 19.99 and is passed to moneyFormatter. A non-numeric price throws
           // NumberFormatException, which the catch below logs.
           priceWithCurrency = Utility.moneyFormatter(Double.parseDouble(variant.getPrice()));
            imgURL = variant.getImageUrl();

            // The store is queried on every bind, so the icon follows the saved state rather than
            // any in-memory flag.
            if (ShopifyTableUtility.isAddedToWishList(mContext, productId, variantId)) {
                viewHolder.bestSellingAddToWishList.setImageResource(R.drawable.ic_favorite_red_24dp);
            }

            else {
                viewHolder.bestSellingAddToWishList.setImageResource(R.drawable.ic_favorite_border_black_24dp);
            }

            viewHolder.bestSellingTvProductPrice.setText(priceWithCurrency);
            viewHolder.bestSellingTvProductPrice.setTextColor(mContext.getResources().getColor(R.color.black));
            viewHolder.bestSellingTvProductTitle.setText(productName);
            viewHolder.bestSellingTvProductTitle.setTextColor(mContext.getResources().getColor(R.color.black));

            viewHolder.bestSellingIvProductImage.getHierarchy().setProgressBarImage(Utility.setFrescoProgressBarDrawable(mContext));

            // When the variant is available, the label is made INVISIBLE rather than GONE, so it
            // still takes up its space in the layout.
            if (!variant.isAvailable()) {
                viewHolder.bestSellingTvOutOfStock.setVisibility(View.VISIBLE);
                viewHolder.bestSellingTvOutOfStock.setText(mContext.getResources().getString(R.string.sold_out));
                viewHolder.bestSellingTvOutOfStock.setTextColor(mContext.getResources().getColor(R.color.error_background));
            }

            else {
                viewHolder.bestSellingTvOutOfStock.setVisibility(View.INVISIBLE);
            }

            // Shown only for a non-empty compare-at price. The strike-through flag is ORed into
            // the existing paint flags. The else branch only hides the view, so the flag stays on
            // a recycled view.
            if (!TextUtils.isEmpty(variant.getCompareAtPrice())) {
                viewHolder.bestSellingTvProductCompareAtPrice.setVisibility(View.VISIBLE);

                String compareAtPriceWithCurrency;

               compareAtPriceWithCurrency = Utility.moneyFormatter(Double.parseDouble(variant.getCompareAtPrice()));

                viewHolder.bestSellingTvProductCompareAtPrice.setText(compareAtPriceWithCurrency);
                viewHolder.bestSellingTvProductCompareAtPrice.setTextColor(mContext.getResources().getColor(R.color.Blue500));
                viewHolder.bestSellingTvProductCompareAtPrice.setPaintFlags(viewHolder.bestSellingTvProductCompareAtPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

            }

            else {
                viewHolder.bestSellingTvProductCompareAtPrice.setVisibility(View.INVISIBLE);
            }

            // An image is requested only when the variant has a URL and the connection counts as
            // fast; otherwise the view is cleared, so a recycled row shows no earlier picture.
            Uri imageUri = null;
            if (imgURL != null) {
               Boolean networkConnected =  Utility.isFastInternet(mContext);
                if(networkConnected) {
                    imageUri = Uri.parse(imgURL);
                }

            }
            viewHolder.bestSellingIvProductImage.setImageURI(imageUri);

            viewHolder.bestSellingAddToWishList.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The store is checked again at click time, so the toggle acts on the current
                    // saved state even if it changed after this row was bound.
                    if (ShopifyTableUtility.isAddedToWishList(mContext, productId, variantId)) {
                        ShopifyTableUtility.removeFromWishList(mContext, productId, variantId);
                        holder.bestSellingAddToWishList.setImageResource(R.drawable.ic_favorite_border_black_24dp);
                        // notifyDataSetChanged asks for every row to be rebound, and
                        // notifyItemChanged then targets the row captured at bind time.
                        notifyDataSetChanged();
                        notifyItemChanged(holderPosition);

                        //broadcast the wishlist change
                        Intent itemDeletedWishIntent = new Intent("itemDeletedFromWish");
                        // LocalBroadcastManager delivers only inside this app process, to
                        // receivers registered for the action "itemDeletedFromWish".
                        LocalBroadcastManager.getInstance(mContext).sendBroadcast(itemDeletedWishIntent);
                    }
                    else {
                        ShopifyTableUtility.insertToWishList(mContext,productId, variantId);
                        holder.bestSellingAddToWishList.setImageResource(R.drawable.ic_favorite_red_24dp);
                        notifyDataSetChanged();
                        notifyItemChanged(holderPosition);

                        // Counterpart action for additions; receivers must register for
                        // "itemAddedToWish" to hear about them.
                        Intent itemAddedWishIntent = new Intent("itemAddedToWish");
                        LocalBroadcastManager.getInstance(mContext).sendBroadcast(itemAddedWishIntent);
                    }
                }
            });
            viewHolder.bestSellingShareLink.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The link is built from the product handle and id. The shared text is the URL
                    // framed by blank lines, followed by "-via" and the app name.
                    final URL deepLinkUrl = DeepLink.generateURL(mContext, productHandle, productId);
                    Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                    sharingIntent.setType("text/plain");
                    sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, "\n\n" + deepLinkUrl + "\n\n-via " + mContext.getResources().getString(R.string.app_name));
                    Intent sharingfinalintent = Intent.createChooser(sharingIntent, "Share via");
                    // Starting an activity from a Context that is not an Activity requires
                    // FLAG_ACTIVITY_NEW_TASK, and mContext is not guaranteed to be one.
                    sharingfinalintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(sharingfinalintent);
                }
            });
        }catch (Exception e){
            // Errors are only logged at debug level, so a failed row binds silently.
            Log.d(TAG, "Exception: " + e);
        }
        }

        @Override
   public int getItemCount() {
        return (products != null ? products.size() : 0);
       }
}
