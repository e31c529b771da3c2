/*
 * Renders one news or ad item as a full-width image under a title, plus either a row of labels,
 * tag, read count and time, or a share label in that row's place. The constructor inflates the
 * layout and fixes the image height from the screen width. setData binds the title and image, then
 * takes exactly one of bindShareLabel or bindLabelsAndTime. Unlike the one-image view, an item
 * with no images leaves the image view untouched, the title's line limit depends on the labels,
 * and a bad publish time is caught.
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

public class NewsSmallAdView extends BaseItemView {

    private FrescoView mImageFrescoView;
    private TextView mTvTitle;
    private ImageLabelView mLabelView;
    private TextView mTvTag;
    private TextView mTvRead;
    private TextView mTvTime;
    private ShareLabelView mShareView;

    public NewsSmallAdView(Context context) {
        this(context,null);
    }

    public NewsSmallAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundResource(R.drawable.selector_news_click_background);
        // Inflating with this view as the root makes mRootView this view itself.
        mRootView = LayoutInflater.from(context).inflate(R.layout.view_news_small_ad,this);
        initView();
    }

    private void initView() {
        mImageFrescoView = (FrescoView) mRootView.findViewById(R.id.news_small_iv_image);
        mLabelView = (ImageLabelView) mRootView.findViewById(R.id.news_small_label);
        mTvRead = (TextView) mRootView.findViewById(R.id.news_small_tv_read);
        mTvTime = (TextView) mRootView.findViewById(R.id.news_small_tv_time);
        mTvTitle = (TextView) mRootView.findViewById(R.id.news_small_tv_title);
        mTvTag = (TextView) mRootView.findViewById(R.id.news_small_tv_tag);
        mShareView = (ShareLabelView) mRootView.findViewById(R.id.news_small_share_label_view);

        // The width fills the parent and the height follows ratio_small_ad_image. For example, if
        // the screen is 1080 px, the margin is 90 px and the ratio is 3, the height is 990 / 3 =
        // 330 px.
        int height = (int) ((ScreenUtils.getScreenWidth() - ScreenUtils.dp2px(30)) / HomeConstants.ratio_small_ad_image);
        ViewGroup.LayoutParams lp = mImageFrescoView.getLayoutParams();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = height;
        mImageFrescoView.setLayoutParams(lp);
    }

    @Override
    public void setData(NewsModel.ItemsModel itemsModel) {
        super.setData(itemsModel);
        mTvTitle.setText(itemsModel.getTitle());
        List<String> images = itemsModel.getImgs();
        // Null and empty lists are both guarded; only the first URL is loaded.
        if (images != null && images.size() > 0) {
            FrescoManager.setImageUriWithWebpSet(mImageFrescoView,images.get(0));
        }
        // Both a forward model and a non-empty global flag are needed for share mode.
        if (itemsModel.getForward() != null && !StringUtils.isEmpty(itemsModel.getGlobal())) {
            // INVISIBLE keeps the container's space in the layout while the share label shows.
            findViewById(R.id.news_small_iv_container).setVisibility(View.INVISIBLE);
            mShareView.setVisibility(VISIBLE);

            bindShareLabel(itemsModel);
        } else {
            findViewById(R.id.news_small_iv_container).setVisibility(View.VISIBLE);
            mShareView.setVisibility(GONE);

            bindLabelsAndTime(itemsModel);
        }
        setItemViewRead(itemsModel.isRead());
    }

    private void bindShareLabel(NewsModel.ItemsModel itemsModel) {
        String globalStr = itemsModel.getGlobal();
        ShareInfoModel shareInfoModel = itemsModel.getForward();
        // Binding is skipped unless the context is an Activity, which ShareLabelView.setData
        // needs.
        if (shareInfoModel != null && StringUtils.isNotEmpty(globalStr) && getContext() instanceof Activity) {
            // A global value of exactly "1" selects the global icon; other values select the local
            // one.
            mShareView.setData((Activity) getContext(), "1".equals(globalStr),
                    ShareModel.convertShareModel(shareInfoModel),itemsModel.getNews_id());
        }
    }

    private void bindLabelsAndTime(NewsModel.ItemsModel itemsModel) {
        List<Integer> labels = itemsModel.getLabels();
        String tag = itemsModel.getTag();

        // Resetting to visible undoes a GONE from an earlier bind before this item's rules hide
        // views again.
        mLabelView.setVisibility(VISIBLE);
        mTvTime.setVisibility(VISIBLE);
        mTvTag.setVisibility(VISIBLE);

        // the ad label limits the title to a single line
        if (labels != null && labels.contains(ImageLabelView.LABEL_AD)) {
            mTvTitle.setMaxLines(1);
        } else {

            // The limit is set on both branches, so a previous ad's one-line limit never sticks.
            mTvTitle.setMaxLines(2);
        }

        // A non-empty label list replaces the publish time; without labels the time is tried and
        // the label view hidden.
        if (labels != null && labels.size() > 0) {
            mLabelView.setData(itemsModel.getLabels());
            mTvTime.setVisibility(GONE);
        } else {
            // A non-numeric pdate throws NumberFormatException, which is caught here and hides the
            // time view. The label view is still hidden below.
            try {
                if (TextUtils.isEmpty(itemsModel.getPdate())) {
                    mTvTime.setVisibility(GONE);
                } else {
                    // Seconds are turned into milliseconds, so "90" becomes 90000.
                    mTvTime.setText(TimeUtils.getTimeString(mContext,Long.parseLong(itemsModel.getPdate()) * 1000));
                }
            } catch (Exception e) {
                mTvTime.setVisibility(GONE);
            }

            mLabelView.setVisibility(GONE);
        }

        if (!TextUtils.isEmpty(tag)) {
            mTvTag.setText(tag);
        } else {
            mTvTag.setVisibility(GONE);
        }

        // Only the two tags listed here get the highlight colour. The colour is applied even when
        // the tag is hidden.
        if (!TextUtils.isEmpty(tag) && (tag.equals("本地") || tag.equals("热点"))) {
            mTvTag.setTextColor(Color.parseColor("#eb5444"));
        } else {
            mTvTag.setTextColor(Color.parseColor("#B1B1B1"));
        }

        mTvRead.setText(itemsModel.getClick_count());
        // The count is hidden, while keeping its space, when it is empty or exactly "0".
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
