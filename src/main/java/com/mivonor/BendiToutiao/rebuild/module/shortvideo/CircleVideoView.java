/*
 * A black-backed tile that shows a circle post's first video cover and its text, sized from the
 * screen width, and hands taps to a listener the caller supplies. Each of the three constructors
 * runs init, so the child views exist before setData is called.
 */
package com.mivonor.BendiToutiao.rebuild.module.shortvideo;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivonor.BendiToutiao.R;
import com.mivonor.BendiToutiao.eventbus.MessageEvent;
import com.mivonor.BendiToutiao.model.entity.CircleList;
import com.mivonor.BendiToutiao.rebuild.fresco.FrescoManager;
import com.mivonor.BendiToutiao.rebuild.fresco.view.FrescoView;
import com.mivonor.BendiToutiao.rebuild.utils.ScreenUtils;

import java.util.List;

public class CircleVideoView extends RelativeLayout {

    private FrescoView mFrescoView;
    private TextView mTextView;

    public CircleVideoView(Context context) {
        super(context);
        init();
    }


    public CircleVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CircleVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Inflating with this view as the root attaches the layout's children directly to it, so
        // the two lookups below search those children.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.circle_video_view, this);
        mFrescoView = (FrescoView) view.findViewById(R.id.circle_video_cover);
        mTextView = (TextView) view.findViewById(R.id.circle_video_desc);
        setBackgroundColor(Color.BLACK);
    }

    public void setData(CircleList data, OnClickListener l) {
        // When data is null or has no videos, nothing changes: the previous cover, text and click
        // listener stay in place.
        if (data != null) {
            List<MessageEvent.UploadVideoInfo> list = data.getVideos();
            if (list != null && list.size() > 0) {
                MessageEvent.UploadVideoInfo model = list.get(0);
                int width = ScreenUtils.getScreenWidth() / 2;
                // Multiplying before dividing keeps integer precision: a 1080-pixel screen gives
                // width 540 and height 540 * 9 / 6 = 810, a tile taller than it is wide.
                int height = width * 9 / 6;
                FrescoManager.setImageUriWithWebpSet(mFrescoView, model.getCover_url(), width, height);
                mTextView.setText(data.getContent());
                setOnClickListener(l);
            }
        }
    }
}
