/*
 * Shows collections as nameless image tiles. Each tile's picture is a local drawable resource id,
 * looked up in a LongSparseArray by collection id. Tapping a tile starts ProductListActivity with
 * the collection title and id as extras. Unlike the offer adapter, the item count comes from
 * collectionList, so every listed collection gets a row. A collection with no mapped image fails
 * to bind and is only logged.
 */
package com.valbetia.shopifyclienttrial.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.util.LongSparseArray;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.valbetia.shopifyclienttrial.R;
import com.valbetia.shopifyclienttrial.activity.ProductListActivity;
import com.shopify.buy.model.Collection;

import java.util.List;

public class FragMainCategoryWithNoNameAdapter extends RecyclerView.Adapter<FragMainCategoryWithNoNameAdapter.CategoryWithNoNameRowHolder> {
    private static final String TAG = "FragMainCategoryWithNoNameAdapter";
    private final LayoutInflater layoutInflater;
    View view;
    private CategoryWithNoNameRowHolder viewHolder;
    private OnItemClickListener onItemClickListener;
    private Context mContext;
    Activity activity;
    /**
     * The receiving activity must read the extras under these same key strings.
     */
    private static final String EXTRA_TOOLBAR_TITLE = "EXTRA_TOOLBAR_TITLE";
    private static final String EXTRA_COLLECTION_ID = "EXTRA_COLLECTION_ID";
    List<Collection> collectionList;
    LongSparseArray<Integer> integerLongSparseArray;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View itemView, int position);
    }

    @SuppressLint("LongLogTag")
    public FragMainCategoryWithNoNameAdapter(Context context, LongSparseArray<Integer> integerLongSparseArray, List<Collection> collectionList, Activity activity) {
        this.collectionList = collectionList;
        this.integerLongSparseArray = integerLongSparseArray;
        layoutInflater = LayoutInflater.from(context);
        mContext = context;
        this.activity = activity;
        // The constructor dereferences collectionList, so a null list throws here, even though
        // getItemCount tolerates null.
        Log.d(TAG, "data fetch inside constructor " + this.collectionList.size());
    }

    public class CategoryWithNoNameRowHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView categoryWithNoNameImage;

        public CategoryWithNoNameRowHolder(View itemView) {
            super(itemView);

            categoryWithNoNameImage = (SimpleDraweeView) itemView.findViewById(R.id.categoryWithNoNameImage);

            // This listener reports getLayoutPosition. onBindViewHolder replaces the item view's
            // listener on every bind, so once a row is bound a tap goes to onCollectionClicked and
            // onItemClickListener is not called.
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

    @SuppressLint("LongLogTag")
    @Override
    public CategoryWithNoNameRowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Log.d(TAG,"data fetch inside oncreateview ");
        view = layoutInflater.inflate(R.layout.fragmain_category_with_noname_layout_adapter,parent,false);
        return new CategoryWithNoNameRowHolder(view);
    }

    @SuppressLint("LongLogTag")
    @Override
    public void onBindViewHolder(CategoryWithNoNameRowHolder holder, int position) {
        try {
            viewHolder = holder;
            final long collectionId = collectionList.get(position).getCollectionId();
            // get returns null for an unmapped collection id. Unboxing it in setImageResource then
            // throws NullPointerException, which is caught, and the recycled tile keeps its
            // previous image.
            Integer imgResId = integerLongSparseArray.get(collectionId);
            final String collectionTitle = collectionList.get(position).getTitle();
            collectionList.get(position).getImageUrl();
            Log.d(TAG, "collectionId : " + collectionId);
            viewHolder.categoryWithNoNameImage.setImageResource(imgResId);

            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onCollectionClicked(collectionId, collectionTitle);
                }
            });

        }
        catch (Exception e){
            Log.d(TAG,"Exception: "+e);
        }
    }

    @Override
    public int getItemCount() {
        // Drives the row count from the collections themselves; the sparse array may hold fewer or
        // more entries.
        return (collectionList != null ? collectionList.size() : 0);
    }

    /**
     * The title extra is always added, while the id extra is added only when non-null. The
     * activity is started through the Activity passed to the constructor, not through mContext.
     */
    private void onCollectionClicked(Long collectionId, String collectionTitle) {
        Intent intent = new Intent(mContext, ProductListActivity.class);
        intent.putExtra(EXTRA_TOOLBAR_TITLE, collectionTitle);
        if(collectionId != null) {
            intent.putExtra(EXTRA_COLLECTION_ID, collectionId);
        }
        activity.startActivity(intent);
    }
}
