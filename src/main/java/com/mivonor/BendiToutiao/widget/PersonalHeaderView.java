/*
 * Builds the header of a personal home page and fills it from a HomePageIntroResult in
 * setHeaderInfo. The header holds a blurred background, avatar, name, badge, identity line,
 * address, signature and post count. The uid given at construction decides which placeholder
 * signature appears when none is set. setPersonalInfoCanClick makes the signature open
 * FeedBackActivity for a result, passing the current text only when it is a real signature.
 * setIntroduce later shows new signature text and the section title that setHeaderInfo may have
 * hidden.
 */
package com.mivonor.BendiToutiao.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivonor.BendiToutiao.R;
import com.mivonor.BendiToutiao.db.DBManager;
import com.mivonor.BendiToutiao.model.entity.HomePageIntroResult;
import com.mivonor.BendiToutiao.rebuild.fresco.FrescoManager;
import com.mivonor.BendiToutiao.rebuild.fresco.common.FrescoCallback;
import com.mivonor.BendiToutiao.rebuild.fresco.view.FrescoView;
import com.mivonor.BendiToutiao.rebuild.module.imagebrowse.ImageBrowseActivity;
import com.mivonor.BendiToutiao.rebuild.utils.BitmapUtils;
import com.mivonor.BendiToutiao.rebuild.utils.StringUtils;
import com.mivonor.BendiToutiao.ui.activity.FeedBackActivity;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.ArrayList;

/**
 * 个人主页头部布局
 */

public class PersonalHeaderView extends RelativeLayout {
    private Context mContext;
    private View mView;

    private TextView mTV_name;
    private TextView mTV_info;
    private TextView mTvAddress;
    private TextView mTVlistCount;
    private TextView mTV_presonal_desc;
    /**
     * The signature on display, or a placeholder once setHeaderInfo has found none.
     */
    private String mSignature;

    private FrescoView mBgFrescoView;
    private FrescoView mAvaterFrescoView;
    private String mUid;
    private String mAvaterImg;
    private View mDescHeaderView;
    /**
     * Set by setHeaderInfo when the signature is empty, so that setPersonalInfoCanClick does not
     * pass the placeholder on as an introduction.
     */
    public boolean firstInNoSignature;

    public PersonalHeaderView(Context context) {
        this(context, "");
    }

    public PersonalHeaderView(Context context, String uid) {
        // mUid is assigned only after the full constructor returns, so it is still null during
        // initialize; it is read later, in setHeaderInfo.
        this(context, null, 0);
        mUid = uid;

    }


