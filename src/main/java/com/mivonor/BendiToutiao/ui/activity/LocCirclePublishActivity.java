/*
 * Runs the screen for writing a local-circle post or for sharing an article, chosen by the
 * "is_share" intent extra. init wires the views, attaches the tag and topic adapters, fetches
 * their data from the server and switches to the share layout when needed. Picked or photographed
 * image paths build up in the static Bimp.drr list. GridAdapter.loading compresses them on a
 * worker thread, appends the bitmaps to Bimp.bmp and advances Bimp.max, and its main-thread
 * handler then refreshes the grid. The publish button's selected state acts as its enabled flag
 * and is set by the text watcher, the comment checkbox and that handler. Publishing either sends a
 * share request or posts a SendCirlceMessage event with image paths, tags and text, then resets
 * Bimp.
 */
package com.mivonor.BendiToutiao.ui.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.ArrayMap;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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
import com.mivonor.BendiToutiao.base.BaseNoMvpActivity;
import com.mivonor.BendiToutiao.common_utils.ActivityCollector;
import com.mivonor.BendiToutiao.common_utils.ToastUtils;
import com.mivonor.BendiToutiao.config.HttpValue;
import com.mivonor.BendiToutiao.eventbus.MessageEvent;
import com.mivonor.BendiToutiao.model.entity.api.ReqSubmitArticleApi;
import com.mivonor.BendiToutiao.model.entity.api.RequestPublishWayApi;
import com.mivonor.BendiToutiao.model.entity.result.PublishWayResult;
import com.mivonor.BendiToutiao.retrofit_rx.http.HttpManager;
import com.mivonor.BendiToutiao.retrofit_rx.listener.HttpOnNextListener;
import com.mivonor.BendiToutiao.utils.Bimp;
import com.mivonor.BendiToutiao.utils.FileUtils;
import com.mivonor.BendiToutiao.utils.Tools;
import com.mivonor.BendiToutiao.utils.ViewUtils;
import com.common.androidlib.utils.screen.ScreenUtil;
import com.google.gson.Gson;
import com.bradazo.ImagesPickerActivity;
import com.yanzhenjie.permission.PermissionListener;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @描述 局百科添加发布以及分享功能activity
 */

public class LocCirclePublishActivity extends BaseNoMvpActivity implements View.OnClickListener, View.OnTouchListener {
    // 拍照状态返回码
    private static final int TAKE_PICTURE = 0x000000;
    /**
     * Grid of compressed bitmaps from Bimp.bmp plus one trailing "add picture" cell.
     */
    private GridView gv_show_pic;
    private GridAdapter adapter;
    // 拉起系统相机后获得返回拍照后的图片地址
    private String path = "";
    /**
     * onClick ignores this button unless it is selected, so setSelected is what enables
     * publishing.
     */
    private TextView tv_publish;
    // 内容输入框
    private EditText mEt_content;
    /**
     * Built on first use in showSelectDialog and reused for every later tap.
     */
    private AlertDialog mSelectDialog;
    // 用于存储自定义标签的列表
    final List<String> mTagLists = new ArrayList<>();
    // 用于上传给服务器的标签数据
    private List<String> mUploadTagLists = new ArrayList<>();
    // 用于存储话题标签的列表
    private List<PublishWayResult.HotTopic> mTopicLists = new ArrayList<>();
    /**
     * Read from the "is_share" extra (default false); it decides which layout handleShare shows
     * and which branch onClick takes.
     */
    private boolean mIsShare;
    // 分享的文章id
    private String mShareId;
    /**
     * Title and image URL from the intent extras, shown only in the share preview.
     */
    private String mShareTitle;
    private String mShareImgUrl;
    // 分享是否评论cbx本地判断状态用于post数据给服务器
    private boolean mIsSendComment = true;
    // 压缩线程共用的锁，保证同一时间只有一个线程处理Bimp中的图片
    private static final Object LOADING_LOCK = new Object();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_selectimg;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        gv_show_pic = (GridView) findViewById(R.id.gv_show_pic);
        tv_publish = (TextView) findViewById(R.id.tv_publish);
        mEt_content = (EditText) findViewById(R.id.et_content);
        findViewById(R.id.title_back_iv).setOnClickListener(this);

