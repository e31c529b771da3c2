/*
 * Wraps the server calls behind the news detail screen: counts, votes, comments, related news and
 * video, favourites, likes and forwarding. Each method builds a specific Api object around an
 * anonymous HttpOnNextListener, sets the caller's parameter map on it and passes it to the
 * HttpManager singleton's doHttpDeal. The listener forwards the parsed result to the caller's
 * listener through Success, and in many methods reports errors through failed after the base
 * onError has run. The class has no fields, so calls share no state and may be made in any order.
 * requestCommentData reshapes its data before forwarding, flattening parent comments and their
 * replies into one typed list with a paging index.
 */
package com.mivonor.BendiToutiao.ui.mvp.model.InteractorImpl;

import com.mivonor.BendiToutiao.model.entity.api.CommentAdmirApi;
import com.mivonor.BendiToutiao.model.entity.api.ForwardNewsApi;
import com.mivonor.BendiToutiao.model.entity.api.GetActivityInListApi;
import com.mivonor.BendiToutiao.model.entity.api.GetArticlemainAttrApi;
import com.mivonor.BendiToutiao.model.entity.api.GetDianZanApi;
import com.mivonor.BendiToutiao.model.entity.api.GetNewsAttrsApi;
import com.mivonor.BendiToutiao.model.entity.api.HasFavorApi;
import com.mivonor.BendiToutiao.model.entity.api.OperateFavorNewsApi;
import com.mivonor.BendiToutiao.model.entity.api.RelatedVideoDataApi;
import com.mivonor.BendiToutiao.model.entity.api.RequestGetVoteApi;
import com.mivonor.BendiToutiao.model.entity.api.RequestRelatedNewsApi;
import com.mivonor.BendiToutiao.model.entity.api.RequestSendComReplyApi;
import com.mivonor.BendiToutiao.model.entity.api.RequestSubmitVoteApi;
import com.mivonor.BendiToutiao.model.entity.api.SendCommentApi;
import com.mivonor.BendiToutiao.model.entity.api.UserCommentApi;
import com.mivonor.BendiToutiao.model.entity.result.AdInfoResult;
import com.mivonor.BendiToutiao.model.entity.result.CommentAdmirResult;
import com.mivonor.BendiToutiao.model.entity.result.HasFavorResult;
import com.mivonor.BendiToutiao.model.entity.result.NewsAttrsResult;
import com.mivonor.BendiToutiao.model.entity.NewsList;
import com.mivonor.BendiToutiao.model.entity.RelatedVideoResult;
import com.mivonor.BendiToutiao.model.entity.result.TrampleOrLaudResult;
import com.mivonor.BendiToutiao.model.entity.UserCommentResult;
import com.mivonor.BendiToutiao.model.entity.VoteModelResult;
import com.mivonor.BendiToutiao.retrofit_rx.http.HttpManager;
import com.mivonor.BendiToutiao.retrofit_rx.listener.HttpOnNextListener;
import com.mivonor.BendiToutiao.ui.mvp.model.IInteractor;
import com.mivonor.BendiToutiao.ui.mvp.model.NewsDetailInteractor;
import com.mivonor.BendiToutiao.utils.Utils;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Desc:     新闻详情实现类
 */

public class NewsDetailInteractorImpl implements NewsDetailInteractor {

    /**
     * 请求新闻点赞和点踩个数
     *
     * @param requestParams
     * @param appCompatActivity
     * @param commListener
     */
    @Override
    public void requestGetNewsAttrs(Map<String, String> requestParams, RxAppCompatActivity appCompatActivity, final IInteractor.CommLinstener<NewsAttrsResult> commListener) {
        // Parameters are set on the Api object before it reaches doHttpDeal, so the object is
        // complete when handed over; the same build, set, hand-over order is used by every request
        // method here.
        GetNewsAttrsApi getNewsAttrsApi = new GetNewsAttrsApi(new HttpOnNextListener<NewsAttrsResult>() {
            @Override
            public void onNext(NewsAttrsResult newsAttrsResult) {
                commListener.Success(newsAttrsResult);
            }

            @Override
            public void onError(Throwable e) {
                // super.onError runs first so HttpOnNextListener's own error handling happens
                // before the caller is told through failed().
                super.onError(e);
                commListener.failed();
            }
        }, appCompatActivity);
        getNewsAttrsApi.setRequestParams(requestParams);
        HttpManager.getInstance().doHttpDeal(getNewsAttrsApi);
    }

