/*
 * Shows one tab per page of a ViewPager in a horizontally scrolling row and draws a colored line
 * at the bottom under the current tab. setViewPager must be called first: it registers the inner
 * PageListener, reads the current item and builds the tabs from the adapter's titles. The listener
 * stores the page position and scroll fraction in mCurrentPosition and mCurrentPositionOffset,
 * scrolls the row and asks for a redraw. onDraw reads those two fields to place the line, and
 * every pager event is then passed to the optional delegate listener.
 */
package com.mivonor.BendiToutiao.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Row of tabs for a ViewPager, one per page title, with an indicator line under the current tab
 * that follows the pager while it scrolls. Tapping a tab shows its page. Tabs share the width when
 * they fit and scroll sideways when they do not.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    /**
     * The only child of the scroll view; a tab's index in this container is its page index.
     */
    private final LinearLayout mTabsContainer;
    /**
     * One instance for the strip's lifetime, so setViewPager can remove it from an earlier pager
     * before adding it to a new one.
     */
    private final PageListener mPageListener = new PageListener();
    private final Paint mIndicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager.OnPageChangeListener mDelegatePageListener;
    private ViewPager mPager;

    /**
     * The tab the line starts from; mCurrentPositionOffset, from 0 up to below 1, moves the line
     * toward the next tab.
     */
    private int mCurrentPosition = 0;
    private float mCurrentPositionOffset = 0f;
    private final int mIndicatorHeight;
    private final int mTabPadding;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Fill viewport stretches the container to at least the strip's width, so the weighted
        // tabs share any spare width when they fit.
        setFillViewport(true);
        // Makes sure onDraw runs so the indicator line gets drawn.
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        float density = getResources().getDisplayMetrics().density;
        // For example, at density 3.0 the line is 6 px high and each tab has 48 px of padding on
        // each side.
        mIndicatorHeight = Math.round(2 * density);
        mTabPadding = Math.round(16 * density);
        mIndicatorPaint.setColor(Color.parseColor("#e33135"));

        mTabsContainer = new LinearLayout(context);
        mTabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(mTabsContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setViewPager(ViewPager pager) {
        if (mPager != null) {
            mPager.removeOnPageChangeListener(mPageListener);
        }
        mPager = pager;
        // pager must not be null.
        pager.addOnPageChangeListener(mPageListener);
        // Syncing the position before the tabs are built puts the line under the right tab on the
        // first draw, before any scroll event arrives.
        mCurrentPosition = pager.getCurrentItem();
        notifyDataSetChanged();
    }

    /**
     * Gets the pager's page events after the strip has followed them.
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mDelegatePageListener = listener;
    }

    public void setIndicatorColor(int indicatorColor) {
        mIndicatorPaint.setColor(indicatorColor);
        invalidate();
    }

    private void notifyDataSetChanged() {
        // Rebuilds from scratch, so a second setViewPager call leaves no stale tabs.
        mTabsContainer.removeAllViews();
        PagerAdapter adapter = mPager.getAdapter();
        // A pager with no adapter gives an empty row, and onDraw then draws nothing.
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            CharSequence title = adapter.getPageTitle(i);
            // Null titles become empty tabs, so every page still has a tab at its own index.
            addTab(i, title == null ? "" : title);
        }
        invalidate();
    }

    private void addTab(final int position, CharSequence title) {
        TextView tab = new TextView(getContext());
        tab.setText(title);
        tab.setGravity(Gravity.CENTER);
        tab.setSingleLine();
        tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        tab.setTextColor(Color.parseColor("#333333"));
        tab.setPadding(mTabPadding, 0, mTabPadding, 0);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mPager.setCurrentItem(position);
            }
        });
        // WRAP_CONTENT with weight 1 gives each tab its text width plus an equal share of any
        // spare width; when the texts overflow there is no spare width and the row scrolls.
        mTabsContainer.addView(tab, position, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Skips drawing before tabs exist or when the stored position is beyond the tab count.
        if (mTabsContainer.getChildCount() == 0 || mCurrentPosition >= mTabsContainer.getChildCount()) {
            return;
        }
        View currentTab = mTabsContainer.getChildAt(mCurrentPosition);
        float lineLeft = currentTab.getLeft();
        float lineRight = currentTab.getRight();
        // While scrolling, the line moves and stretches toward the next tab by the scroll fraction.
        if (mCurrentPositionOffset > 0f && mCurrentPosition < mTabsContainer.getChildCount() - 1) {
            View nextTab = mTabsContainer.getChildAt(mCurrentPosition + 1);
            // Linear blend of the two tabs' edges: tab 0–100, next tab 100–260 and offset 0.25
            // give left 25 and right 140.
            lineLeft = mCurrentPositionOffset * nextTab.getLeft() + (1f - mCurrentPositionOffset) * lineLeft;
            lineRight = mCurrentPositionOffset * nextTab.getRight() + (1f - mCurrentPositionOffset) * lineRight;
        }
        int height = getHeight();
        canvas.drawRect(lineLeft, height - mIndicatorHeight, lineRight, height, mIndicatorPaint);
    }

    /**
     * Scrolls so the given tab, moved on by offset of a tab, is in view near the left edge.
     */
    private void scrollToChild(int position, float offset) {
        if (position >= mTabsContainer.getChildCount()) {
            return;
        }
        View tab = mTabsContainer.getChildAt(position);
        // Tab left plus the scrolled share of its width; a tab at left 300, width 120 and offset
        // 0.5 gives 360, and the step below takes it to 240.
        int scrollX = tab.getLeft() + Math.round(offset * tab.getWidth());
        // Backing off one tab width keeps the previous tab partly in view; only the first tab at
        // rest scrolls to exactly its own left edge.
        if (position > 0 || offset > 0f) {
            scrollX -= tab.getWidth();
        }
        scrollTo(scrollX, 0);
    }

    private class PageListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // positionOffset is the fraction scrolled from this page toward the next, so these two
            // fields fully describe the line's place.
            mCurrentPosition = position;
            mCurrentPositionOffset = positionOffset;
            scrollToChild(position, positionOffset);
            invalidate();
            if (mDelegatePageListener != null) {
                mDelegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // Selection changes nothing in the strip, because the line follows scroll events; only
            // the delegate is told.
            if (mDelegatePageListener != null) {
                mDelegatePageListener.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // When paging settles, the state is reset from the pager's actual item with zero
            // offset, so the line rests exactly on that tab even if the last scroll event left a
            // fraction.
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                mCurrentPosition = mPager.getCurrentItem();
                mCurrentPositionOffset = 0f;
                scrollToChild(mCurrentPosition, 0);
                invalidate();
            }
            if (mDelegatePageListener != null) {
                mDelegatePageListener.onPageScrollStateChanged(state);
            }
        }
    }
}
