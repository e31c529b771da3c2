package com.mivonor.BendiToutiao.ui.mvp.model;

import com.mivonor.BendiToutiao.model.entity.CircleDetailCommentResult;
import com.mivonor.BendiToutiao.model.entity.CommentCallbackModel;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

/**
 * Each request takes an RxAppCompatActivity from RxLifecycle, which can bind the request to the
 * screen's lifecycle. Every method returns void, so results come back only through the listener.
 * getDetailData alone uses CircleDetail_CommLinstener, and only addComment gives its listener a
 * type argument.
 */
public interface CircleDetailInteractor extends IInteractor {

    /**
     * 获取圈子评论界面评论内容
     * @param lastIndex
     * @param circleId
     */
    void getCommentsData(String lastIndex, String circleId, RxAppCompatActivity activity, CommLinstener listener);

    /**
     * 获取圈子详情界面内容
     * @param circleId
     */
    void getDetailData(String circleId, RxAppCompatActivity activity, CircleDetail_CommLinstener listener);

    /**
     * 点赞处理
     * @param circleId
     */
    void addAdmire(String circleId, RxAppCompatActivity activity, CommLinstener listener);

    /**
     * 取消点赞
     * @param circleId
     * @param mContext
     * @param listener
     */
    void deleteAdmire(String circleId, RxAppCompatActivity mContext, CommLinstener listener);

    /**
     * 添加用户评论
     * @param replyUserId
     * @param model
     * @param mContext
     * @param listener
     */
    void addComment(String replyUserId, CommentCallbackModel model, RxAppCompatActivity mContext, CommLinstener<CircleDetailCommentResult> listener);

    /**
     * 删除评论
     * @param replyUserId
     * @param commentId
     * @param mContext
     * @param listener
     */
    void deleteComment(String replyUserId, String commentId, RxAppCompatActivity mContext, CommLinstener listener);

    /**
     * 删除圈子
     * @param circleId
     * @param mActivity
     * @param listener
     */
    void deleteCircle(String circleId, RxAppCompatActivity mActivity, CommLinstener listener);
}
