package com.mivonor.BendiToutiao.rebuild.bdttvideo;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 播放器控制器的基类：盖在画面上的界面。播放器的状态和模式变化时回调 onPlayStateChanged / onPlayModeChanged；
 * 全屏时在画面上横向滑动调进度，左半边竖向滑动调亮度，右半边竖向滑动调音量。
 * 子类实现 17 个抽象方法画出具体界面，播放中用 startUpdateProgressTimer 每秒刷新进度（updateProgress）。
 */
public abstract class AbsVideoPlayerController extends FrameLayout implements View.OnTouchListener {

    private static final int THRESHOLD = 80;

    private Context mContext;
    protected IBdttVideoPlayer mBdVideoPlayer;

    private Timer mUpdateProgressTimer;
    private TimerTask mUpdateProgressTimerTask;

    private float mDownX;
    private float mDownY;
    private boolean mNeedChangePosition;
    private boolean mNeedChangeVolume;
    private boolean mNeedChangeBrightness;
    private long mGestureDownPosition;
    private float mGestureDownBrightness;
    private int mGestureDownVolume;
    private long mNewPosition;

    public AbsVideoPlayerController(Context context) {
        super(context);
        mContext = context;
        setOnTouchListener(this);
    }

    public void setBdttVideoPlayer(IBdttVideoPlayer videoPlayer) {
        mBdVideoPlayer = videoPlayer;
    }

    /** 设置标题 */
    public abstract void setTitle(String title);

    /** 设置封面图资源 */
    public abstract void setImage(int drawableId);

    /** 封面图控件，没有时为 null */
    public abstract ImageView imageView();

    /** 设置视频时长（毫秒），播放前显示在封面上 */
    public abstract void setLenght(long lenght);

    /**
     * 播放状态变化，取值见 BdttVideoPlayer.STATE_*
     */
    protected abstract void onPlayStateChanged(int playState);

    /**
     * 播放模式变化，取值见 BdttVideoPlayer.MODE_*
     */
    protected abstract void onPlayModeChanged(int playMode);

    /**
     * 播放器被释放后回到初始界面
     */
    protected abstract void reset();

    /**
     * 刷新进度（播放中每秒一次）
     */
    protected abstract void updateProgress();

    /**
     * 手势拖动进度时显示目标位置
     *
     * @param duration            总时长（毫秒）
     * @param newPositionProgress 目标位置的百分比
     */
    protected abstract void showChangePosition(long duration, int newPositionProgress);

    protected abstract void hideChangePosition();

    /**
     * @param newVolumeProgress 音量百分比
     */
    protected abstract void showChangeVolume(int newVolumeProgress);

    protected abstract void hideChangeVolume();

    /**
     * @param newBrightnessProgress 亮度百分比
     */
    protected abstract void showChangeBrightness(int newBrightnessProgress);

    protected abstract void hideChangeBrightness();

    /**
     * @return 不是 WiFi 时是否要提醒（提醒走 onNoWifiChanged）
     */
    protected abstract boolean isAboutWifi();

    /**
     * 开始播放时发现用的不是 WiFi
     */
    protected abstract void onNoWifiChanged();

    /**
     * 控制器装到一个已经在播放的播放器上时，按播放器当前的状态重画界面
     */
    protected abstract void restartUI();

    protected void startUpdateProgressTimer() {
        cancelUpdateProgressTimer();
        if (mUpdateProgressTimer == null) {
            mUpdateProgressTimer = new Timer();
        }
        if (mUpdateProgressTimerTask == null) {
            mUpdateProgressTimerTask = new TimerTask() {
                @Override
                public void run() {
                    AbsVideoPlayerController.this.post(new Runnable() {
                        @Override
                        public void run() {
                            updateProgress();
                        }
                    });
                }
            };
        }
        mUpdateProgressTimer.schedule(mUpdateProgressTimerTask, 0, 1000);
    }

