/*
 * Renders a large-image news or ad item: one wide image and the title, then either a share bar or
 * a bottom row with labels or publish time, a tag and a read count. setData binds the first image
 * and the title. It takes the share path when the item has both forward info and a non-empty
 * global value, and otherwise binds labels and time. It applies the read-state title color last.
 * The image height is fixed once, at construction, from the screen width.
 */
package com.mivonor.BendiToutiao.rebuild.module.home.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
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

public class NewsBigAdView extends BaseItemView {
    private FrescoView      mImageFrescoView;
    private ImageLabelView mLabelView;
    private TextView        mTvRead;
    private TextView        mTvTime;
    private TextView        mTvTitle;
    private TextView        mTvTag;
    private ShareLabelView  mShareView;

    public NewsBigAdView(Context context) {
        this(context, null);
    }

    public NewsBigAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRootView = LayoutInflater.from(context).inflate(R.layout.view_news_big_ad, this);
        setBackgroundResource(R.drawable.selector_news_click_background);
        initView();
    }

    private void initView() {
        mImageFrescoView = (FrescoView) mRootView.findViewById(R.id.news_big_ad_iv_image);
        mLabelView = (ImageLabelView) mRootView.findViewById(R.id.news_big_ad_label);
        mTvRead = (TextView) mRootView.findViewById(R.id.news_big_ad_tv_read);
        mTvTime = (TextView) mRootView.findViewById(R.id.news_big_ad_tv_time);
        mTvTitle = (TextView) mRootView.findViewById(R.id.news_big_ad_tv_title);
        mTvTag = (TextView) mRootView.findViewById(R.id.news_big_ad_tv_tag);
        mShareView = (ShareLabelView) findViewById(R.id.news_big_share_view);
        // The height is the screen width minus 30dp, divided by the aspect ratio. For example, a
        // 1080px screen at density 3 gives 1080 - 90 = 990px, and a ratio of 2 would then give
        // 495px.
        int imageHeight = (int) ((ScreenUtils.getScreenWidth() - ScreenUtils.dp2px(30)) / HomeConstants.ratio_big_ad_image);
        ViewGroup.LayoutParams lp = mImageFrescoView.getLayoutParams();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = imageHeight;
        mImageFrescoView.setLayoutParams(lp);
    }

    @Override
    public void setData(NewsModel.ItemsModel itemsModel) {
        super.setData(itemsModel);
        List<String> images = itemsModel.getImgs();
        // Nothing is loaded for a null or empty list, so a reused view keeps its earlier image.
        if (images != null && images.size() > 0) {
            FrescoManager.setImageUriWithWebpSet(mImageFrescoView, images.get(0));
        }
        mTvTitle.setText(itemsModel.getTitle());
        // The share bar replaces the bottom row. In the other branch the share bar is made
        // INVISIBLE rather than GONE, so it still keeps its layout space.
        if (itemsModel.getForward() != null && !StringUtils.isEmpty(itemsModel.getGlobal())) {
            findViewById(R.id.news_big_ad_bottom_container).setVisibility(GONE);
            mShareView.setVisibility(VISIBLE);
            bindShareLabel(itemsModel);
        } else {
            findViewById(R.id.news_big_ad_bottom_container).setVisibility(VISIBLE);
            mShareView.setVisibility(INVISIBLE);
            bindLabelsAndTime(itemsModel);
        }
        // This runs last, so the title color follows itemsModel.isRead() on every bind, including
        // on reused views.
        setItemViewRead(itemsModel.isRead());
    }

    private void bindLabelsAndTime(NewsModel.ItemsModel itemsModel) {
        List<Integer> labels = itemsModel.getLabels();
        String tag = itemsModel.getTag();

        // Ad items get a one-line title; all other items get up to two lines.
        if (labels != null && labels.contains(ImageLabelView.LABEL_AD)) {
            mTvTitle.setMaxLines(1);
        } else {
            mTvTitle.setMaxLines(2);
        }

        // Labels and time share one slot. A non-empty label list shows the label overlay and hides
        // the time; otherwise the time is tried and the overlay is hidden.
        if (labels != null && labels.size() > 0) {
            mLabelView.setData(itemsModel.getLabels());
            mLabelView.setVisibility(View.VISIBLE);
            mTvTime.setVisibility(View.GONE);
        } else {
            try {
                // pdate holds seconds and is multiplied by 1000 for milliseconds. If parsing
                // fails, the catch hides the time view.
                if (TextUtils.isEmpty(itemsModel.getPdate())) {
                    mTvTime.setVisibility(View.GONE);
                } else {
                    mTvTime.setText(TimeUtils.getTimeString(mContext, Long.parseLong(itemsModel.getPdate()) * 1000));
                    mTvTime.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                mTvTime.setVisibility(View.GONE);
            }
            mLabelView.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(tag)) {
            mTvTag.setText(tag);
            mTvTag.setVisibility(View.VISIBLE);
        } else {
            mTvTag.setVisibility(View.GONE);
        }
        // The tags "本地" and "热点" get the red color; any other tag, or no tag, gets grey.
        if (!TextUtils.isEmpty(tag) && ("本地".equals(tag) || "热点".equals(tag))) {
            mTvTag.setTextColor(Color.parseColor("#eb5444"));
        } else {
            mTvTag.setTextColor(Color.parseColor("#B1B1B1"));
        }
        mTvRead.setText(itemsModel.getClick_count());
        // A null, empty or "0" count hides the read view with INVISIBLE, which keeps the row's
        // layout stable.
        mTvRead.setVisibility(TextUtils.isEmpty(itemsModel.getClick_count()) || "0".equals(itemsModel.getClick_count()) ? View.INVISIBLE : View.VISIBLE);
    }

    private void bindShareLabel(NewsModel.ItemsModel itemsModel) {
        String global = itemsModel.getGlobal();
        ShareInfoModel shareModel = itemsModel.getForward();

        // This checks the caller's conditions again and also requires the context to be an
        // Activity. If any check fails, the share view stays visible but gets no new data. The
        // global flag is passed as true only when it equals "1".
        if (StringUtils.isNotEmpty(global) && shareModel != null && getContext() instanceof Activity) {
            mShareView.setData((Activity) getContext(), "1".equals(global), ShareModel.convertShareModel(shareModel), itemsModel.getNews_id());
        }
    }

    @Override
    public void setItemViewRead(boolean hasRead) {
        // The base class hex strings are parsed on each call: read titles get the lighter grey and
        // unread titles the darker one.
        if (hasRead) {
            mTvTitle.setTextColor(Color.parseColor(mReadColor));

        } else {
            mTvTitle.setTextColor(Color.parseColor(mTextColor));
        }

    }
}
