/*
 * Lets the user pick how to publish a circle post: text only, album images, or a camera photo. It
 * can also start from a hot topic. doRequestData fetches a PublishWayResult, which fills the top
 * ad and the topic chips and is stored in mResult. Every path ends in CirclePublishActivity with
 * that result, a topic name and the label from the intent. Album and camera go through
 * AndPermission first, then onActivityResult collects the image paths. A bouncing notice hint runs
 * until the user taps a topic, and the database keeps it hidden on later visits.
 */
package com.mivonor.BendiToutiao.rebuild.module.circlepublish;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivonor.BendiToutiao.R;
import com.mivonor.BendiToutiao.common_utils.ToastUtils;
import com.mivonor.BendiToutiao.config.HttpValue;
import com.mivonor.BendiToutiao.db.DBManager;
import com.mivonor.BendiToutiao.model.entity.CircleHotTopic;
import com.mivonor.BendiToutiao.model.entity.PublishWayResult;
import com.mivonor.BendiToutiao.rebuild.BaseActivity;
import com.mivonor.BendiToutiao.rebuild.fresco.FrescoManager;
import com.mivonor.BendiToutiao.rebuild.fresco.view.FrescoView;
import com.mivonor.BendiToutiao.rebuild.http.OkHttpManager;
import com.mivonor.BendiToutiao.rebuild.http.callback.JsonCallback;
import com.mivonor.BendiToutiao.rebuild.module.webview.WebViewActivity;
import com.mivonor.BendiToutiao.rebuild.utils.BitmapUtils;
import com.mivonor.BendiToutiao.rebuild.utils.ScreenUtils;
import com.mivonor.BendiToutiao.rebuild.utils.StatisticsUtils;
import com.mivonor.BendiToutiao.rebuild.utils.StringUtils;
import com.mivonor.BendiToutiao.utils.BitmapTools;
import com.mivonor.BendiToutiao.utils.Tools;
import com.bradazo.AlbumActivity;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 发布方式及话题选择页面
 */
public class ChoosePublishActivity extends BaseActivity {

    private static final int REQUEST_ALBUM_CODE = 0x01;//相册请求码
    /**
     * Set when the camera is launched and read back in onActivityResult. It is saved in the
     * instance state so the path survives if the activity is recreated while the camera app is in
     * front.
     */
    private String mPhotoSavePath;//相机拍摄后图片保存的路径
    private FrescoView mFrescoAdView;//顶部头条广告
    /**
     * Server response from doRequestData; it stays null until that request succeeds and is passed
     * on to the publish page as-is.
     */
    private PublishWayResult mResult;
    private ImageView mIvNotice;//顶部提示
    private LinearLayout mTopicTextContainer;//解析话题的容器
    private String mSelectLabelName;//选择的标签
    private ObjectAnimator mNoticeAnimator;//顶部提示动画

