/*
 * Builds the header of the personal center screen from a layout inflated into this RelativeLayout,
 * and keeps its labels in step with values read from DBManager. Clicks on the avatar, name, region
 * hint and welfare entries go to two listener interfaces that the host sets after construction.
 * The settings and message entries launch activities directly. The host pushes data through either
 * setData overload, refreshUserInfo and setMessageNum; both setData variants call refreshUserMoney
 * and refreshReadTime, so coin, change and reading time are redrawn together. Whether the message
 * entry and its badge exist is decided once, in initView.
 */
package com.mivonor.BendiToutiao.rebuild.module.mainmine.layout;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.mivonor.BendiToutiao.R;
import com.mivonor.BendiToutiao.db.DBManager;
import com.mivonor.BendiToutiao.model.entity.UserModel;
import com.mivonor.BendiToutiao.rebuild.adapter.abs.AbstractViewHolder;
import com.mivonor.BendiToutiao.rebuild.fresco.FrescoManager;
import com.mivonor.BendiToutiao.rebuild.fresco.view.FrescoView;
import com.mivonor.BendiToutiao.rebuild.module.login.LoginActivity;
import com.mivonor.BendiToutiao.rebuild.module.mainmine.model.PersonalCenterModel;
import com.mivonor.BendiToutiao.rebuild.module.personal.SettingActivity;
import com.mivonor.BendiToutiao.rebuild.utils.ScreenUtils;
import com.mivonor.BendiToutiao.rebuild.utils.StringUtils;
import com.mivonor.BendiToutiao.ui.activity.MyMessageActivity;
import com.mivonor.BendiToutiao.widget.BadgeView;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.Locale;

public class MainMineHeaderLayout extends RelativeLayout{

    /**
     * Set by setOnActionClickListener and read only when a click happens, so the host may set it
     * after construction; while it is null, taps on avatar, name and region hint do nothing.
     */
    private OnMineHeaderActionClickListener mOnActionClickListener;
    private OnMineWelfareClickListener mOnWelfareClickListener;
    /**
     * Badge drawn over the message entry; it stays null when initView hides that entry.
     */
    private BadgeView mMessageNumView;

    /**
     * Wraps this layout after inflation and is used for every id lookup, text, visibility and
     * click binding below.
     */
    private AbstractViewHolder mViewHolder;

    public MainMineHeaderLayout(Context context) {
        super(context);
        initView();
    }

