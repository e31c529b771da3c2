/*
 * Shows one image on a browser page. A FrescoView loads the URL first, and if Fresco decodes an
 * animated image it keeps playing there; otherwise the view switches to a SubScaleImageView that
 * shows the cached file with pan and zoom. setData drives the flow, and showScaleView is the
 * static-image branch. The ProgressBar is shown while a load runs and hidden when it ends. The
 * click, long-click and load-finish listeners are kept in fields and attached to whichever child
 * ends up visible, so they should be set before setData.
 */
package com.mivonor.BendiToutiao.rebuild.module.imagebrowse;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.drawable.Animatable;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.mivonor.BendiToutiao.LocalNewsApplication;
import com.mivonor.BendiToutiao.R;
import com.mivonor.BendiToutiao.rebuild.fresco.FrescoManager;
import com.mivonor.BendiToutiao.rebuild.fresco.common.FrescoCallback;
import com.mivonor.BendiToutiao.rebuild.fresco.view.FrescoView;
import com.mivonor.BendiToutiao.rebuild.utils.BitmapUtils;
import com.mivonor.BendiToutiao.rebuild.utils.ScreenUtils;
import com.mivonor.BendiToutiao.rebuild.widget.subscaleview.ImageSource;
import com.mivonor.BendiToutiao.rebuild.widget.subscaleview.ImageViewState;
import com.mivonor.BendiToutiao.rebuild.widget.subscaleview.SubScaleImageView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.io.Serializable;

public class ImageBrowseView extends RelativeLayout {

    /**
     * Zoomable view used only for static images; it stays GONE until a load finishes without an
     * Animatable.
     */
    private SubScaleImageView mSubScaleImageView;
    /**
     * Receives every first load through Fresco and stays visible afterwards only for animated
     * images.
     */
    private FrescoView mGifView;
    /**
     * Made visible by the load start callbacks and hidden again on success or failure.
     */
    private ProgressBar mProgressBar;

    /**
     * Receives the local cache path once an image is shown; when null, nothing is reported.
     */
    private OnLoadFinishCallback mOnLoadFinishCallback;

    //长按、点击回调
    private View.OnLongClickListener mOnLongClickListener;
    private View.OnClickListener mOnViewClickListener;

    /**
     * Both constructors inflate the same layout through initView, so the child fields are set
     * before any setter or setData call can use them.
     */
    public ImageBrowseView(Context context) {
        super(context);
        initView();
    }

