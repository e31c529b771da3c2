/*
 * Drives the home tab of the main screen under Robolectric against a local server started once for
 * the class, checking which screen each button, feed row and bdtt router link starts and what the
 * started screens load. Each test begins from the main screen that showMainScreen opens after
 * storing a region in DBManager, once the feed shows XIHU; closeScreens then finishes open
 * requests, tears down every activity opened through open, newest first, and clears the database.
 * Started screens are read as intents with next and are only created for real when a test hands
 * that intent to open. Clicks on rows, tabs and tags climb from the shown text to the view that
 * takes the click.
 */
package com.mivonor.BendiToutiao;

import static com.mivonor.BendiToutiao.Screens.find;
import static com.mivonor.BendiToutiao.Screens.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.mivonor.BendiToutiao.config.HttpValue;
import com.mivonor.BendiToutiao.db.DBManager;
import com.mivonor.BendiToutiao.rebuild.http.OkHttpManager;
import com.mivonor.BendiToutiao.rebuild.http.callback.JsonCallback;
import com.mivonor.BendiToutiao.rebuild.module.details.ArticleDetailsActivity;
import com.mivonor.BendiToutiao.rebuild.module.details.VideoDetailsActivity;
import com.mivonor.BendiToutiao.rebuild.module.home.ListDetailActivity;
import com.mivonor.BendiToutiao.rebuild.module.home.manager.HomeLauncherManager;
import com.mivonor.BendiToutiao.rebuild.module.home.model.NewsModel;
import com.mivonor.BendiToutiao.rebuild.module.interest.SubscribeActivity;
import com.mivonor.BendiToutiao.rebuild.module.interest.model.SubScribeSexModel;
import com.mivonor.BendiToutiao.rebuild.module.location.LocationSearchActivity;
import com.mivonor.BendiToutiao.rebuild.module.location.LocationSwitchActivity;
import com.mivonor.BendiToutiao.rebuild.module.login.LoginActivity;
import com.mivonor.BendiToutiao.rebuild.module.mainsearch.MainSearchActivity;
import com.mivonor.BendiToutiao.rebuild.module.webview.WebViewActivity;
import com.mivonor.BendiToutiao.rebuild.utils.BdttRouter;
import com.mivonor.BendiToutiao.ui.activity.CircleDetailActivity;
import com.mivonor.BendiToutiao.ui.activity.EventDetailActivity;
import com.mivonor.BendiToutiao.ui.activity.HotNewsListActivity;
import com.mivonor.BendiToutiao.ui.activity.MainFragmentActivity;
import com.mivonor.BendiToutiao.ui.activity.NewsCommentListActivity;
import com.mivonor.BendiToutiao.ui.activity.PersonalHomepageActivity;
import com.mivonor.BendiToutiao.ui.activity.PicsNewsDetailActivity;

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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The home tab's buttons and the screens they open, against the server's stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp")
public class HomeTabTest {

    /**
     * A headline of the feed for region 101010; its presence tells that this feed loaded, and its
     * absence that another city's feed replaced it.
     */
    private static final String XIHU = "西湖景区周末客流创新高，景区提醒错峰出行";

    /**
     * Static so it keeps counting across the fresh instance JUnit makes for each test; with the
     * pre-increment the first test moves the clock 1 hour, the third 3 hours, so each test's taps
     * fall later than the last test's.
     */
    private static int sRuns;

    /**
     * Every controller created by open, in order of opening, so closeScreens can destroy the
     * newest first and the main screen last.
     */
    private final List<ActivityController<?>> mControllers = new ArrayList<>();
    /**
     * Opened anew for each test by showMainScreen.
     */
    private MainFragmentActivity mMain;

    @BeforeClass
    public static void startServer() throws Exception {
        // Runs once before any test of the class; every test shares the one server.
        AppServer.start();
    }

