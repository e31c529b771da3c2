/*
 * Robolectric tests of the circle tab's channel pages and the screens they open, run against
 * AppServer's seeded circle in region 101010. channelPage finds a channel's page by walking from
 * the main activity's fragments into CircleFragment's LocalCircleFragment pages. A screen opened
 * from a page is built from the captured intent and kept in mOpened, so close destroys it before
 * the main screen. One test lowers the seed's page_size and restores it in a finally block,
 * because the seed is shared with later tests.
 */
package com.mivonor.BendiToutiao.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

import com.mivonor.BendiToutiao.AppServer;
import com.mivonor.BendiToutiao.R;
import com.mivonor.BendiToutiao.db.DBManager;
import com.mivonor.BendiToutiao.rebuild.module.circletinyvideo.CircleVideoListActivity;
import com.mivonor.BendiToutiao.rebuild.module.localcircle.FoldInfoActivity;
import com.mivonor.BendiToutiao.ui.activity.MainFragmentActivity;
import com.mivonor.BendiToutiao.ui.fragment.CircleFragment;
import com.mivonor.BendiToutiao.ui.fragment.LocalCircleFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The circle's channels: the square everywhere and in the city, a channel's own posts, the video
 * channel and its full-screen video list, and the square's fold row of an older day.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp")
public class CircleChannelsTest {

    private ActivityController<MainFragmentActivity> mMain;
    /**
     * The second screen a test opened, or null when it opened none; close checks it before
     * destroying.
     */
    private ActivityController<?> mOpened;

    @BeforeClass
    public static void startServer() throws Exception {
        AppServer.start();
    }

    @Before
    public void showCircleTab() throws Exception {
        AppServer.grantPermissions();
        DBManager.getInstance().setFirstLoaded(false);
        DBManager.getInstance().setRegionId("101010");
        AppServer.forgetLastTap();
        mMain = Robolectric.buildActivity(MainFragmentActivity.class).setup();
        mMain.get().findViewById(R.id.ll_circle_container).performClick();
        AppServer.waitFor("the square", () -> new CircleScreen(mMain.get()).card("今天的西湖太美了 #晒美景#") != null);
    }

    @After
    public void close() {
        AppServer.finishRequests();
        if (mOpened != null) {
            mOpened.pause().stop().destroy();
        }
        mMain.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        DBManager.getInstance().clear();
    }

    @Test
    public void squareSwitchesToTheCityAndAChannelListsItsOwnPosts() throws Exception {
        // Channel 0 is the square, which starts out showing posts from everywhere, including the
        // first asserted one.
        View square = channelPage(0);
        assertNotNull(CircleScreen.find(square, "宁波今晚有雷阵雨，出门记得带伞"));
        // the first load's other answers are in before the switch, so none lands after the city's
        AppServer.finishRequests();
        // The visible view with this id switches the square to the city.
        CircleScreen.shownWithId(square, R.id.item_local_right_news).performClick();
        // After the switch, the post from outside the city is gone and the city's post is still
        // listed.
        AppServer.waitFor("the city's square", () -> CircleScreen.find(square, "宁波今晚有雷阵雨，出门记得带伞") == null
                && CircleScreen.find(square, "今天的西湖太美了 #晒美景#") != null);

        // The tab labelled 求助 shows channel 1, whose page lists only that channel's posts.
        CircleScreen.find(mMain.get().getWindow().getDecorView(), "求助").performClick();
        View help = channelPage(1);
        AppServer.waitFor("the help channel", () -> CircleScreen.find(help, "请问滨江哪里有好吃的早餐店？") != null);
        assertNull(CircleScreen.find(help, "今天的西湖太美了 #晒美景#"));
    }

