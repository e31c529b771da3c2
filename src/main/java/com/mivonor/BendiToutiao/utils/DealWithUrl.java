/*
 * Turns a link string into a screen change: it reads the link's query parameters, picks an in-app
 * screen from the "type" value, and starts that screen with extras taken from the other
 * parameters. Every case shares one Intent, which is tagged before the switch by where the link
 * came from (push, share or neither). Some screens need a logged-in user; without one, the login
 * flow is started in their place. A few types post an EventBus event or open the system browser
 * instead of starting an in-app screen.
 */
package com.mivonor.BendiToutiao.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.mivonor.BendiToutiao.common_utils.GbkUnicodeUtfChange;
import com.mivonor.BendiToutiao.common_utils.ToastUtils;
import com.mivonor.BendiToutiao.db.DBManager;
import com.mivonor.BendiToutiao.eventbus.MessageNoDataEvent;
import com.mivonor.BendiToutiao.model.entity.NewsList;
import com.mivonor.BendiToutiao.ui.activity.ActivityApplyActivity;
import com.mivonor.BendiToutiao.ui.activity.BeautyPicsActivity;
import com.mivonor.BendiToutiao.ui.activity.BindPhoneActivityStep1;
import com.mivonor.BendiToutiao.ui.activity.ChangePasswordActivityStep1;
import com.mivonor.BendiToutiao.ui.activity.ChangePlaceActivity;
import com.mivonor.BendiToutiao.ui.activity.CircleDetailActivity;
import com.mivonor.BendiToutiao.ui.activity.CircleTopicActivity;
import com.mivonor.BendiToutiao.ui.activity.EventFormActivity;
import com.mivonor.BendiToutiao.ui.activity.EventListActivity;
import com.mivonor.BendiToutiao.ui.activity.EventUsersActivity;
import com.mivonor.BendiToutiao.ui.activity.FeedBackActivity;
import com.mivonor.BendiToutiao.ui.activity.ForgetPasswordActivityStep1;
import com.mivonor.BendiToutiao.ui.activity.FunnyNewsActivity;
import com.mivonor.BendiToutiao.ui.activity.GetMoneyActivity;
import com.mivonor.BendiToutiao.ui.activity.HotNewsListActivity;
import com.mivonor.BendiToutiao.ui.activity.LifeServiceActivity;
import com.mivonor.BendiToutiao.ui.activity.LocalNewsActivity;
import com.mivonor.BendiToutiao.ui.activity.LoginActivity;
import com.mivonor.BendiToutiao.ui.activity.MyAttentionActivity;
import com.mivonor.BendiToutiao.ui.activity.MyCommentActivity;
import com.mivonor.BendiToutiao.ui.activity.MyFavoriteActivity;
import com.mivonor.BendiToutiao.ui.activity.MyMessageActivity;
import com.mivonor.BendiToutiao.ui.activity.MyPublishActivity;
import com.mivonor.BendiToutiao.ui.activity.MyRewardActivity;
import com.mivonor.BendiToutiao.ui.activity.NewsCommentListActivity;
import com.mivonor.BendiToutiao.ui.activity.NewsDetailActivity;
import com.mivonor.BendiToutiao.ui.activity.PersonalHomepageActivity;
import com.mivonor.BendiToutiao.ui.activity.PhoneCallActivity;
import com.mivonor.BendiToutiao.ui.activity.PicsNewsDetailActivity;
import com.mivonor.BendiToutiao.ui.activity.PublicActivity;
import com.mivonor.BendiToutiao.ui.activity.RegisterActivityStep1;
import com.mivonor.BendiToutiao.ui.activity.SearchActivity;
import com.mivonor.BendiToutiao.rebuild.module.personal.SettingActivity;
import com.mivonor.BendiToutiao.ui.activity.ToPublishActivity;
import com.mivonor.BendiToutiao.ui.activity.TopicDetailActivity;
import com.mivonor.BendiToutiao.ui.activity.VoteActivity;
import com.mivonor.BendiToutiao.ui.activity.WelcomActivity;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class DealWithUrl {
	/**
	 * Values for the "from" argument: FROM_PUSH and FROM_SHARE each tag the launched Intent, while
	 * FROM_NULL, or any other number, leaves it untagged.
	 */
	public final static int FROM_NULL = 0;
	public final static int FROM_PUSH = 1;
	public final static int FROM_SHARE = 2;

	/**
	 * @return 链接中的type参数
	 */
	public static String dealWithUrl(Context context, String url, int from) {
		// Returns "" for a null or empty url; otherwise returns whatever the "type" parameter
		// held, which can be null, and it does so even when no case matched or nothing was
		// launched.
		String type = "";
		if (TextUtils.isEmpty(url))
			return "";
		Map<String, String> mapRequest = new HashMap<>();
		// The page part is only null-checked below; routing depends on the parameter map alone.
		String head_url = UrlUtils.UrlPage(url);
		mapRequest = UrlUtils.URLRequest(url);

		String mp_id = mapRequest.get("mp_id");//本地号
		type = mapRequest.get("type");
		String url_http = mapRequest.get("url");
		String news_id = mapRequest.get("news_id");//普通新闻ID或活动ID
		String page_title_unicode = mapRequest.get("page_title");//列表页面标题
		String activity_id = mapRequest.get("activity_id");//活动的ID
		String target_id = mapRequest.get("target_id");//个人主页传递的id
		// Stays "" unless page_title is present; it is decoded here but read only by the "9999"
		// case.
		String page_title = "";
		String channel = mapRequest.get("channel_id");//栏目ID,某些主模块Activity需要传递
		String feed_id = mapRequest.get("feed_id");//朋友圈ID
		String topic_name = mapRequest.get("topic_name");//话题名

		if (!TextUtils.isEmpty(page_title_unicode)) {
			page_title = GbkUnicodeUtfChange.unicodeToUtf8(page_title_unicode);
		}
		// This one Intent is reused by every case, so the push/share extras and flags set next
		// reach each in-app screen started below; only the "10000" browser case builds its own
		// Intent and gets none of them.
		final Intent useIntent = new Intent();
		if (from == FROM_PUSH) {
			// Starting from push gives NEW_TASK and CLEAR_TOP; the "push" extra is "1" for push
			// and "2" for share, and it is absent for any other from value.
			useIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			useIntent.putExtra("push", "1");
		} else if (from == FROM_SHARE) {//分享链接跳转的标记
			useIntent.putExtra("push", "2");
		}
		if (head_url != null && head_url.equals(head_url) && type != null) {
			// Switching on a null String would throw, which the null check above prevents; an
			// unlisted type falls to default and nothing is launched. Example: "type=204" starts
			// HotNewsListActivity with extra type "204".
			switch (type) {
				case "100":
					useIntent.setClass(context, WelcomActivity.class);
					context.startActivity(useIntent);
					break;
				case "121":
					useIntent.setClass(context, LoginActivity.class);
					context.startActivity(useIntent);
					break;
				case "123":
					useIntent.setClass(context, RegisterActivityStep1.class);
					context.startActivity(useIntent);
					break;
				case "125":
					useIntent.setClass(context, ForgetPasswordActivityStep1.class);
					context.startActivity(useIntent);
					break;
				case "131":
					useIntent.setClass(context, ChangePlaceActivity.class);
					context.startActivity(useIntent);
					break;
				case "141":
					useIntent.setClass(context, SearchActivity.class);
					context.startActivity(useIntent);
					break;
				// Only channels 6, 4, 14, 2 and 16 open a screen; any other channel launches
				// nothing. For 6, 4 and 14 "channelId" is put as an int, but for 2 and 16 it is
				// the String, so the receiving screens read different extra types. Example:
				// "type=201&channel_id=4" starts FunnyNewsActivity with int channelId 4.
				case "201":
					String channel_id = mapRequest.get("channel_id");
					if ("6".equals(channel_id)) {
						useIntent.setClass(context, BeautyPicsActivity.class);
						useIntent.putExtra("page_title_unicode", "美女");
						useIntent.putExtra("channelId", 6);
						context.startActivity(useIntent);
					} else if ("4".equals(channel_id)) {
						useIntent.setClass(context, FunnyNewsActivity.class);
						useIntent.putExtra("page_title_unicode", "搞笑");
						useIntent.putExtra("channelId", 4);
						context.startActivity(useIntent);
					} else if ("14".equals(channel_id)) {
						useIntent.setClass(context, LocalNewsActivity.class);
						useIntent.putExtra("page_title_unicode", "历史");
						useIntent.putExtra("channelId", 14);
						context.startActivity(useIntent);
					} else if ("2".equals(channel_id)) { //看点
						useIntent.setClass(context, NewsCommentListActivity.class);
						useIntent.putExtra("channelId", channel_id);
						useIntent.putExtra("title", "看点");
						context.startActivity(useIntent);
					} else if ("16".equals(channel_id)) {//视频
						useIntent.setClass(context, NewsCommentListActivity.class);
						useIntent.putExtra("channelId", channel_id);
						useIntent.putExtra("title", "视频");
						context.startActivity(useIntent);
					}
					break;
				// Routes exactly like "201" above.
				case "203":
					String channel_id2 = mapRequest.get("channel_id");
					if ("6".equals(channel_id2)) {
						useIntent.setClass(context, BeautyPicsActivity.class);
						useIntent.putExtra("page_title_unicode", "美女");
						useIntent.putExtra("channelId", 6);
						context.startActivity(useIntent);
					} else if ("4".equals(channel_id2)) {
						useIntent.setClass(context, FunnyNewsActivity.class);
						useIntent.putExtra("page_title_unicode", "搞笑");
						useIntent.putExtra("channelId", 4);
						context.startActivity(useIntent);
					} else if ("14".equals(channel_id2)) {
						useIntent.setClass(context, LocalNewsActivity.class);
						useIntent.putExtra("page_title_unicode", "历史");
						useIntent.putExtra("channelId", 14);
						context.startActivity(useIntent);
					} else if ("2".equals(channel_id2)) { //看点
						useIntent.setClass(context, NewsCommentListActivity.class);
						useIntent.putExtra("channelId", channel_id2);
						useIntent.putExtra("title", "看点");
						context.startActivity(useIntent);
					} else if ("16".equals(channel_id2)) {//视频
						useIntent.setClass(context, NewsCommentListActivity.class);
						useIntent.putExtra("channelId", channel_id2);
						useIntent.putExtra("title", "视频");
						context.startActivity(useIntent);
					}
					break;
				case "204":
				case "205":
				case "206":
					useIntent.setClass(context, HotNewsListActivity.class);
					useIntent.putExtra("type", type);
					context.startActivity(useIntent);
					break;
				case "211":
					useIntent.setClass(context, TopicDetailActivity.class);
					useIntent.putExtra("news_id", news_id);
					context.startActivity(useIntent);
					break;
				case "221":
					useIntent.setClass(context, PicsNewsDetailActivity.class);
					useIntent.putExtra("news_id", news_id);
					context.startActivity(useIntent);
					break;
				case "401":
					useIntent.setClass(context, PublicActivity.class);
					context.startActivity(useIntent);
					break;
				// Same screen as "401", told apart only by the extra type "403".
				case "403":
					useIntent.setClass(context, PublicActivity.class);
					useIntent.putExtra("type", "403");
					context.startActivity(useIntent);
					break;
				case "321":
					useIntent.setClass(context, EventFormActivity.class);
					useIntent.putExtra("activity_id", activity_id);
					context.startActivity(useIntent);
					break;
				case "322":
					useIntent.setClass(context, ActivityApplyActivity.class);
					useIntent.putExtra("activity_id", activity_id);
					context.startActivity(useIntent);
					break;
				case "323":
					useIntent.setClass(context, EventUsersActivity.class);
					useIntent.putExtra("activity_id", activity_id);
					context.startActivity(useIntent);
					break;
				case "341":
					useIntent.setClass(context, VoteActivity.class);
					// The activity_id parameter is passed under the "news_id" key, as in "339"
					// below; "341" adds vote_pager_show 4.
					useIntent.putExtra("news_id", activity_id);
					useIntent.putExtra("vote_pager_show", 4);
					context.startActivity(useIntent);
					break;
				case "405":
					// Login-gated cases hand the target screen's simple class name and the from
					// value to Utils.startLogin_push and start nothing themselves; returning early
					// here yields the same type as breaking out would.
					if (!DBManager.getInstance(context).isLogin()) {
						Utils.startLogin_push(context, "MyAttentionActivity", from);
						return type;
					} else {
						useIntent.setClass(context, MyAttentionActivity.class);
						context.startActivity(useIntent);
					}
					break;
				case "311":
					useIntent.setClass(context, EventListActivity.class);
					context.startActivity(useIntent);
					break;
				case "319":
					useIntent.setClass(context, EventListActivity.class);
					useIntent.putExtra("news_id", news_id);
					context.startActivity(useIntent);
					break;
				case "339":
					useIntent.setClass(context, VoteActivity.class);
					useIntent.putExtra("news_id", activity_id);
					context.startActivity(useIntent);
					break;
				case "411":
					useIntent.setClass(context, VoteActivity.class);
					useIntent.putExtra("mp_id", mp_id);
					context.startActivity(useIntent);
					break;
				// Same screen as "411", with isDisclose set to 1.
				case "433":
					useIntent.setClass(context, VoteActivity.class);
					useIntent.putExtra("mp_id", mp_id);
					useIntent.putExtra("isDisclose", 1);
					context.startActivity(useIntent);
					break;
				case "431":
					if (!DBManager.getInstance(context).isLogin()) {
						Utils.startLogin_push(context, "ToPublishActivity", from);
						return type;
					} else {
						useIntent.setClass(context, ToPublishActivity.class);
						context.startActivity(useIntent);
					}
					break;
				case "435":
					if (!DBManager.getInstance(context).isLogin()) {
						Utils.startLogin_push(context, "MyPublishActivity", from);
						return type;
					} else {
						useIntent.setClass(context, MyPublishActivity.class);
						context.startActivity(useIntent);
					}
					break;
				case "501":
					//切换到个人中心
					new Handler().postDelayed(new Runnable() {
						public void run() {
							EventBus.getDefault().post(new MessageNoDataEvent.MineTabChangeBroadcast());
						}
					}, 500);
					break;
				case "511":
					if (!DBManager.getInstance(context).isLogin()) {
						Utils.startLogin_push(context, "MyMessageActivity", from);
					} else {
						useIntent.setClass(context, MyMessageActivity.class);
						context.startActivity(useIntent);
					}
					break;
				case "541":
					if (!DBManager.getInstance(context).isLogin()) {
						Utils.startLogin_push(context, "SettingActivity", from);
					} else {
						useIntent.setClass(context, SettingActivity.class);
						context.startActivity(useIntent);
					}
					break;
				case "543":
					if (!DBManager.getInstance(context).isLogin()) {
						Utils.startLogin_push(context, "ChangePasswordActivityStep1", from);
					} else {
						useIntent.setClass(context, ChangePasswordActivityStep1.class);
						context.startActivity(useIntent);
					}
					break;
				case "544":
					if (!DBManager.getInstance(context).isLogin()) {
						Utils.startLogin_push(context, "BindPhoneActivityStep1", from);
					} else {
						useIntent.setClass(context, BindPhoneActivityStep1.class);
						context.startActivity(useIntent);
					}
					break;
				case "513":
					if (!DBManager.getInstance(context).isLogin()) {
						Utils.startLogin_push(context, "MyCommentActivity", from);
						return type;
					} else {
						useIntent.setClass(context, MyCommentActivity.class);
						context.startActivity(useIntent);
					}
					break;
				case "515":
					if (!DBManager.getInstance(context).isLogin()) {
						Utils.startLogin_push(context, "MyFavoriteActivity", from);
						return type;
					} else {
						useIntent.setClass(context, MyFavoriteActivity.class);
						context.startActivity(useIntent);
					}
					break;
				case "531":
					if (!DBManager.getInstance(context).isLogin()) {
						Utils.startLogin_push(context, "FeedBackActivity", from);
					} else {
						useIntent.setClass(context, FeedBackActivity.class);
						useIntent.putExtra("feedback_title", "意见反馈");
						context.startActivity(useIntent);
					}
					break;
				case "523":
					if (!DBManager.getInstance(context).isLogin()) {
						Utils.startLogin_push(context, "GetMoneyActivity", from);
						return type;
					} else {
						useIntent.setClass(context, GetMoneyActivity.class);
						context.startActivity(useIntent);
					}
					break;
				case "521":
					if (!DBManager.getInstance(context).isLogin()) {
						Utils.startLogin_push(context, "MyRewardActivity", from);
						return type;
					} else {
						useIntent.setClass(context, MyRewardActivity.class);
						context.startActivity(useIntent);
					}
					break;
				case "522":
					// Posts a plain String as the event, so only subscribers taking a String
					// receive it.
					EventBus.getDefault().post("eb_show_sharedialog");
					break;
				case "611":
					useIntent.setClass(context, PhoneCallActivity.class);
					context.startActivity(useIntent);
					break;
				case "9999":
					// Carries the raw url parameter and the decoded page title; both may be
					// missing, giving a null url extra and an empty title.
					useIntent.setClass(context, LifeServiceActivity.class);
					useIntent.putExtra("lifeService_url", url_http);
					useIntent.putExtra("simp_webview_title", page_title);
					context.startActivity(useIntent);
					break;
				case "219":
				case "439":
				case "239":
					// The detail screen receives a NewsList holding only the news id. "isPush" is
					// true for all three types whatever the from value, and only "239" adds
					// showNewsType 2.
					NewsList newsList = new NewsList();
					newsList.setNewsId(news_id);
					useIntent.setClass(context, NewsDetailActivity.class);
					useIntent.putExtra("newsItem", newsList);
					if (type.equals("239")) {
						useIntent.putExtra("showNewsType", 2);
					}
					useIntent.putExtra("isPush", true);
					context.startActivity(useIntent);
					break;
				case "851":
					useIntent.setClass(context, CircleDetailActivity.class);
					useIntent.putExtra("mfeedid", feed_id);
					context.startActivity(useIntent);
					break;
				case "861":
					useIntent.setClass(context, CircleTopicActivity.class);
					useIntent.putExtra("topic_name", topic_name);
					context.startActivity(useIntent);
					break;
				case "871":
					// The target_id parameter is renamed to "target_uid" on its way to the
					// homepage screen.
					Bundle bundle = new Bundle();
					bundle.putString("target_uid", target_id);
					useIntent.setClass(context, PersonalHomepageActivity.class);
					useIntent.putExtras(bundle);
					context.startActivity(useIntent);
					break;
				case "10000":
					Uri uri = null;
					try {
						// Opens the url parameter in an outside app rather than an in-app screen.
						uri = Uri.parse(url_http);
						Intent it = new Intent(Intent.ACTION_VIEW, uri);
						// Android requires NEW_TASK when an Activity is started from a Context
						// that is not itself an Activity, such as an Application or Service.
						if (!(context instanceof Activity)) {
							it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						}
						context.startActivity(it);
					} catch (Exception e) {
						e.printStackTrace();
						ToastUtils.showToast("手机上未安装浏览器，无法打开该链接");
					}
					break;
				default:
					break;
			}
		}
		return type;
	}
}