    @Before
    public void showMainScreen() throws Exception {
        // the app's guard against double taps keeps the time of the last test's tap, on a clock that
        // starts again with each test: this test's taps come later
        ShadowSystemClock.advanceBy(Duration.ofHours(++sRuns));
        AppServer.grantPermissions();
        // The store is filled before the main screen is created, so the region it holds is already
        // in place when the screen sets up and asks for its feed.
        DBManager.getInstance().setFirstLoaded(false);
        DBManager.getInstance().setRegionId("101010");
        DBManager.getInstance().setRegionName("杭州市区");
        // A null intent lets Robolectric build a default one for the class.
        mMain = open(MainFragmentActivity.class, null);
        // Every test may assume the first city's feed is on screen.
        AppServer.waitFor("the feed", () -> shown(mMain, XIHU) != null);
    }

    @After
    public void closeScreens() {
        // Requests still running are finished before their screens are torn down.
        AppServer.finishRequests();
        // Counting down destroys screens opened from another screen before the screen that opened
        // them.
        for (int i = mControllers.size() - 1; i >= 0; i--) {
            mControllers.get(i).pause().stop().destroy();
        }
        // Runs what the teardown posted to the main looper before the database is cleared.
        shadowOf(Looper.getMainLooper()).idle();
        // Leaves nothing for the next test but the values its own setup stores.
        DBManager.getInstance().clear();
    }

    @Test
    public void feedItemsOpenTheScreenOfTheirCategoryWithTheirId() throws Exception {
        // clickRow waits for the row to show, then clicks the row view, not the text inside it.
        clickRow(mMain, XIHU);
        Intent article = next(mMain);
        assertEquals(ArticleDetailsActivity.class.getName(), article.getComponent().getClassName());
        // The XIHU row carries news id 1001 and type 1 to the article screen.
        assertEquals("1001", article.getStringExtra(ArticleDetailsActivity.INTENT_NEWS_ID));
        assertEquals(1, article.getIntExtra(ArticleDetailsActivity.INTENT_NEWS_TYPE, 0));

        clickRow(mMain, "一分钟看懂垃圾分类新规");
        Intent video = next(mMain);
        assertEquals(VideoDetailsActivity.class.getName(), video.getComponent().getClassName());
        // The video screen reads its id under a literal key rather than a constant.
        assertEquals("1004", video.getStringExtra("intent_video_news_id"));
    }

    /** A feed item opens its bdtt link first, else the news_category picks the screen. */
    @Test
    public void dispatchFollowsTheBdttLinkElseTheCategory() {
        // Each pair is a news_category and the screen the dispatcher must start for it when the
        // item has no bdtt link; 8 and 11 share the article screen, and 7, 9 and 10 share the web
        // view.
        String[][] cases = {
                {"0", ArticleDetailsActivity.class.getName()},
                {"1", ListDetailActivity.class.getName()},
                {"2", PicsNewsDetailActivity.class.getName()},
                {"4", VideoDetailsActivity.class.getName()},
                {"6", EventDetailActivity.class.getName()},
                {"7", WebViewActivity.class.getName()},
                {"8", ArticleDetailsActivity.class.getName()},
                {"9", WebViewActivity.class.getName()},
                {"10", WebViewActivity.class.getName()},
                {"11", ArticleDetailsActivity.class.getName()},
        };
        for (String[] c : cases) {
            // item gives news id "900" plus the category and a link url ending in "page-" plus the
            // category.
            HomeLauncherManager.newsItemLauncher(mMain, item(c[0], null));
            // The intent is taken each round, so the queue of started screens holds nothing left
            // from an earlier case.
            Intent intent = next(mMain);
            assertNotNull("category " + c[0], intent);
            assertEquals("category " + c[0], c[1], intent.getComponent().getClassName());
        }
        // Category 8 passes its own number as the article's news type, where a feed row passed 1.
        assertEquals(8, launched(item("8", null)).getIntExtra(ArticleDetailsActivity.INTENT_NEWS_TYPE, 0));
        // Category 7 passes the item's link_url, built by item as ".../page-7", to the web view.
        assertEquals("http://127.0.0.1/page-7", launched(item("7", null)).getStringExtra("intent_url"));
        // a category with no screen, and an item without a category, open nothing
        HomeLauncherManager.newsItemLauncher(mMain, item("3", null));
        HomeLauncherManager.newsItemLauncher(mMain, item("", "bdtt://bdttNativeApi?type=204"));
        // One null check covers both calls above, since next would return the first intent either
        // of them queued.
        assertNull(next(mMain));
        // the bdtt link wins over the category
        assertEquals(HotNewsListActivity.class.getName(),
                launched(item("0", "bdtt://bdttNativeApi?type=204")).getComponent().getClassName());
    }

