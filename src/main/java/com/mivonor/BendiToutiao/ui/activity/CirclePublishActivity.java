/*
 * Lets the user compose either a local-circle post or a share of an article, with text, images, up
 * to three tags, hot topics inserted into the text and an optional location. init reads the intent
 * extras, wires up the views, then loads tags and topics from the server. When a ShareModel extra
 * is present, the screen switches to share mode. Images arrive through onActivityResult from the
 * camera, the album picker and the photo viewer. Each change refreshes the grid adapter and the
 * selected state of the publish button, and publish checks that state before doing anything. A
 * normal post is handed off as an EventBus event and the screen finishes, while a share is posted
 * to the server directly.
 */
package com.mivonor.BendiToutiao.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.util.ArrayMap;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mivonor.BendiToutiao.R;
import com.mivonor.BendiToutiao.StatisticsUtils;
import com.mivonor.BendiToutiao.base.BaseNoMvpActivity;
import com.mivonor.BendiToutiao.common_utils.ActivityCollector;
import com.mivonor.BendiToutiao.common_utils.KeyBoardUtils;
import com.mivonor.BendiToutiao.common_utils.ToastUtils;
import com.mivonor.BendiToutiao.config.HttpValue;
import com.mivonor.BendiToutiao.eventbus.MessageEvent;
import com.mivonor.BendiToutiao.rebuild.http.OkHttpManager;
import com.mivonor.BendiToutiao.rebuild.http.callback.JsonCallback;
import com.mivonor.BendiToutiao.model.entity.PoiAddressModel;
import com.mivonor.BendiToutiao.model.entity.result.PublishWayResult;
import com.mivonor.BendiToutiao.model.entity.result.ShareModel;
import com.mivonor.BendiToutiao.utils.BitmapTools;
import com.mivonor.BendiToutiao.utils.ImageLoaderUtils;
import com.mivonor.BendiToutiao.utils.Tools;
import com.mivonor.BendiToutiao.utils.ViewUtils;
import com.common.androidlib.utils.screen.ScreenUtil;
import com.google.gson.Gson;
import com.bradazo.AlbumActivity;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;
import com.yanzhenjie.permission.PermissionListener;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 本地头条、分享动态。
 */
public class CirclePublishActivity extends BaseNoMvpActivity implements View.OnClickListener, View.OnTouchListener {

    private GridAdapter mGvAdapter;
    private GridView mGvShowPic;
    private TextView mTvPublish;
    private EditText mEtContent;
    /**
     * File path from Tools.TakePhoto, kept until the camera result comes back so onActivityResult
     * can add it; an empty string means no photo was started.
     */
    private String mPicPath = "";
    /**
     * These request codes tell apart the album, location and photo-viewer results in
     * onActivityResult; the camera result uses Tools.REQUEST_TAKE_PHOTO instead.
     */
    private static final int REQUEST_ALBUM_CODE = 1;
    private static final int REQUEST_LOCATION = 2;
    private static final int REQUEST_PHOTO_WATCH = 3;
    /**
     * Location returned by LocationActivity; null means no address is attached, and publish also
     * sets it to null when the chosen entry is the "不显示位置" placeholder.
     */
    private PoiAddressModel mNowAddress;
    /**
     * Intent extra keys shared by the two launcher methods and getIntentData.
     */
    private static final String SHARE_MODEL = "shareModel";
    private static final String TOPIC_NAME = "topic_name";
    private static final String SELECT_IMG = "select_img";
    private AlertDialog mSelectDialog;
    /**
     * Backs mTagAdapter; it is final because the adapter holds this exact list, so server data is
     * added in place with addAll rather than by replacing the list.
     */
    private final List<String> mTagLists = new ArrayList<>();
    private TagFlowLayout mFlowLayoutTags, mFlowLayoutTopic;
    private TextView mLocationAddress;
    /**
     * Tags the user has toggled on, capped at three by mTagsListener, and sent with both a post
     * and a share.
     */
    private List<String> mUploadTagLists = new ArrayList<>();
    /**
     * Backs mTopicAdapter; indexes match tag positions in mFlowLayoutTopic, which
     * mTopicTagListener relies on to look up the clicked topic.
     */
    private List<PublishWayResult.HotTopic> mTopicLists=new ArrayList<>();
    /**
     * Mirrors the share-mode checkbox; while true, a share also posts the text as a comment, so
     * blank text keeps the publish button unselected.
     */
    private boolean mIsSendComment = true;
    private ShareModel mShareModel;
    private String mTopicName;
    /**
     * Image paths shared by reference with GridAdapter, so every change here must be followed by
     * notifyDataSetChanged and setTextSendSelected.
     */
    private ArrayList<String> mSelectImg = new ArrayList<>();

