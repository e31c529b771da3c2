/*
 * Sets up the global Universal Image Loader once and offers static helpers to show images and
 * build display options. displayImage initializes the loader lazily from the view's context, then
 * either shows a fallback resource for a null or empty URL or hands the URL to ImageLoader.
 * initializeImageLoader picks an internal or external cache root by SD card availability, records
 * its "images" subdirectory in imageCacheDir and builds an LRU disk cache there. getImageCacheSize
 * reads that directory, so it reports 0 until initialization has run. The per-resource option
 * getters build a fresh DisplayImageOptions on each call, while the default options are built once
 * and reused.
 */
package com.common.androidlib.config;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.common.androidlib.R;
import com.common.androidlib.utils.io.FileUtils;
import com.common.androidlib.utils.sdcard.SDCardUtil;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.decode.BaseImageDecoder;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.File;
import java.io.IOException;

public class ImageLoaderUtil {

    /**
     * Set by initializeImageLoader and null until then, which is why getImageCacheSize guards
     * against null.
     */
    public static File imageCacheDir = null;
    /**
     * volatile so the double-checked lock in getSingleton publishes a fully constructed instance
     * to other threads.
     */
    private static volatile ImageLoaderUtil singleton = null;
    /**
     * Built lazily by getDefaultImageOptions and passed into the loader configuration as its
     * default options.
     */
    private static DisplayImageOptions mDefaultImageOptions = null;
    /**
     * Overwritten by each per-resource option builder, so it holds only the most recently built
     * set.
     */
    private static DisplayImageOptions mImageOptions = null;

    private ImageLoaderUtil() {
    }

    /**
     * The unlocked check skips the lock once the instance exists; the second check inside the lock
     * stops two racing threads from both creating one.
     */
    public static ImageLoaderUtil getSingleton() {
        if (singleton == null) {
            synchronized (ImageLoaderUtil.class) {
                if (singleton == null)
                    singleton = new ImageLoaderUtil();
            }
        }
        return singleton;
    }

