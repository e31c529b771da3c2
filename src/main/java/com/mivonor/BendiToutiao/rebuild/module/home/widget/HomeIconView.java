/*
 * Shows one home-page entry: an icon image, a caption and an optional bubble image. Every
 * constructor inflates the layout into this view through init before any setData call. setData
 * then loads both images through FrescoManager and sets the caption.
 */
package com.mivonor.BendiToutiao.rebuild.module.home.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivonor.BendiToutiao.R;
import com.mivonor.BendiToutiao.rebuild.fresco.FrescoManager;
import com.mivonor.BendiToutiao.rebuild.fresco.view.FrescoView;
import com.mivonor.BendiToutiao.rebuild.utils.StringUtils;

/**
 * 首页标签Icon
 */
public class HomeIconView extends LinearLayout {

    private FrescoView mIconFresco;

    private TextView mIconTv;


    public HomeIconView(Context context) {
        super(context);
        init(context);
    }

    public HomeIconView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HomeIconView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Passing this as the parent attaches the inflated layout, so rootview is this view and
        // later findViewById calls search its children.
        View rootview = LayoutInflater.from(context).inflate(R.layout.view_home_icon, this);
        mIconFresco = (FrescoView) rootview.findViewById(R.id.home_icon_fresco);
        mIconTv = (TextView) rootview.findViewById(R.id.home_icon_tv);

    }

    public void setData(String imgUrl, String text, String bubble) {
        // The bubble view is looked up on each call rather than cached. A non-empty bubble URL
        // shows it; anything else hides it with GONE, so it takes no space.
        if (StringUtils.isNotEmpty(bubble)) {
            FrescoView bubbleFrescoView = (FrescoView) findViewById(R.id.home_icon_fv_bubble);
            bubbleFrescoView.setVisibility(VISIBLE);
            FrescoManager.setImageUri(bubbleFrescoView, bubble);
        } else {
            findViewById(R.id.home_icon_fv_bubble).setVisibility(GONE);
        }
        FrescoManager.setImageUri(mIconFresco, imgUrl);
        mIconTv.setText(text);
    }
}
