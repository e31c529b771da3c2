/*
 * Callback handed a RectF whenever a matrix change is reported.
 */
package com.mivonor.BendiToutiao.rebuild.widget.photoview;

import android.graphics.RectF;

public interface OnMatrixChangedListener {

    void onMatrixChanged(RectF rect);
}
