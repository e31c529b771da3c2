package com.mivonor.BendiToutiao.config;

/**
 * Enums shared by the list screens.
 */
public class EnumValue {

    /**
     * 下拉刷新 / 上拉加载更多
     */
    public enum PullToRefreshType {
        REFRESH, LOAD_MORE
    }
}
