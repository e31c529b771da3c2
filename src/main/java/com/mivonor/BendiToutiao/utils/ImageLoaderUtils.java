/*
 * Sets up the Universal Image Loader singleton once and offers display helpers that differ only in
 * their cache and decode options. initializeImageLoader configures a disk cache in the app's cache
 * directory and a small memory cache. It does nothing once the loader is initialised, so the
 * helpers that call it first need no earlier setup. loadPhotoView and loadPhotoViewAttach skip
 * that call and need the loader initialised beforehand. Each helper decodes with RGB_565, which
 * uses two bytes per pixel instead of four for ARGB_8888.
 */
package com.mivonor.BendiToutiao.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.mivonor.BendiToutiao.R;
import com.mivonor.BendiToutiao.rebuild.widget.photoview.PhotoView;
import com.common.androidlib.utils.sdcard.SDCardUtil;
import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.decode.BaseImageDecoder;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.io.IOException;

/**
 * 图片加载工具类
 */
public class ImageLoaderUtils {
    /**
     * Lazily created shared instance. The class has no instance fields, so every instance behaves
     * the same.
     */
    public static ImageLoaderUtils imageLoaderUtils;

    /**
     * Creates the instance on the first call and returns that same instance on later calls.
     */
    public static ImageLoaderUtils getInstance(){
        if (imageLoaderUtils == null) {
            synchronized (ImageLoaderUtils.class) {
                imageLoaderUtils = new ImageLoaderUtils();
            }
        }
        return imageLoaderUtils;
    }
    public static void initializeImageLoader(Context context){
        // This guard makes repeated calls cheap, because the configuration is applied only once
        // per process.
        if (!ImageLoader.getInstance().isInited()) {
            File cacheDir = null;
            // The external cache directory is used only when the SD card is available and that
            // directory is not null; otherwise the internal cache directory is used.
            if (SDCardUtil.isSDCardAvailable()) {
                cacheDir = context.getExternalCacheDir();
            }
            if (cacheDir == null) {
                cacheDir = context.getCacheDir();
            }
            LruDiskCache diskCache = null;
            try {
                // If this throws IOException, diskCache stays null and is still passed to the
                // builder below.
                diskCache = new LruDiskCache(new File(cacheDir, "images"), null, new HashCodeFileNameGenerator(), 50 * 1024 * 1024, 100);
            } catch (IOException e) {
                e.printStackTrace();
            }
            ImageLoaderConfiguration.Builder configBuilder = new ImageLoaderConfiguration.Builder(context);
            // Three loader threads take tasks in LIFO order, so the most recently requested image
            // is fetched first.
            ImageLoaderConfiguration config = configBuilder
                    .threadPoolSize(3)
                    .threadPriority(Thread.NORM_PRIORITY - 2) // default = Thread.NORM_PRIORITY - 1
                    .tasksProcessingOrder(QueueProcessingType.LIFO) // default = FIFO
                    .denyCacheImageMultipleSizesInMemory()
                    .memoryCache(new LruMemoryCache(2 * 1024 * 1024)) // 默认使用 LruMemoryCache
                    .memoryCacheSize(2 * 1024 * 1024)
                    .memoryCacheSizePercentage(13) // 设置这个可以覆盖上面的占用
                    .diskCache(diskCache)// LruDiskCache，放在缓存目录下的 images 里，限 50 MB、100 个文件。
                    .diskCacheSize(50 * 1024 * 1024)
                    .diskCacheFileCount(100)
                    .diskCacheFileNameGenerator(new HashCodeFileNameGenerator())// 文件名生成策略，默认使用HashCodeFileNameGenerator。
                    .imageDownloader(new BaseImageDownloader(context))//默认使用 BaseImageDownloader
                    .imageDecoder(new BaseImageDecoder(true))
                    .writeDebugLogs()
                    .build();
            ImageLoader.getInstance().init(config);
        }
    }


    /**
     * Viewer load with disk caching only. IN_SAMPLE_INT lets the decoder shrink the bitmap by a
     * whole-number factor toward the view's size. The listener receives the load events.
     */
    public void loadPhotoView(PhotoView photoView, String imgUrl,boolean isShowFailedPic, SimpleImageLoadingListener listener){
        DisplayImageOptions.Builder imageBuilder = new DisplayImageOptions.Builder();
        //加载从网络，以及设置禁用内存缓存
        imageBuilder.cacheInMemory(false)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT);
        // A failure placeholder is set only when the flag is true; without it, no fail image is
        // configured.
        if (isShowFailedPic) {
            imageBuilder.showImageOnFail(R.drawable.default_img_big);
        }
        DisplayImageOptions photoViewOptions = imageBuilder.build();
        ImageLoader.getInstance().displayImage(imgUrl, photoView, photoViewOptions,listener);
    }



    /**
     * Same options as loadPhotoView, but for any ImageView and never with a failure placeholder.
     */
    public void loadPhotoViewAttach(ImageView imageView, String imgUrl,SimpleImageLoadingListener listener){
        DisplayImageOptions.Builder imageBuilder = new DisplayImageOptions.Builder();
        //加载从网络，以及设置禁用内存缓存
        imageBuilder.cacheInMemory(false)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT);

        DisplayImageOptions photoViewOptions = imageBuilder.build();
        ImageLoader.getInstance().displayImage(imgUrl, imageView, photoViewOptions,listener);
    }

    /**
     * Network picture with memory and disk cache.
     */
    public void loaderImage(String imgUrl, ImageView imageView) {
        // Initialises from the view's context first, so this can be the first image call in the
        // app.
        initializeImageLoader(imageView.getContext());
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        ImageLoader.getInstance().displayImage(imgUrl, imageView, options);
    }

    /**
     * The welcome ad picture: kept on disk only, as it is shown once per start.
     */
    public void loaderImageByWelcom(String imgUrl, ImageView imageView) {
        initializeImageLoader(imageView.getContext());
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(false)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .build();
        ImageLoader.getInstance().displayImage(imgUrl, imageView, options);
    }

    /**
     * A picture picked from the album; a plain file path is read as a local file.
     */
    public void loadAlbumImg(String imgPath, ImageView imageView) {
        String uri = imgPath;
        if (imgPath != null && imgPath.startsWith("/")) {
            uri = "file://" + imgPath;
        }
        initializeImageLoader(imageView.getContext());
        ImageLoader.getInstance().displayImage(uri, imageView, getAlbumOptions());
    }

    /**
     * A drawable shown in an album grid cell, such as the add-picture tile.
     */
    public void loadAlbumImg(int drawableResId, ImageView imageView) {
        initializeImageLoader(imageView.getContext());
        ImageLoader.getInstance().displayImage("drawable://" + drawableResId, imageView, getAlbumOptions());
    }

    /**
     * Local pictures are kept in memory only and decoded downsampled.
     */
    private DisplayImageOptions getAlbumOptions() {
        // Built anew on each call and shared by both loadAlbumImg overloads.
        return new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(false)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .build();
    }
}
