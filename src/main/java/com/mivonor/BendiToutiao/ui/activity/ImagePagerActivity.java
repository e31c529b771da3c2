package com.mivonor.BendiToutiao.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivonor.BendiToutiao.R;
import com.mivonor.BendiToutiao.model.entity.NewsImageResult;
import com.mivonor.BendiToutiao.rebuild.BaseActivity;
import com.mivonor.BendiToutiao.rebuild.widget.photoview.OnPhotoTapListener;
import com.mivonor.BendiToutiao.rebuild.widget.photoview.PhotoView;
import com.mivonor.BendiToutiao.utils.ImageLoaderUtils;
import com.mivonor.BendiToutiao.widget.HackyViewPager;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 文章里的图片大图浏览：左右翻页、双指缩放，顶部显示“第几张/共几张”，单击图片关闭。
 */
public class ImagePagerActivity extends BaseActivity {
    protected static final String INTENT_IMAGE_URLS = "intent_image_urls";
    protected static final String INTENT_POSITION = "intent_position";

    private HackyViewPager mViewPager;
    private TextView mTvIndex;
    protected final ArrayList<String> mImageUrls = new ArrayList<>();
    protected int mStartPosition;

    public static void start(Activity activity, com.mivonor.BendiToutiao.model.entity.NewsDetailResult data, int index) {
        if (data == null) {
            return;
        }
        // Both overloads reduce to the private start, because they read images from two different
        // result types the same way.
        start(activity, data.getImages(), index);
    }

    public static void start(Activity activity, com.mivonor.BendiToutiao.model.entity.result.NewsDetailResult data, int index) {
        if (data == null) {
            return;
        }
        start(activity, data.getImages(), index);
    }

    private static void start(Activity activity, List<NewsImageResult> images, int index) {
        // A null activity, or a missing or empty list, opens nothing.
        if (activity == null || images == null || images.isEmpty()) {
            return;
        }
        ArrayList<String> urls = new ArrayList<>();
        for (NewsImageResult image : images) {
            if (image != null && image.getUrl() != null) {
                urls.add(image.getUrl());
            }
        }
        // When every entry or its URL is null, there is nothing to show and no screen opens.
        if (urls.isEmpty()) {
            return;
        }
        Intent intent = new Intent(activity, ImagePagerActivity.class);
        intent.putStringArrayListExtra(INTENT_IMAGE_URLS, urls);
        intent.putExtra(INTENT_POSITION, index);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_pager);
        setSwipeBackEnable(false);
        mViewPager = (HackyViewPager) findViewById(R.id.image_pager_view_pager);
        mTvIndex = (TextView) findViewById(R.id.image_pager_tv_index);
        readImages(getIntent());
        // With no URLs the screen closes before any adapter is set, so the pager never sees an
        // empty list.
        if (mImageUrls.isEmpty()) {
            finish();
            return;
        }
        // Example: a start index of 5 with 3 URLs, or any negative index, becomes 0.
        if (mStartPosition < 0 || mStartPosition >= mImageUrls.size()) {
            mStartPosition = 0;
        }
        mViewPager.setAdapter(new ImagePagerAdapter());
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }
        });
        // The index text is also set directly. It is then correct even if no page-change callback
        // fires for the first page.
        mViewPager.setCurrentItem(mStartPosition);
        showIndex(mStartPosition);
    }

    /**
     * 从 Intent 读出图片地址和起始位置，放进 mImageUrls、mStartPosition
     */
    protected void readImages(Intent intent) {
        ArrayList<String> urls = intent.getStringArrayListExtra(INTENT_IMAGE_URLS);
        if (urls != null) {
            mImageUrls.addAll(urls);
        }
        // If the extra is absent, the viewer starts at the first image.
        mStartPosition = intent.getIntExtra(INTENT_POSITION, 0);
    }

    private void showIndex(int position) {
        // The text is 1-based: position 0 of 3 images shows "1/3".
        mTvIndex.setText((position + 1) + "/" + mImageUrls.size());
    }

    private class ImagePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mImageUrls.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The layout is inflated without attaching it, then added by hand. The returned view
            // is what isViewFromObject matches and what destroyItem removes.
            View layout = LayoutInflater.from(ImagePagerActivity.this).inflate(R.layout.image_pager_item, container, false);
            PhotoView photoView = (PhotoView) layout.findViewById(R.id.image_pager_item_photo);
            final View loading = layout.findViewById(R.id.image_pager_item_loading);
            // Both a photo tap and a plain click close the screen.
            photoView.setOnPhotoTapListener(new OnPhotoTapListener() {
                @Override
                public void onPhotoTap(ImageView view, float x, float y) {
                    finish();
                }
            });
            photoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            // The loading indicator appears when loading starts and hides when loading fails or
            // completes. A failed image leaves only the empty PhotoView.
            ImageLoaderUtils.getInstance().loadPhotoView(photoView, mImageUrls.get(position), true, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    loading.setVisibility(View.VISIBLE);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    loading.setVisibility(View.GONE);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    loading.setVisibility(View.GONE);
                }
            });
            container.addView(layout);
            return layout;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
