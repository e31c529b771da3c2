/*
 * A footer view that shows one of three containers from its layout (loading, no data, no more) or
 * hides itself. Each state setter makes the footer visible and shows exactly one container, so the
 * order of calls does not matter. setInVisibleState hides the footer as a whole without touching
 * the children. The set*View methods replace one container's content, keeping the state logic
 * unchanged.
 */
package com.mivonor.BendiToutiao.rebuild.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.mivonor.BendiToutiao.R;

/**
 * Recycler 的自定义脚步视图
 */

public class FooterView extends LinearLayout {

    private LinearLayout mNoDataViewContainer;
    private LinearLayout mLoadingViewContainer;
    private LinearLayout mNoMoreViewContainer;

    public FooterView(Context context) {
        super(context);
        init(context);
    }

    public FooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FooterView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void init(Context context){
        // The layout is inflated with this view as parent so its layout params apply, but it is
        // attached by the explicit addView.
        View view = LayoutInflater.from(context).inflate(R.layout.recycler_view_footer_view_status,this,false);
        addView(view);
        // All three ids must exist in the layout as LinearLayouts, or the casts and later calls
        // fail.
        mLoadingViewContainer = (LinearLayout) view.findViewById(R.id.recycler_view_footer_view_loading);
        mNoDataViewContainer = (LinearLayout) view.findViewById(R.id.recycler_view_footer_view_no_data);
        mNoMoreViewContainer = (LinearLayout) view.findViewById(R.id.recycler_view_footer_view_no_more);
    }


    public void setNoDataState() {
        this.setVisibility(VISIBLE);
        this.mLoadingViewContainer.setVisibility(GONE);
        this.mNoDataViewContainer.setVisibility(VISIBLE);
        this.mNoMoreViewContainer.setVisibility(GONE);
    }

    public void setNoMoreState() {
        this.setVisibility(VISIBLE);
        this.mLoadingViewContainer.setVisibility(GONE);
        this.mNoDataViewContainer.setVisibility(GONE);
        this.mNoMoreViewContainer.setVisibility(VISIBLE);
    }

    public void setLoadingState() {
        this.setVisibility(VISIBLE);
        this.mLoadingViewContainer.setVisibility(VISIBLE);
        this.mNoDataViewContainer.setVisibility(GONE);
        this.mNoMoreViewContainer.setVisibility(GONE);
    }

    /**
     * Child visibility is left as it was; the next state setter resets all three anyway.
     */
    public void setInVisibleState() {
        this.setVisibility(GONE);
    }



    /**
     * Removes the old content first; passing null leaves the container empty.
     */
    public void setLoadingView(View view) {
        this.mLoadingViewContainer.removeAllViews();
        if (view != null){
             this.mLoadingViewContainer.addView(view);
        }
    }

    public void setNoDataView(View view) {
        this.mNoDataViewContainer.removeAllViews();
        if(view != null){
            this.mNoDataViewContainer.addView(view);
        }
    }

    public void setNoMoreView(View view) {
        this.mNoMoreViewContainer.removeAllViews();
        if(view != null){
            this.mNoMoreViewContainer.addView(view);
        }
    }

}