    /**
     * 请求投票详细信息
     *
     * @param requestParams
     * @param appCompatActivity
     * @param adListener
     */
    @Override
    public void requestGetVoteData(Map<String, String> requestParams, RxAppCompatActivity appCompatActivity, final IInteractor.CommLinstener<VoteModelResult> adListener) {
        // Only onNext is overridden, so a failed vote lookup goes to HttpOnNextListener's own
        // onError and adListener.failed() is not called.
        RequestGetVoteApi requestGetVoteApi = new RequestGetVoteApi(new HttpOnNextListener<VoteModelResult>() {
            @Override
            public void onNext(VoteModelResult o) {
                adListener.Success(o);
            }
        }, appCompatActivity);

        requestGetVoteApi.setRequestParams(requestParams);
        HttpManager.getInstance().doHttpDeal(requestGetVoteApi);
    }

    /**
     * 请求评论数据
     *
     * @param requestParams
     * @param appCompatActivity
     * @param adListener
     */
    @Override
    public void requestCommentData(Map<String, String> requestParams, RxAppCompatActivity appCompatActivity, final IInteractor.Comm3ParamsLinstener<List<UserCommentResult.CommentModel>,String,String> adListener) {
        // Turns the nested server reply into one flat list for a single adapter: each parent
        // comment is followed directly by its replies, and the list is passed to the caller with
        // the total count and a paging index.
        UserCommentApi userCommentApi = new UserCommentApi(new HttpOnNextListener<UserCommentResult>() {
            @Override
            public void onNext(UserCommentResult userCommentResult) {
                //评论索引
                String index = "";
                //返回的评论总个数
                String comment_count = userCommentResult != null ? userCommentResult.getComment_count() : null;
                //创建一个临时变量的列表
                ArrayList<UserCommentResult.CommentModel> tempAllCommentList = new ArrayList<>();

                //获取父标签的评论列表
                if (userCommentResult != null && userCommentResult.getResult_data() != null) {
                    ArrayList<UserCommentResult.CommentModel> fatherCommentList = userCommentResult.getResult_data();

                    //取到父标签的最后一个item ID，用作评论索引值
                    if (fatherCommentList != null && fatherCommentList.size()>0){
                        // The index is the comment id of the last parent, not of the last row; for
                        // parents with ids 5 and 9, where 5 has two replies, the list becomes [5,
                        // reply, reply, 9] and the index is "9".
                        index = String.valueOf(fatherCommentList.get(fatherCommentList.size()-1).getCommentId());
                    }

                    //遍历父标签评论列表对象
                    for (UserCommentResult.CommentModel commentModel : fatherCommentList) {
                        //设置Item类型
                        commentModel.setItemType(0);
                        //添加一个父标签对象到列表集合中
                        tempAllCommentList.add(commentModel);
                        //获取父标签Item下面的listView数据
                        ArrayList<UserCommentResult.CommentModel> childeComment_list = commentModel.getComment_list();
                        // A parent with a null or empty reply list adds only its own row.
                        if (childeComment_list != null && childeComment_list.size() != 0) {
                            //遍历子标签列表对象
                            for (UserCommentResult.CommentModel model : childeComment_list) {
                                //标记Item类型（加个字段来标记，方便在适配器中根据字段值来区分是服务器返回的父标签item还是服务器返回的子标签Item）
                                model.setItemType(1);
                                //将子标签集合添加到tempAllCommentList列表集合中
                                tempAllCommentList.add(model);
                            }
                        }
                    }
                }
                // Success is called even for a null or empty reply; in that case the list is
                // empty, the index is "" and the count is null when the whole result was null.
                adListener.Success(tempAllCommentList,comment_count,index);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // Only errors reach failed(); an empty comment page still arrives through Success.
                adListener.failed();
            }
        }, appCompatActivity);
        userCommentApi.setRequestParams(requestParams);
        HttpManager.getInstance().doHttpDeal(userCommentApi);
    }

    /**
     * 获取相关的新闻数据
     *
     * @param requestParams
     * @param appCompatActivity
     * @param adListener
     */
    @Override
    public void requestRelatedNewsData(Map<String, String> requestParams, RxAppCompatActivity appCompatActivity, final IInteractor.CommLinstener<List<NewsList>> adListener) {
        // As with the vote request, only success is forwarded; errors reach no adListener method.
        RequestRelatedNewsApi requestRelatedNewsApi = new RequestRelatedNewsApi(new HttpOnNextListener<List<NewsList>>() {
            @Override
            public void onNext(List<NewsList> lists) {
                adListener.Success(lists);
            }
        }, appCompatActivity);

        requestRelatedNewsApi.setRequestParams(requestParams);
        HttpManager.getInstance().doHttpDeal(requestRelatedNewsApi);
    }

