/*
 * Collects a disclosure (title, content, optional phone and pictures) and sends it through
 * DiscloseManager; with a disclose id it first loads the existing one into the form. onCreate
 * reads the extras, builds the views, starts the edit load and sends a logged-out user to login.
 * The send button validates, disables itself and calls submit, which uploads only the local
 * pictures through OssUploadHelper before requestSubmit posts every picture as JSON. mSelectImg is
 * shared with the grid adapter and keeps display order, while mUploadedImgs marks entries already
 * on the server. Each failure path re-enables the send button through onSubmitFailed.
 */
package com.mivonor.BendiToutiao.rebuild.module.disclose;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.bradazo.AlbumActivity;
import com.google.gson.Gson;
import com.mivonor.BendiToutiao.R;
import com.mivonor.BendiToutiao.db.DBManager;
import com.mivonor.BendiToutiao.model.entity.ImgBean;
import com.mivonor.BendiToutiao.model.entity.NewsPicUrl;
import com.mivonor.BendiToutiao.model.entity.PublishItemListResult;
import com.mivonor.BendiToutiao.rebuild.BaseActivity;
import com.mivonor.BendiToutiao.rebuild.http.callback.JsonCallback;
import com.mivonor.BendiToutiao.rebuild.module.circlepublish.adapter.PublishImgAdapter;
import com.mivonor.BendiToutiao.rebuild.module.login.LoginActivity;
import com.mivonor.BendiToutiao.rebuild.utils.OssUploadHelper;
import com.mivonor.BendiToutiao.rebuild.utils.StatisticsUtils;
import com.mivonor.BendiToutiao.ui.activity.MyPublishActivity;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 爆料：填写标题、内容、联系电话并附图片，提交到 Disclose/submit；带 disclose_id 打开时先从
 * Disclose/edit 取回原爆料再编辑。
 */
public class DiscloseActivity extends BaseActivity implements View.OnClickListener {

    private static final String KEY_DISCLOSE_ID = "disclose_id";
    private static final String KEY_FROM_PAGE = "fromPage";

    /**
     * Request codes: login and album results come back through onActivityResult, and the
     * permission code goes to AndPermission.
     */
    private static final int REQUEST_LOGIN_CODE = 2;
    private static final int REQUEST_ALBUM_CODE = 1;
    private static final int REQUEST_PERMISSION_CODE = 110;

    /**
     * Limits used by validate; they count characters of the trimmed text.
     */
    private static final int MAX_TITLE_LENGTH = 100;
    private static final int MAX_CONTENT_LENGTH = 20000;

    private EditText mEtPhone;
    private EditText mEtTitle;
    private EditText mEtContent;
    private TextView mTvSend;
    /**
     * Built over mSelectImg itself, so each change to that list must be followed by
     * notifyDataSetChanged.
     */
    private PublishImgAdapter mImgAdapter;

    /** 已选图片：本地路径或（编辑时）已上传图片的地址 */
    private final ArrayList<String> mSelectImg = new ArrayList<>();
    /** 编辑时已上传的图片：地址 -> 图片信息 */
    private final Map<String, ImgBean> mUploadedImgs = new HashMap<>();

    /**
     * Null or empty for a new disclosure; otherwise passed unchanged to both DiscloseManager
     * calls.
     */
    private String mDiscloseId;
    /**
     * When non-empty, a successful submit shows showFinishDialog instead of closing at once.
     */
    private String mFromPage;

    public static void launch(Context context) {
        // A new disclosure: no id extra is added.
        launch(context, null);
    }

