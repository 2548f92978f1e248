/*
 * Binds a list of Shopify Collection objects to RecyclerView rows, one row per collection showing
 * its title, HTML description and image. onCreateViewHolder inflates the row layout and wraps it
 * in a ShopByCategoryRowHolder, which looks up the three views once. onBindViewHolder then fills
 * those views for a position and makes a tap start TabLayoutActivity with the collection title as
 * the "categoryName" extra. The view and viewHolder fields are overwritten on every create and
 * bind call, so they only refer to the most recently handled row.
 */
package com.valbetia.shopifyclienttrial.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.valbetia.shopifyclienttrial.R;
import com.valbetia.shopifyclienttrial.tablayout.TabLayoutActivity;
import com.valbetia.shopifyclienttrial.utils.Utility;
import com.shopify.buy.model.Collection;

import java.util.List;

public class FragMainShopByCategoryAdapter extends RecyclerView.Adapter<FragMainShopByCategoryAdapter.ShopByCategoryRowHolder>
{
    private static final String TAG = FragMainShopByCategoryAdapter.class.getSimpleName();
    private static final String EXTRA_COLLECTION_ID = "EXTRA_COLLECTION_ID";
    private static final String EXTRA_TOOLBAR_TITLE = "EXTRA_TOOLBAR_TITLE";
    /**
     * Backing list, stored as passed in; rows reflect whatever the caller's list holds when a bind
     * happens.
     */
    List<Collection> collectionList;
    private final LayoutInflater layoutInflater;
    private Context mContext;
    View view;
    ShopByCategoryRowHolder viewHolder;
    /**
     * Activity used to start TabLayoutActivity on a row tap; mContext is used for inflating,
     * system services and resources.
     */
    Activity activity;

    private OnItemClickListener onItemClickListener;

    /**
     * Callback reached through the holder constructor's click listener, which onBindViewHolder
     * replaces once the row is bound.
     */
    public interface OnItemClickListener {
        public void onItemClick(View view, int position);
    }

    public void setOnItemClickListener(final OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @SuppressLint("LongLogTag")
    public FragMainShopByCategoryAdapter(Context context, List<Collection> collectionList, Activity activity) {
        this.activity = activity;
        this.collectionList = collectionList;
        this.layoutInflater = LayoutInflater.from(context);
        mContext = context;
        Log.d(TAG, "data fetch inside constructor " + this.collectionList.size());
    }

    @Override
    @SuppressLint("LongLogTag")
    public ShopByCategoryRowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Log.d(TAG, "data fetch inside oncreateview ");
        view = layoutInflater.inflate(R.layout.fragmain_shop_by_category_layout_adapter, parent, false);
        return new ShopByCategoryRowHolder(view);
    }

    @Override
    @SuppressLint("LongLogTag")
    public void onBindViewHolder(ShopByCategoryRowHolder holder, int position) {
        // Any exception while binding, such as a position past the end of the list, is caught at
        // the bottom and only logged. The row then keeps whatever it showed before.
        try {
            viewHolder = holder;

            String categoryName = collectionList.get(position).getTitle();
            String description = collectionList.get(position).getHtmlDescription();
            // A null description becomes a single space, so Html.fromHtml always gets a string and
            // a recycled row's old text is overwritten.
            if (description == null) {
                description = " ";
            }
            String imgURL = collectionList.get(position).getImageUrl();
            final Long collectionId = collectionList.get(position).getCollectionId();
            // The screen width is read from the default display on every bind rather than cached.
            WindowManager wm = (WindowManager) mContext.getSystemService(mContext.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            DisplayMetrics metrics = new DisplayMetrics();
            display.getMetrics(metrics);
            int screenWidth = metrics.widthPixels;
            // The description width is capped at the screen width minus one sixth on each side.
            // For example, a 1080 px screen gives sideMargin = 180 and maxDescriptionWidth = 720.
            int sideMargin = screenWidth / 6;
            int maxDescriptionWidth = (screenWidth) - (sideMargin * 2);
            viewHolder.shopBySubCategoryName.setMaxWidth(maxDescriptionWidth);
            viewHolder.shopByCategoryName.setText(categoryName);
            viewHolder.shopBySubCategoryName.setText(Html.fromHtml(description));
            Log.d(TAG, "data fetch inside onbind " + categoryName + " " + collectionId);
            // A URL is loaded only when Utility.isFastInternet is true. Otherwise, as with a null
            // URL, the row gets the bundled placeholder, so a recycled row shows no earlier image.
            if (imgURL != null) {
                Boolean networkConnected = Utility.isFastInternet(mContext);
                if (networkConnected) {
                    Uri imageUri = Uri.parse(imgURL);
                    viewHolder.shopByCategoryImage.setImageURI(imageUri);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    }
                } else {
                    viewHolder.shopByCategoryImage.setImageResource(R.drawable.sliderimage2);
                }
            } else {
                viewHolder.shopByCategoryImage.setImageResource(R.drawable.sliderimage2);
            }
            // This replaces the listener set in the holder constructor, so a bound row's taps
            // start TabLayoutActivity and do not reach onItemClickListener.
            viewHolder.itemView.setOnClickListener
                    (
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent intent = new Intent(mContext, TabLayoutActivity.class);
                                    intent.putExtra("categoryName",categoryName);
                                    activity.startActivity(intent);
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
        return (collectionList != null ? collectionList.size() : 0);
    }

    public class ShopByCategoryRowHolder extends RecyclerView.ViewHolder {
        TextView shopByCategoryName;
        TextView shopBySubCategoryName;
        SimpleDraweeView shopByCategoryImage;

        public ShopByCategoryRowHolder(final View itemView) {
            super(itemView);
            shopByCategoryName = (TextView) itemView.findViewById(R.id.shopByCategoryName);
            shopBySubCategoryName = (TextView) itemView.findViewById(R.id.shopBySubCategoryName);
            shopByCategoryImage = (SimpleDraweeView) itemView.findViewById(R.id.shopByCategoryImage);


            // Forwards a tap to onItemClickListener with the holder's layout position; with no
            // listener set the tap does nothing.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(itemView, getLayoutPosition());
                    }
                }
            });
        }

    }
}
