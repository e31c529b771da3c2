/*
 * Exercises the older screens under Robolectric against a local server, one screen per test. Each
 * screen is opened either straight from an intent or by running a DealWithUrl link on a plain host
 * activity and reading back the intent that link started. The state a screen needs, such as the
 * user id, token, region or unread count, is stored in DBManager before the screen starts. Results
 * are checked on the screen and in the server's data through OldApi and DetailApi. start keeps
 * only the latest controller. close finishes requests, destroys that screen, idles the main looper
 * and clears DBManager, so each test starts from empty stored settings.
 */
package com.mivonor.BendiToutiao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.mivonor.BendiToutiao.db.DBManager;
import com.mivonor.BendiToutiao.model.entity.NewsList;
import com.mivonor.BendiToutiao.model.entity.UserModel;
import com.mivonor.BendiToutiao.ui.activity.ChangePlaceActivity;
import com.mivonor.BendiToutiao.ui.activity.CirclePublishActivity;
import com.mivonor.BendiToutiao.ui.activity.FunnyNewsDetailActivity;
import com.mivonor.BendiToutiao.ui.activity.GuidePageActivity;
import com.mivonor.BendiToutiao.ui.activity.LoginActivity;
import com.mivonor.BendiToutiao.ui.activity.MainFragmentActivity;
import com.mivonor.BendiToutiao.ui.activity.ManagerSockpuppetActivity;
import com.mivonor.BendiToutiao.ui.activity.MySettingsActivity;
import com.mivonor.BendiToutiao.ui.activity.NewsDetailActivity;
import com.mivonor.BendiToutiao.ui.activity.SearchActivity;
import com.mivonor.BendiToutiao.ui.activity.TopicDetailActivity;
import com.mivonor.BendiToutiao.ui.activity.VoteActivity;
import com.mivonor.BendiToutiao.ui.activity.WelcomActivity;
import com.mivonor.BendiToutiao.utils.DealWithUrl;
import com.mivonor.BendiToutiao.widget.FloatLayout;
import com.mivonor.BendiToutiao.widget.SlideSwitch;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.Arrays;
import java.util.List;

import server.DetailApi;
import server.OldApi;

