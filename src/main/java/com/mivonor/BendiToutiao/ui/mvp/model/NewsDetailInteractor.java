/*
 * Declares the network calls behind the news and video detail screens. Every method takes a
 * Map<String, String> of request parameters, an rxlifecycle RxAppCompatActivity, and a listener
 * that receives a typed result. operateFavorNews also takes collectUrl apart from params, so the
 * caller picks the collect or cancel-collect request. Results come back as different types per
 * call: article counts come as NewsList, attributes as NewsAttrsResult, posted comments as
 * UserCommentResult, comment likes as CommentAdmirResult and favour state as HasFavorResult. The
 * favour, vote-submit and forward calls use CommLinstener<Object>.
 */
package com.mivonor.BendiToutiao.ui.mvp.model;

import com.mivonor.BendiToutiao.model.entity.result.AdInfoResult;
import com.mivonor.BendiToutiao.model.entity.result.CommentAdmirResult;
import com.mivonor.BendiToutiao.model.entity.result.HasFavorResult;
import com.mivonor.BendiToutiao.model.entity.result.NewsAttrsResult;
import com.mivonor.BendiToutiao.model.entity.NewsList;
import com.mivonor.BendiToutiao.model.entity.RelatedVideoResult;
import com.mivonor.BendiToutiao.model.entity.result.TrampleOrLaudResult;
import com.mivonor.BendiToutiao.model.entity.UserCommentResult;
import com.mivonor.BendiToutiao.model.entity.VoteModelResult;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import java.util.List;
import java.util.Map;

public interface NewsDetailInteractor extends IInteractor {

    /**
     * 操作结果的网络请求，是否收藏，是否取消收藏
     * @param params
     * @param collectUrl
     * @param mActivity
     * @param listener
     */
    void operateFavorNews(Map<String, String> params, String collectUrl, RxAppCompatActivity mActivity, CommLinstener<Object> listener);

    // 栏目是否有活动
    void requestActivityInList(Map<String, String> params, RxAppCompatActivity activity, CommLinstener<NewsList> newsListCommLinstener);

    // 提交评论
    void sendParentComment(Map<String, String> params, RxAppCompatActivity activity, CommLinstener<UserCommentResult> commLinstener);

    /**
     * This is the only call with a three-value listener: it delivers the list of CommentModel
     * together with two String values, while every other method delivers one result.
     */
    void requestCommentData(Map<String, String> params, RxAppCompatActivity mActivity, Comm3ParamsLinstener<List<UserCommentResult.CommentModel>,
                                String, String> comm3ParamsLinstener);

    // 子评论
    void sendSecondLevelComment(Map<String, String> params, RxAppCompatActivity context, CommLinstener<UserCommentResult> commLinstener);

    // 评论点赞
    void requestDianZan(Map<String, String> zanMap, RxAppCompatActivity mActivity, CommLinstener<CommentAdmirResult> commLinstener);

    // 倒赞
    void requestNewsDianCai(Map<String, String> caiMap, RxAppCompatActivity activity, CommLinstener<AdInfoResult> caiResultCommLinstener);

    // 投票
    void requestSubmitVote(Map<String, String> voteMap, RxAppCompatActivity mActivity, CommLinstener<Object> commLinstener);

    // 查询是否赞或踩
    void requestNewsDianZan(Map<String, String> patameters, RxAppCompatActivity mActivity, CommLinstener<TrampleOrLaudResult> cainstener);

    // 转发新闻
    void requestForwardNews(Map<String, String> forwardMap, RxAppCompatActivity activity, CommLinstener<Object> commLinstener);

    // 投票信息
    void requestGetVoteData(Map<String, String> voteMap, RxAppCompatActivity mActivity, CommLinstener<VoteModelResult> commLinstener);

    // 获取计数真实数据
    void requestGetArticlemainAttr(Map<String, String> hashMap, RxAppCompatActivity mActivity, CommLinstener<NewsList> commLinstener);

    // 相关新闻
    void requestRelatedNewsData(Map<String, String> linkedHashMap, RxAppCompatActivity mActivity, CommLinstener<List<NewsList>> commLinstener);

    // 相关视频
    void requestRelatedVideoData(Map<String, String> linkedHashMap, RxAppCompatActivity mActivity, CommLinstener<List<RelatedVideoResult>> commLinstener);

    // 计数属性
    void requestGetNewsAttrs(Map<String, String> getArticlemainAttrMap, RxAppCompatActivity mActivity, CommLinstener<NewsAttrsResult> attrsResultCommLinstener);

    // 查询是否收藏
    void requesthasFavor(Map<String, String> hasFavorMap, RxAppCompatActivity mActivity, CommLinstener<HasFavorResult> hasFavorResultCommLinstener);
}
