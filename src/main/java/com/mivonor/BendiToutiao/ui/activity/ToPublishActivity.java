/*
 * Runs the screen where a logged-in user writes a new tip-off post, or edits an existing one, with
 * a title, content, an optional phone number and up to nine photos, then submits it to the server.
 * onCreate wires the views, forces a login when needed, and loads the existing post through
 * getEditPage when a disclose_id extra is present. Photos come from the camera or an album through
 * a picker sheet opened from the grid's add tile once permissions are granted. onActivityResult
 * appends the returned paths to mSelectImages and mirrors them into the adapter. On send, the form
 * is validated and the send button is disabled; images are uploaded through OssUploadHelper first
 * when there are any, then requestSubmit posts the form, and each failure or success callback
 * turns the button back on.
 */
package com.mivonor.BendiToutiao.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mivonor.BendiToutiao.R;
import com.mivonor.BendiToutiao.base.BaseSwipeBackActivity;
import com.mivonor.BendiToutiao.config.HttpValue;
import com.mivonor.BendiToutiao.db.DBManager;
import com.mivonor.BendiToutiao.model.entity.ImgBean;
import com.mivonor.BendiToutiao.model.entity.NewsPicUrl;
import com.mivonor.BendiToutiao.model.entity.PublishItemListResult;
import com.mivonor.BendiToutiao.rebuild.fresco.FrescoManager;
import com.mivonor.BendiToutiao.rebuild.fresco.view.FrescoView;
import com.mivonor.BendiToutiao.rebuild.http.OkHttpManager;
import com.mivonor.BendiToutiao.rebuild.http.callback.JsonCallback;
import com.mivonor.BendiToutiao.rebuild.module.login.LoginActivity;
import com.mivonor.BendiToutiao.rebuild.utils.BitmapUtils;
import com.mivonor.BendiToutiao.rebuild.utils.StatisticsUtils;
import com.mivonor.BendiToutiao.utils.BitmapTools;
import com.mivonor.BendiToutiao.utils.OssUploadHelper;
import com.mivonor.BendiToutiao.utils.Tools;
import com.mivonor.BendiToutiao.utils.Utils;
import com.mivonor.BendiToutiao.widget.GridViewInScrollview;
import com.common.androidlib.utils.network.NetWorkUtil;
import com.common.androidlib.widgets.ActionSheet;
import com.google.gson.Gson;
import com.bradazo.AlbumActivity;
import com.yanzhenjie.permission.PermissionListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity holding the form, the photo grid and its adapter, and the listener for every clickable
 * view in the layout and in the picker sheet.
 */
public class ToPublishActivity extends BaseSwipeBackActivity implements View.OnClickListener {

    /**
     * Request code for the login screen; onActivityResult closes this screen if the user comes
     * back still logged out.
     */
    private static final int LOGIN_CODE = 0x02;
    private TextView tv_back;
    private RelativeLayout more_publish_relyt;
    private EditText et_phone, et_title, et_content;
    private TextView et_uid;
    private TextView tv_send;
    private String guid;
    private String disclose_id;
    View layout_my_publish;
    /**
     * Request code handed to AlbumActivity.launcher, matched again in onActivityResult.
     */
    private static final int REQUEST_ALBUM_CODE = 1;
    private Dialog mPictureSelectDialog = null;
    private View mDialogViewAvatar;
    GridViewInScrollview grid_view;
    public static final int[] LIST_VIEW_LAYOUT_ITEM_IDS = new int[]{
            R.layout.item_to_public_photo,
            R.layout.item_to_public_photo_add
    };
    private CreateHelpImageload_GridAdapter adapter;
    /**
     * Holds the server's image list for an edited post; getEditPage copies its URLs into
     * mSelectImages.
     */
    private List<NewsPicUrl> mCommentLists = new ArrayList<>();
    private String timestamp;
    private String fromPage;
    /**
     * Ordered photo paths or URLs to upload. It keeps the same indices as the adapter's list,
     * which adds only one trailing add-tile entry, so a position can be removed from both.
     */
    private ArrayList<String> mSelectImages = new ArrayList<>();
    private static final int DEFAULT_IMAGE_SIZE = 200;
    private Dialog mConfirmDialog;
    /**
     * File path returned by Tools.TakePhoto when a shot starts, read back when the camera result
     * arrives.
     */
    private String mPhotoPath;
    private String path = "";

