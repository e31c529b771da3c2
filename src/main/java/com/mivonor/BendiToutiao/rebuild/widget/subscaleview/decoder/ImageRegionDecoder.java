package com.mivonor.BendiToutiao.rebuild.widget.subscaleview.decoder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;

/**
 * Decodes parts of an image. init returns the image width and height and must succeed before
 * decodeRegion. isReady reports that state, and recycle ends use.
 */
public interface ImageRegionDecoder {

    /**
     * Initiate the decoder and return the dimensions of the loaded image.
     *
     * @param context android context
     * @param uri to uri
     * @return 宽高
     * @throws Exception if initialisation fails.
     */
    Point init(Context context, Uri uri) throws Exception;

    /**
     * Decode a region of the image with the given sample size.
     * @param sRect sRect
     * @param sampleSize sampleSize
     * @return a decoded bitmap.
     */
    Bitmap decodeRegion(Rect sRect, int sampleSize);

    /**
     * Whether the decoder is ready to decode regions.
     */
    boolean isReady();

    /**
     * Called when the decoder is no longer required.
     */
    void recycle();
}
