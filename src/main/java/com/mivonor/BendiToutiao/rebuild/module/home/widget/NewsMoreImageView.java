/*
 * Binds one news item laid out as a title above three equal-width thumbnails. The footer is either
 * a share label or a row with labels, time, read count and tag. The constructor inflates the
 * layout and fixes the thumbnail sizes from the screen width. setData then fills in the title and
 * the images, picks one of the two footers depending on whether the item has forward info and a
 * global flag, and finally colors the title by read state. The inherited mRootView, mContext and
 * the two color strings come from BaseItemView.
 */
package com.mivonor.BendiToutiao.rebuild.module.home.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mivonor.BendiToutiao.R;
import com.mivonor.BendiToutiao.model.entity.ShareModel;
import com.mivonor.BendiToutiao.rebuild.fresco.FrescoManager;
import com.mivonor.BendiToutiao.rebuild.fresco.view.FrescoView;
import com.mivonor.BendiToutiao.rebuild.module.home.HomeConstants;
import com.mivonor.BendiToutiao.rebuild.module.home.model.NewsModel;
import com.mivonor.BendiToutiao.rebuild.module.home.model.ShareInfoModel;
import com.mivonor.BendiToutiao.rebuild.utils.ScreenUtils;
import com.mivonor.BendiToutiao.rebuild.utils.StringUtils;
import com.mivonor.BendiToutiao.rebuild.utils.TimeUtils;

import java.util.List;

/**
 * 功能：三图
 */

public class NewsMoreImageView extends BaseItemView {


    private FrescoView mOneFrescoView;
    private FrescoView mTwoFrescoView;
    private FrescoView mThreeFrescoView;
    private ImageLabelView mLabel;
    private TextView mTvTitle;
    private TextView mTvRead;
    private TextView mTvTime;
    private TextView mTvTag;
    private ShareLabelView mShareView;

    public NewsMoreImageView(Context context) {
        this(context, null);
    }

