package com.mivonor.BendiToutiao.rebuild.widget.photoview;

import android.widget.ImageView;

/**
 * Positions are measured from the Drawable's left and top edges, not the view's, so its left edge
 * gives x zero.
 */
public interface OnPhotoTapListener {

    /**
     * A callback to receive where the user taps on a photo.
     *
     *  view - View the user tapped.
     *  x - where the user tapped from the left of the Drawable, as percentage of the Drawable width.
     *  y - where the user tapped from the top of the Drawable, as percentage of the Drawable height.
     */
    void onPhotoTap(ImageView view, float x, float y);
}
