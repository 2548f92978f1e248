/*
 * Feeds a ViewPager one SimpleDraweeView per product image, each loaded from the image's src URL
 * and decoded at a fixed width and height. Each page is created with the single background colour
 * given to the constructor. If the listener asks for it, the listener is also told that colour and
 * the page position as the page is made.
 */
package com.valbetia.shopifyclienttrial.ui;

import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.shopify.buy.model.Image;

import java.util.List;

/**
 * Pages through a product's images, one SimpleDraweeView each, decoded at the given size on the
 * given background colour.
 */
public class ProductImageSliderPagerAdapter extends PagerAdapter {

    /**
     * Told the background colour of each page, when it wants to show it.
     */
    public interface BackgroundColorListener {
        /**
         * Called from instantiateItem, so it fires on each page creation, and again whenever the
         * pager recreates a page.
         */
        void onBackgroundColorFound(int color, int position);

        /**
         * Checked before each onBackgroundColorFound call.
         */
        boolean shouldShowBackgroundColor();
    }

    private final List<Image> images;
    private final int width, height;
    /**
     * Called without a null check in instantiateItem, so it must not be null.
     */
    private final BackgroundColorListener listener;
    /**
     * The same colour goes to every page and to every listener report; it is never computed from
     * an image.
     */
    private final int backgroundColor;

    public ProductImageSliderPagerAdapter(List<Image> images, int width, int height,
                                          BackgroundColorListener listener, int backgroundColor) {
        this.images = images;
        this.width = width;
        this.height = height;
        this.listener = listener;
        this.backgroundColor = backgroundColor;
    }

    public List<Image> getImages() {
        return images;
    }

    @Override
    public int getCount() {
        // A null image list gives an empty pager rather than an error.
        return images != null ? images.size() : 0;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        SimpleDraweeView imageView = new SimpleDraweeView(container.getContext());
        imageView.setBackgroundColor(backgroundColor);
        // ResizeOptions asks Fresco to decode at about width by height instead of full size, which
        // keeps bitmap memory bounded for large product images.
        imageView.setImageRequest(ImageRequestBuilder.newBuilderWithSource(Uri.parse(images.get(position).getSrc()))
                .setResizeOptions(new ResizeOptions(width, height))
                .build());
        if (listener.shouldShowBackgroundColor()) {
            // Reports the constructor's colour, not a colour taken from the image.
            listener.onBackgroundColorFound(backgroundColor, position);
        }
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page view is its own key, as returned by instantiateItem.
        return view == object;
    }
}
