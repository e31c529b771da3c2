/*
 * Overlays up to two label images on a news picture, choosing a drawable for each integer label
 * id. The constructor inflates the layout, fills the id-to-drawable map and then finds the left
 * and right image views. setData decides which ids go into which slot.
 */
package com.mivonor.BendiToutiao.rebuild.module.home.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.mivonor.BendiToutiao.R;

import java.util.List;

/**
 * 图片上的Label
 */
public class ImageLabelView extends FrameLayout {

    public static final int LABEL_AD    = 1000;
    private static final int LABEL_DISCLOSE = 3;
    private static final int LABEL_TOPIC     = 2;
    public static final  int LABEL_RECOMMEND = 4;
    private static final int LABEL_STICK     = 1;

    /**
     * Every id passed to setData must be a key here. A missing key yields null, which fails when
     * it is unboxed for setImageResource.
     */
    private ArrayMap<Integer, Integer> mLabelsMap = new ArrayMap<>();
    private ImageView                 mLabelLeft;
    private ImageView                 mLabelRight;

    public ImageLabelView(@NonNull Context context) {
        this(context, null);
    }

    public ImageLabelView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_news_image_label, this);
        initLabelMap();
        initView();
    }

    private void initLabelMap() {
        mLabelsMap.put(LABEL_STICK, R.drawable.label_stick);
        mLabelsMap.put(LABEL_DISCLOSE, R.drawable.label_disclose);
        mLabelsMap.put(LABEL_TOPIC, R.drawable.label_topic);
        mLabelsMap.put(LABEL_AD, R.drawable.label_ad);
        mLabelsMap.put(LABEL_RECOMMEND, R.drawable.label_recommend);
    }

    private void initView() {
        mLabelLeft = (ImageView) findViewById(R.id.news_label_iv_left);
        mLabelRight = (ImageView) findViewById(R.id.news_label_iv_right);
    }


    public void setData(List<Integer> labels) {
        // Both slots are made visible again first because item views are reused. An empty list
        // leaves both slots visible with whatever images they already held.
        mLabelLeft.setVisibility(VISIBLE);
        mLabelRight.setVisibility(VISIBLE);
        if (labels.size() == 1) {
            mLabelLeft.setVisibility(GONE);
            mLabelRight.setImageResource(mLabelsMap.get(labels.get(0)));
        } else if (labels.size() > 1) {
            if (labels.contains(LABEL_STICK)) {
                // 置顶固定在右侧，左侧显示第一个非置顶标签
                mLabelRight.setImageResource(mLabelsMap.get(LABEL_STICK));
                // If every entry equals the stick id, the loop never returns and the left slot
                // keeps its previous image.
                for (Integer label : labels) {
                    if (label != LABEL_STICK) {
                        mLabelLeft.setImageResource(mLabelsMap.get(label));
                        return;
                    }
                }
            } else {
                mLabelRight.setImageResource(mLabelsMap.get(labels.get(0)));
                mLabelLeft.setImageResource(mLabelsMap.get(labels.get(1)));
            }
        }

    }
}
