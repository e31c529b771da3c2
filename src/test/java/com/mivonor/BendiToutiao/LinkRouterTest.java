package com.mivonor.BendiToutiao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.mivonor.BendiToutiao.db.DBManager;
import com.mivonor.BendiToutiao.rebuild.module.bind.BindAlipayActivity;
import com.mivonor.BendiToutiao.rebuild.module.bind.BindPhoneActivity;
import com.mivonor.BendiToutiao.rebuild.module.bind.GetCashActivity;
import com.mivonor.BendiToutiao.rebuild.module.circletinyvideo.CircleVideoListActivity;
import com.mivonor.BendiToutiao.rebuild.module.details.ArticleDetailsActivity;
import com.mivonor.BendiToutiao.rebuild.module.details.VideoDetailsActivity;
import com.mivonor.BendiToutiao.rebuild.module.disclose.DiscloseActivity;
import com.mivonor.BendiToutiao.rebuild.module.home.ListDetailActivity;
import com.mivonor.BendiToutiao.rebuild.module.life.LifeServiceActivity;
import com.mivonor.BendiToutiao.rebuild.module.location.LocationSwitchActivity;
import com.mivonor.BendiToutiao.rebuild.module.login.LoginActivity;
import com.mivonor.BendiToutiao.rebuild.module.mineasset.MineAssetActivity;
import com.mivonor.BendiToutiao.rebuild.module.personal.SettingActivity;
import com.mivonor.BendiToutiao.rebuild.module.splash.SplashActivity;
import com.mivonor.BendiToutiao.rebuild.module.taskcenter.BillListActivity;
import com.mivonor.BendiToutiao.rebuild.module.taskcenter.PosterInviteActivity;
import com.mivonor.BendiToutiao.rebuild.module.taskcenter.TaskCenterActivity;
import com.mivonor.BendiToutiao.rebuild.module.video.QuickVideoDetailsActivity;
import com.mivonor.BendiToutiao.rebuild.module.videoplayer.VideoActivity;
import com.mivonor.BendiToutiao.rebuild.module.webview.WebViewActivity;
import com.mivonor.BendiToutiao.rebuild.utils.BdttRouter;
import com.mivonor.BendiToutiao.ui.activity.ActivityApplyActivity;
import com.mivonor.BendiToutiao.ui.activity.CircleDetailActivity;
import com.mivonor.BendiToutiao.ui.activity.CircleTopicActivity;
import com.mivonor.BendiToutiao.ui.activity.EventDetailActivity;
import com.mivonor.BendiToutiao.ui.activity.EventFormActivity;
import com.mivonor.BendiToutiao.ui.activity.EventListActivity;
import com.mivonor.BendiToutiao.ui.activity.EventUsersActivity;
import com.mivonor.BendiToutiao.ui.activity.FeedBackActivity;
import com.mivonor.BendiToutiao.ui.activity.GetMoneyActivity;
import com.mivonor.BendiToutiao.ui.activity.HotNewsListActivity;
import com.mivonor.BendiToutiao.ui.activity.MainFragmentActivity;
import com.mivonor.BendiToutiao.ui.activity.MyAttentionActivity;
import com.mivonor.BendiToutiao.ui.activity.MyCommentActivity;
import com.mivonor.BendiToutiao.ui.activity.MyFavoriteActivity;
import com.mivonor.BendiToutiao.ui.activity.MyPublishActivity;
import com.mivonor.BendiToutiao.ui.activity.MyRewardActivity;
import com.mivonor.BendiToutiao.ui.activity.NewsCommentListActivity;
import com.mivonor.BendiToutiao.ui.activity.PhoneCallActivity;
import com.mivonor.BendiToutiao.ui.activity.PicsNewsDetailActivity;
import com.mivonor.BendiToutiao.ui.activity.PublicActivity;
import com.mivonor.BendiToutiao.ui.activity.PublicDetailActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The app's links (BdttRouter): each type opens its declared screen with the link's values. */
@RunWith(RobolectricTestRunner.class)
public class LinkRouterTest {

    /**
     * A native link is this prefix followed by a query string: the type parameter picks the target
     * screen and the other parameters become extras.
     */
    private static final String BDTT = "bdtt://bdttNativeApi?";

