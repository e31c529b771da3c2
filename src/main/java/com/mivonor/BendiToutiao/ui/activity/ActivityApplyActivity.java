/*
 * Sign-up screen for one activity. On creation it posts the activity id to the form endpoint, and
 * the reply decides which input fields and whether the picture area are shown. On submit it checks
 * the phone, the name and, when the form asks for pictures, at least one picture, then maps the
 * typed values onto the server's field names as a JSON string. It then uploads the chosen pictures
 * through OssUploadHelper, whose callback posts that JSON and the uploaded image list to the
 * submit endpoint. A reply opens a success dialog, posts an EventBus event and can hand a result
 * back to the caller. The submit button is disabled on a valid tap; validation failures, a token
 * failure and a submit failure turn it back on.
 */
package com.mivonor.BendiToutiao.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.mivonor.BendiToutiao.R;
import com.mivonor.BendiToutiao.base.BaseSwipeBackActivity;
import com.mivonor.BendiToutiao.common_utils.CheckUtils;
import com.mivonor.BendiToutiao.common_utils.ToastUtils;
import com.mivonor.BendiToutiao.config.HttpValue;
import com.mivonor.BendiToutiao.db.DBManager;
import com.mivonor.BendiToutiao.eventbus.MessageNoDataEvent;
import com.mivonor.BendiToutiao.interf.DialogItemClickListener;
import com.mivonor.BendiToutiao.interf.NewDialogInterf;
import com.mivonor.BendiToutiao.model.entity.result.ApplyToUrlResult;
import com.mivonor.BendiToutiao.model.entity.H5GetFromResult;
import com.mivonor.BendiToutiao.model.entity.ImgBean;
import com.mivonor.BendiToutiao.rebuild.http.OkHttpManager;
import com.mivonor.BendiToutiao.rebuild.http.callback.JsonCallback;
import com.mivonor.BendiToutiao.rebuild.utils.BitmapUtils;
import com.mivonor.BendiToutiao.rebuild.utils.StatisticsUtils;
import com.mivonor.BendiToutiao.utils.BitmapTools;
import com.mivonor.BendiToutiao.utils.OssUploadHelper;
import com.mivonor.BendiToutiao.utils.Tools;
import com.mivonor.BendiToutiao.utils.Utils;
import com.mivonor.BendiToutiao.widget.AddPictureLinearLayout;
import com.mivonor.BendiToutiao.widget.LineEditText;
import com.mivonor.BendiToutiao.widget.dialog.TextDialog;
import com.google.gson.Gson;
import com.bradazo.AlbumActivity;
import com.yanzhenjie.permission.PermissionListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 活动报名
 */
public class ActivityApplyActivity extends BaseSwipeBackActivity implements View.OnClickListener {
    /**
     * Extra key under which launch and launchForResult pass the activity id; initData reads it
     * back into news_id.
     */
    private static final String INTENT_ACTIVITY_ID = "intent_activity_id";
    /**
     * Activity id from the launching Intent; if the extra is missing it is null, and
     * String.valueOf turns that into the text "null" in both requests.
     */
    private String news_id;

    /**
     * 启动方法
     */
    public static void launch(Context context, String activityId) {
        // A null context makes the call do nothing.
        if (context != null) {
            Intent intent = new Intent(context, ActivityApplyActivity.class);
            // Starting an Activity from a context that is not an Activity, such as an application
            // context, needs FLAG_ACTIVITY_NEW_TASK, or the platform refuses the start.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            intent.putExtra(INTENT_ACTIVITY_ID, activityId);
            context.startActivity(intent);
        }
    }

    /**
     * 启动方法
     */
    public static void launchForResult(Activity activity, String activityId, int flag) {
        // Needs an Activity so that the result set in result() reaches its onActivityResult; flag
        // is used as the request code.
        if (activity != null) {
            Intent intent = new Intent(activity, ActivityApplyActivity.class);
            intent.putExtra(INTENT_ACTIVITY_ID, activityId);
            activity.startActivityForResult(intent, flag);
        }
    }

