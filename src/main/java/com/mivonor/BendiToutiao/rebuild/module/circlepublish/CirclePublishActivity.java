/*
 * Provides the screen for composing a circle post (text, up to nine photos, one tag, hot topics
 * and a location) or for sharing an article with an optional comment. The launchers put the data
 * into the intent, including a dedup token made by hashing the user id joined with the current
 * time. onCreate reads those extras, builds the views and then fills the tag and topic rows,
 * either from a result passed in or from the Circle/getPublishWay request. The selected state of
 * the publish button acts as the shared "ready" flag: text and image changes set it, and publish()
 * checks and clears it. A share is posted straight to Circle/share, while a normal post is handed
 * off as a SendCirlceMessage on EventBus before the screen closes.
 */
package com.mivonor.BendiToutiao.rebuild.module.circlepublish;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mivonor.BendiToutiao.LocalNewsApplication;
import com.mivonor.BendiToutiao.R;
import com.mivonor.BendiToutiao.common_utils.ActivityCollector;
import com.mivonor.BendiToutiao.common_utils.KeyBoardUtils;
import com.mivonor.BendiToutiao.common_utils.ToastUtils;
import com.mivonor.BendiToutiao.config.HttpValue;
import com.mivonor.BendiToutiao.db.DBManager;
import com.mivonor.BendiToutiao.eventbus.MessageEvent;
import com.mivonor.BendiToutiao.model.entity.CircleHotTopic;
import com.mivonor.BendiToutiao.model.entity.PoiAddressModel;
import com.mivonor.BendiToutiao.model.entity.PublishWayResult;
import com.mivonor.BendiToutiao.model.entity.ShareModel;
import com.mivonor.BendiToutiao.rebuild.BaseActivity;
import com.mivonor.BendiToutiao.rebuild.fresco.FrescoManager;
import com.mivonor.BendiToutiao.rebuild.fresco.view.FrescoView;
import com.mivonor.BendiToutiao.rebuild.http.OkHttpManager;
import com.mivonor.BendiToutiao.rebuild.http.callback.JsonCallback;
import com.mivonor.BendiToutiao.rebuild.module.circlepublish.adapter.PublishImgAdapter;
import com.mivonor.BendiToutiao.rebuild.json.BdttJson;
import com.mivonor.BendiToutiao.rebuild.module.shortvideo.model.VideoDraftModel;
import com.mivonor.BendiToutiao.rebuild.module.webview.WebViewActivity;
import com.mivonor.BendiToutiao.rebuild.utils.BdttRouter;
import com.mivonor.BendiToutiao.rebuild.utils.BitmapUtils;
import com.mivonor.BendiToutiao.rebuild.utils.StatisticsUtils;
import com.mivonor.BendiToutiao.rebuild.utils.StorageUtils;
import com.mivonor.BendiToutiao.rebuild.utils.StringUtils;
import com.mivonor.BendiToutiao.ui.activity.CircleTopicActivity;
import com.mivonor.BendiToutiao.ui.activity.LocationActivity;
import com.mivonor.BendiToutiao.ui.activity.PhotoActivity;
import com.mivonor.BendiToutiao.utils.BitmapTools;
import com.mivonor.BendiToutiao.utils.Tools;
import com.google.gson.Gson;
import com.netease.nim.uikit.common.util.sys.NetworkUtil;
import com.bradazo.AlbumActivity;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;
import com.yanzhenjie.permission.PermissionListener;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

