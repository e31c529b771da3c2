/*
 * Robolectric tests open ArticleDetailsActivity, mostly by clicking a feed item whose server
 * record the tests query as news 1001. Each action on screen (comment, reply, like, favourite,
 * vote, read reward, report) is checked on the screen and again on the LocalServer. For those
 * server checks, DetailTestSupport.ask sends a request and returns its answer, and DetailApi reads
 * or resets coins and reward records. Tests that expect a login prompt or refusal do not sign in,
 * and Screens.closeAll closes the screens after every test. Because the WebView loads no real page
 * in Robolectric, the tests call its client callbacks themselves.
 */
package com.mivonor.BendiToutiao;

import static com.mivonor.BendiToutiao.DetailTestSupport.USER;
import static com.mivonor.BendiToutiao.Screens.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.ScrollView;
import android.widget.TextView;
import android.view.View;
import android.view.ViewParent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.mivonor.BendiToutiao.rebuild.module.details.ArticleDetailsActivity;
import com.mivonor.BendiToutiao.rebuild.module.login.LoginActivity;
import com.mivonor.BendiToutiao.ui.activity.FeedBackActivity;
import com.mivonor.BendiToutiao.ui.activity.MainFragmentActivity;
import com.mivonor.BendiToutiao.ui.activity.PublicDetailActivity;
import com.mivonor.BendiToutiao.ui.activity.ToPublishActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import server.DetailApi;
import server.LocalServer;

/** An article opened from the feed, read, commented, liked, favourited, voted and rewarded. */
@RunWith(RobolectricTestRunner.class)
public class ArticleDetailsTest {

    /**
     * Kept so that ask and DetailApi query the same server the app talks to.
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

    /**
     * Returns only once a comment already stored on the server is shown, so the comment list has
     * loaded before any test step.
     */
    private ArticleDetailsActivity openFromFeed() throws Exception {
        MainFragmentActivity main = DetailTestSupport.mainScreen();
        Intent intent = DetailTestSupport.clickFeedItem(main, "西湖景区周末客流创新高，景区提醒错峰出行");
        assertEquals(ArticleDetailsActivity.class.getName(), intent.getComponent().getClassName());
        final ArticleDetailsActivity article = Screens.open(ArticleDetailsActivity.class, intent);
        AppServer.waitFor("the comments", () -> shown(article, "周末千万别去，人太多了") != null);
        return article;
    }

    private static WebView body(ArticleDetailsActivity article) {
        // The article body is taken to be the container's first child; any other first child
        // throws ClassCastException.
        return (WebView) ((LinearLayout) article.findViewById(R.id.article_content_container)).getChildAt(0);
    }

    @Test
    public void readCommentLikeAndFavourite() throws Exception {
        Screens.signIn(USER);
        final ArticleDetailsActivity article = openFromFeed();
        // the body in the local template, its image tag in place
        AppServer.waitFor("the body", () -> shadowOf(body(article)).getLastLoadDataWithBaseURL() != null);
        String html = shadowOf(body(article)).getLastLoadDataWithBaseURL().data;
        assertTrue(html.contains("周末两天，西湖景区迎来大批游客。"));
        assertTrue(html.contains("id=\"img1\""));

        // a comment is posted, then listed by the screen and the server
        article.findViewById(R.id.article_bottom_bar).findViewById(R.id.tv_comment).performClick();
        // The comment button opens a dialog, and the latest dialog is the one that receives the
        // text and the send click.
        ShadowDialog.getLatestDialog().<EditText>findViewById(R.id.dialog_comment_et_content).setText("错峰出行是个好主意");
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_comment_tv_send).performClick();
        AppServer.waitFor("the posted comment", () -> shown(article, "错峰出行是个好主意") != null);
        // The server's list for news 1001 must also hold the new comment, not only the screen.
        assertTrue(DetailTestSupport.ask(sServer, "Appcomment/listbynews", "news_id", "1001", "size", "5")
                .contains("错峰出行是个好主意"));

