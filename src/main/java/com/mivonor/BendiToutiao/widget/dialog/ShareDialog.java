/*
 * Bottom action sheet that lets the user pick a share target and passes the model's title,
 * summary, picture and link to the ShareManager. The constructor inflates the layout, pins the
 * window to the bottom edge and binds the five target icons and the cancel text to a single click
 * handler. setShareData can replace the model and manager later. On a click the sheet is dismissed
 * first. It then checks that both objects are set, fills in a default summary and picture when
 * they are missing, rewrites the link and appends a forward_target number for the chosen target.
 */
package com.mivonor.BendiToutiao.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.mivonor.BendiToutiao.R;
import com.mivonor.BendiToutiao.model.entity.result.ShareModel;
import com.common.android.share.manager.ShareManager;

public class ShareDialog extends Dialog implements View.OnClickListener {

    private ShareManager mShareManager;
    private ShareModel mShareModel;

    public ShareDialog(@NonNull Context context, ShareModel shareModel, ShareManager shareManager) {
        // Passes 0 as the theme, which the main constructor ignores in favour of its fixed
        // ActionSheet style.
        this(context, 0, shareModel, shareManager );
    }

    public ShareDialog(@NonNull Context context, @StyleRes int themeResId, ShareModel shareModel, ShareManager shareManager) {
        super(context, R.style.ActionSheet);
        this.mShareModel = shareModel;
        this.mShareManager = shareManager;

        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.layout_share1, null);
        setContentView(view);
        initialize(view);
    }

    private void initialize(View view) {
        settingDialog(view);
        initView(view);
    }

    private void settingDialog(View view) {
        // A very large minimum width makes the content stretch as wide as the window allows.
        int cFullFillWidth = 10000;
        view.setMinimumWidth(cFullFillWidth);
        Window w = getWindow();
        WindowManager.LayoutParams lp = w.getAttributes();
        lp.x = 0;
        lp.y = -1000;
        lp.gravity = Gravity.BOTTOM;
        onWindowAttributesChanged(lp);
        setCanceledOnTouchOutside(true);
    }

    private void initView(View view) {
        view.findViewById(R.id.iv_share_friend_circle).setOnClickListener(this);
        view.findViewById(R.id.iv_share_wechat).setOnClickListener(this);
        view.findViewById(R.id.iv_share_qq).setOnClickListener(this);
        view.findViewById(R.id.iv_share_qq_zone).setOnClickListener(this);
        view.findViewById(R.id.iv_share_sina).setOnClickListener(this);
        view.findViewById(R.id.tv_share_cancel).setOnClickListener(this);
    }

    /**
     * 设置分享数据模型， 分享管理器
     *
     * @param shareModel   分享模型
     * @param shareManager 分享管理器
     */
    public void setShareData(ShareModel shareModel, ShareManager shareManager) {
        this.mShareModel = shareModel;
        this.mShareManager = shareManager;
    }

    @Override
    public void onClick(View v) {
        // The sheet is dismissed before any check, so the cancel text and every failure path still
        // close it. Cancel matches no case in the switch below, so nothing is sent for it.
        dismiss();
        try {
            // If the model or the manager is missing, the exception is printed and the click ends
            // with nothing sent.
            checkCondition();
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        String title = mShareModel.getShareTitle();
        String summary = mShareModel.getShareDesc();
        String picUrl = mShareModel.getSharePicUrl();
        String shareTargetLink = mShareModel.getShareTargetLink();
        // Without a link, nothing is shared for any target.
        if (shareTargetLink == null) {
            return;
        }
        // Every occurrence of "single" in the link is replaced: .../single?id=7 becomes
        // .../openForwardArticle?id=7.
        shareTargetLink = shareTargetLink.replace("single", "openForwardArticle");
        // A null, empty or literal "null" summary becomes the title plus "...": a title of "Rain"
        // gives "Rain...".
        if (summary == null || "".equals(summary) || "null".equalsIgnoreCase(summary)) {
            summary = title + "...";
        }
        if (picUrl == null || "".equals(picUrl) || "null".equalsIgnoreCase(picUrl)) {
            picUrl = "http://cdn.example/ui/img/icon/icon_logo.png";
        }
        switch (v.getId()) {
            case R.id.iv_share_wechat:
                // Each target appends its own forward_target number: wechat 1, friend circle 2, qq
                // 3, qq zone 4, sina 5.
                mShareManager.sendWeChat("WX_APP_ID", title, summary, picUrl, shareTargetLink + "&&forward_target=1");
                break;
            case R.id.iv_share_friend_circle:
                mShareManager.sendWeChatPyq("WX_APP_ID", title, summary, picUrl, shareTargetLink + "&&forward_target=2");
                break;
            case R.id.iv_share_sina:
                // sendWeibo takes a single text, so the title, the summary and the tagged link are
                // joined into it with spaces.
                mShareManager.sendWeibo("SINA_APP_KEY", picUrl, title + " " + summary + " " + shareTargetLink + "&&forward_target=5");
                break;
            case R.id.iv_share_qq:
                mShareManager.sendQQ("QQ_APP_ID", title, summary, picUrl,  shareTargetLink + "&&forward_target=3");
                break;
            case R.id.iv_share_qq_zone:
                mShareManager.sendQQZone("QQ_APP_ID", title, summary, picUrl, shareTargetLink + "&&forward_target=4");
                break;
        }
    }

    private void checkCondition() throws Exception {
        if (mShareModel == null || mShareManager == null) {
            throw new RuntimeException("请设置分享数据");
        }
    }


}