    @Test
    public void switchingTheCityReloadsTheFeedForIt() throws Exception {
        // The title view opens the city switcher with inner type 2.
        mMain.findViewById(R.id.home_fragment_iv_title).performClick();
        Intent intent = next(mMain);
        assertEquals(LocationSwitchActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(2, intent.getIntExtra(LocationSwitchActivity.KeyOfInnerType, 0));
        LocationSwitchActivity cities = open(LocationSwitchActivity.class, intent);
        // The title shows the stored region's name; the city list is searched over the whole
        // window with AppStartTest.findText.
        AppServer.waitFor("the title and the city list", () -> shown(cities, "当前地区-杭州市区") != null
                && AppStartTest.findText(cities.getWindow().getDecorView(), "宁波市区") != null);
        // The pick stores the new region id at once, before any answer, and finishes the switcher.
        AppStartTest.clickText(cities, "宁波市区");
        assertEquals("102010", DBManager.getInstance().getRegionId());
        assertTrue(cities.isFinishing());
        // Both parts must hold, so a list still showing the old city's XIHU row next to the new
        // news does not pass.
        AppServer.waitFor("Ningbo's feed", () -> shown(mMain, "宁波港上半年货物吞吐量稳步增长") != null
                && shown(mMain, XIHU) == null);
        // the server answered the city's own public account
        AppServer.waitFor("Ningbo's account", () -> "202".equals(DBManager.getInstance().getMP_ID()));
    }

    @Test
    public void cityFoundThroughTheSearchBoxIsStored() throws Exception {
        // Each screen is opened from the intent the one before recorded: main, then switcher, then
        // search.
        mMain.findViewById(R.id.home_fragment_iv_title).performClick();
        LocationSwitchActivity cities = open(LocationSwitchActivity.class, next(mMain));
        cities.findViewById(R.id.location_switch_header_search).performClick();
        LocationSearchActivity search = open(LocationSearchActivity.class, next(cities));
        EditText box = search.findViewById(R.id.location_search_et);
        // No search key is pressed: the text change alone makes the search run, as the wait below
        // shows.
        box.setText("cxs");
        AppServer.waitFor("the spelling's city", () -> shown(search, "慈溪市") != null);
        AppStartTest.clickText(search, "慈溪市");
        // The search result stores both the region id and the name.
        assertEquals("102020", DBManager.getInstance().getRegionId());
        assertEquals("慈溪市", DBManager.getInstance().getRegionName());
        assertTrue(search.isFinishing());
        AppServer.waitFor("the feed of the chosen city", () -> shown(mMain, XIHU) == null
                && shown(mMain, "多地发布高温预警，注意防暑降温") != null);
    }

    /** The city search's rules: spelling and Chinese find a city, digits find none. */
    @Test
    public void citySearchMatchesSpellingAndNameOnly() throws Exception {
        // The search screen is opened directly with InnerType 2, without the switcher.
        Intent intent = new Intent(mMain, LocationSearchActivity.class).putExtra("InnerType", 2);
        LocationSearchActivity search = open(LocationSearchActivity.class, intent);
        EditText box = search.findViewById(R.id.location_search_et);
        box.setText("江宁");
        AppServer.waitFor("the Chinese name's city", () -> shown(search, "江宁区") != null);
        box.setText("binjiangqu");
        // Requiring the first answer's city to be gone makes sure the list shows the answer to the
        // new text.
        AppServer.waitFor("the full spelling's city", () -> shown(search, "滨江区") != null && shown(search, "江宁区") == null);
        box.setText("123");
        // Digits count as passed once the previous city is gone and no other city is awaited.
        AppServer.waitFor("nothing for digits", () -> shown(search, "滨江区") == null);
    }

    @Test
    public void chosenInterestsAreSentAndTheChannelsReload() throws Exception {
        // The choose-channel button opens the interests screen.
        mMain.findViewById(R.id.home_fragment_choose_channel).performClick();
        Intent intent = next(mMain);
        assertEquals(SubscribeActivity.class.getName(), intent.getComponent().getClassName());
        SubscribeActivity interests = open(SubscribeActivity.class, intent);
        AppServer.waitFor("the tags", () -> shown(interests, "汽车") != null);
        // choose clicks only when the box differs from the wanted state, so the call works
        // whatever the server had ticked before.
        choose(interests, "汽车", true);
        choose(interests, "美食", true);
        choose(interests, "科技", true);
        choose(interests, "娱乐", false);
        interests.findViewById(R.id.subscribe_btn_finish).performClick();
        // The screen finishes once the server answered the choice.
        AppServer.waitFor("the answer", interests::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(interests).getResultCode());
        // The shadow does not deliver results on its own: receiveResult hands RESULT_OK to the
        // main screen as if the interests screen had returned, and that makes it reload its
        // channels.
        shadowOf(mMain).receiveResult(intent, Activity.RESULT_OK, null);
        // Waits for the new channel 美食 and the feed, so the reload finished.
        AppServer.waitFor("the channels again", () -> shown(mMain, "美食") != null && shown(mMain, XIHU) != null);
        // the server keeps the choice: it lists the tags as the user's own
        final Map<String, Integer> own = new HashMap<>();
        // Asks the server directly for the tag list with empty parameters, reading each tag's
        // is_sub_user into own.
        OkHttpManager.post(HttpValue.HOST_NEWS_DETAIL + "media/listSex", new HashMap<>(), null, new JsonCallback<SubScribeSexModel>() {
            @Override
            public void onResponse(SubScribeSexModel model) {
                for (SubScribeSexModel.TagModel tag : model.getTag()) {
                    own.put(tag.getName(), tag.getIs_sub_user());
                }
            }

            @Override
            public void onFailure(int code, String msg) {
            }
        });
        AppServer.waitFor("the stored interests", () -> !own.isEmpty());
        // 1 marks a tag the user chose and 0 one left unchosen, matching the four calls to choose.
        assertEquals(Integer.valueOf(1), own.get("汽车"));
        assertEquals(Integer.valueOf(1), own.get("美食"));
        assertEquals(Integer.valueOf(1), own.get("科技"));
        assertEquals(Integer.valueOf(0), own.get("娱乐"));
    }

    @Test
    public void searchListsWhatEachTabFinds() throws Exception {
        // The search button opens the main search screen.
        mMain.findViewById(R.id.home_fragment_iv_search).performClick();
        Intent intent = next(mMain);
        assertEquals(MainSearchActivity.class.getName(), intent.getComponent().getClassName());
        MainSearchActivity search = open(MainSearchActivity.class, intent);
        EditText box = search.findViewById(R.id.main_search_et);
        box.setText("西湖");
        // IME_ACTION_SEARCH plays the keyboard's search key, which submits the key.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // local news: this city's news with the key
        AppServer.waitFor("the local news found", () -> shown(search, XIHU) != null);
        // clickTab clicks the tab and checks the search screen stays open.
        clickTab(search, "本地圈");
        AppServer.waitFor("the posts found", () -> shown(search, "今天的西湖太美了 #晒美景#") != null);
        AppStartTest.clickText(search, "今天的西湖太美了 #晒美景#");
        // A found post opens the circle detail screen with its feed id, 5001.
        Intent post = next(search);
        assertEquals(CircleDetailActivity.class.getName(), post.getComponent().getClassName());
        assertEquals("5001", post.getStringExtra(CircleDetailActivity.FEEDID));
        clickTab(search, "用户");
        // the author of the post found shows the same name on the page before
        View users = search.findViewById(R.id.view_main_search_user_recycler);
        AppServer.waitFor("the users found", () -> find(users, "西湖边的猫") != null);
        // The View form of clickRow searches only under the given list.
        clickRow(users, "西湖边的猫");
        Intent user = next(search);
        assertEquals(PersonalHomepageActivity.class.getName(), user.getComponent().getClassName());
        // The user row passes the user's id as "target_uid".
        assertEquals("10002", user.getStringExtra("target_uid"));
        clickTab(search, "全国新闻");
        // national news: the news of everywhere, none with this key
        box.setText("高温");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppServer.waitFor("the national news found", () -> shown(search, "多地发布高温预警，注意防暑降温") != null);
        clickRow(search, "多地发布高温预警，注意防暑降温");
        Intent article = next(search);
        assertEquals(ArticleDetailsActivity.class.getName(), article.getComponent().getClassName());
        // A national result opens through the same article screen, with news id 1003.
        assertEquals("1003", article.getStringExtra(ArticleDetailsActivity.INTENT_NEWS_ID));
    }

    /** The key check: a blank key is not searched. */
    @Test
    public void blankSearchKeyIsNotSent() throws Exception {
        // Opened directly from the main screen, without the search button.
        MainSearchActivity search = open(MainSearchActivity.class, new Intent(mMain, MainSearchActivity.class));
        EditText box = search.findViewById(R.id.main_search_et);
        box.setText("   ");
        // Submitting a blank key sends no search.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // 西湖 is typed but never submitted, so the tab switch below must not search with it either.
        box.setText("西湖");
        clickTab(search, "用户");
        // Idle, a short wait for any answer, then idle again runs whatever callback an answer
        // posted; only then does the missing user prove no search ran.
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shown(search, "西湖边的猫"));
    }

