package com.common.androidlib.common.adapter;

import android.text.Spanned;
import android.view.View;

public interface IViewHolder {
    /**
     * 获取视图对象
     *
     * @param viewId
     * @param <T>
     * @return
     */
    public abstract <T extends View> T getView(int viewId);

    /**
     * 获取唯一的ConvertView
     *
     * @return
     */
    public abstract View getConvertView();

    /**
     * 获取ListView中getView(int,View,ViewGroup)的参数Position
     *
     * @return
     */
    public abstract int getPosition();

    /**
     * 设置文字
     *
     * @param resId
     * @param text
     * @return
     */
    public IViewHolder setText(int resId, String text);

    /**
     * 设置图片
     *
     * @param resId
     * @param imgResId
     * @return
     */
    public IViewHolder setImageRes(int resId, int imgResId);

    /**
     * 设置View的可见性
     *
     * @param resId
     * @param vis
     * @return
     */
    public IViewHolder setViewVisibility(int resId, boolean vis);

    /**
     * 设置颜色
     *
     * @param resId
     * @param color
     * @return
     */
    public IViewHolder setTextViewColor(int resId, int color);

    IViewHolder setText(int resId, Spanned text);

}
