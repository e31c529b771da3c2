/*
 * Builds a banner from an inflated layout holding an AutoScrollViewPager and a row of indicator
 * dots, configured from XML attributes. The constructor reads the attributes. Then init inflates
 * the layout, places the dot row and swaps the pager's scroller by reflection to set the page
 * animation time. setBannerDatas installs or refills the adapter, rebuilds one dot per item and
 * restarts auto-scroll when it is enabled; the page listener maps each virtual page to a dot.
 * Click and image-load listeners must be set before the first setBannerDatas call, since they are
 * handed to the adapter only when it is created.
 */
package com.mivonor.BendiToutiao.rebuild.module.banner;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.mivonor.BendiToutiao.R;
import com.mivonor.BendiToutiao.rebuild.module.home.model.NewsModel;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.lang.reflect.Field;
import java.util.List;

/**
 * 本地banner（包含自定义ViewPager）
 * 使用方式 ---- 1：在xml中使用
 *           2：在代码中new对象然后通过addView()添加到布局文件中
 * 该ViewPager提供了自定义的方法
 */
public class BenDiBannerView extends RelativeLayout {
    /**
     * These values are compared with mIsPointCenter; any other value, including
     * INDICATOR_NOT_CENTER, adds no centering rule.
     */
    private static final int INDICATOR_CENTER_HORIZONTAL = 0x0000;
    private static final int INDICATOR_CENTER_VERTICAL = 0x0001;
    private static final int INDICATOR_CENTER_IN_PARENT = 0x0002;
    private static final int INDICATOR_NOT_CENTER = 0x0003;
    private AutoScrollViewPager mBendiVp;
    private LinearLayout mIndicatorContainer;
    private BenDiVpAdapter mBendiVpAdapter;
    /**
     * Index of the dot now selected, so selectIndicator can deselect it; reset to 0 whenever the
     * dots are rebuilt.
     */
    private int mOldPosition = 0;
    private boolean mIsAutoScroll;//自动滑动
    private int mAnimationDuration;//动画持续时间
    private int mIndicatorSize;//指示器大小
    private int mIndicatorSpace;//指示器间距
    private int mIndicatorResId;//指示器资源id
    private int mBannerDuration;//图片播放时长
    private boolean mIsPointLeft;//话说要在左边？
    private boolean mIsPointRight;//已右边？
    private boolean mIsPointTop;//头部？
    private boolean mIsPointBottom;//底部？
    private int mIsPointCenter;//中间？
    private int mPointMgLeft;//左边距
    private int mPointMgBottom;//下边距
    private int mPointMgRight;//右边距
    private int mPointMgTop;//上边距
    private OnItemClickListener mOnItemClickListener;
    private OnLoadImageListener mOnLoadImageListener;

    public BenDiBannerView(@NonNull Context context) {
        this(context,null);
    }

