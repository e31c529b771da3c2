/*
 * Settings screen for the signed-in user. It fills its views from the user data held by the
 * DBManager singleton, and sends each change to the server through HttpManager: the push switch,
 * the nickname, the avatar and logout. The notice flag, nickname and avatar URL are written back
 * to DBManager inside the request's success callback. An avatar change runs as a chain: a
 * permission grant opens the picture sheet, the camera or album result is cropped into cropFile,
 * and the cropped bitmap is scaled, Base64-encoded and uploaded. Clicks from the setting rows, the
 * logout button and the views inside both inflated sheets all go through one onClick switch keyed
 * on view id.
 */
package com.mivonor.BendiToutiao.ui.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mivonor.BendiToutiao.R;
import com.mivonor.BendiToutiao.base.ShareActivity;
import com.mivonor.BendiToutiao.db.DBManager;
import com.mivonor.BendiToutiao.eventbus.MessageNoDataEvent;
import com.mivonor.BendiToutiao.model.entity.api.CheckVersionUpdateApi;
import com.mivonor.BendiToutiao.model.entity.api.RequestAvatarmodifyApi;
import com.mivonor.BendiToutiao.model.entity.api.RequestLogoutApi;
import com.mivonor.BendiToutiao.model.entity.api.RequestNicknamemodifyApi;
import com.mivonor.BendiToutiao.model.entity.api.RequestSwitchPushApi;
import com.mivonor.BendiToutiao.model.entity.UserModel;
import com.mivonor.BendiToutiao.model.entity.result.VersionResult;
import com.mivonor.BendiToutiao.retrofit_rx.http.HttpManager;
import com.mivonor.BendiToutiao.retrofit_rx.listener.HttpOnNextListener;
import com.mivonor.BendiToutiao.utils.BitmapUtils;
import com.mivonor.BendiToutiao.utils.CountNumUtils;
import com.mivonor.BendiToutiao.utils.PushUtils;
import com.mivonor.BendiToutiao.utils.Tools;
import com.mivonor.BendiToutiao.utils.UpdateManager;
import com.mivonor.BendiToutiao.utils.Utils;
import com.mivonor.BendiToutiao.utils.ViewUtils;
import com.mivonor.BendiToutiao.widget.SlideSwitch;
import com.mivonor.BendiToutiao.widget.dialog.DialogChangeNickName;
import com.common.androidlib.widgets.ActionSheet;
import com.tencent.utils.Util;
import com.yanzhenjie.permission.PermissionListener;

import java.io.File;
import java.io.InputStream;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Implements View.OnClickListener so the rows, the logout button and the children of the share and
 * picture-select sheets can all pass this activity as their listener; onClick tells them apart by
 * view id.
 */
