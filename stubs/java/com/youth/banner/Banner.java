/*
 * Stand-in for the Banner 1.4 library (com.youth.banner), which no registry here serves: it shows
 * the images through the app's ImageLoader and flips between them while auto-play runs.
 */
package com.youth.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class Banner extends ViewFlipper {
    private static final int DELAY_MILLIS = 3000;

    private ImageLoader imageLoader;
    private List<?> images = new ArrayList<>();

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFlipInterval(DELAY_MILLIS);
    }

    public Banner setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
        return this;
    }

    public Banner setImages(List<?> images) {
        this.images = images;
        return this;
    }

    /**
     * In this stub start only builds the pages, and flipping waits for startAutoPlay; the
     * library's start also begins auto-play, which is on by default.
     */
    public Banner start() {
        removeAllViews();
        for (Object path : images) {
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            imageLoader.displayImage(getContext(), path, imageView);
        }
        return this;
    }

    public void startAutoPlay() {
        startFlipping();
    }

    public void stopAutoPlay() {
        stopFlipping();
    }
}
