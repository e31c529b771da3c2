/*
 * Displays an invite poster bitmap and a next button. setData checks that the image address, money
 * text, QR string and invite code are all non-empty, hands them to ImgSplitHelper.imgSplit and
 * puts the returned bitmap into the poster ImageView. Empty input or a split failure shows the
 * same failure toast instead. Next taps go to the OnInvitePictureListener.
 */
package com.mivonor.BendiToutiao.rebuild.module.taskcenter.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.mivonor.BendiToutiao.R;
import com.mivonor.BendiToutiao.rebuild.module.taskcenter.manager.ImgSplitHelper;
import com.mivonor.BendiToutiao.rebuild.utils.StringUtils;
import com.mivonor.BendiToutiao.rebuild.utils.ToastUtils;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

public class GroupInvitePictureView extends RelativeLayout {

    private ImageView mPosterImageView;
    private OnInvitePictureListener mPictureListener;

    public GroupInvitePictureView(Context context) {
        super(context);
        initView();
    }

    public GroupInvitePictureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public GroupInvitePictureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_group_invite_picture, this, true);

        mPosterImageView = (ImageView) findViewById(R.id.view_group_invite_picture_content);
        initViewClick();
    }

    private void initViewClick() {

        findViewById(R.id.view_group_invite_picture_next).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSEventTraceEngine.onClickEventEnter(view, this);
                // Until a listener is set through setOnPictureListener, next taps have no effect.
                if (mPictureListener != null) {
                    mPictureListener.onNextClick(view);
                }
                NBSEventTraceEngine.onClickEventExit();
            }
        });
    }

    public void setOnPictureListener(OnInvitePictureListener listener) {
        this.mPictureListener = listener;
    }

    public void setData(final String imgAddress, final String money, final String createQRcodeStr, final String inviteCode){
        // Any one empty argument aborts before ImgSplitHelper is called, leaving the previous
        // poster, if any, on screen.
        if(StringUtils.isEmpty(imgAddress) || StringUtils.isEmpty(money) || StringUtils.isEmpty(inviteCode)
                || StringUtils.isEmpty(createQRcodeStr)){
            ToastUtils.showToast("生成海报失败请重新再试");
            return;
        }

        ImgSplitHelper.imgSplit(imgAddress, money, createQRcodeStr, inviteCode, new ImgSplitHelper.OnImgSplitListener() {
            @Override
            public void onSplitSuccess(Bitmap bitmap, String path) {
                // A null bitmap leaves the current image unchanged and shows no toast. The
                // returned path is not used here.
                if(bitmap != null){
                    mPosterImageView.setImageBitmap(bitmap);
                }
            }

            @Override
            public void onSplitFailed() {
                ToastUtils.showToast("生成海报失败请重新再试");
            }
        });
    }

    public interface OnInvitePictureListener {

        /**
         * 点击下一步监听
         */
        void onNextClick(View view);

    }

}
