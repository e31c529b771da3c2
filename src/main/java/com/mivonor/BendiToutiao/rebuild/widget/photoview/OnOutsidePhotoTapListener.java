package com.mivonor.BendiToutiao.rebuild.widget.photoview;

import android.widget.ImageView;

/**
 * Taps inside the photo go to OnPhotoTapListener instead.
 */
public interface OnOutsidePhotoTapListener {

    /**
     * The outside of the photo has been tapped
     *
     *  imageView The ImageView matched
     */
    void onOutsidePhotoTap(ImageView imageView);
}
