/*
 * View holder for the list adapters that also implements IViewHolder, so ViewUtils binding code
 * can fill rows through that interface. Each setter delegates to the matching BaseViewHolder
 * method and returns this so calls can be chained; images given by URL are loaded through
 * ViewUtils.
 */
package com.mivonor.BendiToutiao.adapter;

import android.text.Spanned;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.mivonor.BendiToutiao.rebuild.adapter.IViewHolder;
import com.mivonor.BendiToutiao.utils.ViewUtils;

public class MultipleItemViewHolder extends BaseViewHolder implements IViewHolder {
    public MultipleItemViewHolder(View view) {
        super(view);
    }

    @Override
    public IViewHolder setText(int viewId, String value) {
        // The parent's setText is called but its return value is dropped, so the chain continues
        // as IViewHolder.
        super.setText(viewId, value);
        return this;
    }

    @Override
    public IViewHolder setText(int viewId, Spanned value) {
        super.setText(viewId, value);
        return this;
    }

    @Override
    public IViewHolder setTextViewColor(int viewId, int color) {
        this.setTextColor(viewId, color);
        return this;
    }

    @Override
    public IViewHolder setImageRes(int viewId, int resId) {
        this.setImageResource(viewId, resId);
        return this;
    }

    @Override
    public IViewHolder setViewVisibility(int viewId, boolean visibility) {
        this.setVisible(viewId, visibility);
        return this;
    }

    @Override
    public IViewHolder setImageURI(int viewId, String url, int defaultImgId) {
        // The view with this id must be an ImageView; defaultImgId is passed on to
        // ViewUtils.loadImage along with the URL.
        ViewUtils.loadImage((ImageView) getView(viewId), url, defaultImgId);
        return this;
    }
}
