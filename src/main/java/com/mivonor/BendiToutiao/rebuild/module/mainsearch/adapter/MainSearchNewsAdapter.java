/*
 * RecyclerView adapter for news search results that shows each item with one of seven custom news
 * views, chosen by the item's style code. Each private helper ties one HomeConstants style to one
 * view class. isForViewType compares the item's getStyle() with that helper's type, and
 * getItemView builds the view in code. convert casts the holder's view back to that class and
 * hands it the item through setData. Only the delicate-news helper adds its own click behaviour,
 * opening a list screen for the item's special id. mContext comes from the base adapter and is
 * used to build views and launch screens.
 */
package com.mivonor.BendiToutiao.rebuild.module.mainsearch.adapter;

import android.content.Context;
import android.view.View;

import com.mivonor.BendiToutiao.R;
import com.mivonor.BendiToutiao.rebuild.adapter.BaseMultiItemTypeAdapter;
import com.mivonor.BendiToutiao.rebuild.adapter.BaseViewHolder;
import com.mivonor.BendiToutiao.rebuild.adapter.ItemViewDelegate;
import com.mivonor.BendiToutiao.rebuild.module.home.HomeConstants;
import com.mivonor.BendiToutiao.rebuild.module.home.ListDetailActivity;
import com.mivonor.BendiToutiao.rebuild.module.home.widget.NewsBigAdView;
import com.mivonor.BendiToutiao.rebuild.module.home.widget.NewsDelicateView;
import com.mivonor.BendiToutiao.rebuild.module.home.widget.NewsMoreImageView;
import com.mivonor.BendiToutiao.rebuild.module.home.widget.NewsNoImageView;
import com.mivonor.BendiToutiao.rebuild.module.home.widget.NewsOneImageView;
import com.mivonor.BendiToutiao.rebuild.module.home.widget.NewsSmallAdView;
import com.mivonor.BendiToutiao.rebuild.module.home.widget.NewsVideoView;
import com.mivonor.BendiToutiao.rebuild.module.mainsearch.model.MainSearchNewsModel;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.List;

public class MainSearchNewsAdapter extends BaseMultiItemTypeAdapter<MainSearchNewsModel.NewsItemModel> {

    /**
     * Registers one delegate per supported style. Supporting a new style means adding a helper
     * with its own view class here; an item is claimed only by a delegate whose constant equals
     * its style.
     */
    public MainSearchNewsAdapter(Context context, List<MainSearchNewsModel.NewsItemModel> datas) {
        super(context, datas);
        addItemViewDelegate(new NewsSmallAdViewHelper());
        addItemViewDelegate(new NewsBigAdViewHelper());
        addItemViewDelegate(new NewsNoImageViewHelper());
        addItemViewDelegate(new NewsOneImageViewHelper());
        addItemViewDelegate(new NewsMoreImageViewHelper());
        addItemViewDelegate(new NewsDelicateViewHelper());
        addItemViewDelegate(new NewsVideoViewHelper());
    }

    /**
     * Handles small-ad items, identified by STYLE_SMALL_AD.
     */
    private class NewsSmallAdViewHelper implements ItemViewDelegate<MainSearchNewsModel.NewsItemModel> {

        @Override
        public int getItemType() {
            return HomeConstants.STYLE_SMALL_AD;
        }

        @Override
        public boolean isForViewType(MainSearchNewsModel.NewsItemModel item, int position) {
            // Selection depends only on the style value; position is not used. So the same item
            // always maps to the same view type wherever it sits in the list.
            return item.getStyle() == getItemType();
        }

        @Override
        public View getItemView() {
            return new NewsSmallAdView(mContext);
        }

        /**
         * No layout resource is named; the row view comes from getItemView instead.
         */
        @Override
        public int getItemViewLayoutId() {
            return 0;
        }

        @Override
        public void convert(BaseViewHolder holder, MainSearchNewsModel.NewsItemModel itemsModel, int position) {
            // The cast holds only if the holder was created by this delegate's getItemView. A
            // holder built for another style would throw ClassCastException here.
            NewsSmallAdView convertView = (NewsSmallAdView) holder.getConvertView();
            convertView.setData(itemsModel);
        }
    }

    /**
     * Handles big-ad items, identified by STYLE_BIG_AD, using the same build-in-code pattern as
     * the other helpers.
     */
    private class NewsBigAdViewHelper implements ItemViewDelegate<MainSearchNewsModel.NewsItemModel> {

        @Override
        public int getItemType() {
            return HomeConstants.STYLE_BIG_AD;
        }

        @Override
        public boolean isForViewType(MainSearchNewsModel.NewsItemModel item, int position) {
            return item.getStyle() == getItemType();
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
        public void convert(BaseViewHolder holder, MainSearchNewsModel.NewsItemModel itemsModel, int position) {
            // All rendering of the ad is left to NewsBigAdView.setData; the adapter passes the
            // whole item.
            NewsBigAdView convertView = (NewsBigAdView) holder.getConvertView();
            convertView.setData(itemsModel);
        }
    }

