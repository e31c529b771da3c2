/*
 * Vertical list of recommended items. init inflates the layout into this view and keeps its
 * container. setData rebuilds that container from a list, adding one NewsOneImageView per item
 * with a click listener that forwards the item to the caller.
 */
package com.mivonor.BendiToutiao.rebuild.module.details.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.mivonor.BendiToutiao.R;
import com.mivonor.BendiToutiao.rebuild.module.home.model.NewsModel;
import com.mivonor.BendiToutiao.rebuild.module.home.widget.NewsOneImageView;

import java.util.List;

/**
 * 相关推荐：每条推荐显示为一个 NewsOneImageView，点击交给 OnRecommendItemClickListener。
 */
public class ArticleRecommendView extends LinearLayout {

    private LinearLayout mLlContainer;

    public ArticleRecommendView(Context context) {
        super(context);
        init(context);
    }

    public ArticleRecommendView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ArticleRecommendView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        View view = LayoutInflater.from(context)
                .inflate(R.layout.layout_article_recommend_view, this);
        mLlContainer = (LinearLayout) view.findViewById(R.id.recommend_news_container);
    }

    /**
     * 显示推荐列表，替换之前的内容；最后一条不显示分割线
     */
    public void setData(List<NewsModel.ItemsModel> list, final OnRecommendItemClickListener listener) {
        // Old rows are removed first, even for an empty list, so repeated calls never stack rows.
        mLlContainer.removeAllViews();
        if (list == null || list.isEmpty()) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        int lastIndex = list.size() - 1;
        for (int i = 0; i < list.size(); i++) {
            final NewsModel.ItemsModel itemsModel = list.get(i);
            NewsOneImageView newsOneImageView = new NewsOneImageView(getContext());
            newsOneImageView.setData(itemsModel);
            mLlContainer.addView(newsOneImageView);
            // Each row needs a view with the id new_one_view_line. With 3 items lastIndex is 2, so
            // rows 0 and 1 show the divider and row 2 hides it.
            newsOneImageView.findViewById(R.id.new_one_view_line).setVisibility(i == lastIndex ? GONE : VISIBLE);
            newsOneImageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each listener keeps its own itemsModel, and a null listener makes clicks do
                    // nothing.
                    if (listener != null) {
                        listener.onRecommendItemClick(v, itemsModel);
                    }
                }
            });
        }
    }

    public interface OnRecommendItemClickListener {
        void onRecommendItemClick(View v, NewsModel.ItemsModel itemData);
    }
}
