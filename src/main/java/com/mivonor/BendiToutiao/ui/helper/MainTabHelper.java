/*
 * Manages the bottom tab slot that shows either a video page or a message page, chosen by a state
 * value read from DBManager, where 0 (SWITCH_TAB_VIDEO) means video and any other value means
 * messages. getVideoMessageFragment creates that fragment once and caches it, and in message state
 * also builds the badge dot on the tab. updateVideoMessageIcon sets the tab's label and top icon
 * from the same state. updateMessageCount does nothing until the message fragment and its badge
 * exist, so it must follow a getVideoMessageFragment call made in message state.
 */
package com.mivonor.BendiToutiao.ui.helper;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.widget.RadioButton;

import com.mivonor.BendiToutiao.R;
import com.mivonor.BendiToutiao.db.DBManager;
import com.mivonor.BendiToutiao.interf.OnCountChangeListener;
import com.mivonor.BendiToutiao.ui.fragment.VideoFragment;
import com.mivonor.BendiToutiao.rebuild.utils.BadageViewFactory;
import com.mivonor.BendiToutiao.ui.fragment.MessageFragment;
import com.mivonor.BendiToutiao.widget.BadgeView;

/**
 * 功能 底部视频/消息Tab的帮助类
 */

public class MainTabHelper {

    public static final int SWITCH_TAB_VIDEO = 0;//切换到视频这个tab
    /**
     * Cached tab fragment; null until getVideoMessageFragment runs, then kept even if the stored
     * state later changes.
     */
    private Fragment mVideoMessageFragment;
    /**
     * Set only when the fragment was created in message state; otherwise it stays null and
     * updateMessageCount does nothing.
     */
    private BadgeView mMessageBadgeView;


    /**
     * 获取视频或者消息Tab
     */
    public Fragment getVideoMessageFragment(Context context, RadioButton tab) {
        if (mVideoMessageFragment == null) {
            if (isVideoState()) {
                mVideoMessageFragment = new VideoFragment();
            } else {
                mVideoMessageFragment = new MessageFragment();
                mMessageBadgeView = BadageViewFactory.createNotificationMessageDot(context, tab);
            }
            // The tab is refreshed only on first creation; later calls return the cached fragment
            // without touching the tab.
            updateVideoMessageIcon(context, tab);
        }
        return mVideoMessageFragment;
    }


    /**
     * 判断当前mVideoMessageFragment是否用户在处于VideoMessageFragment之外的Fragment
     * 并且当前为可显示隐藏的
     */
    public Fragment getVisibleVideoMessageFragment(Fragment currentFragment) {
        // Gives null when the caller is already on this fragment, when it was never created, or
        // when it is hidden.
        if (currentFragment != mVideoMessageFragment && mVideoMessageFragment != null) {
            if (mVideoMessageFragment.isVisible()) {
                return mVideoMessageFragment;
            }
        }
        return null;
    }

    /**
     * 当前状态是否是视频
     */
    public boolean isVideoState() {
        // Read from DBManager on every call, so the label and icon follow whatever value is stored
        // at that moment.
        int Index = DBManager.getInstance().getVideoMessageState();
        return Index == SWITCH_TAB_VIDEO;
    }

    //根据视频或者消息的状态更新底部的菜单
    public void updateVideoMessageIcon(@NonNull Context context, RadioButton mVideoMessageSwitchTab) {
        // A null tab is ignored; the drawable goes in the top slot only, clearing the left, right
        // and bottom ones.
        if (mVideoMessageSwitchTab != null) {
            if (isVideoState()) {
                mVideoMessageSwitchTab.setText(R.string.bottom_video_tip);
                mVideoMessageSwitchTab.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(context, R.drawable.tab_video_selector), null, null);
            } else {
                mVideoMessageSwitchTab.setText("消息");
                mVideoMessageSwitchTab.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(context, R.drawable.tab_message_selector), null, null);
            }
        }
    }


    /**
     * 更新消息数量
     */
    public void updateMessageCount() {

        if (mMessageBadgeView != null && mVideoMessageFragment != null && mVideoMessageFragment instanceof MessageFragment) {

            ((MessageFragment) mVideoMessageFragment).getMessageCount();

            ((MessageFragment) mVideoMessageFragment).setOnCountChangeListener(new OnCountChangeListener() {
                @Override
                public void onCountChange(int count) {
                    // Each count the fragment reports goes straight to the badge.
                    mMessageBadgeView.setBadgeCount(count);
                }
            });

        }
    }
}