public class CirclePublishActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener {
    /**
     * Intent extra keys shared by the launchers and getIntentData(); TOKEN's value is the same
     * "token" literal the launchers use.
     */
    private static final String SELECT_IMG = "select_img";
    private static final String TOPIC_NAME = "topic_name";
    public static final String PUBLISH_SELECT_LABEL = "publish_select_label";
    private static final String PUBLISH_RESULT = "publish_way_result";
    private static final String SHARE_MODEL = "shareModel";
    private static final String TOKEN = "token";
    private static final String VIDEO_DRAFT = "video_draft";
    /**
     * Request codes for onActivityResult; Tools.REQUEST_TAKE_PHOTO is handled there as well and
     * comes from the camera helper.
     */
    private static final int REQUEST_ALBUM_CODE = 1;
    private static final int REQUEST_LOCATION = 2;
    private static final int REQUEST_PHOTO_WATCH = 3;
    /**
     * Chosen location; set from LocationActivity's result and cleared in publish() when its
     * address is the "不显示位置" entry.
     */
    private PoiAddressModel mNowAddress;
    private RecyclerView mPublishRecyclerView;
    private TextView mLocationAddress, mTvPublish, mTvNoticeText;
    private ImageView mIvNoticeClose;
    private PublishImgAdapter mPublishAdapter;
    private AlertDialog mSelectDialog;
    /**
     * Output path returned by Tools.TakePhoto, read back when the camera result arrives.
     */
    private String mPicPath = "";
    private TagFlowLayout mFlowLayoutTags;
    private TagFlowLayout mFlowLayoutTopic;
    /**
     * Backing list of mTagAdapter, which keeps this reference, so it is filled with addAll and
     * never reassigned.
     */
    private final List<String> mTagLists = new ArrayList<>();
    /**
     * Tags sent with the post; the select listener keeps at most one entry here.
     */
    private List<String> mUploadTagLists = new ArrayList<>();
    /**
     * Backing list of mTopicAdapter, filled in place for the same reason as mTagLists.
     */
    private List<CircleHotTopic> mTopicLists = new ArrayList<>();
    /**
     * Share mode only: true means the text is also published as a comment, so empty text keeps the
     * publish button inactive.
     */
    private boolean mIsSendComment = true;
    /**
     * Image paths shown by mPublishAdapter (same list instance), so every change here is followed
     * by notifyDataSetChanged.
     */
    private ArrayList<String> mSelectImg = new ArrayList<>();
    /**
     * Tag position matching the preselected label name, found while tag views are built; -1 means
     * no match.
     */
    public int mDefaultSelectPoi = -1;
    private String mPvId;
    private EditText mEtContent;
    private String mTopicName, mSelectLabelName;
    private ShareModel mShareModel;
    private PublishWayResult mResult;
    private String mToken;
    private VideoDraftModel.SingleModel mVideoDraft;