    /**
     * 获取文章详情数据
     *
     * @param requestParams
     * @param appCompatActivity
     * @param adListener
     */
    @Override
    public void requestGetArticlemainAttr(Map<String, String> requestParams, RxAppCompatActivity appCompatActivity, final IInteractor.CommLinstener<NewsList> adListener) {
        // Detail data arrives as a single NewsList; failures go only to the base listener's
        // onError.
        GetArticlemainAttrApi getArticlemainAttrApi = new GetArticlemainAttrApi(new HttpOnNextListener<NewsList>() {
            @Override
            public void onNext(NewsList attrResult) {
                adListener.Success(attrResult);
            }
        }, appCompatActivity);

        getArticlemainAttrApi.setRequestParams(requestParams);
        HttpManager.getInstance().doHttpDeal(getArticlemainAttrApi);
    }

    /**
     * 请求收藏新闻
     *
     * @param requestParams
     * @param appCompatActivity
     * @param listener
     */
    @Override
    public void operateFavorNews(Map<String, String> requestParams, String url, RxAppCompatActivity appCompatActivity, final IInteractor.CommLinstener<Object> listener) {
        // A raw HttpOnNextListener is used, so onNext receives an untyped Object, which is passed
        // on as is.
        OperateFavorNewsApi operateFavorNewsApi = new OperateFavorNewsApi(new HttpOnNextListener() {
            @Override
            public void onNext(Object o) {
                listener.Success(o);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                listener.failed();
            }
        }, appCompatActivity);

        operateFavorNewsApi.setRequestParams(requestParams);
        // The request path comes from the caller's url argument, so the caller chooses which
        // endpoint this favourite operation hits.
        operateFavorNewsApi.setPath(url);
        HttpManager.getInstance().doHttpDeal(operateFavorNewsApi);
    }

    /**
     * 请求点赞数据
     *
     * @param requestParams
     * @param appCompatActivity
     * @param adListener
     */
    @Override
    public void requestDianZan(Map<String, String> requestParams, RxAppCompatActivity appCompatActivity, final IInteractor.CommLinstener<CommentAdmirResult> adListener) {
        // The server reply is passed on as a CommentAdmirResult; both outcomes reach the caller.
        CommentAdmirApi commentAdmirApi = new CommentAdmirApi(new HttpOnNextListener<CommentAdmirResult>() {
            @Override
            public void onNext(CommentAdmirResult commentAdmirResult) {
                adListener.Success(commentAdmirResult);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                adListener.failed();
            }
        }, appCompatActivity);

        commentAdmirApi.setRequestParams(requestParams);
        HttpManager.getInstance().doHttpDeal(commentAdmirApi);
    }

    /**
     * 请求新闻本身的点赞数据
     *
     * @param requestParams
     * @param appCompatActivity
     * @param adListener
     */
    @Override
    public void requestNewsDianZan(Map<String, String> requestParams, final RxAppCompatActivity appCompatActivity, final IInteractor.CommLinstener<TrampleOrLaudResult> adListener) {
        // The reply is passed on as a TrampleOrLaudResult; both outcomes reach the caller.
        GetDianZanApi getDianZanApi = new GetDianZanApi(new HttpOnNextListener<TrampleOrLaudResult>() {
            @Override
            public void onNext(TrampleOrLaudResult trampleOrLaudResult) {
                adListener.Success(trampleOrLaudResult);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                adListener.failed();
            }
        },appCompatActivity);

        getDianZanApi.setRequestParam(requestParams);
        HttpManager.getInstance().doHttpDeal(getDianZanApi);
    }

    /**
     * 请求新闻本身的点踩数据
     *
     * @param requestParams
     * @param appCompatActivity
     * @param adListener
     */
    @Override
    public void requestNewsDianCai(Map<String, String> requestParams, final RxAppCompatActivity appCompatActivity, final IInteractor.CommLinstener<AdInfoResult> adListener) {

    }

    /**
     * @param requestParams
     * @param appCompatActivity
     * @param obj
     */
    @Override
    public void requestSubmitVote(Map<String, String> requestParams, final RxAppCompatActivity appCompatActivity, final IInteractor.CommLinstener<Object> obj) {
        // The vote submission reply is untyped and forwarded unchanged.
        RequestSubmitVoteApi requestSubmitVoteApi = new RequestSubmitVoteApi(new HttpOnNextListener() {
            @Override
            public void onNext(Object o) {
                obj.Success(o);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                obj.failed();
            }
        },appCompatActivity);

        requestSubmitVoteApi.setRequestParams(requestParams);
        HttpManager.getInstance().doHttpDeal(requestSubmitVoteApi);
    }
    /**
     * 请求转发新闻，成功后上报转发事件
     *
     * @param requestParams
     * @param appCompatActivity
     * @param adListener
     */
    @Override
    public void requestForwardNews(Map<String, String> requestParams, final RxAppCompatActivity appCompatActivity, final IInteractor.CommLinstener<Object> adListener) {
        // On success the reply is not passed to adListener; the only effect is the analytics event
        // below.
        ForwardNewsApi forwardNewsApi = new ForwardNewsApi(new HttpOnNextListener<Object>() {
            @Override
            public void onNext(Object o) {
                // The event is recorded with the Umeng MobclickAgent against this activity, tagged
                // with the channel map that Utils builds from it.
                MobclickAgent.onEvent(appCompatActivity, "_forward_event_", Utils.getChannelMap(appCompatActivity));
            }
        }, appCompatActivity);

        forwardNewsApi.setRequestParams(requestParams);
        HttpManager.getInstance().doHttpDeal(forwardNewsApi);
    }

