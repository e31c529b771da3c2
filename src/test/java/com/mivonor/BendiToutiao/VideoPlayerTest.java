/*
 * Opens VideoActivity through the router's type 576 link with a video URL on the local server, and
 * checks that the VideoView was given that URL. It then fires the view's completion listener by
 * hand and expects a coin reward. The coin total is read from the server before completion, so the
 * check is relative to it.
 */
package com.mivonor.BendiToutiao;

import static com.mivonor.BendiToutiao.DetailTestSupport.USER;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.VideoView;

import com.mivonor.BendiToutiao.rebuild.module.videoplayer.VideoActivity;
import com.mivonor.BendiToutiao.rebuild.utils.BdttRouter;
import com.mivonor.BendiToutiao.ui.activity.MainFragmentActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import server.DetailApi;
import server.LocalServer;

/** The video player opened by its link plays the server's URL; a finished video earns coins. */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayerTest {

    private static LocalServer sServer;

    @BeforeClass
    public static void startServer() throws Exception {
        sServer = AppServer.start();
    }

    @After
    public void close() {
        Screens.closeAll();
    }

    @Test
    public void finishedVideoEarnsCoins() throws Exception {
        Screens.signIn(USER);
        String url = sServer.baseUrl() + "video/1004.mp4";
        // Built but not set up: the activity only serves as the context the router starts from,
        // and its shadow records the started intent.
        MainFragmentActivity main = Robolectric.buildActivity(MainFragmentActivity.class).get();
        BdttRouter.bdttRouter(main, "bdtt://bdttNativeApi?type=576&visited=1&url=" + url, "");
        Intent intent = shadowOf(main).getNextStartedActivity();
        VideoActivity player = Screens.open(VideoActivity.class, intent);

        ShadowVideoView video = shadowOf((VideoView) player.findViewById(R.id.activity_video_player));
        assertEquals(url, video.getVideoPath());
        final int coins = DetailApi.of(sServer).coinsOf(USER);
        // Robolectric plays no media, so completion is triggered by calling the listener the
        // activity registered, with no player passed.
        video.getOnCompletionListener().onCompletion(null);
        AppServer.waitFor("the reward", () -> ShadowToast.showedToast("观看视频获得积分"));
        // Checked only after the toast appears: with 200 coins before, the server must hold 215.
        assertEquals(coins + 15, DetailApi.of(sServer).coinsOf(USER));
    }
}