    @Test
    public void videoChannelListsTheVideosAndOpensThemFullScreen() throws Exception {
        View decor = mMain.get().getWindow().getDecorView();
        CircleScreen.find(decor, "视频").performClick();
        AppServer.waitFor("the video channel", () -> {
            // shownWithId returns null until the video list is on screen, so the lambda checks for
            // null before searching it.
            View list = CircleScreen.shownWithId(decor, R.id.video_circle_recycler);
            return list != null && CircleScreen.find(list, "西湖音乐喷泉今晚八点开演") != null;
        });
        RecyclerView list = (RecyclerView) CircleScreen.shownWithId(decor, R.id.video_circle_recycler);
        // The video channel holds two posts, and the non-video post from the square is not among
        // them.
        assertEquals(2, list.getAdapter().getItemCount());
        assertNull(CircleScreen.find(list, "今天的西湖太美了 #晒美景#"));

        list.getChildAt(0).performClick();
        // Tapping a video starts CircleVideoListActivity, which the main screen only records.
        Intent intent = shadowOf(mMain.get()).getNextStartedActivity();
        assertEquals(CircleVideoListActivity.class.getName(), intent.getComponent().getClassName());
        // a video a page: the next one comes when the first is shown and playing
        JsonElement pageSize = CircleScreen.data().seed.circle.get("page_size");
        CircleScreen.data().seed.circle.addProperty("page_size", 1);
        try {
            // Only create runs here, so the observer is registered before start and resume bind
            // the first data.
            ActivityController<CircleVideoListActivity> videos = Robolectric.buildActivity(CircleVideoListActivity.class, intent).create();
            mOpened = videos;
            // a video that comes is added after those shown, which are not bound again (the playing one keeps its player)
            boolean[] reboundAll = {false};
            videos.get().mSnapAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                @Override
                public void onChanged() {
                    // onChanged fires on a whole-data refresh but not on item-range inserts, so it
                    // stays false if the second video is appended.
                    reboundAll[0] = true;
                }
            });
            videos.start().postCreate(null).resume().visible();
            View screen = videos.get().getWindow().getDecorView();
            // Two items mean the second page arrived after the tapped video was shown.
            AppServer.waitFor("the tapped video, then the next", () -> videos.get().mSnapAdapter.getItemCount() == 2
                    && CircleScreen.find(screen, "钱塘江边的日落，航拍一分钟") != null);
            // The last item is post 5006.
            assertEquals("5006", videos.get().mSnapAdapter.getLastItemFeedId());
            assertFalse(reboundAll[0]);
        } finally {
            CircleScreen.data().seed.circle.add("page_size", pageSize);
        }
    }

    @Test
    public void foldRowOfAnOlderDayOpensItsOtherPosts() throws Exception {
        CircleScreen circle = new CircleScreen(mMain.get());
        // A card's parent is the square's RecyclerView.
        RecyclerView square = (RecyclerView) circle.card("今天的西湖太美了 #晒美景#").getParent();
        // Scrolling to the end brings in the older day's fold row.
        square.scrollToPosition(square.getAdapter().getItemCount() - 1);
        AppServer.waitFor("the older day's post", () -> circle.card("老街的桂花开了，满街都是香味") != null);
        View card = circle.card("老街的桂花开了，满街都是香味");
        // The older day shows one post, and its row names how many others it hides: 当天还有2条动态, two
        // more.
        assertEquals("当天还有2条动态", ((TextView) card.findViewById(R.id.circle_item_content)).getText().toString());
        // The hidden posts are not in the square.
        assertNull(circle.card("周末去九溪徒步，路线分享给大家"));

        // The fold row's more view starts FoldInfoActivity for that day.
        card.findViewById(R.id.circle_item_more).performClick();
        Intent intent = shadowOf(mMain.get()).getNextStartedActivity();
        assertEquals(FoldInfoActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<FoldInfoActivity> fold = Robolectric.buildActivity(FoldInfoActivity.class, intent).setup();
        mOpened = fold;
        View screen = fold.get().getWindow().getDecorView();
        // The fold screen lists the two hidden posts but not the one the square already showed.
        AppServer.waitFor("the day's folded posts", () -> CircleScreen.find(screen, "周末去九溪徒步，路线分享给大家") != null
                && CircleScreen.find(screen, "有人一起拼车去机场吗？") != null);
        assertNull(CircleScreen.find(screen, "老街的桂花开了，满街都是香味"));
    }

    @Test
    public void aCardsVideoIsLikedAndCommentedInTheVideoList() throws Exception {
        // User 10002 signs in after the main screen is up, which schedules the square's refresh
        // for that user.
        CircleScreen.signIn("10002", "西湖边的猫");
        CircleScreen circle = new CircleScreen(mMain.get());
        // past the tap guard; the square's own refresh, due then, answers before a card is picked
        CircleScreen.pastFastClick();
        // Awaiting the refresh first keeps the card picked below from being replaced by the
        // refreshed list.
        AppServer.finishRequests();
        RecyclerView square = (RecyclerView) circle.card("今天的西湖太美了 #晒美景#").getParent();
        square.scrollToPosition(square.getAdapter().getItemCount() - 1);
        AppServer.waitFor("the video post", () -> circle.card("西湖音乐喷泉今晚八点开演") != null);
        // The card's media container; its first child is the video, and tapping it opens the video
        // list.
        ViewGroup video = (ViewGroup) circle.card("西湖音乐喷泉今晚八点开演").findViewById(R.id.multiImageView_iv);
        video.getChildAt(0).performClick();
        Intent intent = shadowOf(mMain.get()).getNextStartedActivity();
        assertEquals(CircleVideoListActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<CircleVideoListActivity> videos = Robolectric.buildActivity(CircleVideoListActivity.class, intent).setup();
        mOpened = videos;
        View screen = videos.get().getWindow().getDecorView();
        AppServer.waitFor("the card's video", () -> CircleScreen.find(screen, "西湖音乐喷泉今晚八点开演") != null);
        // Opened from a card, the list holds just that card's video.
        assertEquals(1, videos.get().mSnapAdapter.getItemCount());

        TextView praise = (TextView) CircleScreen.shownWithId(screen, R.id.controller_tiny_tv_praise);
        praise.performClick();
        // The post had one like; after the tap the icon is selected and the count reads 2.
        AppServer.waitFor("the like", () -> praise.isSelected() && "2".equals(praise.getText().toString()));
        // Likes are stored as uid strings, so the uid is compared as a JSON string primitive.
        assertTrue(CircleScreen.post("5006").getAsJsonArray("admires").contains(new JsonPrimitive("10002")));

        CircleScreen.shownWithId(screen, R.id.controller_tiny_tv_comment).performClick();
        // The comment button opens a dialog, taken as the latest one shown.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.dialog_tiny_et_comment)).setText("喷泉几点结束？");
        dialog.findViewById(R.id.dialog_tiny_tv_comment_send).performClick();
        TextView count = (TextView) CircleScreen.shownWithId(screen, R.id.controller_tiny_tv_comment_count);
        // The count becomes 1 and the dialog closes once the comment is sent.
        AppServer.waitFor("the comment", () -> "1".equals(count.getText().toString()) && !dialog.isShowing());
        assertEquals("喷泉几点结束？", CircleScreen.post("5006").getAsJsonArray("comments").get(0).getAsJsonObject().get("content").getAsString());
    }

    /** The view of the circle tab's page of the channel. */
    private View channelPage(int channelId) {
        // Returns null when no page with this id exists yet; a page whose view is not created also
        // yields null.
        for (Fragment tab : mMain.get().getSupportFragmentManager().getFragments()) {
            if (tab instanceof CircleFragment) {
                for (Fragment page : tab.getChildFragmentManager().getFragments()) {
                    if (page instanceof LocalCircleFragment && ((LocalCircleFragment) page).getChannelId() == channelId) {
                        return page.getView();
                    }
                }
            }
        }
        return null;
    }
}
