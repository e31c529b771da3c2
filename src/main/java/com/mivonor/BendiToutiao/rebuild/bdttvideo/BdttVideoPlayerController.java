/*
 * Drives the overlay that sits on a video player: it inflates one layout, sends button taps and
 * seek-bar releases to the player held by the base class, and redraws its panels when the base
 * class reports a state or mode change. Playback state decides which panels show.
 * onPlayStateChanged and onPlayModeChanged are the main redraw paths, reset returns everything to
 * the cover-and-play-button look, and restartUI rebuilds the view by querying the player. The top
 * and bottom bars share one visibility flag and one reusable 8-second countdown that hides them;
 * pausing cancels the countdown, and playing or a seek restarts it. Progress is shown in percent
 * on the seek bar and converted back to a position with the player's duration.
 */
package com.mivonor.BendiToutiao.rebuild.bdttvideo;

import android.content.Context;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.mivonor.BendiToutiao.R;
import com.mivonor.BendiToutiao.rebuild.fresco.view.FrescoView;

/**
 * 列表和详情里用的完整控制器：封面、时长、中间的播放按钮，标题栏，底部的暂停/进度/全屏/小窗，
 * 加载提示，出错重试，播完后的分享和重播。播放中点一下画面显示或隐藏上下两栏，8 秒后自动隐藏。
 */
