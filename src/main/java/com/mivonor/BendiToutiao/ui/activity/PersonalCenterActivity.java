/*
 * Shows the signed-in user's personal center: a header with avatar, nickname and region, and a
 * list of setting rows. Clicks on the rows are routed by each row's position in the list. The
 * header is filled from values stored in DBManager. On every resume the screen fetches user info
 * from the server and writes counts and inviter data into notice views that initBodyView picked
 * out by matching row titles. Tapping the avatar asks for permissions, then chains camera or
 * album, crop, OSS upload and an avatar-modify request through onActivityResult and the upload
 * callback. Nickname edits go through a dialog and a modify request, and finish reports whether
 * either the avatar or the nickname changed.
 */
package com.mivonor.BendiToutiao.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mivonor.BendiToutiao.LocalNewsApplication;
import com.mivonor.BendiToutiao.R;
import com.mivonor.BendiToutiao.base.BaseNoMvpActivity;
import com.mivonor.BendiToutiao.common_utils.ToastUtils;
import com.mivonor.BendiToutiao.config.HttpValue;
import com.mivonor.BendiToutiao.db.DBManager;
import com.mivonor.BendiToutiao.eventbus.MessageNoDataEvent;
import com.mivonor.BendiToutiao.model.entity.ImgBean;
import com.mivonor.BendiToutiao.model.entity.UserBehaviorCountModel;
import com.mivonor.BendiToutiao.model.entity.UserModel;
import com.mivonor.BendiToutiao.rebuild.fresco.FrescoManager;
import com.mivonor.BendiToutiao.rebuild.fresco.view.FrescoView;
import com.mivonor.BendiToutiao.rebuild.http.OkHttpManager;
import com.mivonor.BendiToutiao.rebuild.http.callback.JsonCallback;
import com.mivonor.BendiToutiao.rebuild.module.home.NewsFragment;
import com.mivonor.BendiToutiao.rebuild.module.location.LocationSwitchActivity;
import com.mivonor.BendiToutiao.rebuild.module.personal.SettingActivity;
import com.mivonor.BendiToutiao.rebuild.module.taskcenter.widget.QRCodeInviteDialog;
import com.mivonor.BendiToutiao.rebuild.module.webview.WebViewActivity;
import com.mivonor.BendiToutiao.rebuild.utils.BitmapUtils;
import com.mivonor.BendiToutiao.rebuild.utils.ScreenUtils;
import com.mivonor.BendiToutiao.rebuild.utils.StatisticsUtils;
import com.mivonor.BendiToutiao.rebuild.utils.StringUtils;
import com.mivonor.BendiToutiao.rebuild.widget.BdScrollView;
import com.mivonor.BendiToutiao.rebuild.widget.QRCodeDialog;
import com.mivonor.BendiToutiao.utils.OssUploadHelper;
import com.mivonor.BendiToutiao.utils.Tools;
import com.mivonor.BendiToutiao.widget.dialog.DialogChangeNickName;
import com.google.gson.Gson;
import com.yanzhenjie.permission.PermissionListener;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 个人中心
 **/

public class PersonalCenterActivity extends BaseNoMvpActivity implements View.OnClickListener {


    /**
     * Notice views are captured in initBodyView by matching row titles, and bindBodyData writes
     * counts into them. They stay null unless initBodyView has run and the string array contains
     * the matching titles.
     */
    private TextView mTvDiscloseNotice, mTvCircleNotice, mTvCollectNotice,
            mTvNickName, mTvCommentNotice, mTvIntegralNotice, mTvPlace;



    /**
     * Kept as a field so the confirm listener can read its input and the nickname request callback
     * can dismiss it once the server accepts the change.
     */
    private DialogChangeNickName mChangeNickNameDialog;

    /**
     * Holds the camera output path from Tools.TakePhoto. It is saved in onSaveInstanceState and
     * restored in init, so REQUEST_TAKE_PHOTO can still find the photo if the activity is
     * recreated while the camera is open.
     */
    private String mPhotoPath;

