/*
 * Gives one text-entry screen several uses, chosen by the feedback_title extra: general feedback,
 * article correction ("纠错"), report ("举报"), or editing the user's profile introduction ("简介").
 * initWithTitle either builds the addContent suffix or fills the editor with the current
 * introduction; the send button then calls uploadContent, which posts to the signature endpoint in
 * introduction mode and to the feedback endpoint in the others. Only in introduction mode does a
 * TextWatcher cap input at mTotalCount characters and update a counter. A user who is not logged
 * in is sent to login first, and the screen closes if they come back still logged out.
 */
package com.mivonor.BendiToutiao.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mivonor.BendiToutiao.R;
import com.mivonor.BendiToutiao.base.BaseSwipeBackActivity;
import com.mivonor.BendiToutiao.config.HttpValue;
import com.mivonor.BendiToutiao.db.DBManager;
import com.mivonor.BendiToutiao.rebuild.http.OkHttpManager;
import com.mivonor.BendiToutiao.rebuild.http.callback.JsonCallback;
import com.mivonor.BendiToutiao.rebuild.module.login.LoginActivity;
import com.mivonor.BendiToutiao.rebuild.utils.ErrorReportUtils;
import com.mivonor.BendiToutiao.rebuild.utils.StatisticsUtils;
import com.mivonor.BendiToutiao.utils.Utils;
import com.mivonor.BendiToutiao.utils.UuidAndUdid;

/**
 * 意见反馈页面
 */
public class FeedBackActivity extends BaseSwipeBackActivity implements View.OnClickListener {
    /**
     * Request code for the login screen, matched in onActivityResult.
     */
    private static final int LOGIN_CODE=1000;
    private EditText edit_opinion;
    private TextView mTVtextNumber;
    private Button send_commit_btn;
    /**
     * Added after the user's text in the uploaded content; it stays empty for general feedback and
     * introduction mode.
     */
    private String addContent ="";
    /**
     * Length limit applied only in introduction mode.
     */
    private int mTotalCount = 100;

    /**
     * Opens general feedback with a fixed title and no news_id, so nothing is added to the text.
     */
    public static void launch(Context context) {
        if (context != null) {
            Intent intent = new Intent(context, FeedBackActivity.class);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            intent.putExtra("feedback_title", "意见反馈");
            context.startActivity(intent);
        }
    }

