/*
 * Shows three overlaid state panels from layout_loading_view (loading, empty and error) and
 * switches between them by visibility. A boolean styled attribute read at construction decides
 * whether the loading panel starts visible. loading() hides the other two panels. The success,
 * failure and empty calls hide the loading panel and show their own panel, but leave the other
 * result panel as it was, so the loading() call is what clears them.
 */
package com.mivonor.BendiToutiao.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivonor.BendiToutiao.R;

/**
 * 封装加载状态的自定义View
 */

public class LoadingView extends FrameLayout {

    private View mViewLoading;
    private View mViewLoadingEmpty;
    private View mViewLoadingError;
    /**
     * Taken from the styled attribute, defaulting to true, so a view declared without it starts in
     * the loading state.
     */
    private boolean mIsLoading;

    public LoadingView(@NonNull Context context) {
        this(context, null);
    }

    public LoadingView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.LoadingView);
        mIsLoading = typedArray.getBoolean(5, true);
        // The attribute is read and the array recycled before inflation; only the resulting
        // boolean is kept.
        typedArray.recycle();
        // Inflation must come before initializeView, because the findViewById calls there search
        // the inflated children.
        LayoutInflater.from(context).inflate(R.layout.layout_loading_view, this);
        initializeView();
    }

    private void initializeView() {
        mViewLoading = findViewById(R.id.loading_view_rl_loading);
        mViewLoadingEmpty = findViewById(R.id.loading_view_rl_loading_empty);
        mViewLoadingError = findViewById(R.id.loading_view_rl_loading_error);
        if (mIsLoading) {
            loading();
        } else {
            // Only the loading panel is hidden here; the empty and error panels keep the
            // visibility set in the layout XML.
            mViewLoading.setVisibility(GONE);
        }
    }

    /**
     * Loading中
     */
    public void loading() {
        mViewLoading.setVisibility(VISIBLE);
        mViewLoadingEmpty.setVisibility(GONE);
        mViewLoadingError.setVisibility(GONE);
    }

    /**
     * 加载成功
     */
    public void loadingSuccess() {
        // Leaves the empty and error panels unchanged.
        mViewLoading.setVisibility(GONE);
    }

    /**
     * 加载失败
     */
    public void loadFailed() {
        mViewLoadingError.setVisibility(VISIBLE);
        mViewLoading.setVisibility(GONE);
    }

    /**
     * 加载失败
     *
     * @param failedResId 失败图标资源ID
     * @param failedText  失败文本
     */
    public void loadFailed(int failedResId, String failedText) {
        mViewLoadingError.setVisibility(VISIBLE);
        mViewLoading.setVisibility(GONE);
        // These child views are looked up on every call rather than stored in fields.
        ImageView ivLoadingFailed = (ImageView) findViewById(R.id.loading_view_iv_error);
        TextView tvLoadingFailed = (TextView) findViewById(R.id.loading_view_tv_error);
        ivLoadingFailed.setImageResource(failedResId);
        tvLoadingFailed.setText(failedText);
    }

    /**
     * 加载无数据
     *
     * @param emptyResId 无数据图标资源ID
     * @param emptyText  无数据文本
     */
    public void loadEmpty(int emptyResId, String emptyText) {
        mViewLoadingEmpty.setVisibility(VISIBLE);
        mViewLoading.setVisibility(GONE);
        ImageView ivLoadingEmpty = (ImageView) findViewById(R.id.loading_view_iv_empty);
        TextView tvLoadingEmpty = (TextView) findViewById(R.id.loading_view_tv_empty);
        ivLoadingEmpty.setImageResource(emptyResId);
        tvLoadingEmpty.setText(emptyText);
    }

}