    public PersonalHeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

    }

    public PersonalHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        // Inflated without a parent, then added as this layout's child.
        mView = LayoutInflater.from(context).inflate(R.layout.view_personal_header, null);

        // addView has to come before initialize, which looks up mDescHeaderView on this layout
        // rather than on mView and so needs the child attached.
        addView(mView);
        initialize();
    }

    private void initialize() {
        mBgFrescoView = (FrescoView) mView.findViewById(R.id.iv_header_bg);

        mTV_name = (TextView) mView.findViewById(R.id.tv_name);
        mAvaterFrescoView = (FrescoView) mView.findViewById(R.id.iv_avater);
        mTV_info = (TextView) mView.findViewById(R.id.tv_info);
        mTvAddress = (TextView) mView.findViewById(R.id.tv_address);
        mTVlistCount = (TextView) mView.findViewById(R.id.tv_list_count);
        mDescHeaderView = findViewById(R.id.tv_desc_title);
        mTV_presonal_desc = (TextView) mView.findViewById(R.id.tv_presonal_desc);

        //头部图片查看大图
        mAvaterFrescoView.setOnClickListener(avaterClickListener);
    }


    View.OnClickListener avaterClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            NBSEventTraceEngine.onClickEventEnter(v, this);
            // mAvaterImg is set only by setHeaderInfo, so a tap does nothing before that call or
            // when the image URL is empty; otherwise the image browser opens a one-item list at
            // index 0.
            if (!TextUtils.isEmpty(mAvaterImg)) {
                ArrayList<String> imgs = new ArrayList<>();
                imgs.add(mAvaterImg);
                ImageBrowseActivity.launch(mContext, 0, null, imgs);
            }
            NBSEventTraceEngine.onClickEventExit();
        }
    };

    public void setHeaderInfo(HomePageIntroResult homePageResult) {

        // A null result leaves every view unchanged.
        if (homePageResult != null) {
            mAvaterImg = homePageResult.getImage();
            // The background reuses the avatar URL, and the processor callback blurs the bitmap it
            // receives with BitmapUtils.fastBlur.
            FrescoManager.setProcessorUri(mBgFrescoView, mAvaterImg, 100, 50, new FrescoCallback.OnSimpleProcessorCallback() {
                @Override
                public void onProcess(Bitmap bitmap) {
                    BitmapUtils.fastBlur(bitmap, 36, true);
                }
            });

            mSignature = homePageResult.getSignature();
            if (TextUtils.isEmpty(mSignature)) {
                firstInNoSignature = true;
                mDescHeaderView.setVisibility(View.GONE);
                mTV_presonal_desc.setTextColor(Color.parseColor("#999999"));
                // When the uid equals the stored user id, the page is the user's own and shows a
                // prompt to add an introduction; any other uid gets a neutral note.
                if (DBManager.getInstance().getUserId().equals(mUid)) {
                    mSignature = "点击添加您的个人简介，让他人更好地认识你";
                } else {
                    mSignature = "这个人有点神秘，还没有留下个人简介";
                }
            }
            ImageView authv_lv = (ImageView) findViewById(R.id.iv_auth_v);
            // A partner VIP value of 1 takes precedence and shows the partner badge whatever
            // is_auth says; otherwise the verified badge appears only when is_auth is the string
            // "1".
            boolean is_partner = homePageResult.getIs_partner_vip() == 1;

            if (is_partner) {
                authv_lv.setVisibility(View.VISIBLE);
                authv_lv.setImageResource(R.drawable.avatar_partner_big);
            } else {
                authv_lv.setVisibility("1".equals(homePageResult.getIs_auth()) ? View.VISIBLE : View.GONE);
                authv_lv.setImageResource(R.drawable.auth_v);
            }
            mTV_name.setText(homePageResult.getNick_name());
            // An empty identity leaves mTV_info with whatever text it had before.
            if (!TextUtils.isEmpty(homePageResult.getIdentity())) {
                mTV_info.setText("本地头条认证:"+homePageResult.getIdentity());
            }
            mTV_presonal_desc.setText(mSignature);
            FrescoManager.setImageUriWithWebpSet(mAvaterFrescoView, homePageResult.getImage());
            // The address is hidden when empty and shown again when a region is present.
            if (StringUtils.isEmpty(homePageResult.getRegion_name())) {
                mTvAddress.setVisibility(GONE);
            } else {
                mTvAddress.setVisibility(VISIBLE);
                mTvAddress.setText(homePageResult.getRegion_name());
            }
        }
    }

    public void setPersonalHeaderCount(String count) {
        // The count string is inserted as given, so "12" is shown as 本地圈动态 (12).
        mTVlistCount.setText("本地圈动态 " + "(" + count + ")");
    }

    public void setPersonalInfoCanClick() {
        mTV_presonal_desc.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                // mContext has to be an Activity, since it is cast to one to start
                // FeedBackActivity for a result with request code 0.
                Intent intent = new Intent(mContext, FeedBackActivity.class);
                intent.putExtra("feedback_title", "简介");
                // While the placeholder is showing, no introduce extra is sent, so the placeholder
                // never reaches the feedback screen as existing text.
                if (!firstInNoSignature) {
                    intent.putExtra("introduce", mTV_presonal_desc.getText().toString());
                }
                ((Activity) mContext).startActivityForResult(intent, 0);
                NBSEventTraceEngine.onClickEventExit();
            }
        });
    }

    public void setIntroduce(String Intoduce_data) {
        mTV_presonal_desc.setText(Intoduce_data);
        // Shows again the section title that setHeaderInfo hides when the signature is empty.
        mDescHeaderView.setVisibility(View.VISIBLE);
    }
}
