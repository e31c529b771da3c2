package com.mivonor.BendiToutiao.ui.mvp.model;

import com.mivonor.BendiToutiao.model.entity.result.CircleCommentResult;
import com.mivonor.BendiToutiao.model.entity.CommentCallbackModel;
import com.mivonor.BendiToutiao.model.entity.result.HomePageListResult;
import com.mivonor.BendiToutiao.model.entity.LocalCircleResult;
import com.mivonor.BendiToutiao.model.entity.result.LocalTopicResult;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

/**
 * pageNo and pageSize are Strings, not ints, so callers must turn numbers into text before the
 * call. Topic, circle tag and home page requests each get their own result type. deleteCircle's
 * listener is typed CircleCommentResult, the same as addComment, while the admire and
 * deleteComment listeners are raw. requestHomePage takes circleId after the paging values;
 * elsewhere the id comes first.
 */
public interface LocalCircleInteractor extends IInteractor {

    /**
     * 话题热门
     * @param mTopicId
     * @param pageNo
     * @param pageSize
     * @param mActivity
     * @param listener
     */
    void requestTopic(String mTopicId, String pageNo, String pageSize, RxAppCompatActivity mActivity, CommLinstener<LocalTopicResult> listener);

    /**
     * 圈子标签
     * @param circleTagId
     * @param pageNo
     * @param pageSize
     * @param mActivity
     * @param listener
     */
    void requestCircleTag(String circleTagId, String pageNo, String pageSize, RxAppCompatActivity mActivity, CommLinstener<LocalCircleResult> listener);

    /**
     * 首页进入
     * @param pageNo
     * @param pageSize
     * @param circleId
     * @param mActivity
     * @param listener
     */
    void requestHomePage(String pageNo, String pageSize, String circleId, RxAppCompatActivity mActivity, CommLinstener<HomePageListResult> listener);

    /**
     * 图片点赞
     * @param circleId
     * @param mActivity
     * @param listener
     */
    void addAdmire(String circleId, RxAppCompatActivity mActivity, CommLinstener listener);

    /**
     * 取消图片点赞
     * @param circleId
     * @param mActivity
     * @param listener
     */
    void deleteAdmire(String circleId, RxAppCompatActivity mActivity, CommLinstener listener);

    /**
     * 添加评论
     * @param circleId
     * @param mContext
     * @param listener
     */
    void addComment(String circleId, CommentCallbackModel model, RxAppCompatActivity mContext, CommLinstener<CircleCommentResult> listener);

    /**
     * 删除评论
     * @param circleId
     * @param commentId
     * @param mContext
     * @param listener
     */
    void deleteComment(String circleId, String commentId, RxAppCompatActivity mContext, CommLinstener listener);

    /**
     * 删除圈子
     * @param circleId
     * @param mActivity
     * @param listener
     */
    void deleteCircle(String circleId, RxAppCompatActivity mActivity, CommLinstener<CircleCommentResult> listener);
}