public class MySettingsActivity extends ShareActivity implements View.OnClickListener {
    private View layout_nickname, layout_phone, layout_avatar, layout_adress;
    private View layout_change_pwd, layout_clear_cache, layout_score, layout_share, layout_update_version;
    private Button btn_logout;
    private SlideSwitch switch_notice;
    private TextView tv_nickname, tv_phone, tv_version_name, tv_cache_size, tv_adress;
    /**
     * mShareDialog and mPictureSelectDialog are created on first use and reused afterwards.
     * mConfirmDialog is passed back into Utils.getConfirmDialog on each use, so the clear-cache
     * and logout confirmations share this one field.
     */
    private Dialog mShareDialog = null, mPictureSelectDialog = null, mConfirmDialog;
    /**
     * Inflated once in setupShareView and handed to ActionSheet.showSheet when a sheet is first
     * created, so the click listeners set on their children stay attached for the life of the
     * activity.
     */
    private View mDialogViewShare, mDialogViewAvatar;
    /**
     * Path returned by Tools.TakePhoto when the camera is launched; the REQUEST_TAKE_PHOTO result
     * reads it to find the full-size shot to crop.
     */
    private String mPhotoPath;
    /**
     * Fixed crop target in the disk cache dir, shared by the camera, album and crop result paths
     * so each step finds the previous step's output.
     */
    private File cropFile;
    private ImageView avatar_pic_iv;
    private DialogChangeNickName dialogChangeNickName;
    // 分享标题
    private static final String mShareTitle = "你『最身边的事』";
    // 分享描述
    private static final String mShareDesc = "本地头条（news.example），是一个基于城市的本地新闻、消息的应用，本地头条上汇集了 当地城市最热门、最新鲜的突发事、有趣事、民生事，还可以跟同城人畅聊身边事，想知道你生活的城市发生了什么，打开本地头条尽在掌握！";
    //分享的缩略图
    private static final String mShareThumbUrl = "http://static.example/ui/img/icon/icon_logo.png";
    // 分享的连接/公司官网
    private static final String mShareUrl = "http://news.example/d#rd";


    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, so
     * handleMessage may touch tv_cache_size; initView posts an empty message, which defers
     * computing the cache size to a later pass of the message loop instead of doing it inside
     * initView.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            tv_cache_size.setText(Utils.getCacheSize(mContext));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_settings);
        initView();
        setupShareView();

        // cropFile is created after the views are wired; it is first read in onActivityResult,
        // after the camera, album or crop activity returns.
        cropFile = Tools.getCacheFile(new File(Tools.getDiskCacheDir(this)), "crop_image.jpg");
    }

    /**
     * 初始化布局
     */
    private void initView() {
        ImageView back = (ImageView) findViewById(R.id.iv_back);
        back.setVisibility(View.VISIBLE);
        setClickBackButtonListener(R.id.iv_back);
        tv_title.setText("设置");
        layout_nickname = findViewById(R.id.layout_nickname);
        layout_phone = findViewById(R.id.layout_phone);

        layout_avatar = findViewById(R.id.layout_avatar);

        layout_change_pwd = findViewById(R.id.layout_change_pwd);
        layout_share = findViewById(R.id.layout_share);
        layout_score = findViewById(R.id.layout_score);
        layout_clear_cache = findViewById(R.id.layout_clear_cache);
        layout_update_version = findViewById(R.id.layout_update_version);
        btn_logout = (Button) findViewById(R.id.btn_logout);

        switch_notice = (SlideSwitch) findViewById(R.id.switch_notice);

        tv_nickname = (TextView) findViewById(R.id.tv_nickname);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        tv_cache_size = (TextView) findViewById(R.id.tv_cache_size);
        tv_version_name = (TextView) findViewById(R.id.tv_version_name);

        layout_adress = findViewById(R.id.layout_adress);
        tv_adress = (TextView) findViewById(R.id.tv_adress);
        avatar_pic_iv = (ImageView) findViewById(R.id.avatar_pic_iv);

        layout_adress.setOnClickListener(this);
        layout_nickname.setOnClickListener(this);
        layout_avatar.setOnClickListener(this);

        layout_phone.setOnClickListener(this);
        layout_change_pwd.setOnClickListener(this);
        layout_share.setOnClickListener(this);
        layout_score.setOnClickListener(this);
        layout_clear_cache.setOnClickListener(this);
        layout_update_version.setOnClickListener(this);
        btn_logout.setOnClickListener(this);

        // The labels are filled from the stored user; onResume reads the same values again so
        // changes saved while another screen was open show up on return.
        tv_nickname.setText(DBManager.getInstance(mContext).getUserNickName());
        // The phone number passes through Utils.getHidePhoneNumber before display, here and in
        // onResume alike.
        tv_phone.setText(Utils.getHidePhoneNumber(DBManager.getInstance(mContext).getUserPhone()));

        /* 若为非手机号登录，显示修改密码项; 若为手机号登录，则显示更改手机号码项 */
        if (DBManager.getInstance(mContext).getUserLoginType() != 0) {
            // Any login type other than 0 hides the password row and shows the phone row; type 0
            // does the reverse, so exactly one of the two rows is visible.
            layout_change_pwd.setVisibility(View.GONE);
            layout_phone.setVisibility(View.VISIBLE);
            if (!Util.isEmpty(DBManager.getInstance(mContext).getUserPhone())) {
            }
        } else {
            layout_change_pwd.setVisibility(View.VISIBLE);
            layout_phone.setVisibility(View.GONE);
        }

        // 头像
        String avatar_pic_string = DBManager.getInstance(this).getUserAvatarUrl();
        // An empty stored URL falls back to the default drawable; the avatar success callback
        // applies the same rule after an upload.
        if (!TextUtils.isEmpty(avatar_pic_string)) {
            ViewUtils.loadImage(avatar_pic_iv, avatar_pic_string, R.drawable.default_more_mine_pic);
        } else {
            avatar_pic_iv.setImageResource(R.drawable.default_more_mine_pic);
        }

        //城市
        DBManager.getInstance(this).getCityName();
        // The address label shows the region name alone.
        String regionName = DBManager.getInstance(this).getRegionName();
        DBManager.getInstance(this).getProvinceName();
        String locAddress = regionName;
        tv_adress.setText(locAddress);

        // The switch starts from the stored flag. The open and close callbacks send a request only
        // when the new position differs from that flag, so a slide to the position already stored
        // sends nothing.
        switch_notice.setState(DBManager.getInstance(mContext).isNoticeOn());
        switch_notice.setSlideListener(new SlideSwitch.SlideListener() {
            @Override
            public void open() {
                if (!DBManager.getInstance(mContext).isNoticeOn())
                    switchNoticeRequset(true);
            }

            @Override
            public void close() {
                if (DBManager.getInstance(mContext).isNoticeOn())
                    switchNoticeRequset(false);
            }
        });

        // 缓存大小
        mHandler.sendEmptyMessage(0);
        // 版本
        tv_version_name.setText(Utils.getVersionName(mContext));
    }

    /**
     * 拍照之后的回调
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results return here for every request code; the RESULT_OK checks inside each
        // case also skip any other non-OK code.
        if (resultCode == RESULT_CANCELED)
            return;
        switch (requestCode) {
            // mPhotoPath is only set by the tv_shoot branch of onClick. If it is null, new File
            // throws NullPointerException, which the catch below absorbs.
            case Tools.REQUEST_TAKE_PHOTO:// 打开系统相机的返回
                if (resultCode == RESULT_OK) {
                    try {
                        // The crop writes its output into cropFile, and the REQUEST_CROP case reads
                        // it back from there. Both steps must therefore use the same File.
                        Tools.startPhotoZoom(MySettingsActivity.this, new File(mPhotoPath), cropFile);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case Tools.REQUEST_CROP:// 固定格式 系统裁剪的返回
                if (resultCode == RESULT_OK) {
                    try {
                        // The crop output is read back from cropFile through the content resolver,
                        // and the stream is closed in finally even when decoding throws.
                        InputStream cropStream = getContentResolver()
                                .openInputStream(Uri.fromFile(cropFile));
                        Bitmap bitmap;
                        try {
                            bitmap = BitmapFactory.decodeStream(cropStream);
                        } finally {
                            cropStream.close();
                        }
                        // decodeStream returns null when the file holds no decodable image, which
                        // ends the flow with a toast before any upload is built.
                        if (bitmap == null) {
                            Utils.showToast(MySettingsActivity.this, "图片获取失败");
                            return;
                        }
                        // requestUpdateAvatar is declared to throw; if scaling or encoding fails,
                        // the catch below shows the failure toast and no request is sent.
                        requestUpdateAvatar(bitmap);
                    } catch (Exception e) {
                        Utils.showToast(MySettingsActivity.this, "修改失败");
                        try {
                            e.printStackTrace();
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }
                }
                break;
            // 相册打开的返回
            case Tools.REQUEST_ALBUM:
                if (resultCode == RESULT_OK) {
                    // The album result is handed to Tools with the same cropFile, so it reaches
                    // the REQUEST_CROP case through the same path as a camera shot.
                    Tools.handlerImage(this, data, cropFile);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each label is overwritten only when the stored value is not empty, so a blank value
        // keeps what initView or an earlier resume displayed.
        if (!Util.isEmpty(DBManager.getInstance(mContext).getUserNickName())) {
            tv_nickname.setText(DBManager.getInstance(mContext).getUserNickName());
        }
        if (!Util.isEmpty(DBManager.getInstance(mContext).getUserPhone())) {
            tv_phone.setText(Utils.getHidePhoneNumber(DBManager.getInstance(mContext).getUserPhone()));
        }
        if (!Util.isEmpty(DBManager.getInstance(mContext).getRegionName())) {
            tv_adress.setText(DBManager.getInstance(mContext).getRegionName());
        }
    }

    /**
     * Inflates both sheet layouts once and points every button in them at this activity's onClick;
     * the dialogs that show these views are built later, on first use.
     */
    private void setupShareView() {
        // 分享层
        mDialogViewShare = LayoutInflater.from(this).inflate(R.layout.layout_share, null);
        Button btn_cancel = (Button) mDialogViewShare.findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(this);
        LinearLayout layout_wechat = (LinearLayout) mDialogViewShare.findViewById(R.id.layout_wechat);
        layout_wechat.setOnClickListener(this);
        LinearLayout layout_wechat_pyq = (LinearLayout) mDialogViewShare.findViewById(R.id.layout_wechat_pyq);
        layout_wechat_pyq.setOnClickListener(this);
        LinearLayout layout_qq = (LinearLayout) mDialogViewShare.findViewById(R.id.layout_qq);
        layout_qq.setOnClickListener(this);
        LinearLayout layout_qqzone = (LinearLayout) mDialogViewShare.findViewById(R.id.layout_qqzone);
        layout_qqzone.setOnClickListener(this);
        LinearLayout layout_sina = (LinearLayout) mDialogViewShare.findViewById(R.id.layout_sina);
        layout_sina.setOnClickListener(this);

        // 头像选择布局
        mDialogViewAvatar = LayoutInflater.from(this).inflate(R.layout.layout_picture_select, null);
        TextView tv_cancel = (TextView) mDialogViewAvatar.findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(this);
        TextView tv_shoot = (TextView) mDialogViewAvatar.findViewById(R.id.tv_shoot);
        tv_shoot.setOnClickListener(this);
        TextView tv_gallery = (TextView) mDialogViewAvatar.findViewById(R.id.tv_gallery);
        tv_gallery.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                if (mPictureSelectDialog != null)
                    mPictureSelectDialog.dismiss();
                break;
            case R.id.layout_phone:
                // Phone binding opens only when no phone number is stored; with a number stored,
                // the row shows a toast instead.
                if (Utils.isEmpty(DBManager.getInstance(mContext).getUserPhone())) {
                    Intent intent = new Intent(mContext, BindPhoneActivityStep1.class);
                    startActivity(intent);
                } else {
                    showToast("已经绑定了手机号");
                }
                break;
            // Each of the five share cases records a count whose last argument, "1" to "5", tells
            // the targets apart. It then shares the same title, description, thumbnail and link,
            // and dismisses the share sheet if it has been created.
            case R.id.layout_wechat:
                //统计推广分享
                CountNumUtils.saveCount("tj00010", "888", "", "", "", "", "1");

                sendWeChat(mShareTitle, mShareDesc, mShareThumbUrl, mShareUrl);
                if (mShareDialog != null) mShareDialog.dismiss();

                break;
            case R.id.layout_wechat_pyq:
                //统计推广分享
                CountNumUtils.saveCount("tj00010", "888", "", "", "", "", "2");

                sendWeChatPyq(mShareTitle, mShareDesc, mShareThumbUrl, mShareUrl);
                if (mShareDialog != null) mShareDialog.dismiss();
                break;
            case R.id.layout_qq:
                //统计推广分享
                CountNumUtils.saveCount("tj00010", "888", "", "", "", "", "3");

                sendQQ(mShareTitle, mShareDesc, mShareThumbUrl, mShareUrl);
                if (mShareDialog != null) mShareDialog.dismiss();
                break;
            case R.id.layout_qqzone:
                //统计推广分享
                CountNumUtils.saveCount("tj00010", "888", "", "", "", "", "4");

                sendQQZone(mShareTitle, mShareDesc, mShareThumbUrl, mShareUrl);
                if (mShareDialog != null) mShareDialog.dismiss();
                break;
            case R.id.layout_sina:
                //统计推广分享
                CountNumUtils.saveCount("tj00010", "888", "", "", "", "", "5");

                // This target takes the thumbnail and one text, built by joining title,
                // description and link with single spaces.
                sendWeibo(mShareThumbUrl, mShareTitle + " " + mShareDesc + " " + mShareUrl);
                if (mShareDialog != null) mShareDialog.dismiss();
                break;
            case R.id.layout_avatar:
                // Request code 110 ties this request to the picture-select sheet in preListener.
                // Camera and storage are asked for together, and a denial shows a toast instead of
                // the sheet.
                getPremission(110, preListener, Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE);
                break;
            case R.id.layout_nickname:
                // 显示输入昵称
                showChangeNickNameInputDialog(String.valueOf(tv_nickname.getText()));
                break;
            case R.id.layout_adress:
                // ChangePlaceActivity and ChangePasswordActivityStep1 start only when
                // Utils.isNotFastClick() returns true; the password screen also receives
                // start_from set to from_change_pwd.
                if (Utils.isNotFastClick()) {
                    Intent intent = new Intent(mContext, ChangePlaceActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.layout_change_pwd:
                if (Utils.isNotFastClick()) {
                    Intent intent = new Intent(mContext, ChangePasswordActivityStep1.class);
                    intent.putExtra("start_from", "from_change_pwd");
                    startActivity(intent);
                }
                break;
            case R.id.layout_share:
                // The first tap creates the sheet and keeps it in mShareDialog; later taps reuse
                // it and call show only when it is not already showing.
                if (mShareDialog == null)
                    mShareDialog = ActionSheet.showSheet(mContext, mDialogViewShare);
                if (!mShareDialog.isShowing()) {
                    mShareDialog.show();
                }
                break;
            case R.id.layout_clear_cache:
                // The current mConfirmDialog goes in and the result is stored back, so one field
                // serves both confirmations. Each listener dismisses the dialog before acting.
                mConfirmDialog = Utils.getConfirmDialog(mConfirmDialog, mContext
                        , "确定要清除缓存吗", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mConfirmDialog.dismiss();
                                // After a successful clear, the size label is recomputed at once;
                                // after a failed clear, the old size stays on screen.
                                if (Utils.clearCache(mContext)) {
                                    tv_cache_size.setText(Utils.getCacheSize(mContext));
                                    showToast("清除成功");
                                } else {
                                    showToast("清除失败");
                                }
                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mConfirmDialog.dismiss();
                            }
                        });

                if (!mConfirmDialog.isShowing()) {
                    mConfirmDialog.show();
                }
                break;
            case R.id.layout_update_version:
                // Request code 100 links the storage permission to checkVerUpdate in preListener.
                getPremission(100, preListener, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                break;
            case R.id.btn_logout:
                mConfirmDialog = Utils.getConfirmDialog(mConfirmDialog, this,
                        "确定要退出吗", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mConfirmDialog.dismiss();
                                // the request names the user, so it is built before the user is cleared
                                requestlogout();
                                // 销毁推送Alias
                                try {
                                    // removePushAlias and setLogout share one try block, so an
                                    // exception from the first skips setLogout; sendUserLogout
                                    // sits outside the try and runs in both cases.
                                    PushUtils.removePushAlias();
                                    setLogout();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                sendUserLogout();
                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mConfirmDialog.dismiss();
                            }
                        });

                if (!mConfirmDialog.isShowing()) {
                    mConfirmDialog.show();
                }
                break;
            case R.id.btn_cancel:
                if (mShareDialog != null) mShareDialog.dismiss();
                break;
            // 拍照
            case R.id.tv_shoot:
                // The picture sheet is dismissed before the camera starts; the returned path is
                // kept for the REQUEST_TAKE_PHOTO result.
                if (mPictureSelectDialog != null)
                    mPictureSelectDialog.dismiss();
                mPhotoPath = Tools.TakePhoto(this);
                break;
            // 相册
            case R.id.tv_gallery:
                if (mPictureSelectDialog != null)
                    mPictureSelectDialog.dismiss();
                // The album result comes back as REQUEST_ALBUM in onActivityResult.
                Tools.openAlbum(MySettingsActivity.this);
                break;

            default:
                break;
        }
    }

    /**
     * 显示dialog
     *
     * @param content
     */
    public void showChangeNickNameInputDialog(String content) {
        // A new dialog is built on each call and kept in dialogChangeNickName, so the confirm
        // listener can read its input and the request's success callback can dismiss it.
        dialogChangeNickName = new DialogChangeNickName(this, "修改昵称", "",
                "确定", true, true, "取消", content);
        dialogChangeNickName.setCancel(false);
        dialogChangeNickName.SetOnSuccessListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                EditText et_input = dialogChangeNickName.et_input;
                String name_txt = et_input.getText().toString();
                // An empty input or any space character shows a toast and sends nothing. For
                // example "ab c" is rejected while "abc" is sent; trim then strips only other
                // leading or trailing whitespace such as a tab.
                if (TextUtils.isEmpty(name_txt)) {
                    showToast("请输入昵称");
                } else if (name_txt.indexOf(' ') != -1) {
                    showToast("请输入有效的字符");
                } else {
                    reqeustChangeNickName(String.valueOf(et_input.getText()).toString().trim());
                }
            }
        });
        dialogChangeNickName.SetOnCancelListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialogChangeNickName.dismiss();
            }
        });
        dialogChangeNickName.show();
    }

    /**
     * Sends the flag as "1" or "0", with the user id under both user_id and uid. The stored flag
     * and push state change only in onNext. On error the switch is moved to !isOn, the position it
     * held before the slide, because a slide sends a request only when it differs from the stored
     * flag.
     */
    public void switchNoticeRequset(final boolean isOn) {

        ArrayMap<String, String> request_params = new ArrayMap<>();
        request_params.put("user_id", DBManager.getInstance(this).getUserId());
        request_params.put("uid", DBManager.getInstance(this).getUserId());
        request_params.put("flag", isOn ? "1" : "0");

        RequestSwitchPushApi requestSwitchPushApi = new RequestSwitchPushApi(new HttpOnNextListener() {
            @Override
            public void onNext(Object o) {
                DBManager.getInstance(mContext).setNoticeOn(isOn);
                switch_notice.setState(isOn);
                if (isOn) {
                    PushUtils.openPush();
                } else {
                    PushUtils.closePush();
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                switch_notice.setState(!isOn);
            }
        }, this);

        requestSwitchPushApi.setRequestParams(request_params);
        HttpManager.getInstance().doHttpDeal(requestSwitchPushApi);
    }

    /**
     * 请求更换昵称
     *
     * @param nickName
     */
    private void reqeustChangeNickName(final String nickName) {
        // Uses the same user_id and uid pair as the other requests, with action "modify". The name
        // is saved locally only after the server accepts it, and a UserLogin event is then posted
        // on the default EventBus.
        ArrayMap<String, String> requestParams = new ArrayMap<>();
        requestParams.put("action", "modify");
        requestParams.put("user_id", DBManager.getInstance(mContext).getUserId());
        requestParams.put("uid", DBManager.getInstance(mContext).getUserId());
        requestParams.put("nick_name", nickName);

        RequestNicknamemodifyApi requestNicknamemodifyApi = new RequestNicknamemodifyApi(new HttpOnNextListener() {
            @Override
            public void onNext(Object o) {
                tv_ok.setEnabled(true);
                DBManager.getInstance(mContext).setUserNickName(nickName);
                tv_nickname.setText(nickName);
                EventBus.getDefault().post(new MessageNoDataEvent.UserLogin());
                showToast("修改成功");
                try {
                    dialogChangeNickName.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, this);

        requestNicknamemodifyApi.setRequestParams(requestParams);
        HttpManager.getInstance().doHttpDeal(requestNicknamemodifyApi);

    }

    /**
     * The bitmap goes through BitmapUtils.getScaledBitmap2Byte with 50 * 1024 = 51200 as its
     * second argument. The bytes are Base64-encoded with NO_WRAP, so the string has no line
     * breaks, and it is sent as img_bin with img_ext "jpg".
     */
    private void requestUpdateAvatar(Bitmap bitmap) throws Exception {
        String strbitmap = Base64.encodeToString(BitmapUtils
                .getScaledBitmap2Byte(bitmap, 50 * 1024), Base64.NO_WRAP);

        ArrayMap<String, String> requestParams = new ArrayMap<>();
        requestParams.put("action", "user_img");
        requestParams.put("user_id", DBManager.getInstance(this).getUserId());
        requestParams.put("uid", DBManager.getInstance(this).getUserId());
        requestParams.put("img_ext", "jpg");
        requestParams.put("img_bin", strbitmap);


        RequestAvatarmodifyApi requestAvatarmodifyApi = new RequestAvatarmodifyApi(new HttpOnNextListener<UserModel>() {
            /**
             * 成功后回调方法
             *
             * @param userModelResult
             */
            @Override
            public void onNext(UserModel userModelResult) {
                // A null result does nothing. Otherwise the returned image URL is stored and
                // shown, using the same empty-URL fallback as initView, and a UserLogin event is
                // posted.
                if (userModelResult != null) {
                    Utils.showToast(MySettingsActivity.this, "修改成功");
                    DBManager.getInstance(mContext).setUserAvatarUrl(userModelResult.image);
                    // 显示头像
                    String avatar_pic_string = userModelResult.image;
                    if (!TextUtils.isEmpty(avatar_pic_string)) {
                        ViewUtils.loadImage(avatar_pic_iv, avatar_pic_string, R.drawable.default_more_mine_pic);
                    } else {
                        avatar_pic_iv.setImageResource(R.drawable.default_more_mine_pic);
                    }
                    EventBus.getDefault().post(new MessageNoDataEvent.UserLogin());
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                Utils.showToast(MySettingsActivity.this, "修改失败");
            }


        }, this);

        requestAvatarmodifyApi.setRequestParams(requestParams);
        HttpManager.getInstance().doHttpDeal(requestAvatarmodifyApi);
    }

    /**
     * 注销当前登录的用户
     */
    public void requestlogout() {
        ArrayMap<String, String> request_params = new ArrayMap<>();
        request_params.put("user_id", DBManager.getInstance(this).getUserId());
        request_params.put("uid", DBManager.getInstance(this).getUserId());

        // The shared logoutListener handles the reply; both of its callbacks end in pressBack.
        RequestLogoutApi requestLogoutApi = new RequestLogoutApi(logoutListener, this);

        requestLogoutApi.setRequestParams(request_params);
        HttpManager.getInstance().doHttpDeal(requestLogoutApi);
    }

    /**
     * Success and error both call pressBack, so the screen closes whatever the server answers.
     */
    HttpOnNextListener logoutListener = new HttpOnNextListener() {
        /**
         * 成功后回调方法
         *
         * @param o
         */
        @Override
        public void onNext(Object o) {
            pressBack();
        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);
            pressBack();
        }
    };

    /**
     * 权限请求回调
     */
    PermissionListener preListener = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, List<String> grantPermissions) {
            // The codes match the getPremission calls in onClick: 110 opens the picture sheet,
            // which is created once and reused like the share sheet, and 100 starts the version
            // check.
            if (requestCode == 110) {
                // 弹出选择更看头像方式的dialog框
                if (mPictureSelectDialog == null)
                    mPictureSelectDialog = ActionSheet.showSheet(mContext, mDialogViewAvatar);
                if (!mPictureSelectDialog.isShowing()) {
                    mPictureSelectDialog.show();
                }
            } else if (requestCode == 100) {
                checkVerUpdate();
            }
        }

        @Override
        public void onFailed(int requestCode, List<String> deniedPermissions) {
            // 用户否决权限的回调
            if (requestCode == 110) {
                // Each code has its own denial toast, and any other code is ignored.
                Toast.makeText(mContext, "您未授予拍照/相册所需权限", Toast.LENGTH_SHORT).show();
            } else if (requestCode == 100) {
                Toast.makeText(mContext, "您未授予更新所需权限", Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * 请求版本更新
     */
    private void checkVerUpdate() {
        // equipment_type is sent as "11", with the current version name as old_version.
        ArrayMap<String, String> requestParams = new ArrayMap<>();
        requestParams.put("equipment_type", "11");

        final UpdateManager manager = new UpdateManager(mContext);
        final String currentVersionName = manager.getVersionName(mContext);
        requestParams.put("old_version", currentVersionName);
        CheckVersionUpdateApi checkVersionUpdateApi = new CheckVersionUpdateApi(new HttpOnNextListener<VersionResult>() {
            @Override
            public void onNext(VersionResult versionResult) {
                if (versionResult != null) {
                    String newVersionName = versionResult.getNew_version();
                    String content = versionResult.getContent();
                    String address = versionResult.getAddress();//下载链接
                    // Versions are compared as numbers from Utils.getVersionInt. A missing
                    // new_version, or one whose number is not greater than the current one,
                    // reports the app as up to date; equal version strings give equal numbers and
                    // land here. Otherwise UpdateManager shows its dialog with the content and
                    // download address.
                    if (newVersionName == null
                            || Utils.getVersionInt(newVersionName) <= Utils.getVersionInt(currentVersionName)) {
                        Toast.makeText(mContext, "当前版本已是最新版本", Toast.LENGTH_SHORT).show();
                    } else {
                        // 显示升级提示框
                        manager.showNoticeDialog(newVersionName, content, address);
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                tv_ok.setEnabled(true);
            }
        }, this);

        checkVersionUpdateApi.setRequestParams(requestParams);
        HttpManager.getInstance().doHttpDeal(checkVersionUpdateApi);
    }

}
