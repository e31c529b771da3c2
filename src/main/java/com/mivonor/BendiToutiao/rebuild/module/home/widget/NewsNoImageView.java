/*
 * Binds one news item that has no image: a title plus a footer. The footer is either a share
 * label, used when the item has forward info and a global flag, or a row with labels, publish
 * time, tag and read count. setData chooses between the two, and then colors the title by read
 * state using the colors inherited from BaseItemView.
 */
package com.mivonor.BendiToutiao.rebuild.module.home.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.mivonor.BendiToutiao.R;
import com.mivonor.BendiToutiao.model.entity.ShareModel;
import com.mivonor.BendiToutiao.rebuild.module.home.model.NewsModel;
import com.mivonor.BendiToutiao.rebuild.module.home.model.ShareInfoModel;
import com.mivonor.BendiToutiao.rebuild.utils.StringUtils;
import com.mivonor.BendiToutiao.rebuild.utils.TimeUtils;

import java.util.List;

/**
 * 功能：无图
 */

public class NewsNoImageView extends BaseItemView {

    private TextView mTvRead;
    private ImageLabelView mLabelView;
    private TextView mTvContent;
    private TextView mTvTime;
    private TextView mTvTag;
    private ShareLabelView mShareView;

    public NewsNoImageView(Context context) {
        this(context, null);
    }

    public NewsNoImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundResource(R.drawable.selector_news_click_background);
        mRootView = LayoutInflater.from(context).inflate(R.layout.view_news_no_image, this);
        initView();
    }

    private void initView() {
        mTvRead = (TextView) mRootView.findViewById(R.id.new_no_image_tv_read);
        mLabelView = (ImageLabelView) mRootView.findViewById(R.id.news_no_image_label);
        mTvContent = (TextView) mRootView.findViewById(R.id.news_no_image_tv_content);
        mTvTime = (TextView) mRootView.findViewById(R.id.new_no_image_tv_time);
        mTvTag = (TextView) mRootView.findViewById(R.id.news_no_image_tv_tag);
        mShareView = (ShareLabelView) mRootView.findViewById(R.id.news_no_image_share_view);
    }

    @Override
    public void setItemViewRead(boolean isRead) {
        if (isRead) {
            mTvContent.setTextColor(Color.parseColor(mReadColor));
        } else {
            mTvContent.setTextColor(Color.parseColor(mTextColor));
        }
    }

    @Override
    public void setData(NewsModel.ItemsModel itemsModel) {
        super.setData(itemsModel);

        mTvContent.setText(itemsModel.getTitle());

        // An item counts as shareable only when it has forward info and a non-empty global string.
        // In that case the regular footer is made INVISIBLE, so it still holds its space.
        if (itemsModel.getForward() != null && !StringUtils.isEmpty(itemsModel.getGlobal())) {
            findViewById(R.id.news_no_image_bottom_container).setVisibility(INVISIBLE);
            mShareView.setVisibility(VISIBLE);

            bindShareLabel(itemsModel);
        } else {
            findViewById(R.id.news_no_image_bottom_container).setVisibility(VISIBLE);
            mShareView.setVisibility(GONE);

            bindLabelsAndTime(itemsModel);
        }

        setItemViewRead(itemsModel.isRead());
    }

    private void bindShareLabel(NewsModel.ItemsModel itemsModel) {
        String global = itemsModel.getGlobal();

        ShareInfoModel shareModel = itemsModel.getForward();
        // The share label is bound only when the context is an Activity, because the Activity is
        // passed on to it.
        if (StringUtils.isNotEmpty(global) && shareModel != null && getContext() instanceof Activity) {
            mShareView.setData((Activity) getContext(), "1".equals(global),
                    ShareModel.convertShareModel(shareModel),
                    itemsModel.getNews_id());
        }
    }

    private void bindLabelsAndTime(NewsModel.ItemsModel itemsModel) {

        // All three views are reset to visible first, so a view hidden for earlier data comes back
        // before this item's rules are applied.
        mLabelView.setVisibility(VISIBLE);
        mTvTime.setVisibility(VISIBLE);
        mTvTag.setVisibility(VISIBLE);

        String tag = itemsModel.getTag();
        List<Integer> labels = itemsModel.getLabels();
        // When the item has labels, they replace the time. Only items without labels show a time.
        if (labels != null && labels.size() > 0) {
            mLabelView.setData(itemsModel.getLabels());
            mTvTime.setVisibility(GONE);
        } else {
            // Here the time is hidden only when pdate is empty; a non-empty pdate is parsed as
            // seconds and multiplied by 1000 to get milliseconds.
            if (TextUtils.isEmpty(itemsModel.getPdate())) {
                mTvTime.setVisibility(GONE);
            } else {
                mTvTime.setText(TimeUtils.getTimeString(mContext, Long.parseLong(itemsModel.getPdate()) * 1000));
            }
            mLabelView.setVisibility(GONE);
        }
        if (!TextUtils.isEmpty(tag)) {
            mTvTag.setText(tag);
        } else {
            mTvTag.setVisibility(GONE);
        }
        // The two tags listed here get the highlight color, and all other tags get the grey one.
        if (!TextUtils.isEmpty(tag) && ("本地".equals(tag) || "热点".equals(tag))) {
            mTvTag.setTextColor(Color.parseColor("#eb5444"));
        } else {
            mTvTag.setTextColor(Color.parseColor("#B1B1B1"));
        }

        mTvRead.setText(itemsModel.getClick_count());
        // INVISIBLE keeps the read count's space when the count is empty or "0".
        mTvRead.setVisibility(TextUtils.isEmpty(itemsModel.getClick_count()) ||
                "0".equals(itemsModel.getClick_count()) ? INVISIBLE : VISIBLE);
    }
}