    protected void cancelUpdateProgressTimer() {
        if (mUpdateProgressTimer != null) {
            mUpdateProgressTimer.cancel();
            mUpdateProgressTimer = null;
        }
        if (mUpdateProgressTimerTask != null) {
            mUpdateProgressTimerTask.cancel();
            mUpdateProgressTimerTask = null;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // 只有全屏时才能用手势
        if (mBdVideoPlayer == null || !mBdVideoPlayer.isFullScreen()) {
            return false;
        }
        // 准备中、出错、播完时不能用手势
        if (mBdVideoPlayer.isIdle() || mBdVideoPlayer.isError() || mBdVideoPlayer.isPreparing()
                || mBdVideoPlayer.isPrepared() || mBdVideoPlayer.isCompleted()) {
            hideChangePosition();
            hideChangeBrightness();
            hideChangeVolume();
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = x;
                mDownY = y;
                mNeedChangePosition = false;
                mNeedChangeVolume = false;
                mNeedChangeBrightness = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaX = x - mDownX;
                float deltaY = y - mDownY;
                float absDeltaX = Math.abs(deltaX);
                float absDeltaY = Math.abs(deltaY);
                if (!mNeedChangePosition && !mNeedChangeVolume && !mNeedChangeBrightness) {
                    if (absDeltaX >= THRESHOLD) {
                        cancelUpdateProgressTimer();
                        mNeedChangePosition = true;
                        mGestureDownPosition = mBdVideoPlayer.getCurrentPosition();
                    } else if (absDeltaY >= THRESHOLD) {
                        if (mDownX < getWidth() * 0.5f) {
                            mNeedChangeBrightness = true;
                            mGestureDownBrightness = getWindowBrightness();
                        } else {
                            mNeedChangeVolume = true;
                            mGestureDownVolume = mBdVideoPlayer.getVolume();
                        }
                    }
                }
                if (mNeedChangePosition) {
                    long duration = mBdVideoPlayer.getDuration();
                    long toPosition = (long) (mGestureDownPosition + duration * deltaX / getWidth());
                    mNewPosition = Math.max(0, Math.min(duration, toPosition));
                    int newPositionProgress = duration > 0 ? (int) (100f * mNewPosition / duration) : 0;
                    showChangePosition(duration, newPositionProgress);
                }
                if (mNeedChangeBrightness) {
                    deltaY = -deltaY;
                    float newBrightness = Math.max(0.01f, Math.min(1f, mGestureDownBrightness + deltaY * 3 / getHeight()));
                    setWindowBrightness(newBrightness);
                    showChangeBrightness((int) (100f * newBrightness));
                }
                if (mNeedChangeVolume) {
                    deltaY = -deltaY;
                    int maxVolume = mBdVideoPlayer.getMaxVolume();
                    int newVolume = mGestureDownVolume + (int) (maxVolume * deltaY * 3 / getHeight());
                    newVolume = Math.max(0, Math.min(maxVolume, newVolume));
                    mBdVideoPlayer.setVolume(newVolume);
                    showChangeVolume(maxVolume > 0 ? (int) (100f * newVolume / maxVolume) : 0);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (mNeedChangePosition) {
                    mBdVideoPlayer.seekTo(mNewPosition);
                    hideChangePosition();
                    startUpdateProgressTimer();
                    return true;
                }
                if (mNeedChangeBrightness) {
                    hideChangeBrightness();
                    return true;
                }
                if (mNeedChangeVolume) {
                    hideChangeVolume();
                    return true;
                }
                break;
            default:
                break;
        }
        return mNeedChangePosition || mNeedChangeBrightness || mNeedChangeVolume;
    }

    private float getWindowBrightness() {
        Activity activity = BdttVideoUtils.scanForActivity(mContext);
        if (activity == null) {
            return 0.5f;
        }
        float brightness = activity.getWindow().getAttributes().screenBrightness;
        // 跟随系统时取中间值开始调
        return brightness < 0 ? 0.5f : brightness;
    }

    private void setWindowBrightness(float brightness) {
        Activity activity = BdttVideoUtils.scanForActivity(mContext);
        if (activity == null) {
            return;
        }
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.screenBrightness = brightness;
        activity.getWindow().setAttributes(params);
    }
}
