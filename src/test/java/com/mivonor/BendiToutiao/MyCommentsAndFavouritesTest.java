/*
 * Drives the signed-in user's own comments and favourites screens under Robolectric, against a
 * local server started once for the class. Each list test signs a user in and resolves an app link
 * through BdttRouter to get the intent it starts. It then opens that screen, waits for the rows,
 * acts on one of them, and asks the server through DetailTestSupport.ask whether the change
 * reached it. The third test opens the favourites screen with nobody signed in and expects the
 * login screen to be started. Screens.closeAll runs after each test, so no screen carries over
 * into the next one.
 */
package com.mivonor.BendiToutiao;

import static com.mivonor.BendiToutiao.Screens.find;
import static com.mivonor.BendiToutiao.Screens.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import com.mivonor.BendiToutiao.rebuild.module.login.LoginActivity;
import com.mivonor.BendiToutiao.rebuild.utils.BdttRouter;
import com.mivonor.BendiToutiao.ui.activity.MainFragmentActivity;
import com.mivonor.BendiToutiao.ui.activity.MyCommentActivity;
import com.mivonor.BendiToutiao.ui.activity.MyFavoriteActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import server.LocalServer;

/** My comments and my favourites, opened by their links, listed and deleted. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp")
public class MyCommentsAndFavouritesTest {

    /**
     * Shared by every test, so that the server-side checks query the same server the screens talk
     * to; it is set in startServer before any test runs.
     */
    private static LocalServer sServer;

    @BeforeClass
    public static void startServer() throws Exception {
        sServer = AppServer.start();
    }

    @After
    public void close() {
        Screens.closeAll();
    }

    /** Follows the link from the main screen and returns the intent it starts. */
    private static Intent link(String url) {
        // The activity is only built and never set up, because it serves just as a context for the
        // router and as the place the started intent is recorded.
        MainFragmentActivity main = Robolectric.buildActivity(MainFragmentActivity.class).get();
        BdttRouter.bdttRouter(main, url, "");
        // Reads the intent the router recorded on this fresh activity; this is null if the link
        // started nothing.
        return shadowOf(main).getNextStartedActivity();
    }

    private static void confirm() {
        // Clicks the view carrying the confirm label in the most recent dialog, so it must be
        // called right after the click that opened the confirmation.
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
    }

    @Test
    public void myCommentsListedAndDeleted() throws Exception {
        // The signed-in user decides whose comments the screen lists, and the server check further
        // down asks for the same uid.
        Screens.signIn("10002");
        Intent intent = link("bdtt://bdttNativeApi?type=513");
        assertEquals(MyCommentActivity.class.getName(), intent.getComponent().getClassName());
        final MyCommentActivity mine = Screens.open(MyCommentActivity.class, intent);
        // The list counts as loaded only when both the comment text and the title of the article
        // it was made on are shown.
        AppServer.waitFor("my comments", () -> shown(mine, "老街的面确实好吃") != null
                && shown(mine, "藏在老街里的十家面馆") != null);

        View row = shown(mine, "老街的面确实好吃");
        // Climbs parent by parent from the comment's text view until a view holds a delete button,
        // which is the row of this comment, so the click hits this row's button and not another's.
        while (row.findViewById(R.id.img_delete) == null) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.img_delete).performClick();
        // The delete is sent only once the confirmation dialog is accepted.
        confirm();
        AppServer.waitFor("the comment gone", () -> shown(mine, "老街的面确实好吃") == null);
        // Asking the server directly shows that the delete reached it and not just the screen: the
        // deleted comment must be gone while another comment by the same user stays.
        String left = DetailTestSupport.ask(sServer, "comment/listbyuser", "uid", "10002", "size", "30");
        assertTrue(!left.contains("老街的面确实好吃") && left.contains("这个视频讲得很清楚"));
        // its replies went with it
        assertTrue(!DetailTestSupport.ask(sServer, "Appcomment/listbynews", "news_id", "1005").contains("第三家最好"));
    }

    @Test
    public void myFavouritesListedAndRemoved() throws Exception {
        Screens.signIn("10003");
        // Two articles are added to the favourites straight on the server before the screen opens,
        // so both are there when the list loads.
        DetailTestSupport.ask(sServer, "Article/collectionDo", "uid", "10003", "news_id", "1009", "action", "add");
        DetailTestSupport.ask(sServer, "Article/collectionDo", "uid", "10003", "news_id", "1017", "action", "add");
        Intent intent = link("bdtt://bdttNativeApi?type=515");
        assertEquals(MyFavoriteActivity.class.getName(), intent.getComponent().getClassName());
        final MyFavoriteActivity mine = Screens.open(MyFavoriteActivity.class, intent);
        AppServer.waitFor("my favourites", () -> shown(mine, "滨江区新增两家社区卫生服务站") != null
                && shown(mine, "市区部分路段本周夜间施工") != null);

        // edit, tick one, remove
        mine.findViewById(R.id.tv_ok).performClick();
        // Same climb as for comments, this time up to the row that holds the selection checkbox.
        View row = shown(mine, "滨江区新增两家社区卫生服务站");
        while (row.findViewById(R.id.chk_select) == null) {
            row = (View) row.getParent();
        }
        ((CheckBox) row.findViewById(R.id.chk_select)).setChecked(true);
        // The second click on the same button acts on the ticked row and brings up the
        // confirmation dialog that confirm answers.
        mine.findViewById(R.id.tv_ok).performClick();
        confirm();
        AppServer.waitFor("the favourite gone", () -> shown(mine, "滨江区新增两家社区卫生服务站") == null);
        // On the server, the removed article must be gone from the user's favourites while the
        // other one is kept.
        String left = DetailTestSupport.ask(sServer, "Ucenter/collectionNews", "uid", "10003", "size", "30");
        assertTrue(!left.contains("滨江区新增两家社区卫生服务站") && left.contains("市区部分路段本周夜间施工"));
    }

    @Test
    public void myFavouritesNeedLogin() {
        // No user is signed in here, so instead of listing anything the screen is expected to
        // start the login screen.
        MyFavoriteActivity mine = Screens.open(MyFavoriteActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyFavoriteActivity.class));
        assertEquals(LoginActivity.class.getName(), shadowOf(mine).getNextStartedActivity().getComponent().getClassName());
    }
}