    public BenDiBannerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BenDiBannerView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attributes are read by index into the styleable array, and each second argument is the
        // fallback when the attribute is absent.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.BenDiBannerView);
        mAnimationDuration = typedArray.getInteger(0,
                600);
        mIsAutoScroll = typedArray.getBoolean(14, false);
        mIndicatorSize = typedArray.getDimensionPixelSize(11, 50);
        mIndicatorSpace = typedArray.getDimensionPixelSize(12, 20);
        mIndicatorResId = typedArray.getResourceId(4,
                R.drawable.bendibanner_indicator);
        mBannerDuration = typedArray.getInteger(1, 3000);
        mIsPointLeft = typedArray.getBoolean(9, false);
        mIsPointRight = typedArray.getBoolean(10, false);
        mIsPointBottom = typedArray.getBoolean(2, false);
        mIsPointTop = typedArray.getBoolean(13, false);
        // With the default INDICATOR_NOT_CENTER, only the edge flags and margins place the dot
        // row.
        mIsPointCenter = typedArray.getInt(3, INDICATOR_NOT_CENTER);
        mPointMgLeft = typedArray.getDimensionPixelSize(6, 0);
        mPointMgBottom = typedArray.getDimensionPixelSize(5, 0);
        mPointMgRight = typedArray.getDimensionPixelSize(7, 0);
        mPointMgTop = typedArray.getDimensionPixelSize(8, 0);
        typedArray.recycle();//为了节省内存
        // init runs last because it uses mBannerDuration, mAnimationDuration and the placement
        // fields read above.
        init(context);
    }

    private void init(Context context) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.bendibanner, this);//（也没有表示出去其父布局）一般和当前View绑定
        mBendiVp = (AutoScrollViewPager) rootView.findViewById(R.id.vp_bendi);
        // Only the interval is set here; scrolling starts later, in setBannerDatas or onResume.
        mBendiVp.setDuration(mBannerDuration);
        mIndicatorContainer = (LinearLayout) rootView.findViewById(R.id.bendi_indicator_container);
        indicatorLocation();
        setScrollTime();
    }

    private void indicatorLocation() {
        // Rules combine: bottom plus CENTER_HORIZONTAL puts the row at the bottom middle, and the
        // margins then push it away from those edges.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        if (mIsPointBottom) {
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        }
        if (mIsPointLeft) {
            lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        }
        if (mIsPointRight) {
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        }
        if (mIsPointTop) {
            lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        }
        if (mIsPointCenter == INDICATOR_CENTER_HORIZONTAL) {
            lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        } else if (mIsPointCenter == INDICATOR_CENTER_IN_PARENT) {
            lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        } else if (mIsPointCenter == INDICATOR_CENTER_VERTICAL) {
            lp.addRule(RelativeLayout.CENTER_VERTICAL);
        }
        lp.setMargins(mPointMgLeft, mPointMgTop, mPointMgRight, mPointMgBottom);
        mIndicatorContainer.setLayoutParams(lp);
    }

    /**
     * 设置viewPager切换的滑动时间
     * 需要使用系统方法
     */
    private void setScrollTime() {
        try {
            // Replaces ViewPager's private mScroller field. If the lookup or set throws, the
            // exception is caught and the pager keeps its own scroller and animation time.
            Field mScroller = ViewPager.class.getDeclaredField("mScroller");//通过反射来设置滑动时间
            mScroller.setAccessible(true);//访问私有字段（属性）
            BenDiScroll scroller = new BenDiScroll(getContext(), new AccelerateDecelerateInterpolator());
            scroller.setScrollDuration(mAnimationDuration);//设置滑动时间
            mScroller.set(mBendiVp, scroller);
        } catch (Exception e) {
        }
    }

    public void setBannerDatas(List<NewsModel.ItemsModel> datas) {
        if (datas != null) {
            if (mBendiVpAdapter == null) {
                mBendiVpAdapter = new BenDiVpAdapter(getContext(), datas);
                mBendiVpAdapter.setOnItemClickListener(mOnItemClickListener);
                mBendiVpAdapter.setOnLoadImageListener(mOnLoadImageListener);
            } else {
                // A later call reuses the adapter: the old list is cleared, then the new one is
                // stored and the pager is notified.
                mBendiVpAdapter.getDatas().clear();
                mBendiVpAdapter.setDatas(datas);
            }
            mBendiVp.setAdapter(mBendiVpAdapter);
            mBendiVp.addOnPageChangeListener(mOnPagerChangeListener);
            setIndicator(datas.size());
            if (mIsAutoScroll) {
                // Stop comes before start because startScroll does nothing while a timer exists;
                // together they restart the interval from now.
                mBendiVp.stopScroll();
                mBendiVp.startScroll();
            }
        }
    }

    private void setIndicator(int indicatorSize) {
        // Old dots are removed, so the selection goes back to the first dot, which the loop marks
        // as selected.
        mOldPosition = 0;
        mIndicatorContainer.removeAllViews();
        // One dot per real item; with zero items the row stays empty.
        for (int i = 0; i < indicatorSize; i++) {
            ImageView ivIndicator = new ImageView(getContext());
            ivIndicator.setImageResource(mIndicatorResId);//设置小点点
            int pointSize = mIndicatorSize;
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(pointSize, pointSize);
            // Every dot after the first gets mIndicatorSpace as its left margin; for example, 3
            // dots of size 50 with space 20 make a row 50*3+20*2 = 190 px wide.
            if (i > 0) {
                params.leftMargin = mIndicatorSpace;
                ivIndicator.setSelected(false);
            } else {
                ivIndicator.setSelected(true);
            }
            ivIndicator.setLayoutParams(params);
            mIndicatorContainer.addView(ivIndicator);
        }
    }

    public void onPause() {
        mBendiVp.stopScroll();
    }

    /**
     * Starts the timer whether or not mIsAutoScroll is set.
     */
    public void onResume() {
        mBendiVp.startScroll();
    }

    private void selectIndicator(int position) {
        if (mIndicatorContainer != null) {
            // The previous dot is cleared before the new one is set, so one dot is marked at a
            // time.
            mIndicatorContainer.getChildAt(mOldPosition).setSelected(false);
            mIndicatorContainer.getChildAt(position).setSelected(true);
            mOldPosition = position;
        }
    }


    private ViewPager.OnPageChangeListener mOnPagerChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int positionint, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            NBSEventTraceEngine.onPageSelectedEnter(position, this);
            // Positions are virtual, so the modulo gives the dot; for example, with 3 items page 7
            // selects dot 1.
            selectIndicator(position % mBendiVpAdapter.getRealCount());
            NBSEventTraceEngine.onPageSelectedExit();
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    /**
     * 条目点击事件的接口
     */
    public interface OnItemClickListener {
        /**
         * position is already reduced to the item's index in the list.
         */
        void onItemClick(View imageView, NewsModel.ItemsModel model, int position);
    }

    /**
     * @param imageView 需要设置图片 或者文本内容的控件
     * @param model     吧子条目内容bean类里的数据传递出去
     */
    public interface OnLoadImageListener {
        /**
         * When set, the adapter calls it instead of loading the image and title itself, passing
         * the whole item layout.
         */
        void onLoadImage(View imageView, NewsModel.ItemsModel model);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public void setOnLoadImageListener(OnLoadImageListener onLoadImageListener) {
        mOnLoadImageListener = onLoadImageListener;
    }
}
