/*
 * Callbacks for statistics events, fired when a video starts, is shared or finishes playing.
 */
package com.mivonor.BendiToutiao.rebuild.bdttvideo;

/**
 * 视频统计打点：点了播放、分享、播放完成
 */
public interface OnVideoStaticsListener {

    void staticsVideoStart();

    void staticsVideoShare();

    void staticsVideoFinish();
}