    /**
     * Handles text-only news, identified by STYLE_NO_IMAGES.
     */
    private class NewsNoImageViewHelper implements ItemViewDelegate<MainSearchNewsModel.NewsItemModel> {

        @Override
        public int getItemType() {
            return HomeConstants.STYLE_NO_IMAGES;
        }

        @Override
        public boolean isForViewType(MainSearchNewsModel.NewsItemModel item, int position) {
            return item.getStyle() == getItemType();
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
        public void convert(BaseViewHolder holder, MainSearchNewsModel.NewsItemModel itemsModel, int position) {
            // NewsNoImageView decides from the item what to show; no per-field binding happens
            // here.
            NewsNoImageView convertView = (NewsNoImageView) holder.getConvertView();
            convertView.setData(itemsModel);
        }
    }

    /**
     * Handles single-image news, identified by STYLE_ONE_IMAGES.
     */
    private class NewsOneImageViewHelper implements ItemViewDelegate<MainSearchNewsModel.NewsItemModel> {

        @Override
        public int getItemType() {
            return HomeConstants.STYLE_ONE_IMAGES;
        }

        @Override
        public boolean isForViewType(MainSearchNewsModel.NewsItemModel item, int position) {
            return item.getStyle() == getItemType();
        }

        @Override
        public View getItemView() {
            return new NewsOneImageView(mContext);
        }

        @Override
        public int getItemViewLayoutId() {
            return 0;
        }

        @Override
        public void convert(BaseViewHolder holder, MainSearchNewsModel.NewsItemModel itemsModel, int position) {
            NewsOneImageView convertView = (NewsOneImageView) holder.getConvertView();
            convertView.setData(itemsModel);
        }
    }

    /**
     * Handles multi-image news, identified by STYLE_MORE_IMAGES.
     */
    private class NewsMoreImageViewHelper implements ItemViewDelegate<MainSearchNewsModel.NewsItemModel> {

        @Override
        public int getItemType() {
            return HomeConstants.STYLE_MORE_IMAGES;
        }

        @Override
        public boolean isForViewType(MainSearchNewsModel.NewsItemModel item, int position) {
            return item.getStyle() == getItemType();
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
        public void convert(BaseViewHolder holder, MainSearchNewsModel.NewsItemModel itemsModel, int position) {
            NewsMoreImageView convertView = (NewsMoreImageView) holder.getConvertView();
            convertView.setData(itemsModel);
        }
    }

    /**
     * Handles delicate-news items, identified by STYLE_NEWS_DELICATE. This is the only helper that
     * attaches a click listener during convert.
     */
    private class NewsDelicateViewHelper implements ItemViewDelegate<MainSearchNewsModel.NewsItemModel> {

        @Override
        public int getItemType() {
            return HomeConstants.STYLE_NEWS_DELICATE;
        }

        @Override
        public boolean isForViewType(MainSearchNewsModel.NewsItemModel item, int position) {
            return item.getStyle() == getItemType();
        }

        @Override
        public View getItemView() {
            return new NewsDelicateView(mContext);
        }

        @Override
        public int getItemViewLayoutId() {
            return 0;
        }

        /**
         * itemsModel is final so the anonymous click listener can capture it.
         */
        @Override
        public void convert(BaseViewHolder holder, final MainSearchNewsModel.NewsItemModel itemsModel, int position) {
            NewsDelicateView convertView = (NewsDelicateView) holder.getConvertView();
            convertView.setData(itemsModel);
            // A new listener is set on every bind, so a recycled row opens the list for the item
            // it now shows, not for an earlier one. The label view is looked up by id inside
            // NewsDelicateView's own layout.
            holder.getView(R.id.news_delicate_tv_label).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Click-tracing hooks wrap the handler; the navigation sits between the enter
                    // and exit calls.
                    NBSEventTraceEngine.onClickEventEnter(view, this);
                    // Opens the delicate list screen keyed by the item's special id.
                    ListDetailActivity.launcherDelicateList(mContext, itemsModel.getSpecially_id());
                    NBSEventTraceEngine.onClickEventExit();
                }
            });
        }
    }

    /**
     * Handles video news, identified by STYLE_NEWS_VIDEO. Playback and display are left to
     * NewsVideoView.setData.
     */
    private class NewsVideoViewHelper implements ItemViewDelegate<MainSearchNewsModel.NewsItemModel> {

        @Override
        public int getItemType() {
            return HomeConstants.STYLE_NEWS_VIDEO;
        }

        @Override
        public boolean isForViewType(MainSearchNewsModel.NewsItemModel item, int position) {
            return item.getStyle() == getItemType();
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
        public void convert(BaseViewHolder holder, MainSearchNewsModel.NewsItemModel itemsModel, int position) {
            NewsVideoView convertView = (NewsVideoView) holder.getConvertView();
            convertView.setData(itemsModel);
        }
    }
}
