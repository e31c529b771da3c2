package com.mivonor.BendiToutiao.rebuild.widget.subscaleview.decoder;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

/**
 * Decodes a whole image into one bitmap per call. Any failure is thrown as an exception.
 */
public interface ImageDecoder {

    /**
     * Decode an image.
     *
     * @param context android context
     * @param uri target uri.
     * @return the decoded bitmap
     * @throws Exception Exception for decoding.
     */
    Bitmap decode(Context context, Uri uri) throws Exception;

}
