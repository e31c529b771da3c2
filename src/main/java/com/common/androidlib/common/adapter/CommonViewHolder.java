/*
 * Holds one inflated list item and caches its child views by id, so an adapter can bind data
 * without repeated lookups. The constructor inflates the layout, may wrap it in a SlideView, and
 * stores itself as the root's plain tag so a recycled view gives its holder back. getView finds
 * each child once, and every setter goes through it and returns the holder so calls chain. Image
 * setters pass the URL and a DisplayImageOptions choice to ImageLoaderUtil or the universal image
 * loader.
 */
package com.common.androidlib.common.adapter;

import android.content.Context;
import android.text.Spanned;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.androidlib.config.ImageLoaderUtil;
import com.common.androidlib.widgets.SlideView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class CommonViewHolder implements IViewHolder {
    /**
     * Child views keyed by id, filled lazily by getView and never cleared; an id whose lookup
     * returned null is searched again on the next call.
     */
    private SparseArray<View> mViews;
    private View mConvertView;
    private int mPosition;

    public CommonViewHolder(Context context, int layoutId, int position, boolean item_enable_sliding) {
        mViews = new SparseArray<View>();
        mPosition = position;
        // With sliding on, the new SlideView, not the inflated layout, becomes the convert view
        // handed back to the list.
        if (item_enable_sliding) {
            View itemView = LayoutInflater.from(context).inflate(layoutId, null);
            mConvertView = new SlideView(context);
            ((SlideView) mConvertView).setContentView(itemView);
        } else {
            mConvertView = LayoutInflater.from(context).inflate(layoutId, null);
        }
        // This is the single untagged tag, so getTag() on the root returns this holder; any other
        // plain setTag on the root would replace it.
        mConvertView.setTag(this);
    }

    @Override
    public <T extends View> T getView(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        return (T) view;
    }

    @Override
    public View getConvertView() {
        return mConvertView;
    }

    @Override
    public int getPosition() {
        return mPosition;
    }

    public void setPosition(int mPosition) {
        this.mPosition = mPosition;
    }

    @Override
    public CommonViewHolder setText(int resId, String text) {
        TextView tv = getView(resId);
        tv.setText(text);
        return this;
    }

    @Override
    public CommonViewHolder setImageRes(int resId, int imgResId) {
        ImageView iv = getView(resId);
        iv.setImageResource(imgResId);
        return this;
    }

    @Override
    public CommonViewHolder setImageURI(int resId, String url) {
        ImageView iv = getView(resId);
        // ImageLoader.getInstance() is a process-wide singleton that must be configured before
        // display, so ImageLoaderUtil is asked to initialize it with this item's context first.
        ImageLoaderUtil.getSingleton().initializeImageLoader(mConvertView.getContext());
        ImageLoader.getInstance().displayImage(url, iv, ImageLoaderUtil.getDefaultImageOptions());
        return this;
    }

    @Override
    public CommonViewHolder setImageURI(int resId, String url, int defaultImgId) {
        return displayImage(resId, url, defaultImgId, ImageLoaderUtil.getImageOptions(defaultImgId));
    }

    @Override
    public CommonViewHolder setImageWithoutCache(int resId, String url, int defaultImgId) {
        return displayImage(resId, url, defaultImgId, ImageLoaderUtil.getImageOptionsWithoutCache(defaultImgId));
    }

    /**
     * setImageURI runs no display animation either, so this loads the same way.
     */
    @Override
    public CommonViewHolder setImageWithoutAni(int resId, String url, int defaultImgId) {
        return displayImage(resId, url, defaultImgId, ImageLoaderUtil.getImageOptions(defaultImgId));
    }

    @Override
    public CommonViewHolder setRoundRectImageURI(int resId, String url, int defaultImgId) {
        return displayImage(resId, url, defaultImgId, ImageLoaderUtil.getRoundRectImageOptions(defaultImgId));
    }

    private CommonViewHolder displayImage(int resId, String url, int defaultImgId, DisplayImageOptions options) {
        ImageLoaderUtil.displayImage((ImageView) getView(resId), url, defaultImgId, options);
        return this;
    }

    @Override
    public CommonViewHolder setViewVisibility(int resId, boolean vis) {
        // false maps to GONE rather than INVISIBLE, so the hidden view also gives up its layout
        // space.
        int i = vis ? View.VISIBLE : View.GONE;
        getView(resId).setVisibility(i);
        return this;
    }

    @Override
    public IViewHolder setTextViewColor(int resId, int color) {
        TextView tv = getView(resId);
        tv.setTextColor(color);
        return this;
    }

    @Override
    public IViewHolder setText(int resId, Spanned text) {
        TextView tv = getView(resId);
        tv.setText(text);
        return this;
    }
}
