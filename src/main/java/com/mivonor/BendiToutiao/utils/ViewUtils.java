/*
 * Binds news-feed entries to list item views and routes taps on them. bindDataToMultiItems and its
 * public-account variant switch on the entry's item type to fill text, show or hide views, and
 * size images loaded through FrescoManager. The first of them also draws label icons through
 * setLeftSrc, which passes each ImageView to setImageDrawable together with the previous tag so
 * that the same label is not drawn twice in a row, and it fills title, source and counts through
 * dealWithNewsCategoryAndReaded. dealWithNewsListForwardAction instead switches on the news
 * category to open a detail screen or fire a callback. The remaining helpers load pictures into
 * plain ImageViews through Universal Image Loader and fade views in or out.
 */
package com.mivonor.BendiToutiao.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.common.androidlib.config.ImageLoaderUtil;
import com.mivonor.BendiToutiao.R;
import com.mivonor.BendiToutiao.interf.IRequestCallback;
import com.mivonor.BendiToutiao.model.entity.LableModel;
import com.mivonor.BendiToutiao.model.entity.NewsList;
import com.mivonor.BendiToutiao.model.entity.NewsPicUrl;
import com.mivonor.BendiToutiao.model.entity.SubNewsList;
import com.mivonor.BendiToutiao.rebuild.adapter.IViewHolder;
import com.mivonor.BendiToutiao.rebuild.fresco.FrescoManager;
import com.mivonor.BendiToutiao.rebuild.fresco.view.FrescoView;
import com.mivonor.BendiToutiao.rebuild.module.details.ArticleDetailsActivity;
import com.mivonor.BendiToutiao.rebuild.module.details.VideoDetailsActivity;
import com.mivonor.BendiToutiao.rebuild.module.home.ListDetailActivity;
import com.mivonor.BendiToutiao.rebuild.module.webview.WebViewActivity;
import com.mivonor.BendiToutiao.rebuild.utils.ScreenUtils;
import com.mivonor.BendiToutiao.ui.activity.EventDetailActivity;
import com.mivonor.BendiToutiao.ui.activity.PicsNewsDetailActivity;
import com.mivonor.BendiToutiao.widget.HozViewPager;
import com.mivonor.BendiToutiao.widget.ImgsAdapter;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds only static methods and static final constants, with no mutable state, so its methods can
 * be called in any order.
 */
public class ViewUtils {
	
