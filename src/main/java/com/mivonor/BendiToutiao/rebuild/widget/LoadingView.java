/*
 * An overlay that switches between a spinner panel and a state panel showing an image and a
 * message. loading() shows the spinner, loadingError() and loadEmpty() fill the state panel
 * through the two pending-state fields and handlerShowState, and loadingSuccess() hides the whole
 * overlay. The reload, refresh and setting buttons pass taps to one optional listener.
 * loadingError() leaves the overlay's own visibility unchanged, so it appears only while the
 * overlay is still visible, such as after loading().
 */
package com.mivonor.BendiToutiao.rebuild.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivonor.BendiToutiao.R;
import com.mivonor.BendiToutiao.rebuild.utils.NetworkUtils;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

public class LoadingView extends FrameLayout {
    private View mViewLoading;
    private ImageView mIvState;
    private TextView mTvState;
    /**
     * Image and message waiting to be copied into the state panel by handlerShowState; each state
     * method sets both before calling it.
     */
    private int mShowStateImgResId;
    private String mShowStateString;
    private OnLoadingClickListener mLoadingClickListener;
    private View mRootView;
    private View mViewReload;
    private View mViewNoNetWorkContainer;
    private View mViewErrorLoading;

    public LoadingView(@NonNull Context context) {
        this(context, null);
    }

    public LoadingView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflating with this view as the root attaches the layout and returns this view itself,
        // so mRootView is the overlay.
        mRootView = LayoutInflater.from(context).inflate(R.layout.view_loading_view, this);
        initializeView();
    }

    private void initializeView() {
        //设置Click属性，以防被误点
        setClickable(true);
        mViewLoading = mRootView.findViewById(R.id.loading_view_rl_loading);
        mViewErrorLoading = mRootView.findViewById(R.id.loading_view_rl_loading_state);
        mIvState = (ImageView) mRootView.findViewById(R.id.loading_view_iv_state);
        mTvState = (TextView) mRootView.findViewById(R.id.loading_view_tv_state);
        mViewReload = mRootView.findViewById(R.id.loading_view_tv_reload);
        mViewNoNetWorkContainer = mRootView.findViewById(R.id.loading_view_no_network_container);
        initLoadListener();
    }

    private void initLoadListener() {
        // Reload and refresh both report onReloadClick; each handler is wrapped in the tracing
        // engine's enter and exit calls, and with no listener a tap does nothing else.
        mViewReload.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                if (mLoadingClickListener != null) {
                    mLoadingClickListener.onReloadClick(v);
                }
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        mRootView.findViewById(R.id.loading_view_tv_refresh).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                if (mLoadingClickListener != null) {
                    mLoadingClickListener.onReloadClick(v);
                }
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        mRootView.findViewById(R.id.loading_view_tv_setting).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                if (mLoadingClickListener != null) {
                    mLoadingClickListener.onSettingClick(v);
                }
                NBSEventTraceEngine.onClickEventExit();
            }
        });
    }

    /**
     * 设置加载失败的状态
     */
    public void loadingError() {
        mViewLoading.setVisibility(View.GONE);
        mViewErrorLoading.setVisibility(View.VISIBLE);
        // With a network the reload button shows and the no-network container hides; without one
        // it is the reverse, so exactly one of the two is visible.
        if (NetworkUtils.isNetworkAvailable(getContext())) {
            mShowStateImgResId = R.drawable.load_error;
            mShowStateString = "加载失败...";
            mViewReload.setVisibility(View.VISIBLE);
            mViewNoNetWorkContainer.setVisibility(View.GONE);
        } else {
            mShowStateImgResId = R.drawable.loading_no_netwrok;
            mShowStateString = "网络连接不可用";
            mViewNoNetWorkContainer.setVisibility(View.VISIBLE);
            mViewReload.setVisibility(View.GONE);
        }
        handlerShowState();
    }

    private void handlerShowState() {
        // Only copies the pending fields into the views; the caller sets the panels' visibility.
        mIvState.setImageResource(mShowStateImgResId);
        mTvState.setText(mShowStateString);
    }

    /**
     * 设置成功加载状态，将当前view隐藏
     */
    public void loadingSuccess() {
        // Hides the overlay itself; the inner panels keep their last visibility until loading() or
        // loadEmpty() resets them.
        setVisibility(View.GONE);
    }

    /**
     * 设置正在加载的状态
     */
    public void loading() {
        setVisibility(View.VISIBLE);
        mViewLoading.setVisibility(View.VISIBLE);
        mViewErrorLoading.setVisibility(View.GONE);
    }

    /**
     * 设置数据为空时loading的状态
     *
     * @param emptyResId 显示的图片
     * @param emptyMsg   显示的对应的提示
     */
    public void loadEmpty(int emptyResId, String emptyMsg) {
        // Unlike loadingError, this makes the overlay visible itself, and it leaves the reload
        // button and no-network container as an earlier error left them.
        setVisibility(View.VISIBLE);
        mViewLoading.setVisibility(View.GONE);
        mViewErrorLoading.setVisibility(View.VISIBLE);
        mShowStateString = emptyMsg;
        mShowStateImgResId = emptyResId;
        handlerShowState();
    }

    public void setOnLoadingClickListener(OnLoadingClickListener loadingClickListener) {
        mLoadingClickListener = loadingClickListener;
    }

    public void setBackGroundTrans() {
        // Semi-transparent black, alpha 0x99 out of 0xFF, applied only to the spinner panel.
        mViewLoading.setBackgroundColor(Color.parseColor("#99000000"));
    }

    /**
     * Callback for the state panel's buttons; onReloadClick serves both reload and refresh.
     */
    public interface OnLoadingClickListener {
        void onReloadClick(View view);

        void onSettingClick(View view);
    }

}