    /**
     * 请求获取问答数据
     *
     * @param requestParams
     * @param appCompatActivity
     * @param adListener
     */
    @Override
    public void requestActivityInList(Map<String, String> requestParams, RxAppCompatActivity appCompatActivity, final IInteractor.CommLinstener<NewsList> adListener) {
        // Only success is forwarded; errors stop at HttpOnNextListener's onError.
        GetActivityInListApi getActivityInListApi = new GetActivityInListApi(new HttpOnNextListener<NewsList>() {
            @Override
            public void onNext(NewsList newsList) {
                adListener.Success(newsList);
            }
        }, appCompatActivity);

        getActivityInListApi.setRequestParams(requestParams);
        HttpManager.getInstance().doHttpDeal(getActivityInListApi);
    }

    /**
     * 发表父评论数据
     *
     * @param requestParams
     * @param appCompatActivity
     * @param commLinstener
     */
    @Override
    public void sendParentComment(Map<String, String> requestParams, RxAppCompatActivity appCompatActivity, final IInteractor.CommLinstener<UserCommentResult> commLinstener) {
        // The reply is forwarded as the server returned it, with no item type set, unlike the
        // flattened list from requestCommentData.
        SendCommentApi sendCommentApi = new SendCommentApi(new HttpOnNextListener<UserCommentResult>() {
            @Override
            public void onNext(UserCommentResult o) {
                commLinstener.Success(o);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                commLinstener.failed();
            }
        },appCompatActivity);

        sendCommentApi.setRequestParams(requestParams);
        HttpManager.getInstance().doHttpDeal(sendCommentApi);
    }

    /**
     * 发表二级评论数据
     *
     * @param requestParams
     * @param appCompatActivity
     * @param commLinstener
     */
    @Override
    public void sendSecondLevelComment(Map<String, String> requestParams, RxAppCompatActivity appCompatActivity, final IInteractor.CommLinstener<UserCommentResult> commLinstener) {
        // Like sendParentComment, this has an onError override, so commLinstener.failed() is
        // called when a reply fails to send.
        RequestSendComReplyApi requestSendComReplyApi = new RequestSendComReplyApi(new HttpOnNextListener<UserCommentResult>() {
            @Override
            public void onNext(UserCommentResult o) {
                commLinstener.Success(o);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                commLinstener.failed();
            }
        },appCompatActivity);

        requestSendComReplyApi.setRequetParams(requestParams);
        HttpManager.getInstance().doHttpDeal(requestSendComReplyApi);
    }

    /**
     * 判断文章是否被收藏
     *
     * @param requestParams
     * @param appCompatActivity
     * @param commLinstener
     */
    @Override
    public void requesthasFavor(Map<String, String> requestParams, RxAppCompatActivity appCompatActivity, final IInteractor.CommLinstener<HasFavorResult> commLinstener) {
        // The favourite state of the article comes back as a HasFavorResult.
        HasFavorApi hasFavorApi = new HasFavorApi(new HttpOnNextListener<HasFavorResult>() {
            @Override
            public void onNext(HasFavorResult hasFavorResult) {
                commLinstener.Success(hasFavorResult);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                commLinstener.failed();
            }
        },appCompatActivity);

        hasFavorApi.setRequestParams(requestParams);
        HttpManager.getInstance().doHttpDeal(hasFavorApi);
    }

    /**
     * 请求请求关联视频数据
     *
     * @param requestParams
     * @param appCompatActivity
     * @param commLinstener
     */
    @Override
    public void requestRelatedVideoData(Map<String, String> requestParams, RxAppCompatActivity appCompatActivity, final IInteractor.CommLinstener<List<RelatedVideoResult>> commLinstener) {
        // Related videos are passed on as a list without change.
        RelatedVideoDataApi relatedVideoDataApi = new RelatedVideoDataApi(new HttpOnNextListener<List<RelatedVideoResult>>() {
            @Override
            public void onNext(List<RelatedVideoResult> results) {
                commLinstener.Success(results);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                commLinstener.failed();
            }
        },appCompatActivity);

        relatedVideoDataApi.setRequestParams(requestParams);
        HttpManager.getInstance().doHttpDeal(relatedVideoDataApi);

    }
}
