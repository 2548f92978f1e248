/*
 * Shows collections as image tiles. Each tile's picture is a local drawable resource id, looked up
 * in a LongSparseArray by collection id. Tapping a tile starts ProductListActivity with the
 * collection title and id as extras. The item count comes from the sparse array's size while
 * binding indexes into collectionList, so the list needs at least as many entries as the array.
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

public class FragMainCategoryWiseOfferAdapter extends RecyclerView.Adapter<FragMainCategoryWiseOfferAdapter.CategoryWiseOfferRowHolder> {
    private static final String TAG = "FragMainCategoryWiseOfferAdapter";
    private final LayoutInflater layoutInflater;
    View view;
    private CategoryWiseOfferRowHolder viewHolder;
    private OnItemClickListener onItemClickListener;
    private Context mContext;
    Activity activity;
    /**
     * The receiving activity must read the extras under these same key strings.
     */
    private static final String EXTRA_TOOLBAR_TITLE = "EXTRA_TOOLBAR_TITLE";
    private static final String EXTRA_COLLECTION_ID = "EXTRA_COLLECTION_ID";
    private LongSparseArray<Integer> longSparseArray;
    List<Collection> collectionList;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View itemView, int position);
    }

    @SuppressLint("LongLogTag")
    public FragMainCategoryWiseOfferAdapter(Context context, LongSparseArray<Integer> longSparseArray, List<Collection> collectionList, Activity activity){
        this.longSparseArray = longSparseArray;
        this.collectionList = collectionList;
        layoutInflater = LayoutInflater.from(context);
        mContext = context;
        this.activity = activity;
        // The constructor dereferences longSparseArray, so a null array throws here, even though
        // getItemCount tolerates null.
        Log.d(TAG,"data fetch inside constructor "+ this.longSparseArray.size());
    }

    public class CategoryWiseOfferRowHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView categoryWiseOfferImage;

        public CategoryWiseOfferRowHolder(View itemView) {
            super(itemView);

            categoryWiseOfferImage = (SimpleDraweeView) itemView.findViewById(R.id.categoryWiseOfferImage);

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
    public CategoryWiseOfferRowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Log.d(TAG,"data fetch inside oncreateview ");
        view = layoutInflater.inflate(R.layout.fragmain_categorywise_offers_layout_adapter,parent,false);
        return new CategoryWiseOfferRowHolder(view);
    }

    @SuppressLint("LongLogTag")
    @Override
    public void onBindViewHolder(CategoryWiseOfferRowHolder holder, int position) {
        try {
            viewHolder = holder;
            final long collectionId = collectionList.get(position).getCollectionId();
            // get returns null when no drawable is mapped for the id. Unboxing it in
            // setImageResource then throws NullPointerException, which is caught, and the tile
            // keeps its previous image.
            Integer imgResId = longSparseArray.get(collectionId);
            final String collectionTitle = collectionList.get(position).getTitle();
            collectionList.get(position).getImageUrl();
            Log.d(TAG, "collectionId : " + collectionId);
            viewHolder.categoryWiseOfferImage.setImageResource(imgResId);

            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onCollectionClicked(collectionId, collectionTitle);
                }
            });
        }
        catch (Exception e){
            Log.d(TAG, "Exception: " + e);
        }
    }

    @Override
    public int getItemCount() {
        // Counts mapped images, not collections; a list shorter than the array makes binding throw
        // IndexOutOfBoundsException, which the catch logs.
        return (longSparseArray != null ? longSparseArray.size() : 0);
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
