/*
 * Full-screen player for a video url passed in the launch intent. When the device is not on wifi,
 * playback is paused behind a network prompt until the user chooses continuePlay, which sets
 * mHasAgree, or cancelPlay, which closes the screen; onPrepared and onResume both apply this
 * check. Each completion requests the watch-video reward from ScoreManager, rewinds the video and
 * shows a MediaController. The statistics page id "576" is set in onCreate and onResume, and
 * LAST_PAGE_ID is set in onPause.
 */
package com.mivonor.BendiToutiao.rebuild.module.videoplayer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.MediaController;
import android.widget.VideoView;

import com.mivonor.BendiToutiao.R;
import com.mivonor.BendiToutiao.rebuild.BaseActivity;
import com.mivonor.BendiToutiao.rebuild.http.callback.JsonCallback;
import com.mivonor.BendiToutiao.rebuild.utils.NetworkUtils;
import com.mivonor.BendiToutiao.rebuild.utils.StatisticsUtils;
import com.mivonor.BendiToutiao.rebuild.utils.StringUtils;
import com.mivonor.BendiToutiao.rebuild.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

public class VideoActivity extends BaseActivity {
    /**
     * Intent extra keys written by launch and read in init.
     */
    private static final String PATH = "path";
    private static final String SPEED = "can_speed";
    private VideoView      mVideoView;
    private MediaController mMediaController;
    private View            mLoadingView;
    /**
     * Set only by continuePlay and never cleared, so this instance shows the non-wifi prompt only
     * until the user accepts it once.
     */
    private boolean mHasAgree;

    /**
     * An empty path shows a toast and starts nothing. Starting an activity from a non-Activity
     * context needs FLAG_ACTIVITY_NEW_TASK.
     */
    public static void launch(Context context, String path, boolean canSpeed) {
        if (StringUtils.isEmpty(path)) {
            ToastUtils.showToast("video url is empty");
        } else {
            Intent intent = new Intent(context, VideoActivity.class);
            intent.putExtra(PATH, path);
            intent.putExtra(SPEED, canSpeed);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);
        // Runs after setContentView because init looks up views in that layout.
        init();
        setSwipeBackEnable(false);
        StatisticsUtils.CURRENT_PAGE_ID = "576";
        Map<String, String> params = new HashMap<>();
        params.put("ac", "load");
        StatisticsUtils.sendStatisticsData(params);

    }

    private void init() {
        mVideoView = (VideoView) findViewById(R.id.activity_video_player);
        mLoadingView = findViewById(R.id.activity_video_loading);
        mVideoView.setVideoPath(getIntent().getStringExtra(PATH));
        mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Returning false leaves the error to VideoView's own handling.
                return false;
            }
        });

        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // A reward is requested on every completion, so a replay asks again; failures are
                // ignored, and a toast appears only for a non-null result.
                ScoreManager.getScore(ScoreManager.REWARD_WATCH_VIDEO, null, new JsonCallback<RewardModel>() {
                    @Override
                    public void onFailure(int code, String errorMsg) {

                    }

                    @Override
                    public void onResponse(RewardModel result) {
                        if (result != null) {
                            ToastUtils.showToast(R.string.video_get_score_success);
                        }
                    }
                });

                // Rewinds and pauses, then creates the controller here if launch did not allow
                // speed control, so the user has a way to replay.
                mVideoView.seekTo(0);
                mVideoView.pause();
                if (mMediaController == null) {
                    mMediaController = new MediaController(VideoActivity.this);
                    mVideoView.setMediaController(mMediaController);
                }
                mMediaController.show();
            }
        });


        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mLoadingView.setVisibility(View.GONE);

                // Prepared playback uses the same wifi rule as onResume; without wifi and without
                // consent it pauses and shows the network prompt.
                if (NetworkUtils.getConnectState() != NetworkUtils.NetState.NET_WIFI && !mHasAgree) {
                    findViewById(R.id.activity_video_net).setVisibility(View.VISIBLE);
                    mLoadingView.setVisibility(View.GONE);
                    if (mVideoView.canPause()) {
                        mVideoView.pause();
                    }
                } else {
                    findViewById(R.id.activity_video_net).setVisibility(View.GONE);
                    mVideoView.start();
                }
            }
        });

        // With can_speed true the controller is attached from the start; otherwise it only appears
        // after the first completion.
        if (getIntent().getBooleanExtra(SPEED, false)) {
            mMediaController = new MediaController(this);
            mVideoView.setMediaController(mMediaController);
        }

        mVideoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps show the controller only once one exists.
                if (mMediaController != null) {
                    mMediaController.show();
                }
            }
        });

        // The buffering info callbacks are registered only on API 17 and above; below that, the
        // loading view stays hidden after prepare.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            mVideoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                @Override
                public boolean onInfo(MediaPlayer mp, int what, int extra) {
                    if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                        mLoadingView.setVisibility(View.VISIBLE);
                    } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                        mLoadingView.setVisibility(View.GONE);
                    }
                    return false;
                }
            });
        }
    }

    /**
     * Records consent to play without wifi, hides the prompt and the loading view, and starts
     * playback.
     */
    public void continuePlay(View view) {
        if (mVideoView != null) {
            mHasAgree = true;
            findViewById(R.id.activity_video_net).setVisibility(View.GONE);
            mLoadingView.setVisibility(View.GONE);
            mVideoView.start();
        }
    }

    public void cancelPlay(View view) {
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatisticsUtils.CURRENT_PAGE_ID = "576";
        // Re-checks the network on every resume, so returning without wifi re-shows the prompt
        // unless mHasAgree is already set.
        if (NetworkUtils.getConnectState() != NetworkUtils.NetState.NET_WIFI && !mHasAgree) {
            findViewById(R.id.activity_video_net).setVisibility(View.VISIBLE);
            mLoadingView.setVisibility(View.GONE);
            if (mVideoView.canPause()) {
                mVideoView.pause();
            }
        } else {
            findViewById(R.id.activity_video_net).setVisibility(View.GONE);
            mVideoView.start();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatisticsUtils.LAST_PAGE_ID = "576";
        // canPause guards pausing a player that is not in a pausable state.
        if (mVideoView != null && mVideoView.canPause()) {
            mVideoView.pause();
        }
    }

    @Override
    protected void onDestroy() {
        if (mVideoView != null) {
            // Releases the media player before the activity is torn down.
            mVideoView.stopPlayback();
        }
        super.onDestroy();
    }
}
