/*
 * Callback for a fling between two MotionEvents, returning whether it was handled.
 */
package com.mivonor.BendiToutiao.rebuild.widget.photoview;

import android.view.MotionEvent;

public interface OnSingleFlingListener {
	boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY);
}
