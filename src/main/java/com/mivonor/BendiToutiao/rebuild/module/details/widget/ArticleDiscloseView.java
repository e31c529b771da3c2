/*
 * Block on an article page showing who published the article, with their avatar and name. setData
 * makes the block visible and gives the same click listener to both the "go disclose" button and
 * the "more publishing" area.
 */
package com.mivonor.BendiToutiao.rebuild.module.details.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivonor.BendiToutiao.R;
import com.mivonor.BendiToutiao.model.entity.MainAttrModel;
import com.mivonor.BendiToutiao.rebuild.fresco.FrescoManager;
import com.mivonor.BendiToutiao.rebuild.fresco.view.FrescoView;

public class ArticleDiscloseView extends LinearLayout {

    private TextView mTvName;
    private FrescoView mIvAvatar;
    private LinearLayout mLlMorePublish;
    private Button mButton;

    public ArticleDiscloseView(Context context) {
        super(context);
        init(context);
    }

    public ArticleDiscloseView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ArticleDiscloseView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.article_disclose_view, this);
        mTvName = (TextView) view.findViewById(R.id.tv_from);
        mIvAvatar = (FrescoView) view.findViewById(R.id.disclose_user_iv_avatar);
        mLlMorePublish = (LinearLayout) view.findViewById(R.id.disclose_more_publish);
        mButton = (Button) view.findViewById(R.id.disclose_goto_disclose);
    }

    /**
     * Makes the block visible and fills it from the user info. The same listener goes to both
     * tappable areas, so the caller cannot tell them apart by which listener fired, only by the
     * view passed to it.
     */
    public void setData(MainAttrModel.NewsUserInfoModel newsUserInfo, OnClickListener onClickListener) {
        setVisibility(VISIBLE);
        FrescoManager.setImageUriWithWebpSet(mIvAvatar, newsUserInfo.getImage());
        mTvName.setText(newsUserInfo.getNick_name());
        mButton.setOnClickListener(onClickListener);
        mLlMorePublish.setOnClickListener(onClickListener);
    }
}
