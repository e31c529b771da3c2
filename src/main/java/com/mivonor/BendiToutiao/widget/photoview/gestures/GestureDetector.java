/*
 * Contract for a detector that consumes MotionEvents, reports whether scaling is in progress and
 * sends gestures to a listener.
 */
package com.mivonor.BendiToutiao.widget.photoview.gestures;

import android.view.MotionEvent;

public interface GestureDetector {

    boolean isScaling();

    boolean onTouchEvent(MotionEvent ev);

    void setOnGestureListener(OnGestureListener listener);
}
