/*
 * Runs the launch screen that shows an ad before moving on to the guide or main screen. init finds
 * the views, has the presenter clear preferences on update, then requests a fixed set of runtime
 * permissions. Whichever way the user answers, the permission listener calls the presenter's
 * loadAdGoto, and the presenter then drives this view through its callbacks: setting or loading
 * the ad image, showing the skip button, setting the ad's click target and finally calling
 * gotoGuidOrMainActivity. The user can leave early with the skip button (main screen) or by
 * tapping the ad (AdvertisementActivity), and the back key is swallowed.
 */
package com.mivonor.BendiToutiao.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mivonor.BendiToutiao.R;
import com.mivonor.BendiToutiao.StatisticsUtils;
import com.mivonor.BendiToutiao.base.BaseMvpActivity;
import com.mivonor.BendiToutiao.db.DBManager;
import com.mivonor.BendiToutiao.ui.mvp.WelcomContract;
import com.mivonor.BendiToutiao.ui.mvp.presenter.presenterImpl.WelcomPresenterImpl;
import com.mivonor.BendiToutiao.utils.CountNumUtils;
import com.mivonor.BendiToutiao.utils.ImageLoaderUtils;
import com.yanzhenjie.permission.PermissionListener;

import java.util.List;

/*
 * 欢迎广告界面
 */
public class WelcomActivity extends BaseMvpActivity<WelcomContract.WelcomPresenter> implements WelcomContract.WelcomView, View.OnClickListener {


    /**
     * Values accepted by gotoGuidOrMainActivity; any other value opens no screen but still
     * finishes this one.
     */
    public static final int GUIDE_PAGETYPE = 1;
    public static final int MAIN_PAGETYPE = 0;


    private ImageView iv_ad_img;
    private TextView iv_skip_btn;

    @Override
    public WelcomContract.WelcomPresenter getPresenter() {
        return new WelcomPresenterImpl(this, this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.welcome_ad_activity;
    }

    @Override
    protected void init() {
        setManagerFloatShow(false);
        iv_ad_img = (ImageView) findViewById(R.id.iv_ad_img);
        iv_skip_btn = (TextView) findViewById(R.id.iv_skip_btn);
        ImageView iv_bottom_logo = (ImageView) findViewById(R.id.iv_bottom_logo);
        iv_skip_btn.setOnClickListener(this);
        iv_bottom_logo.setOnClickListener(this);
        // Called before the permission request, so it runs before loadAdGoto can be reached from
        // either branch of premListener.
        mPresenter.clearPrefferenceOnUpdate(mContext);
        // This request is what starts the ad flow, because loadAdGoto is only called from the
        // permission listener.
        getPremission();
        //此界面不需要左滑退出功能
        setSwipeBackEnable(false);
    }

    @Override
    protected boolean isApplyEventBus() {
        return false;
    }

    @Override
    public void showLoading() {
        //此界面不反馈加载状态
    }


    @Override
    public void showError(String msg) {
        //此界面不反馈错误状态
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 广告跳过按钮
            case R.id.iv_skip_btn:
                iv_skip_btn.setEnabled(false); //设置不可被点击，防止多次点击
                // The presenter is told to stop before this screen navigates, so the skip and the
                // presenter's own jump are not both acted on.
                mPresenter.stopGotoPager();
                gotoGuidOrMainActivity(MAIN_PAGETYPE);
                break;
            // logo
            case R.id.iv_bottom_logo:
                // On later launches a logo tap stops the presenter's navigation and its location
                // step, and this branch navigates nowhere itself.
                boolean isFirstLoad = DBManager.getInstance(mContext).isFirstLoad();
                //首次启动时不响应点击
                if (!isFirstLoad) {
                    mPresenter.stopGotoPager();
                    mPresenter.stopLocationAndGetOutSideId();
                }
                break;
            default:
                break;
        }
    }

    /**
     * No call to super, so the default back-key handling never runs for any key.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        ///屏蔽掉返回键
        return false;
    }


    @Override
    public void setFirstAdImg(int id) {
        iv_ad_img.setImageResource(id);
    }


    @Override
    public void skip_btnSetVisiable(int visiable) {
        iv_skip_btn.setVisibility(visiable);
    }

    @Override
    public void gotoGuidOrMainActivity(int classType) {
        if (classType == GUIDE_PAGETYPE) {
            startActivity(new Intent(this, GuidePageActivity.class));
        } else if (classType == MAIN_PAGETYPE) {
            startActivity(new Intent(mContext, MainFragmentActivity.class));
        }
        // Runs for every classType, so the welcome screen is always removed from the back stack.
        finish();
    }

    @Override
    public void LoadAdImg(String picUrl) {
        ImageLoaderUtils.getInstance().loaderImageByWelcom(picUrl, iv_ad_img);
    }

    // 设置点击广告图片的事件
    @Override
    public void adImageSetOnclick(final String url, final String title) {
        // The listener is only set when the presenter supplies an ad link; until then a tap on the
        // image does nothing here.
        iv_ad_img.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mPresenter.stopGotoPager();
                        Intent intent = new Intent(mContext, AdvertisementActivity.class);
                        intent.putExtra("from", "welcomeAdActivity");
                        intent.putExtra("linkurl", url);
                        intent.putExtra("title", title);
                        startActivity(intent);
                        finish();
                    }
                }
        );
    }


    /**
     * All seven are requested together under request code 150 in getPremission.
     */
    private final String[] BASIC_PERMISSIONS = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION
    };


    /**
     * Both outcomes call loadAdGoto, so a denial only adds a toast and the launch flow still
     * continues.
     */
    PermissionListener premListener = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, List<String> grantPermissions) {
            mPresenter.loadAdGoto();
        }

        @Override
        public void onFailed(int requestCode, List<String> deniedPermissions) {
            Toast.makeText(WelcomActivity.this, "未全部授权，部分功能可能无法正常运行！", Toast.LENGTH_SHORT).show();
            mPresenter.loadAdGoto();
        }
    };

    @Override
    public void getPremission() {
        getPermission(150, premListener, BASIC_PERMISSIONS);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page id "100" is recorded as the current page on resume and as the last page on pause,
        // for both statistics helpers.
        CountNumUtils.page = "100";
        StatisticsUtils.CURRENT_PAGE_ID = "100";
    }

    @Override
    public void onPause() {
        super.onPause();
        CountNumUtils.lastpage = "100";
        StatisticsUtils.LAST_PAGE_ID = "100";
    }


}