    /**
     * Returns at once if the global ImageLoader is already initialized, so calling this before
     * every display only costs a check after the first time.
     */
    public void initializeImageLoader(Context context) {
        if (!ImageLoader.getInstance().isInited()) {
            File cacheRoot;
            // Without an available SD card the app's internal cache directory is used instead of
            // the external one.
            if (!SDCardUtil.isSDCardAvailable()) {
                cacheRoot = context.getCacheDir();
            } else {
                cacheRoot = context.getExternalCacheDir();
            }
            ImageLoaderUtil.imageCacheDir = new File(cacheRoot, "images");
            // If the LruDiskCache constructor throws IOException, the trace is printed and null is
            // what reaches the builder's diskCache call.
            LruDiskCache diskCache = null;
            try {
                // Caps the cache at 50 * 1024 * 1024 = 52,428,800 bytes and 100 files, named by
                // HashCodeFileNameGenerator.
                diskCache = new LruDiskCache(imageCacheDir, null, new HashCodeFileNameGenerator(), 50 * 1024 * 1024, 100);
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Three loader threads run at NORM_PRIORITY - 2 (5 - 2 = 3), and LIFO serves the most
            // recently queued request first.
            ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                    .threadPoolSize(3)
                    .threadPriority(Thread.NORM_PRIORITY - 2)
                    .tasksProcessingOrder(QueueProcessingType.LIFO)
                    .denyCacheImageMultipleSizesInMemory()
                    .memoryCache(new LruMemoryCache(2 * 1024 * 1024))
                    .memoryCacheSize(2 * 1024 * 1024)
                    .memoryCacheSizePercentage(13)
                    .diskCache(diskCache)
                    .diskCacheSize(50 * 1024 * 1024)
                    .diskCacheFileCount(100)
                    .diskCacheFileNameGenerator(new HashCodeFileNameGenerator())
                    .imageDownloader(new BaseImageDownloader(context))
                    .imageDecoder(new BaseImageDecoder(true))
                    .defaultDisplayImageOptions(getDefaultImageOptions())
                    .writeDebugLogs()
                    .build();
            ImageLoader.getInstance().init(config);
        }
    }

    /**
     * An empty url shows the default image; otherwise the image is loaded with the options given.
     */
    public static void displayImage(ImageView iv, String url, int defaultImgId, DisplayImageOptions options) {
        // Uses the view's own context, so callers need not initialize the loader themselves.
        getSingleton().initializeImageLoader(iv.getContext());
        // Both null and "" take this branch, and the loader is never asked to fetch them.
        if (url == null || "".equals(url)) {
            iv.setImageResource(defaultImgId);
        } else {
            ImageLoader.getInstance().displayImage(url, iv, options);
        }
    }

    /**
     * Not synchronized; concurrent first calls may each build options, and the last assignment is
     * kept.
     */
    public static DisplayImageOptions getDefaultImageOptions() {
        if (mDefaultImageOptions == null) {
            mDefaultImageOptions = new DisplayImageOptions.Builder()
                    .showStubImage(R.drawable.default_loading_img_bg)
                    .showImageForEmptyUri(R.drawable.default_loading_img_bg)
                    .showImageOnFail(R.drawable.default_loading_img_bg)
                    .showImageOnLoading(R.drawable.default_loading_img_bg)
                    .cacheInMemory(true).cacheOnDisk(true).build();
        }

        return mDefaultImageOptions;
    }

    /**
     * One resource serves as the stub, loading, empty-URI and failure image; results are cached in
     * memory and on disk.
     */
    public static DisplayImageOptions getImageOptions(int loading_drawable_resId) {
        mImageOptions = new DisplayImageOptions.Builder()
                .showStubImage(loading_drawable_resId)
                .showImageOnLoading(loading_drawable_resId)
                .showImageForEmptyUri(loading_drawable_resId)
                .showImageOnFail(loading_drawable_resId)
                .showImageOnLoading(loading_drawable_resId).cacheInMemory(true)
                .cacheOnDisk(true).build();
        return mImageOptions;
    }

    /**
     * Skips the memory cache but keeps the disk cache; RGB_565 stores 2 bytes per pixel instead of
     * 4 for ARGB_8888, and IN_SAMPLE_INT decodes downsampled by an integer factor.
     */
    public static DisplayImageOptions getImageOptionsWithoutCache(int loading_drawable_resId) {
        mImageOptions = new DisplayImageOptions.Builder()
                .showStubImage(loading_drawable_resId)
                .showImageOnLoading(loading_drawable_resId)
                .showImageForEmptyUri(loading_drawable_resId)
                .showImageOnFail(loading_drawable_resId)
                .showImageOnLoading(loading_drawable_resId).cacheInMemory(false)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .build();
        return mImageOptions;
    }

    /**
     * RoundedBitmapDisplayer(10) draws the bitmap with corners of radius 10 pixels.
     */
    public static DisplayImageOptions getRoundRectImageOptions(int loading_drawable_resId) {
        mImageOptions = new DisplayImageOptions.Builder()
                .showStubImage(loading_drawable_resId)
                .showImageForEmptyUri(loading_drawable_resId)
                .showImageOnFail(loading_drawable_resId)
                .showImageOnLoading(loading_drawable_resId).cacheInMemory(true)
                .cacheOnDisk(true)
                .displayer(new RoundedBitmapDisplayer(10))
                .build();
        return mImageOptions;
    }

    /**
     * Sums the sizes of files under imageCacheDir through FileUtils.sizeOf.
     */
    public static long getImageCacheSize() {
        return imageCacheDir != null ? FileUtils.sizeOf(imageCacheDir) : 0;
    }

    public static void clearMemoryCache() {
        ImageLoader.getInstance().clearMemoryCache();
    }

    /**
     * Acts on the disk cache configured in initializeImageLoader.
     */
    public static void clearDiskCache() {
        ImageLoader.getInstance().clearDiskCache();
    }

}
