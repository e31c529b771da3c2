/*
 * Opens the screen for a tapped home-feed item. The public overload returns when the item's
 * category is empty. It hands a non-empty bdtt url to BdttRouter when the router recognises it,
 * and otherwise copies the item into a NewsList for the private overload. That overload tries
 * BdttRouter again on the link url, then picks a detail activity by numeric category.
 */
package com.mivonor.BendiToutiao.rebuild.module.home.manager;

import android.content.Context;
import android.text.TextUtils;

import com.mivonor.BendiToutiao.model.entity.NewsList;
import com.mivonor.BendiToutiao.rebuild.module.details.ArticleDetailsActivity;
import com.mivonor.BendiToutiao.rebuild.module.details.VideoDetailsActivity;
import com.mivonor.BendiToutiao.rebuild.module.home.ListDetailActivity;
import com.mivonor.BendiToutiao.rebuild.module.home.model.NewsModel.ItemsModel;
import com.mivonor.BendiToutiao.rebuild.module.webview.WebViewActivity;
import com.mivonor.BendiToutiao.rebuild.utils.BdttRouter;
import com.mivonor.BendiToutiao.rebuild.utils.StringUtils;
import com.mivonor.BendiToutiao.ui.activity.EventDetailActivity;
import com.mivonor.BendiToutiao.ui.activity.PicsNewsDetailActivity;
import com.mivonor.BendiToutiao.utils.LogUtil;

public class HomeLauncherManager {

    /**
     * A null list does nothing. Categories without a case here, such as 3 or 5, match no case in
     * the switch and open nothing.
     */
    private static void newsItemLauncher(Context context, NewsList newsList) {
        if (null == newsList) {
            return;
        }
        String url = newsList.getLinkurl();
        LogUtil.v("url = " + url);
        if (BdttRouter.isBdtt(url)) {
            BdttRouter.bdttRouter(context, url, "");
        } else {
            // Open the detail page that matches the news category
            switch (newsList.getNews_category()) {
                // Categories 0 and 11 both open a normal article, 8 opens the article screen with
                // NEWS_TYPE_DISCLOSE, and 7, 9 and 10 all load the link url in WebViewActivity.
                case 0:
                    ArticleDetailsActivity.launch(context, newsList.getNewsId(), ArticleDetailsActivity.NEWS_TYPE_NORMAL);
                    break;
                case 1:
                    ListDetailActivity.launcherTopicList(context, newsList.getNewsId());
                    break;
                case 2:
                    PicsNewsDetailActivity.launcher(context, newsList, "");
                    break;
                case 7:
                case 9:
                    WebViewActivity.launch(context, "", newsList.getLinkurl(), null);
                    break;
                case 4:
                    VideoDetailsActivity.launch(context, newsList.getNewsId());
                    break;
                case 6:
                    EventDetailActivity.launcher(context, newsList, "");
                    break;
                case 8:
                    ArticleDetailsActivity.launch(context, newsList.getNewsId(), ArticleDetailsActivity.NEWS_TYPE_DISCLOSE);
                    break;
                case 11:
                    ArticleDetailsActivity.launch(context, newsList.getNewsId(), ArticleDetailsActivity.NEWS_TYPE_NORMAL);
                    break;
                case 10:
                    WebViewActivity.launch(context, "", newsList.getLinkurl(), null);
                    break;
            }
        }
    }

    /**
     * Copies the id, category and link the launcher reads, plus click count and source, and fixes
     * referer_num at "0". Integer.parseInt throws NumberFormatException for a non-numeric
     * category, and the caller rules out only an empty one.
     */
    private static NewsList convertNewsList(ItemsModel itemsModel) {
        NewsList newsList = new NewsList();
        newsList.setClick_count(itemsModel.getClick_count());
        newsList.setNewsId(itemsModel.getNews_id());
        newsList.setNewsFrom(itemsModel.getNews_from());
        newsList.setNews_category(Integer.parseInt(itemsModel.getCategory()));
        newsList.setLinkurl(itemsModel.getLink_url());
        newsList.setReferer_num("0");

        return newsList;
    }

    public static void newsItemLauncher(Context context, ItemsModel itemsModel) {
        if (TextUtils.isEmpty(itemsModel.getCategory())) {
            return;
        }

        String bdttUrl = itemsModel.getBdtt_url();
        if (StringUtils.isNotEmpty(bdttUrl) && BdttRouter.isBdtt(bdttUrl)) {
            BdttRouter.bdttRouter(context, bdttUrl, "");
            return;
        }

        // Resolves to the private NewsList overload by the argument's static type, not back to
        // this method.
        newsItemLauncher(context, convertNewsList(itemsModel));
    }

}
