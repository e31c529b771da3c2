/*
 * Base activity for most screens. It adds swipe-back from the left edge with a short vibration,
 * slide animations on starts and finishes, title-bar wiring, and input checks that toast and focus
 * the failing field. It also provides loading dialogs and pull-to-refresh completion. onCreate
 * registers with EventBus and the activity collector and builds a share manager; onDestroy undoes
 * all three and removes any floating window. On each resume it resumes analytics and shows or
 * removes a draggable manager badge window, depending on the per-page flag and Utils.isSockpuppet.
 * Login and logout helpers notify both EventBus subscribers and broadcast receivers.
 */
package com.mivonor.BendiToutiao.base;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.common.android.share.manager.ShareManager;
import com.mivonor.BendiToutiao.R;
import com.mivonor.BendiToutiao.common_utils.ActivityCollector;
import com.mivonor.BendiToutiao.common_utils.CheckUtils;
import com.mivonor.BendiToutiao.common_utils.Logger;
import com.mivonor.BendiToutiao.db.DBManager;
import com.mivonor.BendiToutiao.eventbus.MessageEvent;
import com.mivonor.BendiToutiao.eventbus.MessageNoDataEvent;
import com.mivonor.BendiToutiao.rebuild.module.login.LoginStateReceiver;
import com.mivonor.BendiToutiao.rebuild.utils.StringUtils;
import com.mivonor.BendiToutiao.ui.activity.ManagerSockpuppetActivity;
import com.mivonor.BendiToutiao.utils.Utils;
import com.mivonor.BendiToutiao.widget.CustomeProgressDialog;
import com.mivonor.BendiToutiao.widget.FloatLayout;
import com.common.androidlib.widgets.ptr.PullToRefreshLayout;
import com.mivonor.BendiToutiao.widget.ShareBackInterfImpl;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.umeng.analytics.MobclickAgent;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import me.imid.swipebacklayout.lib.SwipeBackLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @描述 所有activity的基类
 */


public class BaseSwipeBackActivity extends BaseAllExtendActivity {

    /**
     * Vibration length in milliseconds, used on edge touch and on crossing the close threshold.
     */
    protected static final int VIBRATE_DURATION = 1;
    /**
     * Set to this in onCreate; it shadows the parent's field of the same name, which holds the
     * same object.
     */
    protected Context mContext;
    /**
     * Last toast shown, kept so showToast can cancel it before showing the next one.
     */
    protected Toast mToast;
    protected SwipeBackLayout mSwipeBackLayout;
    /**
     * Footer view inflated on each setContentView but not added to any layout here; subclasses
     * attach it where they need it.
     */
    public View loadErrorView;
    protected TextView tv_title, tv_back, tv_ok;
    private ImageView iv_back;
    protected CustomeProgressDialog mWaitingDialog;
    protected ShareManager mShareManager;
    /**
     * 本页是否显示管理员悬浮窗
     */
    protected boolean mIsManagerFloatShow = true;
    /**
     * 管理员悬浮窗：显示未读消息数，可拖动，点击进入马甲号管理
     */
    private FloatLayout mManagerFloat;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;

        // EventBus throws if the same subscriber registers twice, so registration is skipped when
        // this object is already registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        //添加本Activity到集合中以便管理
        ActivityCollector.addActivity(this);
        // 设置滑动返回效果
        mSwipeBackLayout = getSwipeBackLayout();
        // Only the left edge starts a swipe-back; setEdgeSize sets the width of the touch band in
        // pixels, here 300.
        mSwipeBackLayout.setEdgeTrackingEnabled(SwipeBackLayout.EDGE_LEFT);
        mSwipeBackLayout.setEdgeSize(300);
        mSwipeBackLayout.addSwipeListener(new SwipeBackLayout.SwipeListener() {

            @Override
            public void onScrollStateChange(int state, float scrollPercent) {
                Log.i("", "---mLoadMoreState--" + state + "----scrollPercent---" + scrollPercent);
            }

            @Override
            public void onEdgeTouch(int edgeFlag) {
                // Both the first edge touch and passing the close threshold trigger a
                // VIBRATE_DURATION vibration as feedback.
                vibrate(VIBRATE_DURATION);
            }

            @Override
            public void onScrollOverThreshold() {
                vibrate(VIBRATE_DURATION);
            }

        });