    /**
     * @param discloseId 要编辑的爆料 id，为空时新建
     */
    public static void launch(Context context, String discloseId) {
        // A null context is ignored without starting anything.
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, DiscloseActivity.class);
        // An empty id adds no extra, so onCreate reads null and skips getEditInfo.
        if (!TextUtils.isEmpty(discloseId)) {
            intent.putExtra(KEY_DISCLOSE_ID, discloseId);
        }
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context that
        // is not an Activity.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_disclose);
        setSwipeBackEnable(false);
        Intent intent = getIntent();
        if (intent != null) {
            mDiscloseId = intent.getStringExtra(KEY_DISCLOSE_ID);
            mFromPage = intent.getStringExtra(KEY_FROM_PAGE);
        }
        // Must run before getEditInfo, whose callback writes into the fields and the adapter that
        // initView creates.
        initView();
        if (!TextUtils.isEmpty(mDiscloseId)) {
            getEditInfo();
        }
        // 未登录先去登录，登录失败则关闭
        if (!DBManager.getInstance().isLogin()) {
            LoginActivity.launchForResult(this, REQUEST_LOGIN_CODE);
        }
    }

    private void initView() {
        findViewById(R.id.disclose_iv_back).setOnClickListener(this);
        mTvSend = (TextView) findViewById(R.id.disclose_tv_send);
        mTvSend.setOnClickListener(this);
        mEtPhone = (EditText) findViewById(R.id.disclose_et_phone);
        mEtTitle = (EditText) findViewById(R.id.disclose_et_title);
        mEtContent = (EditText) findViewById(R.id.disclose_et_content);

        TextView tvConfig = (TextView) findViewById(R.id.disclose_tv_config);
        // Optional notice text from DBManager; the view is hidden when the text is empty.
        String discloseConfig = DBManager.getInstance().getDISCLOSE_CONFIG();
        if (TextUtils.isEmpty(discloseConfig)) {
            tvConfig.setVisibility(View.GONE);
        } else {
            tvConfig.setText(discloseConfig);
            tvConfig.setVisibility(View.VISIBLE);
        }

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.disclose_rv_img);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.setNestedScrollingEnabled(false);
        mImgAdapter = new PublishImgAdapter(this, R.layout.item_published_grida, mSelectImg);
        mImgAdapter.setOnItemClickListener(new PublishImgAdapter.OnItemClickListener() {
            @Override
            public void onImageAddClick(View view, int position) {
                // The album opens only after camera and storage are granted, in
                // mPermissionListener.onSucceed.
                AndPermission.with(DiscloseActivity.this)
                        .requestCode(REQUEST_PERMISSION_CODE)
                        .permission(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .callback(mPermissionListener)
                        .start();
            }

            @Override
            public void onImageClick(View view, String imagePath, int position) {
                showDeleteDialog(position);
            }
        });
        recyclerView.setAdapter(mImgAdapter);
    }

    private PermissionListener mPermissionListener = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, List<String> grantPermissions) {
            // Passes the number of pictures already chosen, server pictures included.
            AlbumActivity.launcher(DiscloseActivity.this, mSelectImg.size(), REQUEST_ALBUM_CODE);
        }

        @Override
        public void onFailed(int requestCode, List<String> deniedPermissions) {
            Toast.makeText(DiscloseActivity.this, "未授予相册所需权限", Toast.LENGTH_SHORT).show();
        }
    };

    private void showDeleteDialog(final int position) {
        new AlertDialog.Builder(this)
                .setMessage("确定要删除")
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Guards against a position that no longer fits the list.
                        if (position >= 0 && position < mSelectImg.size()) {
                            // The removed entry is also dropped from mUploadedImgs, so a deleted
                            // server picture is not sent again; for a local path that removal
                            // finds nothing.
                            mUploadedImgs.remove(mSelectImg.remove(position));
                            mImgAdapter.notifyDataSetChanged();
                        }
                    }
                })
                .create()
                .show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.disclose_iv_back:
                finish();
                break;
            case R.id.disclose_tv_send:
                // Nothing is sent, and the button stays enabled, while validate fails.
                if (validate()) {
                    sendStatistics("click", "提交爆料");
                    // Disabled so a second tap cannot send twice; the success callback and
                    // onSubmitFailed turn it back on.
                    mTvSend.setEnabled(false);
                    submit();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 标题 1~100 字，内容 1~20000 字，电话可不填
     */
    private boolean validate() {
        // Trimmed first, so text of spaces counts as empty. The checks run in order and only the
        // first failure is shown: an empty title together with 30000 characters of content reports
        // only the missing title.
        String title = mEtTitle.getText().toString().trim();
        String content = mEtContent.getText().toString().trim();
        String message = null;
        if (TextUtils.isEmpty(title)) {
            message = "请输入标题";
        } else if (title.length() > MAX_TITLE_LENGTH) {
            message = "标题不能超过100字";
        } else if (TextUtils.isEmpty(content)) {
            message = "请输入爆料内容";
        } else if (content.length() > MAX_CONTENT_LENGTH) {
            message = "爆料内容不能超过20000字";
        }
        if (message != null) {
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * 先上传本地图片，再连同已上传的图片一起提交
     */
    private void submit() {
        // Local pictures are entries that are not keys of mUploadedImgs. Editing with server
        // pictures A and B plus a new local path C gives [C].
        List<String> localImgs = new ArrayList<>();
        for (String img : mSelectImg) {
            if (!mUploadedImgs.containsKey(img)) {
                localImgs.add(img);
            }
        }
        // With nothing to upload the disclosure is sent straight away with no new pictures.
        if (localImgs.isEmpty()) {
            requestSubmit(new ArrayList<ImgBean>());
        } else {
            OssUploadHelper ossUploadHelper = new OssUploadHelper(this, new OssUploadHelper.OssUploadCallBack() {
                @Override
                public void getOssTokenFail() {
                    // Failing to get the upload token and failing any single upload both end the
                    // submit with the same message.
                    onSubmitFailed("图片上传失败");
                }

                @Override
                public void uploadSuccess(List<ImgBean> uploadImgLists) {
                    requestSubmit(uploadImgLists);
                }

                @Override
                public void uploadFail(String path) {
                    onSubmitFailed("图片上传失败");
                }
            });
            // The new pictures are uploaded under the OSS_TYPE_BL type, and the resulting ImgBean
            // list goes on to requestSubmit.
            ossUploadHelper.upLoadOssToken(localImgs, OssUploadHelper.OSS_TYPE_BL);
        }
    }

    private void requestSubmit(List<ImgBean> uploadImgs) {
        List<ImgBean> images = new ArrayList<>();
        // 保持已选顺序：已上传的图片在前，新上传的在后
        for (String img : mSelectImg) {
            ImgBean imgBean = mUploadedImgs.get(img);
            if (imgBean != null) {
                images.add(imgBean);
            }
        }
        if (uploadImgs != null) {
            images.addAll(uploadImgs);
        }
        // When there are no pictures an empty string is sent rather than a JSON array.
        String imagesJson = images.isEmpty() ? "" : new Gson().toJson(images);
        // Phone, title and content are read and trimmed again here, so edits made during the
        // upload are included.
        DiscloseManager.upLoadDiscloseInfo(mEtPhone.getText().toString().trim(),
                mEtTitle.getText().toString().trim(),
                mEtContent.getText().toString().trim(),
                imagesJson,
                mDiscloseId,
                new JsonCallback<Object>() {
                    @Override
                    public void onResponse(Object result) {
                        // Once the activity is finishing, the callback changes no views.
                        if (isFinishing()) {
                            return;
                        }
                        mTvSend.setEnabled(true);
                        Toast.makeText(DiscloseActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
                        if (!TextUtils.isEmpty(mFromPage)) {
                            showFinishDialog();
                        } else {
                            finish();
                        }
                    }

                    @Override
                    public void onFailure(int code, String errorMsg) {
                        // The server message is shown when it has one; otherwise a generic one is
                        // used.
                        onSubmitFailed(TextUtils.isEmpty(errorMsg) ? "提交失败" : errorMsg);
                    }
                });
    }

    private void onSubmitFailed(String message) {
        // Failures that arrive after the activity starts finishing are ignored.
        if (isFinishing()) {
            return;
        }
        mTvSend.setEnabled(true);
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * 从首页进入时，提交后可去"我的爆料"查看
     */
    private void showFinishDialog() {
        // Not cancelable, so the user must pick a button; both buttons close the screen.
        new AlertDialog.Builder(this)
                .setMessage("爆料已提交，等待审核")
                .setCancelable(false)
                .setNegativeButton("关闭", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .setPositiveButton("查看我的爆料", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Opens the list of the user's own posts and then closes this screen.
                        MyPublishActivity.launch(DiscloseActivity.this);
                        finish();
                    }
                })
                .create()
                .show();
    }

    /**
     * 编辑：取回原爆料填入表单
     */
    private void getEditInfo() {
        // Asynchronous: the form stays empty until onResponse fills it.
        DiscloseManager.getEditInfo(mDiscloseId, new JsonCallback<PublishItemListResult>() {
            @Override
            public void onResponse(PublishItemListResult result) {
                // A null result or a finishing activity leaves the form untouched.
                if (result == null || isFinishing()) {
                    return;
                }
                mEtPhone.setText(result.getDisclose_phone());
                mEtTitle.setText(result.getDisclose_title());
                mEtContent.setText(result.getDisclose_content());
                List<NewsPicUrl> imgList = result.getDisclose_img();
                if (imgList != null) {
                    for (NewsPicUrl picUrl : imgList) {
                        // Entries with no URL are skipped, so they appear neither in the grid nor
                        // in the submit.
                        if (picUrl == null || TextUtils.isEmpty(picUrl.getUrl())) {
                            continue;
                        }
                        ImgBean imgBean = new ImgBean();
                        imgBean.setPath(picUrl.getUrl());
                        // A missing width or height is stored as an empty string.
                        imgBean.setWidth(picUrl.getWidth() == null ? "" : String.valueOf(picUrl.getWidth()));
                        imgBean.setHeight(picUrl.getHeight() == null ? "" : String.valueOf(picUrl.getHeight()));
                        // Keyed by URL in both collections, so submit sees the picture as already
                        // uploaded and does not upload it again.
                        mUploadedImgs.put(picUrl.getUrl(), imgBean);
                        mSelectImg.add(picUrl.getUrl());
                    }
                }
                // One refresh after all pictures are added.
                mImgAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(int code, String errorMsg) {
                // On failure only a message is shown; mDiscloseId stays set.
                Toast.makeText(DiscloseActivity.this, TextUtils.isEmpty(errorMsg) ? "获取爆料失败" : errorMsg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from login without being logged in closes this screen; in every case the album
        // branch is skipped.
        if (requestCode == REQUEST_LOGIN_CODE) {
            if (!DBManager.getInstance().isLogin()) {
                finish();
            }
            return;
        }
        // A cancelled album or a missing result leaves the selection as it was.
        if (requestCode == REQUEST_ALBUM_CODE && resultCode == RESULT_OK && data != null) {
            ArrayList<String> selectPhotos = data.getStringArrayListExtra(AlbumActivity.RESULT_SELECT_PHOTO);
            if (selectPhotos != null) {
                // New local paths are appended after the pictures already in the grid.
                mSelectImg.addAll(selectPhotos);
                mImgAdapter.notifyDataSetChanged();
            }
        }
    }

    private void sendStatistics(String ac, String label) {
        Map<String, String> map = new HashMap<>();
        map.put("ac", ac);
        map.put("targetlabel", label);
        // mPvId is inherited from BaseActivity.
        map.put("pvid", mPvId);
        StatisticsUtils.sendStatisticsData(map);
    }

    @Override
    public void finish() {
        super.finish();
        // Every way out, the dialog buttons and the back icon included, uses the push-up exit
        // animation.
        overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // While this screen is visible, StatisticsUtils records it as the current page, and after
        // onPause as the last page.
        StatisticsUtils.CURRENT_PAGE_ID = "431";
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatisticsUtils.LAST_PAGE_ID = "431";
    }
}
