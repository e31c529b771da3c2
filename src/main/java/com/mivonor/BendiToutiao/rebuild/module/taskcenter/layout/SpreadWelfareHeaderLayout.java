/*
 * Builds the header of the invite section: it inflates a layout, wires click handlers on its child
 * views, and fills those views from an InviteModel in setData. The handlers read the model stored
 * by setData, so before that call they pass empty values or do nothing. Most taps first report a
 * statistics event to the hosting context when it implements TaskCenterCallback. They then open
 * the poster or group invite screen, share the invite link, copy the invite code to the clipboard,
 * or route to an address from the model. share either shows a share popup or sends straight to
 * WeChat, and it sends logged-out users to login instead.
 */
package com.mivonor.BendiToutiao.rebuild.module.taskcenter.layout;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.mivonor.BendiToutiao.R;
import com.mivonor.BendiToutiao.db.DBManager;
import com.mivonor.BendiToutiao.model.entity.ShareModel;
import com.mivonor.BendiToutiao.rebuild.adapter.abs.AbstractViewHolder;
import com.mivonor.BendiToutiao.rebuild.fresco.FrescoManager;
import com.mivonor.BendiToutiao.rebuild.fresco.view.FrescoView;
import com.mivonor.BendiToutiao.rebuild.module.login.LoginActivity;
import com.mivonor.BendiToutiao.rebuild.module.share.SharePopWindow;
import com.mivonor.BendiToutiao.rebuild.module.share.ShareWeixin;
import com.mivonor.BendiToutiao.rebuild.module.taskcenter.GroupInviteActivity;
import com.mivonor.BendiToutiao.rebuild.module.taskcenter.PosterInviteActivity;
import com.mivonor.BendiToutiao.rebuild.module.taskcenter.callback.TaskCenterCallback;
import com.mivonor.BendiToutiao.rebuild.module.taskcenter.model.TaskCenterModel;
import com.mivonor.BendiToutiao.rebuild.utils.BdttRouter;
import com.mivonor.BendiToutiao.rebuild.utils.StringUtils;
import com.mivonor.BendiToutiao.rebuild.utils.ToastUtils;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

public class SpreadWelfareHeaderLayout extends RelativeLayout {

    /**
     * Finds child views by id; it is built once in initView, after inflation, so the ids resolve
     * against this layout's children.
     */
    private AbstractViewHolder mViewHolder;
    /**
     * Model from the last setData call; it stays null until then, and every click handler checks
     * for that.
     */
    private TaskCenterModel.InviteModel mInviteModel;

    /**
     * Each constructor calls initView, so the layout and listeners exist whether the view is
     * created in code or from XML.
     */
    public SpreadWelfareHeaderLayout(Context context) {
        super(context);
        initView();
    }

    public SpreadWelfareHeaderLayout(Context context,
                                     AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public SpreadWelfareHeaderLayout(Context context,
                                     AttributeSet attrs,
                                     int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Inflating with attachToRoot true puts the layout's children directly inside this
        // RelativeLayout, which is where the holder looks them up.
        LayoutInflater.from(getContext()).inflate(R.layout.view_task_center_spread_welfare_header,
                this, true);
        // The holder has to exist before initViewClick, which registers every listener through it.
        mViewHolder = new AbstractViewHolder(this);

        initViewClick();
    }

    private void initViewClick() {
        //活动
        mViewHolder.setOnClickListener(R.id.task_center_spread_welfare_fresco, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each handler body sits between a tracing enter call and an exit call.
                NBSEventTraceEngine.onClickEventEnter(v, this);
                // With no activity data, an empty link is still passed to the callback.
                String link = "";
                if (mInviteModel != null && mInviteModel.getActivity() != null) {
                    TaskCenterModel.NewActivityModel model = mInviteModel.getActivity();

                    link = model.getUrl();
                }

                // The click reaches the callback only when the host context implements
                // TaskCenterCallback; otherwise nothing beyond tracing happens.
                if (getContext() instanceof TaskCenterCallback) {
                    ((TaskCenterCallback) getContext()).onActivityClick(link);
                }
                NBSEventTraceEngine.onClickEventExit();
            }
        });

