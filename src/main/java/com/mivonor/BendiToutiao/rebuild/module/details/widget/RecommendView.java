/*
 * List of recommended items on an article page, each shown as a NewsOneImageView in a vertical
 * container. setData binds news items; setQuickData first converts each short-video model into a
 * news item so the same row view can show it. Both only append rows and hide the divider on the
 * last row they add, so clearnContainerView has to run before binding a new list to avoid
 * duplicate rows. Each row's click reports the original model of its own type to the matching
 * listener.
 */
package com.mivonor.BendiToutiao.rebuild.module.details.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.mivonor.BendiToutiao.R;
import com.mivonor.BendiToutiao.rebuild.bdttvideo.BdttVideoUtils;
import com.mivonor.BendiToutiao.rebuild.module.home.model.NewsModel;
import com.mivonor.BendiToutiao.rebuild.module.home.widget.NewsOneImageView;
import com.mivonor.BendiToutiao.rebuild.module.video.quickvideomodel.QuickVideoModel;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.ArrayList;
import java.util.List;

public class RecommendView extends LinearLayout {

    private LinearLayout mLlContainer;

    public RecommendView(Context context) {
        super(context);
        init(context);
    }

    public RecommendView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RecommendView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.layout_article_recommend_view, this);
        mLlContainer = (LinearLayout) view.findViewById(R.id.recommend_news_container);
    }

    public void setData(List<NewsModel.ItemsModel> list, final OnItemClickListener listener) {
        // With an empty list lastCount is -1, so the loop adds nothing and no divider is hidden.
        int lastCount = list.size() - 1;
        for (int i = 0; i < list.size(); i++) {
            final NewsModel.ItemsModel itemsModel = list.get(i);
            NewsOneImageView newsOneImageView = new NewsOneImageView(getContext());
            newsOneImageView.setData(itemsModel);
            mLlContainer.addView(newsOneImageView);
            // Only the last row appended in this call loses its divider. For a list of three, rows
            // 0 and 1 keep their line and row 2 hides it.
            if (lastCount == i) {
                newsOneImageView.findViewById(R.id.new_one_view_line).setVisibility(GONE);
            } else {
                newsOneImageView.findViewById(R.id.new_one_view_line).setVisibility(VISIBLE);
            }
            // Each listener captures its own final itemsModel, so a tap reports the item for that
            // row. A null listener makes taps do nothing.
            newsOneImageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSEventTraceEngine.onClickEventEnter(v, this);
                    if (listener != null) {
                        listener.onRecommendItemClick(v, itemsModel);
                    }
                    NBSEventTraceEngine.onClickEventExit();
                }
            });
        }
    }

    public void setQuickData(List<QuickVideoModel> list, final OnQuickVideoItemClickListener listener) {
        int lastCount = list.size() - 1;
        for (int i = 0; i < list.size(); i++) {
            final QuickVideoModel quickVideoModel = list.get(i);
            NewsOneImageView newsOneImageView = new NewsOneImageView(getContext());
            // The row view only takes news items, so the short video is converted first; the click
            // still reports the original QuickVideoModel.
            NewsModel.ItemsModel itemsModel = convertModel(quickVideoModel);
            newsOneImageView.setData(itemsModel);
            mLlContainer.addView(newsOneImageView);
            if (lastCount == i) {
                newsOneImageView.findViewById(R.id.new_one_view_line).setVisibility(GONE);
            } else {
                newsOneImageView.findViewById(R.id.new_one_view_line).setVisibility(VISIBLE);
            }
            newsOneImageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSEventTraceEngine.onClickEventEnter(v, this);
                    if (listener != null) {
                        listener.onRecommendItemClick(v, quickVideoModel);
                    }
                    NBSEventTraceEngine.onClickEventExit();
                }
            });
        }
    }

    private NewsModel.ItemsModel convertModel(QuickVideoModel model) {
        // The duration is multiplied by 1000 before formatTime; for example, 75 becomes 75000.
        String duration = BdttVideoUtils.formatTime(Long.valueOf(model.getDuration()) * 1000);
        ArrayList<String> imgsList = new ArrayList<>();
        // The cover becomes the only image, which is what the one-image row displays.
        imgsList.add(model.getCover());

        NewsModel.ItemsModel itemsModel = new NewsModel.ItemsModel();
        itemsModel.setTitle(model.getTitle());
        itemsModel.setDuration(duration);
        itemsModel.setImgs(imgsList);
        itemsModel.setClick_count("" + model.getPlayCnt());
        // Every converted item gets the same fixed tag text, which marks it as a short video in
        // the row.
        itemsModel.setTag("快视频");
        return itemsModel;
    }

    public interface OnItemClickListener {
        void onRecommendItemClick(View v, NewsModel.ItemsModel itemData);
    }

    public interface OnQuickVideoItemClickListener{
        void onRecommendItemClick(View v, QuickVideoModel itemData);
    }

    /**
     * Removes every row, so a later setData or setQuickData starts from an empty container.
     */
    public void clearnContainerView(){
        mLlContainer.removeAllViews();
    }
}
