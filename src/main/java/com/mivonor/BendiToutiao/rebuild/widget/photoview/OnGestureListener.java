/*
 * Package-private callbacks for drag offsets, a fling's start point and velocity, and scale with
 * its focus point.
 */
package com.mivonor.BendiToutiao.rebuild.widget.photoview;

interface OnGestureListener {

    void onDrag(float dx, float dy);

    void onFling(float startX, float startY, float velocityX,
                 float velocityY);

    void onScale(float scaleFactor, float focusX, float focusY);

}