	/**
	 * 按 item_type 加载多种布局
	 */
	public static void bindDataToMultiItems(Activity context, NewsList newsList, IViewHolder viewHolder, int ASCREEN_WIDTH) {
		// All fields are read up front. The counts pass through String.valueOf, so a zero count
		// becomes the text "0", which dealWithNewsCategoryAndReaded checks for when it hides the
		// click count.
		int type = newsList.getItem_type();
		List<NewsPicUrl> pics = newsList.getNewsPicUrl();
		String title = newsList.getNewsTitle();
		// Concatenating with an empty string always yields a String, and a null source becomes the
		// literal text "null".
		String from = "" + newsList.getNewsFrom();
		String click_count = String.valueOf(newsList.getClick_count());
		boolean isRead = newsList.isReadFlag();
		Integer category_type = newsList.getNews_category();
		String image_num = newsList.getImage_num();
		String comment_count = String.valueOf(newsList.getComment_count());
		String newsDetail = newsList.getNewsDetail();

		// Three small images share the width left after the side margins. If dp2px(30) returns 90
		// on a 1080 px screen, the width is (1080 - 90) / 3 = 330 and the height is (int) (330 *
		// 0.75) = 247.
		int leftAndRightMagin = ScreenUtils.dp2px(30);
		int small_img_width = (ASCREEN_WIDTH - leftAndRightMagin) / 3;
		float ratio = 0.75f;
		int small_img_heigth = (int) (small_img_width * ratio);

		// An item type with no case falls to default and leaves the holder as it was.
		switch (type) {
		case 1:
		case 2: {
			// Types 1, 2, 4 and 6 pass two icon views in list mode: the right one is filled first,
			// then the left one.
			setLeftSrc(context, newsList.getLabels(),
					new ImageView[]{(ImageView) viewHolder.getView(R.id.iv_icon_small_right),
							(ImageView) viewHolder.getView(R.id.iv_icon_small_left)}, lIST_ICON_TAG);
			dealWithNewsCategoryAndReaded(type, isRead, title, image_num, from, click_count, viewHolder);
			FrescoView adBigFrescoView = (FrescoView) viewHolder.getView(R.id.img_1);
			// The banner spans the full screen width. On a 1080 px screen, type 1 gets (int) (1080
			// * 0.33) = 356 px of height and type 2 gets (int) (1080 * 0.56) = 604 px.
			if (pics != null && pics.size() != 0) {
				int width = ASCREEN_WIDTH;
				ViewGroup.LayoutParams lp = adBigFrescoView.getLayoutParams();
				lp.width = width;
				if (type == 1) {
					lp.height = (int) (width * 0.33);
				} else {
					lp.height = (int) (width * 0.56);
				}
				adBigFrescoView.setLayoutParams(lp);
				FrescoManager.setImageUri(adBigFrescoView, pics.get(0).getUrl());
			} else {
				FrescoManager.setImageUri(adBigFrescoView, "failure");
			}
			break;
		}
		case 3:
		case 5:
			if (pics != null && pics.size() > 0) {
				FrescoManager.setImageUri(((FrescoView) viewHolder.getView(R.id.img_1)), pics.get(0).getUrl(), small_img_width, small_img_heigth);
			} else {
				FrescoManager.setImageUri(((FrescoView) viewHolder.getView(R.id.img_1)), "failure", small_img_width, small_img_heigth);
			}
			dealWithNewsCategoryAndReaded(type, isRead, title, image_num, from, click_count, viewHolder);
			// 视频类新闻显示播放标识
			if (category_type != null && category_type == 4) {
				viewHolder.setViewVisibility(R.id.iv_play_gif, true);
			} else {
				viewHolder.setViewVisibility(R.id.iv_play_gif, false);
			}
			break;
		case 4:
			setLeftSrc(context, newsList.getLabels(),
					new ImageView[]{(ImageView) viewHolder.getView(R.id.iv_icon_small_right),
							(ImageView) viewHolder.getView(R.id.iv_icon_small_left)}, lIST_ICON_TAG);
			dealWithNewsCategoryAndReaded(type, isRead, title, image_num, from, click_count, viewHolder);
			break;
		case 6:
			setLeftSrc(context, newsList.getLabels(),
					new ImageView[]{(ImageView) viewHolder.getView(R.id.iv_icon_small_right),
							(ImageView) viewHolder.getView(R.id.iv_icon_small_left)}, lIST_ICON_TAG);
			// All three image slots are made visible first, so a slot hidden on an earlier bind
			// shows again. The branches below then hide only the unused slots.
			viewHolder.setViewVisibility(R.id.img_1, true);
			viewHolder.setViewVisibility(R.id.img_2, true);
			viewHolder.setViewVisibility(R.id.img_3, true);
			//如果无图或者图片数量为0 直接隐藏
			if (pics != null && pics.size() > 0) {
				int picsSize = pics.size();
				if (picsSize == 1) {
					FrescoManager.setImageUri(((FrescoView) viewHolder.getView(R.id.img_1)), pics.get(0).getUrl(), small_img_width, small_img_heigth);
					viewHolder.setViewVisibility(R.id.img_2, false);
					viewHolder.setViewVisibility(R.id.img_3, false);
				} else if (picsSize == 2) {
					FrescoManager.setImageUri(((FrescoView) viewHolder.getView(R.id.img_1)), pics.get(0).getUrl(), small_img_width, small_img_heigth);
					FrescoManager.setImageUri(((FrescoView) viewHolder.getView(R.id.img_2)), pics.get(1).getUrl(), small_img_width, small_img_heigth);
					viewHolder.setViewVisibility(R.id.img_3, false);
				} else if (picsSize >= 3) {
					FrescoManager.setImageUri(((FrescoView) viewHolder.getView(R.id.img_1)), pics.get(0).getUrl(), small_img_width, small_img_heigth);
					FrescoManager.setImageUri(((FrescoView) viewHolder.getView(R.id.img_2)), pics.get(1).getUrl(), small_img_width, small_img_heigth);
					FrescoManager.setImageUri(((FrescoView) viewHolder.getView(R.id.img_3)), pics.get(2).getUrl(), small_img_width, small_img_heigth);
				}
			} else {
				viewHolder.setViewVisibility(R.id.img_1, false);
				viewHolder.setViewVisibility(R.id.img_2, false);
				viewHolder.setViewVisibility(R.id.img_3, false);
			}
			dealWithNewsCategoryAndReaded(type, isRead, title, image_num, from, click_count, viewHolder);
			break;
		// Type 9 sets only text. It loads no image and does not go through
		// dealWithNewsCategoryAndReaded.
		case 9:
			viewHolder.setText(R.id.tv_read_count, click_count);
			viewHolder.setText(R.id.tv_comment_count, comment_count);
			viewHolder.setText(R.id.tv_desc, newsDetail);
			break;
		case 10:
			viewHolder.setText(R.id.tv_read_count, click_count);
			viewHolder.setText(R.id.tv_comment_count, comment_count);

			// The image keeps its own aspect ratio at the content width. Nothing is loaded when
			// the first pic is missing, so img_one keeps whatever it showed before.
			if (newsList.getNewsPicUrl() != null && newsList.getNewsPicUrl().size() > 0 && newsList.getNewsPicUrl().get(0) != null) {
				NewsPicUrl newsPicUrl = newsList.getNewsPicUrl().get(0);

				int width2 = ASCREEN_WIDTH - ScreenUtils.dp2px(30);
				int height2;
				if (newsPicUrl != null && newsPicUrl.getWidth() != 0) {
					// The multiplication comes before the division so that integer division does
					// not truncate the ratio. Example: an 800x600 picture at width2 990 gives 600
					// * 990 / 800 = 742. A width of 0 falls back to half the width, 495, and so
					// avoids division by zero.
					height2 = newsPicUrl.getHeight() * width2 / newsPicUrl.getWidth();
				} else {
					height2 = width2 / 2;
				}

				if (newsPicUrl != null && newsPicUrl.getUrl() != null) {
					FrescoManager.setImageUri(((FrescoView) viewHolder.getView(R.id.img_one)), newsPicUrl.getUrl(), width2, height2);
				} else {
					FrescoManager.setImageUri(((FrescoView) viewHolder.getView(R.id.img_one)), "failure", width2, height2);
				}
			}
			break;
		case 11:
			viewHolder.setText(R.id.tv_read_count, click_count);
			viewHolder.setText(R.id.tv_comment_count, comment_count);
			viewHolder.setText(R.id.tv_desc, title);

			if (newsList.getNewsPicUrl() != null && newsList.getNewsPicUrl().size() > 0 && newsList.getNewsPicUrl().get(0) != null) {
				NewsPicUrl newsPicUrl = newsList.getNewsPicUrl().get(0);
				String gif_url = newsPicUrl.getGif_url();
				// The play icon is shown only when the first pic has a non-empty gif_url.
				if (TextUtils.isEmpty(gif_url)) {
					viewHolder.setViewVisibility(R.id.iv_play_gif, false);
				} else {
					viewHolder.setViewVisibility(R.id.iv_play_gif, true);
				}
				String url = newsPicUrl.getUrl();

				int width2 = ASCREEN_WIDTH - ScreenUtils.dp2px(30);
				int height2;
				if (newsPicUrl.getWidth() != 0) {
					height2 = newsPicUrl.getHeight() * width2 / newsPicUrl.getWidth();
				} else {
					height2 = width2 / 2;
				}

				if (!TextUtils.isEmpty(url)) {
					FrescoManager.setImageUri(((FrescoView) viewHolder.getView(R.id.img_one)), url, width2, height2);
				} else {
					FrescoManager.setImageUri(((FrescoView) viewHolder.getView(R.id.img_one)), "failure", width2, height2);
				}
			}
			break;
		case 16: {
			if (!TextUtils.isEmpty(newsList.getDuration())) {
				viewHolder.setViewVisibility(R.id.tv_duration, true);
				viewHolder.setText(R.id.tv_duration, newsList.getDuration());
			} else {
				viewHolder.setViewVisibility(R.id.tv_duration, false);
			}
			viewHolder.setText(R.id.tv_title, title);
			viewHolder.setText(R.id.tv_read_count, click_count);
			viewHolder.setText(R.id.tv_comment_count, comment_count);

			viewHolder.setViewVisibility(R.id.img_share, false);

			FrescoView videoNewsFrescoView = (FrescoView) viewHolder.getView(R.id.img_one);
			ViewGroup.LayoutParams params = videoNewsFrescoView.getLayoutParams();// 16:9
			// A 16:9 height from the full width: 1080 * 9 / 16 = 607. Only the height is changed,
			// so the width stays as the layout defines it.
			params.height = ASCREEN_WIDTH * 9 / 16;
			videoNewsFrescoView.setLayoutParams(params);
			if (pics != null && pics.size() > 0) {
				FrescoManager.setImageUri(videoNewsFrescoView, pics.get(0).getUrl());
			} else {
				FrescoManager.setImageUri(videoNewsFrescoView, "failure");
			}
			break;
		}
		case 19: {
			float prorate = 0.24782608f;
			// 60 is subtracted as raw pixels, not through dp2px. Example: (1080 - 60) = 1020, and
			// (int) (1020 * 0.24782608) = 252.
			int ad_img_width = (ASCREEN_WIDTH - 60);
			int ad_img_height = (int) (ad_img_width * prorate);

			if (pics != null && pics.size() > 0) {
				FrescoManager.setImageUri(((FrescoView) viewHolder.getView(R.id.iv_h5_activity)), pics.get(0).getUrl(), ad_img_width, ad_img_height);
			} else {
				FrescoManager.setImageUri(((FrescoView) viewHolder.getView(R.id.iv_h5_activity)), "failure", ad_img_width, ad_img_height);
			}
			break;
		}
		case 20: {
			viewHolder.setText(R.id.tv_title, newsList.getNewsTitle());
			if (TextUtils.isEmpty(newsList.getDuration())) {
				viewHolder.setViewVisibility(R.id.tv_duration, false);
			} else {
				viewHolder.setViewVisibility(R.id.tv_duration, true);
				viewHolder.setText(R.id.tv_duration, newsList.getDuration());
			}
			viewHolder.setText(R.id.tv_from, from);
			viewHolder.setText(R.id.tv_read_count, click_count);

			// On a 1080 px screen this gives 1080 * 350 / 750 = 504.
			int height4 = ASCREEN_WIDTH * 350 / 750;

			FrescoView iv_video_image = (FrescoView) viewHolder.getView(R.id.iv_video_image);

			// Setting both the maximum and the minimum height to the same value pins the image
			// height.
			iv_video_image.setMaxHeight(height4);
			iv_video_image.setMinimumHeight(height4);

			if (pics != null && pics.size() > 0) {
				FrescoManager.setImageUri(iv_video_image, pics.get(0).getUrl());
			} else {
				FrescoManager.setImageUri(iv_video_image, "failure");
			}
			break;
		}
		default:
			break;
		}
	}
	
