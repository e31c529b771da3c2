/*
 * Tracks whether the soft keyboard is shown by watching the root view's layouts, and tells
 * registered listeners when it opens, closes or changes height. The constructor registers the
 * helper on the view's ViewTreeObserver. Each onGlobalLayout then compares the visible frame's
 * bottom with ScreenUtil.screenHeight and moves between the opened and closed states. It updates
 * lastSoftKeyboardHeightInPx before notifying.
 */
package com.mivonor.BendiToutiao.rebuild.utils;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import com.netease.nim.uikit.common.util.sys.ScreenUtil;

import java.util.LinkedList;
import java.util.List;

public class SoftKeyboardStateHelper implements ViewTreeObserver.OnGlobalLayoutListener {
    private final List<SoftKeyboardStateListener> listeners = new LinkedList<SoftKeyboardStateListener>();
    private final View activityRootView;
    private boolean isSoftKeyboardOpened;
    private int lastSoftKeyboardHeightInPx;
    /**
     * Caller-set flag; this class only stores and returns it.
     */
    private boolean shouldShownKeyboard;

    /**
     * Pixel gap below which the visible frame counts as keyboard-free, so small height differences
     * are not taken for a keyboard.
     */
    private static final int MIN_HEIGHT_THRESHOLD = 100;

    public SoftKeyboardStateHelper(View activityRootView) {
        this(activityRootView, false);
    }

    /**
     * The initial state lets a caller start as opened when the keyboard is already up. With a null
     * view nothing is registered and no events ever fire.
     */
    public SoftKeyboardStateHelper(View activityRootView, boolean isSoftKeyboardOpened) {
        this.activityRootView = activityRootView;
        this.isSoftKeyboardOpened = isSoftKeyboardOpened;
        if (activityRootView != null) {
            activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        }
    }

    @Override
    public void onGlobalLayout() {
        if (activityRootView != null) {
            final Rect r = new Rect();
            activityRootView.getWindowVisibleDisplayFrame(r);

            int remainTopHeight = r.bottom;
            // Example: a screenHeight of 1920 and a visible bottom of 1200 give 720, which is
            // above the threshold, so a closed helper reports opened with 720. A bottom of 1880
            // gives 40, and an opened helper then reports closed.
            int heightDiff = ScreenUtil.screenHeight - remainTopHeight;
            if (!isSoftKeyboardOpened && heightDiff >= MIN_HEIGHT_THRESHOLD) {
                isSoftKeyboardOpened = true;
                notifyOnSoftKeyboardOpened(heightDiff);
            } else if (isSoftKeyboardOpened && heightDiff < MIN_HEIGHT_THRESHOLD) {
                isSoftKeyboardOpened = false;
                notifyOnSoftKeyboardClosed();
            } else if (isSoftKeyboardOpened && heightDiff >= MIN_HEIGHT_THRESHOLD) {
                notifyOnSoftKeyboardHeightChanged(heightDiff);
            }
        }
    }

    /**
     * Overrides the tracked state without notifying; the next layout decides its transition from
     * this value.
     */
    public void setIsSoftKeyboardOpened(boolean isSoftKeyboardOpened) {
        this.isSoftKeyboardOpened = isSoftKeyboardOpened;
    }

    public boolean isSoftKeyboardOpened() {
        return isSoftKeyboardOpened;
    }

    public boolean isShouldShownKeyboard() {
        return shouldShownKeyboard;
    }

    public void setShouldShownKeyboard(boolean shouldShownKeyboard) {
        this.shouldShownKeyboard = shouldShownKeyboard;
    }

    /**
     * Not reset on close, so after closing it still holds the last open height.
     */
    public int getLastSoftKeyboardHeightInPx() {
        return lastSoftKeyboardHeightInPx;
    }

    /**
     * Duplicates are allowed and are notified once per entry. Adding or removing a listener from
     * inside a callback makes the for-each loops throw ConcurrentModificationException.
     */
    public void addSoftKeyboardStateListener(SoftKeyboardStateListener listener) {
        listeners.add(listener);
    }

    public void removeSoftKeyboardStateListener(SoftKeyboardStateListener listener) {
        listeners.remove(listener);
    }

    private void notifyOnSoftKeyboardOpened(int keyboardHeightInPx) {
        lastSoftKeyboardHeightInPx = keyboardHeightInPx;

        for (SoftKeyboardStateListener listener : listeners) {
            if (listener != null) {
                listener.onSoftKeyboardOpened(keyboardHeightInPx);
            }
        }
    }

    private void notifyOnSoftKeyboardClosed() {
        for (SoftKeyboardStateListener listener : listeners) {
            if (listener != null) {
                listener.onSoftKeyboardClosed();
            }
        }
    }

    private void notifyOnSoftKeyboardHeightChanged(int heightPx) {
        lastSoftKeyboardHeightInPx = heightPx;

        for (SoftKeyboardStateListener listener : listeners) {
            if (listener != null)
                listener.onSoftKeyboardHeightChanged(heightPx);
        }
    }


    public interface SoftKeyboardStateListener {
        void onSoftKeyboardOpened(int keyboardHeightInPx);

        void onSoftKeyboardClosed();

        void onSoftKeyboardHeightChanged(int heightPx);
    }

}