    @Test
    public void topicAndDelicateListsShowTheirNewsWhichOpenThroughTheDispatcher() throws Exception {
        // Category 1 with news id 1019 opens a topic list.
        HomeLauncherManager.newsItemLauncher(mMain, item("1", null, "1019"));
        ListDetailActivity topic = open(ListDetailActivity.class, next(mMain));
        AppServer.waitFor("the topic's news", () -> shown(topic, "暑期出行高峰到来，铁路加开列车") != null
                && shown(topic, "高温天气里的出行与饮食") != null);
        clickRow(topic, "暑期出行高峰到来，铁路加开列车");
        // A row of the list starts the article screen with its own id, 1012, through the
        // dispatcher.
        assertEquals("1012", next(topic).getStringExtra(ArticleDetailsActivity.INTENT_NEWS_ID));

        // Router type 208 with news_id 11 opens a card's list in the same list screen.
        BdttRouter.bdttRouter(mMain, "bdtt://bdttNativeApi?type=208&news_id=11", "");
        ListDetailActivity card = open(ListDetailActivity.class, next(mMain));
        AppServer.waitFor("the card's news", () -> shown(card, "杭帮菜里的夏天：三道时令菜") != null
                && shown(card, "城里城外的好去处") != null);
        // The card shows only its own news, not the feed.
        assertNull(shown(card, XIHU));
    }

