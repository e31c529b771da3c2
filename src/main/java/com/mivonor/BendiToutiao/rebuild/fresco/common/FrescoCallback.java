/*
 * Groups four callback interfaces for image loading built on Fresco's pipeline types. The first is
 * an error hook taking the failing Uri and a message. The second gives start, success and failure
 * notices per ImageRequest, with a prefetch flag. The third gives load events keyed by an id, with
 * ImageInfo and an optional Animatable. The last receives a source Bitmap to process.
 */
package com.mivonor.BendiToutiao.rebuild.fresco.common;

import android.graphics.Bitmap;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.support.annotation.Nullable;

import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;

public class FrescoCallback {

    public interface OnBdttErrorCallback {
        void onFailure(Uri uri, String errorMessage);
    }

    public interface OnSimpleFetchCallback {
        void onStart(ImageRequest request, Object callContext, String callerId, boolean isPrefetch);
        void onSuccess(ImageRequest request, String callerId, boolean isPrefetch);
        void onFailure(ImageRequest request, String callerId, Throwable throwable, boolean isPrefetch);
    }

    public interface OnSimpleLoadCallback {
        void onStart(String id, Object callerContext);
        void onSuccess(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable animatable);
        void onFailure(String id, Throwable throwable);
    }

    public interface OnSimpleProcessorCallback {
        void onProcess(Bitmap sourceBitmap);
    }
}
