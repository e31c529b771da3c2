package com.common.androidlib.widgets.ptr;

/**
 * Implemented by scrolling containers so a pull-to-refresh parent can ask whether a pull may start
 * at the current scroll position.
 */
public interface Pullable {
    /**
     * Determines whether it is possible to pull down.
     * If this container is at the top, return <code>true</code>,
     * indicating a pull-down gesture can be detected.
     *
     * @return <code>true</code> if this container is at the top;
     *         <code>false</code> otherwise.
     */
    boolean canPullDown();

    /**
     * Determine if it can be pulled up.
     * If this container at the bottom, return <code>true</code>,
     * indicating a pull up gesture can be detected.
     *
     * @return <code>true</code> if this container is at the bottom;
     *         <code>false</code> otherwise.
     */
    boolean canPullUp();

    /**
     * Turns pull-down detection on or off for this container.
     */
    void enablePullDown(boolean enable);

    void enablePullUp(boolean enable);
}