/** The older screens, each started by its intent or by DealWithUrl's link, against the server's stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp")
public class OldScreensTest {

    /**
     * Holds only the most recent screen: start overwrites it, so a test that opens a second screen
     * destroys the first one itself.
     */
    private ActivityController<? extends Activity> mController;

    @BeforeClass
    public static void startServer() throws Exception {
        AppServer.start();
    }

    /** Closes the screen and wipes the stored settings, so the next test starts as a fresh install. */
    @After
    public void close() {
        // Requests are finished and the screen destroyed before the looper idles, and storage is
        // cleared last, so nothing the closing screen writes survives into the next test.
        AppServer.finishRequests();
        if (mController != null) {
            mController.pause().stop().destroy();
        }
        shadowOf(Looper.getMainLooper()).idle();
        DBManager.getInstance().clear();
    }

    /** The old city picker lists the server's regions and keeps the area picked. */
    @Test
    public void changePlaceListsTheRegionsAndKeepsThePickedArea() throws Exception {
        // A null intent makes start build the screen with its default intent.
        ChangePlaceActivity screen = start(ChangePlaceActivity.class, null);
        final ExpandableListView list = screen.findViewById(R.id.province);
        AppServer.waitFor("the provinces", () -> texts(screen).contains("浙江省") && texts(screen).contains("江苏省"));

        // Clicking group 0 expands the first province, whose cities then appear as its children.
        list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
        AppServer.waitFor("Zhejiang's cities", () -> texts(screen).contains("宁波市"));
        // Once the first province is expanded, the row at list index 1 is its first city; clicking
        // it opens that city's grid of areas.
        View hangzhou = list.getChildAt(1);
        list.performItemClick(hangzhou, 1, list.getItemIdAtPosition(1));
        GridView areas = hangzhou.findViewById(R.id.gridView);
        assertEquals(3, areas.getAdapter().getCount());
        // Picks the grid's second area by position alone, with no view. The screen must then store
        // the area's id and name and its city's name, and finish.
        areas.performItemClick(null, 1, 1);

        assertEquals("101020", DBManager.getInstance().getRegionId());
        assertEquals("滨江区", DBManager.getInstance().getRegionName());
        assertEquals("杭州市", DBManager.getInstance().getCityName());
        assertTrue(screen.isFinishing());
    }

    /** The guide pages show their pictures, and the located area is found in the server's region list. */
    @Test
    public void guideShowsItsPagesAndFindsTheLocatedArea() throws Exception {
        // The located city and area are stored before the start. The guide must find them in the
        // server's region list and store the id it finds as both the located and the chosen
        // region.
        DBManager.getInstance().setLocationCityName("宁波市");
        DBManager.getInstance().setLocationRegionName("慈溪市");
        GuidePageActivity screen = start(GuidePageActivity.class, null);
        ViewPager pager = screen.findViewById(R.id.viewPager);
        assertTrue(pager.getAdapter().getCount() > 0);
        AppServer.waitFor("the located area", () -> "102020".equals(DBManager.getInstance().getLocationRegionId()));
        assertEquals("102020", DBManager.getInstance().getRegionId());
    }

    /** The old start screen keeps the server's channels in their order. */
    @Test
    public void welcomeKeepsTheServersChannels() throws Exception {
        AppServer.grantPermissions();
        start(WelcomActivity.class, null);
        // The ordered channel string is null until the start screen stores it, so the wait checks
        // for null before looking for the food channel.
        AppServer.waitFor("the channels", () -> {
            String channels = DBManager.getInstance().getChannelOrderedListStr();
            return channels != null && channels.contains("美食");
        });
        String channels = DBManager.getInstance().getChannelOrderedListStr();
        // Comparing indexOf positions shows that the recommended channel is stored ahead of the
        // food channel, in the server's order.
        assertTrue(channels.indexOf("推荐") < channels.indexOf("美食"));
    }

    /** Started again after an update, the old start screen signs out the user signed in before it. */
    @Test
    public void welcomeAfterAnUpdateSignsOut() throws Exception {
        AppServer.grantPermissions();
        Application app = RuntimeEnvironment.getApplication();
        // The mutable package info lets the test change versionName between the two starts.
        PackageInfo installed = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        installed.versionName = "1.1.0";
        // The first start runs on 1.1.0 and is closed here by hand, because the second start
        // overwrites mController.
        start(WelcomActivity.class, null);
        AppServer.finishRequests();
        mController.pause().stop().destroy();
        // The user is stored only after the first start has closed, so only the second start, on
        // 1.2.0, can sign it out.
        DBManager.getInstance().setUserId("10002");
        installed.versionName = "1.2.0";
        start(WelcomActivity.class, null);
        assertFalse(DBManager.getInstance().isLogin());
    }

    /** DealWithUrl's topic link opens the old topic page with the topic's title and news. */
    @Test
    public void topicLinkShowsTheTopicsNews() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        DealWithUrl.dealWithUrl(host, "bdtt://bdttNativeApi?type=211&news_id=11", 0);
        Intent intent = shadowOf(host).getNextStartedActivity();
        // The topic link must open the topic screen, which must then show both the topic title and
        // one of its news items.
        assertEquals(TopicDetailActivity.class.getName(), intent.getComponent().getClassName());
        TopicDetailActivity screen = start(TopicDetailActivity.class, intent);
        AppServer.waitFor("the topic", () -> texts(screen).contains("周末去哪儿")
                && texts(screen).contains("藏在老街里的十家面馆"));
    }

    /** The old publish screen shows the hot topics of Circle/getPublishWay on the topic's colour. */
    @Test
    public void oldPublishColoursTheHotTopics() throws Exception {
        CirclePublishActivity screen = start(CirclePublishActivity.class, null);
        AppServer.waitFor("the hot topics", () -> Screens.shown(screen, "#晒美景#") != null
                && Screens.shown(screen, "#天气#") != null);
        // each tag in its own topic's colour
        GradientDrawable scenery = (GradientDrawable) Screens.shown(screen, "#晒美景#").getBackground();
        // Each tag's background must carry its topic's colour from the server response, parsed
        // with Color.parseColor for the comparison.
        assertEquals(Color.parseColor("#eb5444"), scenery.getColor().getDefaultColor());
        GradientDrawable weather = (GradientDrawable) Screens.shown(screen, "#天气#").getBackground();
        assertEquals(Color.parseColor("#3a8ee6"), weather.getColor().getDefaultColor());
    }

    /** The search page lists the server's tags, and a tag lists its news. */
    @Test
    public void searchTagListsItsNews() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // launcher records its intent on the host, and that intent is then used to start the
        // screen.
        SearchActivity.launcher(host, 1);
        SearchActivity screen = start(SearchActivity.class, shadowOf(host).getNextStartedActivity());
        AppServer.waitFor("the tags", () -> texts(screen).contains("美食"));
        GridView tags = screen.findViewById(R.id.gridview);
        // getView builds a fresh view for position 2 rather than using the laid-out child, and its
        // tag text is clicked. The screen must then list that tag's two news items and not an
        // unrelated one.
        tags.getAdapter().getView(2, null, tags).findViewById(R.id.tv_tag).performClick();
        AppServer.waitFor("the tag's news", () -> texts(screen).contains("杭帮菜里的夏天：三道时令菜")
                && texts(screen).contains("夏天喝什么汤最清爽"));
        assertFalse(texts(screen).contains("西湖景区周末客流创新高，景区提醒错峰出行"));
    }

    /** The old settings' push switch turns pushes off for the signed-in user on the server. */
    @Test
    public void settingsSwitchTurnsPushesOff() throws Exception {
        DBManager.getInstance().setUserToken("token-10002");
        DBManager.getInstance().setUserId("10002");
        MySettingsActivity screen = start(MySettingsActivity.class, null);
        SlideSwitch notice = screen.findViewById(R.id.switch_notice);
        // tap dispatches a real down and up touch pair, so the switch receives touch events and
        // not just a click call.
        tap(notice);
        AppServer.waitFor("the switch stored", () -> !DBManager.getInstance().isNoticeOn());
        // Only 10002's push flag becomes 0 while 10003's stays 1, so the request changed only the
        // signed-in user.
        assertEquals("0", OldApi.latest().pushFlag("10002"));
        assertEquals("1", OldApi.latest().pushFlag("10003"));
    }

    /**
     * The old article page (DealWithUrl's article link) shows the likes stored, the user's own among
     * them, the vote, and the article's comment with its avatar.
     */
    @Test
    public void oldArticleShowsTheStoredLikesTheVoteAndTheComments() throws Exception {
        DBManager.getInstance().setUserToken("token-10003");
        DBManager.getInstance().setUserId("10003");
        // DetailApi over the server lets the test add user 10003's like to article 1001 before the
        // page loads.
        DetailApi details = DetailApi.of(AppServer.start());
        // liked keeps what add reported, so finally removes the like only if this test added it,
        // and leaves one that was already there.
        boolean liked = details.admiresOf("1001").add("10003");
        try {
            Activity host = Robolectric.buildActivity(Activity.class).setup().get();
            DealWithUrl.dealWithUrl(host, "bdtt://bdttNativeApi?type=219&news_id=1001", 0);
            Intent intent = shadowOf(host).getNextStartedActivity();
            assertEquals(NewsDetailActivity.class.getName(), intent.getComponent().getClassName());
            NewsDetailActivity screen = start(NewsDetailActivity.class, intent);
            AppServer.waitFor("the vote", () -> "你会错峰出行吗？".contentEquals(((TextView) screen.findViewById(R.id.tv_vote_title)).getText()));
            // A selected like button means the page shows the user's own like.
            assertTrue(screen.findViewById(R.id.iv_admire_img).isSelected());
            TextSwitcher count = screen.findViewById(R.id.ts_text_switch);
            // The shown count must equal the number of likes the server holds for the article.
            assertEquals(String.valueOf(details.admiresOf("1001").size()), ((TextView) count.getCurrentView()).getText().toString());

            // the reader scrolls down to the comments under the article
            RecyclerView list = screen.findViewById(R.id.rv_show_news_details);
            AppServer.waitFor("the comment", () -> {
                // Each check scrolls to the last item, because RecyclerView binds only the rows it
                // lays out, and the comments sit below the article.
                list.scrollToPosition(list.getAdapter().getItemCount() - 1);
                return Screens.shown(screen, "周末千万别去，人太多了") != null;
            });
            // The avatar is looked up beside the comment text, in the same parent view.
            ImageView avatar = ((View) Screens.shown(screen, "周末千万别去，人太多了").getParent()).findViewById(R.id.img_avatar);
            // the server's picture (240 x 160), in place of the square placeholder
            AppServer.waitFor("the avatar", () -> avatar.getDrawable() instanceof BitmapDrawable
                    && ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth() > ((BitmapDrawable) avatar.getDrawable()).getBitmap().getHeight());
        } finally {
            // Removes the like only when this test added it.
            if (liked) {
                details.admiresOf("1001").remove("10003");
            }
        }
    }

    /** The old article's page keeps its own site's links, and opens another site's outside the app. */
    @Test
    public void oldArticleOpensOtherSitesOutside() throws Exception {
        // A hand-built item with an id and a link URL is passed as the newsItem extra, and the
        // page must load exactly that URL.
        NewsList item = new NewsList();
        item.setNewsId("1003");
        item.setLinkurl("https://news.example/page/1003.html");
        NewsDetailActivity screen = start(NewsDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NewsDetailActivity.class).putExtra("newsItem", item));
        WebView page = screen.findViewById(R.id.wv_details_webview);
        AppServer.waitFor("the page", () -> item.getLinkurl().equals(shadowOf(page).getLastLoadedUrl()));

        // false means the WebView loads a same-site link itself. For the other site the answer is
        // true, and the screen starts an ACTION_VIEW intent instead.
        assertFalse(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://news.example/page/1003-2.html"));
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://other.example/"));
        Intent outside = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
        assertEquals("http://other.example/", outside.getDataString());
    }

    /** The old event page (DealWithUrl's link) opens its own site's links in place, and another site's outside the app. */
    @Test
    public void oldEventPageOpensOtherSitesOutside() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        DealWithUrl.dealWithUrl(host, "bdtt://bdttNativeApi?type=339&activity_id=3002", 0);
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(VoteActivity.class.getName(), intent.getComponent().getClassName());
        VoteActivity screen = start(VoteActivity.class, intent);
        ViewGroup container = screen.findViewById(R.id.ll_webViewContainer);
        // The WebView is added to the container at runtime, so the test waits until the container
        // has a child before reading it.
        AppServer.waitFor("the page", () -> container.getChildCount() > 0);
        WebView page = (WebView) container.getChildAt(0);
        assertEquals("https://h5.localnews.test/activity/3002", shadowOf(page).getLastLoadedUrl());

        // A same-site link is loaded in place, which changes the last loaded URL. An other-site
        // link leaves that URL as it was and starts a view intent instead.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://h5.localnews.test/activity/3002/rule");
        assertEquals("https://h5.localnews.test/activity/3002/rule", shadowOf(page).getLastLoadedUrl());
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://other.example/");
        assertEquals("https://h5.localnews.test/activity/3002/rule", shadowOf(page).getLastLoadedUrl());
        Intent outside = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
        assertEquals("http://other.example/", outside.getDataString());
    }

    /** DealWithUrl's pages that need a user open the old login screen, which opens the page after login. */
    @Test
    public void loginLinkCarriesThePageToOpenAfterLogin() {
        Application app = RuntimeEnvironment.getApplication();
        // Starting an activity from an application context, as here with FROM_PUSH, needs
        // FLAG_ACTIVITY_NEW_TASK, which the last assertion checks.
        DealWithUrl.dealWithUrl(app, "bdtt://bdttNativeApi?type=405", DealWithUrl.FROM_PUSH);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        // toPage names the page to open after login, and push "1" marks that the link came from a
        // push.
        assertEquals("MyAttentionActivity", intent.getStringExtra("toPage"));
        assertEquals("1", intent.getStringExtra("push"));
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    /** A sockpuppet manager sees the floating count of unread messages, which opens the puppet accounts. */
    @Test
    public void managerSeesTheFloatingUnreadCount() throws Exception {
        // A user whose circle roles include "5" and an unread count of 3 are stored before
        // settings start; the floating view is then found among the window manager's views.
        UserModel manager = new UserModel();
        manager.setCircle_role(Arrays.asList("5"));
        DBManager.getInstance().setUserModelJson(manager);
        DBManager.getInstance().setUserId("10001");
        DBManager.getInstance().setManger_unreadmessage_count(3);
        MySettingsActivity screen = start(MySettingsActivity.class, null);
        FloatLayout managerFloat = null;
        // Goes through every view added to the window manager and keeps the last FloatLayout among
        // them.
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(screen.getWindowManager())).getViews()) {
            if (view instanceof FloatLayout) {
                managerFloat = (FloatLayout) view;
            }
        }
        assertEquals("3", managerFloat.getmBadgeView().getText().toString());
        // Tapping the floating view must start the puppet accounts screen.
        tap(managerFloat);
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(ManagerSockpuppetActivity.class.getName(), intent.getComponent().getClassName());
        // Settings are destroyed by hand before the next start overwrites mController.
        mController.pause().stop().destroy();
        ManagerSockpuppetActivity accounts = start(ManagerSockpuppetActivity.class, intent);
        // The accounts screen must list the manager's own account, marked as current, and a puppet
        // account.
        AppServer.waitFor("the accounts", () -> texts(accounts).containsAll(Arrays.asList("本地小编(真身)(当前)", "城北小马甲")));
    }

    /** The old funny detail's dislike: the server counts it for the signed-in user. */
    @Test
    public void funnyDetailCountsTheDislike() throws Exception {
        DBManager.getInstance().setUserToken("token-10002");
        DBManager.getInstance().setUserId("10002");
        NewsList item = new NewsList();
        item.setNewsId("1004");
        FunnyNewsDetailActivity screen = start(FunnyNewsDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FunnyNewsDetailActivity.class).putExtra("newsItem", item));
        TextView count = screen.findViewById(R.id.btn_news_cai_count);
        // The click waits until the counts have loaded, so the dislike acts on the server's counts
        // and not on an empty screen.
        AppServer.waitFor("the counts", () -> count.getText().length() > 0);
        View dislike = screen.findViewById(R.id.btn_news_cai);
        dislike.performClick();
        // The button must become selected and the count must read 1 once the server has counted
        // the dislike.
        AppServer.waitFor("the dislike counted", () -> dislike.isSelected() && "1".equals(count.getText().toString()));
    }

    /** The circle's being on (App/openApp's is_circle) is kept, so the old article's share sheet offers the circle. */
    @Test
    public void openAppKeepsTheCircleSwitch() throws Exception {
        AppServer.grantPermissions();
        // Marking the first load as done and storing a region lets the main screen start, and the
        // wait then needs the stored circle flag to turn true.
        DBManager.getInstance().setFirstLoaded(false);
        DBManager.getInstance().setRegionId("101010");
        start(MainFragmentActivity.class, null);
        AppServer.waitFor("the circle switch", () -> DBManager.getInstance().isFriendCircle());
    }

    /**
     * A null intent builds the screen with its default intent; the controller replaces mController
     * before setup runs.
     */
    private <T extends Activity> T start(Class<T> screen, Intent intent) {
        ActivityController<T> controller = intent == null ? Robolectric.buildActivity(screen)
                : Robolectric.buildActivity(screen, intent);
        mController = controller;
        return controller.setup().get();
    }

    private static List<String> texts(Activity screen) {
        // Collects the texts shown under the screen's decor view through AppServer.texts.
        return AppServer.texts(screen.getWindow().getDecorView());
    }

    private static void tap(View view) {
        // Down and up at (5, 5) inside the view, with the up's event time 50 ms after the down, so
        // the pair reads as a short tap.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
    }
}