        // A transparent selector stops the grid drawing its default pressed highlight behind the
        // image cells.
        gv_show_pic.setSelector(new ColorDrawable(Color.TRANSPARENT));
        adapter = new GridAdapter(this);
        // Starts a compression pass at once, so any paths already in Bimp.drr past Bimp.max become
        // bitmaps.
        adapter.update();
        gv_show_pic.setAdapter(adapter);
        tv_publish.setOnClickListener(this);
        mEt_content.setOnTouchListener(this);
        // 监听输入内容变化
        mEt_content.addTextChangedListener(mTextWatcher);
        Bimp.act_bool = false;
        gv_show_pic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                // Only positions 0 to 8 react; the cell at index Bimp.bmp.size() is the add cell
                // and opens the source picker, while any other index opens PhotoActivity with that
                // index as "ID".
                if (arg2 < 9) {
                    if (arg2 == Bimp.bmp.size()) {
                        showSelectDialog();
                    } else {
                        Intent intent = new Intent(LocCirclePublishActivity.this,
                                PhotoActivity.class);
                        intent.putExtra("ID", arg2);
                        startActivity(intent);
                    }
                }
            }
        });

        EventBus.getDefault().post("show_loccircle_tab");
        initLabel();
        initTopic();
        // Adapters are attached first so notifyDataChanged in publishWayListener has views to
        // refresh when the response arrives.
        getLabelAndTopicData();
        // Must run before handleShare, which reads mIsShare and the share title and image fields
        // set here.
        getIntentData();
        handleShare();
    }

    /**
     * In share mode, hides the image grid, shows the preview of the shared article and hooks the
     * comment checkbox to checkedListener.
     */
    private void handleShare() {
        if (mIsShare) {
            gv_show_pic.setVisibility(View.GONE);
            findViewById(R.id.rl_publish_share_container).setVisibility(View.VISIBLE);
            TextView tv_share_title = (TextView) findViewById(R.id.tv_share_title);
            ImageView iv_share_img = (ImageView) findViewById(R.id.iv_share_img);
            CheckBox cbx_publish_detail = (CheckBox) findViewById(R.id.cbx_publish_detail);
            cbx_publish_detail.setOnCheckedChangeListener(checkedListener);
            tv_share_title.setText(mShareTitle);
            ViewUtils.loadImage(iv_share_img, mShareImgUrl);
        }
    }

    // 初始化话题标签并实现点击事件
    private void initTopic() {
        TagFlowLayout fl_local_topic = (TagFlowLayout) findViewById(R.id.fl_local_topic);
        fl_local_topic.setAdapter(mTopicAdapter);
        fl_local_topic.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // 话题标签点击后添加到输入框
                String click_topic_name = mTopicLists.get(position).getTopic_name();
                // The topic name is wrapped as #name# and inserted at the cursor.
                setEditText("#" + click_topic_name + "#");
                return true;
            }
        });
    }

    // 点击话题后追加到输入框,不做覆盖
    public void setEditText(String appendString) {
        // 获取光标位置
        int index = mEt_content.getSelectionStart();
        // 接着拿到EditText的Editable
        Editable edit = mEt_content.getEditableText();
        // 如果光标值小于0或者光标位置不小于文本长度，追加到末尾
        if (index < 0 || index >= edit.length()) {
            // Example: with text "abc" and the cursor at 3, index equals the length, so the topic
            // is appended; a cursor at 1 inserts it between "a" and "bc".
            edit.append(appendString);
        } else {
            // 否则插入到当前位置
            edit.insert(index, appendString);
        }
    }

    // 初始化自定义标签并实现点击事件
    private void initLabel() {
        TagFlowLayout fl_local_tags = (TagFlowLayout) findViewById(R.id.fl_local_tags);
        fl_local_tags.setAdapter(mTagAdapter);
        fl_local_tags.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // 点击标签本地存储选中标签，最多3个
                String tagString = mTagLists.get(position);
                // Clicking a selected tag deselects it; an unselected tag is added only while
                // fewer than three are held. With three already chosen, a fourth click only shows
                // the toast.
                if (mUploadTagLists.contains(tagString)) {
                    mUploadTagLists.remove(tagString);
                } else if (mUploadTagLists.size() < 3) {
                    mUploadTagLists.add(tagString);
                } else if (mUploadTagLists.size() == 3) {
                    ToastUtils.showToast("最多选择3个");
                }

                return false;
            }
        });
    }

    @Override
    protected boolean isApplyEventBus() {
        return true;
    }
    /**
     * 接收eventbus发送，根据接收内容刷新界面
     *
     * @param action String
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(String action) {
        // Any "start_compressloading_pic" post makes update() compress paths added to Bimp.drr
        // since the last pass; other strings are ignored.
        if (action.equals("start_compressloading_pic")) {
            adapter.update();
        }
    }

    // 退出编辑确认弹框
    private void showExitDialog() {
        AlertDialog exitDialog = new AlertDialog.Builder(mContext)
                .setMessage("退出此次编辑?")
                .setNegativeButton("取消", null)
                .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Clears the shared Bimp state and the FileUtils directory before closing;
                        // finish() resets Bimp again.
                        Bimp.resteartState();
                        FileUtils.deleteDir();
                        finish();
                    }
                })
                .create();
        exitDialog.show();
    }

    private void showSelectDialog() {
        if (mSelectDialog == null) {
            mSelectDialog = new AlertDialog.Builder(mContext).setItems(
                    R.array.select_pic, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case 0:
                                    // Request code 100 (camera) asks for camera and storage, and
                                    // 101 (gallery) for storage only; preListener branches on
                                    // these codes.
                                    getPremission(100, preListener, "android.permission.CAMERA",
                                            "android.permission.WRITE_EXTERNAL_STORAGE");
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

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back_iv:
                showExitDialog();
                break;
            case R.id.tv_publish:
                // 发布按钮执行操作
                if (v.isSelected()) {
                    // 非分享状态下发布按钮关闭话题列表界面
                    if (mIsShare) {
                        // 分享状态是否评论判断
                        if (mIsSendComment && TextUtils.isEmpty(mEt_content.getText().toString().trim())) {
                            ToastUtils.showToast("请输入评论内容！");
                        }
                        submitShareArticle();
                    } else {
                        // 关闭话题列表
                        ActivityCollector.finishStackActivity(LocCircleTopicActivity.class);
                        // 根据Bimp.drr中存储的路径得到压缩后照片的路径放到集合中用于传递到圈子评论列表
                        List<String> uploadPicLists = new ArrayList<>();
                        // Each path keeps only its base name, the same name loading passes to
                        // saveBitmap. Example: "/sd/DCIM/img_01.jpg" gives "img_01", which becomes
                        // FileUtils.SDPATH + "img_01.JPEG".
                        for (int i = 0; i < Bimp.drr.size(); i++) {
                            String Str = Bimp.drr.get(i).substring(
                                    Bimp.drr.get(i).lastIndexOf("/") + 1,
                                    Bimp.drr.get(i).lastIndexOf("."));
                            uploadPicLists.add(FileUtils.SDPATH + Str + ".JPEG");
                        }
                        boolean isHavepic = false;
                        if (uploadPicLists.size() > 0) {
                            isHavepic = true;
                        }
                        // The event carries whether pictures exist, their paths, the chosen tags
                        // and the trimmed text. Bimp is reset afterwards so the next compose
                        // session starts with empty lists.
                        EventBus.getDefault().post(new MessageEvent.SendCirlceMessage(isHavepic, uploadPicLists, mUploadTagLists,
                                mEt_content.getText().toString().trim()));
                        Bimp.resteartState();
                        finish();
                    }
                }
        }
    }

    // 请求接口提交分享文章
    private void submitShareArticle() {
        // target_type is fixed at "1", is_comment is "1" or "0" from the checkbox, and tag_names
        // is the tag list as a JSON array such as ["a","b"].
        Gson gson = new Gson();
        ArrayMap<String, String> reqMap = new ArrayMap<>();
        reqMap.put("content", mEt_content.getText().toString().trim());
        reqMap.put("target_type", "1");
        reqMap.put("target_id", mShareId);
        reqMap.put("is_comment", mIsSendComment?"1":"0");
        reqMap.put("tag_names", gson.toJson(mUploadTagLists));
        ReqSubmitArticleApi reqSubmitArticleApi = new ReqSubmitArticleApi(submitArticListener, this);
        reqSubmitArticleApi.setBaseUrl(HttpValue.HOST_RQCODE);
        reqSubmitArticleApi.setRequestParams(reqMap);
        HttpManager.getInstance().doHttpDeal(reqSubmitArticleApi);
    }

    /**
     * Runs only when the share request succeeds: it shows a toast, schedules the circle refresh
     * and closes the screen.
     */
    HttpOnNextListener submitArticListener = new HttpOnNextListener() {
        @Override
        public void onNext(Object o) {
            ToastUtils.showToast("分享成功");
            sendRefresh();
            finish();
        }
    };
    // 发布分享后发送通知刷新圈子列表
    private void sendRefresh() {
        // The Handler is bound to the main thread, so the "eb_refresh_circle" post fires about one
        // second later, after this activity has already finished.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                EventBus.getDefault().post("eb_refresh_circle");
            }
        }, 1000);
    }

    PermissionListener preListener = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, List<String> grantPermissions) {
            if(requestCode == 100) {
                // Tools.TakePhoto's returned path is kept so onActivityResult can add it to
                // Bimp.drr when the camera returns.
                path = Tools.TakePhoto(LocCirclePublishActivity.this);
            } else if(requestCode == 101) {
                Bundle bundle = new Bundle();
                // Passes the cap of 9 and the number already chosen, so the picker knows how many
                // more it may add.
                bundle.putInt("count_limit" , 9);
                bundle.putInt("seletCount" , Bimp.drr.size());
                openActivity(ImagesPickerActivity.class , bundle);
            }
        }

        @Override
        public void onFailed(int requestCode, List<String> deniedPermissions) {
            if(requestCode == 100) {
                Toast.makeText(mContext, "未授予拍照所需权限！" , Toast.LENGTH_SHORT).show();
            } else if(requestCode == 101) {
                Toast.makeText(mContext, "未授予相册所需权限" , Toast.LENGTH_SHORT).show();
            }
        }
    };

    public void getLabelAndTopicData() {
        // The publish-way request is sent with an empty parameter map.
        ArrayMap<String, String> requestMap = new ArrayMap<>();
        RequestPublishWayApi requestPublishWay = new RequestPublishWayApi(publishWayListener,this);
        requestPublishWay.setRequestParams(requestMap);
        requestPublishWay.setBaseUrl(HttpValue.HOST_RQCODE);
        HttpManager.getInstance().doHttpDeal(requestPublishWay);
    }
    HttpOnNextListener publishWayListener = new HttpOnNextListener<PublishWayResult>() {
        @Override
        public void onNext(PublishWayResult publishWayResult) {
            List<PublishWayResult.HotTopic> hot_topic = publishWayResult.getHot_topic();
            List<String> tag_list = publishWayResult.getTag_list();
            // A null list is skipped; otherwise the items are appended to the backing list and
            // that adapter is told to redraw.
            if (tag_list != null) {
                mTagLists.addAll(tag_list);
                mTagAdapter.notifyDataChanged();
            }
            if (hot_topic != null) {
                mTopicLists.addAll(hot_topic);
                mTopicAdapter.notifyDataChanged();
            }
            // 接收传过来的话题名，用于在用户从话题进入后在输入框默认添加该话题
            Bundle extras = getIntent().getExtras();
            String topicName = "";
            if (extras != null) {
                topicName = extras.getString("topicName");
            }
            if (!TextUtils.isEmpty(topicName)) {
                setEditText("#" + topicName + "#");
            }
        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);
        }
    };

    /**
     * 分享时判断是否评论checkbox已选中状态
     */
    CompoundButton.OnCheckedChangeListener checkedListener = new CompoundButton.OnCheckedChangeListener() {
        // Unchecking enables publishing even with blank text. Checking it disables publishing only
        // if the text is blank, and otherwise leaves the button as it was.
        @Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            mIsSendComment = isChecked;
            if (!isChecked) {
                tv_publish.setSelected(true);
            } else {
                if (TextUtils.isEmpty(mEt_content.getText().toString().trim())) {
                    tv_publish.setSelected(false);
                }
            }
        }
    };

    public void getIntentData() {
        Intent intent = getIntent();
        // Missing extras leave mIsShare false and the share strings null.
        mIsShare = intent.getBooleanExtra("is_share", false);
        mShareImgUrl = intent.getStringExtra("share_img_url");
        mShareTitle = intent.getStringExtra("share_title");
        mShareId = intent.getStringExtra("share_id");
    }

    // 活动结果返回
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case TAKE_PICTURE:
                // The photo is added only when fewer than 9 pictures exist, and update() then
                // compresses the new path.
                if (Bimp.drr.size() < 9 && resultCode == RESULT_OK) {
                    // path was stored by preListener when the camera was launched; update() then
                    // compresses this new entry.
                    Bimp.drr.add(path);
                    adapter.update();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v == mEt_content) {
            // 请求scrollview禁止上下滑动事件让edittext可以进行滑动
            if (mEt_content.canScrollVertically(-1) || mEt_content.canScrollVertically(0)) {
                mEt_content.getParent().requestDisallowInterceptTouchEvent(true);
            }
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            mEt_content.getParent().requestDisallowInterceptTouchEvent(false);
        }
        // Returning false lets the EditText still handle the touch itself (cursor, focus,
        // scrolling).
        return false;
    }

    // 添加标签、话题标签的数据适配器
    TagAdapter mTagAdapter = new TagAdapter<String>(mTagLists) {
        @Override
        public View getView(FlowLayout parent, int position, String tagName) {
            // Inflated with a null parent, so the tag view gets no layout params from the flow
            // layout here.
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_localcircle_tag, null);
            TextView tv_select_tag = (TextView) view.findViewById(R.id.tv_select_tag);
            tv_select_tag.setText(tagName);
            return view;
        }
    };

    TagAdapter mTopicAdapter = new TagAdapter<PublishWayResult.HotTopic>(mTopicLists) {
        @Override
        public View getView(FlowLayout parent, int position, PublishWayResult.HotTopic hotTopic) {
            TextView tv_topicView = new TextView(mContext);
            tv_topicView.setText("#" + hotTopic.getTopic_name() + "#");
            ColorStateList csl = getBaseContext().getResources().getColorStateList(R.color.mine_color33);
            tv_topicView.setTextColor(csl);
            tv_topicView.setBackgroundResource(R.drawable.topic_tag_bg);
            // 给text的背景颜色drawable设置分配的颜色
            if (!TextUtils.isEmpty(hotTopic.getColor())) {
                // mutate() gives this view its own drawable copy, so recoloring it does not tint
                // the other topic tags sharing the resource. Color.parseColor throws
                // IllegalArgumentException on a string it cannot parse.
                GradientDrawable mDrawableColor = (GradientDrawable) tv_topicView.getBackground().mutate();
                mDrawableColor.setColor(Color.parseColor(hotTopic.getColor()));
            }
            return tv_topicView;
        }
    };

    TextWatcher mTextWatcher = new TextWatcher() {
        @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        // Share mode: publishing is disabled only when the text is blank and a comment is
        // required. Normal mode: blank text disables it and any text enables it. The loading
        // handler also writes this state, so whichever runs last decides.
        @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
            String changeText = s.toString().trim();
            if (mIsShare) {
                if (TextUtils.isEmpty(changeText) && mIsSendComment) {
                    tv_publish.setSelected(false);
                } else {
                    tv_publish.setSelected(true);
                }
            } else {
                if (TextUtils.isEmpty(changeText)) {
                    tv_publish.setSelected(false);
                } else if (!tv_publish.isSelected()) {
                    tv_publish.setSelected(true);
                }
            }
        }

        @Override public void afterTextChanged(Editable s) {
        }
    };

    public String getString(String s) {
        String path = null;
        if (s == null)
            return "";
        for (int i = s.length() - 1; i > 0; i--) {
            s.charAt(i);
        }
        return path;
    }

    @Override
    public void finish() {
        super.finish();
        Bimp.resteartState();
    }

    @Override
    public void onBackPressed() {
        // Back does not close the screen directly; it goes through the exit confirmation, which
        // clears Bimp and the file directory.
        showExitDialog();
    }


    /**
     * Feeds the image grid from the static Bimp lists and owns the background compression that
     * fills them.
     */
    @SuppressLint("HandlerLeak")
    public class GridAdapter extends BaseAdapter {
        private LayoutInflater inflater; // 视图容器
        private int selectedPosition = -1;// 选中的位置
        private boolean shape;
        private final LinearLayout.LayoutParams lp_pic;

        public boolean isShape() {
            return shape;
        }

        public void setShape(boolean shape) {
            this.shape = shape;
        }

        /**
         * Cell size is the screen width minus a 45dp margin, split into 4 columns. Example: a
         * 1080px screen with the margin at 135px gives (1080-135)/4 = 236px squares.
         */
        public GridAdapter(Context context) {
            inflater = LayoutInflater.from(context);
            // 设置拍摄图片的大小跟宽度
            int screenWidth = ScreenUtil.getScreenWidth(context);
            // 减去边距后按每行4个图片计算
            int des = Tools.dip2px(mContext, 45.0F);
            int pic_size = (screenWidth - des) / 4;
            lp_pic = new LinearLayout.LayoutParams(pic_size, pic_size);
        }

        public void update() {
            loading();
        }

        public int getCount() {
            // One extra cell beyond the loaded bitmaps is always reserved for the add button.
            return (Bimp.bmp.size() + 1);
        }

        public Object getItem(int arg0) {
            return null;
        }

        public long getItemId(int arg0) {
            return 0;
        }

        public void setSelectedPosition(int position) {
            selectedPosition = position;
        }

        public int getSelectedPosition() {
            return selectedPosition;
        }

        /**
         * The holder is created once per recycled view, and lp_pic is applied only then because
         * every cell shares the same size.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_published_grida,
                        parent, false);
                holder = new ViewHolder();
                holder.image = (ImageView) convertView
                        .findViewById(R.id.item_grida_image);
                holder.image.setLayoutParams(lp_pic);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.image.setVisibility(View.VISIBLE);
            // The cell just past the last bitmap shows the add icon. When nine bitmaps are loaded
            // that cell is index 9 and is hidden, capping the grid at nine images.
            if (position == Bimp.bmp.size()) {
                holder.image.setImageResource(R.drawable.btn_add_pic_pressed);
                if (position == 9) {
                    holder.image.setVisibility(View.GONE);
                }
            } else {
                holder.image.setImageBitmap(Bimp.bmp.get(position));
            }

            return convertView;
        }

        public class ViewHolder {
            public ImageView image;
        }

        /**
         * Created on the main thread while init builds the adapter, so handleMessage runs on the
         * UI thread and may touch views.
         */
        Handler handler = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        // Publishing is enabled only when at least one image exists and every path
                        // is compressed. Example: drr holds 3 and bmp holds 2, so the button stays
                        // disabled until the last bitmap arrives.
                        if (Bimp.drr.size() != 0
                                && Bimp.bmp.size() == Bimp.drr.size()) {
                            tv_publish.setSelected(true);
                        } else {
                            tv_publish.setSelected(false);
                        }
                        adapter.notifyDataSetChanged();
                        break;
                }
                super.handleMessage(msg);
            }
        };

        public void loading() {
            new Thread(new Runnable() {
                public void run() {
                    // The lock serializes passes started by overlapping update() calls, so two
                    // threads never compress the same Bimp.max index or add it twice.
                    synchronized (LOADING_LOCK) {
                    while (true) {
                        // When Bimp.max reaches the number of paths, everything is compressed; one
                        // final message refreshes the grid and the thread exits.
                        if (Bimp.max == Bimp.drr.size()) {
                            Message message = new Message();
                            message.what = 1;
                            handler.sendMessage(message);

                            break;
                        } else {
                            try {
                                // Bimp.max is the index of the next uncompressed path, and each
                                // iteration handles exactly one.
                                String path = Bimp.drr.get(Bimp.max);
                                Bitmap bm = Bimp.revitionImageSize(path);
                                String newStr = path.substring(
                                        path.lastIndexOf("/") + 1,
                                        path.lastIndexOf("."));
                                // The bitmap is saved under the path's base name, the name onClick
                                // later rebuilds for upload.
                                FileUtils.saveBitmap(bm, "" + newStr);
                                Bimp.bmp.add(bm);
                                Bimp.max += 1;
                                Message message = new Message();
                                message.what = 1;
                                // A message after each image lets the grid show bitmaps as they
                                // finish instead of waiting for the whole batch.
                                handler.sendMessage(message);
                            } catch (IOException e) {
                                e.printStackTrace();
                                // On IOException the pass stops without advancing Bimp.max, so the
                                // next update() retries the same path.
                                break;
                            }
                        }
                    }
                    }
                }
            }).start();
        }
    }
}