    /**
     * The title chooses the mode in initWithTitle; newsId is only used for correction and report
     * titles.
     */
    public static void launcher(Context context, String feedTitle,String newsId) {
        if (context != null) {
            Intent launcher = new Intent(context, FeedBackActivity.class);
            launcher.putExtra("feedback_title", feedTitle);
            launcher.putExtra("news_id",newsId);
            if(!(context instanceof Activity)){
                launcher.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(launcher);
        }
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        send_commit_btn = ((Button) findViewById(R.id.send_commit_btn));
        send_commit_btn.setEnabled(true);
        send_commit_btn.setOnClickListener(this);
        edit_opinion = (EditText) findViewById(R.id.edit_opinion);
        mTVtextNumber = (TextView) findViewById(R.id.tv_text_number);
        ((ImageView) findViewById(R.id.iv_back)).setVisibility(View.VISIBLE);
        setClickBackButtonListener(R.id.iv_back);
        edit_opinion.addTextChangedListener(new TextWatcher() {
            private int selectionStart;
            private int selectionEnd;
            @Override
            public void onTextChanged(CharSequence cs, int start, int before, int count) {
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,int after) {
            }
            @Override
            public void afterTextChanged(Editable s) {

                // The limit and counter work only while the title reads "简介"; other modes take
                // text of any length.
                if (tv_title.getText().equals("简介")) {
                    selectionStart =edit_opinion.getSelectionStart();
                    selectionEnd = edit_opinion.getSelectionEnd();
                    // Deletes from just before the cursor to the selection end, e.g. typing a
                    // 101st character with the cursor at 101 runs delete(100, 101) and leaves 100
                    // characters.
                    if (s.length()>mTotalCount){
                        s.delete(selectionStart-1,selectionEnd);
                        // 删除后光标位置不能超出文本长度
                        int tempSelection = Math.min(selectionStart, s.length());
                        // setText starts this watcher again, but the text is now within the limit,
                        // so that pass only updates the counter; setSelection then puts the cursor
                        // back.
                        edit_opinion.setText(s);
                        edit_opinion.setSelection(tempSelection);
                    }
                    // Counter reads as current length over the limit, e.g. "37/100".
                    mTVtextNumber.setText(s.length()+ "/"+ mTotalCount);
                }
            }
        });

        // The title must not be null, since initWithTitle switches on it and a switch on a null
        // String throws NullPointerException.
        String title = getIntent().getStringExtra("feedback_title");
        tv_title.setText(title);
        initWithTitle(title);

        /*显示版本号、设备号和UUID*/
        TextView tv_deviceid = (TextView) findViewById(R.id.tv_deviceid);
        TextView tv_uuid = (TextView) findViewById(R.id.tv_uuid);
        TextView tv_version = (TextView) findViewById(R.id.tv_version);
        tv_version.setTextIsSelectable(true);
        tv_deviceid.setTextIsSelectable(true);
        tv_uuid.setTextIsSelectable(true);
        tv_version.setText("Version:" + Utils.getVersionName());
        tv_deviceid.setText("Deviceid:" + UuidAndUdid.getDeviceId());
        tv_uuid.setText("UUid:" + UuidAndUdid.getUUID());
        // Runs after the screen is built; the login result comes back in onActivityResult.
        if(!DBManager.getInstance().isLogin()){
            LoginActivity.launchForResult(this,LOGIN_CODE);
        }
    }

    private void initWithTitle(String title) {
        String newsId = getIntent().getStringExtra("news_id");
        String feed_id = getIntent().getStringExtra("feed_id");
        // Titles not listed here, like "意见反馈", leave addContent empty and the editor blank.
        switch (title) {
            case "意见反馈":
                break;
            case "纠错":
                // E.g. newsId "42" makes the uploaded text end in "纠错文章+id:42".
                addContent ="纠错文章+id:"+newsId;
                break;
            case "举报":
                addContent = "举报文章+id:"+newsId;;
                // A non-empty feed_id replaces the article suffix, so a report names the local
                // post instead of the article.
                if (!TextUtils.isEmpty(feed_id)){
                    addContent="举报本地动态+id:"+feed_id;
                }
                break;
            case "简介":
                String introduce = getIntent().getStringExtra("introduce");
                edit_opinion.setHint("请输入个人简介...");
                edit_opinion.setText(introduce);
                // The cursor is placed after the prefilled text, and is left alone when there is
                // no introduction.
                if (!TextUtils.isEmpty(introduce)) {
                    edit_opinion.setSelection(introduce.length());
                }
                mTVtextNumber.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * 上传反馈内容
     *
     * @param result
     */
    private void getPingResult(final String result) {
        // Sends the trimmed text, without addContent, to ErrorReportUtils on a background thread,
        // away from the main thread.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                ErrorReportUtils.reportError(null, result);
                return null;
            }
        }.execute();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            /* 返回响应事件 */
            case R.id.tv_back:
                finish();
                break;
            /* 发送响应事件 */
            case R.id.send_commit_btn:
                // Uploads only when checkNull2 returns false; the message is the prompt given for
                // empty content.
                boolean isNull = checkNull2(edit_opinion, "内容不能为空哦");
                if (!isNull) {
                    uploadContent();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 向服务器发送网络请求
     */
    private void uploadContent() {
        String trim = edit_opinion.getText().toString().trim();
        ArrayMap<String, String> request_params = new ArrayMap<String, String>();
        // The mode is read again from the title text, so this must match the check in the
        // TextWatcher.
        if (tv_title.getText().equals("简介")){
            request_params.put("signature",trim+addContent);
            OkHttpManager.post(HttpValue.HOST_BIG+"appuser/signatureModify", request_params, FeedBackActivity.this, mSignatureModifyListener);
        }else {
            request_params.put("content",trim+addContent);
            OkHttpManager.post(HttpValue.HOST_BIG+"appuser/feedback", request_params, FeedBackActivity.this, mFeedbackListener);
            // In feedback mode the text is also sent through getPingResult alongside the post.
            getPingResult(trim);
        }
    }

    /**
     * Returns result code 1 with the new introduction in the "introduce" extra for the screen that
     * opened this one.
     */
    private void createBackIntent() {
        Intent intent = new Intent();
        String trim = edit_opinion.getText().toString().trim();
        intent.putExtra("introduce",trim);
        setResult(1,intent);
    }

    /**
     * A failed save does nothing, so the screen stays open with the text still entered.
     */
    private JsonCallback<Object> mSignatureModifyListener = new JsonCallback<Object>() {
        @Override
        public void onFailure(int code, String errorMsg) {
        }

        @Override
        public void onResponse(Object response) {
            // A successful save shows a toast, hands the text back through createBackIntent, then
            // closes.
            Toast.makeText(FeedBackActivity.this,"编辑成功", Toast.LENGTH_SHORT).show();
            createBackIntent();
            FeedBackActivity.this.finish();
        }
    };
    /**
     * Feedback closes the screen whether the post succeeds or fails; only success shows a
     * thank-you toast.
     */
    private JsonCallback<Object> mFeedbackListener = new JsonCallback<Object>() {
        @Override
        public void onFailure(int code, String errorMsg) {
            FeedBackActivity.this.finish();
        }
        @Override
        public void onResponse(Object response) {
            Toast.makeText(FeedBackActivity.this, "感谢您的建议，客服会及时处理", Toast.LENGTH_SHORT).show();
            FeedBackActivity.this.finish();
        }
    };
    @Override
    public void onResume() {
        super.onResume();
        StatisticsUtils.CURRENT_PAGE_ID = "531";
    }

    @Override
    public void onPause() {
        super.onPause();
        StatisticsUtils.LAST_PAGE_ID = "531";
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the login request is handled: if the user is still not logged in when login
        // returns, this screen closes.
        if(requestCode==LOGIN_CODE){
            if(!DBManager.getInstance().isLogin()){
                finish();
            }
        }
    }
}
