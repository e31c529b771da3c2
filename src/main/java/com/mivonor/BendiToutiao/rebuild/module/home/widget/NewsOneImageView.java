/*
 * Renders one news item as a single thumbnail with its title, plus either a bottom row of labels,
 * tag, read count, time and duration, or a share label in that row's place. The constructor
 * inflates the layout and sizes the thumbnail once from the screen width. setData fills the views
 * from one NewsModel.ItemsModel and then picks exactly one of bindShareLabel or bindLabelsAndTime.
 * setItemViewRead recolours the title using colour strings inherited from BaseItemView.
 */
package com.mivonor.BendiToutiao.rebuild.module.home.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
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

public class NewsOneImageView extends BaseItemView {

    private FrescoView mImageFrescoView;
    private TextView mTvContent;
    private ImageLabelView mLabelView;
    private TextView mTvRead;
    private TextView mTvTime;
    private TextView mTvTag;
    private TextView mTvDuration;
    private ShareLabelView mShareView;

    public NewsOneImageView(Context context) {
        this(context,null);
    }

    public NewsOneImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundResource(R.drawable.selector_news_click_background);
        // Because this view is passed as the root, inflate attaches the layout to this view and
        // returns it, so mRootView is this view itself.
        mRootView = LayoutInflater.from(context).inflate(R.layout.view_news_one_image,this);
        initView();
    }

    private void initView() {
        mLabelView = (ImageLabelView) mRootView.findViewById(R.id.news_one_image_label);
        mImageFrescoView = (FrescoView) mRootView.findViewById(R.id.news_one_iv_image);
        mTvContent = (TextView) mRootView.findViewById(R.id.news_one_image_tv_content);
        mTvRead = (TextView) mRootView.findViewById(R.id.new_one_image_tv_read);
        mTvTime = (TextView) mRootView.findViewById(R.id.news_one_tv_time);
        mTvTag = (TextView) mRootView.findViewById(R.id.news_one_image_tv_tag);
        mTvDuration = (TextView) mRootView.findViewById(R.id.news_one_tv_duration);
        mShareView = (ShareLabelView) mRootView.findViewById(R.id.news_one_share_label_view);

        // image takes a third of the usable width, with a fixed aspect ratio
        int width = (ScreenUtils.getScreenWidth() - ScreenUtils.dp2px(30) - ScreenUtils.dp2px(4)) / 3;
        // For example, if the screen is 1080 px and the two margins come to 90 px and 12 px, width
        // is (1080 - 90 - 12) / 3 = 326 px, and the int cast drops any fraction of the height.
        int height = (int) (width / HomeConstants.ratio_more_image);
        ViewGroup.LayoutParams lp = mImageFrescoView.getLayoutParams();
        lp.height = height;
        lp.width = width;
        mImageFrescoView.setLayoutParams(lp);
    }

    @Override
    public void setData(NewsModel.ItemsModel itemsModel) {
        super.setData(itemsModel);
        mTvContent.setText(itemsModel.getTitle());
        List<String> images = itemsModel.getImgs();
        // Only the first image is shown. When there are none, the image is cleared so a picture
        // from an earlier bind doesn't remain.
        if (images.size() > 0) {
            FrescoManager.setImageUriWithWebpSet(mImageFrescoView,images.get(0));
        } else {
            mImageFrescoView.setImageURI((Uri) null);
        }

        // Share mode needs both a forward model and a non-empty global flag; failing either check
        // falls through to the label row.
        if (itemsModel.getForward() != null && !StringUtils.isEmpty(itemsModel.getGlobal())) {
            // INVISIBLE rather than GONE keeps the bottom row's space in the layout while it is
            // hidden.
            findViewById(R.id.news_one_iv_image_bottom_container).setVisibility(View.INVISIBLE);
            mShareView.setVisibility(VISIBLE);
            bindShareLabel(itemsModel);
        } else {
            findViewById(R.id.news_one_iv_image_bottom_container).setVisibility(View.VISIBLE);
            mShareView.setVisibility(GONE);
            bindLabelsAndTime(itemsModel);
        }

        setItemViewRead(itemsModel.isRead());
    }

    private void bindShareLabel(NewsModel.ItemsModel itemsModel) {
        String globalStr = itemsModel.getGlobal();
        ShareInfoModel shareInfoModel = itemsModel.getForward();
        // Repeats setData's checks and also requires an Activity context, which
        // ShareLabelView.setData takes as its first argument.
        if (shareInfoModel != null && StringUtils.isNotEmpty(globalStr) && getContext() instanceof Activity) {
            // Only the exact string "1" selects the global icon; any other non-empty value selects
            // the local one.
            mShareView.setData((Activity) getContext(), "1".equals(globalStr), ShareModel.convertShareModel(shareInfoModel), itemsModel.getNews_id());
        }
    }

    private void bindLabelsAndTime(NewsModel.ItemsModel itemsModel) {
        List<Integer> labels = itemsModel.getLabels();
        String tag = itemsModel.getTag();

        // All three views are reset to visible so that a GONE left by an earlier bind doesn't
        // carry over; the branches below hide what this item lacks.
        mLabelView.setVisibility(VISIBLE);
        mTvTime.setVisibility(VISIBLE);
        mTvTag.setVisibility(VISIBLE);

        // Labels and publish time are alternatives: a non-empty label list shows the labels and
        // hides the time.
        if (labels != null && labels.size() > 0) {
            mLabelView.setData(itemsModel.getLabels());
            mTvTime.setVisibility(GONE);
        } else {
            // An empty pdate hides the time. Otherwise seconds are turned into milliseconds, so
            // "90" becomes 90000.
            if (TextUtils.isEmpty(itemsModel.getPdate())) {
                mTvTime.setVisibility(GONE);
            } else {
                // pdate is in seconds
                mTvTime.setText(TimeUtils.getTimeString(mContext,Long.parseLong(itemsModel.getPdate()) * 1000));
            }
            mLabelView.setVisibility(GONE);
        }

        mTvRead.setText(itemsModel.getClick_count());
        // The count stays INVISIBLE, keeping its space, when it is empty or exactly "0".
        mTvRead.setVisibility(!TextUtils.isEmpty(itemsModel.getClick_count()) &&
                !"0".equals(itemsModel.getClick_count()) ? View.VISIBLE : View.INVISIBLE);


        if (!TextUtils.isEmpty(tag)) {
            mTvTag.setText(tag);
        } else {
            mTvTag.setVisibility(GONE);
        }

        // The colour is set even when the tag is hidden. Only the two tag values listed here get
        // the highlight colour.
        if (!TextUtils.isEmpty(tag) && (tag.equals("本地") || tag.equals("热点"))) {
            mTvTag.setTextColor(Color.parseColor("#eb5444"));
        } else {
            mTvTag.setTextColor(Color.parseColor("#B1B1B1"));
        }

        if (StringUtils.isNotEmpty(itemsModel.getDuration())) {
            mTvDuration.setVisibility(VISIBLE);
            mTvDuration.setText(itemsModel.getDuration());
        } else {
            mTvDuration.setVisibility(GONE);
        }
    }

    @Override
    public void setItemViewRead(boolean isRead) {
        // The inherited colour strings are parsed again on every call.
        if (isRead) {
            mTvContent.setTextColor(Color.parseColor(mReadColor));
        } else {
            mTvContent.setTextColor(Color.parseColor(mTextColor));
        }
    }

}
