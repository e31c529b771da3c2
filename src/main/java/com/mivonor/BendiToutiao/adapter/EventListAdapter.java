/*
 * Lists events and opens one when its row is tapped. The constructor registers one layout per item
 * type and attaches a click listener that sends category 10 events straight to a web view and all
 * others to EventDetailActivity with a NewsList built from the event. convert fills only rows of
 * item type 18: a banner image scaled to the screen width, the title, the sign-up count and a
 * status icon.
 */
package com.mivonor.BendiToutiao.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.mivonor.BendiToutiao.R;
import com.mivonor.BendiToutiao.config.Constants;
import com.mivonor.BendiToutiao.model.entity.EventModel;
import com.mivonor.BendiToutiao.model.entity.NewsList;
import com.mivonor.BendiToutiao.model.entity.NewsPicUrl;
import com.mivonor.BendiToutiao.rebuild.fresco.FrescoManager;
import com.mivonor.BendiToutiao.rebuild.fresco.view.FrescoView;
import com.mivonor.BendiToutiao.rebuild.module.webview.WebViewActivity;
import com.mivonor.BendiToutiao.ui.activity.EventDetailActivity;
import com.mivonor.BendiToutiao.utils.Utils;

import java.util.List;

public class EventListAdapter extends BaseMultiItemQuickAdapter<EventModel, MultipleItemViewHolder> {

    /**
     * Width in pixels used for the banner; its height is derived from it in convert.
     */
    private int screenWidth;
    private Activity mCtx;

    public EventListAdapter(List<EventModel> data, Activity cxt, int screenWidth) {
        super(data);
        this.mCtx = cxt;

        this.screenWidth = screenWidth;

        for (int i = 0; i < Constants.LIST_VIEW_LAYOUT_ITEM_IDS.length; i++) {
            addItemType(i, Constants.LIST_VIEW_LAYOUT_ITEM_IDS[i]);
        }

        // The listener field below is already set here, because field initializers run after
        // super() and before the rest of the constructor body.
        setOnItemClickListener(onItemClickListener);
    }

    OnItemClickListener onItemClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            if (Utils.isNotFastClick()) {
                EventModel eventModel = mData.get(position);
                // The category is unboxed with intValue, so every event must carry a non-null
                // category.
                Integer news_category = eventModel.getNews_category();
                // Category 10 opens the event's link directly; any other category goes to the
                // detail screen.
                if (news_category.intValue() == 10) {
                    WebViewActivity.launch(mCtx, "", eventModel.getLink_url(), null);
                } else {
                    Intent intent = new Intent(mCtx, EventDetailActivity.class);
                    NewsList newsList = new NewsList();
                    newsList.setNewsId(eventModel.getNews_id());
                    newsList.setNewsId(eventModel.getNews_id());
                    newsList.setLinkurl(eventModel.getLink_url());
                    newsList.setNewsTitle(eventModel.getNews_title());
                    newsList.setNewsDetail(eventModel.getNews_title());
                    // The detail screen receives a comment count of "0" and category 0, whatever
                    // the event had, and the title is used as the detail text as well.
                    newsList.setComment_count("0");
                    newsList.setNews_category(0);

                    // EventDetailActivity reads the NewsList from the "newsItem" extra.
                    intent.putExtra("newsItem", newsList);
                    mCtx.startActivity(intent);
                }
            }
        }
    };

    @Override
    protected void convert(MultipleItemViewHolder helper, EventModel newsList) {
        int type = newsList.getItem_type();
        String news_title = newsList.getNews_title();
        String entered_count = newsList.getEntered_count();
        String online_status = newsList.getOnline_status();
        // Only type 18 is filled; rows of any other type keep whatever their layout or previous
        // binding left in them.
        switch (type) {
            case 18:
                List<NewsPicUrl> pics = newsList.getNews_pic_url();
                if (pics != null && pics.size() > 0) {
                    // The last picture in the list is the one shown.
                    String picUrl = pics.get(pics.size() - 1).getUrl();
                    int width = screenWidth;
                    // The height is a fixed fraction of the width; for a 1080 px width this gives
                    // 1080 × 0.3943662 ≈ 425.9, truncated to 425.
                    int height = (int) (width * 0.3943662f);

                    FrescoView frescoView = (FrescoView) helper.getView(R.id.img_one);
                    FrescoManager.setImageUri(frescoView, picUrl, width, height);
                }
                helper.setText(R.id.tv_title, news_title);
                helper.setText(R.id.tv_text_applyCount, entered_count + "已报名");

                // Status "0" and "2" show the finished icon and "1" the in-progress icon; any
                // other value leaves the icon unchanged.
                if ("0".equals(online_status)) {
                    helper.setImageRes(R.id.iv_icon_isapply, R.drawable.icon_activity_finished);
                } else if ("1".equals(online_status)) {
                    helper.setImageRes(R.id.iv_icon_isapply, R.drawable.icon_activity_being);
                } else if ("2".equals(online_status)) {
                    helper.setImageRes(R.id.iv_icon_isapply, R.drawable.icon_activity_finished);
                }
                break;
        }

    }

}
