/*
 * Card on an article page that shows a special feature's title and description. setData makes the
 * card visible, and only the "more" text is made clickable.
 */
package com.mivonor.BendiToutiao.rebuild.module.details.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivonor.BendiToutiao.R;
import com.mivonor.BendiToutiao.model.entity.MainAttrModel;

public class ArticleCardView extends RelativeLayout {

    private TextView mTvMore;
    private TextView mTvTitle;
    private TextView mTvDesc;

    public ArticleCardView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.delicate_card_view, this);
        mTvMore = (TextView) view.findViewById(R.id.delicate_card_tv_more);
        mTvTitle = (TextView) view.findViewById(R.id.delicate_card_tv_title);
        mTvDesc = (TextView) view.findViewById(R.id.delicate_card_tv_desc);
    }

    public ArticleCardView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ArticleCardView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * The card turns itself visible here, so it can stay hidden until there is data. The listener
     * is attached only to the "more" text, not to the whole card.
     */
    public void setData(MainAttrModel.SpeciallyModel countryNewsTime, OnClickListener onClickListener) {
        setVisibility(VISIBLE);
        mTvTitle.setText(countryNewsTime.getTitle());
        mTvDesc.setText(countryNewsTime.getDescription());
        mTvMore.setOnClickListener(onClickListener);
    }
}