    @Test
    public void channelNewsListShowsTheCitysNewsOfTheChannel() throws Exception {
        // Router type 203 with channel_id 2 opens the channel's news list.
        BdttRouter.bdttRouter(mMain, "bdtt://bdttNativeApi?type=203&channel_id=2", "");
        NewsCommentListActivity list = open(NewsCommentListActivity.class, next(mMain));
        AppServer.waitFor("the channel's news", () -> shown(list, "邀请好友读本地新闻，一起领红包") != null
                && shown(list, "看点") != null);
        // News of another city and national news are kept out of this city's channel.
        assertNull(shown(list, "宁波港上半年货物吞吐量稳步增长"));
        assertNull(shown(list, "多地发布高温预警，注意防暑降温"));
    }

    @Test
    public void channelNewsListCountsEveryNewsOfItsFirstPage() throws Exception {
        BdttRouter.bdttRouter(mMain, "bdtt://bdttNativeApi?type=203&channel_id=2", "");
        NewsCommentListActivity list = open(NewsCommentListActivity.class, next(mMain));
        AppServer.waitFor("the channel's news", () -> shown(list, "邀请好友读本地新闻，一起领红包") != null);
        RecyclerView rows = list.findViewById(R.id.rv_recyclerView);
        // Counts the rows the list's adapter holds, for instance 5 rows give "已为您推荐5条最热资讯" in the
        // header.
        int news = ((BaseQuickAdapter<?, ?>) rows.getAdapter()).getData().size();
        assertEquals("已为您推荐" + news + "条最热资讯", ((TextView) list.findViewById(R.id.tv_refresh_head)).getText().toString());
    }

