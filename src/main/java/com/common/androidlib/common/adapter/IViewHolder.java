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
     * 设置网络图片
     *
     * @param resId
     * @param url
     * @return
     */
    public IViewHolder setImageURI(int resId, String url);

    /**
     * 设置网络图片，url为空时显示默认图
     *
     * @param resId
     * @param url
     * @param defaultImgId
     * @return
     */
    public IViewHolder setImageURI(int resId, String url, int defaultImgId);

    /**
     * 设置网络图片，不使用内存缓存
     *
     * @param resId
     * @param url
     * @param defaultImgId
     * @return
     */
    public IViewHolder setImageWithoutCache(int resId, String url, int defaultImgId);

    /**
     * 设置网络图片，不带动画
     *
     * @param resId
     * @param url
     * @param defaultImgId
     * @return
     */
    public IViewHolder setImageWithoutAni(int resId, String url, int defaultImgId);

    /**
     * 设置圆角网络图片
     *
     * @param resId
     * @param url
     * @param defaultImgId
     * @return
     */
    public IViewHolder setRoundRectImageURI(int resId, String url, int defaultImgId);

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
