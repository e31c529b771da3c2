/*
 * Puts a CustomPtrHeader in place of the classic pull-to-refresh header in every constructor.
 */
package com.mivonor.BendiToutiao.widget;

import android.content.Context;
import android.util.AttributeSet;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

public class PtrHTFrameLayout extends PtrClassicFrameLayout {

    public PtrHTFrameLayout(Context context) {
        super(context);
        initViews(context);
    }

    public PtrHTFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public PtrHTFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    private void initViews(Context context) {
        CustomPtrHeader header = new CustomPtrHeader(context);
        setHeaderView(header);
        // The header is also registered as a UI handler, so it receives the pull and refresh
        // callbacks as well as taking its place in the layout.
        addPtrUIHandler(header);
    }
}
