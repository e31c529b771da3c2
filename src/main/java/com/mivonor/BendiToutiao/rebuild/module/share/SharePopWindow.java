/*
 * Shows a bottom popup of share targets and connects each tap to its share flow and to an optional
 * ShareListener. A showShare factory builds the window and calls setData, which sets the model,
 * registers the result receiver and creates the Handler. The listener overloads also call
 * setListener, and then the window is shown at the bottom of the activity's decor view. onClick
 * checks the model, blocks repeat taps for 5 seconds, starts the chosen share and calls shareTo.
 * The outcome later arrives as a SHARE_BROADCAST broadcast, whose receiver dismisses the window,
 * reports shareResult and then unregisters itself; dismiss alone delays that unregistering by 10
 * seconds, so a result broadcast arriving soon after the window closes is still handled.
 */
package com.mivonor.BendiToutiao.rebuild.module.share;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.mivonor.BendiToutiao.R;
import com.mivonor.BendiToutiao.db.DBManager;
import com.mivonor.BendiToutiao.model.entity.ShareModel;
import com.mivonor.BendiToutiao.rebuild.fresco.FrescoManager;
import com.mivonor.BendiToutiao.rebuild.fresco.view.FrescoView;
import com.mivonor.BendiToutiao.rebuild.module.circlepublish.CirclePublishActivity;
import com.mivonor.BendiToutiao.rebuild.module.login.LoginActivity;
import com.mivonor.BendiToutiao.rebuild.module.webview.WebViewActivity;
import com.mivonor.BendiToutiao.rebuild.utils.ScreenUtils;
import com.mivonor.BendiToutiao.rebuild.utils.StringUtils;
import com.mivonor.BendiToutiao.rebuild.utils.ToastUtils;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
public class SharePopWindow extends PopupWindow implements View.OnClickListener {
    /**
     * Starts as the constructor's context and is replaced by the activity in setData. It registers
     * and unregisters the receiver and launches every share target, and the Weibo branch casts it
     * to Activity.
     */
    private Context mContext;

    private ShareModel mShareModel;

    /**
     * Created by setData or setListener; while it is null, onClick cannot schedule the 5-second
     * tap reset and dismiss schedules no cleanup.
     */
    private Handler mHandler;
    /**
     * 防止短时间内重复点击分享
     */
    private boolean mHasClicked;

    /**
     * When null, taps still share, but no shareTo or shareResult calls are made and report and
     * resize only dismiss.
     */
    private ShareListener mListener;

    /**
     * Action the receiver listens for; a missing SHARE_RESULT extra counts as success.
     */
    public static final String SHARE_BROADCAST = "com.mivonor.benditoutiao.share_broadcast";
    public static final String SHARE_RESULT = "share_result";

    /**
     * Intent extra key holding the channel code of a result broadcast.
     */
    static final String SHARE_CHANNEL = "share_channel";
    /**
     * Channel codes reported to ShareListener; WX_FRIEND and WX_CIRCLE equal the forward_target
     * values 1 and 2 that ShareWeixin appends, and WeiboShare appends WB as its forward_target.
     */
    private static final int WX_FRIEND = 1;
    private static final int WX_CIRCLE = 2;
    static final int QQ_FRIEND = 3;
    static final int QQ_ZONE = 4;
    static final int WB = 5;

    /**
     * Set to WX_FRIEND or WX_CIRCLE only by the WeChat taps and left unchanged by other channels.
     * It is used only as the receiver's fallback channel.
     */
    private int mType;

    /**
     * 分享朋友圈组件的容器
     */
    private View mCircleContainer;