    public MainMineHeaderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public MainMineHeaderLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * All three constructors end here. Inflating with attachToRoot true places the header's
     * children directly under this layout, which must happen before the holder is built so that
     * its lookups find them.
     */
    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_main_mine_header, this, true);
        mViewHolder = new AbstractViewHolder(this);
        mViewHolder.setOnClickListener(R.id.main_mine_header_avatar, new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each handler is bracketed by the trace engine's enter and exit calls, with the
                // real work in between.
                NBSEventTraceEngine.onClickEventEnter(v, this);
                if (mOnActionClickListener != null) {
                    mOnActionClickListener.onUserAvatarClick();
                }
                NBSEventTraceEngine.onClickEventExit();
            }
        });

        mViewHolder.setOnClickListener(R.id.main_mine_header_tv_name, new OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                if (mOnActionClickListener != null) {
                    // Login state is queried on every tap rather than cached, so a user who logged
                    // in elsewhere gets onUsernameClick on the next tap instead of
                    // onUserLoginClick.
                    if (DBManager.getInstance().isLogin()) {
                        mOnActionClickListener.onUsernameClick();
                    } else {
                        mOnActionClickListener.onUserLoginClick();
                    }
                }
                NBSEventTraceEngine.onClickEventExit();
            }
        });

        mViewHolder.setOnClickListener(R.id.main_mine_header_tv_login_hint, new OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                if (mOnActionClickListener != null) {
                    mOnActionClickListener.onUserContainerClick();
                }
                NBSEventTraceEngine.onClickEventExit();
            }
        });

        mViewHolder.setOnClickListener(R.id.main_mine_header_ll_coin, new OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                if (mOnWelfareClickListener != null) {
                    mOnWelfareClickListener.onCoinClick();
                }
                NBSEventTraceEngine.onClickEventExit();
            }
        });

        mViewHolder.setOnClickListener(R.id.main_mine_header_ll_rmb, new OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                if (mOnWelfareClickListener != null) {
                    mOnWelfareClickListener.onRmbClick();
                }
                NBSEventTraceEngine.onClickEventExit();
            }
        });

        mViewHolder.setOnClickListener(R.id.main_mine_header_ll_task, new OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                if (mOnWelfareClickListener != null) {
                    mOnWelfareClickListener.onTaskClick();
                }
                NBSEventTraceEngine.onClickEventExit();
            }
        });

        mViewHolder.setOnClickListener(R.id.main_setting, new OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSEventTraceEngine.onClickEventEnter(view, this);
                SettingActivity.launch(getContext());
                NBSEventTraceEngine.onClickEventExit();
            }
        });

        // The state is read only once per instance. If it changes later, the entry is neither
        // shown nor hidden until a new header is built. Zero shows the entry with its click
        // handler and badge; any other value removes it from layout with GONE.
        if (DBManager.getInstance().getVideoMessageState() == 0) {
            mViewHolder.setOnClickListener(R.id.main_mine_header_message, new OnClickListener() {
                @Override
                public void onClick(View view) {
                    NBSEventTraceEngine.onClickEventEnter(view, this);
                    // Logged-out users are sent to the login screen instead of the message list.
                    if (DBManager.getInstance().isLogin()) {
                        MyMessageActivity.launch(getContext(), null);
                    } else {
                        LoginActivity.launch(getContext());
                    }
                    NBSEventTraceEngine.onClickEventExit();
                }
            });
            mViewHolder.setVisibility(R.id.main_mine_header_message, View.VISIBLE);
            createTabMessageDot();
        } else {
            mViewHolder.setVisibility(R.id.main_mine_header_message, View.GONE);
        }
    }

    /**
     * Must run after inflation, because the badge attaches to the message view found by id. The
     * badge is a 15dp square with 10-size text. Its background is set only on API 16 and above,
     * since View.setBackground exists from JELLY_BEAN.
     */
    private void createTabMessageDot() {
        mMessageNumView = new BadgeView(getContext());
        mMessageNumView.setTargetView(findViewById(R.id.main_mine_header_message));
        mMessageNumView.setGravity(Gravity.CENTER);
        mMessageNumView.setHeight(ScreenUtils.dp2px(15));
        mMessageNumView.setWidth(ScreenUtils.dp2px(15));
        mMessageNumView.setTextSize(10);
        mMessageNumView.setPadding(0, 0, 0, ScreenUtils.dp2px(1));
        mMessageNumView.setTextColor(getResources().getColor(R.color.color_red_eb5444));
        mMessageNumView.setBadgeGravity(Gravity.RIGHT|Gravity.TOP);
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN)
            mMessageNumView.setBackground(getResources().getDrawable(R.drawable.white_circle_bg));
        mMessageNumView.setBadgeMargin(0,5,0,0);
    }

    public void setData(final UserModel userModel) {
        final boolean isUserPartner;
        // Any nonzero partner or money state counts as on. The sub container with coin, change and
        // invite count shows when either flag is set.
        if (DBManager.getInstance().getUserIsPartner() != 0){
            isUserPartner = true;
        } else {
            isUserPartner = false;
        }
        final boolean isMoneyOpen;
        if (DBManager.getInstance().getMoneyState() != 0) {
            isMoneyOpen = true;
        } else {
            isMoneyOpen = false;
        }

        if (isMoneyOpen | isUserPartner) {
            mViewHolder.setVisibility(R.id.main_mine_header_ll_sub_container, View.VISIBLE);
            // With no user model, the money labels fall back to their plain text, and the task and
            // activity entries below keep whatever visibility they already had.
            if (userModel == null) {
                refreshUserMoney(null);
                mViewHolder.setText(R.id.main_mine_sub_num, "徒儿");
            } else {
                refreshUserMoney(userModel.getUser_money());
                // A count of 0 shows the bare label; a count of 5 shows "徒儿：5".
                if (userModel.getInvite_count() == 0) {
                    mViewHolder.setText(R.id.main_mine_sub_num, "徒儿");
                } else {
                    mViewHolder.setText(R.id.main_mine_sub_num, "徒儿：" + userModel.getInvite_count());
                }
            }
        } else {
            mViewHolder.setVisibility(R.id.main_mine_header_ll_sub_container, View.GONE);
        }
        refreshReadTime();
        if (userModel != null) {
            // A value of 100 hides the task entry, and every other value shows it.
            if (userModel.getIs_partner_vip() == 100) {
                mViewHolder.setVisibility(R.id.main_mine_header_ll_task, View.GONE);
            } else {
                mViewHolder.setVisibility(R.id.main_mine_header_ll_task, View.VISIBLE);
            }

            // The entry shows when the activity has an image or a URL. The click handler reads the
            // URL from the captured userModel at tap time, so it may pass an empty URL when only
            // an image was set.
            if (userModel.getActivity() != null && (!TextUtils.isEmpty(userModel.getActivity().getImg()) || !TextUtils.isEmpty(userModel.getActivity().getUrl()))) {
                mViewHolder.setVisibility(R.id.main_mine_header_divider, View.VISIBLE);
                mViewHolder.setVisibility(R.id.main_mine_header_fresco, View.VISIBLE);
                FrescoView freescoView = (FrescoView) mViewHolder.get(R.id.main_mine_header_fresco);
                FrescoManager.setImageUri(freescoView, userModel.getActivity().getImg());
                freescoView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSEventTraceEngine.onClickEventEnter(v, this);
                        if (mOnWelfareClickListener != null) {
                            mOnWelfareClickListener.onWelfareClick(userModel.getActivity().getUrl());
                        }
                        NBSEventTraceEngine.onClickEventExit();
                    }
                });
            } else {
                mViewHolder.setVisibility(R.id.main_mine_header_divider, View.GONE);
                mViewHolder.setVisibility(R.id.main_mine_header_fresco, View.GONE);
            }
        }
    }

    /**
     * 个人中心配置返回后刷新: 福利开关决定金币零钱栏是否显示, 活动入口有图片或链接时显示.
     * rewardStatus 为 0 且不是合伙人时隐藏金币零钱栏; activity 为空时隐藏活动入口.
     */
    public void setData(int rewardStatus, PersonalCenterModel.UserMoneyModel userMoneyModel, final UserModel.ActivityInfo activity) {
        boolean isUserPartner = DBManager.getInstance().getUserIsPartner() != 0;
        // Here the reward switch comes from the argument rather than DBManager's money state. When
        // the container is hidden, the money labels are left untouched.
        boolean isMoneyOpen = rewardStatus != 0;
        if (isMoneyOpen | isUserPartner) {
            mViewHolder.setVisibility(R.id.main_mine_header_ll_sub_container, View.VISIBLE);
            refreshUserMoney(userMoneyModel);
        } else {
            mViewHolder.setVisibility(R.id.main_mine_header_ll_sub_container, View.GONE);
        }
        // Reading time is redrawn whether or not the money container is visible.
        refreshReadTime();

        if (activity != null && (!TextUtils.isEmpty(activity.getImg()) || !TextUtils.isEmpty(activity.getUrl()))) {
            mViewHolder.setVisibility(R.id.main_mine_header_divider, View.VISIBLE);
            mViewHolder.setVisibility(R.id.main_mine_header_fresco, View.VISIBLE);
            FrescoView frescoView = (FrescoView) mViewHolder.get(R.id.main_mine_header_fresco);
            FrescoManager.setImageUri(frescoView, activity.getImg());
            frescoView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSEventTraceEngine.onClickEventEnter(v, this);
                    if (mOnWelfareClickListener != null) {
                        mOnWelfareClickListener.onWelfareClick(activity.getUrl());
                    }
                    NBSEventTraceEngine.onClickEventExit();
                }
            });
        } else {
            mViewHolder.setVisibility(R.id.main_mine_header_divider, View.GONE);
            mViewHolder.setVisibility(R.id.main_mine_header_fresco, View.GONE);
        }
    }

    /**
     * Being logged out overrides any data passed in. For example, gold 120 renders as "金币：120".
     * The change amount goes through StringUtils.formatInt2String before being placed after the
     * currency sign.
     */
    public void refreshUserMoney(PersonalCenterModel.UserMoneyModel userMoneyModel) {
        if (userMoneyModel == null || !DBManager.getInstance().isLogin()) {
            mViewHolder.setText(R.id.main_mine_header_tv_coin, "金币");
            mViewHolder.setText(R.id.main_mine_header_tv_rmb, "零钱");
        } else {
            mViewHolder.setText(R.id.main_mine_header_tv_coin, String.format(Locale.CHINA, "金币：%d", userMoneyModel.getGold()));
            // A missing change object still shows the coin value, with only the change label
            // reset.
            if (userMoneyModel.getChange() != null)
                mViewHolder.setText(R.id.main_mine_header_tv_rmb, String.format(Locale.CHINA, "零钱：￥%s", StringUtils.formatInt2String(userMoneyModel.getChange().getNow())));
            else
                mViewHolder.setText(R.id.main_mine_header_tv_rmb, "零钱");
        }
    }

    /**
     * Reads the current login state from DBManager. The overload below lets a caller pass a state
     * it already knows.
     */
    public void refreshUserInfo() {
        boolean isLogin = DBManager.getInstance().isLogin();
        refreshUserInfo(isLogin);
    }

    public void refreshUserInfo(boolean isLogin) {
        // The region name fills the login hint in both states.
        mViewHolder.setText(R.id.main_mine_header_tv_login_hint, DBManager.getInstance().getRegionName());
        if (isLogin) {
            String avatarUrl = DBManager.getInstance().getUserAvatarUrl();
            FrescoView frescoView = (FrescoView) mViewHolder.get(R.id.main_mine_header_avatar);
            // The avatar URL is loaded through the WebP-aware setter. Logged-out users get the
            // bundled default drawable instead.
            FrescoManager.setImageUriWithWebpSet(frescoView, avatarUrl);
            String username = DBManager.getInstance().getUserNickName();
            mViewHolder.setText(R.id.main_mine_header_tv_name, username);
        } else {
            FrescoManager.setImageResource((FrescoView) mViewHolder.get(R.id.main_mine_header_avatar), R.drawable.avatar_default);
            mViewHolder.setText(R.id.main_mine_header_tv_name, getContext().getString(R.string.person_login_now));
        }

        // The partner icon shows only for a value of exactly 1, while setData treats any nonzero
        // value as partner.
        boolean isPartner = DBManager.getInstance().getUserIsPartner() == 1;
        findViewById(R.id.main_mine_header_partner_iv).setVisibility(isPartner ? VISIBLE : GONE);
    }

    /**
     * onUsernameClick and onUserLoginClick both come from taps on the name, chosen by login state.
     * onUserContainerClick comes from the region hint.
     */
    public interface OnMineHeaderActionClickListener{
        void onUserAvatarClick();
        void onUserContainerClick();
        void onUsernameClick();
        void onUserLoginClick();
    }

    /**
     * onWelfareClick receives the activity URL from whichever setData overload last bound the
     * activity image.
     */
    public interface OnMineWelfareClickListener{
        void onCoinClick();
        void onRmbClick();
        void onTaskClick();
        void onWelfareClick(String url);
    }

    public void setOnActionClickListener(OnMineHeaderActionClickListener onActionClickListener) {
        this.mOnActionClickListener = onActionClickListener;
    }

    public void setOnWelfareClickListener(OnMineWelfareClickListener onWelfareClickListener) {
        this.mOnWelfareClickListener = onWelfareClickListener;
    }

    /**
     * Stored read time is in milliseconds. When a session timestamp is positive, the time since
     * it, shifted by the stored time difference, is added. For example, 120000 stored with a
     * timestamp 60000 ms ago and zero difference gives 180000.
     */
    public void refreshReadTime() {
        long readTime = DBManager.getInstance().getReadTime();
        if (DBManager.getInstance().getTimeStamp() > 0) {
            readTime += System.currentTimeMillis() + DBManager.getInstance().getTimeDiff() - DBManager.getInstance().getTimeStamp();
        }
        // Integer division truncates to whole minutes, so 179999 ms shows as 2 and 180000 as 3.
        mViewHolder.setText(R.id.main_read_time, String.format(getResources().getString(R.string.person_read_time), readTime / 60000));
    }

    public void setMessageNum(int num) {
        // The badge only exists when the message entry is shown
        if (mMessageNumView != null) {
            mMessageNumView.setBadgeCount(num);
        }
    }
}
