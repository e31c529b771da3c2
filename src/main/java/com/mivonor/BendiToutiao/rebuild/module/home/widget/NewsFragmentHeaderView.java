/*
 * Builds the header of the news list: a location bar, a banner carousel, a row of icon shortcuts
 * and a horizontal strip of small banners. notifyNewsFragmentHeaderView is the single entry point
 * for new data. It hands each list to its own executeNotify method, which either binds the section
 * or hides it, and then executeMargin sets the icon row's offset from whether the banner ended up
 * visible. Click handlers read the stored lists and mPvId when a tap happens, open the item's
 * target and send a statistics map tagged with the page-view id. The host must forward onPause and
 * onResume to keep the carousel in step with the page.
 */
package com.mivonor.BendiToutiao.rebuild.module.home.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.mivonor.BendiToutiao.R;
import com.mivonor.BendiToutiao.rebuild.module.banner.BenDiBannerView;
import com.mivonor.BendiToutiao.rebuild.module.home.HomeConstants;
import com.mivonor.BendiToutiao.rebuild.module.home.manager.HomeLauncherManager;
import com.mivonor.BendiToutiao.rebuild.module.home.model.NewsModel;
import com.mivonor.BendiToutiao.rebuild.utils.BdttRouter;
import com.mivonor.BendiToutiao.rebuild.utils.ScreenUtils;
import com.mivonor.BendiToutiao.rebuild.utils.StatisticsUtils;
import com.mivonor.BendiToutiao.widget.HorizontalImgRecyclerView;
import com.mivonor.BendiToutiao.widget.LocationBar;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NewsFragmentHeaderView extends FrameLayout {

    private static final String TAG = "xxNewsFragmentHeaderV";
    /**
     * Kept for the click handlers, which launch items and route URLs with it.
     */
    private Context mContext;

    private BenDiBannerView mBannerView;
    private LinearLayout mIconContainer;

    private View mBannerContainerView;
    /**
     * This list object is never replaced, only cleared and refilled, so the icon listeners bound
     * once in initView always read the latest data.
     */
    private List<NewsModel.BlockModel> mIcons = new ArrayList<>();

    private LocationBar mLocationBar;
    private HorizontalImgRecyclerView mHorizontalImgRecyclerView;

    /**
     * Stays null until the first non-empty banner list arrives, and keeps the previous list when a
     * later call has no banners.
     */
    private List<NewsModel.ItemsModel> mScrollModels;

    /**
     * Read when a click happens rather than when the listener is bound, so a later setPvId also
     * affects clicks on listeners set up earlier.
     */
    private String mPvId;

    public NewsFragmentHeaderView(Context context) {
        this(context, null);
    }

    public NewsFragmentHeaderView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NewsFragmentHeaderView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        // The layout is inflated with this view as its root, so its views become children here and
        // findViewById on this finds them too.
        View mRootView = LayoutInflater.from(context).inflate(R.layout.newsfragment_header_view, this);
        initView(mRootView);
    }

    private void initView(View view) {

        mLocationBar = view.findViewById(R.id.news_fragment_header_location_bar);
        mBannerView = view.findViewById(R.id.news_fragment_header_banner_view);
        mBannerContainerView = view.findViewById(R.id.news_fragment_banner_view);
        ViewGroup.LayoutParams lp = mBannerContainerView.getLayoutParams();
        int screenWidth = ScreenUtils.getScreenWidth();
        // The height follows the screen width. For example, with a 1080 px wide screen and a ratio
        // of 2.0, the banner would be 540 px tall.
        int bannerHeight = (int) (screenWidth / HomeConstants.ratio_banner);
        lp.width = LayoutParams.MATCH_PARENT;
        lp.height = bannerHeight;
        mBannerContainerView.setLayoutParams(lp);
        mBannerView.setOnItemClickListener((v, bendiBannerModel, position) -> {
            // The carousel position indexes the same list passed to setBannerDatas, because
            // executeNotifyBanner stores and binds one list in the same step.
            NewsModel.ItemsModel itemModel = mScrollModels.get(position);
            HomeLauncherManager.newsItemLauncher(mContext, itemModel);
            HashMap<String, String> params = new HashMap<>();
            params.put("ac", "click");
            params.put("nc", itemModel.getCategory());
            params.put("targetlabel", "轮播图");
            params.put("pvid", mPvId);
            StatisticsUtils.sendStatisticsData(params);
        });

        mIconContainer = (LinearLayout) findViewById(R.id.news_fragment_header_icon_container);
        // Listeners are attached once, one per child already in the layout, and each captures its
        // own child index.
        for (int i= 0; i < mIconContainer.getChildCount(); i++) {
            final int index = i;
            mIconContainer.getChildAt(i).setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Taps on icons with no data behind them are ignored, because fewer items may
                    // arrive than there are child views.
                    if (index >= mIcons.size()) {
                        return;
                    }
                    NBSEventTraceEngine.onClickEventEnter(v, this);
                    String url = mIcons.get(index).getUrl();
                    BdttRouter.bdttRouter(mContext, url, null);
                    HashMap<String, String> params = new HashMap<>();
                    params.put("ac", "click");
                    // The icon position is zero-based, so the first icon reports 201.2.0.
                    params.put("posi", "201.2." + index);
                    params.put("tid", url);
                    params.put("targetlabel", mIcons.get(index).getName());
                    params.put("pvid", mPvId);
                    StatisticsUtils.sendStatisticsData(params);
                    NBSEventTraceEngine.onClickEventExit();
                }
            });
        }

        mHorizontalImgRecyclerView = (HorizontalImgRecyclerView) view.findViewById(R.id.rv_show_horizontalimg);
    }

    public void setPvId(String pvid){
        mPvId = pvid;
        if (mHorizontalImgRecyclerView != null) {
            mHorizontalImgRecyclerView.setPvId(pvid);
        }
    }

    public void notifyNewsFragmentHeaderView(List<NewsModel.ItemsModel> listItemModel,
                                             List<NewsModel.BlockModel> images,
                                             List<NewsModel.BlockModel> smallBanners) {
        // The separator is hidden only when all three lists are null; empty lists do not count.
        // This method never shows it again.
        if (listItemModel == null && images ==null && smallBanners == null) {
            findViewById(R.id.news_fragment_header_view_line).setVisibility(GONE);
        }

        executeNotifyBanner(listItemModel);
        executeNotifyIcons(images);
        executeNotifyHorizontalImg(smallBanners);
        // Must run after executeNotifyBanner, since it reads the banner container's visibility.
        executeMargin();
    }

    private void executeMargin() {
        MarginLayoutParams mp = (MarginLayoutParams) mIconContainer.getLayoutParams();
        if (mBannerContainerView.getVisibility() == GONE) {
            mp.setMargins(0, 0, 0, 0);
        } else {
            // While the banner is shown, the icon row is pulled up by 17 dp so it overlaps the
            // banner's lower edge. Without a banner the offset is zero.
            mp.setMargins(0, -ScreenUtils.dp2px(17), 0, 0);
        }
        mIconContainer.setLayoutParams(mp);
    }

    public List<NewsModel.ItemsModel> getBannerModel() {
        return mScrollModels;
    }

    public List<NewsModel.BlockModel> getImageList() {
        return mIcons;
    }

    public List<NewsModel.BlockModel> getSmallBannerList() {
        // Returns the list the strip currently holds, or null if the strip view was not found.
        return mHorizontalImgRecyclerView != null ? mHorizontalImgRecyclerView.getBanners() : null;
    }

    private void executeNotifyHorizontalImg(List<NewsModel.BlockModel> smallBanners) {
        if (smallBanners != null && smallBanners.size() > 0) {
            mHorizontalImgRecyclerView.setVisibility(VISIBLE);
            // A new listener is set on every notify, and it captures the list from this call.
            mHorizontalImgRecyclerView.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    String url = smallBanners.get(position).getUrl();
                    BdttRouter.bdttRouter(mContext, url, null);
                    HashMap<String, String> params = new HashMap<>();
                    params.put("ac", "click");
                    // Unlike the icons, this position is one-based, so the first small banner
                    // reports 201.3.1.
                    params.put("posi", "201.3." + (position + 1));
                    params.put("tid", url);
                    params.put("pvid", mPvId);
                    params.put("targetlabel", smallBanners.get(position).getName());
                    StatisticsUtils.sendStatisticsData(params);
                }
            });
            mHorizontalImgRecyclerView.notifyHorizontalImg(smallBanners);
        } else {
            mHorizontalImgRecyclerView.setVisibility(GONE);
        }
    }

    private void executeNotifyIcons(List<NewsModel.BlockModel> images) {
        if (images != null && images.size() > 0) {
            mIconContainer.setVisibility(VISIBLE);
            mIcons.clear();
            mIcons.addAll(images);
            // The loop runs over the data, not the children. When there are more items than child
            // views, getChildAt returns null and the instanceof check skips it. Children past the
            // end of the list keep whatever they showed before.
            for (int i = 0; i < images.size(); i++) {
                NewsModel.BlockModel blockModel = images.get(i);
                View view = mIconContainer.getChildAt(i);
                if (view instanceof HomeIconView) {
                    HomeIconView homeIconView = (HomeIconView) view;
                    homeIconView.setData(blockModel.getImg(),
                            blockModel.getName(),
                            blockModel.getBubble());
                }
            }
        }else{
            mIconContainer.setVisibility(GONE);
        }
    }

    private void executeNotifyBanner(List<NewsModel.ItemsModel> listItemModel) {
        if (listItemModel == null || listItemModel.size() <= 0) {
            // mScrollModels is left untouched here, so getBannerModel can still return the last
            // non-empty banner list.
            mBannerContainerView.setVisibility(GONE);
            return;
        }

        mBannerContainerView.setVisibility(VISIBLE);

        mScrollModels = listItemModel;
        mBannerView.setBannerDatas(listItemModel);
    }
    public LocationBar getLocationBar() {
        return mLocationBar;
    }

    /**
     * Pausing and resuming are simply forwarded to the carousel.
     */
    public void onPause() {
        mBannerView.onPause();
    }

    public void onResume() {
        mBannerView.onResume();
    }
}
