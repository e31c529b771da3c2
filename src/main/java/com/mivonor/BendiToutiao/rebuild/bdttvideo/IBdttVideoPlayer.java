package com.mivonor.BendiToutiao.rebuild.bdttvideo;

import java.util.Map;

/**
 * 视频播放器，给控制器（{@link AbsVideoPlayerController}）和列表使用。
 * 状态和模式的取值见 {@link BdttVideoPlayer} 的 STATE_* 和 MODE_* 常量。
 */
public interface IBdttVideoPlayer {

    /**
     * 设置播放地址和请求头（可为 null），在 start 之前调用
     */
    void setUp(String url, Map<String, String> headers);

    /**
     * 从空闲状态开始播放；其他状态下不做任何事
     */
    void start();

    /**
     * 暂停、出错或播完之后继续（或重新）播放
     */
    void restart();

    void pause();

    void seekTo(long pos);

    /**
     * 开始播放时是否从上次记下的位置继续，默认 true
     */
    void continueFromLastPosition(boolean continueFromLastPosition);

    void setVolume(int volume);

    boolean isIdle();

    boolean isPreparing();

    boolean isPrepared();

    boolean isBufferingPlaying();

    boolean isBufferingPaused();

    boolean isPlaying();

    boolean isPaused();

    boolean isError();

    boolean isCompleted();

    boolean isFullScreen();

    boolean isTinyWindow();

    boolean isNormal();

    int getMaxVolume();

    int getVolume();

    /** 总时长（毫秒） */
    long getDuration();

    /** 当前位置（毫秒） */
    long getCurrentPosition();

    /** 已缓冲的百分比 */
    int getBufferPercentage();

    void enterFullScreen();

    /**
     * @return 是否真的退出了全屏
     */
    boolean exitFullScreen();

    void enterTinyWindow();

    /**
     * @return 是否真的退出了小窗口
     */
    boolean exitTinyWindow();

    /**
     * 只释放 MediaPlayer 和画面，界面和模式不变
     */
    void releasePlayer();

    /**
     * 释放播放器：记下播放位置、退出全屏或小窗口、释放 MediaPlayer、控制器回到初始界面
     */
    void release();
}