        //海报邀请
        mViewHolder.setOnClickListener(R.id.task_center_spread_welfare_qrcode_rl_page, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                if (getContext() instanceof TaskCenterCallback) {
                    ((TaskCenterCallback) getContext())
                            .sendStatisticsData("click", "海报邀请", "", "");
                }

                // Shares the poster invite path with the show-income button below.
                actionStartPosterInvite();
                NBSEventTraceEngine.onClickEventExit();
            }
        });

        //链接邀请
        mViewHolder.setOnClickListener(R.id.task_center_spread_welfare_qrcode_rl_link, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                if (getContext() instanceof TaskCenterCallback) {
                    ((TaskCenterCallback) getContext())
                            .sendStatisticsData("click", "链接邀请", "", "");
                }

                // Passing true shows the share popup rather than sending straight to WeChat.
                share(true);
                NBSEventTraceEngine.onClickEventExit();
            }
        });

        //群发邀请
        mViewHolder.setOnClickListener(R.id.task_center_spread_welfare_mass_rl_img, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                if (getContext() instanceof TaskCenterCallback) {
                    ((TaskCenterCallback) getContext())
                            .sendStatisticsData("click", "群发邀请", "", "");
                }
                //如何群发邀请
                TaskCenterModel.InvitePosterModel posterModel = mInviteModel != null ?
                        mInviteModel.getPoster() : null;

                // Without poster data, the tap only records the statistics event.
                if (posterModel != null) {
                    // The money amount is turned into a display string before it goes to the group
                    // invite screen.
                    String price = StringUtils.formatInt2String(posterModel.getMoney_num());
                    GroupInviteActivity.launcher(getContext(), posterModel.getPost_pic(), price,
                            posterModel.getInvite_code(), posterModel.getQccode_url());
                }
                NBSEventTraceEngine.onClickEventExit();
            }
        });

        //点击复制邀请码
        mViewHolder.setOnClickListener(R.id.task_center_spread_welfare_invite_copy, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                if (getContext() instanceof TaskCenterCallback) {
                    ((TaskCenterCallback) getContext())
                            .sendStatisticsData("click", "复制邀请码", "", "");
                }

                ClipboardManager cm = (ClipboardManager) getContext()
                        .getSystemService(Context.CLIPBOARD_SERVICE);

                // Before setData, an empty string is copied.
                String code = mInviteModel != null ?
                        mInviteModel.getInvite_code() : "";

                // The copy and the success toast both happen only when the clipboard service was
                // obtained.
                if (cm != null) {
                    ClipData clipData = ClipData.newPlainText("bdtt", code);

                    cm.setPrimaryClip(clipData);

                    ToastUtils.showToast("复制成功");
                }
                NBSEventTraceEngine.onClickEventExit();
            }
        });

        //还不晒个收入
        mViewHolder.setOnClickListener(R.id.view_task_center_spread_welfare_show_inner, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                if (getContext() instanceof TaskCenterCallback) {
                    ((TaskCenterCallback) getContext())
                            .sendStatisticsData("click", "晒收入", "", "");
                }
                // Opens the same poster invite screen as the poster invite button.
                actionStartPosterInvite();
                NBSEventTraceEngine.onClickEventExit();
            }
        });

        //查看徒儿
        mViewHolder.setOnClickListener(R.id.view_task_center_spread_welfare_look, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                if (getContext() instanceof TaskCenterCallback) {
                    ((TaskCenterCallback) getContext())
                            .sendStatisticsData("click", "查看徒儿", "", "");
                }

                //跳转地址
                if (mInviteModel != null) {
                    // Nothing is routed before setData; after it, the disciples address goes to
                    // the router with an empty third argument.
                    String url = mInviteModel.getMy_disciple();
                    BdttRouter.bdttRouter(getContext(), url, "");
                }
                NBSEventTraceEngine.onClickEventExit();
            }
        });
    }

    /**
     * Opens the poster invite screen with the poster image, the formatted money amount, the invite
     * code and the QR code address. It does nothing if setData has not run or the model has no
     * poster. SpreadWelfareLayout calls it as well.
     */
    public void actionStartPosterInvite() {
        //海报邀请
        TaskCenterModel.InvitePosterModel posterModel = mInviteModel != null ?
                mInviteModel.getPoster() : null;

        if (posterModel != null) {
            String price = StringUtils.formatInt2String(posterModel.getMoney_num());
            PosterInviteActivity.launcher(getContext(), posterModel.getPost_pic(), price,
                    posterModel.getInvite_code(), posterModel.getQccode_url());
        }
    }

    /**
     * Acts only when the context is an Activity, because the popup path casts to one. When
     * showLinkInviteDialog is true it opens the share popup; when false it builds a ShareModel and
     * shares directly to WeChat.
     */
    public void share(boolean showLinkInviteDialog) {
        if (getContext() instanceof Activity) {
            if (!DBManager.getInstance().isLogin()) {
                // A logged-out user gets the login screen, and no share happens.
                LoginActivity.launch(getContext());
            } else {
                //分享数据
                TaskCenterModel.InviteForwardModel forwardModel = mInviteModel != null ?
                        mInviteModel.getForward() : null;

                // Without forward data, nothing is shared.
                if (forwardModel != null) {
                    String title = forwardModel.getTitle();

                    // An empty title or description falls back to the default strings from
                    // resources.
                    if (TextUtils.isEmpty(forwardModel.getTitle())) {
                        title = getContext().getString(R.string.task_center_spread_invite_share_title);
                    }

                    String description = forwardModel.getDesc();

                    if (TextUtils.isEmpty(description)) {
                        description = getContext().getString(R.string.task_center_spread_invite_share_desc);
                    }

                    //选择分享到微信
                    if (showLinkInviteDialog) {
                        SharePopWindow.showShare((Activity) getContext(),
                                title,
                                description,
                                forwardModel.getImg(),
                                forwardModel.getUrl(),
                                false);
                    } else {
                        //分享直接到微信
                        ShareWeixin shareWeixin = new ShareWeixin(getContext());

                        ShareModel shareModel = new ShareModel(
                                null,
                                title,
                                description,
                                forwardModel.getImg(),
                                forwardModel.getUrl()
                        );

                        shareWeixin.shareToWx(shareModel, false);
                    }
                }
            }
        }
    }


    /**
     * Stores the model for the click handlers, then fills the views. The activity banner, rule
     * text and invite code container are each hidden when their data is empty and shown otherwise,
     * so a later call can show them again.
     */
    public void setData(@NonNull TaskCenterModel.InviteModel model) {
        mInviteModel = model;

        TaskCenterModel.NewActivityModel newActivityModel = model.getActivity();

        // The banner is shown only when there is activity data with a non-empty image address.
        if (newActivityModel != null && !TextUtils.isEmpty(newActivityModel.getImg())){
            FrescoView frescoView = (FrescoView) mViewHolder.get(R.id.task_center_spread_welfare_fresco);
            frescoView.setVisibility(VISIBLE);
            FrescoManager.setImageUri(frescoView, newActivityModel.getImg());
        }else {
            mViewHolder.setVisibility(R.id.task_center_spread_welfare_fresco, GONE);
        }

        String rule = model.getRule();

        if (!TextUtils.isEmpty(rule)){
            mViewHolder.setVisibility(R.id.task_center_spread_welfare_rule, VISIBLE);
            // Rule text may contain HTML markup, which is rendered into styled text.
            mViewHolder.setText(R.id.task_center_spread_welfare_rule, Html.fromHtml(rule));
        }else {
            mViewHolder.setVisibility(R.id.task_center_spread_welfare_rule, GONE);
        }

        String inviteCode = model.getInvite_code();

        if (!TextUtils.isEmpty(inviteCode)){
            mViewHolder.setVisibility(R.id.task_center_spread_welfare_invite_container, VISIBLE);
            mViewHolder.setText(R.id.task_center_spread_welfare_invite_code, inviteCode);
        }else {
            mViewHolder.setVisibility(R.id.task_center_spread_welfare_invite_container, GONE);
        }

        // The benefit image and text are set with no visibility check.
        FrescoView frescoView = (FrescoView) mViewHolder.get(R.id.task_center_spread_welfare_benefit_fresco);
        FrescoManager.setImageUri(frescoView, model.getBenefit_img());

        // A null benefit becomes an empty string before it goes to Html.fromHtml.
        String benefit = model.getBenefit() != null ?
                model.getBenefit() : "";

        mViewHolder.setText(R.id.task_center_spread_welfare_benefit_rule, Html.fromHtml(benefit));
    }

}