        // a like counts once
        article.findViewById(R.id.article_admire_iv_img).performClick();
        // The selected state marks an accepted like; a second click only toasts, and the server's
        // admire count stays at "1".
        AppServer.waitFor("the like", () -> article.findViewById(R.id.article_admire_iv_img).isSelected());
        article.findViewById(R.id.article_admire_iv_img).performClick();
        assertTrue(ShadowToast.showedToast("您已经点过赞了"));
        assertTrue(DetailTestSupport.ask(sServer, "news/mainAttr", "news_id", "1001", "uid", USER)
                .contains("\"admire_count\":\"1\""));

        // the favourite is listed under My favourites
        article.findViewById(R.id.article_bottom_bar).findViewById(R.id.iv_collect).performClick();
        AppServer.waitFor("the favourite", () -> article.findViewById(R.id.article_bottom_bar).findViewById(R.id.iv_collect).isSelected());
        // The favourite must appear in the user's favourites list on the server, up to 30 entries.
        assertTrue(DetailTestSupport.ask(sServer, "Ucenter/collectionNews", "uid", USER, "size", "30")
                .contains("西湖景区周末客流创新高，景区提醒错峰出行"));
    }

    @Test
    public void replyToAComment() throws Exception {
        Screens.signIn(USER);
        final ArticleDetailsActivity article = openFromFeed();
        View row = shown(article, "周末千万别去，人太多了");
        // Climbs from the comment's text to the first ancestor with a click listener, which is the
        // comment's row.
        while (!row.hasOnClickListeners()) {
            ViewParent parent = row.getParent();
            row = (View) parent;
        }
        row.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText input = dialog.findViewById(R.id.dialog_comment_et_content);
        // The reply dialog's hint names the author of the comment being answered.
        assertEquals("回复：西湖边的猫", input.getHint().toString());
        input.setText("那就早上去");
        dialog.findViewById(R.id.dialog_comment_tv_send).performClick();
        AppServer.waitFor("the reply", () -> shown(article, "那就早上去") != null);
        // The reply is listed under comment 9001 on the server.
        assertTrue(DetailTestSupport.ask(sServer, "comment/listbycomment", "comment_id", "9001").contains("那就早上去"));
    }

    @Test
    public void voteIsCountedOnce() throws Exception {
        Screens.signIn(USER);
        final ArticleDetailsActivity article = openFromFeed();
        // The vote block arrives after the article, so it is awaited.
        AppServer.waitFor("the vote", () -> shown(article, "你会错峰出行吗？") != null);
        shown(article, "会").performClick();
        AppServer.waitFor("the counted vote", () -> shown(article, "1票") != null);
        // The server holds one vote with the chosen value "1" for this user and article.
        assertTrue(DetailTestSupport.ask(sServer, "article/vote", "news_id", "1001", "uid", USER)
                .contains("\"vote_count\":1,\"voted_value\":\"1\""));
        // a second vote is refused on the screen
        shown(article, "不会").performClick();
        assertTrue(ShadowToast.showedToast("您已经投过票了~"));
    }

    @Test
    public void readRewardAfterTheTimerAndTheScroll() throws Exception {
        // Clears any earlier reward for this user and news item, type "1", so the reward can be
        // paid again.
        DetailApi.of(sServer).forgetReward(USER, "1", "1001");
        Screens.signIn(USER);
        final ArticleDetailsActivity article = openFromFeed();
        AppServer.waitFor("the body", () -> shadowOf(body(article)).getLastLoadDataWithBaseURL() != null);
        // Coins before reading, so the reward can be checked as exactly 10 more.
        int coins = DetailApi.of(sServer).coinsOf(USER);
        // the page has loaded (the WebView engine's call)
        shadowOf(body(article)).getWebViewClient().onPageFinished(body(article), "about:blank");
        ScrollView scrollView = article.findViewById(R.id.article_bendi_scroll_view);

        // scrolled to the end before the six seconds: no reward
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        scrollView.scrollTo(0, 100000);
        ShadowLooper.idleMainLooper();
        assertEquals(coins, DetailApi.of(sServer).coinsOf(USER));

        // after them: the read reward, once
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        scrollView.scrollTo(0, 0);
        AppServer.waitFor("the reward", () -> DetailApi.of(sServer).coinsOf(USER) == coins + 10);
        // Scrolling to the end again pays nothing more: the server answers that the reward was
        // already taken, and the coins stay at the old count plus 10.
        scrollView.scrollTo(0, 100000);
        ShadowLooper.idleMainLooper();
        assertTrue(DetailTestSupport.ask(sServer, "reward/gold", "type", "1", "news_id", "1001", "uid", USER)
                .contains("已经领取过了"));
        assertEquals(coins + 10, DetailApi.of(sServer).coinsOf(USER));
    }

    @Test
    public void readRewardAsksToLogIn() throws Exception {
        // User 10002 is the account whose phone and password are typed into the login below.
        DetailApi.of(sServer).forgetReward("10002", "1", "1001");
        final ArticleDetailsActivity article = openFromFeed();
        AppServer.waitFor("the body", () -> shadowOf(body(article)).getLastLoadDataWithBaseURL() != null);
        shadowOf(body(article)).getWebViewClient().onPageFinished(body(article), "about:blank");
        // The six simulated seconds pass before the scroll, so the login dialog is caused by the
        // reward check and not by the timer.
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        ((ScrollView) article.findViewById(R.id.article_bendi_scroll_view)).scrollTo(0, 100000);
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView desc = dialog.findViewById(R.id.article_no_login_dialog_tv_desc);
        assertEquals("登录后阅读文章可领金币", desc.getText().toString());
        dialog.findViewById(R.id.article_no_login_dialog_tv_login).performClick();
        // The login is started for a result, which carries the reward back to the article.
        ShadowActivity.IntentForResult asked = shadowOf(article).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), asked.intent.getComponent().getClassName());

        // the reader logs in, and the login's result pays the read reward
        int coins = DetailApi.of(sServer).coinsOf("10002");
        LoginActivity login = DetailTestSupport.open(LoginActivity.class, asked.intent);
        ((EditText) login.findViewById(R.id.activity_account_login_phone)).setText("13800000002");
        ((EditText) login.findViewById(R.id.activity_account_login_password)).setText("123456");
        // the app keeps the time of an earlier test's tap on the login button
        AppServer.forgetLastTap();
        login.findViewById(R.id.activity_account_login_submit).performClick();
        AppServer.waitFor("the sign-in", login::isFinishing);
        // Robolectric does not deliver activity results, so the login's result code and intent are
        // handed to the article here.
        shadowOf(article).receiveResult(asked.intent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        // the reward's toast, whatever the login's other answers toast after it
        AppServer.waitFor("the reward", () -> rewardToast() != null);
        TextView paid = rewardToast();
        assertEquals("恭喜您！获得10金币", paid.getText().toString());
        assertEquals(coins + 10, DetailApi.of(sServer).coinsOf("10002"));
    }

    /** The article's page that asks for a file gets an answer (none), so its file input works again. */
    @Test
    public void fileRequestOfTheArticlePageIsAnswered() throws Exception {
        final ArticleDetailsActivity article = openFromFeed();
        AppServer.waitFor("the body", () -> shadowOf(body(article)).getLastLoadDataWithBaseURL() != null);
        List<Uri[]> answers = new ArrayList<>();
        // The callback collects what the page would get; the chooser returns true and answers
        // exactly once, with null.
        assertTrue(shadowOf(body(article)).getWebChromeClient().onShowFileChooser(body(article), answers::add, null));
        assertEquals(1, answers.size());
        assertNull(answers.get(0));
    }

    @Test
    public void deletedArticleStaysShownAfterALogin() throws Exception {
        // The article is opened for an id whose page shows the deleted-article text.
        final ArticleDetailsActivity article = Screens.open(ArticleDetailsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ArticleDetailsActivity.class)
                        .putExtra(ArticleDetailsActivity.INTENT_NEWS_ID, "9999")
                        .putExtra(ArticleDetailsActivity.INTENT_NEWS_TYPE, 1));
        AppServer.waitFor("the deleted article", () -> shown(article, "文章已被删除") != null);
        // the reader logs in elsewhere meanwhile: the page asks again and gets no article again
        Screens.signIn(USER);
        // The login broadcast makes the page ask again; finishRequests waits for that answer and
        // its delivery before the text is checked.
        article.sendBroadcast(new Intent("broadcast_action_login"));
        AppServer.finishRequests();
        assertTrue(shown(article, "文章已被删除") != null);
    }

    @Test
    public void favouriteAndCommentNeedLogin() throws Exception {
        final ArticleDetailsActivity article = openFromFeed();
        // Not signed in, the favourite button starts LoginActivity instead of saving.
        article.findViewById(R.id.article_bottom_bar).findViewById(R.id.iv_collect).performClick();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(article).getNextStartedActivity().getComponent().getClassName());

        // an empty comment is not sent; a comment without login is refused by the server
        article.findViewById(R.id.article_bottom_bar).findViewById(R.id.tv_comment).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The first send has empty text; only the second, with text, reaches the server, which
        // refuses it.
        dialog.findViewById(R.id.dialog_comment_tv_send).performClick();
        dialog.<EditText>findViewById(R.id.dialog_comment_et_content).setText("没有登录的评论");
        dialog.findViewById(R.id.dialog_comment_tv_send).performClick();
        AppServer.waitFor("the refusal", () -> ShadowToast.showedToast("请先登录"));
        assertNull(shown(article, "没有登录的评论"));
        // A larger page size than the first test's check, so a refused comment would be seen if it
        // had been stored.
        String comments = DetailTestSupport.ask(sServer, "Appcomment/listbynews", "news_id", "1001", "size", "50");
        assertTrue(comments.contains("周末千万别去，人太多了"));
        assertTrue(!comments.contains("没有登录的评论"));
    }

    @Test
    public void reportTipOffAndPlatformCard() throws Exception {
        Screens.signIn(USER);
        // the intent ArticleDetailsActivity.launch builds, for a news item of another channel
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ArticleDetailsActivity.class)
                .putExtra(ArticleDetailsActivity.INTENT_NEWS_ID, "1009")
                .putExtra(ArticleDetailsActivity.INTENT_NEWS_TYPE, ArticleDetailsActivity.NEWS_TYPE_NORMAL);
        final ArticleDetailsActivity article = Screens.open(ArticleDetailsActivity.class, intent);
        // News 1009 shows a tip-off card, which is awaited before its buttons are clicked.
        AppServer.waitFor("the tip-off card", () -> shown(article, "滨江热心读者") != null);

        article.findViewById(R.id.disclose_goto_disclose).performClick();
        assertEquals(ToPublishActivity.class.getName(), shadowOf(article).getNextStartedActivity().getComponent().getClassName());
        article.findViewById(R.id.disclose_more_publish).performClick();
        assertEquals(PublicDetailActivity.class.getName(), shadowOf(article).getNextStartedActivity().getComponent().getClassName());

        article.findViewById(R.id.article_iv_setting).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_report).performClick();
        Intent report = shadowOf(article).getNextStartedActivity();
        assertEquals(FeedBackActivity.class.getName(), report.getComponent().getClassName());
        // The report screen is told its title and the news id through string extras.
        assertEquals("举报", report.getStringExtra("feedback_title"));
        assertEquals("1009", report.getStringExtra("news_id"));
    }

    private static TextView rewardToast() {
        // Goes through every toast shown in the application, not only the latest, and returns null
        // when none has the reward view.
        for (android.widget.Toast toast : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
            if (toast.getView() != null && toast.getView().findViewById(R.id.article_reward_info) != null) {
                return toast.getView().findViewById(R.id.article_reward_info);
            }
        }
        return null;
    }
}
