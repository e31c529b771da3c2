/*
 * Loads images into FrescoView through Fresco's global pipeline. The public setImage* overloads
 * turn a URL, file path or resource id into a Uri, and all of them end in display. display builds
 * an ImageRequest with an optional resize and postprocessor, then installs a new DraweeController
 * on the view. fetchDecodedImage and prefetchToDiskCache fill Fresco's caches without a view.
 * getCacheFilePath looks up the disk-cached file for a URL. Fresco must be initialized before any
 * of these run.
 */
package com.mivonor.BendiToutiao.rebuild.fresco;

import android.graphics.Bitmap;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.facebook.binaryresource.BinaryResource;
import com.facebook.binaryresource.FileBinaryResource;
import com.facebook.cache.common.CacheKey;
import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.references.CloseableReference;
import com.facebook.common.util.UriUtil;
import com.facebook.datasource.BaseDataSubscriber;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.listener.BaseRequestListener;
import com.facebook.imagepipeline.request.BasePostprocessor;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.mivonor.BendiToutiao.rebuild.fresco.common.FrescoCallback;
import com.mivonor.BendiToutiao.rebuild.fresco.view.FrescoView;

import java.io.File;

/**
 * 图片加载：网络图片、本地图片和资源图片都经 Fresco 显示到 FrescoView 上。
 * 宽高大于 0 时按该尺寸解码（ResizeOptions），否则按原图解码。
 */
public class FrescoManager {

    /**
     * The private constructor prevents instances; only the static methods are used.
     */
    private FrescoManager() {
    }

    /**
     * 加载网络图片，动图自动播放
     */
    public static void setImageUri(FrescoView view, String url) {
        // A width and height of 0 skip ResizeOptions, so the image decodes at full size.
        setImageUri(view, url, 0, 0);
    }

    /**
     * 加载网络图片，按 width x height 解码
     */
    public static void setImageUri(FrescoView view, String url, int width, int height) {
        // An empty url gives a null Uri, so display builds a controller with no image request.
        display(view, parseUri(url), width, height, true, null, null);
    }

    /**
     * 加载网络图片
     *
     * @param autoPlayAnimations 动图（gif/webp）加载完是否自动播放；为 false 时由调用方在 onSuccess 里启动
     * @param callback           加载开始/成功/失败回调
     */
    public static void setImageUri(FrescoView view, String url, boolean autoPlayAnimations,
                                   FrescoCallback.OnSimpleLoadCallback callback) {
        display(view, parseUri(url), 0, 0, autoPlayAnimations, null, callback);
    }

    /**
     * 加载可能是 webp 格式的网络图片（头像、封面）。Fresco 自己解码静态 webp，所以与 setImageUri 的加载相同。
     */
    public static void setImageUriWithWebpSet(FrescoView view, String url) {
        setImageUri(view, url, 0, 0);
    }

    public static void setImageUriWithWebpSet(FrescoView view, String url, int width, int height) {
        setImageUri(view, url, width, height);
    }

    /**
     * 加载本地图片文件（相册、拍照），按 width x height 解码
     */
    public static void setImageLocal(FrescoView view, String path, int width, int height) {
        setImageLocal(view, path, width, height, null);
    }

    public static void setImageLocal(FrescoView view, String path, int width, int height,
                                     FrescoCallback.OnSimpleLoadCallback callback) {
        // parseLocalUri turns absolute paths into file URIs and parses any other string as a URI
        // unchanged.
        display(view, parseLocalUri(path), width, height, true, null, callback);
    }

    /**
     * 加载 drawable 资源图片
     */
    public static void setImageResource(FrescoView view, int resId) {
        setImageResource(view, resId, 0, 0);
    }

    public static void setImageResource(FrescoView view, int resId, int width, int height) {
        // UriUtil turns the resource id into a resource URI, which the pipeline decodes like any
        // other source.
        display(view, UriUtil.getUriForResourceId(resId), width, height, true, null, null);
    }

    /**
     * 加载网络图片，显示前把解码出的位图交给 callback 处理（如模糊），callback 直接改这张位图
     */
    public static void setProcessorUri(FrescoView view, String url, int width, int height,
                                       final FrescoCallback.OnSimpleProcessorCallback callback) {
        // When there is no callback this stays null, and the request is built without a
        // postprocessor.
        BasePostprocessor postprocessor = null;
        if (callback != null) {
            postprocessor = new BasePostprocessor() {
                @Override
                public void process(Bitmap bitmap) {
                    callback.onProcess(bitmap);
                }
            };
        }
        display(view, parseUri(url), width, height, true, postprocessor, null);
    }

