package com.mivonor.BendiToutiao.widget;

/**
 * 这个接口需要每次滑动的View去实现
 * 判断View是否滑动到顶部和底部
 */
public interface Pullable {

    /**
     * 判断是否可以下拉，如果不需要下拉功能可以直接return false
     *
     * @return true如果可以下拉否则返回false
     */
    boolean canPullDown();

    /**
     * 判断是否可以上拉，如果不需要上拉功能可以直接return false
     *
     * @return true如果可以上拉否则返回false
     */
    boolean canPullUp();

    /**
     * Turns pull-down on or off for this view.
     */
    void enablePullDown(boolean enable);

    /**
     * Turns pull-up on or off for this view.
     */
    void enablePullUp(boolean enable);

}
