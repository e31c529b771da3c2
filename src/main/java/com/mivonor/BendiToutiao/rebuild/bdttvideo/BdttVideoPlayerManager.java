/*
 * Keeps one current BdttVideoPlayer in a lazily created, process-wide singleton, so that only one
 * video plays at a time. Switching to another player releases the previous one first. The pause
 * and resume hooks act only on the current player, and back presses leave full-screen or
 * tiny-window mode before anything else. The field is not synchronized; only instance() is.
 */
package com.mivonor.BendiToutiao.rebuild.bdttvideo;

/**
 * 记住当前在用的播放器：同一时间只播一个视频，换播放器时释放上一个。
 */
public class BdttVideoPlayerManager {

    private static BdttVideoPlayerManager sInstance;
    private BdttVideoPlayer mVideoPlayer;

    private BdttVideoPlayerManager() {
    }

    public static synchronized BdttVideoPlayerManager instance() {
        if (sInstance == null) {
            sInstance = new BdttVideoPlayerManager();
        }
        return sInstance;
    }

    public BdttVideoPlayer getCurrentVideoPlayer() {
        return mVideoPlayer;
    }

    public void setCurrentVideoPlayer(BdttVideoPlayer videoPlayer) {
        // Setting the same player again does nothing. A different player, or null, releases the
        // old one first, so at most one player is held.
        if (mVideoPlayer != videoPlayer) {
            releaseVideoPlayer();
            mVideoPlayer = videoPlayer;
        }
    }

    /**
     * 页面不可见时暂停
     */
    public void suspendVideoPlayer() {
        // Buffering while playing counts as playing, so a stalled stream is paused too.
        if (mVideoPlayer != null && (mVideoPlayer.isPlaying() || mVideoPlayer.isBufferingPlaying())) {
            mVideoPlayer.pause();
        }
    }

    /**
     * 页面回来时继续
     */
    public void resumeVideoPlayer() {
        if (mVideoPlayer != null && (mVideoPlayer.isPaused() || mVideoPlayer.isBufferingPaused())) {
            // Paused while buffering also counts, so a player suspended mid-buffer resumes as
            // well.
            mVideoPlayer.restart();
        }
    }

    public void releaseVideoPlayer() {
        if (mVideoPlayer != null) {
            BdttVideoPlayer player = mVideoPlayer;
            // 先置空：player.release() 看到自己不是当前播放器才真正释放
            mVideoPlayer = null;
            player.release();
        }
    }

    /**
     * 返回键：全屏或小窗口时先退回普通模式
     *
     * @return true 表示已经处理
     */
    public boolean onBackPressed() {
        if (mVideoPlayer != null) {
            if (mVideoPlayer.isFullScreen()) {
                // The result of exitFullScreen is passed back, so the caller knows whether the
                // back press was used up.
                return mVideoPlayer.exitFullScreen();
            } else if (mVideoPlayer.isTinyWindow()) {
                return mVideoPlayer.exitTinyWindow();
            }
        }
        return false;
    }
}
