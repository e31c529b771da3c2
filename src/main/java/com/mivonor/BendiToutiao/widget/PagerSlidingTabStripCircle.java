/*
 * Draws a sideways-scrolling row of text tabs for a ViewPager, with a rounded line under the
 * current tab's text, and makes the selected tab bold. setViewPager needs an adapter on the pager.
 * It registers a PageListener, which callers get from createPageListener, stores an IPageSelect
 * callback and builds the tabs through notifyDataSetChanged. The listener shares currentPosition,
 * currentPositionOffset and selectedPosition with onDraw and updateTabStyles: scroll events move
 * the line and the row, and a selection moves the bold text and calls IPageSelect. The text
 * setters restyle existing tabs at once, and rebuilt tabs get the same styles.
 */
package com.mivonor.BendiToutiao.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivonor.BendiToutiao.R;

/**
 * Channel tabs of the circle tab: one text tab per page of a ViewPager, in a row that scrolls
 * sideways, with a short line under the text of the selected tab that follows the paging. The
 * selected tab's text is bold. A tap on a tab shows its page.
 */
public class PagerSlidingTabStripCircle extends HorizontalScrollView {

    /**
     * Told the position of every page that becomes selected.
     */
    public interface IPageSelect {
        void onSucess(int position);
    }

    private final LinearLayout tabsContainer;
    private ViewPager pager;
    /**
     * The listener registered on pager, kept so the next setViewPager call can unregister it.
     */
    private PageListener pageListener;
    private IPageSelect pageSelect;
    private ViewPager.OnPageChangeListener delegatePageListener;

    /**
     * Adapter count from the last rebuild; together with the container's child count it stops
     * drawing and scrolling when there are no tabs.
     */
    private int tabCount;
    /**
     * currentPosition and currentPositionOffset follow scroll events and place the line.
     * selectedPosition changes only on selection and sets the bold text, so during a swipe the
     * line moves before the bold does.
     */
    private int currentPosition = 0;
    private float currentPositionOffset = 0f;
    private int selectedPosition = 0;
    /**
     * Last scroll target set by scrollToChild, which skips scrollTo when the target has not
     * changed.
     */
    private int lastScrollX = 0;

    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF indicatorRect = new RectF();
    private int indicatorColor;
    private final int indicatorHeight;
    private final int indicatorBottomMargin;
    /**
     * Gap of 52 dp kept between the strip's left edge and the tab being scrolled to.
     */
    private final int scrollOffset;

    private int tabPadding;
    /**
     * Stored in sp, unlike tabPadding, which is stored in pixels.
     */
    private int tabTextSize = 15;
    private int tabTextColor = 0xFF333333;

    public PagerSlidingTabStripCircle(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStripCircle(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PagerSlidingTabStripCircle(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setFillViewport(true);
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);

        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        // WRAP_CONTENT width with no weights, so tabs keep their text width and gather at the left
        // when they do not fill the strip.
        tabsContainer.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        addView(tabsContainer);

        indicatorColor = getResources().getColor(R.color.btn_red_color);
        indicatorHeight = dp2px(3);
        indicatorBottomMargin = dp2px(4);
        scrollOffset = dp2px(52);
        tabPadding = dp2px(12);
        indicatorPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * PageListener is an inner class tied to one strip; this returns one bound to this strip,
     * ready to pass to setViewPager.
     */
    public PageListener createPageListener() {
        return new PageListener();
    }

    /**
     * Builds the tabs from the pager's adapter (which must be set) and follows its paging through
     * listener, which replaces the one given before.
     */
    public void setViewPager(ViewPager pager, PageListener listener, IPageSelect pageSelect) {
        // The check runs before any state changes, so a failed call leaves the earlier pager and
        // listener in place.
        if (pager.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        if (this.pager != null && this.pageListener != null) {
            this.pager.removeOnPageChangeListener(this.pageListener);
        }
        this.pager = pager;
        this.pageListener = listener;
        this.pageSelect = pageSelect;
        // The strip follows the pager only through this listener; one from createPageListener of
        // this strip is what moves the line and the bold tab.
        pager.addOnPageChangeListener(listener);
        notifyDataSetChanged();
    }

    /**
     * A listener that gets every paging event after the tabs have handled it.
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.delegatePageListener = listener;
    }

    /**
     * Space on the left and on the right of each tab's text, in dp.
     */
    public void setTabPaddingLeftRight(int paddingDp) {
        this.tabPadding = dp2px(paddingDp);
        updateTabStyles();
    }

    public void setTextColor(int textColor) {
        this.tabTextColor = textColor;
        updateTabStyles();
    }

    /**
     * Text size of the tabs, in sp.
     */
    public void setTextSize(int textSizeSp) {
        this.tabTextSize = textSizeSp;
        updateTabStyles();
    }

    public void notifyDataSetChanged() {
        tabsContainer.removeAllViews();
        // Needs setViewPager to have run, since both pager and its adapter are used here.
        tabCount = pager.getAdapter().getCount();
        for (int i = 0; i < tabCount; i++) {
            CharSequence title = pager.getAdapter().getPageTitle(i);
            addTextTab(i, title == null ? "" : title.toString());
        }
        // Both positions and the offset are reset from the pager, so after a rebuild the line and
        // the bold text start on the current item.
        selectedPosition = pager.getCurrentItem();
        currentPosition = selectedPosition;
        currentPositionOffset = 0f;
        updateTabStyles();

        // Tab positions are known only after the new tabs are laid out, so scrolling waits for the
        // next global layout; the listener removes itself and runs once per rebuild.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                getViewTreeObserver().removeGlobalOnLayoutListener(this);
                if (pager != null) {
                    currentPosition = pager.getCurrentItem();
                    scrollToChild(currentPosition, 0);
                }
            }
        });
    }