	/**
	 * 设置文章的标识图片：横幅只使用第一个，列表依次填充，相同标识不重复显示
	 * @param context
	 * @param label
	 * @param images --显示标识的ImageView数组
	 */
	public static void setLeftSrc(Context context, LableModel label, ImageView[] images,String flag) {
	//	ImageView[] images: 用于显示标志的ImageView
		if (label != null) {
			// Carries the tag drawn on the previous icon view, so the next view skips that label.
			// It starts as null, so the first view can show any label.
			String lastInTag = null;
			// flag is compared with equals, so it must not be null. A flag matching neither tag
			// leaves every image untouched.
			if(flag.equals(BANNER_ICON_TAG)){
				ImageView image = images[0];
				lastInTag = setImageDrawable(context,label,image,flag,lastInTag);
			}else if(flag.equals(lIST_ICON_TAG)){
				// Each view in turn gets the highest-priority label that differs from the one on
				// the view before it.
				int mLength = images.length;
				
				for (int i = 0;i<mLength;i++){
					ImageView image = images[i];
					lastInTag = setImageDrawable(context,label,image,flag,lastInTag);
				}
			}
		}
	}

	private static String setImageDrawable(Context context,LableModel label, ImageView image,String flag,String lastInTag){
		// A null view returns null, which resets the tag, so the next view may repeat the label of
		// the view before the null one.
		if(image == null) return null;
		boolean isBannerIcon = false;
		if(flag.equals(BANNER_ICON_TAG))
			isBannerIcon = true;
		// The view is made visible first, so that only the final else hides it again.
		image.setVisibility(View.VISIBLE);
		// Labels are tried in a fixed priority: top, activity, ad, disclose, topic. Example with
		// is_top and is_ad both equal to 1 in list mode: the first view gets top, and the second
		// view skips top, finds no activity and gets ad. The top icon is the list drawable in both
		// modes.
		if (label.getIs_top() == HAVE_THIS_ICON&&!"top".equals(lastInTag)) {
			image.setImageResource(R.drawable.list_icon_top);
			lastInTag = "top";
		} else if (label.getIs_activity() == HAVE_THIS_ICON&&!"activity".equals(lastInTag)) {
			image.setImageResource(isBannerIcon?R.drawable.banner_icon_activity:R.drawable.list_icon_activity);
			lastInTag = "activity";
		} else if (label.getIs_ad() == HAVE_THIS_ICON&&!"ad".equals(lastInTag)) {
			image.setImageResource(isBannerIcon?R.drawable.banner_icon_ad:R.drawable.list_icon_ad);
			lastInTag = "ad";
		} else if (label.getIs_disclose() == HAVE_THIS_ICON&&!"baoliao".equals(lastInTag)) {
			image.setImageResource(isBannerIcon?R.drawable.banner_icon_baoliao:R.drawable.list_icon_baoliao);
			lastInTag = "baoliao";
		} else if (label.getIs_topic() == HAVE_THIS_ICON&&!"topic".equals(lastInTag)) {
			image.setImageResource(isBannerIcon?R.drawable.banner_icon_topic:R.drawable.list_icon_topic);
			lastInTag = "topic";
		}else {
			// No label applies, so the view is hidden and the tag is cleared. A later view could
			// then show the same label again.
			image.setVisibility(View.GONE);
			lastInTag = null;
		}
		return lastInTag;
	}
	

