/*
 * Drives the article screen's share popup under Robolectric against the local AppServer. The test
 * signs a user in, opens article 1001, waits until the screen shows the article's text, then
 * reopens the popup from the bottom bar for each button. WeChat and Weibo are checked by their
 * not-installed toasts. QQ is checked by the ShareQQActivity it starts, whose own not-installed
 * toast is then checked. The local-circle button is checked by the CirclePublishActivity intent it
 * starts. The server starts once per class, and after each test Screens.closeAll closes every
 * screen Screens.open kept and wipes DBManager.
 */
package com.mivonor.BendiToutiao;

import static com.mivonor.BendiToutiao.DetailTestSupport.USER;
import static com.mivonor.BendiToutiao.Screens.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;

import com.mivonor.BendiToutiao.rebuild.module.circlepublish.CirclePublishActivity;
import com.mivonor.BendiToutiao.rebuild.module.details.ArticleDetailsActivity;
import com.mivonor.BendiToutiao.rebuild.module.share.ShareQQActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/** The article's share popup: each button calls its share class; WeChat and Weibo are not installed here. */
@RunWith(RobolectricTestRunner.class)
public class SharePopWindowTest {

    /**
     * The article's content comes from the server, so it must be up before any test opens a
     * screen; it is started once for the whole class.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        AppServer.start();
    }

    @After
    public void close() {
        // This also closes the ShareQQActivity the test opens through Screens.open, and clearing
        // DBManager keeps the signed-in user out of later tests.
        Screens.closeAll();
    }

    /** Opens the share popup from the article's bottom bar and clicks one of its buttons. */
    private static void share(ArticleDetailsActivity article, int button) {
        // a button of the popup answers once in five seconds
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        article.findViewById(R.id.article_bottom_bar).findViewById(R.id.iv_share).performClick();
        // The popup is the latest one recorded for the application, so each call works on the
        // popup this click just opened.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View content = popup.getContentView();
        content.findViewById(button).performClick();
    }

    @Test
    public void eachButtonCallsItsShare() throws Exception {
        Screens.signIn(USER);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ArticleDetailsActivity.class)
                .putExtra(ArticleDetailsActivity.INTENT_NEWS_ID, "1001")
                .putExtra(ArticleDetailsActivity.INTENT_NEWS_TYPE, ArticleDetailsActivity.NEWS_TYPE_NORMAL);
        final ArticleDetailsActivity article = Screens.open(ArticleDetailsActivity.class, intent);
        // The share buttons are pressed only after the article's text is shown, so the article has
        // loaded first.
        AppServer.waitFor("the article", () -> shown(article, "周末千万别去，人太多了") != null);

        share(article, R.id.share_window_wx);
        assertTrue(ShadowToast.showedToast(article.getString(R.string.share_not_install_wx)));
        share(article, R.id.share_window_wb);
        assertTrue(ShadowToast.showedToast(article.getString(R.string.share_not_install_wb)));

        // QQ shows no toast on the article itself; it starts ShareQQActivity, which is then opened
        // so its own not-installed toast can be checked.
        share(article, R.id.share_window_qq);
        Intent qq = shadowOf(article).getNextStartedActivity();
        assertEquals(ShareQQActivity.class.getName(), qq.getComponent().getClassName());
        Screens.open(ShareQQActivity.class, qq);
        assertTrue(ShadowToast.showedToast(article.getString(R.string.share_not_install_qq)));

        // the local circle gets the article to post (Circle/share is the circle's)
        share(article, R.id.share_window_local_circle);
        // getNextStartedActivity takes intents off the queue, and the QQ intent was already taken
        // above, so this is the intent the circle button started.
        Intent circle = shadowOf(article).getNextStartedActivity();
        assertEquals(CirclePublishActivity.class.getName(), circle.getComponent().getClassName());
    }
}
