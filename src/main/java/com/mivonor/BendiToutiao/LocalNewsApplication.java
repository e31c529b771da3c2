package com.mivonor.BendiToutiao;

import android.content.Context;
import android.os.Handler;

import com.common.androidlib.os.CommonApplication;
import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.ImageTranscoderType;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.facebook.soloader.SoLoader;
import com.mivonor.BendiToutiao.db.DBManager;
import com.mivonor.BendiToutiao.rebuild.module.splash.SplashActivity;
import com.mivonor.BendiToutiao.rebuild.utils.PushUtils;
import com.mivonor.BendiToutiao.rebuild.utils.StorageUtils;
import com.mivonor.BendiToutiao.rebuild.utils.crash.CrashHandler;
import com.mivonor.BendiToutiao.utils.ImageLoaderUtils;

public class LocalNewsApplication extends CommonApplication {

    public static Context appContext;
    private static Handler mHandler;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = this;
        mHandler = new Handler();
        DBManager.getInstance();
        initFresco();
        ImageLoaderUtils.initializeImageLoader(this);
        CrashHandler.init(this);
        PushUtils.initPush();
    }

    private void initFresco() {
        ImagePipelineConfig.Builder builder = ImagePipelineConfig.newBuilder(this)
                .setMainDiskCacheConfig(DiskCacheConfig.newBuilder(this)
                        .setBaseDirectoryName(StorageUtils.PATH_DIR_FRESCO).build());
        // Without a native library folder (a plain JVM, as under Robolectric) SoLoader loads
        // nothing and Fresco takes its Java path: Java memory chunks, Java transcoder.
        if (getApplicationInfo().nativeLibraryDir == null) {
            SoLoader.setInTestMode();
            builder.setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
                    .setImageTranscoderType(ImageTranscoderType.JAVA_TRANSCODER)
                    .experiment().setNativeCodeDisabled(true);
        }
        Fresco.initialize(this, builder.build());
    }

    public static Context getContext() {
        return appContext;
    }

    public static Handler getHandler() {
        return mHandler;
    }

    @Override
    public boolean enableCatchException() {
        return true;
    }

    @Override
    public Class<?> getLoadingPage() {
        return SplashActivity.class;
    }
}
