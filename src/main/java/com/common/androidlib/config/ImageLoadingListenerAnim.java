/*
 * Fades in an image the first time its URI finishes loading and records that URI in a shared
 * static list, so later loads of the same URI appear without the fade. Either getSingleton
 * overload returns one shared instance, and whichever runs first creates it.
 */
package com.common.androidlib.config;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class ImageLoadingListenerAnim extends SimpleImageLoadingListener {

    private static volatile ImageLoadingListenerAnim singleton = null;

    /**
     * Shared by every listener instance; this class only adds to it, one entry per distinct URI.
     */
    public final static List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());
    boolean useAnimFlag;

    public ImageLoadingListenerAnim() {
    }

    public ImageLoadingListenerAnim(boolean useAnimFlag) {
        this.useAnimFlag = useAnimFlag;
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {
        super.onLoadingStarted(imageUri, view);
    }

    public static ImageLoadingListenerAnim getSingleton() {
        if (singleton == null) {
            // Locks on ImageLoaderUtil.class, the same monitor ImageLoaderUtil's own singleton
            // uses.
            synchronized (ImageLoaderUtil.class) {
                if (singleton == null)
                    singleton = new ImageLoadingListenerAnim();
            }
        }
        return singleton;
    }

    /**
     * If the instance already exists, the passed flag is ignored and the existing instance is
     * returned.
     */
    public static ImageLoadingListenerAnim getSingleton(boolean useAnimFlag) {
        if (singleton == null) {
            synchronized (ImageLoaderUtil.class) {
                if (singleton == null)
                    singleton = new ImageLoadingListenerAnim(useAnimFlag);
            }
        }
        return singleton;
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        if (loadedImage != null) {
            // Expects the loaded view to be an ImageView; any other view type throws
            // ClassCastException here.
            ImageView imageView = (ImageView) view;
            boolean firstDisplay = !displayedImages.contains(imageUri);
            if (firstDisplay) {
                // The fade runs for 1500 milliseconds.
                FadeInBitmapDisplayer.animate(imageView, 1500);
                displayedImages.add(imageUri);
            }
        }
    }

}
