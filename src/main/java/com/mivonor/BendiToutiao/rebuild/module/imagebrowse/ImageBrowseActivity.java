/*
 * Shows a list of image URLs in a full-screen pager, opening at a given index, with one dot per
 * image to mark the current page. Each page first loads through Fresco into a view that can play
 * animations. An animated result plays there, while a static one is swapped into a zoomable
 * PhotoView, decoded from Fresco's cache file or, if that fails, loaded through Universal Image
 * Loader. Decoded bitmaps are kept per position in mBitmapArray. A long press offers to save the
 * current page on a background thread, either as a JPEG of that bitmap or, when none is held, as a
 * copy of Fresco's cached file. Statistics events tagged with the feed id are sent on every resume
 * and on every save.
 */
package com.mivonor.BendiToutiao.rebuild.module.imagebrowse;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Animatable;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.mivonor.BendiToutiao.R;
import com.mivonor.BendiToutiao.rebuild.BaseActivity;
import com.mivonor.BendiToutiao.rebuild.fresco.FrescoManager;
import com.mivonor.BendiToutiao.rebuild.fresco.common.FrescoCallback;
import com.mivonor.BendiToutiao.rebuild.fresco.view.FrescoView;
import com.mivonor.BendiToutiao.rebuild.utils.BitmapUtils;
import com.mivonor.BendiToutiao.rebuild.utils.ScreenUtils;
import com.mivonor.BendiToutiao.rebuild.utils.StatisticsUtils;
import com.mivonor.BendiToutiao.rebuild.utils.ToastUtils;
import com.mivonor.BendiToutiao.rebuild.widget.photoview.OnPhotoTapListener;
import com.mivonor.BendiToutiao.rebuild.widget.photoview.PhotoView;
import com.mivonor.BendiToutiao.utils.ImageLoaderUtils;
import com.facebook.binaryresource.FileBinaryResource;
import com.facebook.cache.common.SimpleCacheKey;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.image.ImageInfo;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ImageBrowseActivity extends BaseActivity {

    /**
     * These extra keys are shared by launch, which writes them, and initData, which reads them
     * back.
     */
    private static final String IMAGE_LIST = "image_list";
    private static final String BEGIN_POSITION = "begin_position";
    private static final String FEED_ID = "feed_id";

    private int mStartPosition;
    private int mScreenWidth;
    private ArrayList<String> mImageList;
    /**
     * Has one slot per URL, indexed by pager position. A slot stays null until a static image is
     * decoded, and a null slot at save time sends the save down the cache-file copy path.
     */
    private Bitmap[] mBitmapArray;
    private String mFeedId;
    private ViewPager mViewPager;
    private LinearLayout mDotContainer;

    /**
     * One listener is shared by the gif view and the photo view of every page. The chosen item
     * index is ignored, so any entry in R.array.save_pic starts the save.
     */
    private View.OnLongClickListener mLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            AlertDialog mSelectDialog = new AlertDialog.Builder(
                    ImageBrowseActivity.this)
                    .setItems(R.array.save_pic,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    // Saving needs mounted external storage and a granted write
                                    // permission; otherwise the user only sees an error toast.
                                    if (checkPermission()) {
                                        saveBitmap();
                                    } else {
                                        ToastUtils.showToast(R.string.sd_card_error);
                                    }
                                }
                            }).create();
            mSelectDialog.setCanceledOnTouchOutside(true);
            mSelectDialog.show();
            // Returns true, so the long press is reported as consumed.
            return true;
        }
    };

    /**
     * Returns silently for a null context or an empty list; the position is not range-checked
     * here.
     */
    public static void launch(Context context, int position, String feedId, ArrayList<String> images) {
        if (context == null || images == null || images.size() == 0) {
            return;
        }
        Intent intent = new Intent(context, ImageBrowseActivity.class);
        intent.putStringArrayListExtra(IMAGE_LIST, images);
        intent.putExtra(BEGIN_POSITION, position);
        intent.putExtra(FEED_ID, feedId);
        // A non-Activity context can only start an activity with FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_browse);
        setSwipeBackEnable(false);

        StatisticsUtils.CURRENT_PAGE_ID = "841";

        // initView must run first, because addDots and showImages use the pager and dot container
        // it looks up.
        initView();
        initData();
    }

    private void initView() {
        mViewPager = (ViewPager) findViewById(R.id.image_browse_view_pager);
        mDotContainer = (LinearLayout) findViewById(R.id.image_browse_dot_container);
    }

    private void initData() {
        mScreenWidth = ScreenUtils.getScreenWidth();
        Intent intent = getIntent();
        mFeedId = intent.getStringExtra(FEED_ID);
        mImageList = intent.getStringArrayListExtra(IMAGE_LIST);
        // A missing position extra falls back to the first image.
        mStartPosition = intent.getIntExtra(BEGIN_POSITION, 0);

        addDots();
        showImages();
    }

    private void addDots() {
        if (mImageList != null && mImageList.size() > 0) {
            int size = ScreenUtils.dp2px(6);
            int margin = ScreenUtils.dp2px(4);
            for (int i = 0; i < mImageList.size(); i++) {
                View view = new View(this);
                view.setBackgroundResource(R.drawable.selector_circleguide_bg);
                // Only the dot at the start position begins selected, and the selector background
                // draws the selected state.
                view.setSelected(i == mStartPosition);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(size, size);
                layoutParams.setMargins(margin, 0, margin, 0);
                mDotContainer.addView(view, layoutParams);
            }
        }
    }

    private void showImages() {
        ImageAdapter adapter = new ImageAdapter();
        mViewPager.setAdapter(adapter);
        // The page listener is added after setCurrentItem, so the starting page comes from
        // addDots' initial selection rather than from onPageSelected.
        mViewPager.setCurrentItem(mStartPosition);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Dot i is selected only when i equals the new page, which relies on addDots
                // having added exactly one dot per image.
                int childNum = mDotContainer.getChildCount();
                for (int i = 0; i < childNum; i++) {
                    mDotContainer.getChildAt(i).setSelected(i == position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // Sized to the list, so every page position has a slot for the load callbacks to fill.
        mBitmapArray = new Bitmap[mImageList.size()];
    }


    /**
     * Tries a synchronous decode of Fresco's cache file first and falls back to an asynchronous
     * load with a spinner; either way, the long-press save is attached only once a bitmap exists.
     */
    private void showPhotoView(final PhotoView photoView, String imageUrl, final View progressBar, final int position) {
        try {
            String fileName = FrescoManager.getCacheFilePath(imageUrl);
            Bitmap bitmap = BitmapFactory.decodeFile(fileName);
            if (bitmap == null) {
                // A null decode is turned into an exception so that it takes the same fallback
                // path as any other failure.
                throw new Exception();
            }
            // Tests whether the image is taller than the screen in proportion, by
            // cross-multiplying instead of dividing. For example, on a 1080x1920 screen, a
            // 1000x3000 image gives 3000*1080 = 3,240,000, which is more than 1000*1920 =
            // 1,920,000. Such an image gets a software layer and CENTER_CROP.
            if ((bitmap.getHeight() * mScreenWidth) > (bitmap.getWidth() * ScreenUtils.getScreenHeight())) {
                photoView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                photoView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
            photoView.setImageBitmap(bitmap);
            photoView.setOnLongClickListener(mLongClickListener);
            // Storing the bitmap makes a later save write it as JPEG instead of copying the cache
            // file.
            mBitmapArray[position] = bitmap;

        } catch (Throwable throwable) {
            // Any Throwable from the cache path ends up here, including the null decode, and the
            // image is then loaded through Universal Image Loader with the spinner shown.
            ImageLoaderUtils.getInstance().loadPhotoView(photoView, imageUrl, false, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    progressBar.setVisibility(View.VISIBLE);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    progressBar.setVisibility(View.GONE);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    progressBar.setVisibility(View.GONE);
                    try {
                        photoView.setOnLongClickListener(mLongClickListener);
                        // A bitmap loaded asynchronously is stored the same way, enabling the JPEG
                        // save path for this page.
                        mBitmapArray[position] = loadedImage;

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        // A tap on the photo closes the browser, matching the click handler on the gif view.
        photoView.setOnPhotoTapListener(new OnPhotoTapListener() {
            @Override
            public void onPhotoTap(ImageView view, float x, float y) {
                ImageBrowseActivity.this.finish();
            }
        });
    }


    /**
     * Any exception while checking counts as no permission, so this method returns false rather
     * than throwing.
     */
    private boolean checkPermission() {
        boolean permission = false;
        try {
            permission = Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)
                    && PackageManager.PERMISSION_GRANTED == getPackageManager()
                    .checkPermission(
                            "android.permission.WRITE_EXTERNAL_STORAGE",
                            getPackageName());
        } catch (Exception e) {
            // treated as no permission
        }
        return permission;
    }

    private void saveBitmap() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("ac", "download");
        params.put("fid", mFeedId);
        // The URL and, later, the bitmap both come from the pager's current item, not from the
        // view that was long-pressed.
        params.put("picurl", mImageList.get(mViewPager.getCurrentItem()));
        params.put("pvid", mPvId);
        StatisticsUtils.sendStatisticsData(params);

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {

                    // The folder is created under the external storage root, and mkdir creates
                    // only this last level.
                    String sdpath = Environment.getExternalStorageDirectory() + "/benditoutiao";
                    String imgFilePath;
                    File file = new File(sdpath);
                    if (!file.exists()) {
                        file.mkdir();
                    }

                    // A null slot means this page is showing an animation or was never decoded, so
                    // the raw cached bytes are copied under a .gif name.
                    if (mBitmapArray[mViewPager.getCurrentItem()] == null) {
                        // The name is the current millis, an underscore, a random value rounded
                        // from 0 to 10, and "_.gif". For example, Math.random() returning 0.37
                        // gives round(3.7) = 4, so the name ends in "_4_.gif".
                        String fileName = System.currentTimeMillis() + "_" + (Math.round(Math.random() * 10) + "_.gif");
                        imgFilePath = sdpath + "/" + fileName;
                        File imageFile = new File(imgFilePath);
                        ImagePipelineFactory imagePipeline = Fresco.getImagePipelineFactory();
                        // Fresco's main disk cache is searched with a SimpleCacheKey built from
                        // the URL, and the result is cast to FileBinaryResource to get at the
                        // underlying file.
                        FileBinaryResource fileBinaryResource = (FileBinaryResource) imagePipeline.getMainFileCache().getResource(
                                new SimpleCacheKey(mImageList.get(mViewPager.getCurrentItem())));
                        File file1 = fileBinaryResource.getFile();

                        FileInputStream fileInputStream = new FileInputStream(file1);
                        try {
                            byte bytes[] = new byte[1024];
                            FileOutputStream fileOutputStream = new FileOutputStream(imageFile);
                            try {
                                int length;
                                // Copies through a 1 KB buffer until read returns -1, writing only
                                // the bytes read each time.
                                while ((length = fileInputStream.read(bytes)) != -1) {
                                    fileOutputStream.write(bytes, 0, length);
                                }
                            } finally {
                                // The nested finally blocks close the output and then the input,
                                // each even if the copy throws.
                                fileOutputStream.close();
                            }
                        } finally {
                            fileInputStream.close();
                        }

                    } else {
                        String fileName = System.currentTimeMillis() + "_" + (Math.round(Math.random() * 10) + "_.jpg");
                        imgFilePath = sdpath + "/" + fileName;
                        File imageFile = new File(imgFilePath);
                        //获取bitmap
                        Bitmap bitmap = mBitmapArray[mViewPager.getCurrentItem()];

                        //写文件
                        FileOutputStream outputStream = new FileOutputStream(imageFile);
                        // Static images are re-encoded as JPEG at quality 100.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                        outputStream.close();

                    }

                    // The toast reports the full path of the saved file, and the gallery is then
                    // told about it.
                    ToastUtils.showToast("图片保存在：" + imgFilePath);

                    // 通知图库更新
                    BitmapUtils.addPicOnSDCard(getApplicationContext(), imgFilePath);

                } catch (Exception e) {
                    // A failure in any step (folder, cache lookup, copy or compression) produces
                    // this single failure toast.
                    ToastUtils.showToast("图片保存失败");
                }
            }
        });
        // File I/O runs on this new thread rather than the UI thread.
        thread.start();
    }

    @Override
    public void onResume() {
        super.onResume();

        // A "load" event is sent on every resume, not only the first one.
        StatisticsUtils.CURRENT_PAGE_ID = "841";

        Map<String, String> params = new HashMap<String, String>();
        params.put("ac", "load");
        params.put("pvid", mPvId);
        params.put("fid", mFeedId);
        StatisticsUtils.sendStatisticsData(params);
    }

    @Override
    public void onPause() {
        super.onPause();

        StatisticsUtils.LAST_PAGE_ID = "841";
    }

    private class ImageAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // A null list yields zero pages.
            return mImageList == null ? 0 : mImageList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page layout itself, so a plain equality check pairs each
            // view with its key.
            return view.equals(object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            View layout = LayoutInflater.from(ImageBrowseActivity.this).inflate(R.layout.image_browse_item, container,
                    false);
            final FrescoView gifView = (FrescoView) layout.findViewById(R.id.image_browse_item_gif);
            final PhotoView photoView = (PhotoView) layout.findViewById(R.id.image_browse_item_photo);
            final ProgressBar progressBar = (ProgressBar) layout.findViewById(R.id.image_browse_item_loading);

            final String imageUrl = mImageList.get(position);

            // Every page starts in the Fresco view; the PhotoView is shown only if the loaded
            // image turns out to be static.
            photoView.setVisibility(View.GONE);
            gifView.setVisibility(View.VISIBLE);

            FrescoManager.setImageUri(gifView, imageUrl, false, new FrescoCallback.OnSimpleLoadCallback() {
                @Override
                public void onStart(String id, Object callerContext) {
                    progressBar.setVisibility(View.VISIBLE);
                }

                @Override
                public void onFailure(String id, Throwable throwable) {
                    progressBar.setVisibility(View.GONE);
                }

                @Override
                public void onSuccess(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable animatable) {
                    ViewGroup.LayoutParams layoutParams;
                    int imageWidth, imageHeight;
                    if (imageInfo != null) {
                        imageWidth = imageInfo.getWidth();
                        imageHeight = imageInfo.getHeight();
                        layoutParams = gifView.getLayoutParams();
                        int screenWidth = ScreenUtils.getScreenWidth();
                        int screenHeight = ScreenUtils.getScreenHeight();

                        // By default the view takes the image's native pixel size.
                        layoutParams.width = imageWidth;
                        layoutParams.height = imageHeight;

                        // Small images are scaled up to screen width, and anything still too tall
                        // is then capped at screen height. For example, on a 1080x1920 screen, a
                        // 540x2000 image first becomes 1080x4000. It is then capped to height 1920
                        // with width 540*1920/2000 = 518, the width being computed from the
                        // original image width.
                        if (screenWidth > imageWidth) {
                            layoutParams.width = screenWidth;
                            layoutParams.height = imageHeight * screenWidth / imageWidth;
                        }

                        if (screenHeight < layoutParams.height) {
                            layoutParams.height = screenHeight;
                            layoutParams.width = imageWidth * screenHeight / imageHeight;
                        }

                        gifView.setLayoutParams(layoutParams);
                    }

                    progressBar.setVisibility(View.GONE);
                    gifView.setOnLongClickListener(mLongClickListener);
                    // A non-null animatable means an animated image, which plays in place. A
                    // static image is moved to the PhotoView and decoded again there so that it
                    // can be zoomed.
                    if (animatable != null) {
                        animatable.start();
                    } else {
                        photoView.setVisibility(View.VISIBLE);
                        gifView.setVisibility(View.GONE);
                        showPhotoView(photoView, imageUrl, progressBar, position);
                    }
                }
            });

            gifView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ImageBrowseActivity.this.finish();
                }
            });

            // The page layout is both added to the container and returned as the key that
            // isViewFromObject matches.
            container.addView(layout, 0);
            return layout;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only the page view is removed, so the stored bitmap in mBitmapArray remains
            // available for saving.
            container.removeView((View) object);
        }
    }
}