    private void addTextTab(final int position, String title) {
        TextView tab = new TextView(getContext());
        tab.setText(title);
        tab.setGravity(Gravity.CENTER);
        tab.setSingleLine();
        tab.setFocusable(true);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pager != null) {
                    pager.setCurrentItem(position);
                }
            }
        });
        tabsContainer.addView(tab, position,
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
    }

    private void updateTabStyles() {
        // Padding goes on every child and text styles only on TextViews; the bold flag follows
        // selectedPosition, which is why this runs on each selection.
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            View v = tabsContainer.getChildAt(i);
            v.setPadding(tabPadding, 0, tabPadding, 0);
            if (v instanceof TextView) {
                TextView tab = (TextView) v;
                tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, tabTextSize);
                tab.setTextColor(tabTextColor);
                tab.setTypeface(null, i == selectedPosition ? Typeface.BOLD : Typeface.NORMAL);
            }
        }
        invalidate();
    }

    private void scrollToChild(int position, int offset) {
        if (tabCount == 0 || position >= tabsContainer.getChildCount()) {
            return;
        }
        // For example, tab left 400 plus offset 60, minus 52 dp (156 px at density 3), gives 304.
        int newScrollX = tabsContainer.getChildAt(position).getLeft() + offset;
        // The first tab with no offset scrolls to its own left edge instead of backing off.
        if (position > 0 || offset > 0) {
            newScrollX -= scrollOffset;
        }
        // Skipping an unchanged target avoids repeated scrollTo calls, such as when paging settles
        // on the spot it already scrolled to.
        if (newScrollX != lastScrollX) {
            lastScrollX = newScrollX;
            scrollTo(newScrollX, 0);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn in the layout editor, before tabs exist, or when the stored position is
        // past the last tab.
        if (isInEditMode() || tabCount == 0 || currentPosition >= tabsContainer.getChildCount()) {
            return;
        }
        // The line spans the text of the current tab and slides toward the next one while paging.
        View currentTab = tabsContainer.getChildAt(currentPosition);
        // Padding is taken off both edges so the line spans only the text: a tab from 0 to 120
        // with 36 px padding gives a line from 36 to 84.
        float lineLeft = currentTab.getLeft() + currentTab.getPaddingLeft();
        float lineRight = currentTab.getRight() - currentTab.getPaddingRight();
        if (currentPositionOffset > 0f && currentPosition < tabCount - 1) {
            View nextTab = tabsContainer.getChildAt(currentPosition + 1);
            float nextLeft = nextTab.getLeft() + nextTab.getPaddingLeft();
            float nextRight = nextTab.getRight() - nextTab.getPaddingRight();
            lineLeft = currentPositionOffset * nextLeft + (1f - currentPositionOffset) * lineLeft;
            lineRight = currentPositionOffset * nextRight + (1f - currentPositionOffset) * lineRight;
        }
        int height = getHeight();
        indicatorPaint.setColor(indicatorColor);
        // The line's bottom sits indicatorBottomMargin above the strip's bottom edge.
        indicatorRect.set(lineLeft, height - indicatorBottomMargin - indicatorHeight, lineRight,
                height - indicatorBottomMargin);
        // A corner radius of half the height gives the line round ends.
        canvas.drawRoundRect(indicatorRect, indicatorHeight / 2f, indicatorHeight / 2f, indicatorPaint);
    }

    /**
     * Follows the pager: moves the line and the row while paging, marks the selected tab and
     * passes every event on to the listener of setOnPageChangeListener.
     */
    public class PageListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Ignores positions of tabs not built yet, but the delegate still gets the event.
            if (position < tabsContainer.getChildCount()) {
                currentPosition = position;
                currentPositionOffset = positionOffset;
                // Converts the fraction into pixels of the current tab: 0.5 of a 120 px tab is 60
                // px, so the row moves with the swipe.
                scrollToChild(position, (int) (positionOffset * tabsContainer.getChildAt(position).getWidth()));
                invalidate();
            }
            if (delegatePageListener != null) {
                delegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // When paging settles, the row snaps to the pager's item with no offset;
            // currentPosition is not reset here, so the line keeps the last onPageScrolled values.
            if (state == ViewPager.SCROLL_STATE_IDLE && pager != null) {
                scrollToChild(pager.getCurrentItem(), 0);
            }
            if (delegatePageListener != null) {
                delegatePageListener.onPageScrollStateChanged(state);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // Records the selection and restyles all tabs; IPageSelect is told before the
            // delegate.
            selectedPosition = position;
            updateTabStyles();
            if (pageSelect != null) {
                pageSelect.onSucess(position);
            }
            if (delegatePageListener != null) {
                delegatePageListener.onPageSelected(position);
            }
        }
    }

    private int dp2px(float dp) {
        // Adding 0.5 before truncating rounds positive values to the nearest pixel: 3 dp at
        // density 1.5 is 4.5 + 0.5, which gives 5 px.
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }
}