    /**
     * Notice banner; it stays hidden unless setData finds a non-empty notice URL.
     */
    private FrescoView mLinkView;

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Dismissing here also posts the 10-second delayed cleanup, which destroyShareWindow
            // below cancels before unregistering.
            dismiss();
            if (intent != null) {
                // 分享后刷新相关内容
                if (mContext != null) {
                    if (intent.getBooleanExtra(SHARE_RESULT, true)) {
                        mContext.sendBroadcast(new Intent("com.mivonor.newsShareSuccess"));
                    }
                }
                // 通知监听者分享结果回调
                if (mListener != null) {
                    int type = intent.getIntExtra(SHARE_CHANNEL, 0);
                    // For example, a broadcast without SHARE_CHANNEL after a WeChat friend share
                    // reports WX_FRIEND. With no WeChat tap it reports WX_CIRCLE.
                    if (type == 0) {
                        type = mType != 0 ? mType : WX_CIRCLE;
                    }
                    mListener.shareResult(type, intent.getBooleanExtra(SHARE_RESULT, true));
                }
                // Unregisters right away instead of waiting for the delayed cleanup.
                destroyShareWindow();
            }
        }
    };

    public SharePopWindow(Context context) {
        super(context);
        init(context, false);
    }

    public SharePopWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, false);
    }

    public SharePopWindow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, false);
    }

    /**
     * Detail variant: inflates the detail layout and sizes its buttons, including report and
     * resize, which only this constructor wires up.
     */
    public SharePopWindow(Context context, boolean isDetail) {
        super(context);
        View view = init(context, isDetail);
        initDetailView(view);
    }

    /**
     * Returns the inflated root so the detail constructor can reach its extra views. The window
     * starts with the circle row and notice banner hidden and taps unblocked.
     */
    private View init(Context context, boolean isDetail) {
        mContext = context;
        View view;
        if (isDetail) {
            view = LayoutInflater.from(context).inflate(R.layout.share_detail_window, null);
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.share_pop_window, null);
        }

        setContentView(view);
        // 设置弹出窗体的宽
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的高
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable lets the popup take key events, so Back dismisses it.
        setFocusable(true);
        ColorDrawable dw = new ColorDrawable(90000000);
        setBackgroundDrawable(dw);

        view.findViewById(R.id.share_window_wx).setOnClickListener(this);
        view.findViewById(R.id.share_window_wx_circle).setOnClickListener(this);
        view.findViewById(R.id.share_window_wb).setOnClickListener(this);
        view.findViewById(R.id.share_window_qq_zone).setOnClickListener(this);
        view.findViewById(R.id.share_window_qq).setOnClickListener(this);
        view.findViewById(R.id.share_window_local_circle).setOnClickListener(this);

        // A fill tap is handled before any model check and only dismisses; close goes through the
        // model check first.
        view.findViewById(R.id.share_window_fill).setOnClickListener(this);
        view.findViewById(R.id.share_window_close).setOnClickListener(this);

        mCircleContainer = view.findViewById(R.id.share_window_container_2);
        mCircleContainer.setVisibility(View.GONE);

        mLinkView = (FrescoView) view.findViewById(R.id.share_window_link);
        mLinkView.setVisibility(View.GONE);

        mHasClicked = false;

        return view;
    }

    /**
     * Must run before any share tap, because onClick rejects a null model. It also switches
     * mContext to the activity and registers the result receiver, logging any failure. It then
     * creates the Handler and shows the notice banner at 238 by 35 dp.
     */
    public void setData(final Activity activity, ShareModel model, boolean showCircle) {
        mCircleContainer.setVisibility(showCircle ? View.VISIBLE : View.GONE);
        mContext = activity;
        mShareModel = model;
        try {
            mContext.registerReceiver(mReceiver,
                new IntentFilter(SHARE_BROADCAST));
        } catch (Exception e) {
            e.printStackTrace();
        }
        mHandler = new Handler();

        if (model != null) {
            if (StringUtils.isNotEmpty(model.getNotice())) {
                FrescoManager.setImageUriWithWebpSet(mLinkView, model.getNotice(),
                    ScreenUtils.dp2px(238), ScreenUtils.dp2px(35));
                mLinkView.setVisibility(View.VISIBLE);
                // The banner is clickable only when a link exists; the click reads the link from
                // mShareModel at that moment and opens it in WebViewActivity.
                if (StringUtils.isNotEmpty(model.getNoticeLink())) {
                    mLinkView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            NBSEventTraceEngine.onClickEventEnter(v, this);
                            WebViewActivity.launch(mContext, null, mShareModel.getNoticeLink(), null);
                            NBSEventTraceEngine.onClickEventExit();
                        }
                    });
                }
            }
        }
    }

    /**
     * A non-null listener also registers the receiver against the current mContext and creates a
     * fresh Handler; a null listener changes only the field.
     */
    public void setListener(ShareListener listener) {
        mListener = listener;
        if (mListener != null) {
            mContext.registerReceiver(mReceiver, new IntentFilter(SHARE_BROADCAST));
            mHandler = new Handler();
        }
    }

    @Override
    public void onClick(final View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        if (v.getId() == R.id.share_window_fill || mHasClicked) {
            dismiss();
            NBSEventTraceEngine.onClickEventExit();
            return;
        }
        // This check covers every remaining button, close, report and resize included, so an
        // unusable model turns any of them into an error toast plus dismiss.
        if (mShareModel == null || !mShareModel.isSuitable()) {
            ToastUtils.showToast(R.string.share_data_error);
            dismiss();
            NBSEventTraceEngine.onClickEventExit();
            return;
        }
        mHasClicked = true;
        // Share branches leave the window open until the result broadcast arrives or the user
        // dismisses it; report, resize, local circle and close dismiss at once.
        switch (v.getId()) {
            case R.id.share_window_wx:
                ShareWeixin share = new ShareWeixin(mContext);
                share.shareToWx(mShareModel, true);
                if (mListener != null) {
                    mListener.shareTo(WX_FRIEND);
                }
                // Recorded so the receiver can fall back to it when a result carries no channel.
                mType = WX_FRIEND;
                break;
            case R.id.share_window_wx_circle:
                share = new ShareWeixin(mContext);
                share.shareToWx(mShareModel, false);
                if (mListener != null) {
                    mListener.shareTo(WX_CIRCLE);
                }
                mType = WX_CIRCLE;
                break;
            case R.id.share_window_wb:
                WeiboShare weiboShare = new WeiboShare();
                // The cast holds only when mContext is an Activity, which setData ensures.
                weiboShare.share((Activity) mContext, mShareModel);
                if (mListener != null) {
                    mListener.shareTo(WB);
                }
                break;
            case R.id.share_window_qq_zone:
                ShareQQActivity.launch(mContext, mShareModel, false);
                if (mListener != null) {
                    mListener.shareTo(QQ_ZONE);
                }
                break;
            case R.id.share_window_qq:
                ShareQQActivity.launch(mContext, mShareModel, true);
                if (mListener != null) {
                    mListener.shareTo(QQ_FRIEND);
                }
                break;
            case R.id.share_report:
                if (mListener != null) {
                    mListener.report();
                }
                dismiss();
                break;
            case R.id.share_resize:
                if (mListener != null) {
                    mListener.resizeText();
                }
                dismiss();
                break;
            case R.id.share_window_local_circle:
                // Publishing to the local circle needs a logged-in user; otherwise the login
                // screen opens instead.
                if (DBManager.getInstance().isLogin()) {
                    CirclePublishActivity.launcher(mContext, mShareModel);
                } else {
                    LoginActivity.launch(mContext);
                }
                dismiss();
                break;
            case R.id.share_window_close:
                dismiss();
                break;
            default:
                break;

        }

        // Clears the repeat-tap block 5 seconds after a handled tap; without a Handler the block
        // stays set and later taps only dismiss.
        if (mHandler != null) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mHasClicked = false;
                }
            }, 5000);
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    /**
     * Builds a model with no news id and shows the standard layout without a listener. Inputs are
     * not checked here, so an unusable model is reported only when a button is tapped.
     */
    public static void showShare(Activity activity, String title, String desc, String picUrl,
                                 String shareLink, boolean showCircle) {
        SharePopWindow window = new SharePopWindow(activity);
        ShareModel model = new ShareModel(null, title, desc, picUrl, shareLink);
        window.setData(activity, model, showCircle);
        // Overrides MATCH_PARENT with the screen width in pixels.
        window.setWidth(ScreenUtils.getScreenWidth());
        window.showAtLocation(activity.getWindow().getDecorView(),
                Gravity.BOTTOM, 0, 0);
    }

    /**
     * Rejects an empty title or link with a toast before creating anything; otherwise it works
     * like the overload above, adding a news id and a listener.
     */
    public static void showShare(Activity activity, String title, String desc, String picUrl,
                                 String shareLink, String newsId, boolean showCircle,
                                 ShareListener listener) {
        if (StringUtils.isEmpty(title) || StringUtils.isEmpty(shareLink)) {
            ToastUtils.showToast(R.string.share_data_error);
            return;
        }
        SharePopWindow window = new SharePopWindow(activity);
        ShareModel model = new ShareModel(newsId, title, desc, picUrl, shareLink);
        window.setData(activity, model, showCircle);
        window.setWidth(ScreenUtils.getScreenWidth());
        window.setListener(listener);
        window.showAtLocation(activity.getWindow().getDecorView(),
                Gravity.BOTTOM, 0, 0);
    }

    public static void showShare(Activity activity, ShareModel model, boolean showCircle) {
        showShare(activity, model, showCircle, null);
    }

    /**
     * Checks isSuitable first. showCircle selects the detail layout, whose report and resize
     * buttons and five-per-row sizing come from initDetailView. Here the listener is attached
     * before setData.
     */
    public static void showShare(Activity activity, ShareModel model, boolean showCircle,
                                 ShareListener listener) {
        if (model == null || !model.isSuitable()) {
            ToastUtils.showToast(R.string.share_data_error);
            return;
        }
        SharePopWindow window;
        if (showCircle) {
            window = new SharePopWindow(activity, true);
        } else {
            window = new SharePopWindow(activity);
        }
        window.setListener(listener);
        window.setData(activity, model, showCircle);
        window.setWidth(ScreenUtils.getScreenWidth());
        window.showAtLocation(activity.getWindow().getDecorView(),
            Gravity.BOTTOM, 0, 0);
    }

    /**
     * Cancels every pending Handler task, including the 5-second tap reset and dismiss's delayed
     * cleanup, then unregisters the receiver. Any Throwable, such as from a null Handler or a
     * receiver that is not registered, is only logged.
     */
    private void destroyShareWindow() {
        try {
            mHandler.removeCallbacksAndMessages(null);
            if (mReceiver != null && mContext != null) {
                mContext.unregisterReceiver(mReceiver);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (mHandler != null) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    destroyShareWindow();
                }
            }, 10000);
        }
    }

    /**
     * Forces the circle row visible and gives each of the eight buttons the same width.
     */
    private void initDetailView(View layout) {
        mCircleContainer.setVisibility(View.VISIBLE);

        LinearLayout.LayoutParams params;

        layout.findViewById(R.id.share_report).setOnClickListener(this);
        layout.findViewById(R.id.share_resize).setOnClickListener(this);

        // Each button gets 2/11 of the screen width; for example, 1080 px gives 2160 / 11 = 196
        // px, so five take 980 px of a row.
        int width = ScreenUtils.getScreenWidth() * 2 / 11; // 一行5个

        View view = layout.findViewById(R.id.share_window_local_circle);
        params = (LinearLayout.LayoutParams) view.getLayoutParams();
        params.width = width;
        view.setLayoutParams(params);

        view = layout.findViewById(R.id.share_window_wx);
        params = (LinearLayout.LayoutParams) view.getLayoutParams();
        params.width = width;
        view.setLayoutParams(params);

        view = layout.findViewById(R.id.share_window_qq);
        params = (LinearLayout.LayoutParams) view.getLayoutParams();
        params.width = width;
        view.setLayoutParams(params);

        view = layout.findViewById(R.id.share_window_qq_zone);
        params = (LinearLayout.LayoutParams) view.getLayoutParams();
        params.width = width;
        view.setLayoutParams(params);

        view = layout.findViewById(R.id.share_window_wx_circle);
        params = (LinearLayout.LayoutParams) view.getLayoutParams();
        params.width = width;
        view.setLayoutParams(params);

        view = layout.findViewById(R.id.share_window_wb);
        params = (LinearLayout.LayoutParams) view.getLayoutParams();
        params.width = width;
        view.setLayoutParams(params);

        view = layout.findViewById(R.id.share_report);
        params = (LinearLayout.LayoutParams) view.getLayoutParams();
        params.width = width;
        view.setLayoutParams(params);

        view = layout.findViewById(R.id.share_resize);
        params = (LinearLayout.LayoutParams) view.getLayoutParams();
        params.width = width;
        view.setLayoutParams(params);
    }

    /**
     * Callbacks with empty defaults, so callers override only what they need. shareTo fires on the
     * tap, shareResult comes later from the result broadcast, and report and resizeText come from
     * the detail layout's buttons.
     */
    public static abstract class ShareListener {
        public void shareTo(int shareType) {};

        public void shareResult(int shareChannel, boolean shareSuccess) {}

        public void report() {}

        public void resizeText() {}
    }
}