    /**
     * Opens the screen in share mode: with SHARE_MODEL set, handleShare hides the image grid and
     * publish goes to submitShareArticle.
     */
    public static void launcher(Context context, ShareModel shareModel) {
        Intent intent = new Intent(context, CirclePublishActivity.class);
        intent.putExtra(SHARE_MODEL, shareModel);
        context.startActivity(intent);
    }

    /**
     * Opens the screen for a normal post, prefilled with images and a topic name;
     * FLAG_ACTIVITY_NEW_TASK is added for non-Activity contexts, because Android requires a new
     * task when starting an activity from outside one.
     */
    public static void launcher(Context context, ArrayList<String> selectImgList, String topicName) {
        Intent intent = new Intent(context, CirclePublishActivity.class);
        intent.putExtra(TOPIC_NAME, topicName);
        intent.putStringArrayListExtra(SELECT_IMG, selectImgList);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_selectimg;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // getIntentData must run first: initView builds the grid adapter on mSelectImg, and
        // handleShare reads mShareModel.
        getIntentData();
        initView();
        getLabelAndTopicData();// 获取标签数据，同时设置话题
        handleShare();// 显示分享内容
        // Sets the initial button state, for example selected at once when images came in through
        // the intent.
        setTextSendSelected();// 发送按钮的选中背景
    }

    private void initView() {
        mFlowLayoutTags = (TagFlowLayout) findViewById(R.id.fl_local_tags);
        mFlowLayoutTopic = (TagFlowLayout) findViewById(R.id.fl_local_topic);
        mLocationAddress = (TextView) findViewById(R.id.publish_tv_location_address);
        mGvShowPic = (GridView) findViewById(R.id.gv_show_pic);
        mTvPublish = (TextView) findViewById(R.id.tv_publish);
        mEtContent = (EditText) findViewById(R.id.et_content);

        // A transparent selector removes the default pressed highlight on grid cells.
        mGvShowPic.setSelector(new ColorDrawable(Color.TRANSPARENT));
        mGvAdapter = new GridAdapter(this, mSelectImg);
        mGvShowPic.setAdapter(mGvAdapter);
        mTvPublish.setOnClickListener(this);
        mEtContent.setOnTouchListener(this);
        mEtContent.addTextChangedListener(mTextWatcher);
        mGvShowPic.setOnItemClickListener(mGridViewItemClickListener);
        findViewById(R.id.album_iv_back).setOnClickListener(this);
        findViewById(R.id.publish_rl_location).setOnClickListener(this);

        mFlowLayoutTags.setAdapter(mTagAdapter);
        mFlowLayoutTags.setOnTagClickListener(mTagsListener);

        mFlowLayoutTopic.setAdapter(mTopicAdapter);
        mFlowLayoutTopic.setOnTagClickListener(mTopicTagListener);
    }

    /**
     * 处理是否是分享
     */
    private void handleShare() {
        // In share mode, the image grid is replaced by a preview of the shared item, and the
        // checkbox listener drives mIsSendComment.
        if (mShareModel != null) {
            mGvShowPic.setVisibility(View.GONE);
            findViewById(R.id.rl_publish_share_container).setVisibility(View.VISIBLE);
            final TextView tv_share_title = (TextView) findViewById(R.id.tv_share_title);
            final ImageView iv_share_img = (ImageView) findViewById(R.id.iv_share_img);
            final CheckBox cbx_publish_detail = (CheckBox) findViewById(R.id.cbx_publish_detail);
            cbx_publish_detail.setOnCheckedChangeListener(checkedListener);
            // 设置分享的标题和和图标
            tv_share_title.setText(mShareModel.getShareTitle());
            ViewUtils.loadImage(iv_share_img, mShareModel.getSharePicUrl());
        }
    }

