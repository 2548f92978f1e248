/*
 * Binds a list of Shopify Product objects into a RecyclerView, turning each non-null entry into a
 * product card and each null entry into a spinning progress row. onCreateViewHolder chooses the
 * card layout from the layout-manager type passed to the constructor. onBindViewHolder fills the
 * card from the product's first variant: price, title, sold-out label, struck-through compare-at
 * price and image. The wish-list button reads and writes the ShopifyTableUtility store at click
 * time, and the share button sends a deep link through the system chooser. Row taps reach the
 * OnItemClickListener registered through setOnItemClickListener, along with the row's current
 * adapter position.
 */
package com.valbetia.shopifyclienttrial.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.valbetia.shopifyclienttrial.R;
import com.valbetia.shopifyclienttrial.activity.ProductListActivity;
import com.valbetia.shopifyclienttrial.database.ShopifyTableUtility;
import com.valbetia.shopifyclienttrial.utils.DeepLink;
import com.valbetia.shopifyclienttrial.utils.FetchData;
import com.valbetia.shopifyclienttrial.utils.Utility;
import com.shopify.buy.model.Product;
import com.shopify.buy.model.ProductVariant;

import java.net.URL;
import java.text.NumberFormat;
import java.util.List;

public class ProductListAdapter extends RecyclerView.Adapter {

    private static final String TAG = "ProductListAdapter";

    /**
     * View-type codes returned by getItemViewType: 1 for a real product, 0 for a null placeholder
     * that shows the loading row.
     */
    private final int VIEW_ITEM = 1;
    private final int VIEW_PROG = 0;
    /**
     * Backing list held by reference; a null entry marks a loading slot, and a null list yields
     * zero items.
     */
    List<Product> products;

    View view;
    /**
     * Set once in the constructor; it decides which of the three card layouts onCreateViewHolder
     * inflates for product rows.
     */
    ProductListActivity.LayoutManagerType layoutManagerType;
    private NumberFormat currencyFormat;
    ProductVariant variant;
    /**
     * Optional; while it is null, the holder's click handler ignores row taps.
     */
    private OnItemClickListener onItemClickListener;
    private final LayoutInflater layoutInflater;
    public void setOnItemClickListener(OnItemClickListener onItemClickListener)
    {
        this.onItemClickListener = onItemClickListener;
    }
    private Context mContext;
    ProductListRowHolder viewHolder;

    /**
     * The same context feeds the inflater, resource lookups, the wish-list store and the share
     * intent.
     */
    public ProductListAdapter(Context context, List<Product> products, ProductListActivity.LayoutManagerType layoutManagerType) {

        this.products = products;
        this.layoutManagerType = layoutManagerType;
        this.layoutInflater = LayoutInflater.from(context);
        this.mContext = context;

    }

    public interface OnItemClickListener
    {
        void onItemClick(View view,int position);

    }



