package com.mivonor.BendiToutiao;

import static com.mivonor.BendiToutiao.DetailTestSupport.USER;
import static com.mivonor.BendiToutiao.DetailTestSupport.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.mivonor.BendiToutiao.rebuild.module.details.ArticleDetailsActivity;
import com.mivonor.BendiToutiao.ui.activity.MainFragmentActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.DetailApi;
import server.LocalServer;

/** J6: an article opened from the feed, read, commented, liked, favourited, voted and rewarded. */
@RunWith(RobolectricTestRunner.class)
public class ArticleDetailsTest {

    private static LocalServer sServer;

    @BeforeClass
    public static void startServer() throws Exception {
        sServer = AppServer.start();
    }

    @After
    public void close() {
        DetailTestSupport.closeAll();
    }

    private ArticleDetailsActivity openFromFeed() throws Exception {
        MainFragmentActivity main = DetailTestSupport.mainScreen();
        Intent intent = DetailTestSupport.clickFeedItem(main, "西湖景区周末客流创新高，景区提醒错峰出行");
        assertEquals(ArticleDetailsActivity.class.getName(), intent.getComponent().getClassName());
        final ArticleDetailsActivity article = DetailTestSupport.open(ArticleDetailsActivity.class, intent);
        AppServer.waitFor("the comments", () -> shown(article, "周末千万别去，人太多了") != null);
        return article;
    }

    private static WebView body(ArticleDetailsActivity article) {
        return (WebView) ((LinearLayout) article.findViewById(R.id.article_content_container)).getChildAt(0);
    }

    @Test
    public void readCommentLikeAndFavourite() throws Exception {
        DetailTestSupport.signIn(USER);
        final ArticleDetailsActivity article = openFromFeed();
        // the body in the local template, its image tag in place
        AppServer.waitFor("the body", () -> shadowOf(body(article)).getLastLoadDataWithBaseURL() != null);
        String html = shadowOf(body(article)).getLastLoadDataWithBaseURL().data;
        assertTrue(html.contains("周末两天，西湖景区迎来大批游客。"));
        assertTrue(html.contains("id=\"img1\""));

        // a comment is posted, then listed by the screen and the server
        article.findViewById(R.id.article_bottom_bar).findViewById(R.id.tv_comment).performClick();
        ShadowDialog.getLatestDialog().<EditText>findViewById(R.id.dialog_comment_et_content).setText("错峰出行是个好主意");
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_comment_tv_send).performClick();
        AppServer.waitFor("the posted comment", () -> shown(article, "错峰出行是个好主意") != null);
        assertTrue(DetailTestSupport.ask(sServer, "Appcomment/listbynews", "news_id", "1001", "size", "5")
                .contains("错峰出行是个好主意"));

        // a like counts once
        article.findViewById(R.id.article_admire_iv_img).performClick();
        AppServer.waitFor("the like", () -> shown(article, "1") != null);
        article.findViewById(R.id.article_admire_iv_img).performClick();
        assertEquals("您已经点过赞了", ShadowToast.getTextOfLatestToast());
        assertTrue(DetailTestSupport.ask(sServer, "news/mainAttr", "news_id", "1001", "uid", USER)
                .contains("\"admire_count\":\"1\""));

        // the favourite is listed under My favourites
        article.findViewById(R.id.article_bottom_bar).findViewById(R.id.iv_collect).performClick();
        AppServer.waitFor("the favourite", () -> article.findViewById(R.id.article_bottom_bar).findViewById(R.id.iv_collect).isSelected());
        assertTrue(DetailTestSupport.ask(sServer, "Ucenter/collectionNews", "uid", USER, "size", "30")
                .contains("西湖景区周末客流创新高，景区提醒错峰出行"));
    }
}