    @Test
    public void hotNewsListShowsTheMostReadOfTheWeek() throws Exception {
        // Router type 204 opens the hot news list.
        BdttRouter.bdttRouter(mMain, "bdtt://bdttNativeApi?type=204", "");
        HotNewsListActivity hot = open(HotNewsListActivity.class, next(mMain));
        AppServer.waitFor("the hot news", () -> shown(hot, "多地发布高温预警，注意防暑降温") != null
                && shown(hot, "一周最热") != null);
        // A news item the server leaves out of the week's hot list stays out of the screen.
        assertNull(shown(hot, "南京地铁新线路开通试运营"));
    }

    @Test
    public void tipOffButtonAsksForLogin() {
        // No user is signed in during these tests, so the tip-off button starts the login screen.
        mMain.findViewById(R.id.home_fragment_iv_disclose).performClick();
        assertEquals(LoginActivity.class.getName(), next(mMain).getComponent().getClassName());
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup runs create, start, post-create, resume and visible; the controller is kept so
        // closeScreens can tear the screen down.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        mControllers.add(controller);
        return controller.get();
    }

    private static Intent next(Activity activity) {
        // Returns and removes the oldest intent the activity started that no call took yet, or
        // null when none is left.
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Runs the dispatcher on the main screen and returns the intent it started, or null.
     */
    private Intent launched(NewsModel.ItemsModel item) {
        HomeLauncherManager.newsItemLauncher(mMain, item);
        return next(mMain);
    }

    private static NewsModel.ItemsModel item(String category, String bdttUrl) {
        // The default news id is "900" plus the category, so category "7" gives "9007".
        return item(category, bdttUrl, "900" + category);
    }

    private static NewsModel.ItemsModel item(String category, String bdttUrl, String newsId) {
        NewsModel.ItemsModel item = new NewsModel.ItemsModel();
        item.setNews_id(newsId);
        item.setCategory(category);
        // The url ends with the category, so the test can match what the web view receives, e.g.
        // ".../page-7".
        item.setLink_url("http://127.0.0.1/page-" + category);
        item.setBdtt_url(bdttUrl);
        return item;
    }

    /** Clicks the list row that shows the text, once the list's answer shows it. */
    private static void clickRow(Activity activity, String text) throws Exception {
        clickRow(activity.getWindow().getDecorView(), text);
    }

    private static void clickRow(View root, String text) throws Exception {
        // Waits for the text, then climbs from it to the direct child of a RecyclerView, the row
        // that takes the click.
        AppServer.waitFor(text, () -> find(root, text) != null);
        View view = find(root, text);
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        view.performClick();
        // Runs the posted work of the click so next can see the intent it started.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Ticks or unticks the interest tag. */
    private static void choose(Activity activity, String tag, boolean checked) {
        // Climbs to the whole row, whose click toggles the box, then checks the box ended in the
        // wanted state.
        View row = shown(activity, tag);
        while (row.getId() != R.id.item_subscribe_rl) {
            row = (View) row.getParent();
        }
        if (((CheckBox) row.findViewById(R.id.item_subscribe_checkbox)).isChecked() != checked) {
            row.performClick();
        }
        assertEquals(tag, checked, ((CheckBox) row.findViewById(R.id.item_subscribe_checkbox)).isChecked());
    }

    private static void clickTab(Activity activity, String title) {
        TextView tab = shown(activity, title);
        assertNotNull(title, tab);
        View view = tab;
        // Climbs to the nearest clickable view, which is the text itself when it is clickable.
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Switching tabs must not close the screen.
        assertFalse(activity.isFinishing());
    }
}
