/*
 * Declares the splash-screen view/presenter pair. The presenter clears preferences on a version
 * update, loads the ad, and stops background location or the pending page jump. The view shows the
 * launch or ad image, toggles the skip button and navigates to the guide or main page chosen by
 * pageType.
 */
package com.mivonor.BendiToutiao.ui.mvp;

import android.content.Context;

import com.mivonor.BendiToutiao.ui.mvp.presenter.IPresenter;
import com.mivonor.BendiToutiao.ui.mvp.view.IView;

public interface WelcomContract {

    interface WelcomView extends IView {
        // 设置开机启动页图片
        void setFirstAdImg(int adImg);

        // 延时后跳转到引导页或主页
        void gotoGuidOrMainActivity(int pageType);

        // 设置跳过按钮的可见性
        void skip_btnSetVisiable(int visible);

        // 加载广告图片
        void LoadAdImg(String imgUrl);

        void getPremission();

        // 广告图点击或者开机启动图事件
        void adImageSetOnclick(String url, String title);
    }

    interface WelcomPresenter extends IPresenter<WelcomView> {

        // 版本更新时清除偏好设置
        void clearPrefferenceOnUpdate(Context context);

        // 停止后台定位和获取outsideId
        void stopLocationAndGetOutSideId();

        // 加载广告
        void loadAdGoto();

        // 停止跳转
        void stopGotoPager();
    }
}
