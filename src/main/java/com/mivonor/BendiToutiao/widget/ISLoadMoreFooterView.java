/*
 * Footer view for the cube load-more container that shows a spinner and a status line. The
 * container calls the four LoadMoreUIHandler methods as loading moves between states. onLoading
 * shows the footer and starts the shared rotation; each other method stops and hides the spinner
 * and sets text for its case. All methods share the text view, the spinner image and one animation
 * loaded once in setupViews.
 */
package com.mivonor.BendiToutiao.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivonor.BendiToutiao.R;

import in.srain.cube.views.loadmore.LoadMoreContainer;
import in.srain.cube.views.loadmore.LoadMoreUIHandler;

public class ISLoadMoreFooterView extends RelativeLayout implements LoadMoreUIHandler {

    private TextView mTextView;
    private ImageView iv_loading_circle;
    /**
     * Loaded once and restarted on every onLoading call rather than recreated.
     */
    private RotateAnimation refreshingAnimation;

    public ISLoadMoreFooterView(Context context) {
        this(context, null);
    }

    public ISLoadMoreFooterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ISLoadMoreFooterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setupViews();
    }

    /**
     * inflate attaches the layout to this view, so the findViewById lookups below find its
     * children; the cast requires R.anim.rotating to be a rotate animation.
     */
    private void setupViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_load_more_footer, this);
        mTextView = (TextView) findViewById(R.id.tv_load_more);
        iv_loading_circle = (ImageView) findViewById(R.id.iv_loading_circle);
        refreshingAnimation = (RotateAnimation) AnimationUtils.loadAnimation(getContext(), R.anim.rotating);
        // A linear interpolator keeps the rotation speed constant, so repeated turns do not
        // visibly slow and speed up.
        LinearInterpolator lir = new LinearInterpolator();
        refreshingAnimation.setInterpolator(lir);
    }

    @Override
    public void onLoading(LoadMoreContainer container) {
        setVisibility(VISIBLE);
        mTextView.setText("正在努力加载");
        iv_loading_circle.setVisibility(VISIBLE);
        iv_loading_circle.startAnimation(refreshingAnimation);
    }

    @Override
    public void onLoadFinish(LoadMoreContainer container, boolean empty, boolean hasMore) {
        iv_loading_circle.clearAnimation();
        iv_loading_circle.setVisibility(INVISIBLE);
        // With no more data the footer stays visible and tells empty apart from exhausted; when
        // more data exists it turns INVISIBLE, which still keeps its space in the layout.
        if (!hasMore) {
            setVisibility(VISIBLE);
            if (empty) {
                mTextView.setText("加载的数据为空");
            } else {
                mTextView.setText("已无更多数据");
            }
        } else {
            setVisibility(INVISIBLE);
        }
    }

    @Override
    public void onWaitToLoadMore(LoadMoreContainer container) {
        iv_loading_circle.clearAnimation();
        iv_loading_circle.setVisibility(INVISIBLE);
        setVisibility(VISIBLE);
        mTextView.setText("点击加载更多数据");
    }

    @Override
    public void onLoadError(LoadMoreContainer container, int errorCode, String errorMessage) {
        mTextView.setText(errorMessage);
        iv_loading_circle.clearAnimation();
        iv_loading_circle.setVisibility(INVISIBLE);
    }
}
