/*
 * Holds one inflated layout and caches its child views by id, so each findViewById runs only once
 * per id found. Its setters return the holder so calls can be chained. Tags stored on the root
 * view let XCommonAdapter get the holder back from a recycled row.
 */
package com.mivonor.BendiToutiao.rebuild.adapter;

import android.content.Context;
import android.text.Spanned;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivonor.BendiToutiao.utils.ViewUtils;

public class CommonViewHolder implements IViewHolder{
    /**
     * Maps view ids to views already found in mConvertView.
     */
    private SparseArray<View> mViews;
    private View mConvertView;

    //当前的位置
    private int mPosition;



    public CommonViewHolder(Context context, int layoutId, int position){
        this.mViews = new SparseArray<>();
        mPosition = position;
        // Inflated with no parent, so the root's layout params from XML are not resolved against a
        // container.
        mConvertView = LayoutInflater.from(context).inflate(layoutId,null);
    }

    @Override
    public <T extends View> T getView(int viewId){
        // An id that is not found stores null and is searched again on the next call.
        View view = mViews.get(viewId);
        if(view == null){
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId,view);
        }

        // Unchecked cast: asking for the wrong view type fails with ClassCastException where the
        // caller assigns the result.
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

    public void setPosition(int position) {
        this.mPosition = position;
    }


    //set the text
    @Override
    public CommonViewHolder setText(int viewId,String text){
        TextView tv = getView(viewId);
        tv.setText(text);

        return this;
    }

    //set the image's resid
    @Override
    public CommonViewHolder setImageRes(int viewId, int resId){
        ImageView imageView = getView(viewId);
        imageView.setImageResource(resId);

        return this;
    }

    @Override
    public CommonViewHolder setViewVisibility(int viewId, boolean visible){
        View view = getView(viewId);

        // false gives GONE rather than INVISIBLE, so the hidden view takes no space.
        int visibility = visible?View.VISIBLE:View.GONE;
        view.setVisibility(visibility);

        return this;
    }

    @Override
    public IViewHolder setTextViewColor(int viewId, int color){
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

    @Override
    public IViewHolder setImageURI(int viewId, String url, int defaultImgId) {
        ViewUtils.loadImage((ImageView) getView(viewId), url, defaultImgId);
        return this;
    }

    /**
     * Keyed tags go on the root view; XCommonAdapter keeps the layout id and the holder under two
     * keys.
     */
    public void setTag(int key,Object obj){
        mConvertView.setTag(key,obj);
    }

    public Object getTag(int key){
        return mConvertView.getTag(key);
    }

    public void setTag(Object tag) {
        this.mConvertView.setTag(tag);
    }

    public Object getTag() {
        return mConvertView.getTag();
    }
}
