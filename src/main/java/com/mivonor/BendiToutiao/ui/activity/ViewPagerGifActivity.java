/*
 * Opens a full-screen zoomable image viewer that shows a still picture first and then switches to
 * an animated GIF. onCreate reads picUrl and gifUrl from the Intent, starts the still image
 * through ImageLoaderUtils and downloads the GIF bytes with AsyncHttpClient. When the download
 * succeeds, it cancels any pending still-image load and plays the GIF in the same PhotoView. A tap
 * anywhere closes the screen, and onDestroy cancels the download and recycles the GIF.
 */
package com.mivonor.BendiToutiao.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.mivonor.BendiToutiao.R;
import com.mivonor.BendiToutiao.rebuild.BaseActivity;
import com.mivonor.BendiToutiao.rebuild.widget.photoview.OnPhotoTapListener;
import com.mivonor.BendiToutiao.rebuild.widget.photoview.PhotoView;
import com.mivonor.BendiToutiao.utils.ImageLoaderUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.apache.http.Header;

import pl.droidsonroids.gif.GifDrawable;

/**
 * 趣图的大图浏览：先显示静态图 picUrl，同时下载 gifUrl，下载完成后播放动图；可缩放，单击关闭。
 */
public class ViewPagerGifActivity extends BaseActivity {
    /**
     * Intent extra keys; the caller must use these exact names.
     */
    private static final String EXTRA_GIF_URL = "gifUrl";
    private static final String EXTRA_PIC_URL = "picUrl";

    private PhotoView mPhotoView;
    private ProgressBar mProgressBar;
    /**
     * Kept in a field so that onDestroy can cancel a download that is still running.
     */
    private AsyncHttpClient mAsyncHttpClient;
    /**
     * Kept in a field so that onDestroy can recycle the decoded frames.
     */
    private GifDrawable mGifDrawable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_pager_gif);
        setSwipeBackEnable(false);
        mPhotoView = (PhotoView) findViewById(R.id.view_pager_gif_photo);
        mProgressBar = (ProgressBar) findViewById(R.id.view_pager_gif_loading);
        // 动图在硬件加速下逐帧刷新会闪
        mPhotoView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // A tap on the photo and a plain click on the view both close the screen.
        mPhotoView.setOnPhotoTapListener(new OnPhotoTapListener() {
            @Override
            public void onPhotoTap(ImageView view, float x, float y) {
                finish();
            }
        });
        mPhotoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        String picUrl = getIntent().getStringExtra(EXTRA_PIC_URL);
        String gifUrl = getIntent().getStringExtra(EXTRA_GIF_URL);
        // Each URL is optional: an empty picUrl skips the still image, and an empty gifUrl skips
        // the download, so if both are empty the screen shows nothing.
        if (!TextUtils.isEmpty(picUrl)) {
            ImageLoaderUtils.getInstance().loadPhotoView(mPhotoView, picUrl, true, null);
        }
        if (!TextUtils.isEmpty(gifUrl)) {
            loadGif(gifUrl);
        }
    }

    private void loadGif(String gifUrl) {
        // The spinner is shown only while the GIF download is running, and both callbacks hide it
        // again.
        mProgressBar.setVisibility(View.VISIBLE);
        mAsyncHttpClient = new AsyncHttpClient();
        // Redirects are followed, so a GIF URL that redirects still returns the image bytes.
        mAsyncHttpClient.setEnableRedirects(true);
        mAsyncHttpClient.get(gifUrl, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                mProgressBar.setVisibility(View.GONE);
                // If the user has already closed the screen, the bytes are dropped without being
                // decoded.
                if (isFinishing()) {
                    return;
                }
                try {
                    // GifDrawable throws for bytes that are not a valid GIF, which the catch below
                    // handles.
                    mGifDrawable = new GifDrawable(bytes);
                    // 静态图还没加载完时别让它盖掉动图
                    ImageLoader.getInstance().cancelDisplayTask(mPhotoView);
                    mPhotoView.setImageDrawable(mGifDrawable);
                    // The GIF is started only after it is attached to the view.
                    mGifDrawable.start();
                } catch (Exception e) {
                    // 不是动图或解码失败：留着静态图
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                mProgressBar.setVisibility(View.GONE);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // cancelAllRequests(true) stops a download still in flight, so onSuccess does not touch
        // views that have been torn down.
        if (mAsyncHttpClient != null) {
            mAsyncHttpClient.cancelAllRequests(true);
        }
        if (mGifDrawable != null) {
            // Recycling frees the decoded frame memory at once; setting the field to null keeps it
            // from being used again.
            mGifDrawable.recycle();
            mGifDrawable = null;
        }
    }
}