    /**
     * Item rows get one of three layouts chosen by layoutManagerType, and any other view type gets
     * the loading layout wrapped in ProgressViewHolder. An exception during inflation is logged
     * and the method then returns null.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh = null;

        try{

        if (viewType == VIEW_ITEM) {
            // The three checks exclude one another; for a type matching none of them, view keeps
            // whatever this field held from the previous call.
            if (layoutManagerType.equals(ProductListActivity.LayoutManagerType.STAGGERED_GRID_VIEW_LAYOUT_MANAGER)) {

                view = layoutInflater.inflate(R.layout.product_list_staggered_gridview_item, parent, false);

            } else if (layoutManagerType.equals(ProductListActivity.LayoutManagerType.LIST_VIEW_LINEAR_LAYOUT_MANAGER)) {

                view = layoutInflater.inflate(R.layout.product_list_linear_listview_item, parent, false);
            } else if (layoutManagerType.equals(ProductListActivity.LayoutManagerType.FULL_VIEW_LINEAR_LAYOUT_MANAGER)) {

                view = layoutInflater.inflate(R.layout.product_list_linear_fullview_item, parent, false);
            }
            vh = new ProductListRowHolder(view);
        } else {

            // The loading row is inflated from the parent's own context rather than through the
            // stored inflater.
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_loading_activity, parent, false);

            vh = new ProgressViewHolder(v);
        }

        } catch (Exception e) {
            Log.d(TAG, "Exception: " + e);
        }

        return vh;
    }


    /**
     * Only ProductListRowHolder rows are filled with product data; any other holder is the loading
     * row and only has its bar set to indeterminate.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof ProductListRowHolder) {

            viewHolder = (ProductListRowHolder) holder;

            // The holder's adapter position is read here and captured by the click listeners
            // below, so they refresh the row at the position it had when bound.
            final int holderPosition = holder.getAdapterPosition();

            final Long productId = products.get(holderPosition).getProductId();
            final String productName = products.get(holderPosition).getTitle();
            final String productHandle = products.get(holderPosition).getHandle();
            // Only the first variant is shown, so each product needs at least one variant; an
            // empty variant list throws IndexOutOfBoundsException here.
            variant = products.get(holderPosition).getVariants().get(0);
            final Long variantId = variant.getId();

            currencyFormat = FetchData.currencyFormat;
            // The price arrives as a string and is parsed to double before formatting, so "19.99"
            // becomes 19.99; a non-numeric string throws NumberFormatException out of this method.
            String priceWithCurrency = Utility.moneyFormatter(Double.parseDouble(variant.getPrice()));
            String imgURL = variant.getImageUrl();

            // The icon follows the stored wish-list state for this product and variant pair: red
            // when present, outlined otherwise. Setting it on every bind stops a recycled row from
            // keeping the previous product's icon.
            if (ShopifyTableUtility.isAddedToWishList(mContext, productId, variantId)) {
                viewHolder.productListAddToWishList.setImageResource(R.drawable.ic_favorite_red_24dp);
            } else {
                viewHolder.productListAddToWishList.setImageResource(R.drawable.ic_favorite_border_black_24dp);
            }

            viewHolder.productListTvProductPrice.setText(priceWithCurrency);
            viewHolder.productListTvProductPrice.setTextColor(mContext.getResources().getColor(R.color.black));
            viewHolder.productListTvProductTitle.setText(productName);
            viewHolder.productListTvProductTitle.setTextColor(mContext.getResources().getColor(R.color.black));
            viewHolder.productListIvProductImage.getHierarchy().setProgressBarImage(Utility.setFrescoProgressBarDrawable(mContext));

            // A sold-out variant shows the label; otherwise INVISIBLE hides it but keeps its
            // space, so the card's layout does not shift either way.
            if (!variant.isAvailable()) {

                viewHolder.productListTvOutOfStock.setVisibility(View.VISIBLE);
                viewHolder.productListTvOutOfStock.setText(mContext.getResources().getString(R.string.sold_out));
                viewHolder.productListTvOutOfStock.setTextColor(mContext.getResources().getColor(R.color.error_background));
            } else {
                viewHolder.productListTvOutOfStock.setVisibility(View.INVISIBLE);
            }
            // A compare-at price is shown only for a non-empty string. It is parsed like the price
            // and drawn struck through by OR-ing STRIKE_THRU_TEXT_FLAG into the view's existing
            // paint flags.
            if (!TextUtils.isEmpty(variant.getCompareAtPrice())) {
                viewHolder.productListTvProductCompareAtPrice.setVisibility(View.VISIBLE);
                String compareAtPriceWithCurrency = Utility.moneyFormatter(Double.parseDouble(variant.getCompareAtPrice()));
                viewHolder.productListTvProductCompareAtPrice.setText(compareAtPriceWithCurrency);
                viewHolder.productListTvProductCompareAtPrice.setTextColor(mContext.getResources().getColor(R.color.Blue500));
                viewHolder.productListTvProductCompareAtPrice.setPaintFlags(viewHolder.productListTvProductCompareAtPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            } else {
                viewHolder.productListTvProductCompareAtPrice.setVisibility(View.INVISIBLE);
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
            viewHolder.productListIvProductImage.setImageURI(imageUri);

            // Each bind replaces the earlier listener, so the productId and variantId it captures
            // match the product now shown.
            viewHolder.productListAddToWishList.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The store is queried again at click time rather than reusing the state read
                    // during binding, so the toggle follows the current stored value.
                    if (ShopifyTableUtility.isAddedToWishList(mContext, productId, variantId)) {

                        // After the store change, the tapped holder's icon is switched at once and
                        // the list is refreshed, which rebinds rows and makes them read the store
                        // again.
                        ShopifyTableUtility.removeFromWishList(mContext, productId, variantId);

                        ((ProductListRowHolder) holder).productListAddToWishList.setImageResource(R.drawable.ic_favorite_border_black_24dp);

                        // Repaint the list ( used to perform onBindViewHolder )
                        notifyDataSetChanged();

                        // partial repaint of the list only at the position holderPosition
                        notifyItemChanged(holderPosition);

                    } else {

                        ShopifyTableUtility.insertToWishList(mContext, productId, variantId);

                        ((ProductListRowHolder) holder).productListAddToWishList.setImageResource(R.drawable.ic_favorite_red_24dp);

                        // Repaint the list ( used to perform onBindViewHolder )
                        notifyDataSetChanged();

                        // partial repaint of the list only at the position holderPosition
                        notifyItemChanged(holderPosition);
                    }
                }
            });


            // The shared text is two newlines, the generated deep-link URL, two more newlines,
            // then "-via " and the app name.
            viewHolder.productListShareLink.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {


                    URL deepLinkUrl = DeepLink.generateURL(mContext, productHandle, productId);


                    Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                    sharingIntent.setType("text/plain");
                    sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, "\n\n"
                            + deepLinkUrl + "\n\n" + "-via " + mContext.getResources().getString(R.string.app_name));
                    Intent sharingfinalintent = Intent.createChooser(sharingIntent, "Share via");
                    // FLAG_ACTIVITY_NEW_TASK lets startActivity succeed when mContext is not an
                    // Activity, which Android requires for launches from other contexts.
                    sharingfinalintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(sharingfinalintent);
                }
            });

        }else {
            // This branch is reached for holders created as ProgressViewHolder, that is, for null
            // entries in the list.
            ProgressViewHolder holder1 = (ProgressViewHolder)holder;
            holder1.progressBar.setIndeterminate(true);
        }
    }


    @Override
    public int getItemViewType(int position) {
        // A null entry becomes the loading row; any non-null product gets a card.
        return products.get(position) != null ? VIEW_ITEM : VIEW_PROG;

    }

    @Override
    public int getItemCount() {

        // A null list counts as empty, so the RecyclerView shows no rows and never calls the bind
        // method.
        return (products != null ? products.size() : 0);
    }

    /**
     * Holds the loading row's spinner, found by the id progressBar1 in the loading layout.
     */
    private class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        ProgressViewHolder(View itemView) {
            super(itemView);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progressBar1);
        }
    }


    /**
     * Looks up the card's views once per inflation so that binding does not search the tree again;
     * all three card layouts must contain these ids.
     */
    public class ProductListRowHolder extends RecyclerView.ViewHolder {

        TextView productListTvProductPrice;
        TextView productListTvProductTitle;
        TextView productListTvProductCompareAtPrice;
        SimpleDraweeView productListIvProductImage;
        TextView productListTvOutOfStock;
        ImageView productListAddToWishList;
        ImageView productListShareLink;
        ViewGroup productListIncludeFooter;


        public ProductListRowHolder(final View itemView) {
            super(itemView);
            productListTvProductTitle = (TextView) itemView
                    .findViewById(R.id.productListTvProductTitle);
            productListTvProductCompareAtPrice = (TextView) itemView
                    .findViewById(R.id.productListTvProductCompareAtPrice);
            productListTvProductPrice = (TextView) itemView
                    .findViewById(R.id.productListTvProductPrice);
            productListIvProductImage = (SimpleDraweeView) itemView
                    .findViewById(R.id.productListIvProductImage);
            productListTvOutOfStock = (TextView) itemView
                    .findViewById(R.id.productListTvOutOfStock);
            productListIncludeFooter = (ViewGroup) itemView
                    .findViewById(R.id.productListIncludeFooter);
            // The wish-list and share buttons are looked up inside the footer group, so the footer
            // must contain imgBtnAddToWishList and imgBtnShare.
            productListAddToWishList = (ImageView) productListIncludeFooter
                    .findViewById(R.id.imgBtnAddToWishList);
            productListShareLink = (ImageView) productListIncludeFooter
                    .findViewById(R.id.imgBtnShare);

            // The listener is set once per holder and reads getAdapterPosition at tap time, so the
            // reported position follows any later move of the row.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(itemView, getAdapterPosition());
                    }
                }
            });
        }

    }

}
