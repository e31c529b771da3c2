/*
 * A holder that looks up child views by id and sets text, images, colour and visibility on them,
 * with each setter returning the holder for chaining.
 */
package com.mivonor.BendiToutiao.rebuild.adapter;

import android.text.Spanned;
import android.view.View;

public interface IViewHolder {
    public <T extends View> T getView(int viewId);

    public View getConvertView();

    public int getPosition();

    public IViewHolder setText(int viewId,String text);

    public IViewHolder setImageRes(int viewId, int resId);

    public IViewHolder setViewVisibility(int viewId, boolean visible);

    IViewHolder setTextViewColor(int viewId, int color);

    IViewHolder setText(int viewId, Spanned text);

    IViewHolder setImageURI(int viewId, String url, int defaultImgId);
}
