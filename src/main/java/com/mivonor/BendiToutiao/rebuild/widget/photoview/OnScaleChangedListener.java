package com.mivonor.BendiToutiao.rebuild.widget.photoview;

/**
 * Reports each scale factor together with the focal point it centres on.
 */
public interface OnScaleChangedListener {
    /**
     * Callback for when the scale changes
     *
     * scaleFactor the scale factor
     * focusX      focal point X position
     * focusY      focal point Y position
     */
    void onScaleChange(float scaleFactor, float focusX, float focusY);
}
