/*
 * Puts a small rounded red label with white text on a corner or the center of another view. The
 * constructor styles the label, hides it and attaches it once to the target's parent.
 * applyLayoutParams places it, and setBadgePosition and setBadgeMargin call it again so a change
 * takes effect at once. show and hide only toggle visibility, so the badge keeps its place in the
 * layout tree between them.
 */
package com.mivonor.BendiToutiao.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 角标：a text badge on a corner of a target view, hidden until show() is called. The badge goes
 * into the target's FrameLayout parent, or the target is wrapped in a new FrameLayout that takes
 * its place and layout params.
 */
public class NewBadgeView extends TextView {

    /**
     * These are the values setBadgePosition expects; any other value falls through to the
     * top-right placement.
     */
    public static final int POSITION_TOP_LEFT = 1;
    public static final int POSITION_TOP_RIGHT = 2;
    public static final int POSITION_BOTTOM_LEFT = 3;
    public static final int POSITION_BOTTOM_RIGHT = 4;
    public static final int POSITION_CENTER = 5;

    private static final int DEFAULT_BADGE_COLOR = Color.parseColor("#e33135");

    private int mBadgePosition = POSITION_TOP_RIGHT;
    /**
     * Starts at 5 dp, converted to pixels in the constructor; setBadgeMargin later takes raw
     * pixels.
     */
    private int mBadgeMargin;
    /**
     * Kept as a field so setBadgeBackgroundColor can recolor the same drawable and keep the 8 dp
     * corner radius.
     */
    private final GradientDrawable mBackground = new GradientDrawable();

    public NewBadgeView(Context context, View target) {
        super(context);
        mBadgeMargin = dp2px(5);
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        int padding = dp2px(5);
        setPadding(padding, 0, padding, 0);
        mBackground.setColor(DEFAULT_BADGE_COLOR);
        mBackground.setCornerRadius(dp2px(8));
        setBackground(mBackground);
        setVisibility(View.GONE);
        applyTarget(target);
    }

    public void setBadgePosition(int badgePosition) {
        mBadgePosition = badgePosition;
        applyLayoutParams();
    }

    /**
     * Distance from the target's edges, in pixels.
     */
    public void setBadgeMargin(int badgeMargin) {
        mBadgeMargin = badgeMargin;
        applyLayoutParams();
    }

    public void setBadgeBackgroundColor(int color) {
        mBackground.setColor(color);
        invalidate();
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        setVisibility(View.GONE);
    }

    private void applyTarget(View target) {
        // If the target is null or not attached to a ViewGroup, the badge never gets a parent, and
        // later setters only set layout params on a detached view.
        if (target == null || !(target.getParent() instanceof ViewGroup)) {
            return;
        }
        ViewGroup parent = (ViewGroup) target.getParent();
        if (parent instanceof FrameLayout) {
            // A FrameLayout parent can already overlay its children, so the badge is just
            // appended; as the last child it draws above the target.
            parent.addView(this);
        } else {
            // The index and layout params are read before the target is removed, so the wrapper
            // can take exactly its slot and size in the parent.
            int index = parent.indexOfChild(target);
            ViewGroup.LayoutParams targetParams = target.getLayoutParams();
            parent.removeView(target);
            FrameLayout container = new FrameLayout(getContext());
            parent.addView(container, index, targetParams);
            // The target fills the wrapper, and the wrapper got the target's old params, so the
            // badge's gravity lines up with the target's own corners.
            container.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            container.addView(this);
        }
        applyLayoutParams();
    }

    private void applyLayoutParams() {
        // Fresh params on each call, so margins from an earlier position never carry over;
        // switching from top right to center leaves no margins.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        switch (mBadgePosition) {
            case POSITION_TOP_LEFT:
                params.gravity = Gravity.LEFT | Gravity.TOP;
                params.setMargins(mBadgeMargin, mBadgeMargin, 0, 0);
                break;
            case POSITION_BOTTOM_LEFT:
                params.gravity = Gravity.LEFT | Gravity.BOTTOM;
                params.setMargins(mBadgeMargin, 0, 0, mBadgeMargin);
                break;
            case POSITION_BOTTOM_RIGHT:
                params.gravity = Gravity.RIGHT | Gravity.BOTTOM;
                params.setMargins(0, 0, mBadgeMargin, mBadgeMargin);
                break;
            case POSITION_CENTER:
                params.gravity = Gravity.CENTER;
                break;
            case POSITION_TOP_RIGHT:
            default:
                params.gravity = Gravity.RIGHT | Gravity.TOP;
                params.setMargins(0, mBadgeMargin, mBadgeMargin, 0);
                break;
        }
        setLayoutParams(params);
    }

    /**
     * For example, 5 dp at density 2.0 gives 10 px, rounded to the nearest pixel.
     */
    private int dp2px(float dp) {
        return Math.round(dp * getResources().getDisplayMetrics().density);
    }
}
