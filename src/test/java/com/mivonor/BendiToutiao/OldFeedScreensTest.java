package com.mivonor.BendiToutiao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.mivonor.BendiToutiao.db.DBManager;
import com.mivonor.BendiToutiao.model.entity.NewsList;
import com.mivonor.BendiToutiao.ui.activity.BeautyPicsActivity;
import com.mivonor.BendiToutiao.ui.activity.FunnyNewsActivity;
import com.mivonor.BendiToutiao.ui.activity.LocalNewsActivity;
import com.mivonor.BendiToutiao.utils.DealWithUrl;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The older channel lists that DealWithUrl's channel links open, against the server's stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp")
public class OldFeedScreensTest {

    private final List<ActivityController<?>> mControllers = new ArrayList<>();
    private volatile boolean mClockMoves;
    private Thread mClock;

    @BeforeClass
    public static void startServer() throws Exception {
        AppServer.start();
    }

    /**
     * The pull-to-refresh frame's automatic refresh scrolls its header step by step, each step posted
     * again until the scroll's time is up. Robolectric's clock stands still while the main looper runs,
     * so here it moves on by itself, as a device's does.
     */
    @Before
    public void moveTheClock() {
        AppServer.grantPermissions();
        DBManager.getInstance().setRegionId("101010");
        mClockMoves = true;
        mClock = new Thread(() -> {
            while (mClockMoves) {
                ShadowSystemClock.advanceBy(Duration.ofMillis(16));
                try {
                    Thread.sleep(2);
                } catch (InterruptedException e) {
                    return;
                }
            }
        });
        mClock.start();
    }

    @After
    public void close() throws Exception {
        AppServer.finishRequests();
        for (ActivityController<?> controller : mControllers) {
            controller.pause().stop().destroy();
        }
        shadowOf(Looper.getMainLooper()).idle();
        mClockMoves = false;
        mClock.join();
        DBManager.getInstance().clear();
    }

    /** The history channel's link lists the server's news of channel 14. */
    @Test
    public void historyChannelLinkListsTheChannelsNews() throws Exception {
        LocalNewsActivity screen = open("bdtt://bdttNativeApi?type=201&channel_id=14", LocalNewsActivity.class);
        AppServer.waitFor("the channel's news", () -> texts(screen).contains("良渚古城：五千年前的水利工程"));
        assertEquals(Arrays.asList("1019"), listed(screen));
    }

    /** The pictures channel's link lists the server's news of channel 6. */
    @Test
    public void beautyChannelLinkListsTheChannelsNews() throws Exception {
        BeautyPicsActivity screen = open("bdtt://bdttNativeApi?type=203&channel_id=6", BeautyPicsActivity.class);
        AppServer.waitFor("the channel's news", () -> texts(screen).contains("秋日湿地的芦苇荡"));
        assertEquals(Arrays.asList("1020"), listed(screen));
    }

    /** The pictures channel's first load counts its one news item as one new item. */
    @Test
    public void beautyChannelCountsItsOneNewItem() throws Exception {
        BeautyPicsActivity screen = open("bdtt://bdttNativeApi?type=203&channel_id=6", BeautyPicsActivity.class);
        TextView header = screen.findViewById(R.id.tv_refresh_head);
        AppServer.waitFor("the count of new items", () -> header.getText().length() > 0);
        assertEquals("发现1条新内容", header.getText().toString());
    }

    /** The funny channel's link lists the server's news of channel 4 in the region. */
    @Test
    public void funnyChannelLinkListsTheChannelsNews() throws Exception {
        FunnyNewsActivity screen = open("bdtt://bdttNativeApi?type=201&channel_id=4", FunnyNewsActivity.class);
        AppServer.waitFor("the channel's news", () -> listed(screen).size() == 2);
        assertTrue(listed(screen).containsAll(Arrays.asList("1004", "1015")));
    }

    /** The ids of the news the screen's list holds. */
    private static List<String> listed(Activity screen) {
        ListView list = screen.findViewById(R.id.mPullableListView);
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof NewsList && ((NewsList) item).getNewsId() != null) {
                ids.add(((NewsList) item).getNewsId());
            }
        }
        return ids;
    }

    private <T extends Activity> T open(String link, Class<T> type) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        DealWithUrl.dealWithUrl(host, link, 0);
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        mControllers.add(controller);
        return controller.setup().get();
    }

    private static List<String> texts(Activity screen) {
        return AppServer.texts(screen.getWindow().getDecorView());
    }
}