	/**
	 * 处理新闻分类显示还是阅读量显示，与标题颜色设置。
	 * @param type 新闻类型
	 * @param isRead、title、img_count、from、click_count、viewHolder 用于显示数据的数据或view
	 */
	public static void dealWithNewsCategoryAndReaded(Integer type, Boolean isRead, String title,String img_count,String from,String click_count,IViewHolder viewHolder) {
		try {
			// type and isRead are unboxed here, so a null one throws a NullPointerException. The
			// catch at the end prints it, and the views below stay unset.
			if(type != 0){//非0类型显示来源和阅读量
				viewHolder.setText(R.id.tv_from, from);
				// Only the exact text "0" hides the count, which is what String.valueOf gives for
				// a zero count.
				if("0".equals(click_count)){
					viewHolder.setViewVisibility(R.id.tv_click_count,false);
				}else{
					viewHolder.setViewVisibility(R.id.tv_click_count,true);
					viewHolder.setText(R.id.tv_click_count, click_count);
				}
				if(isRead){//标题是否设置已读颜色
					viewHolder.setTextViewColor(R.id.tv_title, Color.parseColor("#A8A8A8"));
				}else{
					viewHolder.setTextViewColor(R.id.tv_title, Color.parseColor("#444444"));
				}
			}
			
			// The image count is hidden before the check below, so a count from an earlier bind
			// does not linger.
			viewHolder.setViewVisibility(R.id.tv_img_count, false);//默认图片数量不显示
			viewHolder.setText(R.id.tv_title, title);//标题
			
			// The count is shown only when it is non-empty and not exactly "0图".
			if(!TextUtils.isEmpty(img_count)&&!"0图".equals(img_count)){//图片数量非空且不为0时显示
					viewHolder.setViewVisibility(R.id.tv_img_count, true);
					viewHolder.setText(R.id.tv_img_count, img_count);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}


	/**
	 * setImageDrawable compares each label getter with this value. Any other value means the label
	 * is absent.
	 */
	public static final int HAVE_THIS_ICON = 1;
	/**
	 * Banner mode fills only images[0] and uses banner drawables. List mode, the constant below,
	 * fills every view passed in and uses list drawables.
	 */
	public static final String BANNER_ICON_TAG = "banner_icon_tag";
	public static final String lIST_ICON_TAG = "list_icon_tag";

	/**
	 * Routes a tap by news category. Categories 0, 3, 5 and 11 open the article as
	 * NEWS_TYPE_NORMAL, 8 as NEWS_TYPE_DISCLOSE. Categories 7 and 10 open linkurl in the web view.
	 */
	public static void dealWithNewsListForwardAction(NewsList item, Context context, String channelId, IRequestCallback mCallback) {
		try {
			// A null category shows a toast and opens nothing. Categories 9 and anything unlisted
			// show the "not supported" toast.
			Integer category_type = item.getNews_category();
			if (category_type != null) {
				switch (category_type) {
					case 0:
						ArticleDetailsActivity.launch(context,  item.getNewsId(), ArticleDetailsActivity.NEWS_TYPE_NORMAL);
						break;
					// Category 1 opens a topic list, 2 a picture detail and 6 an event detail. The
					// last two take the whole item and channelId, not just the id.
					case 1:
						ListDetailActivity.launcherTopicList(context,item.getNewsId());
						break;
					case 2:
						PicsNewsDetailActivity.launcher(context,item,channelId);
						break;
					case 3:
						ArticleDetailsActivity.launch(context,  item.getNewsId(), ArticleDetailsActivity.NEWS_TYPE_NORMAL);
						break;
					case 4:
						VideoDetailsActivity.launch(context,item.getNewsId());
						break;
					case 5:
						ArticleDetailsActivity.launch(context,  item.getNewsId(), ArticleDetailsActivity.NEWS_TYPE_NORMAL);
						break;
					case 6:
						EventDetailActivity.launcher(context,item,channelId);
						break;
					case 7:
						WebViewActivity.launch(context, "", item.getLinkurl(),null);
						break;
					case 8:
						ArticleDetailsActivity.launch(context,  item.getNewsId(), ArticleDetailsActivity.NEWS_TYPE_DISCLOSE);
						break;
					case 10:
						WebViewActivity.launch(context,"", item.getLinkurl(),null);
						break;
					case 11:
						ArticleDetailsActivity.launch(context, item.getNewsId(), ArticleDetailsActivity.NEWS_TYPE_NORMAL);
						break;
					// Category 99 opens nothing. It only reports success with an empty string to
					// the callback, if one was given.
					case 99:
						if (mCallback != null)
							mCallback.onSucess("");
						break;
					default:
						Toast.makeText(context, "该类型新闻，暂时不支持", Toast.LENGTH_SHORT).show();
						break;
				}
			} else {
				Toast.makeText(context, "数据异常，新闻类型为空", Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			// Any exception from a launch is printed and then shown to the user with its message
			// appended to the toast.
			e.printStackTrace();
            Toast.makeText(context, "数据异常，" + e.getMessage(), Toast.LENGTH_SHORT).show();
		}
	}
	
	/****=====公共模块，公众号====****/
	@SuppressWarnings("deprecation")
	public static void bindDataToMultiItemsForPublicLocalNews(Activity context, Object newsList,IViewHolder viewHolder,int ASCREEN_WIDTH) {
        // newsList must be a NewsList, because every access casts it and a cast failure is not
        // caught. Types without a case do nothing.
        int type = ((NewsList) newsList).getItem_type();
        List<NewsPicUrl> pics = ((NewsList) newsList).getNewsPicUrl();
        String title = ((NewsList) newsList).getNewsTitle();
        String from = ""+((NewsList) newsList).getNewsFrom();
        boolean isRead = ((NewsList) newsList).isReadFlag();
        String date2 = ((NewsList) newsList).getNewsDate();
        String click_count = String.valueOf(((NewsList) newsList).getClick_count());
        List<SubNewsList> scroll_news = ((NewsList) newsList).getScroll_news();
		switch (type) {
		case 0:
			HozViewPager pager = (HozViewPager)viewHolder.getView(R.id.viewpager);
			
			// The pager is set up only when the first pic is non-null. Otherwise it keeps its
			// previous adapter and dots.
			if(pics!=null && pics.size()>0&&pics.get(0)!=null){
				final int count = pics.size();
				// The adapter builds its pages from scroll_news, while the dots below are counted
				// from pics.
				pager.setAdapter(new ImgsAdapter(context,pager,scroll_news));

				//轮播标识符
				final List<ImageView> indicators = new ArrayList<ImageView>();
				LinearLayout circle_dots_container = (LinearLayout) viewHolder.getView(R.id.circle_dots_container);
				// Old dots are removed so that rebinding does not stack a second row of them.
				circle_dots_container.removeAllViews();
				indicators.clear();
				// There is one dot per pic, each with a 5 dp left margin and centred vertically.
				// Dot 0 starts as the current one to match the pager's first page.
				for (int i = 0; i < count; i++) {
					ImageView iv = new ImageView(context);
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
					params.setMargins(ScreenUtils.dp2px(5), 0 , 0, 0);
					params.gravity = Gravity.CENTER_VERTICAL;
					iv.setLayoutParams(params);
					indicators.add(iv);
					if (i == 0) {
						indicators.get(i).setBackgroundResource(R.drawable.round_banner_current);
					} else {
						indicators.get(i).setBackgroundResource(R.drawable.round_banner_nor);
					}
				}
				for(ImageView iv:indicators){
					circle_dots_container.addView(iv);
				}
				// Every bind replaces the listener, so only the latest count is used.
				pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
					
					@Override
					public void onPageSelected(int position) {
						// The trace engine's enter and exit calls bracket the body and must stay
						// paired.
						NBSEventTraceEngine.onPageSelectedEnter(position, this);
						// The container is looked up again through the holder. Each of the first
						// count children is set to the normal dot, except the selected position,
						// which gets the current dot.
						LinearLayout circle_dots_container = (LinearLayout) viewHolder.getView(R.id.circle_dots_container);
						for (int i = 0; i < count; i++) {
							if (position != i) {
								circle_dots_container.getChildAt(i).setBackgroundResource(R.drawable.round_banner_nor);
							} else {
								circle_dots_container.getChildAt(i).setBackgroundResource(R.drawable.round_banner_current);
							}
						}
						NBSEventTraceEngine.onPageSelectedExit();
					}
					@Override
					public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
						
					}
					@Override
					public void onPageScrollStateChanged(int state) {
					}
				});
			}
			break;
		case 1:
		case 2:
			viewHolder.setText(R.id.tv_title, title);
			viewHolder.setText(R.id.tv_from, from);
			FrescoView frescoView = ((FrescoView) viewHolder.getView(R.id.img_1));
			if(pics!=null && pics.size()>0){
				FrescoManager.setImageUri(frescoView, pics.get(0).getUrl());
			}else{
				FrescoManager.setImageUri(frescoView, "failure");
			}
			break;
		case 4:
			viewHolder.setText(R.id.tv_title, title);
			viewHolder.setText(R.id.tv_click_count, click_count);
			if(isRead){
				viewHolder.setTextViewColor(R.id.tv_title, Color.parseColor("#A8A8A8"));
			}else{
				viewHolder.setTextViewColor(R.id.tv_title, Color.parseColor("#444444"));
			}
			break;
		case 5:
			viewHolder.setText(R.id.tv_title, title);
			viewHolder.setText(R.id.tv_click_count, click_count);
			
            // On a 1080 px screen the width is (int) (1080 * 0.33) = 356 and the height is (int)
            // (356 * 0.75) = 267.
            int width = (int) ((ASCREEN_WIDTH) * 0.33);
			int height = (int) (width * 0.75);// 单图容器等比缩放
			FrescoView imgOneFrescoView = ((FrescoView) viewHolder.getView(R.id.img_1));
			if(pics!=null && pics.size()>0){
				FrescoManager.setImageUri(imgOneFrescoView,pics.get(0).getUrl(),width,height);
			}else {
				FrescoManager.setImageUri(imgOneFrescoView, "failure", width,height);
			}
			if(isRead){
				viewHolder.setTextViewColor(R.id.tv_title, Color.parseColor("#A8A8A8"));
			}else{
				viewHolder.setTextViewColor(R.id.tv_title, Color.parseColor("#444444"));
			}
			break;
			
		case 6:
			int leftAndRightMagin = ScreenUtils.dp2px(30); // 单位 dp 两边各15
			// Example: if dp2px(30) returns 90 on a 1080 px screen, the size is (1080 - 90) / 3 -
			// 5 = 325 wide and 325 * 85 / 114 = 242 high.
			int sigle = ((ASCREEN_WIDTH - leftAndRightMagin) / 3)-5;// 减去图片之间间隙
			
            int small_img_width = sigle;
            int small_img_heigth = sigle * 85 / 114;
			
			// The same reset-then-hide pattern as type 6 in bindDataToMultiItems, here with
			// tv_from hidden as well.
			viewHolder.setViewVisibility(R.id.img_1,true);
			viewHolder.setViewVisibility(R.id.img_2,true);
			viewHolder.setViewVisibility(R.id.img_3,true);
			if(pics!=null&&pics.size()!=0){
				int picsSize = pics.size();
				
				if (picsSize == 1) {
					FrescoManager.setImageUri(((FrescoView) viewHolder.getView(R.id.img_1)), pics.get(0).getUrl(), small_img_width, small_img_heigth);
                    viewHolder.setViewVisibility(R.id.img_2,false);
                    viewHolder.setViewVisibility(R.id.img_3,false);
				}else if(picsSize==2){
					FrescoManager.setImageUri(((FrescoView) viewHolder.getView(R.id.img_1)), pics.get(0).getUrl(), small_img_width, small_img_heigth);
					FrescoManager.setImageUri(((FrescoView) viewHolder.getView(R.id.img_2)), pics.get(1).getUrl(), small_img_width, small_img_heigth);
                    viewHolder.setViewVisibility(R.id.img_3,false);
				}else if(picsSize>=3){
					FrescoManager.setImageUri(((FrescoView) viewHolder.getView(R.id.img_1)), pics.get(0).getUrl(), small_img_width, small_img_heigth);
					FrescoManager.setImageUri(((FrescoView) viewHolder.getView(R.id.img_2)), pics.get(1).getUrl(), small_img_width, small_img_heigth);
					FrescoManager.setImageUri(((FrescoView) viewHolder.getView(R.id.img_3)), pics.get(2).getUrl(), small_img_width, small_img_heigth);
				}
			} else {
                viewHolder.setViewVisibility(R.id.img_1,false);
                viewHolder.setViewVisibility(R.id.img_2,false);
                viewHolder.setViewVisibility(R.id.img_3,false);
			}
			viewHolder.setText(R.id.tv_title, title);
            viewHolder.setViewVisibility(R.id.tv_from,false);
			viewHolder.setText(R.id.tv_click_count, click_count);
			break;
		case 7:// 公众号新闻(入口)
            String date = ((NewsList) newsList).getNewsDate();
            // getPublicNoInfo is dereferenced twice without a check, so it must be non-null for
            // this type.
            String head_img_url = ((NewsList) newsList).getPublicNoInfo().getHead_img_url();
            String public_name = ((NewsList) newsList).getPublicNoInfo().getPublic_name();
            
            viewHolder.setText(R.id.public_name, public_name);
			viewHolder.setText(R.id.tv_date,date);

			FrescoView img_avstar = ((FrescoView) viewHolder.getView(R.id.head_img_url));
			FrescoManager.setImageUri(img_avstar, head_img_url);

			break;
		case 8:
			// Type 8 sets only the date, using the value read at the top.
			viewHolder.setText(R.id.tv_date, date2);
			break;
		}
	}
	

	/**
	 * Network picture into a plain ImageView (FrescoViews go through FrescoManager).
	 */
	public static void loadImage(ImageView imageView, String url) {
		// initializeImageLoader is called with the view's context before every display.
		// ImageLoader needs a configuration before displayImage may be used.
		ImageLoaderUtil.getSingleton().initializeImageLoader(imageView.getContext());
		ImageLoader.getInstance().displayImage(url, imageView, ImageLoaderUtil.getDefaultImageOptions());
	}

	/**
	 * As loadImage, with defaultImgId shown while loading, for an empty url and on failure.
	 */
	public static void loadImage(ImageView imageView, String url, int defaultImgId) {
		ImageLoaderUtil.getSingleton().initializeImageLoader(imageView.getContext());
		ImageLoader.getInstance().displayImage(url, imageView, ImageLoaderUtil.getImageOptions(defaultImgId));
	}

	/**
	 * As loadImage with a default image, not kept in the memory cache, and faded in when shown.
	 */
	public static void loadImageWithoutCacheButAnim(ImageView imageView, String url, int defaultImgId) {
		ImageLoaderUtil.getSingleton().initializeImageLoader(imageView.getContext());
		// cloneFrom copies the no-cache options and then replaces only the displayer, with a 300
		// ms fade-in.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cloneFrom(ImageLoaderUtil.getImageOptionsWithoutCache(defaultImgId))
				.displayer(new FadeInBitmapDisplayer(300)).build();
		ImageLoader.getInstance().displayImage(url, imageView, options);
	}

	/**
	 * 淡入显示View
	 */
	public static void setVisible(Context context, View view) {
		// The view is made visible before the animation starts, so the fade-in is drawn.
		view.setVisibility(View.VISIBLE);
		view.startAnimation(AnimationUtils.loadAnimation(context, R.anim.visiable_ani));
	}

	/**
	 * 淡出隐藏View
	 */
	public static void setInVisible(Context context, View view) {
		// The fade-out animation is started, and the view is then set to GONE within the same
		// call.
		view.startAnimation(AnimationUtils.loadAnimation(context, R.anim.push_fade_out));
		view.setVisibility(View.GONE);
	}
}
