/*
 * Shows the settings list and routes each row to its screen or action: profile editing, password
 * change and phone binding through BindPhoneActivity, cache clearing, update check and logout.
 * Rows that need an account are shown or hidden in refreshLoginState. It runs on each onResume, so
 * the screen follows login and binding changes made in other screens. Cache clearing and logout
 * pass SettingHelper a listener that holds the real work, and SettingHelper decides when that
 * listener runs.
 */
package com.mivonor.BendiToutiao.rebuild.module.personal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.mivonor.BendiToutiao.R;
import com.mivonor.BendiToutiao.db.DBManager;
import com.mivonor.BendiToutiao.rebuild.BaseActivity;
import com.mivonor.BendiToutiao.rebuild.module.bind.BindPhoneActivity;
import com.mivonor.BendiToutiao.rebuild.module.login.LoginHelper;
import com.mivonor.BendiToutiao.rebuild.module.personal.helper.SettingHelper;
import com.mivonor.BendiToutiao.rebuild.update.UpdateManager;
import com.mivonor.BendiToutiao.rebuild.utils.AppUtils;
import com.mivonor.BendiToutiao.rebuild.utils.StatisticsUtils;
import com.mivonor.BendiToutiao.rebuild.utils.StringUtils;
import com.mivonor.BendiToutiao.rebuild.utils.ToastUtils;
import com.mivonor.BendiToutiao.utils.Utils;
import com.yanzhenjie.permission.PermissionListener;

import java.util.List;

/**
 * 设置页面: 个人资料, 修改密码, 绑定手机, 清除缓存, 检查更新, 退出登录.
 * 需要登录的项只在登录后显示.
 */
public class SettingActivity extends BaseActivity {

    /**
     * A null context is ignored, so nothing starts.
     */
    public static void launch(Context context) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, SettingActivity.class);
        // A context that is not an Activity needs NEW_TASK to start an activity.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private View mPersonInfoView;
    private View mPasswordView;
    private View mBindPhoneView;
    private TextView mPhoneView;
    private TextView mCacheSizeView;
    private View mLogoutView;

    /**
     * Created in onCreate, before any click can reach it. Used for the cache, logout and
     * permission steps.
     */
    private SettingHelper mSettingHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_setting);
        mSettingHelper = new SettingHelper();
        initView();
    }

    private void initView() {
        findViewById(R.id.activity_personal_setting_back).setOnClickListener(mOnClickListener);
        mPersonInfoView = findViewById(R.id.activity_personal_setting_info);
        mPasswordView = findViewById(R.id.activity_personal_setting_password);
        mBindPhoneView = findViewById(R.id.activity_personal_setting_bind_phone);
        mPhoneView = (TextView) findViewById(R.id.activity_personal_setting_phone);
        View clearCacheView = findViewById(R.id.activity_personal_setting_cache);
        mCacheSizeView = (TextView) findViewById(R.id.activity_personal_setting_cache_size);
        View updateView = findViewById(R.id.activity_personal_setting_update);
        TextView versionView = (TextView) findViewById(R.id.activity_personal_setting_version);
        mLogoutView = findViewById(R.id.activity_personal_setting_logout);

        mPersonInfoView.setOnClickListener(mOnClickListener);
        mPasswordView.setOnClickListener(mOnClickListener);
        mBindPhoneView.setOnClickListener(mOnClickListener);
        clearCacheView.setOnClickListener(mOnClickListener);
        updateView.setOnClickListener(mOnClickListener);
        mLogoutView.setOnClickListener(mOnClickListener);

        // Cache size and version are read once here. The size is read again only after a
        // successful clear.
        mCacheSizeView.setText(Utils.getCacheSize(this));
        versionView.setText(AppUtils.getAppVersionName(this));
    }

    /**
     * 按登录状态显示个人资料, 修改密码, 绑定手机和退出登录
     */
    private void refreshLoginState() {
        // One visibility value covers all four account rows: logged out hides them and logged in
        // shows them.
        int visibility = DBManager.getInstance().isLogin() ? View.VISIBLE : View.GONE;
        mPersonInfoView.setVisibility(visibility);
        mPasswordView.setVisibility(visibility);
        mBindPhoneView.setVisibility(visibility);
        mLogoutView.setVisibility(visibility);

        String phone = DBManager.getInstance().getUserPhone();
        // An empty phone shows 未绑定. The text is set whatever the login state.
        mPhoneView.setText(StringUtils.isEmpty(phone) ? "未绑定" : phone);
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.activity_personal_setting_back:
                    finish();
                    break;
                case R.id.activity_personal_setting_info:
                    EditPersonInfoActivity.launcher(SettingActivity.this);
                    break;
                case R.id.activity_personal_setting_password:
                    // The password row reuses the phone-binding screen with FROM_UPDATE, while the
                    // bind row below uses FROM_BIND_ALONE.
                    BindPhoneActivity.launch(SettingActivity.this, BindPhoneActivity.FROM_UPDATE);
                    break;
                case R.id.activity_personal_setting_bind_phone:
                    // 已绑定的手机号不能在这里更换
                    if (StringUtils.isEmpty(DBManager.getInstance().getUserPhone())) {
                        BindPhoneActivity.launch(SettingActivity.this, BindPhoneActivity.FROM_BIND_ALONE);
                    } else {
                        ToastUtils.showToast("已经绑定了手机号");
                    }
                    break;
                case R.id.activity_personal_setting_cache:
                    // clearCache runs only when SettingHelper invokes the listener. The storage
                    // permission request happens inside clearCache, after that.
                    mSettingHelper.doClearCache(SettingActivity.this, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            clearCache();
                        }
                    });
                    break;
                case R.id.activity_personal_setting_update:
                    UpdateManager.checkUpdate(SettingActivity.this, false);
                    break;
                case R.id.activity_personal_setting_logout:
                    mSettingHelper.doLogout(SettingActivity.this, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Logs out first and then closes settings, once SettingHelper calls
                            // back.
                            LoginHelper.logOut();
                            finish();
                        }
                    });
                    break;
            }
        }
    };

    /**
     * 缓存在外部存储上, 清除前先申请写存储权限
     */
    private void clearCache() {
        mSettingHelper.checkPermission(this, new PermissionListener() {
            @Override
            public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                // Utils.clearCache reports success as a boolean. Only on true is the size label
                // re-read, so a failed clear leaves the old size shown.
                if (Utils.clearCache(SettingActivity.this)) {
                    mCacheSizeView.setText(Utils.getCacheSize(SettingActivity.this));
                    ToastUtils.showToast("清除成功");
                } else {
                    ToastUtils.showToast("清除失败");
                }
            }

            @Override
            public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                ToastUtils.showToast("您未授予清除缓存所需权限");
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 从绑定手机等页面返回时刷新
        refreshLoginState();
        // The page id is written as the current page on resume and as the last page on pause. The
        // two lines must keep the same value.
        StatisticsUtils.CURRENT_PAGE_ID = "541";
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatisticsUtils.LAST_PAGE_ID = "541";
    }
}
