/*
 * Binds data into one inflated list row for XCommonAdapter and caches its child views by id. The
 * constructor inflates the layout, may wrap it in a SlideView, and records two keyed tags on the
 * root. One tag is the layout id, which the adapter compares when recycling; the other is the
 * holder itself, which it reads back to reuse. getView calls findViewById once per found id, and
 * every setter returns the holder for chaining. Image setters pass the URL and a
 * DisplayImageOptions choice to ImageLoaderUtil.
 */
package com.common.androidlib.common.adapter;

import android.content.Context;
import android.text.Spanned;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.androidlib.R;
import com.common.androidlib.config.ImageLoaderUtil;
import com.common.androidlib.widgets.SlideView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class XCommonViewHolder implements IViewHolder {
    private SparseArray<View> mViews;
    /**
     * Public so the adapter can rewrite it when it rebinds a recycled row to another position.
     */
    public int mPosition;
    private View mConvertView;

    public XCommonViewHolder(Context context, int layoutId, int position, boolean item_enable_sliding) {
        mViews = new SparseArray<View>();
        mPosition = position;
        if (item_enable_sliding) {
            View itemView = LayoutInflater.from(context).inflate(layoutId, null);
            mConvertView = new SlideView(context);
            ((SlideView) mConvertView).setContentView(itemView);
        } else {
            mConvertView = LayoutInflater.from(context).inflate(layoutId, null);
        }
        // Keyed tags need resource ids as keys; R.id.tag_first holds the boxed layout id that the
        // adapter casts back to int, so it must stay an Integer.
        mConvertView.setTag(R.id.tag_first, layoutId);
        mConvertView.setTag(R.id.tag_second, this);
    }

    /**
     * @param viewId
     * @return 获取对象    mViews不存在时调用findViewByid()
     */
    @Override
    public <T extends View> T getView(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            // A null result is cached too, but SparseArray.get returns null for it, so a missing
            // id is searched again on every call.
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


    @Override
    public XCommonViewHolder setText(int resId, String text) {
        TextView tv = getView(resId);
        tv.setText(text);
        return this;
    }

    @Override
    public XCommonViewHolder setImageRes(int resId, int imgResId) {
        ImageView iv = getView(resId);
        iv.setImageResource(imgResId);
        return this;
    }

    @Override
    public XCommonViewHolder setImageURI(int resId, String url) {
        ImageView iv = getView(resId);
        // ImageLoader.getInstance() is a process-wide singleton that must be configured before
        // display, so ImageLoaderUtil is asked to initialize it with this row's context first.
        ImageLoaderUtil.getSingleton().initializeImageLoader(mConvertView.getContext());
        ImageLoader.getInstance().displayImage(url, iv, ImageLoaderUtil.getDefaultImageOptions());
        return this;
    }

    @Override
    public XCommonViewHolder setImageURI(int resId, String url, int defaultImgId) {
        return displayImage(resId, url, defaultImgId, ImageLoaderUtil.getImageOptions(defaultImgId));
    }

    @Override
    public XCommonViewHolder setImageWithoutCache(int resId, String url, int defaultImgId) {
        return displayImage(resId, url, defaultImgId, ImageLoaderUtil.getImageOptionsWithoutCache(defaultImgId));
    }

    /**
     * setImageURI runs no display animation either, so this loads the same way.
     */
    @Override
    public XCommonViewHolder setImageWithoutAni(int resId, String url, int defaultImgId) {
        return displayImage(resId, url, defaultImgId, ImageLoaderUtil.getImageOptions(defaultImgId));
    }

    @Override
    public XCommonViewHolder setRoundRectImageURI(int resId, String url, int defaultImgId) {
        return displayImage(resId, url, defaultImgId, ImageLoaderUtil.getRoundRectImageOptions(defaultImgId));
    }

    private XCommonViewHolder displayImage(int resId, String url, int defaultImgId, DisplayImageOptions options) {
        ImageLoaderUtil.displayImage((ImageView) getView(resId), url, defaultImgId, options);
        return this;
    }

    @Override
    public XCommonViewHolder setViewVisibility(int resId, boolean vis) {
        // false hides with GONE, so the view also stops taking layout space.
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