    /**
     * Picture section container, made visible by setFromGone only when the form reply sets picture
     * to non-zero.
     */
    private LinearLayout ll_upload_pic;
    private AddPictureLinearLayout mCustom_add_pic;
    /**
     * Request code for the album picker, used by onActivityResult to tell its result apart from
     * the camera's Tools.REQUEST_TAKE_PHOTO.
     */
    private static final int REQUEST_ALBUM_CODE = 1;
    /**
     * File path of the pending camera capture. It is set before the camera starts and read when
     * its result returns, and is saved in the instance state because this activity may be
     * recreated while the camera is in front.
     */
    private String mPhotoPath;
    /**
     * Form items from the form reply; null until that reply arrives, in which case a submission
     * sends an empty field map.
     */
    private List<H5GetFromResult.H5FromItem> mItems;
    /**
     * Non-zero when the form reply asks for pictures; this shows the upload area and makes at
     * least one uploaded picture mandatory.
     */
    private int picture;
    private Button btn_complete;
    private LineEditText custom_et_name;
    private LineEditText custom_et_phone;
    private LineEditText custom_et_request_code;
    private LineEditText custom_et_activity_talk;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The camera path is restored first so a capture result delivered after recreation still
        // finds its file.
        if (savedInstanceState != null) {
            mPhotoPath = savedInstanceState.getString(STATE_PHOTO_PATH);
        }
        // Views must be inflated before initView looks them up, and initView must run before
        // initData because the form reply writes into those views.
        setContentView(R.layout.activity_apply_activity);
        initView();
        initData();
    }

    /**
     * Bundle key shared by onSaveInstanceState and the restore in onCreate.
     */
    private static final String STATE_PHOTO_PATH = "state_photo_path";

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(STATE_PHOTO_PATH, mPhotoPath);
    }

    private void initData() {
        news_id = getIntent().getStringExtra(INTENT_ACTIVITY_ID);
        // Field visibility only changes when this request's reply reaches setFromGone.
        requestForm(String.valueOf(news_id));
    }

    private void initView() {
        tv_title.setText("活动报名");
        ll_upload_pic = (LinearLayout) findViewById(R.id.ll_upload_pic);
        mCustom_add_pic = (AddPictureLinearLayout) findViewById(R.id.custom_add_pic);
        btn_complete = (Button) findViewById(R.id.btn_complete);
        custom_et_name = (LineEditText) findViewById(R.id.custom_et_name);
        custom_et_phone = (LineEditText) findViewById(R.id.custom_et_phone);
        custom_et_request_code = (LineEditText) findViewById(R.id.custom_et_request_code);
        custom_et_activity_talk = (LineEditText) findViewById(R.id.custom_et_activity_talk);
        btn_complete.setOnClickListener(this);

        // Tapping the add-picture control starts the permission request, which leads to the photo
        // source dialog.
        mCustom_add_pic.setOnClickAddPicListener(clickAddListener);
    }

    AddPictureLinearLayout.OnClickAddPicListener clickAddListener = new AddPictureLinearLayout.OnClickAddPicListener() {
        @Override
        public void onClickAddPic() {
            // Asks for camera and storage permission under request code 120, reporting back
            // through premissListener.
            getPremission(120, premissListener, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
    };

    /**
     * On a grant the photo source dialog opens; on a denial only a toast is shown and no picker
     * starts.
     */
    PermissionListener premissListener = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, List<String> grantPermissions) {
            showImgDialog();
        }

        @Override
        public void onFailed(int requestCode, List<String> deniedPermissions) {
            Toast.makeText(mContext, "您未授予拍照/相册所需权限！", Toast.LENGTH_SHORT).show();
        }
    };
    /**
     * Kept in a field so the item click handler can close the dialog it belongs to; it is assigned
     * before showDialog, so it is set by the time any item is tapped.
     */
    private NewDialogInterf mClickDiaog;

    /**
     * Builds a dialog whose two entries, with matching icons, choose camera (position 0) or album
     * (position 1).
     */
    private void showImgDialog() {
        mClickDiaog = new TextDialog.Builder(mContext)
                .setDialogContent(new String[]{"拍照", "相册"})
                .setTextSize(16)
                .setChildViewHeight(55)
                .setTextColor(mContext.getResources().getColor(R.color.black))
                .setTitleColor(mContext.getResources().getColor(R.color.red_bg))
                .setDialogTitle("添加照片")
                .setDialogTitleSize(20)
                .setCanceledOnTouchOutside(true)
                .setContentIcon(new Drawable[]{getResources().getDrawable(R.drawable.icon_take_phone),
                        getResources().getDrawable(R.drawable.icon_album)
                })
                .setLeftIconPadding(10)
                .setContentLeftMarign(18)
                .setDialogItemClickListener(new DialogItemClickListener() {
                    @Override
                    public void onDialogItemClickListener(View v, int position) {
                        switch (position) {
                            case 0:
                                // The returned path is stored now because the camera result
                                // handler reads the file location from this field, not from the
                                // returned Intent.
                                mPhotoPath = Tools.TakePhoto(ActivityApplyActivity.this);
                                if (mClickDiaog != null) {
                                    mClickDiaog.dissmissDialog();
                                }
                                break;
                            case 1:
                                // Passes how many pictures are already added, and
                                // REQUEST_ALBUM_CODE so the selection comes back to the album
                                // branch of onActivityResult.
                                AlbumActivity.launcher(ActivityApplyActivity.this, mCustom_add_pic.getPicsPath().size(), REQUEST_ALBUM_CODE);
                                if (mClickDiaog != null) {
                                    mClickDiaog.dissmissDialog();
                                }
                                break;
                            case 2:
                                if (mClickDiaog != null) {
                                    mClickDiaog.dissmissDialog();
                                }
                                break;
                        }
                    }
                }).build();

        mClickDiaog.showDialog();
    }

    /**
     * Both branches append to the picture strip: a capture by its saved mPhotoPath, album picks by
     * the returned path list.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case Tools.REQUEST_TAKE_PHOTO:
                if (resultCode == RESULT_OK) {
                    // When Build.BRAND equals one fixed value, the capture is first passed through
                    // BitmapTools and its returned path replaces mPhotoPath.
                    if (Build.BRAND.equals("samsung")) {
                        mPhotoPath = BitmapTools.executeSamSungImageDegree(mPhotoPath);
                    }
                    // addPic takes an array, so a single capture and several album picks go
                    // through the same call.
                    mCustom_add_pic.addPic(new String[]{mPhotoPath});
                    BitmapUtils.addPicOnSDCard(this, mPhotoPath);
                }
                break;
            case REQUEST_ALBUM_CODE:
                // Only the presence of data is checked here, not resultCode.
                if (data != null) {
                    ArrayList<String> selectedImages = data.getStringArrayListExtra("result_select_photo");
                    // Converts the result_select_photo list into the array form addPic accepts.
                    String[] albumPicPath = selectedImages.toArray(new String[selectedImages.size()]);
                    mCustom_add_pic.addPic(albumPicPath);
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        int resId = v.getId();
        switch (resId) {
            case R.id.btn_complete:
                // Utils.isNotFastClick filters rapid repeated taps before any work is done.
                if (Utils.isNotFastClick()) {
                    // Disabled at once so only one submission runs; every validation failure below
                    // turns it back on before returning.
                    btn_complete.setEnabled(false);
                    String name = custom_et_name.getText().toString().trim();
                    String phone = custom_et_phone.getText().toString().trim();
                    String request_code = custom_et_request_code.getText().toString().trim();
                    String activity_talk = custom_et_activity_talk.getText().toString().trim();
                    // The phone is checked first and must be non-empty and pass
                    // CheckUtils.isPhoneNumber, regardless of the form's required flag; a
                    // non-empty name is checked next.
                    if (TextUtils.isEmpty(phone) == false && CheckUtils.isPhoneNumber(phone)) {
                        if (TextUtils.isEmpty(name)) {
                            ToastUtils.showToast("请输入姓名");
                            btn_complete.setEnabled(true);
                            return;
                        } else {
                            // Pictures are mandatory only when picture is non-zero;
                            // getUpLoadPicpath must then hold at least one path.
                            if (picture != 0 && mCustom_add_pic.getUpLoadPicpath().size() == 0) {
                                ToastUtils.showToast("请上传图片");
                                btn_complete.setEnabled(true);
                                return;
                            } else {
                                // mItems is null while the form reply is missing, which gives a
                                // size of 0 and an empty map.
                                int size = mItems == null ? 0 : mItems.size();
                                ArrayMap<String, String> paramMap = new ArrayMap<>();
                                // Each item whose key is one of the four known labels maps its
                                // server field name to the matching input; an item with the name
                                // label and name "f1" yields {"f1": typed name}. Unknown keys are
                                // dropped, and a repeated field name keeps the last value.
                                for (int i = 0; i < size; i++) {
                                    H5GetFromResult.H5FromItem h5FromItem = mItems.get(i);
                                    String key = h5FromItem.getKey();
                                    if ("姓名".equals(key)) {
                                        paramMap.put(h5FromItem.getName(), name);
                                    } else if ("手机号".equals(key)) {
                                        paramMap.put(h5FromItem.getName(), phone);
                                    } else if ("邀请码".equals(key)) {
                                        paramMap.put(h5FromItem.getName(), request_code);
                                    } else if ("活动宣言".equals(key)) {
                                        paramMap.put(h5FromItem.getName(), activity_talk);
                                    }
                                }
                                // The JSON is only stored here; submitFrom reads it once the
                                // upload callback fires, so it must be set before the upload
                                // starts.
                                Gson gson = new Gson();
                                submitJson = gson.toJson(paramMap);
                                // Uploads the chosen picture paths with the "hd-i" argument; the
                                // outcome arrives on mOssCallback, which continues the submission.
                                new OssUploadHelper(this, mOssCallback).upLoadOssToken(mCustom_add_pic.getUpLoadPicpath(), "hd-i");
                            }
                        }
                    } else {
                        ToastUtils.showToast("请输入正确的手机号码");
                        btn_complete.setEnabled(true);
                    }
                }
                break;
        }
    }

    /**
     * Links the upload step to submitFrom; a token failure turns the button back on so the user
     * can try again.
     */
    OssUploadHelper.OssUploadCallBack mOssCallback = new OssUploadHelper.OssUploadCallBack() {
        @Override
        public void getOssTokenFail() {
            btn_complete.setEnabled(true);
            ToastUtils.showToast("上传失败请稍后重试");
        }

        @Override
        public void uploadSuccess(List<ImgBean> uploadImgLists) {
            submitFrom(uploadImgLists);
        }

        @Override
        public void uploadFail(String path) {
            //图片上传失败回调
        }
    };

    /**
     * Field-value JSON built in onClick and read by submitFrom.
     */
    private String submitJson;

    private NewDialogInterf mDialog;
    /**
     * Set from the submit reply; the success dialog's entries hand back a result and leave only
     * when it is non-empty.
     */
    private String apply_url;

    /**
     * Touching outside does not close this dialog, so the user has to choose an entry.
     */
    private void showCustomDialog() {
        mDialog = new TextDialog.Builder(mContext)
                .setDialogTitle("您已成功报名!")
                .setDialogContent(new String[]{"查看我的报名", "马上分享"})
                .setContentLeftMarign(16)
                .setDialogTitleSize(18)
                .setTextSize(16)
                .setCanceledOnTouchOutside(false)
                .setTextColor(mContext.getResources().getColor(R.color.black))
                .setTitleColor(mContext.getResources().getColor(R.color.red_bg))
                .setChildViewHeight(55)
                .setDialogItemClickListener(new DialogItemClickListener() {
                    @Override
                    public void onDialogItemClickListener(View v, int position) {
                        switch (position) {
                            case 0://我的报名
                                // Either entry records the success result and calls pressBack when
                                // the reply carried a non-empty apply_url; otherwise the dialog
                                // closes and the screen stays open.
                                if (!TextUtils.isEmpty(apply_url)) {
                                    result(apply_url);
                                    mDialog.dissmissDialog();
                                    pressBack();
                                } else {
                                    mDialog.dissmissDialog();
                                }
                                break;
                            case 1://马上分享
                                if (!TextUtils.isEmpty(apply_url)) {
                                    result(apply_url);
                                    mDialog.dissmissDialog();
                                    pressBack();
                                } else {
                                    mDialog.dissmissDialog();
                                }
                                break;
                        }
                    }
                })
                .build();
        // The submit reply can arrive after the user has left, and no dialog is shown on a
        // finishing activity.
        if (!isFinishing()) {
            mDialog.showDialog();
        }
    }

    /**
     * 设置返回给上一个页面的结果
     */
    private void result(String resultUrl) {
        // The caller gets the JSON {"status":"true","type":"322"} under the
        // intent_result_webview_gson_data extra; HashMap gives no fixed key order in that string.
        Intent intent = new Intent();
        HashMap<String, String> resultMap = new HashMap<>();
        resultMap.put("status", "true");
        resultMap.put("type", "322");
        intent.putExtra("intent_result_webview_gson_data", new Gson().toJson(resultMap));
        // The result only reaches a caller that started this screen through launchForResult.
        setResult(RESULT_OK, intent);
    }


    /**
     * Sends the sign-up once the pictures are uploaded; images is added only when at least one
     * picture was uploaded, so a form without pictures leaves the key out.
     */
    private void submitFrom(List<ImgBean> imgBeanList) {
        ArrayMap<String, String> request_params = new ArrayMap<>();
        if (imgBeanList.size() > 0) {
            String jsonImages = new Gson().toJson(imgBeanList);
            request_params.put("images", jsonImages);
        }
        // uid and activity_id say who signs up for which activity; data carries the field JSON
        // built in onClick.
        request_params.put("uid", DBManager.getInstance().getUserId());
        request_params.put("activity_id", String.valueOf(news_id));
        request_params.put("data", submitJson);
        OkHttpManager.post(HttpValue.HOST_BIG + "Activityh5/submit", request_params, null, new JsonCallback<ApplyToUrlResult>() {
            @Override
            public void onFailure(int code, String errorMsg) {
                // Turns the button back on so the user can resubmit; no message is shown.
                btn_complete.setEnabled(true);
            }

            @Override
            public void onResponse(ApplyToUrlResult applyToUrlResult) {
                if (applyToUrlResult != null) {
                    // apply_url is stored before the dialog opens because its item handlers read
                    // it.
                    apply_url = applyToUrlResult.getApply_url();
                    showCustomDialog();
                    // Posts a Vote_apply_ok event on the default EventBus so subscribers elsewhere
                    // can react to the finished sign-up.
                    EventBus.getDefault().post(new MessageNoDataEvent.Vote_apply_ok());
                }
            }
        });
    }

    /**
     * Sends the current user id under both user_id and uid, together with the region id; the
     * parameter shadows the field of the same name.
     */
    private void requestForm(String news_id) {
        ArrayMap<String, String> request_params = new ArrayMap<>();
        request_params.put("user_id", DBManager.getInstance().getUserId());
        request_params.put("uid", DBManager.getInstance().getUserId());
        request_params.put("activity_id", String.valueOf(news_id));
        request_params.put("region_id", DBManager.getInstance().getRegionId());
        OkHttpManager.post(HttpValue.HOST_BIG + "Activityh5/form", request_params, null, new JsonCallback<H5GetFromResult>() {
            @Override
            public void onFailure(int code, String errorMsg) {
                ToastUtils.showToast("加载失败请稍后重试");
            }

            @Override
            public void onResponse(H5GetFromResult result) {
                if (result != null) {
                    // mItems and picture are kept for onClick's validation and field mapping as
                    // well as for the layout step.
                    mItems = result.getItems();
                    picture = result.getPicture();
                    setFromGone(mItems, picture);
                }
            }
        });
    }

    /**
     * 根据数据设置报名信息是否展示
     */
    private void setFromGone(List<H5GetFromResult.H5FromItem> items, int picture) {
        // Only shows views and never hides them, so anything not named by the reply keeps the
        // visibility the layout gave it.
        if (picture != 0) {
            ll_upload_pic.setVisibility(View.VISIBLE);
        }
        if (items != null) {
            int size = items.size();
            for (int i = 0; i < size; i++) {
                items.get(i).getName();
                String key = items.get(i).getKey();
                String required = items.get(i).getRequired();
                String write;
                // A required flag of exactly "1" picks the required suffix, and any other value,
                // null included, picks the optional one. The hint becomes the key followed by that
                // suffix in parentheses, and onClick's checks do not read this flag.
                if ("1".equals(required)) {
                    write = "必填";
                } else {
                    write = "选填";
                }
                if ("姓名".equals(key)) {
                    // The name input is limited to 10 characters.
                    custom_et_name.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
                    custom_et_name.setHint(key + "(" + write + ")");
                    custom_et_name.setVisibility(View.VISIBLE);
                } else if ("手机号".equals(key)) {
                    // Phone input is one line and uses the phone keypad.
                    custom_et_phone.setLines(1);
                    custom_et_phone.setInputType(InputType.TYPE_CLASS_PHONE);
                    custom_et_phone.setHint(key + "(" + write + ")");
                    custom_et_phone.setVisibility(View.VISIBLE);
                } else if ("邀请码".equals(key)) {
                    custom_et_request_code.setLines(1);
                    custom_et_request_code.setHint(key + "(" + write + ")");
                    custom_et_request_code.setVisibility(View.VISIBLE);
                } else if ("活动宣言".equals(key)) {
                    custom_et_activity_talk.setHint(key + "(" + write + ")");
                    custom_et_activity_talk.setVisibility(View.VISIBLE);
                }
            }
        }

    }


    @Override
    public void onResume() {
        super.onResume();
        // Marks this page as current in StatisticsUtils, using the same value that result() sends
        // as type.
        StatisticsUtils.CURRENT_PAGE_ID = "322";
    }

    @Override
    public void onPause() {
        super.onPause();
        // When the screen is paused, the same id is recorded as the last page.
        StatisticsUtils.LAST_PAGE_ID = "322";
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
