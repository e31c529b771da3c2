/*
 * Renders a mixed news feed by registering one ItemViewDelegate per item style. Each delegate
 * claims the items whose getStyle() equals its HomeConstants value, builds its row view in code,
 * and binds the item in convert. Advertisement rows are collected in mAdViewList when they are
 * created. The owner can then call setVisiblePosition after scrolling to report exposure for ads
 * in range, and onDestroy to release them. The refresh-bar row takes its click handler from
 * setOnRefreshBarClick. The pvId given at construction goes to every new ad view and into
 * label-click statistics.
 */
package com.mivonor.BendiToutiao.rebuild.module.home.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mivonor.BendiToutiao.R;
import com.mivonor.BendiToutiao.rebuild.adapter.BaseMultiItemTypeAdapter;
import com.mivonor.BendiToutiao.rebuild.adapter.BaseViewHolder;
import com.mivonor.BendiToutiao.rebuild.adapter.ItemViewDelegate;
import com.mivonor.BendiToutiao.rebuild.module.advertise.AdvertiseView;
import com.mivonor.BendiToutiao.rebuild.module.home.HomeConstants;
import com.mivonor.BendiToutiao.rebuild.module.home.ListDetailActivity;
import com.mivonor.BendiToutiao.rebuild.module.home.model.NewsModel;
import com.mivonor.BendiToutiao.rebuild.module.home.widget.NewsBigAdView;
import com.mivonor.BendiToutiao.rebuild.module.home.widget.NewsDelicateView;
import com.mivonor.BendiToutiao.rebuild.module.home.widget.NewsMoreImageView;
import com.mivonor.BendiToutiao.rebuild.module.home.widget.NewsNoImageView;
import com.mivonor.BendiToutiao.rebuild.module.home.widget.NewsOneImageView;
import com.mivonor.BendiToutiao.rebuild.module.home.widget.NewsSmallAdView;
import com.mivonor.BendiToutiao.rebuild.module.home.widget.NewsVideoView;
import com.mivonor.BendiToutiao.rebuild.utils.ScreenUtils;
import com.mivonor.BendiToutiao.rebuild.utils.StatisticsUtils;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NewsTypeAdapter extends BaseMultiItemTypeAdapter<NewsModel.ItemsModel> {

    private final static String TAG = "xxNewsTypeAdapter";

    /**
     * Handler for the refresh-bar row. NewsRefreshView attaches it at bind time, so rows bound
     * before it is set do not get it until they are bound again.
     */
    private View.OnClickListener onRefreshBarClick;
    /**
     * Every AdvertiseView that NewsAdvertiseViewHelper.getItemView has created. Entries are never
     * removed here, so onDestroy and setVisiblePosition reach all ad views this adapter has made.
     */
    private List<AdvertiseView> mAdViewList = new ArrayList<>();
    /**
     * Page-view id from the constructor. It is handed to each new AdvertiseView and sent as pvid
     * in label-click statistics.
     */
    private String mPvId;


    public NewsTypeAdapter(Context context, List<NewsModel.ItemsModel> datas, String pvId) {
        super(context, datas);
        // One delegate is registered per row style, and each compares item.getStyle() with its own
        // HomeConstants value, so an item whose style matches none of them has no delegate here.
        addItemViewDelegate(new NewsOneImageViewHelper(context));           //样式5
        addItemViewDelegate(new NewsBigAdViewHelper(context));              //样式2
        addItemViewDelegate(new NewsMoreImageViewHelper(context));          //样式6
        addItemViewDelegate(new NewsVideoViewHelper(context));              //样式20
        addItemViewDelegate(new NewsSmallAdViewHelper(context));            //样式1
        addItemViewDelegate(new NewsNoImageViewHelper(context));            //样式4
        addItemViewDelegate(new NewsAdvertiseViewHelper(context));          //样式30
        addItemViewDelegate(new NewsRefreshView(context));                  //样式-997
        addItemViewDelegate(new NewsDelicateViewHelper(context));                  //样式12
        mPvId = pvId;
    }

    public void setOnRefreshBarClick(View.OnClickListener onRefreshBarClick){
        this.onRefreshBarClick = onRefreshBarClick;
    }

    /**
     * Calls destroy on every ad view created so far, whether or not it is still on screen.
     */
    public void onDestroy(){
        if(mAdViewList.size() > 0){
            for (AdvertiseView adView :
                    mAdViewList) {
                adView.destroy();
            }
        }
    }

    /**
     * Reports exposure only for tagged ad views strictly inside the range. For example, with
     * firstPosition 3 and lastPosition 10, only positions 4 through 8 pass the test and get
     * expoBayes.
     */
    public void setVisiblePosition(int firstPosition, int lastPosition){
        if(mAdViewList == null || mAdViewList.size() <= 0) return;
        for (AdvertiseView mAdView :
                mAdViewList) {
            // An ad view carries a tag only after convert has bound it. The first untagged view
            // found ends the whole scan, so ad views after it in the list are not checked on this
            // call.
            if(mAdView.getTag() == null) return;
            int position = (int) mAdView.getTag();
            if(position > firstPosition && position < (lastPosition - 1)){
                mAdView.expoBayes();
            }
        }
    }



    /**
     * Delegate for single-image news rows. Like the other plain delegates below, it builds its
     * widget in getItemView, and convert hands the whole item to that widget's setData.
     */
    public class NewsOneImageViewHelper implements ItemViewDelegate<NewsModel.ItemsModel>{

        private final Context mContext;

        public NewsOneImageViewHelper(Context context) {
            mContext = context;
        }

        /**
         * Returns the same constant that isForViewType matches, so this delegate's row type and
         * item style line up.
         */
        @Override
        public int getItemType() {
            return HomeConstants.STYLE_ONE_IMAGES;
        }

        @Override
        public boolean isForViewType(NewsModel.ItemsModel item, int position) {
            return item.getStyle() == HomeConstants.STYLE_ONE_IMAGES;
        }

        @Override
        public View getItemView() {
            return new NewsOneImageView(mContext);
        }

        @Override
        public int getItemViewLayoutId() {
            // No layout resource is given for this type; the row view comes from getItemView.
            return 0;
        }

        @Override
        public void convert(BaseViewHolder holder, NewsModel.ItemsModel itemsModel, int position) {
            NewsOneImageView convertView = (NewsOneImageView) holder.getConvertView();
            convertView.setData(itemsModel);
        }
    }



    /**
     * Delegate for STYLE_BIG_AD rows, drawn by NewsBigAdView from the item's own data.
     */
    public class NewsBigAdViewHelper implements ItemViewDelegate<NewsModel.ItemsModel>{

        private final Context mContext;

        public NewsBigAdViewHelper(Context context) {
            mContext = context;
        }


        @Override
        public int getItemType() {
            return HomeConstants.STYLE_BIG_AD;
        }

        @Override
        public boolean isForViewType(NewsModel.ItemsModel item, int position) {
            return item.getStyle() == HomeConstants.STYLE_BIG_AD;
        }

        @Override
        public View getItemView() {
            return new NewsBigAdView(mContext);
        }

        @Override
        public int getItemViewLayoutId() {
            return 0;
        }

        @Override
        public void convert(BaseViewHolder holder, NewsModel.ItemsModel itemsModel, int position) {
            NewsBigAdView convertView = (NewsBigAdView) holder.getConvertView();
            convertView.setData(itemsModel);
        }
    }



    /**
     * Delegate for STYLE_MORE_IMAGES rows; NewsMoreImageView renders the item through setData.
     */
    public class NewsMoreImageViewHelper implements ItemViewDelegate<NewsModel.ItemsModel>{

        private final Context mContext;

        public NewsMoreImageViewHelper(Context context) {
            mContext = context;
        }


        @Override
        public int getItemType() {
            return HomeConstants.STYLE_MORE_IMAGES;
        }

        @Override
        public boolean isForViewType(NewsModel.ItemsModel item, int position) {
            return item.getStyle() == HomeConstants.STYLE_MORE_IMAGES;
        }

        @Override
        public View getItemView() {
            return new NewsMoreImageView(mContext);
        }

        @Override
        public int getItemViewLayoutId() {
            return 0;
        }

        @Override
        public void convert(BaseViewHolder holder, NewsModel.ItemsModel itemsModel, int position) {
            NewsMoreImageView convertView = (NewsMoreImageView) holder.getConvertView();
            convertView.setData(itemsModel);
        }
    }



    /**
     * Delegate for STYLE_NEWS_VIDEO rows, bound through NewsVideoView.setData.
     */
    public class NewsVideoViewHelper implements ItemViewDelegate<NewsModel.ItemsModel>{

        private final Context mContext;

        public NewsVideoViewHelper(Context context) {
            mContext = context;
        }


        @Override
        public int getItemType() {
            return HomeConstants.STYLE_NEWS_VIDEO;
        }

        @Override
        public boolean isForViewType(NewsModel.ItemsModel item, int position) {
            return item.getStyle() == HomeConstants.STYLE_NEWS_VIDEO;
        }

        @Override
        public View getItemView() {
            return new NewsVideoView(mContext);
        }

        @Override
        public int getItemViewLayoutId() {
            return 0;
        }

        @Override
        public void convert(BaseViewHolder holder, NewsModel.ItemsModel itemsModel, int position) {
            NewsVideoView convertView = (NewsVideoView) holder.getConvertView();
            convertView.setData(itemsModel);
        }
    }



    /**
     * Delegate for STYLE_SMALL_AD rows. Its content comes from the feed item, unlike
     * NewsAdvertiseViewHelper, whose view loads its own ad.
     */
    public class NewsSmallAdViewHelper implements ItemViewDelegate<NewsModel.ItemsModel>{

        private final Context mContext;

        public NewsSmallAdViewHelper(Context context) {
            mContext = context;
        }


        @Override
        public int getItemType() {
            return HomeConstants.STYLE_SMALL_AD;
        }

        @Override
        public boolean isForViewType(NewsModel.ItemsModel item, int position) {
            return item.getStyle() == HomeConstants.STYLE_SMALL_AD;
        }

        @Override
        public View getItemView() {
            return new NewsSmallAdView(mContext);
        }

        @Override
        public int getItemViewLayoutId() {
            return 0;
        }

        @Override
        public void convert(BaseViewHolder holder, NewsModel.ItemsModel itemsModel, int position) {
            NewsSmallAdView convertView = (NewsSmallAdView) holder.getConvertView();
            convertView.setData(itemsModel);
        }
    }



    /**
     * Delegate for STYLE_NO_IMAGES rows, bound through NewsNoImageView.setData.
     */
    public class NewsNoImageViewHelper implements ItemViewDelegate<NewsModel.ItemsModel>{

        private final Context mContext;

        public NewsNoImageViewHelper(Context context) {
            mContext = context;
        }


        @Override
        public int getItemType() {
            return HomeConstants.STYLE_NO_IMAGES;
        }

        @Override
        public boolean isForViewType(NewsModel.ItemsModel item, int position) {
            return item.getStyle() == HomeConstants.STYLE_NO_IMAGES;
        }

        @Override
        public View getItemView() {
            return new NewsNoImageView(mContext);
        }

        @Override
        public int getItemViewLayoutId() {
            return 0;
        }

        @Override
        public void convert(BaseViewHolder holder, NewsModel.ItemsModel itemsModel, int position) {
            NewsNoImageView convertView = (NewsNoImageView) holder.getConvertView();
            convertView.setData(itemsModel);
        }
    }



    /**
     * Delegate for style_news_advertise rows. It is an inner class so it can register new views in
     * mAdViewList and read mPvId.
     */
    public class NewsAdvertiseViewHelper implements ItemViewDelegate<NewsModel.ItemsModel>{

        private Context mContext;

        public NewsAdvertiseViewHelper(Context context) {
            mContext = context;
        }


        @Override
        public int getItemType() {
            return HomeConstants.style_news_advertise;
        }

        @Override
        public boolean isForViewType(NewsModel.ItemsModel item, int position) {
            return item.getStyle() == HomeConstants.style_news_advertise;
        }

        @Override
        public View getItemView() {
            // Each new ad view gets the pvId and is registered before it is returned, so onDestroy
            // and setVisiblePosition can reach it.
            AdvertiseView advertiseView = new AdvertiseView(mContext);
            advertiseView.setPvId(mPvId);
            mAdViewList.add(advertiseView);

            return advertiseView;
        }

        @Override
        public int getItemViewLayoutId() {
            return 0;
        }

        @Override
        public void convert(BaseViewHolder holder, NewsModel.ItemsModel itemsModel, int position) {
            // The item itself is not used. The row is tagged with its position, which
            // setVisiblePosition compares with the visible range, and loadAd runs again on every
            // bind.
            AdvertiseView convertView = (AdvertiseView) holder.getConvertView();
            convertView.setTag(position);
            convertView.loadAd();
        }
    }



    /**
     * Delegate for the refresh-bar row: a fixed text view whose click handler comes from the
     * adapter's onRefreshBarClick.
     */
    public class NewsRefreshView implements ItemViewDelegate<NewsModel.ItemsModel>{

        private final Context mContext;

        public NewsRefreshView(Context context) {
            mContext = context;
        }


        @Override
        public int getItemType() {
            return HomeConstants.STYLE_NEWS_REFRESH_BAR;
        }

        @Override
        public boolean isForViewType(NewsModel.ItemsModel item, int position) {
            return item.getStyle() == HomeConstants.STYLE_NEWS_REFRESH_BAR;
        }

        @Override
        public View getItemView() {
            // Built in code at full width, 40dp tall with 10dp top and bottom padding, with text
            // centred over a selector background.
            TextView textView = new TextView(mContext);
            textView.setText("上次看到这里    点击刷新");
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.dp2px(40));
            textView.setLayoutParams(lp);
            textView.setBackgroundResource(R.drawable.item_bg_refresh_bar_selector);
            textView.setTextColor(Color.parseColor("#e33135"));
            textView.setPadding(0,ScreenUtils.dp2px(10),0,ScreenUtils.dp2px(10));
            textView.setGravity(Gravity.CENTER);
            return textView;
        }

        @Override
        public int getItemViewLayoutId() {
            return 0;
        }

        @Override
        public void convert(BaseViewHolder holder, NewsModel.ItemsModel itemsModel, int position) {
            // A handler is attached only when one has been set; when onRefreshBarClick is null,
            // nothing is attached on this bind.
            if(onRefreshBarClick != null){
                holder.getConvertView().setOnClickListener(onRefreshBarClick);
            }
        }
    }



    /**
     * Delegate for STYLE_NEWS_DELICATE rows. Besides calling setData, it makes the row's label
     * open a list for the item's specially id.
     */
    public class NewsDelicateViewHelper implements ItemViewDelegate<NewsModel.ItemsModel>{
        private final Context mContext;

        public NewsDelicateViewHelper(Context context) {
            mContext = context;
        }


        @Override
        public int getItemType() {
            return HomeConstants.STYLE_NEWS_DELICATE;
        }

        @Override
        public boolean isForViewType(NewsModel.ItemsModel item, int position) {
            return item.getStyle() == HomeConstants.STYLE_NEWS_DELICATE;
        }

        @Override
        public View getItemView() {
            return new NewsDelicateView(mContext);
        }

        @Override
        public int getItemViewLayoutId() {
            return 0;
        }

        @Override
        public void convert(BaseViewHolder holder, final NewsModel.ItemsModel itemsModel, int position) {
            NewsDelicateView convertView = (NewsDelicateView) holder.getConvertView();
            convertView.setData(itemsModel);

            // A new listener replaces the label's previous one on every bind. It captures this
            // bind's itemsModel, so a recycled row reports and opens the item it currently shows.
            holder.getView(R.id.news_delicate_tv_label).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The handler body runs between the NBSEventTraceEngine enter and exit calls,
                    // so the two must stay paired around the work.
                    NBSEventTraceEngine.onClickEventEnter(view, this);
                    // The statistics event carries ac, targetlabel, tid and pvid. It is sent
                    // before the list screen is launched for the same specially id.
                    HashMap<String, String> params = new HashMap<>();
                    params.put("ac", "click");
                    params.put("targetlabel", itemsModel.getSpecially_name());
                    params.put("tid", itemsModel.getSpecially_id());
                    params.put("pvid", mPvId);
                    StatisticsUtils.sendStatisticsData(params);
                    ListDetailActivity.launcherDelicateList(mContext, itemsModel.getSpecially_id());
                    NBSEventTraceEngine.onClickEventExit();
                }
            });
        }
    }

}