    /**
     * A null context starts nothing. FLAG_ACTIVITY_NEW_TASK is added because starting an activity
     * from a non-Activity context needs a task.
     */
    public static void launch(Context context) {
        if (null != context) {
            Intent intent = new Intent(context, ToPublishActivity.class);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_to_publish);
        // A non-empty disclose_id means edit mode. fromPage makes the "my posts" entry visible,
        // and when it is non-null a finish dialog is shown after a successful submit.
        disclose_id = getIntent().getStringExtra("disclose_id");
        fromPage = getIntent().getStringExtra("fromPage");
        timestamp = String.valueOf(System.currentTimeMillis());
        et_uid = (TextView) findViewById(R.id.et_uid);
        // The stored disclose config text is shown in et_uid, and the view is hidden when that
        // text is empty.
        if (!TextUtils.isEmpty(DBManager.getInstance().getDISCLOSE_CONFIG())) {
            et_uid.setText(DBManager.getInstance().getDISCLOSE_CONFIG());
        } else {
            et_uid.setVisibility(View.GONE);
        }
        tv_back = (TextView) findViewById(R.id.tv_back);
        tv_back.setOnClickListener(this);

        // The picker sheet's view is inflated once here and reused by choicephotos; its cancel,
        // shoot and gallery buttons all route into onClick.
        mDialogViewAvatar = LayoutInflater.from(this).inflate(R.layout.layout_picture_select, null);
        TextView tv_cancel = (TextView) mDialogViewAvatar.findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(this);
        TextView tv_shoot = (TextView) mDialogViewAvatar.findViewById(R.id.tv_shoot);
        tv_shoot.setOnClickListener(this);
        TextView tv_gallery = (TextView) mDialogViewAvatar.findViewById(R.id.tv_gallery);
        tv_gallery.setOnClickListener(this);
        more_publish_relyt = (RelativeLayout) findViewById(R.id.more_publish_relyt);
        more_publish_relyt.setOnClickListener(this);

        grid_view = (GridViewInScrollview) findViewById(R.id.grid_view);
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_content = (EditText) findViewById(R.id.et_content);
        et_title = (EditText) findViewById(R.id.et_title);
        tv_send = (TextView) findViewById(R.id.tv_send);

        layout_my_publish = findViewById(R.id.layout_my_publish);
        findViewById(R.id.iv_close_warning).setOnClickListener(this);

        tv_send.setOnClickListener(this);
        layout_my_publish.setOnClickListener(this);

        // The limit of 9 caps how many cells the grid shows, as getCount works out.
        adapter = new CreateHelpImageload_GridAdapter(this, 9);

        // In edit mode the grid is left without an adapter until the edit request answers, so the
        // server's images are in place before it is shown.
        if (!TextUtils.isEmpty(disclose_id)) {
            getEditPage(String.valueOf(disclose_id));
        } else {
            grid_view.setAdapter(adapter);
        }

        if (!TextUtils.isEmpty(fromPage)) {
            layout_my_publish.setVisibility(View.VISIBLE);
        } else {
            layout_my_publish.setVisibility(View.GONE);
        }

        // Login opens for a result so that onActivityResult can close this screen if login is not
        // completed.
        if (!DBManager.getInstance().isLogin()) {
            LoginActivity.launchForResult(this, LOGIN_CODE);
        }

    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finishDefault();
        overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // This check runs before the cancel check, because a cancelled login also comes back with
        // RESULT_CANCELED.
        if (requestCode == LOGIN_CODE && !DBManager.getInstance().isLogin()) {
            this.finish();
        }

        // A cancelled camera or album result adds nothing.
        if (resultCode == RESULT_CANCELED) {
            return;
        }
        switch (requestCode) {
            // The camera result. It uses the path stored in mPhotoPath when the shot was
            // started, not anything in data.
            case Tools.REQUEST_TAKE_PHOTO:
                if (!TextUtils.isEmpty(mPhotoPath)) {
                    // On that brand, the path returned by BitmapTools.executeSamSungImageDegree
                    // replaces mPhotoPath before it is added.
                    if (Build.BRAND.equals("samsung")) {
                        mPhotoPath = BitmapTools.executeSamSungImageDegree(mPhotoPath);
                    }
                    mSelectImages.add(mPhotoPath);
                    // The whole list is pushed again, so the adapter rebuilds its copy and its
                    // trailing add tile.
                    adapter.replaceAll(mSelectImages);
                    BitmapUtils.addPicOnSDCard(this, mPhotoPath);

                }
                break;
            case REQUEST_ALBUM_CODE:
                if (data == null) {
                    return;
                }
                mSelectImages.addAll(data.getStringArrayListExtra("result_select_photo"));
                adapter.replaceAll(mSelectImages);
                break;

            // Request code 100 is handled exactly like the album result.
            case 100:
                if (data == null) {
                    return;
                }
                mSelectImages.addAll(data.getStringArrayListExtra("result_select_photo"));
                adapter.replaceAll(mSelectImages);
                break;


            default:
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_close_warning:
                findViewById(R.id.rl_container_warning).setVisibility(View.GONE);
                break;
            case R.id.layout_my_publish:
                Intent intent = new Intent(this, MyPublishActivity.class);
                startActivityDefault(intent);
                break;
            case R.id.more_publish_relyt:
                Intent intent1 = new Intent(mContext, PublicDetailActivity.class);
                intent1.putExtra("mp_id", DBManager.getInstance().getMP_ID());
                startActivityDefault(intent1);
                break;
            case R.id.tv_back:
                hideSoftKeyboard();
                finishDefault();
                overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
                break;
            case R.id.tv_cancel:
                if (mPictureSelectDialog != null) {
                    mPictureSelectDialog.dismiss();
                }
                break;
            case R.id.tv_gallery:
                if (mPictureSelectDialog != null) {
                    mPictureSelectDialog.dismiss();
                }
                // The album screen receives the count of photos already chosen.
                AlbumActivity.launcher(this, mSelectImages.size(), REQUEST_ALBUM_CODE);
                break;
            case R.id.tv_shoot:
                if (mPictureSelectDialog != null) {
                    mPictureSelectDialog.dismiss();
                }
                // The path is kept in a field because the camera result reads it from there.
                mPhotoPath = Tools.TakePhoto(ToPublishActivity.this);
                break;
            case R.id.tv_send:
                // validate shows its own messages. The button is disabled to block a second
                // submit, and the network-failure branch and all the upload and request callbacks
                // turn it back on.
                if (validate()) {
                    tv_send.setEnabled(false);
                    if (NetWorkUtil.isNetworkAvailable(mContext, true)) {
                        // With photos, the upload callback calls requestSubmit later with the
                        // image JSON. Without photos, an empty picSign makes requestSubmit leave
                        // out the images parameter.
                        if (mSelectImages != null && mSelectImages.size() > 0) {
                            upLoadImgs();
                        } else {
                            requestSubmit(et_phone.getText().toString(), et_title.getText().toString(), et_content.getText().toString(), "");
                        }
                    } else {
                        tv_send.setEnabled(true);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Upload callbacks: token or upload failures show a toast and turn send back on, and success
     * forwards the uploaded list to requestSubmit.
     */
    OssUploadHelper.OssUploadCallBack mOssCallback = new OssUploadHelper.OssUploadCallBack() {

        @Override
        public void getOssTokenFail() {
            ToPublishActivity.this.showToast("图片上传失败");
            tv_send.setEnabled(true);
        }

        @Override
        public void uploadSuccess(List<ImgBean> uploadImgLists) {
            // The uploaded image beans are serialized to one JSON string, which is sent as the
            // "images" field.
            String uploadJsons = new Gson().toJson(uploadImgLists);
            requestSubmit(et_phone.getText().toString(), et_title.getText().toString(), et_content.getText().toString(), uploadJsons);
        }

        @Override
        public void uploadFail(String path) {
            ToPublishActivity.this.showToast("图片上传失败");
            tv_send.setEnabled(true);
        }
    };

    private void upLoadImgs() {
        OssUploadHelper ossUploadHelper = new OssUploadHelper(ToPublishActivity.this, mOssCallback);
        ossUploadHelper.upLoadOssToken(mSelectImages, "bl-i");
    }


    /**
     * Checks run in order: the trimmed title must be non-empty and at most 100 characters, the
     * trimmed content must be non-empty and at most 20000 characters, and a blank phone passes
     * while any other phone goes to isValidPhoneNumber. For example, a 101-character title sets
     * the message and bb to false, and returns false after the finally block shows the toast.
     */
    private boolean validate() {
        boolean bb = true;
        String message = "";
        try {
            String title = et_title.getText().toString().trim();
            if (TextUtils.isEmpty(title)) {
                message = "请输入标题";
                bb = false;
                return false;
            } else if (title.length() > 100) {
                message = "标题不能超过100字";
                bb = false;
                return false;
            }
            String content = et_content.getText().toString().trim();
            if (TextUtils.isEmpty(content)) {
                message = "请输入爆料内容";
                bb = false;
                return false;
            } else if (content.length() > 20000) {
                message = "爆料内容不能超过20000字";
                bb = false;
                return false;
            }
            String phoneno = et_phone.getText().toString().trim();
            if (TextUtils.isEmpty(phoneno)) {
                return true;
            } else {
                return isValidPhoneNumber(et_phone);
            }

        } catch (Exception e) {
            Log.e(getClass().getName(), "validate ==>" + e.getMessage());
        } finally {
            // The toast lives in finally, so every early return false still shows the message
            // stored just before it.
            if (!bb) {
                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
            }
        }
        return bb;
    }


    /**
     * Sends the untrimmed field text; trimming happens only inside validate.
     */
    public void requestSubmit(String phone, String title, String content, String picSign) {

        ArrayMap<String, String> request_params = new ArrayMap<String, String>();
        request_params.put("uid", DBManager.getInstance().getUserId());
        request_params.put("disclose_phone", phone);
        request_params.put("disclose_title", title);
        request_params.put("disclose_content", content);
        request_params.put("region_id", DBManager.getInstance().getRegionId());
        // A new post is sent with disclose_id "0". The field itself is overwritten, so a later
        // resubmit from this screen also sends "0".
        if (TextUtils.isEmpty(disclose_id)) {
            disclose_id = "0";
        }
        request_params.put("disclose_id", disclose_id);
        if (!TextUtils.isEmpty(picSign)) {
            request_params.put("images", picSign);
        }
        OkHttpManager.post(HttpValue.HOST_BIG + "Disclose/submit", request_params, this, new JsonCallback<Object>() {
            @Override
            public void onFailure(int code, String errorMsg) {
                tv_send.setEnabled(true);
            }

            @Override
            public void onResponse(Object result) {
                tv_send.setEnabled(true);
                // After a success, a non-null fromPage shows the finish dialog, and otherwise the
                // screen just closes.
                if (fromPage != null) {
                    showFinishDialog();
                } else {
                    finishDefault();
                }
            }
        });
    }

    @RequiresApi(api = Build.VERSION_CODES.HONEYCOMB)
    protected void showFinishDialog() {
        // The response can arrive after the screen has started finishing, and a dialog must not be
        // shown then.
        if (!isFinishing()) {

            final View view = LayoutInflater.from(this).inflate(R.layout.publish_finsh_dialog, null);

            final Dialog dlg = new AlertDialog.Builder(ToPublishActivity.this, R.style.TopublishStyle)
                    .setView(view).create();
            view.findViewById(R.id.positiveButton).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dlg.dismiss();
                    startActivityDefault(new Intent(mContext, MyPublishActivity.class));
                    finishDefault();
                }
            });
            view.findViewById(R.id.negativeButton).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dlg.dismiss();
                    finishDefault();
                }
            });

