/*
 * Renders a featured news card: a full-width image container, an optional label from the special
 * name, the title, a read count and an optional share bar. The constructor sets the click
 * background, inflates the layout into this view and sizes the image container. setData binds each
 * part from the item. It shows the share bar only when forward info and a non-empty global value
 * are both present.
 */
package com.mivonor.BendiToutiao.rebuild.module.home.widget;

import android.app.Activity;
import android.content.Context;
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

import java.util.List;

public class NewsDelicateView extends BaseItemView {

    private FrescoView mBgFrescoView;
    private TextView   mTvLabel;
    private TextView   mTvTitle;

    private TextView mTvReadCount;
    private ShareLabelView mShareView;


    public NewsDelicateView(Context context) {
        this(context, null);
    }

    public NewsDelicateView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NewsDelicateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundResource(R.drawable.selector_news_click_background);
        // The inflation uses mContext, which the base constructor has already stored by the time
        // this line runs.
        mRootView = LayoutInflater.from(mContext).inflate(R.layout.view_news_delicate, this);
        initView();
    }

    private void initView() {
        mTvLabel = (TextView) mRootView.findViewById(R.id.news_delicate_tv_label);
        mTvReadCount = (TextView) mRootView.findViewById(R.id.news_delicate_tv_read_count);
        mTvTitle = (TextView) mRootView.findViewById(R.id.news_delicate_tv_title);
        mBgFrescoView = (FrescoView) mRootView.findViewById(R.id.news_delicate_iv_image);
        mShareView = (ShareLabelView) mRootView.findViewById(R.id.news_delicate_share_view);
        View containerView = mRootView.findViewById(R.id.news_delicate_rl_image_container);
        ViewGroup.LayoutParams lp = containerView.getLayoutParams();
        // This is the same formula as in the big ad item, applied to the container instead of the
        // image: screen width minus 30dp, divided by the ratio. Both card types therefore get
        // matching image heights.
        lp.height = (int) ((ScreenUtils.getScreenWidth() - ScreenUtils.dp2px(30)) / HomeConstants.ratio_big_ad_image);
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        containerView.setLayoutParams(lp);
    }


    @Override
    public void setData(NewsModel.ItemsModel itemsModel) {
        super.setData(itemsModel);
        String speciallyName = itemsModel.getSpecially_name();
        if (!TextUtils.isEmpty(speciallyName)) {
            mTvLabel.setVisibility(VISIBLE);
            mTvLabel.setText(speciallyName);
        } else {
            mTvLabel.setVisibility(GONE);
        }

        mTvTitle.setText(itemsModel.getTitle());

        // The count is joined with the "阅读" suffix and always shown, unlike in the big ad item,
        // which hides empty or zero counts.
        mTvReadCount.setText(itemsModel.getClick_count() + "阅读");
        List<String> images = itemsModel.getImgs();
        // Nothing is loaded when the list is null or empty, so a reused card keeps its earlier
        // image.
        if (images != null && images.size() > 0) {
            FrescoManager.setImageUriWithWebpSet(mBgFrescoView, images.get(0));
        }

        if (itemsModel.getForward() != null && !StringUtils.isEmpty(itemsModel.getGlobal())) {
            mShareView.setVisibility(VISIBLE);
            bindShareLabel(itemsModel);
        } else {
            // Here the share bar is removed with GONE, so it takes no space when it is absent.
            mShareView.setVisibility(GONE);
        }
    }

    private void bindShareLabel(NewsModel.ItemsModel itemsModel) {
        String global = itemsModel.getGlobal();
        ShareInfoModel shareModel = itemsModel.getForward();

        // This requires an Activity context; the global flag becomes true only when it equals "1".
        if (StringUtils.isNotEmpty(global) && shareModel != null && getContext() instanceof Activity) {
            mShareView.setData((Activity) getContext(), "1".equals(global), ShareModel.convertShareModel(shareModel), itemsModel.getNews_id());
        }
    }

    /**
     * Makes no change for either state, and setData does not call it, so in this card the title
     * color does not depend on the read state.
     */
    @Override
    public void setItemViewRead(boolean hasRead) {

    }
}
