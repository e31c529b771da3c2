/*
 * Shows one quick video in a player sized 16:9 to the screen width and starts it once its play
 * address arrives. The id and extra data come in as intent extras from launch; loadAndPlay sends
 * both to QuickVideoManager, parses the raw reply, and calls setUp and start only while the player
 * is still idle. loadAndPlay runs again whenever the controller reports a start, and the play
 * position listener stores and returns a position per video id through BdttVideoUtils. Pause,
 * resume and back go to the shared BdttVideoPlayerManager, and onDestroy releases the player.
 */
package com.mivonor.BendiToutiao.rebuild.module.video;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.mivonor.BendiToutiao.R;
import com.mivonor.BendiToutiao.rebuild.BaseActivity;
import com.mivonor.BendiToutiao.rebuild.bdttvideo.BdttVideoPlayer;
import com.mivonor.BendiToutiao.rebuild.bdttvideo.BdttVideoPlayerController;
import com.mivonor.BendiToutiao.rebuild.bdttvideo.BdttVideoPlayerManager;
import com.mivonor.BendiToutiao.rebuild.bdttvideo.BdttVideoUtils;
import com.mivonor.BendiToutiao.rebuild.bdttvideo.IBdttVideoPlayer;
import com.mivonor.BendiToutiao.rebuild.http.callback.JsonCallback;
import com.mivonor.BendiToutiao.rebuild.module.video.quickvideomodel.QuickBaseModel;
import com.mivonor.BendiToutiao.rebuild.module.video.quickvideomodel.QuickVideoPlayerAddress;

/**
 * 极速版视频详情：打开后取播放地址并自动播放，播放位置按视频 id 记住。
 */
public class QuickVideoDetailsActivity extends BaseActivity {
    private static final String INTENT_ID = "intent_qv_id";
    private static final String INTENT_EXT_DATA = "intent_qv_ext_data";

    private BdttVideoPlayer mVideoPlayer;
    private String mId;
    private String mExtData;

    public static void launch(Context context, String id, String extData) {
        Intent intent = new Intent(context, QuickVideoDetailsActivity.class);
        intent.putExtra(INTENT_ID, id);
        intent.putExtra(INTENT_EXT_DATA, extData);
        // Starting an activity from a non-Activity context, such as the application, needs
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quick_video_details);
        mId = getIntent().getStringExtra(INTENT_ID);
        mExtData = getIntent().getStringExtra(INTENT_EXT_DATA);

        findViewById(R.id.quick_video_details_iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        mVideoPlayer = (BdttVideoPlayer) findViewById(R.id.quick_video_details_player);
        // 16:9
        ViewGroup.LayoutParams params = mVideoPlayer.getLayoutParams();
        // Integer maths: a 1080 px wide screen gives 1080 * 9 / 16 = 607 px.
        params.height = getResources().getDisplayMetrics().widthPixels * 9 / 16;
        mVideoPlayer.setLayoutParams(params);

        BdttVideoPlayerController controller = new BdttVideoPlayerController(this);
        mVideoPlayer.setController(controller);
        mVideoPlayer.setPlayPositionListener(new BdttVideoPlayer.onPlayPositionListener() {
            @Override
            public void onSavePlayPosition(BdttVideoPlayer player) {
                // A finished video is stored as position 0 so it plays from the start next time;
                // states not listed here store nothing and keep the earlier value.
                if (player.isCompleted()) {
                    BdttVideoUtils.savePlayPosition(mId, 0);
                } else if (player.isPlaying() || player.isPaused() || player.isBufferingPlaying() || player.isBufferingPaused()) {
                    BdttVideoUtils.savePlayPosition(mId, player.getCurrentPosition());
                }
            }

            @Override
            public long onGetPosition() {
                // Keyed by mId, so every opening of the same video reads the same stored value.
                return BdttVideoUtils.getSavedPlayPosition(mId);
            }
        });
        controller.setOnStartListener(new BdttVideoPlayerController.OnStartAfterSetUrlListener() {
            @Override
            public void onStart(IBdttVideoPlayer iBdttVideoPlayer) {
                // Each start fetches a fresh address rather than reusing an earlier one.
                loadAndPlay();
            }
        });
        loadAndPlay();
    }

    /**
     * 播放地址每次现取，取不到时停在封面，可以再点播放重试
     */
    private void loadAndPlay() {
        QuickVideoManager.getVideoAddress(mId, mExtData, new JsonCallback<String>() {
            @Override
            public void onResponse(String result) {
                // Drops replies that come after the activity is finishing or destroyed (onDestroy
                // nulls mVideoPlayer), and replies once the player has left the idle state, so a
                // second reply never sets up over a running video.
                if (isFinishing() || mVideoPlayer == null || !mVideoPlayer.isIdle()) {
                    return;
                }
                QuickVideoPlayerAddress address = null;
                try {
                    QuickBaseModel<QuickVideoPlayerAddress> model = JSON.parseObject(result,
                            new TypeReference<QuickBaseModel<QuickVideoPlayerAddress>>() {
                            });
                    address = model != null ? model.getData() : null;
                } catch (Exception e) {
                    // An unparseable reply leaves address null, and the check below then does
                    // nothing.
                    e.printStackTrace();
                }
                // A missing data object, or a null or empty cdn_url, counts as no address.
                if (address != null && address.getCdn_url() != null && address.getCdn_url().length() > 0) {
                    mVideoPlayer.setUp(address.getCdn_url(), null);
                    mVideoPlayer.start();
                }
            }

            @Override
            public void onFailure(int code, String errorMsg) {
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        BdttVideoPlayerManager.instance().suspendVideoPlayer();
    }

    @Override
    protected void onResume() {
        super.onResume();
        BdttVideoPlayerManager.instance().resumeVideoPlayer();
    }

    @Override
    public void onBackPressed() {
        // The manager may consume the back press; only when it returns false does the activity
        // close.
        if (BdttVideoPlayerManager.instance().onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        if (mVideoPlayer != null) {
            // Released before super and set to null so a late address reply sees null and returns.
            mVideoPlayer.release();
            mVideoPlayer = null;
        }
        super.onDestroy();
    }
}
