/*
 * Header view for the subscription page that inflates its own layout and offers two mutually
 * exclusive buttons, boy and girl. Construction always starts with boy selected. A click on the
 * unselected button calls selectSex, which swaps text colors and selected states and then tells
 * the registered OnSexSwitchListener which side is now chosen. Callers can hide the text row and
 * the button container separately by passing a View visibility value.
 */
package com.mivonor.BendiToutiao.rebuild.module.interest.widget;

import android.content.Context;
import android.support.annotation.IntRange;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.mivonor.BendiToutiao.R;
import com.mivonor.BendiToutiao.rebuild.adapter.abs.AbstractViewHolder;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

/**
 * 订阅页面头部，带有性别切换
 */
public class SubscribeHeaderLayout extends RelativeLayout {

    /**
     * Receives the new choice after each switch; while it is null, switches only update the views.
     */
    private OnSexSwitchListener mOnSexSwitchListener;

    /**
     * Wraps this view so that children can be found by id and given click listeners, colors and
     * selected state.
     */
    private AbstractViewHolder mViewHolder;

    public SubscribeHeaderLayout(Context context) {
        super(context);
        initView();
    }

    public SubscribeHeaderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public SubscribeHeaderLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Passing attachToRoot as true makes the inflated children direct children of this layout,
        // so the view holder and findViewById can reach them.
        LayoutInflater.from(getContext()).inflate(R.layout.widget_subscribe_header, this, true);
        mViewHolder = new AbstractViewHolder(this);

        // Starts with boy selected. No listener can be registered yet at this point, so this first
        // call notifies nobody.
        selectSex(false);
        mViewHolder.setOnClickListener(R.id.widget_subscribe_header_sub_boy, new OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                // A click on the button that is already selected does nothing, so the listener
                // fires only on a real change.
                if (!mViewHolder.get(R.id.widget_subscribe_header_sub_boy).isSelected()) {
                    selectSex(false);
                }
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        mViewHolder.setOnClickListener(R.id.widget_subscribe_header_sub_girl, new OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                if (!mViewHolder.get(R.id.widget_subscribe_header_sub_girl).isSelected()) {
                    selectSex(true);
                }
                NBSEventTraceEngine.onClickEventExit();
            }
        });
    }

    /**
     * The chosen side gets white text and the other gets gray_99, with the selected state set
     * alongside; the listener is told last. For example, selectSex(true) leaves girl selected with
     * white text and reports true.
     */
    private void selectSex(boolean isGirl) {
        if (isGirl) {
            mViewHolder.setTextColor(R.id.widget_subscribe_header_sub_boy, ContextCompat.getColor(getContext(), R.color.gray_99)).setSelected(false);
            mViewHolder.setTextColor(R.id.widget_subscribe_header_sub_girl, ContextCompat.getColor(getContext(), android.R.color.white)).setSelected(true);
        } else {
            mViewHolder.setTextColor(R.id.widget_subscribe_header_sub_boy, ContextCompat.getColor(getContext(), android.R.color.white)).setSelected(true);
            mViewHolder.setTextColor(R.id.widget_subscribe_header_sub_girl, ContextCompat.getColor(getContext(), R.color.gray_99)).setSelected(false);
        }
        if (mOnSexSwitchListener != null) {
            mOnSexSwitchListener.onSexSwitch(isGirl);
        }
    }

    public void setHeaderTextVisibility(@IntRange int visibility) {
        findViewById(R.id.widget_subscribe_header_sub_text).setVisibility(visibility);
    }

    public void setHeaderContainerVisibility(int visibility) {
        findViewById(R.id.widget_subscribe_header_sub_container).setVisibility(visibility);
    }

    public void setOnSexSwitchListener(OnSexSwitchListener onSexSwitchListener) {
        this.mOnSexSwitchListener = onSexSwitchListener;
    }

    public interface OnSexSwitchListener {
        void onSexSwitch(boolean isGirl);
    }
}
