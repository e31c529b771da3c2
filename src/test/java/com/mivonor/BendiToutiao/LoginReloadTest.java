/*
 * Opens the home feed and an article from it, changes data directly on the server (a favourite and
 * a new channel), and then signs in through LoginActivity. It then waits until both the still-open
 * article's favourite icon and the feed's channels show that data, which only a reload after the
 * login can bring. The server handle is kept so the test can add those changes and undo them in
 * finally, leaving the shared server as it was for other tests.
 */
package com.mivonor.BendiToutiao;

import static com.mivonor.BendiToutiao.DetailTestSupport.shown;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.mivonor.BendiToutiao.rebuild.module.details.ArticleDetailsActivity;
import com.mivonor.BendiToutiao.rebuild.module.login.LoginActivity;
import com.mivonor.BendiToutiao.ui.activity.MainFragmentActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.LocalServer;
import server.ServerData;

/** A login (its broadcast) reloads the home feed and an open article with the user's data. */
@RunWith(RobolectricTestRunner.class)
public class LoginReloadTest {

    /**
     * The LocalServer that AppServer.start returns, kept so the test can edit its seed data and
     * call its API directly.
     */
    private static LocalServer sServer;

    @BeforeClass
    public static void startServer() throws Exception {
        sServer = AppServer.start();
    }

    @After
    public void close() {
        DetailTestSupport.closeAll();
    }

    @Test
    public void loginReloadsTheFeedAndTheOpenArticle() throws Exception {
        MainFragmentActivity main = DetailTestSupport.mainScreen();
        Intent intent = DetailTestSupport.clickFeedItem(main, "西湖景区周末客流创新高，景区提醒错峰出行");
        final ArticleDetailsActivity article = DetailTestSupport.open(ArticleDetailsActivity.class, intent);
        final View collect = article.findViewById(R.id.article_bottom_bar).findViewById(R.id.iv_collect);
        AppServer.waitFor("the comments", () -> shown(article, "周末千万别去，人太多了") != null);
        // Checked before the login so that the later selected state can only come from a reload.
        assertFalse(collect.isSelected());

        // meanwhile on the server: the user has this article among the favourites, and a channel is added
        DetailTestSupport.ask(sServer, "Article/collectionDo", "uid", "10002", "news_id", "1001", "action", "add");
        ServerData.Channel channel = new ServerData.Channel();
        channel.id = 6;
        channel.name = "登录后频道";
        sServer.data().seed.channels.add(channel);
        try {
            LoginActivity login = DetailTestSupport.open(LoginActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
            ((EditText) login.findViewById(R.id.activity_account_login_phone)).setText("13800000002");
            ((EditText) login.findViewById(R.id.activity_account_login_password)).setText("123456");
            // the app takes no two taps within a short time, and keeps the time of an earlier test's tap
            AppServer.forgetLastTap();
            login.findViewById(R.id.activity_account_login_submit).performClick();
            AppServer.waitFor("the sign-in", login::isFinishing);

            // The collect view was captured before the login, so seeing the same view become
            // selected shows that the open article reloaded in place.
            AppServer.waitFor("the article's favourite", collect::isSelected);
            AppServer.waitFor("the new channel", () -> shown(main, "登录后频道") != null);
        } finally {
            // Undone in finally, so that a failed wait does not leave the extra channel and
            // favourite behind for later tests.
            sServer.data().seed.channels.remove(channel);
            DetailTestSupport.ask(sServer, "Article/collectionCancel", "uid", "10002", "news_id", "1001");
        }
    }
}
