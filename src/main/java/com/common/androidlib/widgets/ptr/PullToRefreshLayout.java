/*
 * Keeps a header offset (pullDownY) and a footer offset (pullUpY), and turns them into positions
 * in onLayout, moving the content and the two built-in bars. dispatchTouchEvent changes the
 * offsets from finger moves. updatePullState switches mState between INIT and the release states
 * as an offset crosses its bar's height. Lifting the finger starts a refresh or load and calls
 * settle. animateBack drives an offset to a target with a ValueAnimator. finishAfterResultShown
 * shows the owner's result, then returns the bar and the state to INIT.
 */
package com.common.androidlib.widgets.ptr;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 下拉刷新、上拉加载更多的布局。
 * <p>
 * Holds one Pullable content view (its first Pullable child from XML). Pulling down while the
 * content is at its top shows a refresh header above it; pulling up at its bottom shows a load-more
 * footer below it. Releasing past the header (footer) height starts a refresh (load) and calls the
 * listener; the owner ends it with refreshFinish (loadmoreFinish), passing SUCCEED or FAIL. The
 * header and footer are built here, so the XML only holds the content.
 */
public class PullToRefreshLayout extends RelativeLayout {

    /**
     * Any result other than SUCCEED is treated as failure by refreshFinish and loadmoreFinish.
     */
    public static final int SUCCEED = 0;
    public static final int FAIL = 1;

    /**
     * Values of mState. The RELEASE_ states mean a bar is pulled past its height. REFRESHING and
     * LOADING last until the owner reports a result. DONE covers the time the result shows before
     * the bar hides.
     */
    private static final int INIT = 0;
    private static final int RELEASE_TO_REFRESH = 1;
    private static final int REFRESHING = 2;
    private static final int RELEASE_TO_LOAD = 3;
    private static final int LOADING = 4;
    private static final int DONE = 5;

    /** How long the result text stays before the header or footer hides. */
    private static final long RESULT_SHOW_TIME = 800;
    /**
     * Length in ms of each slide made by animateBack.
     */
    private static final long BACK_DURATION = 250;
    /** Finger distance is divided by this, so the content moves slower than the finger. */
    private static final float PULL_RESISTANCE = 2f;
    /**
     * SharedPreferences file holding one last-refresh time for each key given to showRefreshTime.
     */
    private static final String PREF_NAME = "pull_to_refresh_time";
    private static final String DEFAULT_TIME_FORMAT = "MM-dd HH:mm";

    public interface OnRefreshListener {
        void onRefresh(PullToRefreshLayout pullToRefreshLayout);

        void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
    }

    private int mState = INIT;
    private OnRefreshListener mListener;

    /** Header offset, 0 or more. */
    private float pullDownY = 0;
    /** Footer offset, 0 or less. */
    private float pullUpY = 0;
    /**
     * Y of the previous event; each move is measured from it, not from the down point.
     */
    private float mLastY;
    /** Set while more than one finger is down, so the next move does not jump. */
    private boolean mMultiTouch;
    /**
     * The one animation that moves an offset; a new animation or a new touch cancels the running
     * one.
     */
    private ValueAnimator mBackAnimator;

    private View mPullableView;
    private LinearLayout mRefreshView;
    private ProgressBar mRefreshingView;
    private TextView mRefreshStateTextView;
    private TextView mRefreshTimeTextView;
    private LinearLayout mLoadMoreView;
    private ProgressBar mLoadingView;
    private TextView mLoadStateTextView;

    private String mRefreshTimeKey;
    private String mTimeFormat = DEFAULT_TIME_FORMAT;

