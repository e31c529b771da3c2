/*
 * Lets the user change avatar, nickname, sex, birth year and region from one list of rows.
 * Nickname, sex, birth year and avatar each go through their own server call, and the local copy
 * and the row are updated only on success. DBManager holds the nickname and avatar, and SPUtils
 * holds sex and birth year. The region is picked in another screen and only re-read here when it
 * returns. The avatar takes the longest path: permission grant, camera or album, crop into
 * mCropFile, upload that file through OssUploadHelper, then post the uploaded image record to the
 * avatar endpoint.
 */
package com.mivonor.BendiToutiao.rebuild.module.personal;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.util.ArrayMap;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.google.gson.Gson;
import com.mivonor.BendiToutiao.LocalNewsApplication;
import com.mivonor.BendiToutiao.R;
import com.mivonor.BendiToutiao.common_utils.SPUtils;
import com.mivonor.BendiToutiao.config.HttpValue;
import com.mivonor.BendiToutiao.db.DBManager;
import com.mivonor.BendiToutiao.eventbus.MessageNoDataEvent;
import com.mivonor.BendiToutiao.model.entity.ImgBean;
import com.mivonor.BendiToutiao.model.entity.UserModel;
import com.mivonor.BendiToutiao.rebuild.BaseActivity;
import com.mivonor.BendiToutiao.rebuild.http.OkHttpManager;
import com.mivonor.BendiToutiao.rebuild.http.callback.JsonCallback;
import com.mivonor.BendiToutiao.rebuild.module.location.LocationSwitchActivity;
import com.mivonor.BendiToutiao.rebuild.module.personal.helper.SwitchDialogUtil;
import com.mivonor.BendiToutiao.rebuild.module.personal.view.EditPersonInfoItemView;
import com.mivonor.BendiToutiao.rebuild.module.personal.view.SwitchSexView;
import com.mivonor.BendiToutiao.rebuild.module.personal.view.SwitchYearView;
import com.mivonor.BendiToutiao.rebuild.utils.StringUtils;
import com.mivonor.BendiToutiao.rebuild.utils.ToastUtils;
import com.mivonor.BendiToutiao.rebuild.widget.wheelpick.WheelSexPicker;
import com.mivonor.BendiToutiao.utils.OssUploadHelper;
import com.mivonor.BendiToutiao.utils.Tools;
import com.mivonor.BendiToutiao.widget.dialog.DialogChangeNickName;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 编辑个人资料: 头像, 昵称, 性别, 出生年份和所在地区
 */
public class EditPersonInfoActivity extends BaseActivity {

    /**
     * onActivityResult switches on these codes: camera, crop and album results are read under 0, 1
     * and 2, and the region result under 97. 110 only tags the AndPermission request, so
     * mPermissionListener can tell its own callback apart.
     */
    private static final int REQUEST_CAMERA = 0;
    private static final int REQUEST_CROP = 1;
    private static final int REQUEST_ALBUM = 2;
    private static final int REQUEST_REGION = 97;
    private static final int REQUEST_PERMISSION_AVATAR = 110;

    /**
     * KEY_SEX and KEY_BIRTH_YEAR are SPUtils keys. Sex is stored as the picker's display text, and
     * birth year as an int where 0 means unset. KEY_PHOTO_PATH is only a Bundle key for saved
     * state.
     */
    private static final String KEY_SEX = "person_sex";
    private static final String KEY_BIRTH_YEAR = "person_birth_year";
    private static final String KEY_PHOTO_PATH = "person_photo_path";

    public static void launcher(Activity activity) {
        // A null activity is ignored, so nothing starts.
        if (activity == null) {
            return;
        }
        activity.startActivity(new Intent(activity, EditPersonInfoActivity.class));
    }

    private EditPersonInfoItemView mAvatarView;
    private EditPersonInfoItemView mNickNameView;
    private EditPersonInfoItemView mSexView;
    private EditPersonInfoItemView mBirthYearView;
    private EditPersonInfoItemView mRegionView;

