/*
 * Places a guide image next to an existing view, inside that view's parent, using RelativeLayout
 * rules. The constructor only prepares the image, its layout params and a click forwarder.
 * showImageGuid adds the image to the parent, removeImageGuid takes it out, and taps go to the
 * listener set with setGuidClickListener.
 */
package com.mivonor.BendiToutiao.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.mivonor.BendiToutiao.interf.UserGuidInterf;
import com.mivonor.BendiToutiao.utils.Tools;

/**
 * 使用RelativeLayout实现的新手引导效果
 */

public class IvGuidWithRLayout implements UserGuidInterf {

    private ImageView imageView;
    private UserGuidInterf.onGuidClickListener clickListener;
    private ViewGroup parentLayout;
    private RelativeLayout.LayoutParams lp;

    public IvGuidWithRLayout(Context mContext, View relativeView, int rDrawable, int list_layoutRules) {
        imageView = new ImageView(mContext);
        imageView.setImageResource(rDrawable);
        // The parent is read once here, so relativeView must already be attached. Later calls use
        // this parent even if the view has moved.
        parentLayout = (ViewGroup) relativeView.getParent();
        lp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // The rule is anchored on relativeView's id, so that view needs an id for the placement to
        // take effect.
        lp.addRule(list_layoutRules, relativeView.getId());

        lp.setMargins(Tools.dip2px(mContext, 5), 0, 0, 0);

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener must be set before the image can be tapped.
                clickListener.guidClickListener(v);
            }
        });
    }

    @Override
    public void showImageGuid() {
        // The image can have only one parent at a time, so each show must be followed by a remove
        // before the next show.
        parentLayout.addView(imageView, lp);
    }

    @Override
    public void removeImageGuid() {
        parentLayout.removeView(imageView);
    }

    @Override
    public void setGuidClickListener(UserGuidInterf.onGuidClickListener listener) {
        this.clickListener = listener;
    }

}
