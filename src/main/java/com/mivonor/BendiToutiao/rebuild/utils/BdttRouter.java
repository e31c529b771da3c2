/*
 * Turns links handed over from web pages into in-app navigation. bdttRouter sends any URL without
 * the bdtt prefix straight to WebViewActivity. For a bdtt link it reads the numeric type query
 * parameter and switches on it to launch one screen, passing other query parameters such as
 * news_id, activity_id or feed_id through. Two branches build an optional ShareModel with
 * getShareModel, and the activity-page branch first fetches its target link with requestLoadUrl
 * before opening the web view. isBdtt applies the same prefix test, so callers can tell in advance
 * which path a link will take.
 */
package com.mivonor.BendiToutiao.rebuild.utils;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.util.Log;

import com.mivonor.BendiToutiao.config.HttpValue;
import com.mivonor.BendiToutiao.db.DBManager;
import com.mivonor.BendiToutiao.model.entity.NewsList;
import com.mivonor.BendiToutiao.model.entity.ShareModel;
import com.mivonor.BendiToutiao.rebuild.http.OkHttpManager;
import com.mivonor.BendiToutiao.rebuild.http.callback.JsonCallback;
import com.mivonor.BendiToutiao.rebuild.module.bind.BindAlipayActivity;
import com.mivonor.BendiToutiao.rebuild.module.bind.BindPhoneActivity;
import com.mivonor.BendiToutiao.rebuild.module.bind.GetCashActivity;
import com.mivonor.BendiToutiao.rebuild.module.circletinyvideo.CircleVideoListActivity;
import com.mivonor.BendiToutiao.rebuild.module.details.ArticleDetailsActivity;
import com.mivonor.BendiToutiao.rebuild.module.details.VideoDetailsActivity;
import com.mivonor.BendiToutiao.rebuild.module.disclose.DiscloseActivity;
import com.mivonor.BendiToutiao.rebuild.module.home.ListDetailActivity;
import com.mivonor.BendiToutiao.rebuild.module.location.LocationSwitchActivity;
import com.mivonor.BendiToutiao.rebuild.module.login.LoginActivity;
import com.mivonor.BendiToutiao.rebuild.module.mineasset.MineAssetActivity;
import com.mivonor.BendiToutiao.rebuild.module.personal.SettingActivity;
import com.mivonor.BendiToutiao.rebuild.module.share.SharePopWindow;
import com.mivonor.BendiToutiao.rebuild.module.splash.SplashActivity;
import com.mivonor.BendiToutiao.rebuild.module.taskcenter.BillListActivity;
import com.mivonor.BendiToutiao.rebuild.module.taskcenter.PosterInviteActivity;
import com.mivonor.BendiToutiao.rebuild.module.taskcenter.TaskCenterActivity;
import com.mivonor.BendiToutiao.rebuild.module.video.QuickVideoDetailsActivity;
import com.mivonor.BendiToutiao.rebuild.module.videoplayer.VideoActivity;
import com.mivonor.BendiToutiao.rebuild.module.webview.WebViewActivity;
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
import com.mivonor.BendiToutiao.rebuild.module.life.LifeServiceActivity;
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
import com.mivonor.BendiToutiao.utils.Tools;

/**
 * 调用web传递的url
 *
 */

public class BdttRouter {
    private static String sBdttBegin = "bdtt://bdttNativeApi?";
    /**
     * Only the exact text 1 in the isShare parameter enables sharing; any other value, or no
     * value, leaves the ShareModel null.
     */
    private static String canShare = "1";//可以分享