    public PullToRefreshLayout(Context context) {
        super(context);
        initView(context);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        // 12 dp of space above and below the contents of both bars.
        int padding = dp2px(12);

        mRefreshView = new LinearLayout(context);
        mRefreshView.setOrientation(LinearLayout.HORIZONTAL);
        mRefreshView.setGravity(Gravity.CENTER);
        mRefreshView.setPadding(0, padding, 0, padding);
        mRefreshingView = new ProgressBar(context);
        mRefreshingView.setIndeterminate(true);
        mRefreshingView.setVisibility(GONE);
        // The spinner is built here rather than inflated, and it shows only in the REFRESHING
        // state.
        mRefreshView.addView(mRefreshingView, new LinearLayout.LayoutParams(dp2px(20), dp2px(20)));
        LinearLayout textContainer = new LinearLayout(context);
        textContainer.setOrientation(LinearLayout.VERTICAL);
        textContainer.setGravity(Gravity.CENTER);
        mRefreshStateTextView = createStateText(context, 14);
        textContainer.addView(mRefreshStateTextView);
        mRefreshTimeTextView = createStateText(context, 12);
        // The time line stays hidden until showRefreshTime gives a key.
        mRefreshTimeTextView.setVisibility(GONE);
        textContainer.addView(mRefreshTimeTextView);
        LinearLayout.LayoutParams textLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textLp.leftMargin = dp2px(10);
        mRefreshView.addView(textContainer, textLp);

        mLoadMoreView = new LinearLayout(context);
        mLoadMoreView.setOrientation(LinearLayout.HORIZONTAL);
        mLoadMoreView.setGravity(Gravity.CENTER);
        mLoadMoreView.setPadding(0, padding, 0, padding);
        mLoadingView = new ProgressBar(context);
        mLoadingView.setIndeterminate(true);
        mLoadingView.setVisibility(GONE);
        mLoadMoreView.addView(mLoadingView, new LinearLayout.LayoutParams(dp2px(20), dp2px(20)));
        mLoadStateTextView = createStateText(context, 14);
        LinearLayout.LayoutParams loadTextLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        loadTextLp.leftMargin = dp2px(10);
        mLoadMoreView.addView(mLoadStateTextView, loadTextLp);

        // Sets the INIT texts, since mState starts as INIT.
        updateHeaderAndFooter();
    }

    private TextView createStateText(Context context, int sizeSp) {
        TextView textView = new TextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        textView.setTextColor(Color.GRAY);
        textView.setGravity(Gravity.CENTER);
        return textView;
    }