    /**
     * 给评论框添加话题
     */
    public void setEditText(String appendString) {
        // Inserts at the cursor, or appends when the selection index is negative or at or past the
        // end. For example, with "abc" and the cursor at 1, "#x#" gives "a#x#bc"; with the cursor
        // at 3 it gives "abc#x#".
        final int index = mEtContent.getSelectionStart();
        final Editable edit = mEtContent.getEditableText();//获取EditText的文字
        if (index < 0 || index >= edit.length()) {
            edit.append(appendString);
        } else {
            edit.insert(index, appendString);//光标所在位置插入文字
        }
    }

    @Override
    protected boolean isApplyEventBus() {
        // Returns false; this screen has no subscriber methods and only posts events through
        // EventBus.getDefault().
        return false;
    }

    /**
     * 显示是否要退出编辑
     */
    private void showExitDialog() {
        // Shown both from the back icon and from onBackPressed; confirming finishes the screen and
        // drops the draft.
        final AlertDialog exitDialog = new AlertDialog.Builder(mContext)
                .setMessage("退出此次编辑?")
                .setNegativeButton("取消", null)
                .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                }).create();
        exitDialog.show();
    }


    /**
     * 弹出选择图片的选择框
     */
    private void showSelectDialog() {
        // The picker dialog is built once and reused. Item 0 requests camera and storage under
        // code 100, and item 1 requests storage under code 101; preListener branches on these two
        // codes.
        if (mSelectDialog == null) {
            mSelectDialog = new AlertDialog.Builder(mContext)
                    .setItems(R.array.select_pic, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case 0:
                                    getPremission(100, preListener, "android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE");
                                    break;
                                case 1:
                                    getPremission(101, preListener, "android.permission.WRITE_EXTERNAL_STORAGE");
                                    break;
                                default:
                                    break;
                            }
                        }
                    }).create();
        }
        mSelectDialog.show();
    }


    /**
     * Grid of the chosen images followed by one trailing cell used as the add button.
     */
    public class GridAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private final List<String> mImgList;
        private final LinearLayout.LayoutParams lp_pic;

        public GridAdapter(Context context, List<String> imgList) {
            inflater = LayoutInflater.from(context);
            // The cell side is a quarter of the screen width minus 45dp. For example, a 1080px
            // screen at 3x density gives (1080 - 135) / 4 = 236px square cells.
            int screenWidth = ScreenUtil.getScreenWidth(context);
            int des = Tools.dip2px(mContext, 45.0F);
            int pic_size = (screenWidth - des) / 4;
            lp_pic = new LinearLayout.LayoutParams(pic_size, pic_size);
            mImgList = imgList;

        }

        @Override
        public int getCount() {

            // The extra 1 is the trailing add cell.
            return mImgList.size() + 1;
        }

        @Override

        public Object getItem(int position) {
            // Returns null because click handling reads mSelectImg by position instead.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_published_grida, null, false);
                holder = new ViewHolder();
                holder.image = (ImageView) convertView.findViewById(R.id.item_grida_image);
                holder.image.setLayoutParams(lp_pic);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Visibility is reset first because a recycled view may have been hidden as the
            // position-9 cell.
            holder.image.setVisibility(View.VISIBLE);
            // Image positions load their path. With nine images the count is 10, so the trailing
            // cell at position 9 is hidden and no add button shows. With three images, position 3
            // shows the add icon.
            if (position <= mImgList.size() - 1) {
                ImageLoaderUtils.getInstance().loadAlbumImg(mImgList.get(position), holder.image);
            } else if (position == 9) {
                holder.image.setVisibility(View.GONE);
            } else {
                ImageLoaderUtils.getInstance().loadAlbumImg(R.drawable.btn_add_pic_pressed, holder.image);
            }

            return convertView;
        }

        public class ViewHolder {
            public ImageView image;
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.album_iv_back:
                showExitDialog();
                break;
            case R.id.tv_publish:
                publish(v);
                break;

            case R.id.publish_rl_location:
                // Reuses code 100, but through locationPermissionListener, so it does not reach
                // the photo branch of preListener.
                getPremission(100, locationPermissionListener, Permission.LOCATION);
                break;

            default:
                break;
        }
    }

    PermissionListener preListener = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, List<String> grantPermissions) {
            // Code 100 starts the camera and keeps the returned path; code 101 opens
            // AlbumActivity, passing the current image count and REQUEST_ALBUM_CODE.
            if (requestCode == 100) {
                mPicPath = Tools.TakePhoto(CirclePublishActivity.this);
            } else if (requestCode == 101) {
                AlbumActivity.launcher(CirclePublishActivity.this, mSelectImg.size(), REQUEST_ALBUM_CODE);
            }
        }

        @Override
        public void onFailed(int requestCode, List<String> deniedPermissions) {
            if (requestCode == 100) {
                Toast.makeText(mContext, "未授予拍照所需权限！", Toast.LENGTH_SHORT).show();
            } else if (requestCode == 101) {
                Toast.makeText(mContext, "未授予相册所需权限", Toast.LENGTH_SHORT).show();
            }
        }
    };

    PermissionListener locationPermissionListener = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, List<String> grantPermissions) {
            // Checks the actual grant state again before opening LocationActivity; if the
            // permission is still missing, it goes through onFailed to the settings dialog.
            if (AndPermission.hasPermission(mContext, Permission.LOCATION)) {
                LocationActivity.launcher(CirclePublishActivity.this, mNowAddress, REQUEST_LOCATION);
            } else {
                // 申请定位权限
                onFailed(requestCode, null);
            }
        }

        @Override
        public void onFailed(int requestCode, List<String> deniedPermissions) {
            showSettingPermissionDialog();
        }
    };


    /**
     * 显示设置定位权限对话框
     */
    private void showSettingPermissionDialog() {
        AndPermission.defaultSettingDialog(this, 400)
                .setTitle("权限申请")
                .setMessage("在“设置-应用-本地头条-权限”中开启位置信息权限,以正常使用位置定位选择功能")
                .setPositiveButton("去设置")
                .show();
    }


    /**
     * 发布本地圈子信息
     */
    private void publish(View v) {
        // The button's selected state gates publishing. It is set by setTextSendSelected, the text
        // watcher and the share checkbox, so a click on an unselected button does nothing.
        if (v.isSelected()) {
            KeyBoardUtils.hideSoftInput(mContext, mEtContent);
            // The placeholder entry means no location, so the share sends an empty address and the
            // post event carries null.
            if (mNowAddress != null && mNowAddress.getAddress().equals("不显示位置")) {
                mNowAddress = null;
            }
            if (mShareModel != null) {
                // Share mode with the comment box checked and blank text shows a toast;
                // submitShareArticle is called next in either case.
                if (mIsSendComment && TextUtils.isEmpty(mEtContent.getText().toString().trim())) {
                    ToastUtils.showToast("请输入评论内容！");
                }
                submitShareArticle();
            } else {
                ActivityCollector.finishStackActivity(CircleTopicActivity.class);//完成就结束话题详情页
                // Copies the images into a new list, so the event does not hold mSelectImg itself.
                List<String> upList = new ArrayList<>();
                upList.addAll(mSelectImg);
                // 是否有图
                boolean isHavepic = false;
                if (upList.size() > 0) {
                    isHavepic = true;
                }
                // 发送
                EventBus.getDefault().post("show_loccircle_tab");// 出现本地动态tab
                // The event carries the image flag, the image copy, the tags, the trimmed text and
                // the address; this screen then finishes without uploading anything itself.
                EventBus.getDefault().post(new MessageEvent.SendCirlceMessage(isHavepic, upList, mUploadTagLists, mEtContent.getText().toString().trim(), mNowAddress));
                finish();
            }
        }
    }

    /**
     * 提交分享
     */
    private void submitShareArticle() {
        // Fields sent: target_type is fixed at "1", is_comment is "1" or "0" from the checkbox,
        // tag_names is a JSON array such as ["a","b"], and address is an empty string when none is
        // set.
        ArrayMap<String, String> reqMap = new ArrayMap<>();
        reqMap.put("content", mEtContent.getText().toString().trim());
        reqMap.put("target_type", "1");
        reqMap.put("target_id", mShareModel.getShareId());
        reqMap.put("is_comment", mIsSendComment ? "1" : "0");
        reqMap.put("tag_names", new Gson().toJson(mUploadTagLists));
        reqMap.put("address", mNowAddress != null ? mNowAddress.getAddress() : "");

        // On failure nothing happens, so the screen stays open with its content.
        OkHttpManager.post(HttpValue.HOST_CIRCLE + "Circle/share", reqMap, this, new JsonCallback<Object>() {
            @Override
            public void onFailure(int code, String errorMsg) {

            }

            @Override
            public void onResponse(Object result) {
                ToastUtils.showToast("分享成功");
                sendRefresh();
                finish();
            }
        });
    }

    private void sendRefresh() {
        // The refresh event is posted 1000 ms later, after finish has already been called in
        // onResponse.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // 发布成功之后的操作
                String eb = "eb_refresh_circle";
                EventBus.getDefault().post(eb);
            }
        }, 1000);
    }

    /**
     * 获取标签及话题数据
     */
    public void getLabelAndTopicData() {
        // Sent with no parameters. Both callbacks insert the intent topic as "#name#", so it
        // reaches the text even when loading fails.
        OkHttpManager.post(HttpValue.HOST_CIRCLE + "Circle/getPublishWay", null, this, new JsonCallback<PublishWayResult>() {
            @Override
            public void onFailure(int code, String errorMsg) {
                if (!TextUtils.isEmpty(mTopicName)) {
                    setEditText("#" + mTopicName + "#");
                }
            }

            @Override
            public void onResponse(PublishWayResult result) {
                List<PublishWayResult.HotTopic> hot_topic = result.getHot_topic();
                List<String> tag_list = result.getTag_list();
                // 标签为空，隐藏标签视图
                if (tag_list == null || tag_list.size() <= 0) {
                    mFlowLayoutTags.setVisibility(View.GONE);
                    findViewById(R.id.circle_publish_tv_label_title).setVisibility(View.GONE);
                    findViewById(R.id.circle_publish_label_line).setVisibility(View.GONE);
                } else {
                    // Filled in place and then notifyDataChanged is called, because TagFlowLayout
                    // renders from the list instance held by the adapter.
                    mTagLists.addAll(tag_list);
                    mTagAdapter.notifyDataChanged();
                }
                // 话题为空，隐藏话题视图
                if (hot_topic == null || hot_topic.size() <= 0) {
                    mFlowLayoutTopic.setVisibility(View.GONE);
                    findViewById(R.id.circle_publish_tv_topic_title).setVisibility(View.GONE);
                    findViewById(R.id.circle_publish_topic_line).setVisibility(View.GONE);
                } else {
                    mTopicLists.addAll(hot_topic);
                    mTopicAdapter.notifyDataChanged();
                }
                // On success the topic passed in the intent is inserted here, after the tags and
                // topics are filled in.
                if (!TextUtils.isEmpty(mTopicName)) {
                    setEditText("#" + mTopicName + "#");
                }
            }
        });
    }

    /**
     * 获取传递过来的数据
     */
    public void getIntentData() {
        Intent intent = getIntent();
        // Missing extras leave these null; a null share model means normal post mode, and a null
        // image list leaves mSelectImg empty.
        mShareModel = (ShareModel) intent.getSerializableExtra(SHARE_MODEL);
        mTopicName = intent.getStringExtra(TOPIC_NAME);
        ArrayList<String> intentImgList = intent.getStringArrayListExtra(SELECT_IMG);
        if (intentImgList != null) {
            mSelectImg.addAll(intentImgList);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK, such as a cancel, is ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // 拍照成功回调
                case Tools.REQUEST_TAKE_PHOTO:
                    // A photo is added only while there are fewer than nine images and a path
                    // exists. On Samsung devices, the path is first replaced by the result of
                    // BitmapTools.executeSamSungImageDegree.
                    if (mSelectImg.size() < 9 && !TextUtils.isEmpty(mPicPath)) {
                        if (Build.BRAND.equals("samsung"))
                            mPicPath = BitmapTools.executeSamSungImageDegree(mPicPath);
                        mSelectImg.add(mPicPath);
                        setTextSendSelected();
                        mGvAdapter.notifyDataSetChanged();
                    }
                    break;
                // 从相册选择
                case REQUEST_ALBUM_CODE:
                    if (data != null) {
                        // 图片选择器返回的图片
                        List<String> selectImgList = data.getStringArrayListExtra("result_select_photo");
                        // Album picks are appended after any images already chosen.
                        mSelectImg.addAll(selectImgList);
                        setTextSendSelected();
                        mGvAdapter.notifyDataSetChanged();
                    }
                    break;

                case REQUEST_LOCATION:
                    if (data != null) {
                        // The address is replaced by whatever LocationActivity returned, and the
                        // label updates only when it is non-null.
                        mNowAddress = (PoiAddressModel) data.getSerializableExtra("result_location_address");
                        if (mNowAddress != null) {
                            mLocationAddress.setText(mNowAddress.getAddress());
                        }
                    }
                    break;
                // 从图片浏览界面返回的数据集
                case REQUEST_PHOTO_WATCH:
                    if (data != null) {
                        // The viewer returns the deleted paths; removeAll drops every matching
                        // entry, duplicates included.
                        if (data.getStringArrayListExtra("intent_result_delete_image") != null) {
                            ArrayList<String> delImgList = data.getStringArrayListExtra("intent_result_delete_image");
                            mSelectImg.removeAll(delImgList);
                            setTextSendSelected();
                            mGvAdapter.notifyDataSetChanged();
                        }
                    }
                default:
                    break;

            }
        }
    }

    /**
     * 设置文字发送按钮是否可选
     */
    public void setTextSendSelected() {
        // Enabled when there is at least one image or any text. This uses the raw length, so a
        // single space counts, unlike the trimmed checks in share mode.
        if (mSelectImg.size() > 0 || mEtContent.getText().length() > 0) {
            mTvPublish.setSelected(true);
        } else {
            mTvPublish.setSelected(false);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // While the EditText can scroll, the parent is told not to intercept, so drags scroll the
        // text; ACTION_UP releases this. Returning false lets the EditText handle the touch as
        // usual.
        if (v == mEtContent) {
            if (mEtContent.canScrollVertically(-1) || mEtContent.canScrollVertically(0)) {
                mEtContent.getParent().requestDisallowInterceptTouchEvent(true);
            }
        }
        if (event.getAction() == MotionEvent.ACTION_UP)
            mEtContent.getParent().requestDisallowInterceptTouchEvent(false);
        return false;
    }


    /**
     * 标签的adapter
     */
    TagAdapter mTagAdapter = new TagAdapter<String>(mTagLists) {
        @Override
        public View getView(FlowLayout parent, int position, String tagName) {
            // Each tag is inflated from item_localcircle_tag and shows only its name.
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_localcircle_tag, null);
            final TextView tv_select_tag = (TextView) view.findViewById(R.id.tv_select_tag);
            tv_select_tag.setText(tagName);
            return view;
        }
    };

    /**
     * 话题的adapter
     */
    TagAdapter mTopicAdapter = new TagAdapter<PublishWayResult.HotTopic>(mTopicLists) {
        @Override
        public View getView(FlowLayout parent, int position, PublishWayResult.HotTopic hotTopic) {
            // Topic views are built in code. The background is mutated before recoloring so the
            // change stays on this view's drawable, and a colour such as "#FF8800" from the server
            // is parsed with Color.parseColor.
            TextView tv_topicView = new TextView(mContext);// 自定义话题View
            tv_topicView.setText("#" + hotTopic.getTopic_name() + "#");
            final ColorStateList csl = getBaseContext().getResources().getColorStateList(R.color.mine_color33);// 话题文字颜色
            tv_topicView.setTextColor(csl);
            tv_topicView.setBackgroundResource(R.drawable.topic_tag_bg);// 话题圆角背景
            // 话题背景色
            if (!TextUtils.isEmpty(hotTopic.getColor())) {
                GradientDrawable mDrawableColor = (GradientDrawable) tv_topicView.getBackground().mutate();
                mDrawableColor.setColor(Color.parseColor(hotTopic.getColor()));
            }
            return tv_topicView;
        }
    };


    private AdapterView.OnItemClickListener mGridViewItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The position equal to the image count is the trailing add cell. Other positions open
            // PhotoActivity on the whole list at that index, and deletions come back under
            // REQUEST_PHOTO_WATCH.
            if (position == mSelectImg.size()) {
                // 显示添加图片的选择框
                showSelectDialog();
            } else {
                // 显示图片浏览页面
                PhotoActivity.launcher(CirclePublishActivity.this, mSelectImg, position, REQUEST_PHOTO_WATCH);
            }
        }
    };

    /**
     * 分享时是否同时发表评论的勾选监听
     */
    CompoundButton.OnCheckedChangeListener checkedListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Unchecked means share without a comment, so the button is enabled even with blank
            // text. Checked with blank text disables it, and checked with text leaves it
            // unchanged.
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

    private TagFlowLayout.OnTagClickListener mTopicTagListener = new TagFlowLayout.OnTagClickListener() {
        @Override
        public boolean onTagClick(View view, int position, FlowLayout parent) {
            // Inserts the clicked topic as "#name#" at the cursor through setEditText.
            String click_topic_name = mTopicLists.get(position).getTopic_name();
            setEditText("#" + click_topic_name + "#");
            return true;
        }
    };

    /**
     * 点击标签获取标签内容返回
     */
    private TagFlowLayout.OnTagClickListener mTagsListener = new TagFlowLayout.OnTagClickListener() {
        @Override
        public boolean onTagClick(View view, int position, FlowLayout parent) {
            String tagString = mTagLists.get(position);
            // Toggles the tag: a selected tag is removed, and a new one is added while fewer than
            // three are chosen. For example, with [a,b,c], clicking d shows the toast and leaves
            // the list unchanged, while clicking b gives [a,c].
            if (mUploadTagLists.contains(tagString)) {
                mUploadTagLists.remove(tagString);
            } else {
                if (mUploadTagLists.size() < 3) {
                    mUploadTagLists.add(tagString);
                } else if (mUploadTagLists.size() == 3) {
                    ToastUtils.showToast("最多选择3个");
                }
            }
            return false;
        }
    };

    /**
     * 设置textwatcher
     */
    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // In share mode, the button is enabled by non-blank text or by an unchecked comment
            // box; otherwise the images-or-text rule of setTextSendSelected applies.
            String changeText = s.toString().trim();
            if (mShareModel != null) {
                if (!TextUtils.isEmpty(changeText) || !mIsSendComment) {
                    mTvPublish.setSelected(true);
                } else {
                    mTvPublish.setSelected(false);
                }
            } else {
                setTextSendSelected();
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On ACTION_DOWN, a tap outside the focused EditText hides the soft keyboard, and the down
        // event is still dispatched normally.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(ev);
        }
        // 必不可少，否则所有的组件都不会有TouchEvent了
        return getWindow().superDispatchTouchEvent(ev) || onTouchEvent(ev);
    }

    /**
     * True only when the focused view is an EditText and the touch lies strictly outside its
     * window bounds. For example, for a box at (0,200) of size 1080x300, a tap at y=600 is below
     * the bottom edge of 500 and returns true.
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
            return !(event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom);
        }
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Records this screen's page id in the static fields of StatisticsUtils, as current on
        // resume and as last on pause.
        StatisticsUtils.CURRENT_PAGE_ID = "813";
    }

    @Override
    public void onPause() {
        super.onPause();
        StatisticsUtils.LAST_PAGE_ID = "813";
    }

    @Override
    public void onBackPressed() {
        // The back key goes through the same exit confirmation as the back icon.
        showExitDialog();
    }
}