    /**
     * mChildTextView receives the invite count. mParentTextView is assigned only when the
     * invite-code row is shown (money state 1 or 2), so code that uses it checks for null first.
     */
    private TextView mChildTextView, mParentTextView;

    /**
     * Invite links from the latest userinfo response. The field is null until the first response
     * arrives, so clicks on rows 0 and 6 do nothing before then.
     */
    private UserModel.Invite mInviteInfo;

    private FrescoView mAvatarFrescoView;

    /**
     * Arrow of the invite-code row; bindBodyData makes it INVISIBLE once an inviter is known,
     * which keeps its layout space.
     */
    private View mMasterBackView;// 箭头

    /**
     * Title of the invite-code row; bindBodyData renames it when the user already has an inviter.
     */
    private TextView mMasterView;// 文字

    /**
     * The same File is passed both when a crop is started and when the cropped image is read back
     * in REQUEST_CROP, so both steps share one fixed cache path.
     */
    private File cropFile = Tools.getCacheFile(new File(Tools.getDiskCacheDir(LocalNewsApplication.getContext())),
            "crop_image.jpg");

    /**
     * Set only after the server accepts a new avatar; finish combines it with mChangeNickName into
     * the isChange extra.
     */
    private boolean mChangeAvatar;

    /**
     * Set only after the server accepts a new nickname; it is read in finish.
     */
    private boolean mChangeNickName;

