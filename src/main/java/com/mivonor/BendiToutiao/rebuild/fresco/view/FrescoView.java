/*
 * Fresco's SimpleDraweeView with its four constructors passed through unchanged, so it can be
 * inflated from a layout or created in code. FrescoManager installs its controllers.
 */
package com.mivonor.BendiToutiao.rebuild.fresco.view;

import android.content.Context;
import android.util.AttributeSet;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * 图片控件：Fresco 的 SimpleDraweeView，图片通过 FrescoManager 加载。
 */
public class FrescoView extends SimpleDraweeView {

    public FrescoView(Context context, GenericDraweeHierarchy hierarchy) {
        super(context, hierarchy);
    }

    public FrescoView(Context context) {
        super(context);
    }

    public FrescoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FrescoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
