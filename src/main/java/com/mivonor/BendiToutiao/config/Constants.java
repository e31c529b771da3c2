package com.mivonor.BendiToutiao.config;

import android.os.Environment;

import com.mivonor.BendiToutiao.R;

/**
 * App-wide constants: request codes, storage folders and the row layouts of the news lists.
 */
public class Constants {

    /**
     * 关注/公众号页面的请求码
     */
    public static final int ATTENTION_REQUEST_CODE = 2001;

    /**
     * 公众号订阅时跳转登录的请求码
     */
    public static final int PUBLIC_LOGIN_REQUEST_CODE = 2002;

    /**
     * 应用在SD卡上的根目录, ends with "/".
     */
    public static final String BASE_PATH = Environment.getExternalStorageDirectory().getPath() + "/benditoutiao/";

    /**
     * 正文模板目录, ends with "/". One folder per template version is unzipped into it. It sits
     * directly under the storage root, so the single mkdir of its user creates it.
     */
    public static final String NEWS_TEMPLATE_DIR_PATH = Environment.getExternalStorageDirectory().getPath() + "/benditoutiao_template/";

    /**
     * 新闻列表的条目布局, indexed by item type (news_type). Types that ViewUtils does not bind use
     * the placeholder row.
     */
    public static final int[] LIST_VIEW_LAYOUT_ITEM_IDS = {
            R.layout.item_style_unknow,             // 0
            R.layout.list_item_news_big_image,      // 1 横幅大图
            R.layout.list_item_news_big_image,      // 2 大图
            R.layout.list_item_news_one_image,      // 3 单图
            R.layout.list_item_news_no_image,       // 4 无图
            R.layout.list_item_news_one_image,      // 5 单图
            R.layout.list_item_news_three_image,    // 6 三图
            R.layout.item_style_unknow,             // 7
            R.layout.item_style_unknow,             // 8
            R.layout.list_item_news_text,           // 9 段子
            R.layout.list_item_news_big_picture,    // 10 美图
            R.layout.list_item_news_gif,            // 11 趣图
            R.layout.item_style_unknow,             // 12
            R.layout.item_style_unknow,             // 13
            R.layout.item_style_unknow,             // 14
            R.layout.item_style_unknow,             // 15
            R.layout.list_item_news_video,          // 16 视频
            R.layout.item_style_unknow,             // 17
            R.layout.item_style_unknow,             // 18
            R.layout.list_item_news_h5_activity,    // 19 活动
            R.layout.list_item_news_video_small     // 20 短视频
    };

    /**
     * 公众号新闻列表的条目布局, indexed by item type.
     */
    public static final int[] LIST_VIEW_LAYOUT_ITEM_IDS_PUBLIC = {
            R.layout.list_item_public_banner,       // 0 轮播
            R.layout.list_item_news_big_image,      // 1
            R.layout.list_item_news_big_image,      // 2
            R.layout.item_style_unknow,             // 3
            R.layout.list_item_news_no_image,       // 4
            R.layout.list_item_news_one_image,      // 5
            R.layout.list_item_news_three_image,    // 6
            R.layout.list_item_public_entry,        // 7 公众号入口
            R.layout.list_item_public_date          // 8 日期
    };
}