    private DialogChangeNickName mChangeNickNameDialog;
    /**
     * Path returned by Tools.TakePhoto when the camera option is picked. It is read back when the
     * camera result arrives, so onSaveInstanceState keeps it across recreation.
     */
    private String mPhotoPath;
    /**
     * 裁剪输出文件, 拍照和相册两条路径都裁剪到这里再上传
     */
    private File mCropFile = Tools.getCacheFile(new File(Tools.getDiskCacheDir(LocalNewsApplication.getContext())),
            "crop_avatar_image.jpg");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_person_info);
        // Restores the camera path if the activity was recreated while away. Without it, the
        // REQUEST_CAMERA branch would have no file to crop.
        if (savedInstanceState != null) {
            mPhotoPath = savedInstanceState.getString(KEY_PHOTO_PATH);
        }
        initView();
        // Must run after initView, because it writes into the item views found there.
        refreshView();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(KEY_PHOTO_PATH, mPhotoPath);
    }

    private void initView() {
        findViewById(R.id.activity_edit_person_info_back).setOnClickListener(mOnClickListener);
        mAvatarView = (EditPersonInfoItemView) findViewById(R.id.activity_edit_person_info_avatar);
        mNickNameView = (EditPersonInfoItemView) findViewById(R.id.activity_edit_person_info_nickname);
        mSexView = (EditPersonInfoItemView) findViewById(R.id.activity_edit_person_info_sex);
        mBirthYearView = (EditPersonInfoItemView) findViewById(R.id.activity_edit_person_info_birth_year);
        mRegionView = (EditPersonInfoItemView) findViewById(R.id.activity_edit_person_info_region);

        mAvatarView.setOnClickListener(mOnClickListener);
        mNickNameView.setOnClickListener(mOnClickListener);
        mSexView.setOnClickListener(mOnClickListener);
        mBirthYearView.setOnClickListener(mOnClickListener);
        mRegionView.setOnClickListener(mOnClickListener);
    }

    private void refreshView() {
        mAvatarView.setAvatar("头像", DBManager.getInstance().getUserAvatarUrl());
        mNickNameView.setData("昵称", DBManager.getInstance().getUserNickName());
        // Sex is shown as the stored text. The empty default shows 未设置.
        String sex = (String) SPUtils.get(this, KEY_SEX, "");
        mSexView.setData("性别", StringUtils.isEmpty(sex) ? "未设置" : sex);
        // Birth year defaults to 0, so any value not above 0 shows as unset. A stored 1990 shows
        // "1990".
        int birthYear = (int) SPUtils.get(this, KEY_BIRTH_YEAR, 0);
        mBirthYearView.setData("出生年份", birthYear > 0 ? String.valueOf(birthYear) : "未设置");
        mRegionView.setData("所在地区", DBManager.getInstance().getRegionName());
    }

    /**
     * One listener serves every row, and the rows are told apart by view id.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.activity_edit_person_info_back:
                    finish();
                    break;
                case R.id.activity_edit_person_info_avatar:
                    // Camera and storage permissions are requested together. Only a grant for code
                    // 110 opens the picture source dialog.
                    AndPermission.with(EditPersonInfoActivity.this)
                            .requestCode(REQUEST_PERMISSION_AVATAR)
                            .permission(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            .callback(mPermissionListener)
                            .start();
                    break;
                case R.id.activity_edit_person_info_nickname:
                    // Pre-fills the dialog with the current nickname.
                    showChangeNickNameDialog(DBManager.getInstance().getUserNickName());
                    break;
                case R.id.activity_edit_person_info_sex:
                    SwitchDialogUtil.showSwitchSexDialog(EditPersonInfoActivity.this, new SwitchSexView.OnSwitchSexListener() {
                        @Override
                        public void onSelected(String selectSex) {
                            requestUpdateSex(selectSex);
                        }
                    });
                    break;
                case R.id.activity_edit_person_info_birth_year:
                    SwitchDialogUtil.showSwitchYearDialog(EditPersonInfoActivity.this, new SwitchYearView.OnSwitchYearListener() {
                        @Override
                        public void onSelected(int selectYear) {
                            requestUpdateBirthYear(selectYear);
                        }
                    });
                    break;
                case R.id.activity_edit_person_info_region:
                    // The region is not sent from here. After the picker returns RESULT_OK, the
                    // REQUEST_REGION branch re-reads the name from DBManager.
                    LocationSwitchActivity.launcherForResult(EditPersonInfoActivity.this, LocationSwitchActivity.InnerTypeOfHome, true, REQUEST_REGION);
                    break;
            }
        }
    };

    /***-------------------------------------- 昵称 ---------------------------------------------***/

    private void showChangeNickNameDialog(String content) {
        // A new dialog is built on each call and kept in the field, so the success callback in
        // requestUpdateNickName can dismiss it.
        mChangeNickNameDialog = new DialogChangeNickName(this, "修改昵称", "", "确定", true, true, "取消", content);
        mChangeNickNameDialog.setCancel(false);
        mChangeNickNameDialog.SetOnSuccessListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                EditText inputView = mChangeNickNameDialog.et_input;
                String nickName = inputView.getText().toString();
                // Empty input and any input containing a plain space are rejected with a toast.
                // Otherwise the trimmed text is sent, so trim only strips other leading or
                // trailing whitespace such as tabs or newlines.
                if (TextUtils.isEmpty(nickName)) {
                    ToastUtils.showToast("请输入昵称");
                } else if (nickName.indexOf(' ') != -1) {
                    ToastUtils.showToast("请输入有效的字符");
                } else {
                    requestUpdateNickName(nickName.trim());
                }
            }
        });
        mChangeNickNameDialog.SetOnCancelListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                mChangeNickNameDialog.dismiss();
            }
        });
        mChangeNickNameDialog.show();
    }

    /**
     * Sends the user id under both user_id and uid together with nick_name. onFailure only shows a
     * toast, and nothing local changes.
     */
    private void requestUpdateNickName(final String nickName) {
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("action", "modify");
        params.put("user_id", DBManager.getInstance().getUserId());
        params.put("uid", DBManager.getInstance().getUserId());
        params.put("nick_name", nickName);
        OkHttpManager.post(HttpValue.HOST_BIG + "appuser/nicknamemodify", params, this, new JsonCallback<Object>() {
            @Override
            public void onFailure(int code, String errorMsg) {
                ToastUtils.showToast("修改失败,请重试!");
            }

            @Override
            public void onResponse(Object result) {
                // Saves the name, updates the row, then closes the dialog, all only after the
                // server accepted it.
                DBManager.getInstance().setUserNickName(nickName);
                mNickNameView.setData("昵称", nickName);
                ToastUtils.showToast("修改成功");
                mChangeNickNameDialog.dismiss();
                // 其他页面(我的)据此刷新用户信息
                EventBus.getDefault().post(new MessageNoDataEvent.UserLogin());
            }
        });
    }

    /***-------------------------------------- 性别和出生年份 ---------------------------------------------***/

    /**
     * 性别按选项位置上传: 0 男, 1 女
     */
    private void requestUpdateSex(final String selectSex) {
        // Only an exact match with SELECT_OPTION[0] gives 0. Every other string, including one not
        // among the options, gives 1.
        int sex = WheelSexPicker.SELECT_OPTION[0].equals(selectSex) ? 0 : 1;
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("action", "modify");
        params.put("user_id", DBManager.getInstance().getUserId());
        params.put("sex", String.valueOf(sex));
        OkHttpManager.post(HttpValue.HOST_BIG + "appuser/infomodify", params, this, new JsonCallback<Object>() {
            @Override
            public void onFailure(int code, String errorMsg) {
                ToastUtils.showToast("修改失败,请重试!");
            }

            @Override
            public void onResponse(Object result) {
                // Local state is written only after the server accepts the change, so a failed
                // request leaves the old value both on screen and in SPUtils.
                SPUtils.put(EditPersonInfoActivity.this, KEY_SEX, selectSex);
                mSexView.setData("性别", selectSex);
                ToastUtils.showToast("修改成功");
            }
        });
    }

    /**
     * Posts birth_year to the same infomodify endpoint as sex, sending only the changed field.
     */
    private void requestUpdateBirthYear(final int selectYear) {
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("action", "modify");
        params.put("user_id", DBManager.getInstance().getUserId());
        params.put("birth_year", String.valueOf(selectYear));
        OkHttpManager.post(HttpValue.HOST_BIG + "appuser/infomodify", params, this, new JsonCallback<Object>() {
            @Override
            public void onFailure(int code, String errorMsg) {
                ToastUtils.showToast("修改失败,请重试!");
            }

            @Override
            public void onResponse(Object result) {
                // Stored as an int to match the int cast on the read in refreshView. A String
                // stored here would make that cast throw.
                SPUtils.put(EditPersonInfoActivity.this, KEY_BIRTH_YEAR, selectYear);
                mBirthYearView.setData("出生年份", String.valueOf(selectYear));
                ToastUtils.showToast("修改成功");
            }
        });
    }

    /***-------------------------------------- 头像 ---------------------------------------------***/

    private PermissionListener mPermissionListener = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
            // Permission callbacks carrying another request code are ignored.
            if (requestCode == REQUEST_PERMISSION_AVATAR) {
                showSelectPicDialog();
            }
        }

        @Override
        public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
            if (requestCode == REQUEST_PERMISSION_AVATAR) {
                ToastUtils.showToast("您未授予拍照/相册所需权限");
            }
        }
    };

    /**
     * Item index 0 is the camera and any other index is the album.
     */
    private void showSelectPicDialog() {
        new AlertDialog.Builder(this).setItems(new String[]{"拍照", "从相册选择"}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                if (which == 0) {
                    // Keeps the returned path, because the REQUEST_CAMERA branch crops the file at
                    // this path and never reads the result Intent.
                    mPhotoPath = Tools.TakePhoto(EditPersonInfoActivity.this);
                } else {
                    // The album branch needs no stored path, since REQUEST_ALBUM passes the result
                    // Intent on to Tools.handlerImage.
                    Tools.openAlbum(EditPersonInfoActivity.this);
                }
            }
        }).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed returns from any screen are ignored. A cancelled crop uploads
        // nothing, and a cancelled region pick keeps the old name.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQUEST_CAMERA:
                try {
                    // Crops the photo into mCropFile. If mPhotoPath is null, new File throws
                    // NullPointerException, which the catch only prints.
                    Tools.startPhotoZoom(this, new File(mPhotoPath), mCropFile);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case REQUEST_ALBUM:
                Tools.handlerImage(this, data, mCropFile);
                break;
            case REQUEST_CROP:
                try {
                    // 只用来确认裁剪结果是可读的图片, 上传的是文件本身
                    InputStream in = getContentResolver().openInputStream(Uri.fromFile(mCropFile));
                    Bitmap bitmap;
                    try {
                        // The stream is closed in finally, whether decoding returns or throws.
                        bitmap = BitmapFactory.decodeStream(in);
                    } finally {
                        if (in != null) {
                            in.close();
                        }
                    }
                    // decodeStream returns null when the file is not a decodable image, so a bad
                    // crop stops here before any upload.
                    if (bitmap == null) {
                        ToastUtils.showToast("图片获取失败");
                        return;
                    }
                    ArrayList<String> paths = new ArrayList<>();
                    paths.add(mCropFile.getAbsolutePath());
                    // Uploads a one-entry list holding the crop file path. The outcome arrives at
                    // mOssUploadCallBack.
                    new OssUploadHelper(this, mOssUploadCallBack).upLoadOssToken(paths, OssUploadHelper.OSS_TYPE_TX);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case REQUEST_REGION:
                mRegionView.setData("所在地区", DBManager.getInstance().getRegionName());
                break;
        }
    }

    /**
     * Token and upload failures show the same retry toast. Only uploadSuccess goes on to the
     * avatar request.
     */
    private OssUploadHelper.OssUploadCallBack mOssUploadCallBack = new OssUploadHelper.OssUploadCallBack() {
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
     * Sends only the first uploaded record, serialised to JSON by Gson, so the list must hold at
     * least one entry. The URL saved and shown comes from the server's UserModel reply, not from
     * the local file. A null reply ends silently with no toast.
     */
    private void requestUpdateAvatar(List<ImgBean> uploadImgLists) {
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("image", new Gson().toJson(uploadImgLists.get(0)));
        params.put("action", "user_img");
        params.put("img_ext", "jpg");
        OkHttpManager.post(HttpValue.HOST_BIG + "appuser/avatarmodify", params, this, new JsonCallback<UserModel>() {
            @Override
            public void onFailure(int code, String errorMsg) {
                ToastUtils.showToast("修改失败,请重试!");
            }

            @Override
            public void onResponse(UserModel result) {
                if (result == null) {
                    return;
                }
                DBManager.getInstance().setUserAvatarUrl(result.getImage());
                mAvatarView.setAvatar("头像", result.getImage());
                ToastUtils.showToast("修改成功");
                // 我的页面据此刷新头像
                EventBus.getDefault().post("eb_update_avatar");
            }
        });
    }
}
