/*
 * Relays actions on local circles from the LocalCircleView to a LocalCircleInteractorImpl and
 * forwards the results back. Delete, like, unlike, delete-comment and add-comment report through
 * listener callbacks, each guarded by a null check on mView. Retry, give-up and showing the
 * comment box skip the interactor and call the view directly. Each result callback carries the
 * caller's position string and ids back unchanged so the view can find the affected row.
 */
package com.mivonor.BendiToutiao.ui.mvp.presenter.presenterImpl;

import android.content.Context;
import android.view.View;

import com.mivonor.BendiToutiao.base.BasePresenter;
import com.mivonor.BendiToutiao.model.entity.CircleCommentResult;
import com.mivonor.BendiToutiao.model.entity.CircleList;
import com.mivonor.BendiToutiao.model.entity.CommentCallbackModel;
import com.mivonor.BendiToutiao.ui.mvp.LocalCircleView;
import com.mivonor.BendiToutiao.ui.mvp.model.IInteractor;
import com.mivonor.BendiToutiao.ui.mvp.model.InteractorImpl.LocalCircleInteractorImpl;
import com.mivonor.BendiToutiao.widget.CheckedImageView;

/**
 * description:在LocalCircleView和Interactor间中转发送数据
 */
public class LocalCirclePresenterImpl extends BasePresenter<LocalCircleView> {

    private LocalCircleInteractorImpl mInteractor;
    private String mCircleId;
    /**
     * Defaults to 0 until setChannelId is called; getChannelId returns it unchanged.
     */
    private int mChannelId;

    public LocalCirclePresenterImpl(Context mContext, LocalCircleView mView) {
        super(mContext, mView);
        mInteractor = new LocalCircleInteractorImpl();
    }

    @Override
    protected void initPresenter() {

    }

    /**
     * Success reports the position and feed id to the view; failure does nothing.
     */
    public void deleteCircle(final String feedId, final String mPosition){
        mInteractor.deleteCircle(feedId, new IInteractor.CommLinstener() {
            @Override
            public void Success(Object data) {
                if(mView != null) mView.update2deleteCircle(mPosition,feedId);
            }

            @Override
            public void failed() {

            }
        });
    }

    /**点赞*/
    public void addAdmire(final String mPosition, final String feed_id, final CheckedImageView admire_iv){

        // Success only enables the icon and leaves its checked state to the view update, unlike
        // the detail presenter; failure enables it and unchecks it.
        mInteractor.addAdmire(feed_id, new IInteractor.CommLinstener() {
            @Override
            public void Success(Object data) {
                if(mView != null) mView.update2AddAdmire(mPosition,feed_id);
                admire_iv.setEnabled(true);
            }

            @Override
            public void failed() {
                admire_iv.setEnabled(true);
                admire_iv.setChecked(false);
            }
        });
    }
    /**取消点赞*/
    public void deleteAdmire(final String mPosition, final String feed_id, final CheckedImageView admire_iv){
        // Success enables the icon and leaves its checked state as it is; failure enables it and
        // sets it back to checked.
        mInteractor.deleteAdmire(feed_id, new IInteractor.CommLinstener() {
            @Override
            public void Success(Object data) {
                if(mView != null) mView.update2deleteAdmire(mPosition,feed_id);
                admire_iv.setEnabled(true);
            }

            @Override
            public void failed() {
                admire_iv.setEnabled(true);
                admire_iv.setChecked(true);
            }
        });
    }
    /**删除评论*/
    public void deleteComment(final String mPosition, String feed_id, final String comment_id){
        mInteractor.deleteComment(feed_id, comment_id, new IInteractor.CommLinstener() {
            @Override
            public void Success(Object data) {
                if(mView != null) mView.update2deleteComment(mPosition,comment_id);
            }

            @Override
            public void failed() {

            }
        });
    }
    /**发表评论*/
    public void addComment(String content, final CommentCallbackModel commentModel){
        // Both outcomes reach the view through update2addComment, and failure passes null as the
        // result, so the view's handler must accept a null CircleCommentResult.
        mInteractor.addComment(content, commentModel,new IInteractor.CommLinstener<CircleCommentResult>() {
            @Override
            public void Success(CircleCommentResult data) {
                if(mView != null) mView.update2addComment(commentModel,data);
            }

            @Override
            public void failed() {
                if(mView != null) mView.update2addComment(commentModel,null);
            }
        });
    }
    /**显示评论Body*/
    public void showEditTextBody(CommentCallbackModel model,View view){
        // Always requests View.VISIBLE; this presenter has no method that hides the comment body.
        if (mView != null){
            mView.updateEditTextBodyVisible(View.VISIBLE, model,view);
        }
    }
    /**重新上传失败的圈子*/
    public void retryUpload(CircleList circleList){
        // Plain pass-through to the view with no interactor call; giveupUpload below works the
        // same way.
        if (mView != null){
            mView.retryUpload(circleList);
        }
    }

    /**放弃上传失败的圈子*/
    public void giveupUpload(CircleList circleList){
        if (mView != null){
            mView.giveupUpload(circleList);
        }
    }

    public void setCircleId(String id) {
        mCircleId = id;
    }

    public void setChannelId(int channelId){
        mChannelId = channelId;
    }

    public int getChannelId(){
        return mChannelId;
    }
}
