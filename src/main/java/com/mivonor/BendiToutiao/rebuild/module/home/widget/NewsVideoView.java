/*
 * Renders one video news item as a full-width cover image with a duration, a title, and either a
 * bottom row of labels, tag, read count and time, or a share label there. The constructor inflates
 * the layout and sizes the image container rather than the image itself. setData binds the title,
 * cover and duration for every item, then takes exactly one of bindShareLabel or
 * bindLabelsAndTime, and finally applies the read colour. The bottom-row logic matches the other
 * item views: labels and time are alternatives, and a non-numeric time is caught.
 */
package com.mivonor.BendiToutiao.rebuild.module.home.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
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

public class NewsVideoView extends BaseItemView {

    private FrescoView mVideoFrescoView;
    private TextView mTvRead;
    private TextView mTvTitle;
    private TextView mTvTime;
    private TextView mTvDuration;
    private ImageLabelView mLabelView;
    private TextView mTvTag;
    private ShareLabelView mShareView;

    public NewsVideoView(@NonNull Context context) {
        this(context,null);
    }

    public NewsVideoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setBackgroundResource(R.drawable.selector_news_click_background);
        // With this view as the root, inflate returns this view, so mRootView and this are the
        // same object.
        mRootView = LayoutInflater.from(context).inflate(R.layout.view_news_video,this);
        initView();
    }

    private void initView() {
        mVideoFrescoView = (FrescoView) mRootView.findViewById(R.id.news_video_image);
        mTvRead = (TextView) mRootView.findViewById(R.id.news_video_tv_read);
        mTvTitle = (TextView) mRootView.findViewById(R.id.news_video_tv_title);
        mTvTime = (TextView) mRootView.findViewById(R.id.news_video_tv_time);
        mTvDuration = (TextView) mRootView.findViewById(R.id.news_video_tv_duration);
        mLabelView = (ImageLabelView) mRootView.findViewById(R.id.news_video_label);
        mTvTag = (TextView) mRootView.findViewById(R.id.news_video_tv_tag);
        mShareView = (ShareLabelView) mRootView.findViewById(R.id.news_video_share_label_view);

        RelativeLayout videoViewContainer = (RelativeLayout) mRootView.findViewById(R.id.news_video_image_container);
        // The container height uses ratio_big_ad_image. For example, if the screen is 1080 px, the
        // margin is 90 px and the ratio is 1.5, the height is (int) (990 / 1.5) = 660 px.
        int height = (int) ((ScreenUtils.getScreenWidth() - ScreenUtils.dp2px(30)) / HomeConstants.ratio_big_ad_image);
        ViewGroup.LayoutParams lp = videoViewContainer.getLayoutParams();
        // The container fills the parent's width, so only the height is computed.
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = height;
        videoViewContainer.setLayoutParams(lp);

    }

    @Override
    public void setData(NewsModel.ItemsModel itemsModel) {
        super.setData(itemsModel);
        mTvTitle.setText(itemsModel.getTitle());
        List<String> images = itemsModel.getImgs();
        // Only the first image is loaded. With no images, the cover from any earlier bind is not
        // cleared.
        if (images != null && images.size() > 0) {
            FrescoManager.setImageUriWithWebpSet(mVideoFrescoView,images.get(0));
        }

        // Duration is bound before the mode branch, so it is set the same way whether the share
        // label or the bottom row follows.
        String duration = itemsModel.getDuration();
        if (StringUtils.isNotEmpty(duration)) {
            mTvDuration.setText(duration);
            mTvDuration.setVisibility(VISIBLE);
        } else {
            mTvDuration.setVisibility(GONE);
        }

        // Share mode requires a forward model and a non-empty global flag; anything else shows the
        // bottom row.
        if (itemsModel.getForward() != null && !StringUtils.isEmpty(itemsModel.getGlobal())) {
            // INVISIBLE keeps the bottom container's space in the layout while hidden.
            findViewById(R.id.news_video_bottom_container).setVisibility(View.INVISIBLE);
            mShareView.setVisibility(VISIBLE);
            bindShareLabel(itemsModel);
        } else {
            findViewById(R.id.news_video_bottom_container).setVisibility(View.VISIBLE);
            mShareView.setVisibility(GONE);
            bindLabelsAndTime(itemsModel);
        }
        setItemViewRead(itemsModel.isRead());
    }

    private void bindShareLabel(NewsModel.ItemsModel itemsModel) {
        String globalStr = itemsModel.getGlobal();
        ShareInfoModel shareInfoModel = itemsModel.getForward();
        // Also requires an Activity context, because ShareLabelView.setData takes one; otherwise
        // nothing is bound.
        if (shareInfoModel != null && StringUtils.isNotEmpty(globalStr) && getContext() instanceof Activity) {
            // Exactly "1" means global; any other non-empty value means local.
            mShareView.setData((Activity) getContext(), "1".equals(globalStr),
                    ShareModel.convertShareModel(shareInfoModel),itemsModel.getNews_id());
        }
    }

    private void bindLabelsAndTime(NewsModel.ItemsModel itemsModel) {
        List<Integer> labels = itemsModel.getLabels();
        String tag = itemsModel.getTag();

        // These views are reset to visible so that a GONE from a previous bind doesn't persist;
        // the checks below decide what to hide.
        mLabelView.setVisibility(VISIBLE);
        mTvTime.setVisibility(VISIBLE);
        mTvTag.setVisibility(VISIBLE);

        // A non-empty label list is shown instead of the publish time.
        if (labels != null && labels.size() > 0) {
            mLabelView.setData(itemsModel.getLabels());
            mTvTime.setVisibility(GONE);
        } else {
            // A non-numeric pdate throws NumberFormatException, which is caught and hides the time
            // view. The label view is hidden either way.
            try {
                if (TextUtils.isEmpty(itemsModel.getPdate())) {
                    mTvTime.setVisibility(GONE);
                } else {
                    // Seconds are turned into milliseconds before formatting, so "90" becomes
                    // 90000.
                    mTvTime.setText(TimeUtils.getTimeString(mContext,Long.parseLong(itemsModel.getPdate()) * 1000));
                }
            } catch (Exception e) {
                mTvTime.setVisibility(GONE);
            }

            mLabelView.setVisibility(GONE);
        }

        // An empty tag hides the tag view; otherwise its text is replaced.
        if (!TextUtils.isEmpty(tag)) {
            mTvTag.setText(tag);
        } else {
            mTvTag.setVisibility(GONE);
        }

        // Only the two tag values listed here get the highlight colour; every other tag, and an
        // empty one, gets the other colour.
        if (!TextUtils.isEmpty(tag) && (tag.equals("本地") || tag.equals("热点"))) {
            mTvTag.setTextColor(Color.parseColor("#eb5444"));
        } else {
            mTvTag.setTextColor(Color.parseColor("#B1B1B1"));
        }

        mTvRead.setText(itemsModel.getClick_count());
        // The count is INVISIBLE when it is empty or exactly "0", so the row keeps its layout.
        mTvRead.setVisibility(TextUtils.isEmpty(itemsModel.getClick_count()) ||
                "0".equals(itemsModel.getClick_count()) ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    public void setItemViewRead(boolean isRead) {
        if (isRead) {
            mTvTitle.setTextColor(Color.parseColor(mReadColor));
        } else {
            mTvTitle.setTextColor(Color.parseColor(mTextColor));
        }
    }
}