    /**
     * Started once per class, because some links (event pages, life-service menus) only open after
     * a server answer.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        AppServer.start();
    }

    @After
    public void clearStore() {
        // Requests are finished first, so no answer lands after the store is wiped; idling the
        // main looper then runs posted callbacks now rather than inside the next test.
        AppServer.finishRequests();
        shadowOf(Looper.getMainLooper()).idle();
        DBManager.getInstance().clear();
    }

    @Test
    public void everyTypeOpensItsScreenWithTheLinksValues() throws Exception {
        // signed in, as the asset screens ask for it
        DBManager.getInstance().setUserToken("token-10001");
        DBManager.getInstance().setUserId("10001");
        // A plain https address without the bdtt prefix opens the web view, with the address
        // itself as one of the extras.
        assertOpens("https://h5.localnews.test/page", WebViewActivity.class, "https://h5.localnews.test/page");
        assertOpens(BDTT + "type=100", SplashActivity.class);
        assertOpens(BDTT + "type=121", LoginActivity.class);
        // Types 123 and 125 reach the same screen and differ only in the int extra, 2 or 3; 543
        // and 544 in loginChecks use 4 and 5 the same way.
        assertOpens(BDTT + "type=123", BindPhoneActivity.class, 2);
        assertOpens(BDTT + "type=125", BindPhoneActivity.class, 3);
        assertOpens(BDTT + "type=131", LocationSwitchActivity.class, 2, true);
        assertOpens(BDTT + "type=201", MainFragmentActivity.class, 0);
        // Type 203 turns channel_id into a title shown beside the id, so channels 2 and 16 each
        // bring their own title string; 203 without channel_id opens nothing (see
        // unknownLinksOpenNothing).
        assertOpens(BDTT + "type=203&channel_id=2", NewsCommentListActivity.class, "2", "看点");
        assertOpens(BDTT + "type=203&channel_id=16", NewsCommentListActivity.class, "16", "视频");
        // For 204/206 and 401/403 the type number itself goes along as a String extra, so one
        // screen can serve both types.
        assertOpens(BDTT + "type=204", HotNewsListActivity.class, "204");
        assertOpens(BDTT + "type=206", HotNewsListActivity.class, "206");
        assertOpens(BDTT + "type=208&news_id=1005", ListDetailActivity.class, "1005");
        assertOpens(BDTT + "type=211&news_id=1005", ListDetailActivity.class, "1005");
        // The article screen tells link kinds apart by an int extra: 1 for 219 and 220, 8 for 439.
        assertOpens(BDTT + "type=219&news_id=1001", ArticleDetailsActivity.class, "1001", 1);
        assertOpens(BDTT + "type=220&news_id=1001", ArticleDetailsActivity.class, "1001", 1);
        assertOpens(BDTT + "type=221&news_id=1002&channel_id=1", PicsNewsDetailActivity.class, "1002", "1");
        assertOpens(BDTT + "type=239&news_id=1004", VideoDetailsActivity.class, "1004");
        assertOpens(BDTT + "type=240&qvId=7&qvExtData=x", QuickVideoDetailsActivity.class, "7", "x");
        assertOpens(BDTT + "type=311", EventListActivity.class);
        assertOpens(BDTT + "type=319&activity_id=3001", EventDetailActivity.class, "3001");
        // Type 319 accepts either activity_id or news_id as the event's id.
        assertOpens(BDTT + "type=319&news_id=3003", EventDetailActivity.class, "3003");
        assertOpens(BDTT + "type=321&activity_id=3001", EventFormActivity.class, "3001");
        assertOpens(BDTT + "type=322&activity_id=3002", ActivityApplyActivity.class, "3002");
        assertOpens(BDTT + "type=323&activity_id=3001", EventUsersActivity.class, "3001");
        assertOpens(BDTT + "type=401", PublicActivity.class, "401");
        assertOpens(BDTT + "type=403", PublicActivity.class, "403");
        assertOpens(BDTT + "type=405", MyAttentionActivity.class);
        // The public-account detail screen gets int 0 for 411 and 1 for 433.
        assertOpens(BDTT + "type=411&mp_id=201", PublicDetailActivity.class, "201", 0);
        assertOpens(BDTT + "type=431", DiscloseActivity.class);
        assertOpens(BDTT + "type=433&mp_id=201", PublicDetailActivity.class, "201", 1);
        assertOpens(BDTT + "type=435", MyPublishActivity.class);
        assertOpens(BDTT + "type=439&news_id=1001", ArticleDetailsActivity.class, "1001", 8);
        // MainFragmentActivity receives a tab index as an int: 0 for 201, 3 for 501, 2 for 511.
        assertOpens(BDTT + "type=501", MainFragmentActivity.class, 3);
        assertOpens(BDTT + "type=511", MainFragmentActivity.class, 2);
        assertOpens(BDTT + "type=513", MyCommentActivity.class);
        assertOpens(BDTT + "type=515", MyFavoriteActivity.class);
        assertOpens(BDTT + "type=521", MyRewardActivity.class);
        assertOpens(BDTT + "type=523", GetMoneyActivity.class);
        assertOpens(BDTT + "type=531", FeedBackActivity.class);
        assertOpens(BDTT + "type=541", SettingActivity.class);
        assertOpens(BDTT + "type=570", TaskCenterActivity.class);
        assertOpens(BDTT + "type=571", BillListActivity.class);
        // The money parameter arrives as an Integer, so the expected values are the ints 0 and 1
        // rather than strings.
        assertOpens(BDTT + "type=572&money=0", MineAssetActivity.class, 0);
        assertOpens(BDTT + "type=572&money=1", MineAssetActivity.class, 1);
        assertOpens(BDTT + "type=573", BindAlipayActivity.class);
        assertOpens(BDTT + "type=574", GetCashActivity.class);
        // The url parameter is URL-decoded before it is put in the intent, and visited=1 becomes
        // the boolean true.
        assertOpens(BDTT + "type=576&url=http%3A%2F%2Fv.test%2F1.mp4&visited=1", VideoActivity.class, "http://v.test/1.mp4", true);
        // money_num is divided by 100 and formatted to two decimals: 150 gives "1.50".
        assertOpens(BDTT + "type=578&post_pic=p.png&money_num=150&invite_code=AB12&qccode_url=q.png",
                PosterInviteActivity.class, "p.png", "1.50", "AB12", "q.png");
        // A money_num that is not a number still opens the poster, with "0.00" in place of the
        // amount.
        assertOpens(BDTT + "type=578&post_pic=p.png&money_num=x&invite_code=AB12&qccode_url=q.png",
                PosterInviteActivity.class, "0.00");
        assertOpens(BDTT + "type=600", LifeServiceActivity.class);
        assertOpens(BDTT + "type=601&title=T&url=https%3A%2F%2Fh5.localnews.test%2Fa", WebViewActivity.class, "T", "https://h5.localnews.test/a");
        // Type 9999 with a title and a url opens the web view just as 601 does.
        assertOpens(BDTT + "type=9999&title=T&url=https%3A%2F%2Fh5.localnews.test%2Fb", WebViewActivity.class, "T", "https://h5.localnews.test/b");
        assertOpens(BDTT + "type=611", PhoneCallActivity.class);
        assertOpens(BDTT + "type=851&feed_id=5001", CircleDetailActivity.class, "5001");
        assertOpens(BDTT + "type=852&feed_id=5001", CircleVideoListActivity.class, "5001");
        // A topic name that is not URL-encoded and not ASCII still reaches the extras unchanged.
        assertOpens(BDTT + "type=861&topic_name=晒美景", CircleTopicActivity.class, "晒美景");
    }

    /** Types 339/341 ask the server for the event's page and open it, with the link's share model when isShare=1. */
    @Test
    public void eventPageLinkOpensTheServersPage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BdttRouter.bdttRouter(app, BDTT + "type=339&activity_id=3002&isShare=1&shareUrl=https%3A%2F%2Fs.test&shareTitle=ST", "test");
        // The route starts its screen only after the server answers, so the test peeks without
        // consuming until an intent appears, and only then takes it.
        AppServer.waitFor("the event's page", () -> shadowOf(app).peekNextStartedActivity() != null);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        // The page address comes from the server's answer for activity 3002; the link itself
        // carries only the id and the share fields.
        assertTrue(extraValues(intent).contains("https://h5.localnews.test/activity/3002"));
        // The shareTitle parameter ends up inside the ShareModel stored under intent_share.
        assertEquals("ST", ((com.mivonor.BendiToutiao.model.entity.ShareModel) intent.getSerializableExtra("intent_share")).getShareTitle());
    }

    /** Login (121) and the apply page (322) from a screen wait for its result; 543 needs a login, 544 asks for one. */
    @Test
    public void loginChecks() throws Exception {
        // When the context is a real Activity rather than the Application, types 121 and 322 are
        // started for a result with request code 1.
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        BdttRouter.bdttRouter(screen, BDTT + "type=121", "test");
        assertEquals(1, shadowOf(screen).getNextStartedActivityForResult().requestCode);
        BdttRouter.bdttRouter(screen, BDTT + "type=322&activity_id=3002", "test");
        assertEquals(1, shadowOf(screen).getNextStartedActivityForResult().requestCode);

        Application app = RuntimeEnvironment.getApplication();
        // Earlier starts are dropped, so the null check below sees only what type 543 does.
        shadowOf(app).clearNextStartedActivities();
        BdttRouter.bdttRouter(app, BDTT + "type=543", "test");
        // Without a stored token, 543 starts no screen at all.
        assertNull(shadowOf(app).getNextStartedActivity());
        // Without a stored token, 544 starts only the login screen; the null check on the next
        // line shows nothing else was queued.
        assertOpens(BDTT + "type=544", LoginActivity.class);
        assertNull(shadowOf(app).getNextStartedActivity());

        DBManager.getInstance().setUserToken("token-10001");
        DBManager.getInstance().setUserId("10001");
        // Once signed in, both types open phone binding, with modes 4 and 5.
        assertOpens(BDTT + "type=543", BindPhoneActivity.class, 4);
        assertOpens(BDTT + "type=544", BindPhoneActivity.class, 5);
    }

    /** Type 600: the life-service screen lists the server's menus of the city; a menu opens its link, back closes. */
    @Test
    public void lifeServiceListsTheMenusAndRoutesThem() throws Exception {
        // The region id selects the city whose menus the server returns, so one city's entry
        // appears and another's must not.
        DBManager.getInstance().setRegionId("101010");
        Application app = RuntimeEnvironment.getApplication();
        BdttRouter.bdttRouter(app, BDTT + "type=600", "test");
        // Screens.open builds the started intent into a live activity, so that its own requests
        // run.
        Activity life = Screens.open(shadowOf(app).getNextStartedActivity());
        AppServer.waitFor("the menus", () -> Screens.shown(life, "常用电话") != null && Screens.shown(life, "杭州热点") != null);
        assertNull(Screens.shown(life, "宁波热点"));

        ((android.view.View) Screens.shown(life, "常用电话").getParent()).performClick();
        assertEquals(PhoneCallActivity.class.getName(), shadowOf(life).getNextStartedActivity().getComponent().getClassName());
        life.findViewById(R.id.life_service_iv_back).performClick();
        assertTrue(life.isFinishing());
        // This test opened a screen itself, so it closes that screen here.
        Screens.closeAll();
    }

    /** Unknown or broken links open nothing. */
    @Test
    public void unknownLinksOpenNothing() {
        Application app = RuntimeEnvironment.getApplication();
        // These links cover an unmapped type, a type that is not a number, a type missing its
        // required channel_id, and an empty link; the single null check after them proves that
        // none of the four queued a start.
        BdttRouter.bdttRouter(app, BDTT + "type=7", "test");
        BdttRouter.bdttRouter(app, BDTT + "type=abc", "test");
        BdttRouter.bdttRouter(app, BDTT + "type=203", "test");
        BdttRouter.bdttRouter(app, "", "test");
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /**
     * Expected values are matched with equals, so their Java type matters: an Integer 2 does not
     * match the String "2".
     */
    private static void assertOpens(String url, Class<?> screen, Object... values) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BdttRouter.bdttRouter(app, url, "test");
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull(url, intent);
        // The link is the assertion message, so a failure names the route that broke.
        assertEquals(url, screen.getName(), intent.getComponent().getClassName());
        // declared in the manifest, or this throws
        assertNotNull(url, app.getPackageManager().getActivityInfo(intent.getComponent(), 0));
        List<Object> extras = extraValues(intent);
        for (Object value : values) {
            // Each expected value only has to appear somewhere among the extras: keys and order
            // are ignored, and extra values beyond the expected ones are allowed.
            assertTrue(url + " carries " + value + " in " + extras, extras.contains(value));
        }
    }

    /**
     * Returns an empty list when the intent has no extras, so an expected value then fails its
     * assertion instead of throwing.
     */
    private static List<Object> extraValues(Intent intent) {
        List<Object> values = new ArrayList<>();
        Bundle extras = intent.getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                values.add(extras.get(key));
            }
        }
        return values;
    }
}