    /**
     * Launch without a preselected label; a null context is ignored.
     */
    public static void launcher(Context context) {
        if (context != null) {
            Intent intent = new Intent(context, ChoosePublishActivity.class);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }

    /**
     * @param context       上下文
     * @param selectedLabel 选择标签名称
     */
    public static void launcher(Context context, String selectedLabel) {
        if (context != null) {
            Intent intent = new Intent(context, ChoosePublishActivity.class);
            intent.putExtra("publish_select_label", selectedLabel);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_choose);
        // Restores the camera output path saved in onSaveInstanceState.
        if (savedInstanceState != null) {
            mPhotoSavePath = savedInstanceState.getString("photoSavePath");
        }
        //当前选中的标签名
        mSelectLabelName = getIntent().getStringExtra("publish_select_label");
        initView();
        showNotice();
        doRequestData();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("photoSavePath", mPhotoSavePath);
    }

    private void initView() {
        mFrescoAdView = (FrescoView) findViewById(R.id.choose_publish_fresco_ad);

        findViewById(R.id.choose_publish_iv_close).setOnClickListener(mOnClickListener);
        findViewById(R.id.choose_publish_tv_album).setOnClickListener(mOnClickListener);
        findViewById(R.id.choose_publish_tv_text).setOnClickListener(mOnClickListener);
        findViewById(R.id.choose_publish_tv_photo).setOnClickListener(mOnClickListener);
        mTopicTextContainer = (LinearLayout) findViewById(R.id.choose_publish_topic_container);
        mIvNotice = (ImageView) findViewById(R.id.choose_publish_iv_notice);
    }

    /**
     * Shows the notice hint only until the database flag is set by a topic tap. The hint moves
     * between -5dp and +5dp over 600 ms, reversing forever, so it must be cancelled on topic tap
     * and in onDestroy.
     */
    private void showNotice() {
        if (!DBManager.getInstance().isGoneTopicNotice()) {
            mIvNotice.setVisibility(View.VISIBLE);
            int distance = ScreenUtils.dp2px(5);
            ObjectAnimator noticeAnimator = ObjectAnimator.ofFloat(mIvNotice, "translationY", -distance, 0, distance);
            noticeAnimator.setDuration(600);
            noticeAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            noticeAnimator.setRepeatMode(ValueAnimator.REVERSE);
            noticeAnimator.setRepeatCount(ValueAnimator.INFINITE);
            noticeAnimator.start();
            mNoticeAnimator = noticeAnimator;
        } else {
            mIvNotice.setVisibility(View.GONE);
        }
    }

    /**
     * 网络请求
     */
    private void doRequestData() {
        // Posts to the circle host with no parameters, tied to this activity. Failures are
        // ignored, which leaves the ad, header and topics hidden and mResult null.
        OkHttpManager.post(HttpValue.HOST_CIRCLE + "Circle/getPublishWay", null, this,
                new JsonCallback<PublishWayResult>() {

                    @Override
                    public void onFailure(int code, String errorMsg) {

                    }

                    @Override
                    public void onResponse(PublishWayResult result) {
                        mResult = result;
                        final String publishAdImg = result.getAdImg();//顶部图片
                        final String publishAdUrl = result.getAdUrl();//顶部广告
                        //显示标题头部
                        showTopicHeader();
                        //设置ad 广告图片
                        if (StringUtils.isNotEmpty(publishAdImg) && StringUtils.isNotEmpty(publishAdUrl)) {
                            FrescoManager.setImageUri(mFrescoAdView, publishAdImg);
                            mFrescoAdView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    WebViewActivity.launch(ChoosePublishActivity.this, "", publishAdUrl, null);
                                }
                            });
                        }

                        List<CircleHotTopic> publishTopicList = result.getHot_topic();
                        if (publishTopicList != null && publishTopicList.size() > 0) {
                            addTopic();
                        }
                    }
                });
    }

    /**
     * 显示头部标题
     */
    private void showTopicHeader() {
        findViewById(R.id.choose_publish_topic_text).setVisibility(View.VISIBLE);
        findViewById(R.id.choose_publish_line).setVisibility(View.VISIBLE);
    }

    /**
     * 添加话题
     */
    private void addTopic() {
        List<CircleHotTopic> publishTopicList = mResult.getHot_topic();
        if (publishTopicList == null || publishTopicList.size() == 0) {
            return;
        }
        for (final CircleHotTopic hotTopic : publishTopicList) {
            final String topicName = hotTopic.getTopic_name();
            TextView textView = (TextView) LayoutInflater.from(this).inflate(R.layout.view_choose_publish_topic_text, null);
            textView.setText("#" + topicName + "#");
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Tapping any topic permanently hides the notice hint and stops its animation.
                    DBManager.getInstance().setTopicNoticeGone(true);
                    mIvNotice.setVisibility(View.GONE);
                    if (mNoticeAnimator != null) {
                        mNoticeAnimator.cancel();
                    }

                    String intentTopicName = topicName;

                    //获取intent中传来的话题名称，如果与当前话题名称不同则拼接在前面
                    String extendTopicName = getIntent().getStringExtra("topicName");

                    // A topic name passed in through the intent is put in front of the tapped one
                    // unless they match. For example, intent "A" and tapped "B" gives "A##B",
                    // while intent "B" and tapped "B" gives just "B".
                    if (StringUtils.isNotEmpty(extendTopicName) && !extendTopicName.equals(intentTopicName)) {
                        intentTopicName = extendTopicName + "##" + intentTopicName;
                    }
                    CirclePublishActivity.launcher(ChoosePublishActivity.this, null, intentTopicName, mResult, mSelectLabelName);

                    //统计
                    sendStatics(hotTopic.getTopic_name());
                    finish();
                }
            });
            mTopicTextContainer.addView(textView);
        }
    }


    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            switch (id) {
                case R.id.choose_publish_iv_close://关闭
                    sendStatics("关闭");
                    ChoosePublishActivity.this.finish();
                    break;
                case R.id.choose_publish_tv_text://文字
                    sendStatics("文字");
                    //带过去的话题
                    CirclePublishActivity.launcher(ChoosePublishActivity.this, null, getIntent().getStringExtra("topicName"),
                            mResult, mSelectLabelName);
                    finish();
                    break;
                case R.id.choose_publish_tv_album://相册
                    sendStatics("相册");
                    // Code 101 leads to the album picker in mPermissionListener once storage
                    // permission is granted.
                    getPermission(101, mPermissionListener, "android.permission.WRITE_EXTERNAL_STORAGE");
                    break;
                case R.id.choose_publish_tv_photo://拍摄
                    sendStatics("拍摄");
                    //动态权限处理
                    getPermission(100, mPermissionListener, "android.permission.CAMERA",
                            "android.permission.WRITE_EXTERNAL_STORAGE");
                    break;
            }
        }
    };

    private PermissionListener mPermissionListener = new PermissionListener() {

        @Override
        public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
            switch (requestCode) {
                case 100:

                    // Stores the path the photo will be written to, which onActivityResult needs
                    // after the camera returns.
                    mPhotoSavePath = Tools.TakePhoto(ChoosePublishActivity.this);
                    break;
                case 101://相册
                    AlbumActivity.launcher(ChoosePublishActivity.this, 0, REQUEST_ALBUM_CODE);
                    break;
            }
        }

        @Override
        public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
            ToastUtils.showToast("未授予相关权限");
        }
    };

    /**
     * Requests the given permissions through AndPermission; the result arrives at listener with
     * the same code, which decides between camera and album.
     */
    public void getPermission(int code, PermissionListener listener, String... premissions) {
        AndPermission.with(this)
                .requestCode(code)
                .permission(premissions)
                .callback(listener)
                .start();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled pickers or camera returns do nothing and the page stays open.
        if (resultCode == Activity.RESULT_OK) {
            ArrayList<String> imgList = new ArrayList<>();
            if (requestCode == Tools.REQUEST_TAKE_PHOTO) {
                // Photos on devices whose brand is "samsung" go through a rotation fix first,
                // which may replace the path. The photo is then added to the device gallery.
                if (Build.BRAND.equals("samsung")) {
                    mPhotoSavePath = BitmapTools.executeSamSungImageDegree(mPhotoSavePath);
                }
                imgList.add(mPhotoSavePath);
                BitmapUtils.addPicOnSDCard(this, mPhotoSavePath);
            } else if (requestCode == REQUEST_ALBUM_CODE) {
                // The album picker returns the chosen paths under "result_select_photo".
                imgList.addAll(data.getStringArrayListExtra("result_select_photo"));
            }
            //从相册或者拍照中选择照片，跳转到发布页面

            //传递 话题 && 话题标签 给发布界面
            CirclePublishActivity.launcher(this, imgList, getIntent().getStringExtra("topicName"),
                    mResult,
                    getIntent().getStringExtra("publish_select_label"));
            finish();
        }
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.activity_bottom_in, R.anim.activity_bottom_out);
    }

    //**********************************统计**********************************
    private void sendStatics(String label) {
        Map<String, String> params = new HashMap<>();
        params.put("ac", "click");
        params.put("targetlabel", label);
        // mPvId comes from BaseActivity and ties the click to this page view.
        params.put("pvid", mPvId);
        StatisticsUtils.sendStatisticsData(params);
    }


    /**
     * 页面显示时设置StatisticsUtils.CURRENT_PAGE_ID
     */
    @Override
    public void onResume() {
        super.onResume();
        StatisticsUtils.CURRENT_PAGE_ID = "812";
        Map<String, String> params = new HashMap<>();
        params.put("ac", "load");
        params.put("pvid", mPvId);
        StatisticsUtils.sendStatisticsData(params);
    }

    /**
     * 页面离开时设置StatisticsUtils.LAST_PAGE_ID
     */
    @Override
    public void onPause() {
        super.onPause();
        StatisticsUtils.LAST_PAGE_ID = "812";
    }

    @Override
    public void onDestroy() {
        // The notice animator repeats forever, so it is stopped here when the page is destroyed.
        if (mNoticeAnimator != null) {
            mNoticeAnimator.cancel();
        }
        super.onDestroy();
    }
}