    /**
     * 下载并解码图片（存入缓存），不显示。回调在后台线程执行。
     */
    public static void fetchDecodedImage(String url, final FrescoCallback.OnSimpleFetchCallback callback) {
        Uri uri = parseUri(url);
        if (uri == null) {
            if (callback != null) {
                // A null Uri fails at once on the calling thread, and onFailure receives a null
                // request and id, so callbacks must accept null arguments.
                callback.onFailure(null, null, new IllegalArgumentException("empty url"), false);
            }
            return;
        }
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri).build();
        BaseRequestListener listener = null;
        if (callback != null) {
            // Only start, success and failure are forwarded from the pipeline's request listener
            // to the callback.
            listener = new BaseRequestListener() {
                @Override
                public void onRequestStart(ImageRequest request, Object callerContext, String requestId, boolean isPrefetch) {
                    callback.onStart(request, callerContext, requestId, isPrefetch);
                }

                @Override
                public void onRequestSuccess(ImageRequest request, String requestId, boolean isPrefetch) {
                    callback.onSuccess(request, requestId, isPrefetch);
                }

                @Override
                public void onRequestFailure(ImageRequest request, String requestId, Throwable throwable, boolean isPrefetch) {
                    callback.onFailure(request, requestId, throwable, isPrefetch);
                }
            };
        }
        // The caller context is null. The listener is attached to this one request only.
        DataSource<CloseableReference<CloseableImage>> dataSource =
                Fresco.getImagePipeline().fetchDecodedImage(request, null, listener);
        // 只为写入缓存，结果不保留：数据源结束时由 BaseDataSubscriber 关闭
        dataSource.subscribe(new BaseDataSubscriber<CloseableReference<CloseableImage>>() {
            @Override
            protected void onNewResultImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
            }

            @Override
            protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
            }
        }, CallerThreadExecutor.getInstance());
    }

    /**
     * 把网络图片下载到磁盘缓存，结果通过 listener 回调（后台线程）
     */
    public static void prefetchToDiskCache(String url, BaseRequestListener listener) {
        Uri uri = parseUri(url);
        if (uri == null) {
            if (listener != null) {
                // An empty url reports failure synchronously on the calling thread, with
                // isPrefetch set to true.
                listener.onRequestFailure(null, null, new IllegalArgumentException("empty url"), true);
            }
            return;
        }
        ImageRequestBuilder builder = ImageRequestBuilder.newBuilderWithSource(uri);
        if (listener != null) {
            builder.setRequestListener(listener);
        }
        // The returned data source is not kept. The listener on the request is the only way to
        // learn the outcome.
        Fresco.getImagePipeline().prefetchToDiskCache(builder.build(), null);
    }

    /**
     * 图片在 Fresco 磁盘缓存中的文件路径；未缓存时返回 null
     */
    public static String getCacheFilePath(String url) {
        // ImageRequest.fromUri returns null for a null or empty url, which ends the lookup with
        // null.
        ImageRequest request = ImageRequest.fromUri(url);
        if (request == null) {
            return null;
        }
        // The encoded-image cache key is the one Fresco's disk caches use, so the same URL maps to
        // the same entry.
        CacheKey cacheKey = DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(request, null);
        ImagePipelineFactory factory = ImagePipelineFactory.getInstance();
        BinaryResource resource = factory.getMainFileCache().getResource(cacheKey);
        if (resource == null) {
            // Fresco keeps a separate disk cache for small images, so that cache is checked when
            // the main one misses.
            resource = factory.getSmallImageFileCache().getResource(cacheKey);
        }
        // Only a file-backed resource yields a path, and its file must also still exist on disk.
        if (resource instanceof FileBinaryResource) {
            File file = ((FileBinaryResource) resource).getFile();
            if (file != null && file.exists()) {
                return file.getAbsolutePath();
            }
        }
        return null;
    }

    private static Uri parseUri(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        return Uri.parse(url);
    }

    private static Uri parseLocalUri(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        if (path.startsWith("/")) {
            return UriUtil.getUriForFile(new File(path));
        }
        return Uri.parse(path);
    }

    private static void display(FrescoView view, Uri uri, int width, int height, boolean autoPlayAnimations,
                                BasePostprocessor postprocessor, FrescoCallback.OnSimpleLoadCallback callback) {
        // A null view returns early, so no request is started.
        if (view == null) {
            return;
        }
        ImageRequest request = null;
        if (uri != null) {
            ImageRequestBuilder builder = ImageRequestBuilder.newBuilderWithSource(uri);
            // Both sides must be positive. For example, 200x0 decodes at the original size.
            if (width > 0 && height > 0) {
                builder.setResizeOptions(new ResizeOptions(width, height));
            }
            if (postprocessor != null) {
                builder.setPostprocessor(postprocessor);
            }
            request = builder.build();
        }
        ControllerListener<ImageInfo> listener = callback == null ? null : new LoadListener(callback);
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setImageRequest(request)
                .setAutoPlayAnimations(autoPlayAnimations)
                .setControllerListener(listener)
                .setOldController(view.getController())
                .build();
        view.setController(controller);
    }

    /**
     * Adapts Fresco's controller events to OnSimpleLoadCallback. display creates it only for a
     * non-null callback, so mCallback is never null here.
     */
    private static class LoadListener extends BaseControllerListener<ImageInfo> {

        private final FrescoCallback.OnSimpleLoadCallback mCallback;

        LoadListener(FrescoCallback.OnSimpleLoadCallback callback) {
            mCallback = callback;
        }

        @Override
        public void onSubmit(String id, Object callerContext) {
            mCallback.onStart(id, callerContext);
        }

        @Override
        public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable animatable) {
            // Called when the final image is set. For an animated image, animatable is non-null
            // and can be started here when autoplay is off.
            mCallback.onSuccess(id, imageInfo, animatable);
        }

        @Override
        public void onFailure(String id, Throwable throwable) {
            // Intermediate-image events are not forwarded; only this final failure reaches the
            // callback.
            mCallback.onFailure(id, throwable);
        }
    }
}