    private int dp2px(float dp) {
        // Rounds dp to px; e.g. 12 dp at density 2.75 gives 33.
        return Math.round(dp * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Uses the first child that isPullable accepts. If none is found, the first child is used,
        // but with the default checks canContentPullDown and canContentPullUp then return false,
        // so no pull starts.
        for (int i = 0; i < getChildCount(); i++) {
            if (isPullable(getChildAt(i))) {
                mPullableView = getChildAt(i);
                break;
            }
        }
        if (mPullableView == null && getChildCount() > 0) {
            mPullableView = getChildAt(0);
        }
        // The header and footer are added after the XML children, so they are drawn above them.
        // Their actual places are set in onLayout, not by these params.
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        addView(mRefreshView, lp);
        addView(mLoadMoreView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mListener = listener;
    }

    /**
     * Shows the header as if pulled and starts a refresh, which calls onRefresh. It runs after the
     * next layout pass, so it may be called before the layout is shown.
     */
    public void autoRefreshing() {
        post(new Runnable() {
            @Override
            public void run() {
                // A refresh or load that is already running is left alone.
                if (mState == REFRESHING || mState == LOADING) {
                    return;
                }
                // Clears any footer offset, then slides the header out to its measured height.
                // That height is 0 until the header has been measured.
                pullUpY = 0;
                changeState(REFRESHING);
                animateBack(true, mRefreshView.getMeasuredHeight(), null);
                if (mListener != null) {
                    mListener.onRefresh(PullToRefreshLayout.this);
                }
            }
        });
    }

    /**
     * Shows the time of the last successful refresh under the header text. The time is stored
     * under key, so each list that passes its own key keeps its own time.
     *
     * @param key        where the time is kept
     * @param timeFormat SimpleDateFormat pattern; null uses "MM-dd HH:mm"
     */
    public void showRefreshTime(String key, String timeFormat) {
        mRefreshTimeKey = key;
        mTimeFormat = timeFormat != null ? timeFormat : DEFAULT_TIME_FORMAT;
        // Updates the label at once; with no saved time it shows 从未更新.
        updateRefreshTime();
    }

    /**
     * 完成刷新操作，显示刷新结果。
     *
     * @param refreshResult SUCCEED or FAIL
     */
    public void refreshFinish(int refreshResult) {
        // The result text is set directly. mState stays REFRESHING until finishAfterResultShown
        // changes it.
        mRefreshingView.setVisibility(GONE);
        if (refreshResult == SUCCEED) {
            mRefreshStateTextView.setText("刷新成功");
            // Only a success stores the time.
            saveRefreshTime();
        } else {
            mRefreshStateTextView.setText("刷新失败");
        }
        finishAfterResultShown(true);
    }

    /**
     * 完成加载操作，显示加载结果。
     *
     * @param loadmoreResult SUCCEED or FAIL
     */
    public void loadmoreFinish(int loadmoreResult) {
        mLoadingView.setVisibility(GONE);
        mLoadStateTextView.setText(loadmoreResult == SUCCEED ? "加载成功" : "加载失败");
        finishAfterResultShown(false);
    }

    private void finishAfterResultShown(final boolean isHeader) {
        // If the bar is already hidden, for instance because the user pushed it back, the state
        // returns to INIT at once and no result delay follows.
        float offset = isHeader ? pullDownY : pullUpY;
        if (offset == 0) {
            if (mBackAnimator != null && mBackAnimator.isRunning()) {
                mBackAnimator.cancel();
            }
            changeState(INIT);
            return;
        }
        // Set without changeState so the result text stays. Pulling does not arm a new refresh
        // while DONE, because updatePullState arms only from INIT.
        mState = DONE;
        postDelayed(new Runnable() {
            @Override
            public void run() {
                // Nothing happens if the state changed within the 800 ms, e.g. because
                // autoRefreshing started a new refresh.
                if (mState != DONE) {
                    return;
                }
                animateBack(isHeader, 0, new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Checked again because a new refresh may start during the slide. A
                        // canceled animator also calls onAnimationEnd.
                        if (mState == DONE) {
                            changeState(INIT);
                        }
                    }
                });
            }
        }, RESULT_SHOW_TIME);
    }

    private void changeState(int state) {
        mState = state;
        // Each state change made here refreshes the texts so they match the new state.
        updateHeaderAndFooter();
    }

    private void updateHeaderAndFooter() {
        // Only INIT resets both bars. The other cases change one bar and leave the other bar's
        // text as it was; DONE changes nothing.
        switch (mState) {
            case INIT:
                mRefreshingView.setVisibility(GONE);
                mRefreshStateTextView.setText("下拉刷新");
                mLoadingView.setVisibility(GONE);
                mLoadStateTextView.setText("上拉加载更多");
                break;
            case RELEASE_TO_REFRESH:
                mRefreshStateTextView.setText("释放立即刷新");
                break;
            case REFRESHING:
                mRefreshingView.setVisibility(VISIBLE);
                mRefreshStateTextView.setText("正在刷新...");
                break;
            case RELEASE_TO_LOAD:
                mLoadStateTextView.setText("释放立即加载");
                break;
            case LOADING:
                mLoadingView.setVisibility(VISIBLE);
                mLoadStateTextView.setText("正在加载...");
                break;
            default:
                break;
        }
    }

    private void saveRefreshTime() {
        if (mRefreshTimeKey == null) {
            return;
        }
        // apply updates the in-memory value at once and writes to disk in the background, so the
        // label can be read back right away.
        getPreferences().edit().putLong(mRefreshTimeKey, System.currentTimeMillis()).apply();
        updateRefreshTime();
    }

