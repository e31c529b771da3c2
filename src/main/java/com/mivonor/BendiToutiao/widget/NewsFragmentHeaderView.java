/*
 * Builds the news list header: an image banner that turns pages automatically, with a title and
 * tag beneath it, a grid of icon entries, and a horizontal image strip.
 * notifyNewsFragmentHeaderView refills the banner and icon lists in place; the banner and the icon
 * adapter hold those same lists. The horizontal strip gets its own data. Page changes update the
 * title and tag, and banner or icon taps open the item's target and send statistics.
 * dispatchTouchEvent keeps a flag that child views read through isCanScrollY to tell horizontal
 * drags from vertical ones.
 */
package com.mivonor.BendiToutiao.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mivonor.BendiToutiao.R;
import com.mivonor.BendiToutiao.StatisticsUtils;
import com.mivonor.BendiToutiao.model.entity.result.BannerNews;
import com.mivonor.BendiToutiao.rebuild.module.home.model.NewsModel.BlockModel;
import com.mivonor.BendiToutiao.model.entity.NewsList;
import com.mivonor.BendiToutiao.model.entity.NewsPicUrl;
import com.mivonor.BendiToutiao.utils.CountNumUtils;
import com.mivonor.BendiToutiao.utils.DealWithUrl;
import com.mivonor.BendiToutiao.utils.ImageLoaderUtils;
import com.mivonor.BendiToutiao.utils.Tools;
import com.mivonor.BendiToutiao.utils.ViewUtils;
import com.common.androidlib.utils.screen.ScreenUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NewsFragmentHeaderView extends LinearLayout {

    private ConvenientBanner mBanner;
    private TextView mTvBannerTitle;
    /**
     * This instance is handed to the banner in settingBanner, so new data must go into it with
     * clear and addAll rather than replacing the list.
     */
    private List<NewsList> mBannerPath = new ArrayList<>();
    private Context mContext;
    private GridLayoutManager mImgsLayoutManager;
    /**
     * This is the backing list of mIconsAdapter, which is built with it when the fields are
     * initialised.
     */
    private List<BlockModel> mIcons = new ArrayList<>();
    private HorizontalImgRecyclerView mHorizontalImgRecyclerView;
    private View viewBannerContainer;
    private ImageView mIvBannerTag;
    private boolean isCanScrollY = true;
    private float startX;
    private float startY;


    public NewsFragmentHeaderView(Context context) {
        this(context, null);
    }

    public NewsFragmentHeaderView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NewsFragmentHeaderView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        // The header is inflated without a root and then added, so this LinearLayout wraps the
        // inflated tree.
        View view = LayoutInflater.from(context).inflate(R.layout.newsfragment_header_view, null);
        addView(view);
        // Field initialisers such as mIconsAdapter and the listeners run before this constructor
        // body, so they already exist when initView uses them.
        initView(view);
    }

    private void initView(View view) {
        // 寻找父容器引用
        viewBannerContainer = findViewById(R.id.rl_banner_container);
        mBanner = (ConvenientBanner) view.findViewById(R.id.cb_banner);
        mTvBannerTitle = (TextView) view.findViewById(R.id.tv_banner_title);
        mIvBannerTag = (ImageView) view.findViewById(R.id.tv_banner_tag);
        settingBanner(mBanner);

        RecyclerView mIconsRecyclerView = (RecyclerView) view.findViewById(com.mivonor.BendiToutiao.R.id.rv_show_icons);
        // Five columns is only the starting value. Each icon update replaces it with the number of
        // icons.
        mImgsLayoutManager = new GridLayoutManager(getContext(), 5);//设置总数列
        mIconsRecyclerView.setLayoutManager(mImgsLayoutManager);
        mIconsRecyclerView.addItemDecoration(new GridSpacingItemDecoration(5, com.mivonor.BendiToutiao.utils.Tools.dip2px(mContext, 25), false));
        mIconsRecyclerView.setAdapter(mIconsAdapter);
        mIconsAdapter.setOnItemClickListener(itemClickListener);

        mHorizontalImgRecyclerView = (HorizontalImgRecyclerView) view.findViewById(R.id.rv_show_horizontalimg);
    }

    BaseQuickAdapter.OnItemClickListener itemClickListener = new BaseQuickAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            // position indexes mIcons directly. The statistics position is one-based: position 0
            // is sent as "201.2.1".
            String url = mIcons.get(position).getUrl();
            DealWithUrl.dealWithUrl(mContext, url, DealWithUrl.FROM_NULL);
            //统计点击action
            HashMap<String, String> params = new HashMap<>();
            params.put("ac", "click");
            params.put("posi", "201.2." + (position + 1));
            params.put("tid", url);

            StatisticsUtils.sendStatisticsData(params);
        }
    };

    BaseQuickAdapter mIconsAdapter = new BaseQuickAdapter<BlockModel, BaseViewHolder>(R.layout.item_main_items, mIcons) {
        @Override
        protected void convert(BaseViewHolder helper, BlockModel item) {
            ImageView iv_img = helper.getView(R.id.iv_img);
            TextView tv_desc = helper.getView(R.id.tv_desc);
            ImageLoaderUtils.getInstance().loaderImage(item.getImg(), iv_img);
            tv_desc.setText(item.getName());
        }
    };

    CBViewHolderCreator cbViewHolderCreator = new CBViewHolderCreator<LocalImageHolderView>() {
        @Override
        public LocalImageHolderView createHolder() {
            return new LocalImageHolderView();
        }
    };
    ViewPager.OnPageChangeListener onPagerChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {

            // Looping is decided each time a page is selected, not when data arrives. With a
            // single news item the banner stops looping.
            if (mBannerPath != null && mBannerPath.size() > 0) {
                if (mBannerPath.size() == 1) {
                    mBanner.setCanLoop(false);
                } else {
                    mBanner.setCanLoop(true);
                }
                // The banner's page position is used as the index into mBannerPath to fill the
                // title and the tag image.
                NewsList scrollLists = mBannerPath.get(position);
                // 加载文字的类型，标签
                ViewUtils.setLeftSrc(getContext(), scrollLists.getLabels(), new ImageView[]{mIvBannerTag}, "banner_icon_tag");
                mTvBannerTitle.setText(scrollLists.getNewsTitle());
            }

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    public void settingBanner(ConvenientBanner banner) {
        banner.setPages(cbViewHolderCreator, mBannerPath);
        banner.setPageIndicator(new int[]{R.drawable.vp_circle_nor, R.drawable.vp_circle_seleted})
                .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.ALIGN_PARENT_RIGHT)
                .setOnPageChangeListener(onPagerChangeListener);
        // Pages turn every 3000 ms.
        banner.startTurning(3000);
        // 点击某一条banner item
        banner.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The channel comes from CountNumUtils' static position, which is then reported
                // one-based. A static position of 2 becomes "3", because the addition is done
                // before the string concatenation.
                Integer position_this = CountNumUtils.position_static;
                int channelId = CountNumUtils.getchannelIdObjectOnList(position_this);
                CountNumUtils.saveCount("tj00025", channelId + "", position_this + 1 + "", mBannerPath.get(position).getNewsId() + "", "", mBannerPath.get(position).getNews_category() + "", "");

                ViewUtils.dealWithNewsListForwardAction(mBannerPath.get(position), getContext(), "", null);
            }
        });
        // banner高度为屏幕宽度的0.4667倍
        float persent = 0.46666667f;
        //获取屏幕width
        int height = (int) (persent * ScreenUtil.getScreenWidth(getContext()));
        //刷新布局即imageview的宽高
        RelativeLayout.LayoutParams imageView_lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                height);
        // RelativeLayout params are used here, so the container's parent must be a RelativeLayout.
        findViewById(R.id.rl_banner_container).setLayoutParams(imageView_lp);

    }

    public void notifyNewsFragmentHeaderView(BannerNews bannerNews, List<BlockModel> Imgs, List<BlockModel> banners, boolean isAutoRefresh) {
        // When isAutoRefresh is false, the whole call does nothing.
        if (isAutoRefresh) {
            // With null or empty banner news, the container is hidden and mBannerPath keeps its
            // previous contents.
            if (bannerNews != null && bannerNews.getScroll_news() != null && bannerNews.getScroll_news().size() > 0) {
                viewBannerContainer.setVisibility(VISIBLE);
                List<NewsList> scroll_news = bannerNews.getScroll_news();
                mBannerPath.clear();
                mBannerPath.addAll(scroll_news);
                mBanner.notifyDataSetChanged();
            } else {
                viewBannerContainer.setVisibility(GONE);
            }
            // The strip is handed the banners every time, even when they are null; what it does
            // with them is up to HorizontalImgRecyclerView.
            mHorizontalImgRecyclerView.notifyHorizontalImg(banners);

            // With null or empty icons, the previous icons stay on screen.
            if (Imgs != null && Imgs.size() > 0) {
                mIcons.clear();
                mIcons.addAll(Imgs);
                // The column count is set to the icon count so that all icons share one row: 4
                // icons gives 4 columns. The size check above keeps the count from being zero.
                mImgsLayoutManager.setSpanCount(mIcons.size());
                mIconsAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 加载图片展示
     */
    public class LocalImageHolderView implements Holder<NewsList> {
        private ImageView imageView;

        @Override
        public View createView(Context context) {
            imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            return imageView;
        }

        @Override
        public void UpdateUI(Context context, int position, NewsList scrollLists) {
            // Only the first picture is shown. A news item with no pictures leaves the ImageView
            // as it was.
            if (scrollLists.getNewsPicUrl() != null && scrollLists.getNewsPicUrl().size() > 0) {
                NewsPicUrl newsPicUrl = scrollLists.getNewsPicUrl().get(0);
                ViewUtils.loadImage(imageView, newsPicUrl.getUrl());
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // This only watches the gesture to update the flag; every event is still passed on to
        // super, so children receive it as usual.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                //父容器
                //2.1 初始化锁
                isCanScrollY = true;
                //2.2 获取触摸按下时的坐标
                startX = ev.getRawX();
                startY = ev.getRawY();
                break;

            case MotionEvent.ACTION_MOVE:
                //3.1 获取触摸滑动时的坐标点
                float endX = ev.getRawX();
                float endY = ev.getRawY();
                //3.2 横向移动距离大于纵向时，禁止纵向滚动
                if (Math.abs(endX - startX) > Math.abs(endY - startY)) {
                    isCanScrollY = false;
                }
                break;

            case MotionEvent.ACTION_UP:
                //父容器
                isCanScrollY = true;
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    //4.1  子控件查看标记
    public boolean isCanScrollY() {
        return isCanScrollY;
    }
}