        // Keeps the soft keyboard hidden when the window first gets focus, even if an input field
        // takes focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);// 输入法默认不弹出

        // Built with savedInstanceState so the share manager can restore its state; it is released
        // in onDestroy through onDestory.
        mShareManager = new ShareManager(this, savedInstanceState, new ShareBackInterfImpl(mContext));

    }

    /**
     * Every subclass layout passes through here, so initTitleView runs after each layout is set
     * and can find the shared title views in it.
     */
    @Override
    public void setContentView(int layoutResID) {
        //统一指定标题
        View view = LayoutInflater.from(this).inflate(layoutResID, null);
        super.setContentView(view);

        initTitleView();
    }

    /**
     * [标题栏初始化]
     */
    private void initTitleView() {
        // Each title view is optional: a layout without tv_title, tv_back, iv_back or tv_ok leaves
        // the matching field unchanged, which is null unless an earlier setContentView set it.
        View titleView = findViewById(R.id.tv_title);
        if (titleView != null) {
            this.tv_title = (TextView) titleView;
        }

        View backTitleView = findViewById(R.id.tv_back);
        View m_iv_back = findViewById(R.id.iv_back);
        if (backTitleView != null) {
            this.tv_back = (TextView) backTitleView;
            // Both the text and icon back buttons call pressBack, so each hides the keyboard
            // before closing.
            tv_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSEventTraceEngine.onClickEventEnter(v, this);
                    pressBack();
                    NBSEventTraceEngine.onClickEventExit();
                }
            });
        }
        if (m_iv_back != null) {
            this.iv_back = (ImageView) m_iv_back;
            iv_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSEventTraceEngine.onClickEventEnter(v, this);
                    pressBack();
                    NBSEventTraceEngine.onClickEventExit();
                }
            });
        }

        View submitTitleView = findViewById(R.id.tv_ok);
        if (submitTitleView != null) {
            this.tv_ok = (TextView) submitTitleView;
        }

        loadErrorView = LayoutInflater.from(this).inflate(R.layout.layout_loading_error_view_footer, null);
    }


    /**
     * 震动
     *
     * @param milliseconds
     */
    public void vibrate(long milliseconds) {
        Vibrator vib = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        // Pattern {0, ms} means no delay and then vibrate for ms; repeat index -1 plays it once.
        // For example, vibrate(1) buzzes for 1 ms.
        long[] pattern = new long[]{0, milliseconds};
        vib.vibrate(pattern, -1);
    }

    /**
     * 隐藏软键盘
     */
    public void hideSoftKeyboard() {
        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden only when isActive is true and a view has focus; without a
        // focused view there is no window token, so nothing is done.
        boolean isOpen = inputManager.isActive();
        View focusView = getCurrentFocus();
        if (isOpen && focusView != null) {
            inputManager.hideSoftInputFromWindow(focusView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Hides the keyboard first so it does not stay open over the previous screen, then finishes
     * with the slide-right exit animation.
     */
    public void pressBack() {
        hideSoftKeyboard();
        finish();
        overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed already finishes the activity; pressBack then hides the keyboard and
        // sets the exit animation.
        super.onBackPressed();
        pressBack();
    }

    /**
     * 设置TITLE
     */
    protected void setTitle(int viewId, int titleId) {
        // Does nothing when the id is missing or names a view that is not a TextView.
        View titleView = findViewById(viewId);
        if (titleView != null && titleView instanceof TextView) {
            ((TextView) findViewById(viewId)).setText(titleId);
        }
    }

    protected void setTitle(int viewId, String titleName) {
        View titleView = findViewById(viewId);
        if (titleView != null && titleView instanceof TextView) {
            ((TextView) findViewById(viewId)).setText(titleName);
        }
    }

    /**
     * 点击返回按钮的监听
     *
     * @param id
     */
    protected void setClickBackButtonListener(int id) {
        // The id must exist in the current layout; otherwise findViewById returns null and
        // setOnClickListener throws.
        View view = findViewById(id);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                pressBack();
                NBSEventTraceEngine.onClickEventExit();
            }
        });
    }

    /**
     * Every start through this activity, including startActivityForResult below, gets the
     * slide-left entry animation; startActivityDefault skips it.
     */
    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
    }

    /**
     * 打开activity 正常跳转这里不加动画
     *
     * @param intent
     */
    public void startActivityDefault(Intent intent) {
        // Calls the superclass method directly, bypassing this class's override and its animation.
        super.startActivity(intent);
    }

    /**
     * 关闭activity
     */
    protected void closeActivity() {
        this.finish();
        overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
    }

    /**
     * Overriding finish makes every close, including those from pressBack and closeActivity, use
     * the slide-right animation; finishDefault calls super.finish to skip it.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
    }

    /**
     * 关闭activity
     */
    public void finishDefault() {
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    /**
     * 消息订阅
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(MessageEvent msg) {
        // Runs on the main thread for each posted MessageEvent; here it only logs.
        Logger.d("4.2eventbus", "4.2onReceiveMessage..." + (msg == null ? "null" : msg));
    }

    @Override
    protected void onDestroy() {
        // Undoes onCreate's setup: EventBus unregistration, collector removal and share manager
        // release.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        ActivityCollector.removeActivity(this);
        mShareManager.onDestory();
        // The badge is attached straight to the window manager, so it must be removed here or the
        // window would outlive the activity.
        if (mManagerFloat != null) {
            getWindowManager().removeViewImmediate(mManagerFloat);
            mManagerFloat = null;
        }
    }

    /**
     * 状态恢复并通知UI线层更新View状态
     */
    protected void requestComplete(ResultStatus resultStatus,
                                   PullToRefreshType pullToRefreshType, PullToRefreshLayout myPtrPullListView) {
        // SUCCESS maps to true and FAIL maps to false.
        boolean isSuccess = false;
        switch (resultStatus) {
            case SUCCESS:
                isSuccess = true;
                break;
            case FAIL:
                isSuccess = false;
                break;

            default:
                break;
        }

        // The layout takes 0 for success and 1 for failure; a null type or layout throws inside
        // this try, and the exception is only printed.
        try {
            // 0 成功，1 失败
            switch (pullToRefreshType) {
                case REFRESH:
                    myPtrPullListView.refreshFinish(isSuccess ? 0 : 1);
                    break;
                case LOAD_MORE:
                    myPtrPullListView.loadmoreFinish(isSuccess ? 0 : 1);
                    break;

                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * [检查是否为空]
     *
     * @param et
     * @return boolean
     */
    protected boolean checkNull(EditText et, String msg) {
        // Raw text is tested, so whitespace-only input counts as filled; checkNull2 trims first.
        // On empty input the field gets focus, the message is toasted, and true is returned.
        if (TextUtils.isEmpty(et.getText().toString())) {
            et.requestFocus();
            showToast(msg);
            return true;
        }
        return false;
    }

    /**
     * Same as checkNull, except that "  " trims to "" and is treated as empty.
     */
    protected boolean checkNull2(EditText et, String msg) {
        if (CheckUtils.isEmpty(et.getText().toString().trim())) {
            et.requestFocus();
            showToast(msg);
            return true;
        }
        return false;
    }


    /**
     * [检查手机号码输入框是否输入正确]
     *
     * @param et
     * @return boolean
     */
    protected boolean isValidPhoneNumber(EditText et) {

        // Checks run in order and stop at the first failure: empty, then exactly 11 characters,
        // then CheckUtils.isPhoneNumber. For example, a 10-digit entry shows the length toast and
        // returns false.
        if (checkNull(et, "请输入手机号码")) {
            et.requestFocus();
        } else {
            String phone = et.getText().toString();
            if (phone.length() != 11) {
                showToast("请输入正确的手机号码");
                et.requestFocus();
            } else if (!CheckUtils.isPhoneNumber(phone)) {
                et.requestFocus();
                showToast("手机号码格式不正确！");
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * [检查密码输入框是否输入正确]
     *
     * @param et
     * @return boolean
     */
    protected boolean isValidPassword(EditText et) {

        // Accepts lengths 6 to 20 inclusive; "abc12" (5 characters) and any 21-character entry are
        // rejected, each with its own toast.
        if (checkNull(et, "请输入密码")) {
            et.requestFocus();
        } else {
            String phone = et.getText().toString();
            if (phone.length() < 6) {
                showToast("密码必须大于6位");
                et.requestFocus();
            } else if (phone.length() > 20) {
                showToast("密码必须少于20位");
                et.requestFocus();
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * The text must pass CheckUtils.isPositiveInteger and parse to a multiple of 10. For example,
     * "120" passes, while "125" leaves a remainder of 5 and is rejected.
     */
    protected boolean isTenTimesNumber(EditText et) {
        if (checkNull(et, "请输入正确的数字")) {
            et.requestFocus();
        } else {
            String phone = et.getText().toString();
            if (!CheckUtils.isPositiveInteger(phone)) {
                et.requestFocus();
                showToast("请输入正确的金额！");
            } else {
                long tenNumber = Long.parseLong(phone);
                if (tenNumber % 10 != 0) {
                    et.requestFocus();
                    showToast("请输入10的倍数!");
                } else {
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * Like isValidPassword, but a value of 6 to 20 characters must also pass
     * CheckUtils.isIntegerAndAlpha; flag stays false on every other path.
     */
    protected boolean isValidPwd(EditText et) {
        boolean flag = false;
        if (checkNull(et, "请输入密码")) {
            et.requestFocus();
            flag = false;
        } else {
            String pwd = et.getText().toString();
            if (pwd.length() < 6) {
                showToast("密码太短。请输入6-20个字母或者数字");
                et.requestFocus();
                flag = false;
            } else if (pwd.length() > 20) {
                showToast("密码太长。请输入6-20个字母或者数字");
                et.requestFocus();
                flag = false;
            } else {
                if (CheckUtils.isIntegerAndAlpha(pwd)) {
                    flag = true;
                } else {
                    showToast("密码格式不正确。请输入6-20个字母或者数字");
                    et.requestFocus();
                    flag = false;
                }
            }
        }
        return flag;
    }

    /**
     * Length is measured with StringUtils.getCharsLen, not String.length, and anything over 20 is
     * rejected. On empty input checkNull has already toasted and focused the field, so nothing
     * more is done.
     */
    protected boolean isValidNickName(EditText et) {
        boolean flag = false;
        if (checkNull(et, "请输入昵称")) {
        } else {
            String name = et.getText().toString();
            if (StringUtils.getCharsLen(name) > 20) {
                showToast("昵称不能超过20个字符");
                et.requestFocus();
            } else {
                flag = true;
            }
        }
        return flag;
    }

    /**
     * [检查验证码输入框是否输入正确]
     *
     * @param et
     * @return boolean
     */
    protected boolean isValidCode(EditText et) {

        // Only checks that the field is not empty; the code's content is not checked here.
        if (checkNull(et, "请输入验证码")) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * [显示toast]
     *
     * @param content
     */
    protected void showToast(final String content) {
        // Posted to the UI thread so background callers can use it. Cancelling the previous toast
        // makes the new message replace it instead of queuing behind it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mToast == null) {
                    mToast = Toast.makeText(mContext, content, Toast.LENGTH_SHORT);

                } else {
                    mToast.cancel();
                    mToast = Toast.makeText(mContext, content, Toast.LENGTH_SHORT);
                }
                mToast.setGravity(Gravity.CENTER, 0, 0);
                mToast.show();
            }

        });


    }


    @Override
    public void onResume() {
        super.onResume();
        // Paired with MobclickAgent.onPause in onPause for analytics session tracking.
        MobclickAgent.onResume(this);
        // Runs on every resume, so the badge appears, disappears or updates its count as the page
        // flag, account type and unread count change.
        showManagerFloat();
    }


    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * 网络请求显示提示框
     */
    public void showLoadingDialog() {
        // The existing dialog is passed in and the returned one is stored, so dismissLoadingDialog
        // acts on the latest dialog.
        mWaitingDialog = Utils.showWaitingDialog(mContext, mWaitingDialog, "加载中...");
    }

    /**
     * 网络请求结束后隐藏提示框
     */
    public void dismissLoadingDialog() {
        // Does nothing when no dialog was ever shown or it is already closed.
        if (mWaitingDialog != null && mWaitingDialog.isShowing()) {
            mWaitingDialog.dismiss();
        }
    }

    /**
     * Takes effect on the next showManagerFloat, so it must be called before onResume, for example
     * in onCreate, to hide the badge on a page.
     */
    protected void setManagerFloatShow(boolean isShow) {
        mIsManagerFloatShow = isShow;
    }

    /**
     * 马甲号管理员在允许显示悬浮窗的页面上看到管理员悬浮窗
     */
    private void showManagerFloat() {
        // When the page disallows the badge or Utils.isSockpuppet is false, an existing badge is
        // removed and nothing is added.
        if (!mIsManagerFloatShow || !Utils.isSockpuppet(this)) {
            if (mManagerFloat != null) {
                getWindowManager().removeViewImmediate(mManagerFloat);
                mManagerFloat = null;
            }
            return;
        }
        // Created only once per activity; later resumes reuse it and only refresh the count.
        if (mManagerFloat == null) {
            mManagerFloat = new FloatLayout(this);
            // TYPE_APPLICATION ties the window to this activity's token, and FLAG_NOT_FOCUSABLE
            // keeps key input going to the activity underneath.
            final WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
            // With top-start gravity, params.x and params.y are offsets from the top-left corner.
            params.gravity = Gravity.TOP | Gravity.START;
            mManagerFloat.setOnUpdateViewLayoutListener(new FloatLayout.OnUpdateViewLayoutListener() {
                @Override
                public void onUpdateViewLayout(float x, float y, View view) {
                    // Drag positions are truncated to whole pixels and written into the same
                    // params object, so each update moves the existing window.
                    params.x = (int) x;
                    params.y = (int) y;
                    getWindowManager().updateViewLayout(mManagerFloat, params);
                }
            });
            mManagerFloat.setOnViewClickListener(new FloatLayout.OnViewClickListener() {
                @Override
                public void onClick() {
                    // Goes through this class's startActivity, so the slide animation plays.
                    startActivity(new Intent(mContext, ManagerSockpuppetActivity.class));
                }
            });
            getWindowManager().addView(mManagerFloat, params);
        }
        setCount();
    }

    /**
     * 更新管理员悬浮窗上的未读消息数（存在 DBManager 的 manger_unreadmessage_count 中）；没有未读时不显示数字
     */
    protected void setCount() {
        if (mManagerFloat == null) {
            return;
        }
        // A count of 0 or below hides the badge; a count of 3 shows "3".
        int count = DBManager.getInstance(mContext).getManger_unreadmessage_count();
        if (count > 0) {
            mManagerFloat.getmBadgeView().setText(String.valueOf(count));
            mManagerFloat.getmBadgeView().show();
        } else {
            mManagerFloat.getmBadgeView().hide();
        }
    }

    /**
     * 清除本地的登录信息
     */
    protected void setLogout() {
        // Clears the login data held by DBManager; listeners are notified separately through
        // sendUserLogout.
        DBManager.getInstance().setLogout();
    }

    /**
     * 通知登录：EventBus UserLogin 与登录广播
     */
    protected void sendUserLogin() {
        // Both channels are used so EventBus subscribers and receivers registered for the
        // LoginStateReceiver actions each learn of the change.
        EventBus.getDefault().post(new MessageNoDataEvent.UserLogin());
        sendBroadcast(new Intent(LoginStateReceiver.BROADCAST_LOGIN));
    }

    /**
     * 通知登出：EventBus UserLogout 与登出广播
     */
    protected void sendUserLogout() {
        EventBus.getDefault().post(new MessageNoDataEvent.UserLogout());
        sendBroadcast(new Intent(LoginStateReceiver.BROADCAST_LOGOUT));
    }

    /**
     * AndPermission requests all listed permissions at once and reports the result to listener
     * under the given requestCode.
     */
    public void getPremission(int requestCode, PermissionListener listener, String... permissions) {
        AndPermission.with(this)
                .requestCode(requestCode)
                .permission(permissions)
                .callback(listener)
                .start();
    }

    /**
     * Used by requestComplete to pick the success or failure code.
     */
    public enum ResultStatus {
        FAIL, SUCCESS
    }

    public enum PullToRefreshType {
        REFRESH, LOAD_MORE
    }

}