    public NewsMoreImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundResource(R.drawable.selector_news_click_background);
        mRootView = LayoutInflater.from(context).inflate(R.layout.view_news_more_image, this);
        initView();
    }

    private void initView() {
        mOneFrescoView = (FrescoView) mRootView.findViewById(R.id.news_more_iv_one);
        mTwoFrescoView = (FrescoView) mRootView.findViewById(R.id.news_more_iv_two);
        mThreeFrescoView = (FrescoView) mRootView.findViewById(R.id.new_more_iv_three);
        mLabel = (ImageLabelView) mRootView.findViewById(R.id.news_more_label);
        mTvTitle = (TextView) mRootView.findViewById(R.id.news_more_tv_title);
        mTvRead = (TextView) mRootView.findViewById(R.id.news_more_tv_read);
        mTvTime = (TextView) mRootView.findViewById(R.id.news_more_tv_time);
        mTvTag = (TextView) mRootView.findViewById(R.id.news_more_tv_tag);
        mShareView = (ShareLabelView) mRootView.findViewById(R.id.news_more_share_label_view);

        // The 4 dp matches the two 2 dp right margins set below on the first two images. For
        // example, on a 1080 px screen at density 3, this gives (1080 − 90 − 12) / 3 = 326 px per
        // image.
        int imageWidth = (ScreenUtils.getScreenWidth() - ScreenUtils.dp2px(30) - ScreenUtils.dp2px(4)) / 3;
        int imageHeight = (int)(imageWidth/HomeConstants.ratio_more_image);
        ViewGroup.MarginLayoutParams oneLayoutParam = (ViewGroup.MarginLayoutParams) mOneFrescoView.getLayoutParams();
        oneLayoutParam.setMargins(0, 0, ScreenUtils.dp2px(2), ScreenUtils.dp2px(10));
        oneLayoutParam.height = imageHeight;
        oneLayoutParam.width = imageWidth;
        mOneFrescoView.setLayoutParams(oneLayoutParam);
        ViewGroup.MarginLayoutParams twoLayoutParam = (ViewGroup.MarginLayoutParams) mTwoFrescoView.getLayoutParams();
        twoLayoutParam.setMargins(0, 0, ScreenUtils.dp2px(2), ScreenUtils.dp2px(10));
        twoLayoutParam.height = imageHeight;
        twoLayoutParam.width = imageWidth;
        mTwoFrescoView.setLayoutParams(twoLayoutParam);
        ViewGroup.MarginLayoutParams threeLayoutParam = (ViewGroup.MarginLayoutParams) mThreeFrescoView.getLayoutParams();
        threeLayoutParam.setMargins(0, 0, 0, ScreenUtils.dp2px(10));
        threeLayoutParam.height = imageHeight;
        threeLayoutParam.width = imageWidth;
        mThreeFrescoView.setLayoutParams(threeLayoutParam);
    }

    @Override
    public void setItemViewRead(boolean isRead) {
        if (isRead) {
            // Only the title changes color; the footer text keeps its own colors.
            mTvTitle.setTextColor(Color.parseColor(mReadColor));
        } else {
            mTvTitle.setTextColor(Color.parseColor(mTextColor));
        }
    }

    @Override
    public void setData(NewsModel.ItemsModel itemsModel) {
        // The base class binding runs first, and the fields specific to this view are set after
        // it.
        super.setData(itemsModel);

        mTvTitle.setText(itemsModel.getTitle());

        List<String> imags = itemsModel.getImgs();

        // Only the first three URLs are used; any extra entries are skipped. Thumbnails beyond the
        // list length are not reset, so they keep their earlier image.
        for (int i = 0; i < imags.size(); i++) {
            if (i == 0) {
                FrescoManager.setImageUriWithWebpSet(mOneFrescoView, imags.get(0));
            } else if (i == 1) {
                FrescoManager.setImageUriWithWebpSet(mTwoFrescoView, imags.get(1));
            } else if (i == 2) {
                FrescoManager.setImageUriWithWebpSet(mThreeFrescoView, imags.get(2));
            }
        }

        if (itemsModel.getForward() != null && !StringUtils.isEmpty(itemsModel.getGlobal())) {
            // INVISIBLE rather than GONE, so the bottom row still takes its space and the share
            // label is drawn over a layout of the same height.
            findViewById(R.id.news_more_bottom_container).setVisibility(INVISIBLE);
            mShareView.setVisibility(VISIBLE);

            bindShareLabel(itemsModel);
        } else {
            findViewById(R.id.news_more_bottom_container).setVisibility(VISIBLE);
            mShareView.setVisibility(GONE);

            bindLabelsAndTime(itemsModel);
        }

        setItemViewRead(itemsModel.isRead());
    }

    private void bindShareLabel(NewsModel.ItemsModel itemsModel) {

        String global = itemsModel.getGlobal();

        ShareInfoModel shareModel = itemsModel.getForward();
        // This repeats the caller's checks and also requires the context to be an Activity, which
        // the share label needs. Otherwise the label is left unbound.
        if (StringUtils.isNotEmpty(global) && shareModel != null && getContext() instanceof Activity) {
            // The global string is reduced to a flag: only the exact value "1" gives true.
            mShareView.setData((Activity) getContext(), "1".equals(global),
                    ShareModel.convertShareModel(shareModel),
                    itemsModel.getNews_id());
        }
    }

    private void bindLabelsAndTime(NewsModel.ItemsModel itemsModel) {

        // All three views are made visible first, so that a view hidden for earlier data is reset
        // before the rules below hide whatever this item lacks.
        mLabel.setVisibility(VISIBLE);
        mTvTime.setVisibility(VISIBLE);
        mTvTag.setVisibility(VISIBLE);

        String tag = itemsModel.getTag();
        List<Integer> labels = itemsModel.getLabels();
        // Labels take priority over the time: when an item has any labels, the time is hidden.
        if (labels != null && labels.size() > 0) {
            mLabel.setData(itemsModel.getLabels());
            mTvTime.setVisibility(GONE);
        } else {
            // A pdate that fails to parse hides the time view in the catch.
            try {
                if (TextUtils.isEmpty(itemsModel.getPdate())) {
                    mTvTime.setVisibility(GONE);
                } else {
                    // pdate holds seconds and is converted to milliseconds. For example,
                    // "1500000000" becomes 1500000000000.
                    mTvTime.setText(TimeUtils.getTimeString(mContext, Long.parseLong(itemsModel.getPdate()) * 1000));
                }
            } catch (Exception e) {
                mTvTime.setVisibility(GONE);
            }

            mLabel.setVisibility(GONE);
        }

        mTvRead.setText(itemsModel.getClick_count());
        // An empty count or "0" makes the read count INVISIBLE, which hides the text but keeps the
        // row's spacing.
        mTvRead.setVisibility(TextUtils.isEmpty(itemsModel.getClick_count()) ||
                "0".equals(itemsModel.getClick_count()) ? INVISIBLE : VISIBLE);
        if (!TextUtils.isEmpty(tag)) {
            mTvTag.setText(tag);
        } else {
            mTvTag.setVisibility(GONE);
        }
        // Only the two tags listed here get the highlight color; every other tag, or no tag at
        // all, gets the grey one.
        if (!TextUtils.isEmpty(tag) && ("本地".equals(tag) || "热点".equals(tag))) {
            mTvTag.setTextColor(Color.parseColor("#eb5444"));
        } else {
            mTvTag.setTextColor(Color.parseColor("#B1B1B1"));
        }
    }
}