    private void updateRefreshTime() {
        if (mRefreshTimeKey == null) {
            mRefreshTimeTextView.setVisibility(GONE);
            return;
        }
        long time = getPreferences().getLong(mRefreshTimeKey, 0);
        // A missing key reads as 0 and is shown as never updated. A new formatter is built on each
        // call with Locale.CHINA.
        String timeStr = time > 0 ? new SimpleDateFormat(mTimeFormat, Locale.CHINA).format(new Date(time)) : "从未更新";
        mRefreshTimeTextView.setText("上次更新：" + timeStr);
        mRefreshTimeTextView.setVisibility(VISIBLE);
    }

    private SharedPreferences getPreferences() {
        // Every instance of this layout uses this one file; their times are kept apart by key.
        return getContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Whether view is a content view this layout can ask about its edges.
     */
    protected boolean isPullable(View view) {
        // Protected, so a subclass can override it together with canContentPullDown and
        // canContentPullUp to accept other content.
        return view instanceof Pullable;
    }

    /**
     * The content view found in the XML, or null before inflation finished.
     */
    protected View getPullableView() {
        return mPullableView;
    }

    protected boolean canContentPullDown() {
        // Delegates to the content's canPullDown; content that is not Pullable gives false.
        return mPullableView instanceof Pullable && ((Pullable) mPullableView).canPullDown();
    }

    protected boolean canContentPullUp() {
        return mPullableView instanceof Pullable && ((Pullable) mPullableView).canPullUp();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Each gesture measures from its own down point. A running animation is stopped so
                // the finger takes over from the current offset.
                mLastY = ev.getY();
                mMultiTouch = false;
                if (mBackAnimator != null && mBackAnimator.isRunning()) {
                    mBackAnimator.cancel();
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                // getY reads the first pointer, which can change when a finger is added or lifted.
                // The next move therefore only updates mLastY, so the offset does not jump.
                mMultiTouch = true;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mMultiTouch) {
                    mMultiTouch = false;
                } else {
                    // The finger movement is divided by the resistance; a 100 px drag moves the
                    // bar 50 px.
                    float dy = (ev.getY() - mLastY) / PULL_RESISTANCE;
                    // A pull that is already open follows the finger both ways. A new pull down
                    // needs a downward move, no footer offset, no load running, and content at its
                    // top. E.g. pullDownY 30 with the finger moving up 80 px gives dy -40, clamped
                    // to 0.
                    if (pullDownY > 0 || (dy > 0 && pullUpY == 0 && mState != LOADING && canContentPullDown())) {
                        pullDownY = Math.max(0, Math.min(getMeasuredHeight(), pullDownY + dy));
                        requestLayout();
                    } else if (pullUpY < 0 || (dy < 0 && pullDownY == 0 && mState != REFRESHING && canContentPullUp())) {
                        // Mirrors the header case: the footer offset is kept between minus the
                        // layout height and 0.
                        pullUpY = Math.min(0, Math.max(-getMeasuredHeight(), pullUpY + dy));
                        requestLayout();
                    }
                }
                mLastY = ev.getY();
                // Runs on each move, so a release state is armed or disarmed as the offset crosses
                // the threshold.
                updatePullState();
                if (pullDownY > 0 || pullUpY < 0) {
                    // While the header or footer is being pulled, the content gets a cancel, so it
                    // neither scrolls nor takes the touch as a click.
                    ev.setAction(MotionEvent.ACTION_CANCEL);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Lifting the finger while armed starts the work and calls the listener before
                // settle, so settle keeps the bar open.
                if (mState == RELEASE_TO_REFRESH) {
                    changeState(REFRESHING);
                    if (mListener != null) {
                        mListener.onRefresh(this);
                    }
                } else if (mState == RELEASE_TO_LOAD) {
                    changeState(LOADING);
                    if (mListener != null) {
                        mListener.onLoadMore(this);
                    }
                }
                settle();
                break;
            default:
                break;
        }
        // The event, possibly changed to a cancel, still reaches the children. Returning true
        // keeps this layout receiving the whole gesture even when no child takes it.
        super.dispatchTouchEvent(ev);
        return true;
    }

    private void updatePullState() {
        // The thresholds are the bar heights. With a 60 px header, pullDownY 59 stays INIT and 60
        // arms. Only INIT arms and only a release state disarms, so REFRESHING, LOADING and DONE
        // are not changed by pulling.
        float refreshDist = mRefreshView.getMeasuredHeight();
        float loadmoreDist = mLoadMoreView.getMeasuredHeight();
        if (pullDownY > 0) {
            if (pullDownY < refreshDist && mState == RELEASE_TO_REFRESH) {
                changeState(INIT);
            } else if (pullDownY >= refreshDist && mState == INIT) {
                changeState(RELEASE_TO_REFRESH);
            }
        } else if (pullUpY < 0) {
            if (-pullUpY < loadmoreDist && mState == RELEASE_TO_LOAD) {
                changeState(INIT);
            } else if (-pullUpY >= loadmoreDist && mState == INIT) {
                changeState(RELEASE_TO_LOAD);
            }
        }
    }

    /**
     * After the finger lifts: a running refresh or load keeps its header or footer fully shown,
     * anything else slides back.
     */
    private void settle() {
        if (pullDownY > 0) {
            // A refresh keeps the header at its full height; e.g. with a 60 px header, a release
            // at 150 slides back to 60.
            float target = mState == REFRESHING ? mRefreshView.getMeasuredHeight() : 0;
            animateBack(true, target, null);
        } else if (pullUpY < 0) {
            float target = mState == LOADING ? -mLoadMoreView.getMeasuredHeight() : 0;
            animateBack(false, target, null);
        }
    }

    /**
     * Animates one offset from its current value to target and requests layout on each frame. Any
     * running animation is canceled first, leaving the offset where that animation stopped.
     */
    private void animateBack(final boolean isHeader, float target, Animator.AnimatorListener listener) {
        if (mBackAnimator != null && mBackAnimator.isRunning()) {
            mBackAnimator.cancel();
        }
        float from = isHeader ? pullDownY : pullUpY;
        mBackAnimator = ValueAnimator.ofFloat(from, target);
        mBackAnimator.setDuration(BACK_DURATION);
        mBackAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // ofFloat values come back boxed as Float.
                float value = (Float) animation.getAnimatedValue();
                if (isHeader) {
                    pullDownY = value;
                } else {
                    pullUpY = value;
                }
                // onLayout reads the new offset, so a new layout is needed for each frame.
                requestLayout();
            }
        });
        if (listener != null) {
            mBackAnimator.addListener(listener);
        }
        mBackAnimator.start();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // RelativeLayout places all children first, and the code then replaces the places of the
        // content, header and footer.
        super.onLayout(changed, l, t, r, b);
        if (mPullableView == null) {
            return;
        }
        // The content keeps the place the RelativeLayout gave it, moved down by the header offset
        // or up by the footer offset; the header sits right above it and the footer right below.
        int top = mPullableView.getTop() + (int) (pullDownY + pullUpY);
        int width = getMeasuredWidth();
        // The header's bottom edge is the content's shifted top, so the header shows as the
        // content moves down.
        mRefreshView.layout(0, top - mRefreshView.getMeasuredHeight(), width, top);
        mPullableView.layout(mPullableView.getLeft(), top, mPullableView.getLeft() + mPullableView.getMeasuredWidth(),
                top + mPullableView.getMeasuredHeight());
        // Uses getBottom after the content has been laid out at its new top, so the footer follows
        // the content up.
        mLoadMoreView.layout(0, mPullableView.getBottom(), width, mPullableView.getBottom() + mLoadMoreView.getMeasuredHeight());
    }
}
