/*
 * Previews pictures in one of two modes, selected by whether mImages is null. getImageCount, the
 * adapter and deleteCurrent each branch on that. A delete changes the backing list, then rebuilds
 * every page by setting the adapter again. When Bimp was changed, finish posts a refresh event
 * once, through EventBus, before closing.
 */
package com.mivonor.BendiToutiao.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mivonor.BendiToutiao.R;
import com.mivonor.BendiToutiao.rebuild.BaseActivity;
import com.mivonor.BendiToutiao.rebuild.widget.photoview.PhotoView;
import com.mivonor.BendiToutiao.utils.Bimp;
import com.mivonor.BendiToutiao.utils.ImageLoaderUtils;
import com.mivonor.BendiToutiao.widget.HackyViewPager;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

/**
 * 发布页里已选图片的预览，可以删掉当前这张。
 * 用 {@link #launcher} 打开时预览传入的本地图片，删掉的路径以 "intent_result_delete_image" 返回；
 * 只传 "ID"（下标）打开时预览 {@link Bimp} 里压缩好的图片，删除直接改 Bimp，并通知发布页刷新。
 */
public class PhotoActivity extends BaseActivity implements View.OnClickListener {
    private static final String INTENT_IMAGES = "intent_images";
    private static final String INTENT_POSITION = "intent_position";
    /**
     * Extra that carries the start index in Bimp mode. The mode itself is decided only by whether
     * INTENT_IMAGES is present.
     */
    private static final String INTENT_BIMP_POSITION = "ID";
    public static final String INTENT_RESULT_DELETE_IMAGE = "intent_result_delete_image";
    private static final String EVENT_REFRESH_BIMP = "start_compressloading_pic";

    private HackyViewPager mViewPager;
    private TextView mTvIndex;
    private PhotoPagerAdapter mAdapter;
    /** null 表示预览 Bimp 里的图片 */
    private ArrayList<String> mImages;
    /**
     * Collects every path deleted during this visit. Each delete puts the whole list into the
     * result.
     */
    private final ArrayList<String> mDeleteImages = new ArrayList<>();
    /**
     * Set whenever the Bimp lists change, so that finish posts the refresh event.
     */
    private boolean mBimpChanged;

    public static void launcher(Activity activity, ArrayList<String> images, int position, int requestCode) {
        Intent intent = new Intent(activity, PhotoActivity.class);
        intent.putStringArrayListExtra(INTENT_IMAGES, images);
        intent.putExtra(INTENT_POSITION, position);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo);
        setSwipeBackEnable(false);
        mViewPager = (HackyViewPager) findViewById(R.id.photo_view_pager);
        mTvIndex = (TextView) findViewById(R.id.photo_tv_index);
        findViewById(R.id.photo_iv_back).setOnClickListener(this);
        findViewById(R.id.photo_iv_delete).setOnClickListener(this);

        Intent intent = getIntent();
        int position;
        if (intent.hasExtra(INTENT_IMAGES)) {
            ArrayList<String> images = intent.getStringArrayListExtra(INTENT_IMAGES);
            // If the extra exists but holds null, the list is empty and the screen closes at the
            // next check.
            mImages = images != null ? new ArrayList<>(images) : new ArrayList<String>();
            position = intent.getIntExtra(INTENT_POSITION, 0);
        } else {
            position = intent.getIntExtra(INTENT_BIMP_POSITION, 0);
        }
        if (getImageCount() == 0) {
            finish();
            return;
        }
        mAdapter = new PhotoPagerAdapter();
        mViewPager.setAdapter(mAdapter);
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex();
            }
        });
        // Example: a position of 7 with 3 images becomes 2, and a negative position becomes 0.
        mViewPager.setCurrentItem(Math.max(0, Math.min(position, getImageCount() - 1)));
        showIndex();
    }

    private int getImageCount() {
        // In Bimp mode the count comes from Bimp.bmp alone, and Bimp.drr is not consulted.
        return mImages != null ? mImages.size() : Bimp.bmp.size();
    }

    private void showIndex() {
        // Reads the pager's current item rather than a page argument. It therefore also works
        // right after a delete resets the pager.
        mTvIndex.setText((mViewPager.getCurrentItem() + 1) + "/" + getImageCount());
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.photo_iv_back) {
            finish();
        } else if (id == R.id.photo_iv_delete) {
            deleteCurrent();
        }
    }

    private void deleteCurrent() {
        int position = mViewPager.getCurrentItem();
        if (position < 0 || position >= getImageCount()) {
            return;
        }
        if (mImages != null) {
            // The result is set after every delete, so it is still there if the user leaves with
            // the back button.
            mDeleteImages.add(mImages.remove(position));
            Intent data = new Intent();
            data.putStringArrayListExtra(INTENT_RESULT_DELETE_IMAGE, mDeleteImages);
            setResult(RESULT_OK, data);
        } else {
            Bimp.bmp.remove(position);
            // Bimp.drr is trimmed only when it has an entry at this index, because it can be
            // shorter than Bimp.bmp.
            if (position < Bimp.drr.size()) {
                Bimp.drr.remove(position);
            }
            // Bimp.max is lowered by one, but never below 0.
            Bimp.max = Math.max(0, Bimp.max - 1);
            mBimpChanged = true;
        }
        mAdapter.notifyDataSetChanged();
        // Deleting the last image closes the screen. In Bimp mode, the overridden finish then
        // posts the refresh event.
        if (getImageCount() == 0) {
            finish();
            return;
        }
        // 页数变了，重新设置 Adapter 让所有页重建
        mViewPager.setAdapter(mAdapter);
        // The pager stays at the same index, which now shows the following image. Example:
        // deleting index 2 of 3 leaves 2 images and shows index 1.
        mViewPager.setCurrentItem(Math.min(position, getImageCount() - 1));
        showIndex();
    }

    @Override
    public void finish() {
        if (mBimpChanged) {
            // The flag is cleared before posting, so a second call to finish posts nothing.
            mBimpChanged = false;
            EventBus.getDefault().post(EVENT_REFRESH_BIMP);
        }
        super.finish();
    }

    private class PhotoPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return getImageCount();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            PhotoView photoView = new PhotoView(PhotoActivity.this);
            if (mImages != null) {
                String path = mImages.get(position);
                if (path != null && path.startsWith("/")) {
                    path = "file://" + path;
                }
                ImageLoaderUtils.getInstance().loadPhotoView(photoView, path, true, null);
            } else {
                // Bimp mode shows the stored bitmap directly, without the image loader.
                Bitmap bitmap = Bimp.bmp.get(position);
                photoView.setImageBitmap(bitmap);
            }
            container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return photoView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes notifyDataSetChanged recreate every page. Pages after a deleted
            // one then show their new images.
            return POSITION_NONE;
        }
    }
}