            // The dialog can't be cancelled, so the user must pick one of its two buttons, and
            // both of them close the screen.
            dlg.setCancelable(false);
            dlg.show();

        }
    }

    /**
     * Loads an existing post into the form. In this path the grid gets its adapter only after the
     * response or failure arrives.
     */
    public void getEditPage(String disclose_id) {

        // The same user id is sent under both "user_id" and "uid".
        ArrayMap<String, String> request_params = new ArrayMap<String, String>();
        request_params.put("user_id", DBManager.getInstance().getUserId());
        request_params.put("uid", DBManager.getInstance().getUserId());
        request_params.put("disclose_id", disclose_id);
        OkHttpManager.post(HttpValue.HOST_BIG + "Disclose/edit", request_params, this, new JsonCallback<PublishItemListResult>() {
            @Override
            public void onFailure(int code, String errorMsg) {
                grid_view.setAdapter(adapter);
            }

            @Override
            public void onResponse(PublishItemListResult result) {

                if (result != null) {
                    String content = result.getDisclose_content();
                    String title = result.getDisclose_title();
                    String phone = result.getDisclose_phone();
                    mCommentLists = result.getDisclose_img();
                    // Server image URLs go into mSelectImages. Because they contain "http", the
                    // adapter loads them from the network instead of from local files.
                    if (mCommentLists != null && mCommentLists.size() > 0) {
                        for (int i = 0; i < mCommentLists.size(); i++) {
                            mSelectImages.add(mCommentLists.get(i).getUrl());
                        }
                    }
                    adapter.replaceAll(mSelectImages);
                    grid_view.setAdapter(adapter);
                    et_phone.setText(phone);
                    et_title.setText(title);
                    et_content.setText(content);
                }
            }
        });
    }

    /**
     * The sheet is built lazily on first use and then reused, and it is shown only if it isn't
     * already visible.
     */
    private void choicephotos() {
        if (mPictureSelectDialog == null) {
            mPictureSelectDialog = ActionSheet.showSheet(this, mDialogViewAvatar);
        }
        if (!mPictureSelectDialog.isShowing()) {
            mPictureSelectDialog.show();
        }
    }

    /**
     * Receives the result of the camera and storage permission request made from the add tile: a
     * grant opens the picker sheet, and a denial shows a toast.
     */
    PermissionListener premissListener = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, List<String> grantPermissions) {
            choicephotos();
        }

        @Override
        public void onFailed(int requestCode, List<String> deniedPermissions) {
            Toast.makeText(mContext, "您未授予拍照权限！", Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Removes the same position from mSelectImages and from the adapter. For example, with photos
     * [a,b,c] the adapter holds [a,b,c,add], and confirming position 1 leaves [a,c] and [a,c,add].
     */
    private void deleteSure(final int position) {
        mConfirmDialog = Utils.getConfirmDialog(mConfirmDialog, this, "确定要删除", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mConfirmDialog.dismiss();
                mSelectImages.remove(position);
                adapter.remove(position);
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mConfirmDialog.dismiss();
            }
        });
        if (!mConfirmDialog.isShowing()) {
            mConfirmDialog.show();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Statistics record this page as the current page on resume and as the last page on pause,
        // using the same id both times.
        StatisticsUtils.CURRENT_PAGE_ID = "431";

    }


    @Override
    public void onPause() {
        super.onPause();
        StatisticsUtils.LAST_PAGE_ID = "431";

    }

    /**
     * Grid adapter whose list is the selected images plus one trailing entry: the add icon's
     * drawable id stored as a string.
     */
    public class CreateHelpImageload_GridAdapter extends BaseAdapter {

        private boolean isShowDelete;
        private int limitCount;
        private List<String> images;
        private Context mContext;
        private View deleteView;

        public CreateHelpImageload_GridAdapter(Context mContext, int limitCount) {
            this.mContext = mContext;
            this.limitCount = limitCount;
            images = new ArrayList<>();
            // The constructor passes in its own empty list, so replaceAll clears it, copies
            // nothing and leaves only the add tile.
            replaceAll(images);
        }

        /**
         * Always rebuilds from the caller's list and appends a fresh add tile, so repeated calls
         * never stack extra tiles.
         */
        public void replaceAll(List<String> imgs) {
            isShowDelete = true;
            images.clear();
            images.addAll(imgs);
            // drawable resource id of the "add photo" icon, kept as the last item
            images.add(String.valueOf(R.drawable.btn_add_pic_pressed));
            notifyDataSetChanged();
        }

        public void remove(int i) {
            images.remove(i);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // With limit 9: 3 photos give size 4 and a count of 4, with the tile last. 8 photos
            // give size 9, which is within the limit, and a count of 9, with the tile last. 9
            // photos give size 10, so the tile is hidden and a count of 9 shows only photos. More
            // photos still show just the first 9.
            return isAddIconVisiable() ? images.size() : limitCount;
        }


        public void setIsShowDelete(boolean isShowDelete) {
            this.isShowDelete = isShowDelete;
            notifyDataSetChanged();
        }

        public void refresh() {
            notifyDataSetChanged();
        }

        private boolean isAddIconVisiable() {
            // True while the photos plus the tile fit within limitCount, meaning at most
            // limitCount minus one photos.
            return limitCount >= images.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            ViewHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_to_public_photo, null);
                holder = new ViewHolder();
                holder.image = (FrescoView) convertView.findViewById(R.id.img_avatar);
                holder.deleteView = (ImageView) convertView.findViewById(R.id.iv_delete);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The last cell is the add tile only while the tile is visible. Its stored string is
            // parsed back into the drawable resource id.
            if (isAddIconVisiable() && position == getCount() - 1) {
                FrescoManager.setImageResource(holder.image, Integer.parseInt(images.get(position)));
                holder.deleteView.setVisibility(View.GONE);

            } else {
                holder.deleteView.setVisibility(View.VISIBLE);

                // An "http" substring selects network loading; anything else is treated as a local
                // file path and decoded at 200 by 200.
                if (images.get(position).contains("http")) {
                    FrescoManager.setImageUriWithWebpSet(holder.image, images.get(position));
                } else {
                    FrescoManager.setImageLocal(holder.image, images.get(position), DEFAULT_IMAGE_SIZE, DEFAULT_IMAGE_SIZE);

                }
            }

            // Only a tap on the add tile does anything. It asks for camera and storage permissions
            // with request code 110, and premissListener then opens the picker sheet.
            holder.image.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (isAddIconVisiable() && position == getCount() - 1) {
                        // 选择照片
                        getPremission(110, premissListener, "android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE");
                    }
                }
            });

            // Delete taps go through a confirmation dialog before anything is removed from the
            // lists.
            holder.deleteView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    deleteSure(position);
                }
            });
            return convertView;
        }

        /**
         * Cached in each row's tag, so recycled rows skip findViewById.
         */
        class ViewHolder {
            FrescoView image;
            ImageView deleteView;
        }

    }

}
