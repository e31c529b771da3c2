/*
 * Follows one video item from the signed-in feed into VideoDetailsActivity. In order, it checks
 * the page URL handed to the player, the comments and related videos, the favourite as the server
 * records it, and the coin reward for a successful share broadcast. The feed and server steps come
 * from DetailTestSupport, and the server is started once for the class.
 */
package com.mivonor.BendiToutiao;

import static com.mivonor.BendiToutiao.DetailTestSupport.USER;
import static com.mivonor.BendiToutiao.Screens.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.mivonor.BendiToutiao.rebuild.module.details.VideoDetailsActivity;
import com.mivonor.BendiToutiao.ui.activity.MainFragmentActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import server.DetailApi;
import server.LocalServer;

/** A video news item opened from the feed: the player page, comments, related videos, favourite, share reward. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp")
public class VideoDetailsTest {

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
    public void watchCommentsRelatedFavouriteAndShareReward() throws Exception {
        Screens.signIn(USER);
        MainFragmentActivity main = DetailTestSupport.mainScreen();
        Intent intent = DetailTestSupport.clickFeedItem(main, "一分钟看懂垃圾分类新规");
        // The target class is checked before opening, so a route to the wrong screen fails here
        // with a clear message rather than later with a cast error.
        assertEquals(VideoDetailsActivity.class.getName(), intent.getComponent().getClassName());
        final VideoDetailsActivity video = Screens.open(VideoDetailsActivity.class, intent);

        AppServer.waitFor("the video's title", () -> shown(video, "一分钟看懂垃圾分类新规") != null);
        // The player is expected as the first child of the video container; the cast fails if the
        // layout puts anything else first.
        WebView player = (WebView) ((LinearLayout) video.findViewById(R.id.video_content_container)).getChildAt(0);
        assertEquals("https://video.example/play/1004.html", shadowOf(player).getLastLoadedUrl());
        AppServer.waitFor("comments and related videos", () -> shown(video, "这个视频讲得很清楚") != null
                && shown(video, "航拍：夜色中的运河") != null);

        video.findViewById(R.id.video_bottom_bar).findViewById(R.id.iv_collect).performClick();
        AppServer.waitFor("the favourite", () -> video.findViewById(R.id.video_bottom_bar).findViewById(R.id.iv_collect).isSelected());
        // The selected icon shows only the app's side, so the server's favourites list for this
        // user (first 30) is asked directly for the item.
        assertTrue(DetailTestSupport.ask(sServer, "Ucenter/collectionNews", "uid", USER, "size", "30")
                .contains("一分钟看懂垃圾分类新规"));

        // a share that succeeded (the share classes' broadcast) earns the share reward once
        int coins = DetailApi.of(sServer).coinsOf(USER);
        video.sendBroadcast(new Intent("com.mivonor.benditoutiao.share_broadcast").putExtra("share_result", true));
        // The total must equal the earlier value plus exactly 20: with 100 coins before, the wait
        // ends only at 120, and a reward paid twice for one broadcast would not match.
        AppServer.waitFor("the share reward", () -> DetailApi.of(sServer).coinsOf(USER) == coins + 20);
    }
}