    public ImageBrowseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * Inflating with attachToRoot true adds the layout's children to this RelativeLayout, which is
     * why findViewById on this view finds them.
     */
    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.image_browse_item, this, true);
        mGifView = (FrescoView) findViewById(R.id.image_browse_item_gif);
        mSubScaleImageView = (SubScaleImageView) findViewById(R.id.image_browse_item_sub_scale);
        mProgressBar = (ProgressBar) findViewById(R.id.image_browse_item_loading);
    }

    /**
     * Only stored here; it is attached to a child when a load succeeds, so a listener set after
     * that does not reach the view already shown.
     */
    public void setOnViewLongClickListener(View.OnLongClickListener onLongClickListener) {
        this.mOnLongClickListener = onLongClickListener;
    }

    /**
     * Attached to the animated view when a load succeeds, and read at click time by the delegate
     * that showScaleView installs on the zoomable view.
     */
    public void setOnViewClickListener(View.OnClickListener onClickListener) {
        this.mOnViewClickListener = onClickListener;
    }

    public void setOnLoadFinishCallback(OnLoadFinishCallback onLoadFinishCallback) {
        this.mOnLoadFinishCallback = onLoadFinishCallback;
    }

    /**
     * Shows the FrescoView and hides the zoomable view before loading; onSuccess decides which
     * child finally shows the image, based on whether Fresco returned an Animatable.
     */
    public void setData(final String imageUrl) {
        mSubScaleImageView.setVisibility(GONE);
        mGifView.setVisibility(VISIBLE);
        //加载gif
        FrescoManager.setImageUri(mGifView, imageUrl, false, new FrescoCallback.OnSimpleLoadCallback(){
            @Override
            public void onStart(String id, Object callerContext) {
                //开始加载图片
                mProgressBar.setVisibility(VISIBLE);
            }

            @Override
            public void onFailure(String id, Throwable throwable) {
                //加载图片失败
                mProgressBar.setVisibility(GONE);
            }

            @Override
            public void onSuccess(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable anim) {
                //图片加载完成
                mProgressBar.setVisibility(GONE);
                if (mOnViewClickListener != null) {
                    mGifView.setOnClickListener(mOnViewClickListener);
                }
                if (mOnLongClickListener != null) {
                    mGifView.setOnLongClickListener(mOnLongClickListener);
                }
                // A non-null Animatable means an animated image, so it is played in place and
                // reported with isGif true.
                if (anim != null) {
                    //加载gif图片
                    String filePath = FrescoManager.getCacheFilePath(imageUrl);
                    // The callback fires only when the cache lookup gives a non-empty path; the
                    // animation starts either way.
                    if (!TextUtils.isEmpty(filePath) && mOnLoadFinishCallback != null) {
                        mOnLoadFinishCallback.onLoadFinish(new FilePath(filePath, true));
                    }
                    anim.start();
                } else {
                    //加载静态图片
                    mSubScaleImageView.setVisibility(VISIBLE);
                    mGifView.setVisibility(GONE);
                    // For a still image the views swap and showScaleView looks up the cached file
                    // for the same URL to show it in the zoomable view.
                    showScaleView(imageUrl);
                }
            }
        });
    }

    /**
     * Shows a static image from Fresco's cached file. Any throwable in the try block, including
     * the deliberate one for an empty path, falls back to fetchDecodedImage, and the cache lookup
     * is repeated once that fetch succeeds.
     */
    private void showScaleView(final String imageUrl) {
        try {
            final String filePath = FrescoManager.getCacheFilePath(imageUrl);
            if (TextUtils.isEmpty(filePath)) {
                // An empty path means the file is not cached yet; throwing here sends control to
                // the catch block, which fetches it.
                throw new Exception();
            }
            int bitmapWidth = BitmapUtils.getBitmapWidth(filePath);
            int screenWidth = ScreenUtils.getScreenWidth();
            // A non-positive width would make the scale infinite or negative, so in that case the
            // image is set without an initial state.
            if (bitmapWidth > 0) {
                // Fits the image width to the screen: a 540-pixel-wide bitmap on a 1080-pixel
                // screen gives scale 2.0, and the state's center x is 1080 / 2 = 540, with y 0 and
                // orientation 0.
                float scale = (screenWidth * 1.0f) / bitmapWidth;
                ImageViewState state = new ImageViewState(scale, new PointF(screenWidth / 2, 0), 0);
                mSubScaleImageView.setImage(ImageSource.uri(filePath), state);
            } else {
                mSubScaleImageView.setImage(ImageSource.uri(filePath));
            }
            if (mOnLongClickListener != null) {
                mSubScaleImageView.setOnLongClickListener(mOnLongClickListener);
            }
            if (mOnLoadFinishCallback != null) {
                // Reported with isGif false because only the non-animated branch of setData
                // reaches showScaleView.
                mOnLoadFinishCallback.onLoadFinish(new FilePath(filePath, false));
            }
        } catch (Throwable e) {
            //缓存中没有文件时，主动获取图片
            FrescoManager.fetchDecodedImage(imageUrl, new FrescoCallback.OnSimpleFetchCallback() {
                @Override
                public void onStart(ImageRequest request, Object callerContext, String requestId, boolean isPrefetch) {
                    mProgressBar.setVisibility(VISIBLE);
                }

                @Override
                public void onSuccess(ImageRequest request, String requestId, boolean isPrefetch) {
                    // Unlike the try path, the image is set without a fitted ImageViewState; an
                    // exception from setImage is caught and printed, so the posted runnable does
                    // not throw.
                    final String filePath = FrescoManager.getCacheFilePath(imageUrl);
                    // View changes are posted to the application's handler instead of being made
                    // directly inside the fetch callback.
                    LocalNewsApplication.getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            mProgressBar.setVisibility(GONE);
                            try {
                                mSubScaleImageView.setImage(ImageSource.uri(filePath));
                                if (mOnLongClickListener != null) {
                                    mSubScaleImageView.setOnLongClickListener(mOnLongClickListener);
                                }
                                if (mOnLoadFinishCallback != null) {
                                    mOnLoadFinishCallback.onLoadFinish(new FilePath(filePath, false));
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    });
                }

                @Override
                public void onFailure(ImageRequest request, String requestId, Throwable throwable, boolean isPrefetch) {
                    LocalNewsApplication.getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            mProgressBar.setVisibility(GONE);
                        }
                    });
                }
            });
        }
        //支持SubSampling事件响应
        mSubScaleImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener field is read at click time, so a click listener set after loading
                // still applies here, unlike the long-click listener, which is bound during the
                // load. The trace enter and exit calls wrap the click.
                NBSEventTraceEngine.onClickEventEnter(v, this);
                if (mOnViewClickListener != null) {
                    mOnViewClickListener.onClick(v);
                }
                NBSEventTraceEngine.onClickEventExit();
            }
        });
    }

    /**
     * Implemented by the owner of this view to learn the local file and type of the image shown.
     */
    public interface OnLoadFinishCallback {
        void onLoadFinish(FilePath filePath);
    }

    /**
     * Serializable pair of a cache file path and an animated flag, as handed to
     * OnLoadFinishCallback.
     */
    public static class FilePath implements Serializable {
        private static final long serialVersionUID = 1167076093055764875L;
        private String filePath;
        private boolean isGif;

        public FilePath(String filePath, boolean isGif) {
            this.filePath = filePath;
            this.isGif = isGif;
        }

        public String getFilePath() {
            return filePath;
        }

        public boolean isGif() {
            return isGif;
        }

        @Override
        public String toString() {
            return "FilePath{" +
                    "filePath='" + filePath + '\'' +
                    ", isGif=" + isGif +
                    '}';
        }
    }
}
