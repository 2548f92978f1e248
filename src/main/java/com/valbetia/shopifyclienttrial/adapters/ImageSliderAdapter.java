/*
 * Supplies the pages of a ViewPager, each a center-cropped ImageView showing one drawable id from
 * the array, and turns a tap on any page into a ProductListActivity launch with the slider's
 * collection title and, when it is set, the collection id. The pager calls instantiateItem to add
 * a page to its container and uses the returned ImageView itself as that page's key; destroyItem
 * removes the same view again.
 */
package com.valbetia.shopifyclienttrial.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.valbetia.shopifyclienttrial.activity.ProductListActivity;

/**
 * Pages of the home screen's image slider, one drawable each. A tap on any page opens
 * ProductListActivity for the collection the slider was given.
 */
public class ImageSliderAdapter extends PagerAdapter {
    /**
     * Extra keys under which the title and the collection id travel in the launch intent.
     */
    private static final String EXTRA_TOOLBAR_TITLE = "EXTRA_TOOLBAR_TITLE";
    private static final String EXTRA_COLLECTION_ID = "EXTRA_COLLECTION_ID";
    private Context mContext;
    private int[] mResources;
    /**
     * May be null, in which case the intent carries only the title.
     */
    private Long collectionId;
    private String collectionTitle;

    public ImageSliderAdapter(Context context, int[] resources, Long collectionId, String collectionTitle) {
        mContext = context;
        mResources = resources;
        this.collectionId = collectionId;
        this.collectionTitle = collectionTitle;
    }

    @Override
    public int getCount() {
        // One page per drawable id, so an empty array gives a pager with no pages.
        return mResources.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Because instantiateItem returns the view itself as the key, an identity check is enough
        // here.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(mContext);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The pager passes positions from 0 up to getCount() - 1, so the index always falls inside
        // the array.
        imageView.setImageResource(mResources[position]);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // As in the category adapters, the id is sent only when there is one.
                Intent intent = new Intent(mContext, ProductListActivity.class);
                intent.putExtra(EXTRA_TOOLBAR_TITLE, collectionTitle);
                if (collectionId != null) {
                    intent.putExtra(EXTRA_COLLECTION_ID, collectionId);
                }
                mContext.startActivity(intent);
            }
        });
        // The view must be added here and removed in destroyItem; the pager only tracks the
        // returned key.
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
