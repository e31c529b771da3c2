/*
 * Drives the circle detail screen and hands every outcome to a CircleDetailView. Detail and
 * comment pages are fetched directly through OkHttpUtils. Deletes, likes and new comments go
 * through a CircleDetailInteractorImpl that the constructor creates. A result reaches the view
 * only if mView is non-null when the callback runs. Like and unlike also take the tapped
 * CheckedImageView and set its enabled and checked state themselves, whether or not a view is
 * attached.
 */
package com.mivonor.BendiToutiao.ui.mvp.presenter.presenterImpl;

import android.content.Context;

import com.mivonor.BendiToutiao.base.BasePresenter;
import com.mivonor.BendiToutiao.model.entity.CircleDetailCommentResult;
import com.mivonor.BendiToutiao.model.entity.CircleDetailResult;
import com.mivonor.BendiToutiao.model.entity.CommentCallbackModel;
import com.mivonor.BendiToutiao.rebuild.http.OkHttpUtils;
import com.mivonor.BendiToutiao.rebuild.http.callback.JsonCallback;
import com.mivonor.BendiToutiao.ui.mvp.CircleDetailView;
import com.mivonor.BendiToutiao.ui.mvp.model.IInteractor;
import com.mivonor.BendiToutiao.ui.mvp.model.InteractorImpl.CircleDetailInteractorImpl;
import com.mivonor.BendiToutiao.widget.CheckedImageView;

/**
 * description: 圈子详情的Presenter类,把数据转交给CircleDetailView
 */
public class CircleDetailPresenterImpl extends BasePresenter<CircleDetailView> {
    /**
     * Created once in the constructor, shared by all interactor-backed requests and never
     * reassigned.
     */
    private CircleDetailInteractorImpl mCircleDetailInteractorImpl;

    public CircleDetailPresenterImpl(Context mContext, CircleDetailView mView) {
        super(mContext, mView);
        mCircleDetailInteractorImpl = new CircleDetailInteractorImpl();
    }

    @Override
    protected void initPresenter() {

    }

    /**获得Circle的详情页数据*/
    public void getCircleDetail(String feed_id){
        OkHttpUtils.getDetail(feed_id, new JsonCallback<CircleDetailResult>() {
            @Override
            public void onFailure(int code, String errorMsg) {
                // Any failure code becomes the error string "1" except 10003, which is passed on
                // as "10003"; for example, code 500 gives "1". The view receives it through
                // update2CircleDetailDetele.
                String errorCode = "1";
                if (code == 10003){
                    errorCode = 10003 + "";
                }
                if(mView != null) mView.update2CircleDetailDetele(errorCode);
            }

            @Override
            public void onResponse(CircleDetailResult response) {
                if(mView != null) mView.update2getCircleDetail(response);
            }
        });
    }

    /**删除圈子*/
    public void deleteCircle(String feedId,String mPosition){
        // On success both the position string and the feed id go back to the view so it can locate
        // the removed item; failure makes no view call.
        mCircleDetailInteractorImpl.deleteCircle(feedId, new IInteractor.CommLinstener() {
            @Override
            public void Success(Object data) {
                if(mView != null) mView.update2deleteCircle(mPosition,feedId);
            }

            @Override
            public void failed() {

            }
        });
    }

    /**请求评论数据*/
    public void getCommentsData(String feed_id, String page){
        // page is forwarded as given; only successful responses reach the view, and failures make
        // no view call.
        OkHttpUtils.getComment(feed_id, page, new JsonCallback<CircleDetailCommentResult>() {
            @Override
            public void onFailure(int code, String errorMsg) {

            }

            @Override
            public void onResponse(CircleDetailCommentResult response) {
                if(mView != null) mView.update2getCommentsData(response);
            }
        });
    }

    //点赞、取消点赞(需要传递一个柄，根据柄改变内部的选中状态)
    /**点赞*/
    public void addAdmire(String feed_id,final CheckedImageView admire_iv){
        // Success leaves the icon enabled and checked, then notifies the view; failure enables it
        // and clears the check, so the icon ends in the unliked state.
        mCircleDetailInteractorImpl.addAdmire(feed_id, new IInteractor.CommLinstener() {
            @Override
            public void Success(Object data) {
                admire_iv.setEnabled(true);
                admire_iv.setChecked(true);
                if(mView != null) mView.update2addAdmire();
            }

            @Override
            public void failed() {
                admire_iv.setEnabled(true);
                admire_iv.setChecked(false);
            }
        });
    }
    /**取消点赞*/
    public void deleteAdmire(String feed_id,final CheckedImageView admire_iv){
        // Mirror of addAdmire: success leaves the icon enabled and unchecked, and failure enables
        // it and sets it back to checked.
        mCircleDetailInteractorImpl.deleteAdmire(feed_id, new IInteractor.CommLinstener() {
            @Override
            public void Success(Object data) {
                admire_iv.setEnabled(true);
                admire_iv.setChecked(false);
                if(mView != null) mView.update2deleteAdmire();
            }

            @Override
            public void failed() {
                admire_iv.setEnabled(true);
                admire_iv.setChecked(true);
            }
        });
    }
    /**删除评论*/
    public void deleteComment(final String mPosition,String feed_id,final String comment_id){
        // comment_id and mPosition are echoed back so the view can remove that row; nothing is
        // reported on failure.
        mCircleDetailInteractorImpl.deleteComment(feed_id, comment_id, new IInteractor.CommLinstener() {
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

        // The listener is typed, so Success receives the server's CircleDetailCommentResult
        // directly, and the view gets it together with the original commentModel.
        mCircleDetailInteractorImpl.addComment(content, commentModel, new IInteractor.CommLinstener<CircleDetailCommentResult>() {
            @Override
            public void Success(CircleDetailCommentResult data) {
                if(mView != null) mView.update2addComment(commentModel,data);
            }

            @Override
            public void failed() {
                if(mView != null);
            }
        });
    }

}