    /**
     * Opens the screen in share mode; a non-Activity context needs FLAG_ACTIVITY_NEW_TASK to start
     * an activity.
     */
    public static void launcher(Context context, ShareModel shareModel) {
        Intent intent = new Intent(context, CirclePublishActivity.class);
        intent.putExtra(SHARE_MODEL, shareModel);
        // The token is the MD5 of user id plus milliseconds, e.g. user "42" at 1000 ms hashes
        // "421000", so each launch gets a new value sent as dedupl_token.
        intent.putExtra("token", StorageUtils.md5(DBManager.getInstance().getUserId() + System.currentTimeMillis()));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Opens the screen for a normal post with images already picked, an optional topic to insert,
     * a preselected tag name and an optional publish-way result that spares the network request.
     */
    public static void launcher(Context context, ArrayList<String> selectImgList, String topicName, PublishWayResult result, String selectLabelName) {
        Intent intent = new Intent(context, CirclePublishActivity.class);
        intent.putExtra(TOPIC_NAME, topicName);
        intent.putExtra(PUBLISH_SELECT_LABEL, selectLabelName);
        intent.putStringArrayListExtra(SELECT_IMG, selectImgList);
        if (result != null) {
            intent.putExtra(PUBLISH_RESULT, result);
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("token", StorageUtils.md5(DBManager.getInstance().getUserId() + System.currentTimeMillis()));
        context.startActivity(intent);
    }

    /**
     * Opens the screen for a video draft and expects a result; the draft's video info is attached
     * when publishing.
     */
    public static void launcherForResult(Activity activity, VideoDraftModel.SingleModel draft, int requestCode) {
        Intent intent = new Intent(activity, CirclePublishActivity.class);
        intent.putExtra(VIDEO_DRAFT, draft);
        intent.putExtra("token", StorageUtils.md5(DBManager.getInstance().getUserId() + System.currentTimeMillis()));
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selectimg);
        setSwipeBackEnable(false);
        StatisticsUtils.CURRENT_PAGE_ID = "813";
        // Order matters: extras must be read before handleShare and the text watcher consult
        // mShareModel, and views must exist before the publish-way data fills them.
        getIntentData();
        initView();
        getLabelAndTopicData();
        handleShare();
        // Sets the publish button's initial state from any images passed in; this runs before
        // handleShare's checkbox takes effect, and the watcher updates it on every edit.
        setTextSendSelected();
        mPvId = StatisticsUtils.getPvId(this);
        Map<String, String> map = new HashMap<>();
        map.put("ac", "load");
        map.put("pvid", mPvId);
        StatisticsUtils.sendStatisticsData(map);
    }

    private void initView() {
        mFlowLayoutTags = (TagFlowLayout) findViewById(R.id.fl_local_tags);
        mFlowLayoutTopic = (TagFlowLayout) findViewById(R.id.fl_local_topic);
        mLocationAddress = (TextView) findViewById(R.id.publish_tv_location_address);
        mPublishRecyclerView = (RecyclerView) findViewById(R.id.publish_rv_img);
        mTvPublish = (TextView) findViewById(R.id.tv_publish);
        mEtContent = (EditText) findViewById(R.id.et_content);
        mPublishRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        mPublishAdapter = new PublishImgAdapter(this, R.layout.item_published_grida, mSelectImg);
        mPublishRecyclerView.setAdapter(mPublishAdapter);
        mPublishAdapter.setOnItemClickListener(mOnItemClickListener);
        mTvPublish.setOnClickListener(this);
        mEtContent.setOnTouchListener(this);
        mEtContent.addTextChangedListener(mTextWatcher);
        findViewById(R.id.album_iv_back).setOnClickListener(this);
        findViewById(R.id.publish_rl_location).setOnClickListener(this);
        mFlowLayoutTags.setAdapter(mTagAdapter);
        // Single-tag selection: the set's first position is copied into mUploadTagLists.
        mFlowLayoutTags.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
            @Override
            public void onSelected(Set<Integer> selectPosSet) {
                if (selectPosSet != null) {
                    Iterator<Integer> iterator = selectPosSet.iterator();
                    // Only the first position in the set is used, so the upload holds at most one
                    // tag. An empty set clears mUploadTagLists.
                    mUploadTagLists.clear();
                    if (iterator.hasNext()) {
                        Integer selectLabel = iterator.next();
                        mUploadTagLists.add(mTagLists.get(selectLabel));
                    }
                }
            }
        });
        mFlowLayoutTopic.setAdapter(mTopicAdapter);
        // Tapping a hot topic inserts "#name#" at the cursor; returning true marks the click as
        // handled.
        mFlowLayoutTopic.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                String click_topic_name = mTopicLists.get(position).getTopic_name();
                setEditText("#" + click_topic_name + "#");
                return true;
            }
        });
        mTvNoticeText = (TextView) findViewById(R.id.publish_notice_tv_text);
        mIvNoticeClose = (ImageView) findViewById(R.id.publish_notice_iv_close);
    }

    /**
     * In share mode the image grid is replaced by a preview of the shared article (title and
     * picture) with the "also comment" checkbox.
     */
    private void handleShare() {
        if (mShareModel != null) {
            mPublishRecyclerView.setVisibility(View.GONE);
            findViewById(R.id.rl_publish_share_container).setVisibility(View.VISIBLE);
            CheckBox cbxPublishDetail = (CheckBox) findViewById(R.id.cbx_publish_detail);
            cbxPublishDetail.setOnCheckedChangeListener(checkedListener);
            TextView shareTvTitle = (TextView) findViewById(R.id.tv_share_title);
            shareTvTitle.setText(mShareModel.getShareTitle());
            FrescoView imgFrescoView = (FrescoView) findViewById(R.id.selecting_fresco_img);
            FrescoManager.setImageUri(imgFrescoView, mShareModel.getSharePicUrl());
        }
    }

    /**
     * Unchecking the comment option makes publishing possible with empty text; checking it again
     * turns the button off only when the trimmed text is empty.
     */
    CompoundButton.OnCheckedChangeListener checkedListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            mIsSendComment = isChecked;
            if (!isChecked) {
                mTvPublish.setSelected(true);
            } else {
                if (TextUtils.isEmpty(mEtContent.getText().toString().trim())) {
                    mTvPublish.setSelected(false);
                }
            }
        }
    };


    /**
     * Builds each hot-topic chip as "#name#", tinted with the topic's color and showing a bubble
     * image when one is set.
     */
    TagAdapter mTopicAdapter = new TagAdapter<CircleHotTopic>(mTopicLists) {

        @Override
        public View getView(FlowLayout parent, int position, CircleHotTopic circleHotTopic) {
            View view = LayoutInflater.from(LocalNewsApplication.getContext()).inflate(R.layout.tagview_hottopic, null);
            if (circleHotTopic != null) {
                TextView tv_select_tag = (TextView) view.findViewById(R.id.tag_btn);
                FrescoView label = (FrescoView) view.findViewById(R.id.hot_topic_label);
                tv_select_tag.setText("#" + circleHotTopic.getTopic_name() + "#");
                if (!TextUtils.isEmpty(circleHotTopic.getColor())) {
                    // SRC mode replaces the background's pixels with the parsed color;
                    // Color.parseColor throws on a string it cannot parse.
                    tv_select_tag.getBackground().setColorFilter(Color.parseColor(circleHotTopic.getColor()), PorterDuff.Mode.SRC);
                }
                if (StringUtils.isNotEmpty(circleHotTopic.getBubble())) {
                    FrescoManager.setImageUri(label, circleHotTopic.getBubble());
                    label.setVisibility(View.VISIBLE);
                } else {
                    label.setVisibility(View.GONE);
                }
            }
            // Each chip gets 5 px margins on every side inside the flow layout.
            ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.setMargins(5, 5, 5, 5);
            view.setLayoutParams(lp);
            return view;
        }
    };

    /**
     * Inserts at the cursor; with no selection (-1) or the cursor at the end it appends. Example:
     * text "abc" with the cursor at 1 and "#t#" gives "a#t#bc".
     */
    public void setEditText(String appendString) {
        int index = mEtContent.getSelectionStart();
        Editable edit = mEtContent.getEditableText();
        if (index < 0 || index >= edit.length()) {
            edit.append(appendString);
        } else {
            edit.insert(index, appendString);
        }
    }

    /**
     * Builds tag views and, as a side effect, records in mDefaultSelectPoi the position whose name
     * equals mSelectLabelName; with duplicate names the last one built wins.
     */
    private TagAdapter mTagAdapter = new TagAdapter<String>(mTagLists) {

        @Override
        public View getView(FlowLayout parent, int position, String tagName) {
            View view = LayoutInflater.from(CirclePublishActivity.this).inflate(R.layout.item_localcircle_tag, null);
            TextView textViewLabel = (TextView) view.findViewById(R.id.tv_select_tag);
            textViewLabel.setText(tagName);
            if (StringUtils.isNotEmpty(mSelectLabelName)) {
                if (mSelectLabelName.equals(tagName)) {
                    mDefaultSelectPoi = position;
                }
            }
            return view;
        }
    };

    /**
     * Confirms before leaving so typed text and picked images are not lost by accident; back and
     * the back icon both use it.
     */
    private void showExitDialog() {
        AlertDialog exitDialog = new AlertDialog.Builder(this).
                setMessage("退出此次编辑?").
                setNegativeButton("取消", null).
                setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                }).create();
        exitDialog.show();
    }

    /**
     * Permission callback for the picture sources: 100 opens the camera and keeps its output path,
     * 101 opens the album.
     */
    PermissionListener preListener = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, List<String> grantPermissions) {
            if (requestCode == 100) {
                mPicPath = Tools.TakePhoto(CirclePublishActivity.this);
            } else if (requestCode == 101) {
                // The album gets the number of images already picked so it can limit further
                // selection.
                AlbumActivity.launcher(CirclePublishActivity.this, mSelectImg.size(), REQUEST_ALBUM_CODE);
            }
        }

        @Override
        public void onFailed(int requestCode, List<String> deniedPermissions) {
            if (requestCode == 100) {
                Toast.makeText(CirclePublishActivity.this, "未授予拍照所需权限！", Toast.LENGTH_SHORT).show();
            } else if (requestCode == 101) {
                Toast.makeText(CirclePublishActivity.this, "未授予相册所需权限", Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Location permission callback; on success it checks the permission again and only opens
     * LocationActivity when it is really granted, otherwise it falls through to the settings
     * dialog.
     */
    PermissionListener locationPermissionListener = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, List<String> grantPermissions) {
            if (AndPermission.hasPermission(CirclePublishActivity.this, Permission.LOCATION)) {
                LocationActivity.launcher(CirclePublishActivity.this, mNowAddress, REQUEST_LOCATION);
            } else {
                onFailed(requestCode, null);
            }
        }

        @Override
        public void onFailed(int requestCode, List<String> deniedPermissions) {
            showSettingPermissionDialog();
        }
    };

    /**
     * Tapping an image opens the viewer, whose deletions come back as REQUEST_PHOTO_WATCH; the add
     * cell opens the source dialog.
     */
    private PublishImgAdapter.OnItemClickListener mOnItemClickListener = new PublishImgAdapter.OnItemClickListener() {
        @Override
        public void onImageClick(View view, String data, int position) {
            PhotoActivity.launcher(CirclePublishActivity.this, mSelectImg, position, REQUEST_PHOTO_WATCH);
        }

        @Override
        public void onImageAddClick(View view, int position) {
            showSelectDialog();
        }
    };

    /**
     * The dialog is built once and reused; item 0 is the camera (needs camera and storage), item 1
     * the album (storage only).
     */
    private void showSelectDialog() {
        if (mSelectDialog == null) {
            mSelectDialog = new AlertDialog.Builder(this).setItems(R.array.select_pic, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case 0:
                            getPremission(100, preListener, "android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE");
                            sendStatics("拍照");
                            break;
                        case 1:
                            getPremission(101, preListener, "android.permission.WRITE_EXTERNAL_STORAGE");
                            sendStatics("从相册上传");
                            break;
                    }
                }
            }).create();
        }
        mSelectDialog.show();
        sendStatics("上传图片");
    }

    /**
     * Wraps AndPermission; the result goes to the given listener with the given request code, so
     * 100 is used both for the camera and for location while the listeners stay apart.
     */
    public void getPremission(int requestCode, PermissionListener listener, String... premissions) {
        AndPermission.with(this)
                .requestCode(requestCode)
                .permission(premissions)
                .callback(listener)
                .start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.album_iv_back:
                sendStatics("取消发布");
                showExitDialog();
                break;
            case R.id.publish_rl_location:
                // Location uses code 100 but its own listener, so it does not collide with the
                // camera case.
                getPremission(100, locationPermissionListener, Permission.LOCATION);
                sendStatics("所在位置");
                break;
            case R.id.tv_publish:
                // When large images are found, a dialog is shown and publishing waits for its
                // "continue" button.
                if (!checkImageSize(v)) {
                    publish(v);
                }
                break;
        }
    }

    /**
     * 判断是否存在大图（默认大于等于10MB的）
     */
    private boolean checkImageSize(View view) {
        boolean hasLargeImage = false;
        if (!NetworkUtil.isWifi(this) && mSelectImg != null && mSelectImg.size() > 0) {
            long size = 0;
            try {
                for (String imageUrl : mSelectImg) {
                    FileInputStream imageStream = new FileInputStream(new File(imageUrl));
                    try {
                        // available() on a fresh file stream is used as the file size.
                        size = size + imageStream.available();
                    } finally {
                        imageStream.close();
                    }
                }
                long sizeM = size / (1024 * 1024);
                if (sizeM >= 10) {
                    showImageToLargeDialog(sizeM, view);
                    hasLargeImage = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return hasLargeImage;
    }

    /**
     * @param size 图片总大小
     */
    private void showImageToLargeDialog(final long size, final View view) {
        AlertDialog exitDialog = new AlertDialog.Builder(this).
                setTitle(R.string.image_title).
                setMessage(String.format(getResources().getString(R.string.image_size_exceed_limit), size)).
                setNegativeButton(R.string.cancel_publish, null).
                setPositiveButton(R.string.continue_publish, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        publish(view);
                    }
                }).
                create();
        exitDialog.show();
    }

    /**
     * Shown when location permission is missing; 400 is the request code for returning from the
     * settings screen.
     */
    private void showSettingPermissionDialog() {
        AndPermission.defaultSettingDialog(this, 400)
                .setTitle("权限申请")
                .setMessage("在“设置-应用-本地头条-权限”中开启位置信息权限,以正常使用位置定位选择功能")
                .setPositiveButton("去设置")
                .show();
    }

    /**
     * Runs only while the button is selected, and clears that state first so a second tap cannot
     * publish twice.
     */
    private void publish(View v) {
        if (v.isSelected()) {
            mTvPublish.setSelected(false);
            KeyBoardUtils.hideSoftInput(this, mEtContent);
            // The "不显示位置" entry from the location picker means "no location", so it is sent as a
            // null address.
            if (mNowAddress != null) {
                if (mNowAddress.getAddress().equals("不显示位置")) {
                    mNowAddress = null;
                }
            }
            if (mShareModel != null) {
                if (mIsSendComment) {
                    if (TextUtils.isEmpty(mEtContent.getText().toString().trim())) {
                        ToastUtils.showToast("请输入评论内容！");
                    }
                }
                // Share mode sends the article share directly; the rest of this method is only for
                // normal posts.
                submitShareArticle();
            } else {
                // Closes any CircleTopicActivity on the activity stack before handing the post
                // off.
                ActivityCollector.finishStackActivity(CircleTopicActivity.class);
                List<String> uploadPicLists = new ArrayList<>();
                uploadPicLists.addAll(mSelectImg);
                // gifArray is aligned with mSelectImg by index; positions missing from the
                // adapter's map count as not GIF. Example: three images with map {1: true} give
                // [false, true, false].
                List<Boolean> gifArray = new ArrayList<>();
                boolean isHavepic = false;
                if (uploadPicLists.size() > 0) {
                    isHavepic = true;
                    Map<Integer, Boolean> gifMap = mPublishAdapter.getGifMap();
                    for (int i = 0; i < mSelectImg.size(); i++) {
                        if (gifMap.containsKey(i)) {
                            gifArray.add(gifMap.get(i));
                        } else {
                            gifArray.add(false);
                        }
                    }
                }
                // The upload itself is left to whoever subscribes to this event, so the screen can
                // close right after posting it.
                MessageEvent.SendCirlceMessage message = new MessageEvent.SendCirlceMessage(
                        isHavepic,
                        uploadPicLists,
                        mUploadTagLists,
                        mEtContent.getText().toString().trim(),
                        mNowAddress, gifArray
                );
                if (mVideoDraft != null) {
                    // The draft's video is already uploaded: it goes with its draft id, so it is not uploaded again.
                    message.setVideoInfo(BdttJson.string2Class(BdttJson.object2String(mVideoDraft), MessageEvent.UploadVideoInfo.class));
                    message.setDraftId(mVideoDraft.getDraft_id());
                }
                EventBus.getDefault().post(message);
                sendStatics("发布");
                finish();
            }
        }
    }

    /**
     * Posts the share with target_type 1, is_comment 1 or 0, the tags as a JSON array (e.g. ["a"]
     * or []), the address or an empty string, and this screen's dedup token, so a repeat from the
     * same screen carries the same token.
     */
    private void submitShareArticle() {
        ArrayMap<String, String> reqMap = new ArrayMap<>();
        reqMap.put("content", mEtContent.getText().toString().trim());
        reqMap.put("target_type", 1 + "");
        reqMap.put("target_id", mShareModel.getShareId());
        reqMap.put("is_comment", mIsSendComment ? "1" : "0");
        reqMap.put("tag_names", new Gson().toJson(mUploadTagLists));
        reqMap.put("address", mNowAddress != null ? mNowAddress.getAddress() : "");
        reqMap.put("dedupl_token", mToken);
        OkHttpManager.post(HttpValue.HOST_CIRCLE + "Circle/share", reqMap, this, new JsonCallback<Object>() {
            @Override
            public void onFailure(int code, String errorMsg) {
                // On failure the screen stays open with the button still inactive; a later text
                // change can activate it again.
                mTvPublish.setSelected(false);
            }

            @Override
            public void onResponse(Object result) {
                ToastUtils.showToast("分享成功");
                finish();
            }
        });
    }

    /**
     * Posts "eb_refresh_circle" on EventBus one second later from a Handler on the current
     * thread's looper.
     */
    private void sendRefresh() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().post("eb_refresh_circle");
            }
        }, 1000);
    }

    /**
     * A result passed in the intent is used directly; otherwise it is fetched from the server.
     */
    public void getLabelAndTopicData() {
        if (mResult != null) {
            handlePublishWayResult();
        } else {
            OkHttpManager.post(HttpValue.HOST_CIRCLE + "Circle/getPublishWay", null, this, new JsonCallback<PublishWayResult>() {
                @Override
                public void onFailure(int code, String errorMsg) {
                    // Without publish-way data the topic from the intent is still inserted into
                    // the text.
                    if (!TextUtils.isEmpty(mTopicName)) {
                        setEditText("#" + mTopicName + "#");
                    }
                }

                @Override
                public void onResponse(PublishWayResult result) {
                    mResult = result;
                    if (mResult != null) {
                        handlePublishWayResult();
                    }
                }
            });
        }
    }

    /**
     * Fills the notice bar, tags and hot topics from mResult, hiding each section's title and
     * divider when its list is empty.
     */
    private void handlePublishWayResult() {
        View rlNoticeContainer = findViewById(R.id.publish_notice_rl_container);
        // The notice stays hidden once the user has closed it, because that choice is stored in
        // DBManager.
        if (!DBManager.getInstance().isHiddenPublishNotice()) {
            rlNoticeContainer.setVisibility(View.VISIBLE);
        }
        String noticeText = mResult.getNotice_text();
        final String noticeUrl = mResult.getNotice_url();
        mTvNoticeText.setText(noticeText);
        mTvNoticeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Notice links the in-app router recognises open inside the app; anything else
                // opens in the web view.
                if (BdttRouter.isBdtt(noticeUrl)) {
                    BdttRouter.bdttRouter(CirclePublishActivity.this, noticeUrl, "");
                } else {
                    WebViewActivity.launch(CirclePublishActivity.this, "", noticeUrl, null);
                }
            }
        });
        mIvNoticeClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rlNoticeContainer.setVisibility(View.GONE);
                DBManager.getInstance().setHiddenPublishNotice(true);
            }
        });
        List<CircleHotTopic> hot_topic = mResult.getHot_topic();
        List<String> tag_list = mResult.getTag_list();
        if (tag_list != null && tag_list.size() > 0) {
            // Lists are appended to, not replaced, and notifyDataChanged makes the flow layouts
            // rebuild their views.
            mTagLists.addAll(tag_list);
            mTagAdapter.notifyDataChanged();
        } else {
            mFlowLayoutTags.setVisibility(View.GONE);
            findViewById(R.id.circle_publish_tv_label_title).setVisibility(View.GONE);
            findViewById(R.id.circle_publish_label_line).setVisibility(View.GONE);
        }
        if (hot_topic != null && hot_topic.size() > 0) {
            mTopicLists.addAll(hot_topic);
            mTopicAdapter.notifyDataChanged();
        } else {
            mFlowLayoutTopic.setVisibility(View.GONE);
            findViewById(R.id.circle_publish_tv_topic_title).setVisibility(View.GONE);
            findViewById(R.id.circle_publish_topic_line).setVisibility(View.GONE);
        }
        // This runs only once a publish-way result exists; when the request fails, onFailure
        // inserts the topic from the intent instead.
        if (!TextUtils.isEmpty(mTopicName)) {
            setEditText("#" + mTopicName + "#");
        }
        // mDefaultSelectPoi is set while the tag views are built, so it is read only after
        // notifyDataChanged; the matched tag is shown as selected and added to the upload list.
        if (mDefaultSelectPoi != -1) {
            mTagAdapter.setSelectedList(new int[]{mDefaultSelectPoi});
            mUploadTagLists.add(mTagLists.get(mDefaultSelectPoi));
        }
    }

    /**
     * Share model, topic, label, publish-way result, images, token and video draft are each
     * optional; missing extras leave the fields null and mSelectImg empty.
     */
    public void getIntentData() {
        Intent intent = getIntent();
        mShareModel = (ShareModel) intent.getSerializableExtra(SHARE_MODEL);
        mTopicName = intent.getStringExtra(TOPIC_NAME);
        mSelectLabelName = intent.getStringExtra(PUBLISH_SELECT_LABEL);
        mResult = (PublishWayResult) intent.getSerializableExtra(PUBLISH_RESULT);
        ArrayList<String> intentImgList = intent.getStringArrayListExtra(SELECT_IMG);
        mToken = intent.getStringExtra(TOKEN);
        mVideoDraft = (VideoDraftModel.SingleModel) intent.getSerializableExtra(VIDEO_DRAFT);
        if (intentImgList != null) {
            mSelectImg.addAll(intentImgList);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            // Any result other than RESULT_OK is ignored.
            switch (requestCode) {
                case Tools.REQUEST_TAKE_PHOTO:
                    // A camera photo is added only while fewer than nine images are picked and a
                    // path was recorded.
                    if (mSelectImg.size() < 9 && !TextUtils.isEmpty(mPicPath)) {
                        if (Build.BRAND.equals("samsung")) {
                            // On Samsung devices the path is replaced by the one returned from the
                            // rotation helper.
                            mPicPath = BitmapTools.executeSamSungImageDegree(mPicPath);
                        }
                        mSelectImg.add(mPicPath);
                        setTextSendSelected();
                        mPublishAdapter.notifyDataSetChanged();
                        // Passes the new photo's path to BitmapUtils.addPicOnSDCard.
                        BitmapUtils.addPicOnSDCard(this, mPicPath);
                    }
                    break;
                case REQUEST_ALBUM_CODE:
                    if (data != null) {
                        // The album returns its picks under "result_select_photo"; they are
                        // appended after the images already shown.
                        List<String> selectImgList = data.getStringArrayListExtra("result_select_photo");
                        mSelectImg.addAll(selectImgList);
                        setTextSendSelected();
                        mPublishAdapter.notifyDataSetChanged();
                    }
                    break;
                case REQUEST_LOCATION:
                    if (data != null) {
                        // Keeps the chosen location for publish() and shows its address.
                        mNowAddress = (PoiAddressModel) data.getSerializableExtra("result_location_address");
                        if (mNowAddress != null) {
                            mLocationAddress.setText(mNowAddress.getAddress());
                        }
                    }
                    break;
                case REQUEST_PHOTO_WATCH:
                    if (data != null) {
                        if (data.getStringArrayListExtra("intent_result_delete_image") != null) {
                            ArrayList<String> delImgList = data.getStringArrayListExtra("intent_result_delete_image");
                            // removeAll drops every occurrence of each deleted path, so duplicates
                            // of a removed image go too.
                            mSelectImg.removeAll(delImgList);
                            setTextSendSelected();
                            mPublishAdapter.notifyDataSetChanged();
                        }
                    }
                    break;
            }
        }
    }

    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        // In share mode the button depends on the comment option: empty trimmed text disables it
        // only while commenting is on. In a normal post text or images enable it.
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String changeText = s.toString().trim();
            if (mShareModel != null) {
                if (TextUtils.isEmpty(changeText) && mIsSendComment) {
                    mTvPublish.setSelected(false);
                } else {
                    mTvPublish.setSelected(true);
                }
            } else {
                setTextSendSelected();
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * A normal post needs at least one image or any character of text; here the text is not
     * trimmed, so spaces alone are enough.
     */
    public void setTextSendSelected() {
        if (mSelectImg.size() > 0 || mEtContent.getText().length() > 0) {
            mTvPublish.setSelected(true);
        } else {
            mTvPublish.setSelected(false);
        }
    }

    /**
     * While the EditText can scroll, its parent is told not to intercept, so dragging scrolls the
     * text instead of the page; the lock is released on ACTION_UP. Returning false leaves normal
     * handling to the EditText.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v == mEtContent) {
            if (mEtContent.canScrollVertically(-1) || mEtContent.canScrollVertically(0)) {
                mEtContent.getParent().requestDisallowInterceptTouchEvent(true);
            }
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            mEtContent.getParent().requestDisallowInterceptTouchEvent(false);
        }
        return false;
    }

    /**
     * 点击输入框以外的区域时隐藏软键盘
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean dispatchTouchEvent;
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            dispatchTouchEvent = super.dispatchTouchEvent(ev);
        } else {
            if (getWindow().superDispatchTouchEvent(ev)) {
                dispatchTouchEvent = true;
            } else {
                dispatchTouchEvent = onTouchEvent(ev);
            }
        }
        return dispatchTouchEvent;
    }

    /**
     * 判断点击位置是否在当前输入框之外
     */
    private boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        StatisticsUtils.CURRENT_PAGE_ID = "813";
    }

    @Override
    public void onPause() {
        super.onPause();
        // Records page "813" as the previous page for the statistics of the next screen.
        StatisticsUtils.LAST_PAGE_ID = "813";
    }

    @Override
    public void onBackPressed() {
        // Back asks for confirmation instead of closing right away.
        showExitDialog();
    }

    /**
     * Sends a click statistic with the given label and this screen's page-view id from onCreate.
     */
    private void sendStatics(String label) {
        Map<String, String> map = new HashMap<>();
        map.put("ac", "click");
        map.put("targetlabel", label);
        map.put("pvid", mPvId);
        StatisticsUtils.sendStatisticsData(map);
    }


}