    /**
     * Starts the screen for a result so the caller receives the isChange extra from finish. A null
     * activity is ignored.
     */
    public static void launcherForResult(Activity activity, int requestCode) {
        if (activity != null) {
            Intent intent = new Intent(activity, PersonalCenterActivity.class);
            activity.startActivityForResult(intent, requestCode);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_personal_center;
    }

    @Override
    protected boolean isApplyEventBus() {
        return true;
    }

    @Override
    protected boolean isCanSwipeClose() {
        return true;
    }

    @Override
    protected void handleToolbar(ToolbarHelper mToolbarHelper) {
        // The toolbar starts fully transparent so the header shows through; the scroll listener in
        // initHeaderView fades it in.
        mToolbarHelper.setToolbarColor(Color.parseColor("#00FFFFFF"));
        mToolbarHelper.setDefaultNavigation();
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // State exists only on recreation. On a fresh launch mPhotoPath stays null until the
        // camera option is chosen.
        if (savedInstanceState != null) {
            mPhotoPath = savedInstanceState.getString("person_photo_path");
        }
        initHeaderView();
        initBodyView();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("person_photo_path", mPhotoPath);
    }

    /**
     * 绑定个人资料头部布局
     */
    private void initHeaderView() {
        mAvatarFrescoView = (FrescoView) findViewById(R.id.iv_avater);
        mTvNickName = (TextView) findViewById(R.id.tv_nickname);
        mTvPlace = (TextView) findViewById(R.id.location_bar_city);
        mTvPlace.setOnClickListener(this);
        mAvatarFrescoView.setOnClickListener(this);
        mTvNickName.setOnClickListener(this);
        findViewById(R.id.iv_edit_name).setOnClickListener(this);
        BdScrollView scrollView = findViewById(R.id.personal_center_scroll);
        // The fade distance is 150dp converted to pixels. At a scroll offset t of half that
        // height, alpha = 0.5 × 255 = 127.5, which is cast to 127. Past the full height the
        // toolbar is opaque white.
        final int headHeight = ScreenUtils.dp2px(150);
        scrollView.setScrollViewListener(new BdScrollView.ScrollViewListener() {
            @Override
            public void onScrollViewChange(int l, int t, int oldl, int oldt) {
                if (t <= headHeight) {
                    float alpha = (float) t / (float) (headHeight) * 255f;
                    mToolbarHelper.setToolbarColor(Color.argb((int) alpha, 255, 255, 255));
                } else {
                    mToolbarHelper.setToolbarColor(Color.WHITE);
                }
            }
        });
        // The header uses locally stored values rather than a network call, so it shows at once.
        bindHeaderData();
    }

    /**
     * 绑定个人资料主体布局
     */
    private void initBodyView() {
        // Rows are paired with the array by index. Row i gets title settingArray[i] and id i, and
        // onClick switches on that id. The array must have at least as many entries as the layout
        // has children, and the array order, child order and onClick case numbers must stay
        // aligned.
        String[] settingArray = getResources().getStringArray(R.array.personal_center);
        LinearLayout ll_list_body = (LinearLayout) findViewById(R.id.ll_list_body);
        int childCount = ll_list_body.getChildCount();
        // Money state 1 or 2 shows the invite-related rows (我的徒儿, 输入邀请码, 我的邀请码); any other value
        // hides them.
        int moneyStatus = DBManager.getInstance().getMoneyState();
        for (int i = 0; i < childCount; i++) {
            String settingName = settingArray[i];
            View childView = ll_list_body.getChildAt(i);
            // Replaces the layout id with the position 0..n-1. Both onClick and setNumCount
            // dispatch on these small integers.
            childView.setId(i);
            childView.setOnClickListener(this);
            // Only RelativeLayout children carry the title and notice views. Other children still
            // get an id and the click listener.
            if (childView instanceof RelativeLayout) {
                TextView tvSettingName = childView.findViewById(R.id.tv_setting_name);
                tvSettingName.setText(settingName);
                TextView noticeView = (TextView) childView.findViewById(R.id.tv_notice);
                switch (settingName) {
                    case "我的徒儿":
                        mChildTextView = noticeView;
                        childView.setVisibility(moneyStatus == 1 || moneyStatus == 2 ? View.VISIBLE : View.GONE);
                        break;
                    case "文章评论":
                        mTvCommentNotice = noticeView;
                        break;
                    case "我的积分":
                        mTvIntegralNotice = noticeView;
                        break;
                    case "我的收藏":
                        mTvCollectNotice = noticeView;
                        break;
                    case "我的爆料":
                        mTvDiscloseNotice = noticeView;
                        break;

                    case "输入邀请码":
                        mMasterView = tvSettingName;
                        mMasterBackView = childView.findViewById(R.id.iv_back);

                        // mParentTextView is assigned only in the visible case, so it stays null
                        // when the row is hidden. bindBodyData guards against that.
                        if (moneyStatus == 1 || moneyStatus == 2) {
                            childView.setVisibility(View.VISIBLE);
                            mParentTextView = noticeView;
                        } else {
                            childView.setVisibility(View.GONE);
                        }
                        break;

                    case "联系我们":
                        noticeView.setText("4000-4000-91");
                        break;

                    case "我的邀请码":
                        childView.setVisibility(moneyStatus == 1 || moneyStatus == 2 ? View.VISIBLE : View.GONE);
                        break;

                    case "我的本地圈":
                        mTvCircleNotice = noticeView;
                        break;

                }
            }
        }
        // Runs after the loop, so the 本地圈 and 积分 rows end up visible whatever the loop set.
        isHideAboutCircle();

    }

    /**
     * 显示与本地圈、积分相关的布局
     */
    public void isHideAboutCircle() {
        // Finds rows by the title text that initBodyView wrote, not by position.
        LinearLayout parentView = (LinearLayout) findViewById(R.id.ll_list_body);
        for (int i = 0; i < parentView.getChildCount(); i++) {
            View childView = parentView.getChildAt(i);
            if (childView instanceof RelativeLayout) {
                TextView tvSettingName = childView.findViewById(R.id.tv_setting_name);
                if ("我的本地圈".equals(tvSettingName.getText().toString())) {
                    childView.setVisibility(View.VISIBLE);
                } else if ("我的积分".equals(tvSettingName.getText().toString())) {
                    childView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    //获取业务数据并且刷新body布局
    public void getUserInfoData() {
        // Queries user info with the user id sent under both user_id and uid, plus the token.
        // Failures are ignored, so the notices keep their previous values.
        ArrayMap<String, String> requestParams = new ArrayMap<>();
        requestParams.put("action", "query");
        requestParams.put("user_id", DBManager.getInstance().getUserId());
        requestParams.put("uid", DBManager.getInstance().getUserId());
        requestParams.put("token", DBManager.getInstance().getUserToken());
        OkHttpManager.post(HttpValue.HOST_BIG + "appuser/userinfo", requestParams, this
                , new JsonCallback<UserModel>() {
                    @Override
                    public void onFailure(int code, String errorMsg) {

                    }

                    @Override
                    public void onResponse(UserModel result) {
                        // Runs on every onResume and again after a successful invite-code binding
                        // in onClick.
                        bindBodyData(result);
                    }
                });
    }

    //绑定个人资料主体布局数据
    private void bindBodyData(UserModel userModel) {
        // Zero counts are shown as empty text so no number appears. For example "0" becomes "" and
        // "12" stays "12". The invite count is always shown, even when it is 0.
        UserBehaviorCountModel behaviorCount = userModel.getBehavior_count();
        String commentCount = behaviorCount.getComment_count();
        String favoriteCount = behaviorCount.getFavorites_count();
        String allFeedCount = behaviorCount.getAllfeed_count();//我的本地圈
        String disclose_count = behaviorCount.getDisclose_count();
        String point = userModel.getPoint();
        mInviteInfo = userModel.getInvite();

        mTvDiscloseNotice.setText(disclose_count.equals("0")?"":disclose_count);
        mTvCircleNotice.setText(allFeedCount.equals("0")?"":allFeedCount);
        mTvCollectNotice.setText(favoriteCount.equals("0")?"":favoriteCount);
        mTvCommentNotice.setText(commentCount.equals("0")?"":commentCount);
        mTvIntegralNotice.setText(point.equals("0")?"":point);
        mChildTextView.setText(String.valueOf(userModel.getInvite_count()));
        // With an inviter, the row shows the inviter's code, hides its arrow and is retitled. That
        // leaves mParentTextView visible, so onClick case 7 no longer opens the code dialog.
        // Without an inviter the notice is GONE, which is the state case 7 checks for.
        if (StringUtils.isNotEmpty(userModel.getInviter()) && mParentTextView != null) {
            mParentTextView.setText(userModel.getInviter());
            mParentTextView.setVisibility(View.VISIBLE);
            mMasterBackView.setVisibility(View.INVISIBLE);
            mMasterView.setText("师傅的邀请码");
        } else if (mParentTextView != null) {
            mParentTextView.setVisibility(View.GONE);
        }

    }

    //绑定个人资料头部布局数据
    private void bindHeaderData() {
        // Avatar URL, nickname and region all come from DBManager.
        String userAvatarUrl = DBManager.getInstance().getUserAvatarUrl();
        String userNickName = DBManager.getInstance().getUserNickName();
        mTvNickName.setText(userNickName);
        mTvPlace.setText(DBManager.getInstance().getRegionName());
        FrescoManager.setImageUriWithWebpSet(mAvatarFrescoView, userAvatarUrl);
    }

    @Override
    public void onClick(View view) {
        // Records statistics before dispatching, so the event is sent even when the click leads
        // nowhere.
        setNumCount(view);
        // Cases 0 to 11 are row positions assigned in initBodyView, and the R.id cases are header
        // views. A row index with no case here does nothing.
        switch (view.getId()) {
            case 0:
                // Opens the link only once user info has arrived and the link is non-empty.
                if (mInviteInfo != null && StringUtils.isNotEmpty(mInviteInfo.getMy_url())) {
                    WebViewActivity.launch(this, "我的徒儿", mInviteInfo.getMy_url(), null);
                }
                break;
            case 1:
                PersonalHomepageActivity.launcher(this, DBManager.getInstance().getUserId());
                break;
            case 2:
                openActivity(MyCommentActivity.class);
                break;
            case 3:
                openActivity(MyPublishActivity.class);
                break;
            case 4:
                Bundle bundle = new Bundle();
                bundle.putString("toolbarTitle", "我的积分");
                openActivity(IntegrationDetailActivity.class, bundle);
                break;
            case 5:
                openActivity(MyFavoriteActivity.class);
                break;
            case 6:
                // Shows the invite QR dialog only after user info has supplied a non-empty invite
                // URL.
                if (mInviteInfo != null && StringUtils.isNotEmpty(mInviteInfo.getInvite_url())) {
                    QRCodeInviteDialog inviteDialog = new QRCodeInviteDialog(this);
                    inviteDialog.show(mInviteInfo.getInvite_url());
                }

                break;

            case 7:
                // The dialog opens only while no inviter is shown. After a successful binding,
                // user info is reloaded so bindBodyData can display the inviter and lock the row.
                if (mParentTextView.getVisibility() == View.GONE) {
                    QRCodeDialog dialog = new QRCodeDialog(this);
                    dialog.show();
                    dialog.setListener(new QRCodeDialog.GetSubordinateListener() {
                        @Override
                        public void getSubordinateResult(boolean getSubordinateSuccess) {
                            if (getSubordinateSuccess) {
                                getUserInfoData();
                            }
                        }
                    });
                }
                break;

            case 9:
                startActivity(new Intent(mContext, FeedBackActivity.class)
                        .putExtra("feedback_title", "意见反馈"));

                break;

            case 10:
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + "4000-4000-91"));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;

            case 11:
                openActivity(SettingActivity.class);
                break;

            case R.id.iv_avater:
                // Request code 110 is what preListener matches on. Both camera and storage
                // permissions must be granted before the picture-source dialog appears.
                getPremission(110, preListener, Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE);
                break;

            case R.id.iv_edit_name:
            case R.id.tv_nickname:
                // The dialog's input is prefilled with the nickname currently on screen.
                showChangeNickNameInputDialog(String.valueOf(mTvNickName.getText()));
                break;

            case R.id.location_bar_city:
                // onActivityResult refreshes the city when this request returns.
                LocationSwitchActivity.launcherForResult(this, LocationSwitchActivity.InnerTypeOfHome, true,
                        NewsFragment.REQUEST_CODE_CHANGE_PLACE_CODE);
                break;
        }
    }

    //埋点
    private void setNumCount(View view) {
        // Only avatar, nickname and row 0 clicks are tracked. For any other view the action stays
        // empty and nothing is sent.
        String action = "";
        switch (view.getId()) {
            case R.id.iv_avater:
                action = "tj71000";
                break;
            case R.id.iv_edit_name:
            case R.id.tv_nickname:
                action = "tj71001";
                break;
            case 0:
                action = "tj71002";
                break;
        }
        if (!TextUtils.isEmpty(action)) {
            Map<String, String> map = new HashMap<>();
            map.put("ac", action);
            map.put("pvid", mPvId);
            StatisticsUtils.sendStatisticsData(map);
        }
    }

    //显示选取图片来源
    private void createSelectPicDialog() {
        // Item 0 takes a photo and item 1 opens the album. Their results come back through
        // onActivityResult under the Tools request codes.
        new AlertDialog.Builder(mContext).setItems(R.array.select_pic, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                switch (i) {
                    case 0:
                        // The returned path is stored so REQUEST_TAKE_PHOTO can start the crop
                        // from that file.
                        mPhotoPath = Tools.TakePhoto(PersonalCenterActivity.this);
                        break;
                    case 1:
                        Tools.openAlbum(PersonalCenterActivity.this);
                        break;
                }
            }
        }).show();
    }

    /**
     * 显示更改昵称输入框
     *
     * @param content 输入框中显示的昵称
     */
    public void showChangeNickNameInputDialog(String content) {
        mChangeNickNameDialog = new DialogChangeNickName(this, "修改昵称", "", "确定", true, true, "取消", content);
        mChangeNickNameDialog.setCancel(false);
        mChangeNickNameDialog.SetOnSuccessListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                EditText et_input = mChangeNickNameDialog.et_input;
                String name_txt = et_input.getText().toString();
                // Empty input is rejected, and so is input containing a space anywhere. For
                // example, " ab" is rejected, while "ab\t" passes the checks and is sent as "ab"
                // after trim. On rejection the dialog stays open.
                if (TextUtils.isEmpty(name_txt)) {
                    ToastUtils.showToast("请输入昵称");
                } else if (name_txt.indexOf(' ') != -1) {
                    ToastUtils.showToast("请输入有效的字符");
                } else {
                    reqeustChangeNickName(String.valueOf(et_input.getText()).trim());
                }
            }
        });
        mChangeNickNameDialog.SetOnCancelListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Cancel only dismisses the dialog; no request is made and no state changes.
                mChangeNickNameDialog.dismiss();
            }
        });
        mChangeNickNameDialog.show();
    }

    /**
     * 请求修改用户昵称 modify
     *
     * @param nickName 更改后的昵称
     */
    private void reqeustChangeNickName(final String nickName) {
        ArrayMap<String, String> requestParams = new ArrayMap<>();
        requestParams.put("action", "modify");
        requestParams.put("user_id", DBManager.getInstance().getUserId());
        requestParams.put("uid", DBManager.getInstance().getUserId());
        requestParams.put("nick_name", nickName);
        OkHttpManager.post(HttpValue.HOST_BIG + "appuser/nicknamemodify", requestParams, this
                , new JsonCallback<Object>() {
                    @Override
                    public void onFailure(int code, String errorMsg) {
                        ToastUtils.showToast("修改失败,请重试!");
                    }

                    @Override
                    public void onResponse(Object result) {
                        // The local DB and the header are updated only after the server succeeds.
                        // On failure the dialog stays open with the typed text so the user can
                        // retry.
                        mChangeNickName = true;//标记更改用户昵称
                        DBManager.getInstance().setUserNickName(nickName);
                        mTvNickName.setText(nickName);
                        ToastUtils.showToast("修改成功");
                        mChangeNickNameDialog.dismiss();
                    }
                });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK are ignored for every request code.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // The camera shot is at mPhotoPath, the cropped result is read from cropFile, and
                // the place change comes from LocationSwitchActivity. Any non-OK result is ignored.
                case Tools.REQUEST_TAKE_PHOTO:
                    // Starts cropping the camera file into cropFile, then passes the photo path to
                    // BitmapUtils. Any exception is printed and the crop does not start.
                    try {
                        Tools.startPhotoZoom(this, new File(mPhotoPath), cropFile);
                        BitmapUtils.addPicOnSDCard(this, mPhotoPath);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case Tools.REQUEST_ALBUM:
                    // Album results go to Tools.handlerImage together with the returned data and
                    // cropFile.
                    Tools.handlerImage(this, data, cropFile);
                    break;
                case Tools.REQUEST_CROP:
                    try {
                        // The cropped file is decoded only to check that it holds a readable
                        // image. A null bitmap stops the flow with a toast; otherwise the file
                        // path, not the bitmap, is uploaded.
                        InputStream cropStream = getContentResolver().openInputStream(Uri.fromFile(cropFile));
                        Bitmap bitmap = BitmapFactory.decodeStream(cropStream);
                        cropStream.close();
                        if (bitmap == null) {
                            ToastUtils.showToast("图片获取失败");
                            return;
                        }
                        ArrayList<String> paths = new ArrayList<>();
                        paths.add(cropFile.getAbsolutePath());
                        new OssUploadHelper(this, ossCallback).upLoadOssToken(paths, "tx");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case NewsFragment.REQUEST_CODE_CHANGE_PLACE_CODE:
                    // The new region is read from DBManager, not from the result intent. An empty
                    // name leaves the old text in place.
                    String regionName = DBManager.getInstance().getRegionName();
                    if (!TextUtils.isEmpty(regionName)) {
                        mTvPlace.setText(regionName);
                    }
                    break;
            }

        }
    }

    /**
     * 请求修改用户头像 avatarmodify
     */
    private void requestUpdateAvatar(List<ImgBean> uploadImgLists) {
        // Only the first uploaded image is used. The crop step always uploads a single path, so
        // the list has one entry, which is serialized to JSON as the image parameter.
        String uploadPicInfo = new Gson().toJson(uploadImgLists.get(0));//0位表示图片信息
        ArrayMap<String, String> requestParams = new ArrayMap<>();
        requestParams.put("image", uploadPicInfo);
        requestParams.put("action", "user_img");
        requestParams.put("img_ext", "jpg");
        OkHttpManager.post(HttpValue.HOST_BIG + "appuser/avatarmodify", requestParams, this
                , new JsonCallback<UserModel>() {
                    @Override
                    public void onFailure(int code, String errorMsg) {
                        ToastUtils.showToast("修改失败,请重试!");
                    }

                    @Override
                    public void onResponse(UserModel userModelResult) {
                        // Marks the change for finish and stores the returned URL. The avatar view
                        // is updated only when the URL is non-empty, and a string event is posted
                        // so other subscribers can refresh.
                        mChangeAvatar = true;
                        ToastUtils.showToast("修改成功");
                        DBManager.getInstance().setUserAvatarUrl(userModelResult.image);//保存用户头像地址
                        String avatar_pic_string = userModelResult.image;
                        if (!TextUtils.isEmpty(avatar_pic_string)) {
                            FrescoManager.setImageUriWithWebpSet(mAvatarFrescoView, avatar_pic_string);
                        }
                        EventBus.getDefault().post("eb_update_avatar");
                    }
                });
    }

    /**
     * oss上传回调
     */
    OssUploadHelper.OssUploadCallBack ossCallback = new OssUploadHelper.OssUploadCallBack() {
        @Override
        public void getOssTokenFail() {
            ToastUtils.showToast("修改失败,请重试!");
        }

        @Override
        public void uploadSuccess(List<ImgBean> uploadImgLists) {
            requestUpdateAvatar(uploadImgLists);
        }

        @Override
        public void uploadFail(String msg) {
            ToastUtils.showToast("修改失败,请重试!");
        }

    };

    /**
     * Matches callbacks on request code 110 from the avatar click. Success opens the
     * picture-source dialog and denial shows a toast.
     */
    PermissionListener preListener = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, List<String> grantPermissions) {
            switch (requestCode) {
                case 110:
                    createSelectPicDialog();
                    break;
            }
        }

        @Override
        public void onFailed(int requestCode, List<String> deniedPermissions) {
            switch (requestCode) {
                case 110:
                    Toast.makeText(mContext, "您未授予拍照/相册所需权限", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    @Override
    public void finish() {
        // The result is always RESULT_OK, even when the user just backs out, so the caller must
        // read isChange. For example, a nickname change alone gives true.
        Intent intent = new Intent();
        intent.putExtra("isChange", mChangeAvatar || mChangeNickName);
        setResult(RESULT_OK, intent);
        super.finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(MessageNoDataEvent.ChangePlace changePlace) {
        // Refreshes the city label from DBManager when a place-change event arrives on the main
        // thread.
        mTvPlace.setText(DBManager.getInstance().getRegionName());
    }

    /**
     * 本地圈设置变化后重新绑定主体布局
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(MessageNoDataEvent.ChangeOpFriendCircle changePlace) {
        // Reruns the row setup so title matching and the visibility rules apply again. Counts are
        // refilled by the next getUserInfoData call.
        initBodyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes on every resume, including returns from the screens opened here, so changed
        // counts show up.
        getUserInfoData();
    }
}