    /**
     * Opens the screen a link asks for; from is only logged and forwarded to a few detail screens.
     * Empty input does nothing. The whole dispatch sits in one try block, so any exception a parse
     * or launch throws is printed and swallowed, and callers never see a failure.
     */
    public static void bdttRouter(Context context, String url, String from) {
        if (StringUtils.isEmpty(url)) {
            return;
        }
        if (!url.startsWith(sBdttBegin)) {
            // Title and share model are null, so the web view gets only the raw URL.
            WebViewActivity.launch(context, null, url, null);
            return;
        }
        try {
            Uri uri = Uri.parse(url);
            int type = Integer.parseInt(uri.getQueryParameter("type"));
            Log.i("xxx-bdttRouter", "url: " + url + ", from = " + from + ",type = " + type);
            switch (type) {
                case 100:
                    SplashActivity.launch(context);
                    break;
                // 登录
                case 121:
                    // With an Activity the login screen is started for a result with request code
                    // 1, so the caller can react to it; any other Context falls back to a plain
                    // launch.
                    if (context instanceof Activity) {
                        LoginActivity.launchForResult((Activity) context, 1);
                        break;
                    }
                    LoginActivity.launch(context);
                    break;
                // 绑定手机号
                case 123:
                    BindPhoneActivity.launch(context, BindPhoneActivity.FROM_REGISTER);
                    break;
                case 125:
                    BindPhoneActivity.launch(context, BindPhoneActivity.FROM_FORGET);
                    break;
                // 城市切换
                case 131:
                    LocationSwitchActivity.launcher(context, LocationSwitchActivity.InnerTypeOfHome, true);
                    break;
                case 201:// 资讯列表
                    MainFragmentActivity.launcher(context, 0);
                    break;
                case 203:// 评论
                    // Nothing opens without a channel_id. Ids 2 and 16 get fixed titles, and any
                    // other id is passed with a null title.
                    String channelId = uri.getQueryParameter("channel_id");
                    if (StringUtils.isNotEmpty(channelId)) {
                        String channelTitle = null;
                        if (channelId.equals("2")) {
                            channelTitle = "看点";
                        } else if (channelId.equals("16")) {
                            channelTitle = "视频";
                        }
                        NewsCommentListActivity.launch(context, channelId, channelTitle);
                    }
                    break;
                case 204:
                case 205:
                case 206:
                    //热点新闻列表
                    HotNewsListActivity.launch(context, type);
                    break;
                case 208:
                    ListDetailActivity.launcherDelicateList(context, uri.getQueryParameter("news_id"));
                    break;
                case 211:
                    ListDetailActivity.launcherTopicList(context, uri.getQueryParameter("news_id"));
                    break;
                case 219:
                    //普通新闻详情页
                    ArticleDetailsActivity.launch(context, uri.getQueryParameter("news_id"), ArticleDetailsActivity.NEWS_TYPE_NORMAL);
                    break;
                case 220:
                    ArticleDetailsActivity.launch(context, uri.getQueryParameter("news_id"), ArticleDetailsActivity.NEWS_TYPE_NORMAL);
                    break;
                case 221:
                    //图片新闻详情页
                    PicsNewsDetailActivity.launch(context, uri.getQueryParameter("news_id"), uri.getQueryParameter("channel_id"), from);
                    break;
                case 239://视频新闻
                    VideoDetailsActivity.launch(context, uri.getQueryParameter("news_id"));
                    break;
                case 240:// 快播列表视频播放
                    // This branch reads qvId and qvExtData instead of news_id.
                    QuickVideoDetailsActivity.launch(context, uri.getQueryParameter("qvId"), uri.getQueryParameter("qvExtData"));
                    break;
                // 活动
                case 311:
                    EventListActivity.launch(context);
                    break;
                // The braces scope activityId to this case. When activity_id is missing or empty,
                // news_id is used instead, so either parameter name reaches the detail screen.
                case 319: {
                    String activityId = uri.getQueryParameter("activity_id");
                    if (StringUtils.isEmpty(activityId)) {
                        activityId = uri.getQueryParameter("news_id");
                    }
                    EventDetailActivity.launch(context, activityId, uri.getQueryParameter("channel_id"), from);
                }
                break;
                case 321:
                    EventFormActivity.launch(context, uri.getQueryParameter("activity_id"));
                    break;
                case 322:
                    // Same Activity-versus-plain-Context choice as the login case, with request
                    // code 1.
                    if (context instanceof Activity) {
                        ActivityApplyActivity.launchForResult((Activity) context, uri.getQueryParameter("activity_id"), 1);
                        break;
                    }
                    ActivityApplyActivity.launch(context, uri.getQueryParameter("activity_id"));
                    break;
                case 323:
                    EventUsersActivity.launch(context, uri.getQueryParameter("activity_id"));
                    break;
                case 339:
                case 341:
                    // Share data, if any, is built now from the link and handed to requestLoadUrl,
                    // because the page URL itself is only known after the server responds.
                    String share339 = uri.getQueryParameter("isShare");
                    ShareModel shareModel339 = null;
                    if (canShare.equals(share339)) {
                        shareModel339 = getShareModel(uri);
                    }
                    requestLoadUrl(context, uri.getQueryParameter("activity_id"), shareModel339);
                    break;
                // 发布
                case 401:
                case 403:
                    // Both types open the same publishing screen, which gets the type to choose
                    // its mode.
                    PublicActivity.launch(context, type);
                    break;
                // 关注
                case 405:
                    MyAttentionActivity.launch(context);
                    break;
                case 411:
                    // The last argument is 0 here and 1 in the 433 branch; otherwise the two
                    // branches open the same screen with mp_id.
                    PublicDetailActivity.launch(context, uri.getQueryParameter("mp_id"), 0);
                    break;
                // 发布求助爆料
                case 431:
                    DiscloseActivity.launch(context);
                    break;
                case 433:
                    PublicDetailActivity.launch(context, uri.getQueryParameter("mp_id"), 1);
                    break;
                // 我的发布
                case 435:
                    MyPublishActivity.launch(context);
                    break;
                case 439:
                    ArticleDetailsActivity.launch(context, uri.getQueryParameter("news_id"), ArticleDetailsActivity.NEWS_TYPE_DISCLOSE);
                    break;
                case 501:
                    MainFragmentActivity.launcher(context, 3);
                    break;
                case 511:
                    MainFragmentActivity.launcher(context, 2);
                    break;
                // 评论
                case 513:
                    MyCommentActivity.launch(context);
                    break;
                // 收藏
                case 515:
                    MyFavoriteActivity.launch(context);
                    break;
                // 打赏
                case 521:
                    MyRewardActivity.launch(context);
                    break;
                // 分享
                case 522:
                    // The share popup needs an Activity, so with any other Context this type does
                    // nothing.
                    if (context instanceof Activity) {
                        SharePopWindow.showShare((Activity) context, ShareModel.getDefaultShareModel(), false);
                    }
                    break;
                case 523:
                    GetMoneyActivity.launch(context);
                    break;
                // 意见反馈
                case 531:
                    FeedBackActivity.launch(context);
                    break;
                // 设置
                case 541:
                    SettingActivity.launch(context);
                    break;
                case 543:
                    // Opens only for a logged-in user; otherwise the link is silently ignored.
                    if (DBManager.getInstance().isLogin()) {
                        BindPhoneActivity.launch(context, BindPhoneActivity.FROM_UPDATE);
                    }
                    break;
                case 544:
                    // Opens only when Tools.isGotoLogin returns true for this context.
                    if (Tools.isGotoLogin(context)) {
                        BindPhoneActivity.launch(context, BindPhoneActivity.FROM_BIND_ALONE);
                    }
                    break;
                case 570:
                    TaskCenterActivity.launcher(context);
                    break;
                case 571:
                    BillListActivity.launcher(context);
                    break;
                case 572:
                    String money = uri.getQueryParameter("money");
                    // Only the exact text 0 selects the coin tab. A missing value or any other
                    // value, for example 12, opens the RMB tab.
                    if ("0".equals(money)) {
                        MineAssetActivity.launcher(context, MineAssetActivity.INNER_TYPE_COIN);
                        break;
                    }
                    MineAssetActivity.launcher(context, MineAssetActivity.INNER_TYPE_RMB);
                    break;
                case 573:
                    BindAlipayActivity.launch(context);
                    break;
                case 574:
                    GetCashActivity.launch(context);
                    break;
                case 576:
                    String visitedParam = uri.getQueryParameter("visited");
                    boolean isYifange = false;
                    // isYifange is true only when visited is exactly 1.
                    if (!StringUtils.isEmpty(visitedParam) && visitedParam.equals("1")) {
                        isYifange = true;
                    }
                    VideoActivity.launch(context, uri.getQueryParameter("url"), isYifange);
                    break;
                case 578:
                    String qrCodeStr = uri.getQueryParameter("qccode_url");
                    String inviteCode = uri.getQueryParameter("invite_code");
                    String moneyNum = uri.getQueryParameter("money_num");
                    String moneyNumStr = "0.00";
                    // money_num is parsed as an integer and formatted by
                    // StringUtils.formatInt2String. If it is missing or not an integer, say 1.5,
                    // parseInt throws and the text stays 0.00, so the poster still opens.
                    try {
                        moneyNumStr = StringUtils.formatInt2String(Integer.parseInt(moneyNum));
                    } catch (Exception e) {
                        // 金额无法解析时保持默认值
                    }
                    String postPic = uri.getQueryParameter("post_pic");
                    PosterInviteActivity.launcher(context, postPic, moneyNumStr, inviteCode, qrCodeStr);
                    break;
                case 600:// 生活服务
                    LifeServiceActivity.launcher(context);
                    break;
                case 601:
                case 9999:
                    String share = uri.getQueryParameter("isShare");
                    ShareModel shareModel = null;
                    if (canShare.equals(share)) {
                        shareModel = getShareModel(uri);
                    }

                    // The page title and target address come from the link's own title and url
                    // parameters, not from the bdtt link itself.
                    WebViewActivity.launch(context, uri.getQueryParameter("title"), uri.getQueryParameter("url"), shareModel);
                    break;
                case 611:
                    PhoneCallActivity.launch(context);
                    break;
                case 851:
                    CircleDetailActivity.launch(context, uri.getQueryParameter("feed_id"));
                    break;
                case 852: {
                    String feedId = uri.getQueryParameter("feed_id");
                    // Without a feed_id the video list is not opened.
                    if (!TextUtils.isEmpty(feedId)) {
                        CircleVideoListActivity.Companion.launcher(context, feedId);
                    }
                }
                break;
                case 861:
                    CircleTopicActivity.launch(context, uri.getQueryParameter("topic_name"), 0);
                    break;
                // Unknown types are ignored.
                default:
                    break;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Posts the activity id to the getActivityInfo endpoint and opens the returned link in a web
     * view once the callback arrives. A null activityId goes out as the text null, since
     * String.valueOf turns it into that. On failure a web view is still opened, with empty title
     * and URL but the same share data; a successful but null body opens nothing.
     */
    private static void requestLoadUrl(Context context, String activityId, ShareModel shareModel) {
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("activity_id", String.valueOf(activityId));

        OkHttpManager.post(HttpValue.HOST_BIG + "Activityh5/getActivityInfo", params, "",
                new JsonCallback<NewsList>() {
                    @Override
                    public void onFailure(int errorHint, String errorMsg) {
                        WebViewActivity.launch(context, "", "", shareModel);
                    }

                    @Override
                    public void onResponse(NewsList newsList) {
                        if (newsList != null) {
                            String linkUrl = newsList.getLinkurl();
                            // linkUrl is passed on exactly as returned, so it may be empty or
                            // null.
                            WebViewActivity.launch(context, "", linkUrl, shareModel);
                        }
                    }
                });
    }

    /**
     * Builds share data only when shareUrl is non-empty. Title, description and image are copied
     * as they are, so any of them may be null. Otherwise returns null, which callers pass on as no
     * sharing.
     */
    private static ShareModel getShareModel(Uri uri) {
        ShareModel shareModel = null;
        if (StringUtils.isNotEmpty(uri.getQueryParameter("shareUrl"))) {
            shareModel = new ShareModel();
            shareModel.setShareTitle(uri.getQueryParameter("shareTitle"));
            shareModel.setShareDesc(uri.getQueryParameter("shareDetail"));
            shareModel.setShareTargetLink(uri.getQueryParameter("shareUrl"));
            shareModel.setSharePicUrl(uri.getQueryParameter("shareImg"));
        }
        return shareModel;
    }

    /**
     * 判断 所传的信息是否是bdtt协议
     *
     * @param linkUrl url
     * @return true bdtt协议 false 不是
     */
    public static boolean isBdtt(String linkUrl) {
        // True for exactly the links bdttRouter dispatches natively, rather than opening directly
        // in WebViewActivity.
        return StringUtils.isNotEmpty(linkUrl) && linkUrl.startsWith(sBdttBegin);
    }
}
