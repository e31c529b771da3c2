/*
 * Holds one list item's root view and caches its child views, so an adapter can bind data by view
 * id with chained setters. get either reuses the holder stored as a recycled view's tag or builds
 * a new one. A new holder inflates the layout and, when sliding is enabled, wraps it in a
 * SlideView. The setters look up children through getView's SparseArray cache. Remote images go
 * through the ImageLoader singleton, which is initialized before each load.
 */
package com.common.androidlib.common.adapter;

import android.content.Context;
import android.text.Spanned;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.androidlib.config.ImageLoaderUtil;
import com.common.androidlib.widgets.SlideView;
import com.nostra13.universalimageloader.core.ImageLoader;

/**每个item的ViewHolder，内部维护了convertView和subViews */
public class SlideViewHolder implements IViewHolder{
    /**
     * Maps a view id to its child view and is filled on first lookup. An id that findViewById
     * cannot resolve is stored as null, so it is searched again on the next call.
     */
    private SparseArray<View> mViews;
    private View mConvertView;
    private int mPosition;
    private boolean mEnableSliding;
    Context mContext;

    public SlideViewHolder(Context context, ViewGroup parent, int layoutId,
            int position, boolean item_enable_sliding, SlideView.OnSlideListener onSlideListener) {
        this.mViews       = new SparseArray<View>();
        this.mContext     = context;
        this.mPosition    = position;
        this.mEnableSliding = item_enable_sliding;

        if (item_enable_sliding) {
            View itemView = LayoutInflater.from(context).inflate(layoutId, null);
            // With sliding, the SlideView becomes the convert view and the inflated layout its
            // content. shrink starts a new row in the closed position.
            this.mConvertView = new SlideView(context);
            ((SlideView) mConvertView).setContentView(itemView);
            ((SlideView) mConvertView).setOnSlideListener(onSlideListener);
            ((SlideView) mConvertView).shrink();
        } else {
            this.mConvertView = LayoutInflater.from(context).inflate(layoutId, null);
        }

        // The tag links the view back to this holder, so get can recover it when the list recycles
        // the view.
        mConvertView.setTag(this);
    }

    /** 获得一个ViewHolder  */
    public static SlideViewHolder get(Context context, View convertView,
            ViewGroup parent, int layoutId, int position, boolean item_enable_sliding, SlideView.OnSlideListener onSlideListener) {

        SlideViewHolder holder = null;
        if (convertView == null) {
            holder = new SlideViewHolder(context, parent, layoutId, position, item_enable_sliding, onSlideListener);
        } else {
            // A recycled view keeps the holder built for it, and only the position is refreshed.
            // The sliding mode and listener chosen at creation stay in effect for that view.
            holder = (SlideViewHolder) convertView.getTag();
            holder.mPosition = position;
        }

        return holder;
    }

    /** 获得当前item中的子view,不存在则生成  */
    @Override
    public <T extends View> T getView(int viewId) {
        // The first call for an id pays for findViewById, and later calls return the cached child,
        // which stays valid because the holder is tied to one convert view.
        View view = mViews.get(viewId);
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        return (T) view;
    }

    /** 获得ConvertView  */
    @Override
    public View getConvertView () {
        return mConvertView;
    }

    /** 获得View对应的list item的位置  */
    @Override
    public int getPosition() {
        return mPosition;
    }

    /** 根据id设置用于显示的字符串  */
    @Override
    public SlideViewHolder setText(int viewId, String text) {
        TextView tv = getView(viewId);
        tv.setText(text);
        return this;
    }

    /** 根据id设置用于显示的图片  */
    @Override
    public SlideViewHolder setImageURI(int viewId, String url) {
        ImageView iv = getView(viewId);

        //检测图片缓存路径
        ImageLoaderUtil.getSingleton().initializeImageLoader(mContext);
        //载入远程图片
        ImageLoader.getInstance().displayImage(url, iv, ImageLoaderUtil.getSingleton().getDefaultImageOptions());

        return this;
    }

    /** 根据id设置用于显示的图片  */
    @Override
    public SlideViewHolder setImageURI(int viewId, String url, int defaultImgId) {
        ImageView iv = getView(viewId);

        //检测图片缓存路径
        ImageLoaderUtil.getSingleton().initializeImageLoader(mContext);
        //设置图片时若url为空显示默认图
        if (url == null || "".equals(url)) {
            // A null or empty url shows the default resource without any network request, for
            // example "" displays defaultImgId.
            iv.setImageResource(defaultImgId);
        } else {
            //载入远程图片
            ImageLoader.getInstance().displayImage(url, iv, ImageLoaderUtil.getSingleton().getImageOptions(defaultImgId));
        }

        return this;
    }

    @Override
    public IViewHolder setImageWithoutCache(int viewId, String url, int defaultImgId) {
        return null;
    }

    @Override
    public IViewHolder setImageWithoutAni(int viewId, String url, int defaultImgId) {
        return null;
    }

    /** 根据id设置用于显示的圆角图片  */
    @Override
    public SlideViewHolder setRoundRectImageURI(int viewId, String url, int defaultImgId) {
        ImageView iv = getView(viewId);

        //检测图片缓存路径
        ImageLoaderUtil.getSingleton().initializeImageLoader(mContext);
        //设置图片时若url为空显示默认图
        if (url == null || "".equals(url)) {
            // Same empty-url rule as setImageURI, with round-rect options applied only to remote
            // loads.
            iv.setImageResource(defaultImgId);
        } else {
            //载入远程图片
            ImageLoader.getInstance().displayImage(url, iv, ImageLoaderUtil.getSingleton().getRoundRectImageOptions(defaultImgId));
        }

        return this;
    }

    /** 根据id设置用于显示的图片  */
    @Override
    public SlideViewHolder setImageRes(int viewId, int imgResId) {
        ImageView iv = getView(viewId);
        iv.setImageResource(imgResId);

        return this;
    }

    /** 根据vis设置可见性 */
    @Override
    public SlideViewHolder setViewVisibility(int viewId, boolean vis) {
        // false maps to GONE rather than INVISIBLE, so a hidden child takes up no layout space.
        int visibility = vis ? View.VISIBLE : View.GONE;
        getView(viewId).setVisibility(visibility);

        return this;
    }

    @Override
    public IViewHolder setTextViewColor(int viewId, int color) {
        TextView tv = getView(viewId);
        tv.setTextColor(color);
        return this;
    }

    @Override
    public IViewHolder setText(int viewId, Spanned text) {
        TextView tv = getView(viewId);
        tv.setText(text);
        return this;
    }

}