public class BdttVideoPlayerController extends AbsVideoPlayerController implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    /**
     * Used to inflate the layout and to show the toast in onNoWifiChanged.
     */
    private Context mContext;
    private FrescoView mImage;
    private ImageView mCenterStart;
    private TextView mLength;
    private LinearLayout mTop;
    private ImageView mBack;
    private TextView mTitle;
    private LinearLayout mBottom;
    private ImageView mRestartPause;
    private TextView mPosition;
    private SeekBar mSeek;
    private TextView mDuration;
    private TextView mFullScreen;
    private TextView mTinyWindow;
    private LinearLayout mLoading;
    private TextView mLoadText;
    private LinearLayout mChangePosition;
    private TextView mChangePositionCurrent;
    private ProgressBar mChangePositionProgress;
    private LinearLayout mChangeBrightness;
    private ProgressBar mChangeBrightnessProgress;
    private LinearLayout mChangeVolume;
    private ProgressBar mChangeVolumeProgress;
    private LinearLayout mError;
    private LinearLayout mCompleted;

    /**
     * Whether the top and bottom bars are shown. A tap on the video area flips it, and only
     * setTopBottomVisible and reset write it.
     */
    private boolean topBottomVisible;
    /**
     * Created on first use in startDismissTopBottomTimer and reused after that; it stays null
     * until the first start.
     */
    private CountDownTimer mDismissTopBottomCountDownTimer;

    /**
     * When set, it replaces the direct start call on the center button, so the caller can fetch
     * the URL first.
     */
    private OnStartAfterSetUrlListener mOnStartListener;
    private OnShareClickListener mOnShareClickListener;
    /**
     * When set, it fully replaces the default of entering the tiny window from the bottom button.
     */
    private View.OnClickListener mOnTinyWindowClickListener;
    /**
     * Told about start, share and finish. Every call is guarded by a null check, so it may stay
     * unset.
     */
    private OnVideoStaticsListener mOnVideoStaticsListener;

    /**
     * 点了播放：由使用方先取到播放地址，再 setUp 并 start
     */
    public interface OnStartAfterSetUrlListener {
        void onStart(IBdttVideoPlayer iBdttVideoPlayer);
    }

    /**
     * 播完后的分享按钮
     */
    public interface OnShareClickListener {
        void onClickWxShare();

        void onClickPyqShare();

        void onClickSinaShare();
    }

    public BdttVideoPlayerController(Context context) {
        super(context);
        mContext = context;
        // init must run after mContext is assigned, because it inflates with it.
        init();
    }

    private void init() {
        // attachToRoot is true, so the layout's views become children of this controller and the
        // findViewById calls below find them directly.
        LayoutInflater.from(mContext).inflate(R.layout.bdtt_video_player_controller, this, true);
        mImage = (FrescoView) findViewById(R.id.bdtt_controller_image);
        mCenterStart = (ImageView) findViewById(R.id.bdtt_controller_center_start);
        mLength = (TextView) findViewById(R.id.bdtt_controller_length);
        mTop = (LinearLayout) findViewById(R.id.bdtt_controller_top);
        mBack = (ImageView) findViewById(R.id.bdtt_controller_back);
        mTitle = (TextView) findViewById(R.id.bdtt_controller_title);
        mBottom = (LinearLayout) findViewById(R.id.bdtt_controller_bottom);
        mRestartPause = (ImageView) findViewById(R.id.bdtt_controller_restart_pause);
        mPosition = (TextView) findViewById(R.id.bdtt_controller_position);
        mSeek = (SeekBar) findViewById(R.id.bdtt_controller_seek);
        mDuration = (TextView) findViewById(R.id.bdtt_controller_duration);
        mFullScreen = (TextView) findViewById(R.id.bdtt_controller_full_screen);
        mTinyWindow = (TextView) findViewById(R.id.bdtt_controller_tiny_window);
        mLoading = (LinearLayout) findViewById(R.id.bdtt_controller_loading);
        mLoadText = (TextView) findViewById(R.id.bdtt_controller_load_text);
        mChangePosition = (LinearLayout) findViewById(R.id.bdtt_controller_change_position);
        mChangePositionCurrent = (TextView) findViewById(R.id.bdtt_controller_change_position_current);
        mChangePositionProgress = (ProgressBar) findViewById(R.id.bdtt_controller_change_position_progress);
        mChangeBrightness = (LinearLayout) findViewById(R.id.bdtt_controller_change_brightness);
        mChangeBrightnessProgress = (ProgressBar) findViewById(R.id.bdtt_controller_change_brightness_progress);
        mChangeVolume = (LinearLayout) findViewById(R.id.bdtt_controller_change_volume);
        mChangeVolumeProgress = (ProgressBar) findViewById(R.id.bdtt_controller_change_volume_progress);
        mError = (LinearLayout) findViewById(R.id.bdtt_controller_error);
        mCompleted = (LinearLayout) findViewById(R.id.bdtt_controller_completed);

        mCenterStart.setOnClickListener(this);
        mBack.setOnClickListener(this);
        mRestartPause.setOnClickListener(this);
        mFullScreen.setOnClickListener(this);
        mTinyWindow.setOnClickListener(this);
        // These views get no field; onClick tells them apart by id rather than by reference.
        findViewById(R.id.bdtt_controller_retry).setOnClickListener(this);
        findViewById(R.id.bdtt_controller_replay).setOnClickListener(this);
        findViewById(R.id.bdtt_controller_share_wx).setOnClickListener(this);
        findViewById(R.id.bdtt_controller_share_pyq).setOnClickListener(this);
        findViewById(R.id.bdtt_controller_share_sina).setOnClickListener(this);
        mSeek.setOnSeekBarChangeListener(this);
        // Taps on the controller that no child consumes arrive in onClick with v == this, where
        // they toggle the bars.
        setOnClickListener(this);
    }

    public void setOnStartListener(OnStartAfterSetUrlListener listener) {
        mOnStartListener = listener;
    }

    public void setOnShareClickListener(OnShareClickListener listener) {
        mOnShareClickListener = listener;
    }

    /**
     * 底部“小窗”按钮；不设置时进入小窗口
     */
    public void setOnTinyWindowClickListener(View.OnClickListener listener) {
        mOnTinyWindowClickListener = listener;
    }

    public void setOnVideoStaticsListener(OnVideoStaticsListener listener) {
        mOnVideoStaticsListener = listener;
    }

    @Override
    public void setTitle(String title) {
        mTitle.setText(title);
    }

    @Override
    public void setImage(int drawableId) {
        mImage.setImageResource(drawableId);
    }

    @Override
    public FrescoView imageView() {
        return mImage;
    }

    @Override
    public void setLenght(long lenght) {
        // Shown on the cover before playback. The preparing branch hides it, and reset shows it
        // again.
        mLength.setText(BdttVideoUtils.formatTime(lenght));
    }

    @Override
    protected void onPlayStateChanged(int playState) {
        switch (playState) {
            case BdttVideoPlayer.STATE_IDLE:
                break;
            case BdttVideoPlayer.STATE_PREPARING:
                // Preparing hides everything except the loading text, so no control is reachable
                // until a later state shows it.
                mImage.setVisibility(View.GONE);
                mLoading.setVisibility(View.VISIBLE);
                mLoadText.setText("正在准备...");
                mError.setVisibility(View.GONE);
                mCompleted.setVisibility(View.GONE);
                mTop.setVisibility(View.GONE);
                mBottom.setVisibility(View.GONE);
                mCenterStart.setVisibility(View.GONE);
                mLength.setVisibility(View.GONE);
                break;
            case BdttVideoPlayer.STATE_PREPARED:
                // The progress timer starts here rather than in PLAYING. In this class it keeps
                // running through play, pause and buffering changes until error, completion or
                // reset cancels it.
                startUpdateProgressTimer();
                break;
            case BdttVideoPlayer.STATE_PLAYING:
                mLoading.setVisibility(View.GONE);
                mRestartPause.setImageResource(android.R.drawable.ic_media_pause);
                // Playing and buffering-while-playing arm the auto-hide, while both paused states
                // cancel it, so the bars stay on screen during a pause.
                startDismissTopBottomTimer();
                break;
            case BdttVideoPlayer.STATE_PAUSED:
                mLoading.setVisibility(View.GONE);
                mRestartPause.setImageResource(android.R.drawable.ic_media_play);
                cancelDismissTopBottomTimer();
                break;
            case BdttVideoPlayer.STATE_BUFFERING_PLAYING:
                mLoading.setVisibility(View.VISIBLE);
                mRestartPause.setImageResource(android.R.drawable.ic_media_pause);
                mLoadText.setText("正在缓冲...");
                startDismissTopBottomTimer();
                break;
            case BdttVideoPlayer.STATE_BUFFERING_PAUSED:
                mLoading.setVisibility(View.VISIBLE);
                mRestartPause.setImageResource(android.R.drawable.ic_media_play);
                mLoadText.setText("正在缓冲...");
                cancelDismissTopBottomTimer();
                break;
            case BdttVideoPlayer.STATE_ERROR:
                cancelUpdateProgressTimer();
                // Hides both bars and cancels the auto-hide, then shows only the top bar again, so
                // the back button and title stay usable above the error panel and its retry
                // button.
                setTopBottomVisible(false);
                mTop.setVisibility(View.VISIBLE);
                mLoading.setVisibility(View.GONE);
                mError.setVisibility(View.VISIBLE);
                break;
            case BdttVideoPlayer.STATE_COMPLETED:
                cancelUpdateProgressTimer();
                // The cover image comes back under the completed panel, which holds the replay and
                // share buttons.
                setTopBottomVisible(false);
                mLoading.setVisibility(View.GONE);
                mImage.setVisibility(View.VISIBLE);
                mCompleted.setVisibility(View.VISIBLE);
                if (mOnVideoStaticsListener != null) {
                    mOnVideoStaticsListener.staticsVideoFinish();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onPlayModeChanged(int playMode) {
        switch (playMode) {
            case BdttVideoPlayer.MODE_NORMAL:
                // The back button shows only in full-screen and tiny-window modes, where onClick
                // uses it to leave that mode.
                mBack.setVisibility(View.GONE);
                mFullScreen.setText("全屏");
                mFullScreen.setVisibility(View.VISIBLE);
                mTinyWindow.setVisibility(View.VISIBLE);
                break;
            case BdttVideoPlayer.MODE_FULL_SCREEN:
                mBack.setVisibility(View.VISIBLE);
                mFullScreen.setText("退出全屏");
                mFullScreen.setVisibility(View.VISIBLE);
                mTinyWindow.setVisibility(View.GONE);
                break;
            case BdttVideoPlayer.MODE_TINY_WINDOW:
                mBack.setVisibility(View.VISIBLE);
                // From a tiny window the button reads as entering full screen, which matches
                // onClick: it enters full screen from either normal or tiny-window mode.
                mFullScreen.setText("全屏");
                mTinyWindow.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    @Override
    protected void reset() {
        // Clears the flag directly rather than through setTopBottomVisible; the bottom bar is
        // hidden by hand below.
        topBottomVisible = false;
        cancelUpdateProgressTimer();
        cancelDismissTopBottomTimer();
        // Both the played and the buffered marks go back to zero, so a reused controller starts
        // with an empty bar.
        mSeek.setProgress(0);
        mSeek.setSecondaryProgress(0);

        mCenterStart.setVisibility(View.VISIBLE);
        mImage.setVisibility(View.VISIBLE);
        mLength.setVisibility(View.VISIBLE);

        mBottom.setVisibility(View.GONE);
        mFullScreen.setText("全屏");
        // Unlike during playback, the top bar stays visible on the cover so the title shows, with
        // the back button hidden as in normal mode.
        mTop.setVisibility(View.VISIBLE);
        mBack.setVisibility(View.GONE);

        mLoading.setVisibility(View.GONE);
        mError.setVisibility(View.GONE);
        mCompleted.setVisibility(View.GONE);
    }

    @Override
    protected void restartUI() {
        // Rebuilds the views from the player's current flags instead of waiting for state events.
        if (mBdVideoPlayer == null) {
            return;
        }
        // The preparing branch already hides the cover and the other controls, so nothing more is
        // needed.
        if (mBdVideoPlayer.isPreparing()) {
            onPlayStateChanged(BdttVideoPlayer.STATE_PREPARING);
            return;
        }
        // Any state past preparing plays over the video, so the cover, center button and length
        // are removed before the state-specific branch runs.
        mImage.setVisibility(View.GONE);
        mCenterStart.setVisibility(View.GONE);
        mLength.setVisibility(View.GONE);
        if (mBdVideoPlayer.isPlaying()) {
            onPlayStateChanged(BdttVideoPlayer.STATE_PLAYING);
        } else if (mBdVideoPlayer.isPaused()) {
            onPlayStateChanged(BdttVideoPlayer.STATE_PAUSED);
        } else if (mBdVideoPlayer.isBufferingPlaying()) {
            onPlayStateChanged(BdttVideoPlayer.STATE_BUFFERING_PLAYING);
        } else if (mBdVideoPlayer.isBufferingPaused()) {
            onPlayStateChanged(BdttVideoPlayer.STATE_BUFFERING_PAUSED);
        } else if (mBdVideoPlayer.isError()) {
            onPlayStateChanged(BdttVideoPlayer.STATE_ERROR);
        } else if (mBdVideoPlayer.isCompleted()) {
            // Completion is shown by hand rather than through onPlayStateChanged, which keeps
            // staticsVideoFinish from being reported a second time.
            mCompleted.setVisibility(View.VISIBLE);
            mImage.setVisibility(View.VISIBLE);
        }
        if (mBdVideoPlayer.isFullScreen()) {
            onPlayModeChanged(BdttVideoPlayer.MODE_FULL_SCREEN);
        } else if (mBdVideoPlayer.isTinyWindow()) {
            onPlayModeChanged(BdttVideoPlayer.MODE_TINY_WINDOW);
        } else {
            onPlayModeChanged(BdttVideoPlayer.MODE_NORMAL);
        }
        // Error and completion cancel the progress timer in onPlayStateChanged, so it is restarted
        // only for the other states.
        if (!mBdVideoPlayer.isError() && !mBdVideoPlayer.isCompleted()) {
            startUpdateProgressTimer();
        }
    }

    @Override
    public void onClick(View v) {
        // Every action needs a player; before one is attached, all taps do nothing.
        if (mBdVideoPlayer == null) {
            return;
        }
        int id = v.getId();
        if (v == mCenterStart) {
            // The center button acts only on an idle player. If a start listener is set, it takes
            // over the start entirely.
            if (mBdVideoPlayer.isIdle()) {
                if (mOnVideoStaticsListener != null) {
                    mOnVideoStaticsListener.staticsVideoStart();
                }
                if (mOnStartListener != null) {
                    mOnStartListener.onStart(mBdVideoPlayer);
                } else {
                    mBdVideoPlayer.start();
                }
            }
        } else if (v == mBack) {
            if (mBdVideoPlayer.isFullScreen()) {
                mBdVideoPlayer.exitFullScreen();
            } else if (mBdVideoPlayer.isTinyWindow()) {
                mBdVideoPlayer.exitTinyWindow();
            }
        } else if (v == mRestartPause) {
            // Each buffering state counts with the state it buffers from, so the button toggles
            // the same way while loading.
            if (mBdVideoPlayer.isPlaying() || mBdVideoPlayer.isBufferingPlaying()) {
                mBdVideoPlayer.pause();
            } else if (mBdVideoPlayer.isPaused() || mBdVideoPlayer.isBufferingPaused()) {
                mBdVideoPlayer.restart();
            }
        } else if (v == mFullScreen) {
            // Full screen is entered from both normal and tiny-window modes.
            if (mBdVideoPlayer.isNormal() || mBdVideoPlayer.isTinyWindow()) {
                mBdVideoPlayer.enterFullScreen();
            } else if (mBdVideoPlayer.isFullScreen()) {
                mBdVideoPlayer.exitFullScreen();
            }
        } else if (v == mTinyWindow) {
            // A custom listener replaces the default, and the default works only from normal mode.
            if (mOnTinyWindowClickListener != null) {
                mOnTinyWindowClickListener.onClick(v);
            } else if (mBdVideoPlayer.isNormal()) {
                mBdVideoPlayer.enterTinyWindow();
            }
        } else if (id == R.id.bdtt_controller_retry || id == R.id.bdtt_controller_replay) {
            // The panels are hidden first, because the PLAYING and PAUSED branches of
            // onPlayStateChanged never touch them.
            mError.setVisibility(View.GONE);
            mCompleted.setVisibility(View.GONE);
            mBdVideoPlayer.restart();
        } else if (id == R.id.bdtt_controller_share_wx) {
            // Statistics are reported before the share listener runs, and they are reported even
            // when no share listener is set.
            onShareClick();
            if (mOnShareClickListener != null) {
                mOnShareClickListener.onClickWxShare();
            }
        } else if (id == R.id.bdtt_controller_share_pyq) {
            onShareClick();
            if (mOnShareClickListener != null) {
                mOnShareClickListener.onClickPyqShare();
            }
        } else if (id == R.id.bdtt_controller_share_sina) {
            onShareClick();
            if (mOnShareClickListener != null) {
                mOnShareClickListener.onClickSinaShare();
            }
        } else if (v == this) {
            // The video area toggles the bars only during play, pause or buffering, so taps on the
            // cover, error or completed screen are ignored.
            if (mBdVideoPlayer.isPlaying() || mBdVideoPlayer.isPaused()
                    || mBdVideoPlayer.isBufferingPlaying() || mBdVideoPlayer.isBufferingPaused()) {
                setTopBottomVisible(!topBottomVisible);
            }
        }
    }

    private void onShareClick() {
        if (mOnVideoStaticsListener != null) {
            mOnVideoStaticsListener.staticsVideoShare();
        }
    }

    private void setTopBottomVisible(boolean visible) {
        // Both bars always change together, and the flag follows them so the next tap toggles
        // correctly.
        mTop.setVisibility(visible ? View.VISIBLE : View.GONE);
        mBottom.setVisibility(visible ? View.VISIBLE : View.GONE);
        topBottomVisible = visible;
        if (visible) {
            // The auto-hide is armed only when playback is not paused, so bars shown during a
            // pause stay until tapped again.
            if (!mBdVideoPlayer.isPaused() && !mBdVideoPlayer.isBufferingPaused()) {
                startDismissTopBottomTimer();
            }
        } else {
            cancelDismissTopBottomTimer();
        }
    }

    private void startDismissTopBottomTimer() {
        // Cancelling first means each call restarts the full 8 seconds instead of leaving an
        // earlier countdown running.
        cancelDismissTopBottomTimer();
        if (mDismissTopBottomCountDownTimer == null) {
            // Total time and interval are both 8000, so only onFinish matters and onTick is left
            // empty.
            mDismissTopBottomCountDownTimer = new CountDownTimer(8000, 8000) {
                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    // Goes through setTopBottomVisible, which also clears the flag, so the next
                    // tap shows the bars again.
                    setTopBottomVisible(false);
                }
            };
        }
        mDismissTopBottomCountDownTimer.start();
    }

    private void cancelDismissTopBottomTimer() {
        if (mDismissTopBottomCountDownTimer != null) {
            mDismissTopBottomCountDownTimer.cancel();
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (mBdVideoPlayer == null) {
            return;
        }
        // Seeking from a paused state resumes playback before moving.
        if (mBdVideoPlayer.isBufferingPaused() || mBdVideoPlayer.isPaused()) {
            mBdVideoPlayer.restart();
        }
        // The seek bar works in percent, so the position is duration times progress over 100. With
        // a duration of 200000 and progress 25, this seeks to 50000.
        long position = (long) (mBdVideoPlayer.getDuration() * seekBar.getProgress() / 100f);
        mBdVideoPlayer.seekTo(position);
        // After a drag, the bars stay for another full 8 seconds.
        startDismissTopBottomTimer();
    }

    @Override
    protected void updateProgress() {
        if (mBdVideoPlayer == null) {
            return;
        }
        // Reads position, duration and buffered percent from the player, then writes them into the
        // seek bar and the two time labels.
        long position = mBdVideoPlayer.getCurrentPosition();
        long duration = mBdVideoPlayer.getDuration();
        int bufferPercentage = mBdVideoPlayer.getBufferPercentage();
        mSeek.setSecondaryProgress(bufferPercentage);
        // A duration of zero or less gives 0 instead of dividing by zero. Position 30000 of 120000
        // gives 25.
        int progress = duration > 0 ? (int) (100f * position / duration) : 0;
        mSeek.setProgress(progress);
        mPosition.setText(BdttVideoUtils.formatTime(position));
        mDuration.setText(BdttVideoUtils.formatTime(duration));
    }

    @Override
    protected void showChangePosition(long duration, int newPositionProgress) {
        mChangePosition.setVisibility(View.VISIBLE);
        // Uses the same percent conversion as a seek: duration 60000 at 50 shows 30000. The seek
        // bar and position label move too, so the bottom bar previews the target while the gesture
        // lasts.
        long newPosition = (long) (duration * newPositionProgress / 100f);
        mChangePositionCurrent.setText(BdttVideoUtils.formatTime(newPosition));
        mChangePositionProgress.setProgress(newPositionProgress);
        mSeek.setProgress(newPositionProgress);
        mPosition.setText(BdttVideoUtils.formatTime(newPosition));
    }

    @Override
    protected void hideChangePosition() {
        // Only the overlay is hidden; the seek bar keeps the previewed value until updateProgress
        // next overwrites it.
        mChangePosition.setVisibility(View.GONE);
    }

    @Override
    protected void showChangeVolume(int newVolumeProgress) {
        mChangeVolume.setVisibility(View.VISIBLE);
        mChangeVolumeProgress.setProgress(newVolumeProgress);
    }

    @Override
    protected void hideChangeVolume() {
        mChangeVolume.setVisibility(View.GONE);
    }

    @Override
    protected void showChangeBrightness(int newBrightnessProgress) {
        mChangeBrightness.setVisibility(View.VISIBLE);
        mChangeBrightnessProgress.setProgress(newBrightnessProgress);
    }

    @Override
    protected void hideChangeBrightness() {
        mChangeBrightness.setVisibility(View.GONE);
    }

    @Override
    protected boolean isAboutWifi() {
        return true;
    }

    @Override
    protected void onNoWifiChanged() {
        // Warns with a short toast that playback will use mobile data; nothing here stops
        // playback.
        Toast.makeText(mContext, "当前不是WiFi网络，播放将使用流量", Toast.LENGTH_SHORT).show();
    }
}
