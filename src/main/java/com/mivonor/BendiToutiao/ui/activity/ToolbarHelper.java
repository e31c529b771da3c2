/*
 * Drives a shared toolbar layout. The constructor looks up the fixed child views once, and each
 * setter changes an icon or text, its click listener and its visibility. The left and right slots
 * each have an image and a text variant that exclude each other, so setting one hides the other.
 * The middle and right-center images are independent of the other slots. Default back buttons
 * route through the activity's onBackPressed.
 */
package com.mivonor.BendiToutiao.ui.activity;

import android.app.Activity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivonor.BendiToutiao.R;

/**
 * 标题栏：布局中 id 为 tb_toolbar 的 Toolbar，由 BaseNoMvpActivity / BaseNoMvpFragment 交给 handleToolbar()
 * 左：iv_toolbar_left / tv_toolbar_left，中：toolbar_title / iv_toolbar_middle，
 * 右：iv_toolbar_right_center、iv_toolbar_right / tv_toolbar_right
 */
public class ToolbarHelper {

    private Activity mActivity;
    private Toolbar mToolbar;
    private ImageView mLeftIv, mMiddleIv, mRightCenterIv, mRightIv;
    private TextView mLeftTv, mTitleTv, mRightTv;

    /**
     * Precondition: the toolbar layout must contain every one of these ids; a missing id leaves
     * its field null, and the setter that uses it will throw.
     */
    public ToolbarHelper(Activity activity, Toolbar toolbar) {
        mActivity = activity;
        mToolbar = toolbar;
        mLeftIv = (ImageView) toolbar.findViewById(R.id.iv_toolbar_left);
        mLeftTv = (TextView) toolbar.findViewById(R.id.tv_toolbar_left);
        mTitleTv = (TextView) toolbar.findViewById(R.id.toolbar_title);
        mMiddleIv = (ImageView) toolbar.findViewById(R.id.iv_toolbar_middle);
        mRightCenterIv = (ImageView) toolbar.findViewById(R.id.iv_toolbar_right_center);
        mRightIv = (ImageView) toolbar.findViewById(R.id.iv_toolbar_right);
        mRightTv = (TextView) toolbar.findViewById(R.id.tv_toolbar_right);
    }

    public Toolbar getToolbar() {
        return mToolbar;
    }

    public void setToolbarColor(int color) {
        mToolbar.setBackgroundColor(color);
    }

    public void setTitle(String title) {
        mTitleTv.setText(title);
    }

    /**
     * 默认返回键：黑色箭头，点击返回
     */
    public void setDefaultNavigation() {
        // mBackListener is declared lower down, but field initializers run before the constructor
        // body, so it is set before any method can be called.
        setDefaultNavigation(mBackListener);
    }

    public void setDefaultNavigation(View.OnClickListener listener) {
        // The default back arrow reuses the left image slot, so it hides the left text like any
        // other left icon.
        setLeftIvNoDefault(R.drawable.icon_back_black, listener);
    }

    /**
     * 白色返回键，用于透明标题栏
     */
    public void setWhiteNavigation() {
        // Same as the default back button but with the white arrow, for transparent toolbars.
        setLeftIvNoDefault(R.drawable.icon_back_white, mBackListener);
    }

    /**
     * 左侧图标（非返回键）
     */
    public void setLeftIvNoDefault(int resId, View.OnClickListener listener) {
        // The left text is hidden so that only the image shows in the left slot.
        mLeftTv.setVisibility(View.GONE);
        setImage(mLeftIv, resId, listener);
    }

    public void setLeftTv(String text, View.OnClickListener listener) {
        // The reverse of setLeftIvNoDefault: the left image is hidden so that only the text shows.
        mLeftIv.setVisibility(View.GONE);
        setText(mLeftTv, text, listener);
    }

    public void setMiddleIv(int resId, View.OnClickListener listener) {
        setImage(mMiddleIv, resId, listener);
    }

    public void setRightCenterIV(int resId, View.OnClickListener listener) {
        setImage(mRightCenterIv, resId, listener);
    }

    public void setRightIV(int resId, View.OnClickListener listener) {
        // The right text is hidden so that the image takes the right slot.
        mRightTv.setVisibility(View.GONE);
        setImage(mRightIv, resId, listener);
    }

    /**
     * 只换右侧图标，保留已设置的点击事件
     */
    public void setRightIV(int resId) {
        // Unlike the two-argument form, this overload does not touch the click listener, so the
        // one set earlier stays attached.
        mRightTv.setVisibility(View.GONE);
        mRightIv.setImageResource(resId);
        mRightIv.setVisibility(View.VISIBLE);
    }

    public void setRightTV(String text, View.OnClickListener listener) {
        // The right image is hidden so that the text takes the right slot.
        mRightIv.setVisibility(View.GONE);
        setText(mRightTv, text, listener);
    }

    /**
     * Works on any child id: an id that is not found is ignored, and false gives GONE, so the
     * child's space collapses instead of staying blank.
     */
    public void setToolbarChildVisiable(int id, boolean visiable) {
        View child = mToolbar.findViewById(id);
        if (child != null) {
            child.setVisibility(visiable ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Shared by all image setters: it sets the icon, then the listener, then makes the view
     * visible; a null listener clears any earlier click handler.
     */
    private void setImage(ImageView imageView, int resId, View.OnClickListener listener) {
        imageView.setImageResource(resId);
        imageView.setOnClickListener(listener);
        imageView.setVisibility(View.VISIBLE);
    }

    /**
     * Text counterpart of setImage, with the same order of steps and the same null-listener rule.
     */
    private void setText(TextView textView, String text, View.OnClickListener listener) {
        textView.setText(text);
        textView.setOnClickListener(listener);
        textView.setVisibility(View.VISIBLE);
    }

    /**
     * Goes through onBackPressed instead of finish, so any back handling the activity overrides
     * also applies here.
     */
    private View.OnClickListener mBackListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mActivity.onBackPressed();
        }
    };
}
