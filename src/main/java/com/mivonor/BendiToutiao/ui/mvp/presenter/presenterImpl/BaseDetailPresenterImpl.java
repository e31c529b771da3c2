/*
 * Drives the news detail screen: it reads the article passed in the launching intent, builds the
 * block views shown above the comments, sends every network request through one
 * NewsDetailInteractorImpl and pushes each response into the view. Loading is a chain:
 * getNetWorkData asks for the article attributes, and the getNewsAttrs callback then starts the
 * vote, event ad, related news and first comment page requests. mCommentList is the adapter's
 * data, so each insert into it is paired with a view notification at the same index.
 * sendParentComment treats position 0 as a top-level comment and any other value as one past the
 * parent's list index. Most callbacks check mView for null before using it.
 */
package com.mivonor.BendiToutiao.ui.mvp.presenter.presenterImpl;

import android.content.Context;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mivonor.BendiToutiao.LocalNewsApplication;
import com.mivonor.BendiToutiao.R;
import com.mivonor.BendiToutiao.base.BasePresenter;
import com.mivonor.BendiToutiao.db.DBManager;
import com.mivonor.BendiToutiao.model.entity.result.CommentAdmirResult;
import com.mivonor.BendiToutiao.model.entity.result.HasFavorResult;
import com.mivonor.BendiToutiao.model.entity.result.NewsAttrsResult;
import com.mivonor.BendiToutiao.model.entity.NewsList;
import com.mivonor.BendiToutiao.model.entity.NewsPicUrl;
import com.mivonor.BendiToutiao.model.entity.result.TrampleOrLaudResult;
import com.mivonor.BendiToutiao.model.entity.UserCommentResult;
import com.mivonor.BendiToutiao.model.entity.VoteItem;
import com.mivonor.BendiToutiao.model.entity.VoteModelResult;
import com.mivonor.BendiToutiao.ui.activity.NewsDetailActivity;
import com.mivonor.BendiToutiao.ui.mvp.NewsDetailContract;
import com.mivonor.BendiToutiao.ui.mvp.model.IInteractor;
import com.mivonor.BendiToutiao.ui.mvp.model.InteractorImpl.NewsDetailInteractorImpl;
import com.mivonor.BendiToutiao.utils.CountNumUtils;
import com.mivonor.BendiToutiao.utils.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Base presenter for the detail screen. mView is cast to NewsDetailActivity in initPresenter and
 * in every interactor request, so the view must be that activity.
 */
public class BaseDetailPresenterImpl extends BasePresenter<NewsDetailContract.NewsDetailView> implements NewsDetailContract.BaseNewsDetailPresenter {
    /**
     * Comment rows shared with the adapter through getAdapterDatas. Parent comments carry item
     * type 0 and replies item type 1, and their order here is the order the view's insert
     * notifications refer to.
     */
    protected List<UserCommentResult.CommentModel> mCommentList = new ArrayList<>();
    /**
     * The article being shown. It is set from the intent in initPresenter and replaced when
     * requestGetArticlemainAttr succeeds for a push. Nearly every request reads its id, so it must
     * be set before they run.
     */
    protected NewsList newsList;
    //进入方式
    protected String from;

    /**
     * Block views keyed by type number. LinkedHashMap keeps insertion order, so iterating follows
     * the put order in getItemBlocks (1, 6, 2, 4, 3, 8, 5, 7), not numeric key order.
     */
    protected Map<Integer, View> itemBlocksMap = new LinkedHashMap<>();

    public BaseDetailPresenterImpl(Context context, NewsDetailContract.NewsDetailView mView) {
        super(context, mView);
    }

    @Override
    protected void initPresenter() {
        NewsDetailActivity mActivity = (NewsDetailActivity) mView;
        // The article arrives as a Serializable extra under "newsItem", and the entry route as a
        // string extra under "from".
        newsList = (NewsList) mActivity.getIntent().getSerializableExtra("newsItem");
        from = mActivity.getIntent().getStringExtra("from");
    }


    @Override
    public void adapterConvert(BaseViewHolder baseViewHolder, UserCommentResult.CommentModel commentModel) {
        // Item type 0 binds a parent comment and type 1 a reply, matching the types set in
        // mCommentListener and in the reply callback of sendParentComment. Any other type binds
        // nothing.
        int itemViewType = baseViewHolder.getItemViewType();
        switch (itemViewType) {
            case 0:
                if (mView!=null){
                    mView.showParentComment(baseViewHolder,commentModel);
                }
                break;
            case 1:
                if (mView!=null){
                    mView.showChildrenComment(baseViewHolder,commentModel);
                }
                break;
        }
    }

    @Override
    public NewsList getNewsList() {
        return newsList;
    }

    @Override
    public Map<Integer, View> getItemBlocks() {
        // Each call inflates new views with no parent and puts them into the same map under the
        // same keys. A second call therefore replaces the views a caller may already hold.
        View webView = LayoutInflater.from(mContext).inflate(R.layout.activity_news_details_webview, null);
        View admireView = LayoutInflater.from(mContext).inflate(R.layout.activity_details_admire, null);
        View voteView = LayoutInflater.from(mContext).inflate(R.layout.activity_news_details2_middle_vote, null);
        View shareView = LayoutInflater.from(mContext).inflate(R.layout.activity_news_details_share, null);
        View activityEventView = LayoutInflater.from(mContext).inflate(R.layout.item_event_ad, null);
        View recommendView = LayoutInflater.from(mContext).inflate(R.layout.activity_news_details2_middle_related_video_section, null);
        View commentView = LayoutInflater.from(mContext).inflate(R.layout.activity_news_details_comments_header, null);
        View discloseView = LayoutInflater.from(mContext).inflate(R.layout.activity_news_details2_header_disclose_header, null);

        // These four blocks start GONE. getCommentPosition counts only visible blocks, so they do
        // not move the comment start until the view shows them.
        voteView.setVisibility(View.GONE);
        activityEventView.setVisibility(View.GONE);
        discloseView.setVisibility(View.GONE);
        recommendView.setVisibility(View.GONE);
        itemBlocksMap.put(1, webView);
        itemBlocksMap.put(6, discloseView);
        itemBlocksMap.put(2, admireView);
        itemBlocksMap.put(4, shareView);
        itemBlocksMap.put(3, voteView);
        itemBlocksMap.put(8, activityEventView);
        itemBlocksMap.put(5, recommendView);
        itemBlocksMap.put(7, commentView);
        return itemBlocksMap;
    }



    @Override
    public View getViewUseItemBlocks(int type) {
        // Returns null for a type never put in getItemBlocks, and for every type before
        // getItemBlocks has run.
        return itemBlocksMap != null ? itemBlocksMap.get(type) : null;
    }

    /**
     * A single interactor serves all requests of this presenter and its callbacks.
     */
    protected final NewsDetailInteractorImpl newsDetailInteractor = new NewsDetailInteractorImpl();

    @Override
    public void getNetWorkData() {
        // user_id and uid are both filled with the same stored user id, as in most requests here.
        ArrayMap<String, String> request_params = new ArrayMap<>();
        request_params.put("news_id", newsList.getNewsId());
        request_params.put("user_id", DBManager.getInstance(LocalNewsApplication.appContext).getUserId());
        request_params.put("uid", DBManager.getInstance(LocalNewsApplication.appContext).getUserId());
        request_params.put("referer_num", newsList.getReferer_num());

        // The attributes callback drives the rest of the load. The favourite check starts right
        // after it and does not wait for it.
        newsDetailInteractor.requestGetNewsAttrs(request_params, (NewsDetailActivity) mView, getNewsAttrs);
        getIsCollection();
    }

    private void getIsCollection() {
        // Favourite status is asked for only when a user is logged in, so for a guest the view's
        // favourite state is not changed here.
        if (DBManager.getInstance(LocalNewsApplication.appContext).isLogin()) {
            ArrayMap<String, String> request_p = new ArrayMap<>();
            request_p.put("action", "check_user");
            request_p.put("user_id", DBManager.getInstance(LocalNewsApplication.appContext).getUserId());
            request_p.put("news_id", newsList.getNewsId());
            newsDetailInteractor.requesthasFavor(request_p, (NewsDetailActivity) mView, hasFavorListener);
        }
    }

    @Override
    public void submitVote(String voteValue) {
        ArrayMap<String, String> request_params = new ArrayMap<>();
        request_params.put("news_id", newsList.getNewsId());
        request_params.put("user_id", DBManager.getInstance(LocalNewsApplication.appContext).getUserId());
        request_params.put("uid", DBManager.getInstance(LocalNewsApplication.appContext).getUserId());
        request_params.put("vote_value", voteValue);

        // Success and failure both fetch the vote data again. The view is therefore redrawn from
        // the server's counts rather than from a locally updated tally.
        newsDetailInteractor.requestSubmitVote(request_params,(NewsDetailActivity) mView,new IInteractor.CommLinstener<Object>() {
            @Override
            public void Success(Object data) {
                GetVoteData(newsList.getNewsId());
            }

            @Override
            public void failed() {
                GetVoteData(newsList.getNewsId());
            }
        });
    }

    @Override
    public List<UserCommentResult.CommentModel> getAdapterDatas() {
        return mCommentList;
    }

    @Override
    public void sendParentComment(String content,int position) {
        ArrayMap<String, String> request_params = new ArrayMap<>();
        String cityName = DBManager.getInstance(mContext).getCityName();//城市名称
        String regionName = DBManager.getInstance(mContext).getRegionName();//地区名称
        // City and region are joined with a hyphen, so city "A" and region "B" are sent as "A-B".
        request_params.put("region_name",cityName+"-"+regionName);
        // content must not be null, since it is trimmed before sending.
        request_params.put("contents", content.trim());
        // Example of a reply: tapping the parent at index 2 opens the dialog with position 3. The
        // request then uses the comment id at index 2, and the reply is inserted at index 3,
        // directly below its parent.
        if (position == 0){
            request_params.put("action", "comment");
            request_params.put("news_id", newsList.getNewsId());
            newsDetailInteractor.sendParentComment(request_params, (NewsDetailActivity) mView, mCommentListener);
        }else {
            int clickPosition = position - 1;
            request_params.put("comment_id", String.valueOf(mCommentList.get(clickPosition).getCommentId()));
            newsDetailInteractor.sendSecondLevelComment(request_params, (NewsDetailActivity) mView,new IInteractor.CommLinstener<UserCommentResult>() {
                @Override
                public void Success(UserCommentResult data) {
                    ArrayList<UserCommentResult.CommentModel> result_data = data.getResult_data();
                    // Only the first returned model is inserted, tagged as a reply.
                    UserCommentResult.CommentModel secondCommentModel = result_data.get(0);
                    //标记对应的item type
                    secondCommentModel.setItemType(1);
                    // The list insert and notifyCommentInsert use the same position, which keeps
                    // the adapter in step with the data.
                    mCommentList.add(position,secondCommentModel);
                    if (mView!=null){
                        mView.notifyCommentInsert(position,1);
                        mView.closeCommentDialog();
                    }

                    // The toast is shown whether or not mView is still attached, unlike the view
                    // calls above it.
                    Toast.makeText(mContext,"评论成功",Toast.LENGTH_SHORT).show();
                }

                @Override
                public void failed() {

                }
            });
        }
    }

    @Override
    public void onSimpleItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // Only parent comments (type 0) open the reply dialog, and tapping a reply does nothing.
        // Passing position + 1 makes sendParentComment treat the comment as a reply to the one at
        // position.
        if (mCommentList.get(position).getItemType() == 0) {
            UserCommentResult.CommentModel commentModel = mCommentList.get(position);
            String userName = commentModel.getUserName();
            String commentHit = "回复 : " + userName;
            if (mView != null) {
                mView.showCommentDialog(commentHit,position+1);
            }
        }
    }

    @Override
    public void clickAdmireBtn() {
        ArrayMap<String, String> request_params = new ArrayMap<>();
        request_params.put("news_id", newsList.getNewsId());
        request_params.put("uid", DBManager.getInstance(LocalNewsApplication.appContext).getUserId());
        // The result goes to clickAdmireListener, which only reports success to the view. A
        // failure changes nothing.
        newsDetailInteractor.requestNewsDianZan(request_params, (NewsDetailActivity) mView, clickAdmireListener);
    }

    /**
     * Share fields are built on the first call and cached. Later calls return the same map even if
     * newsList has changed, for example after getNewsAttrs set a new forward URL.
     */
    private HashMap<String, String> forwardMap = new HashMap<>();
    @Override
    public Map<String, String> getShareData() {
        if (forwardMap.size() == 0) {
            String forward_url = newsList.getForward_url();
            String title = newsList.getNewsTitle();
            String desc = newsList.getNewsDetail();
            List<NewsPicUrl> urls = newsList.getNewsPicUrl();
            String pic_url;
            // The default logo URL is used when the article has no pictures or its first picture
            // URL is null.
            if (urls == null || urls.size() == 0 || urls.get(0).getUrl() == null) {
                pic_url = "http://assets.example/ui/img/icon/icon_logo.png";
            } else {
                pic_url = urls.get(0).getUrl();
            }
            forwardMap.put("forward_url", forward_url);
            forwardMap.put("forward_title", title);
            forwardMap.put("forward_desc", desc);
            forwardMap.put("forward_pic", pic_url);
            forwardMap.put("news_id", newsList.getNewsId());
            // Concatenating with "" turns a null category into the text "null".
            forwardMap.put("news_category", "" + newsList.getNews_category());
            return forwardMap;
        } else {
            return forwardMap;
        }
    }


    @Override
    public Integer getCommentPosition() {
        // Counts visible blocks. With the defaults from getItemBlocks, eight blocks minus four
        // hidden ones gives 4. Showing the vote block raises the count to 5.
        Set<Integer> integers = itemBlocksMap.keySet();
        int commentMaxSize = integers.size();
        for (Integer integer : integers) {
            View view = itemBlocksMap.get(integer);
            if (view.getVisibility() == View.GONE) {
                commentMaxSize--;
            }
        }
        return commentMaxSize;
    }

    @Override
    public void cancleOrConfirmCollect(View view) {
        // The view's selected state stands for "already collected". Unselected sends action add to
        // collectionDo, and selected sends batch_del to collectionCancel.
        boolean selected = view.isSelected();
        ArrayMap<String, String> request_params = new ArrayMap<>();
        String url;
        String favor_type;
        final String request_type;
        if (!selected) {
            // The count event is saved before the request is sent, so it is recorded even if the
            // request then fails.
            CountNumUtils.saveCount("tj00011", "1", "", "" + newsList.getNewsId(), "", "" + newsList.getNews_category(), "");
            favor_type = "add";
            url = "collectionDo";
        } else {
            CountNumUtils.saveCount("tj00024", "1", "", "" + newsList.getNewsId(), "", "" + newsList.getNews_category(), "");
            favor_type = "batch_del";
            url = "collectionCancel";
        }
        // The action is copied into a final local so the anonymous callback can report which
        // operation finished.
        request_type = favor_type;
        request_params.put("action", favor_type);
        request_params.put("news_id", newsList.getNewsId());
        request_params.put("uid", DBManager.getInstance(LocalNewsApplication.appContext).getUserId());
        request_params.put("user_id", DBManager.getInstance(LocalNewsApplication.appContext).getUserId());
        newsDetailInteractor.operateFavorNews(request_params, url, (NewsDetailActivity) mView, new IInteractor.CommLinstener<Object>() {
            @Override
            public void Success(Object data) {
                if (mView != null) {
                    mView.operateCollectResult(true, request_type);
                }
            }

            @Override
            public void failed() {
                if (mView != null) {
                    mView.operateCollectResult(false, request_type);
                }

            }
        });
    }

    @Override
    public void requestDelComment() {
        ArrayMap<String, String> request_params = new ArrayMap<>();
        request_params.put("index", commentIndex);
        request_params.put("action", "new_comment");
        request_params.put("news_id", newsList.getNewsId());
        request_params.put("size", String.valueOf(5));
        request_params.put("user_id", DBManager.getInstance(LocalNewsApplication.appContext).getUserId());
        request_params.put("uid", DBManager.getInstance(LocalNewsApplication.appContext).getUserId());
        newsDetailInteractor.requestCommentData(request_params, (NewsDetailActivity) mView, userCommentListener);
    }

    @Override
    public void clickCommentAdmire(int position) {
        // position is an index into mCommentList. The callback writes the new like flag and count
        // back into the model at that index, so the row shows the server state when it is rebound.
        Long commentId = mCommentList.get(position).getCommentId();
        ArrayMap<String, String> request_params = new ArrayMap<>();
        request_params.put("comment_id", String.valueOf(commentId));
        request_params.put("uid", DBManager.getInstance(mContext).getUserId());
        newsDetailInteractor.requestDianZan(request_params, (NewsDetailActivity) mView,
                new IInteractor.CommLinstener<CommentAdmirResult>() {
                    @Override
                    public void Success(CommentAdmirResult commentAdmirResult) {
                        if (mView != null) {
                            String zan_count = commentAdmirResult.getZan_count();
                            String zan = commentAdmirResult.getZan();
                            mCommentList.get(position).setIs_already_zan(zan);
                            mCommentList.get(position).setZan_count(zan_count);
                            mView.commentAdmireAndCount(zan,zan_count);
                        }
                    }

                    @Override
                    public void failed() {

                    }
                });
    }


    @Override
    public void requestGetArticlemainAttr(String newsId, final boolean isPush) {
        ArrayMap<String, String> request_params = new ArrayMap<>();
        request_params.put("user_id", DBManager.getInstance(mContext).getUserId());
        request_params.put("uid", DBManager.getInstance(mContext).getUserId());
        request_params.put("news_id", String.valueOf(newsId));
        // referer_num is fixed at "0" here, while getNetWorkData sends the article's own value.
        request_params.put("referer_num", "0");
        newsDetailInteractor.requestGetArticlemainAttr(request_params, (NewsDetailActivity) mView,
                new IInteractor.CommLinstener<NewsList>() {
                    @Override
                    public void Success(NewsList artResult) {
                        if (artResult != null) {
                            if (TextUtils.isEmpty(artResult.getNewsId())) {
                                if (mView!=null){
                                    mView.showError("文章被删除");
                                }
                            } else if (isPush) {
                                newsList = artResult;
                                if (mView!=null){
                                    mView.initData();
                                }
                            } else {
                                ViewUtils.dealWithNewsListForwardAction(artResult, (NewsDetailActivity) mView, "", null);
                            }
                        }
                    }

                    @Override
                    public void failed() {
                        if (mView!=null){
                            mView.showError("文章被删除");
                        }
                    }
                });
    }


    @Override
    public int[] getToolBarDesign() {
        // Null stands for no custom toolbar design. Subclasses can return their own values.
        return null;
    }

    @Override
    public boolean isShowBottomBar() {
        return true;
    }

    @Override
    public void requestForwardNews() {
        // The forward is reported only when the article id is non-empty. A null listener means the
        // response is not handled.
        if (!TextUtils.isEmpty(newsList.getNewsId())) {
            ArrayMap<String, String> request_params = new ArrayMap<>();
            request_params.put("user_id", DBManager.getInstance(LocalNewsApplication.appContext).getUserId());
            request_params.put("uid", DBManager.getInstance(LocalNewsApplication.appContext).getUserId());
            request_params.put("news_id", newsList.getNewsId());
            request_params.put("forward_target", newsList.getForward_url());
            newsDetailInteractor.requestForwardNews(request_params, (NewsDetailActivity) mView, null);
        }
    }

    IInteractor.CommLinstener<HasFavorResult> hasFavorListener = new IInteractor.CommLinstener<HasFavorResult>() {
        @Override
        public void Success(HasFavorResult hasFavorResult) {
            // favor_status is parsed with Integer.valueOf, so a non-numeric value throws
            // NumberFormatException. Only 1 marks the article as favourited; any other number
            // clears it.
            Integer favorStaus = Integer.valueOf(hasFavorResult.getFavor_status());
            if (favorStaus == 1) {
                if (mView != null) {
                    mView.changeFavorState(true);
                }
            } else if (mView != null) {
                mView.changeFavorState(false);
            }
        }

        @Override
        public void failed() {

        }
    };


    //点赞成功
    IInteractor.CommLinstener<TrampleOrLaudResult> clickAdmireListener = new IInteractor.CommLinstener<TrampleOrLaudResult>() {
        // The view is told of a successful like only. The result fields are not read.
        @Override
        public void Success(TrampleOrLaudResult trampleOrLaudResult) {
            if (mView!=null){
                mView.successClickAdmire();
            }
        }

        @Override
        public void failed() {

        }
    };


    //发送评论的回调
    IInteractor.CommLinstener<UserCommentResult> mCommentListener = new IInteractor.CommLinstener<UserCommentResult>() {
        @Override
        public void Success(UserCommentResult userCommentResult) {
            // The new top-level comment is tagged as a parent and inserted at index 0, the head of
            // the list, and the view is told of one row at 0. Nothing is added if mView is gone.
            if (mView != null) {
                ArrayList<UserCommentResult.CommentModel> result_data = userCommentResult.getResult_data();
                UserCommentResult.CommentModel commentModel = result_data.get(0);
                //标记对应的item type
                commentModel.setItemType(0);
                mCommentList.add(0, commentModel);
                mView.notifyCommentInsert(0,1);
                mView.closeCommentDialog();
                Toast.makeText(mContext, "评论成功", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void failed() {

        }
    };

    /**
     * This is the centre of the load chain, and nothing after the check runs unless user_op is
     * present. The steps run in order: store the forward URL, the disclose header, likes, the vote
     * fetch, the share block, the event ad, related news and then the first comment page.
     */
    IInteractor.CommLinstener getNewsAttrs = new IInteractor.CommLinstener<NewsAttrsResult>() {

        @Override
        public void Success(NewsAttrsResult attrsResult) {
            if (attrsResult != null && attrsResult.getUser_op() != null) {
                String has_vote = attrsResult.getHas_vote();
                String is_disclose = attrsResult.getIs_disclose();
                String forward_url = attrsResult.getForward_url();
                // The server's forward URL replaces the one from the intent. requestForwardNews
                // and a not-yet-cached getShareData use this new value.
                newsList.setForward_url(forward_url);
                //显示匿名
                if("1".equals(is_disclose)){
                    delWithDisclose(attrsResult.getUser_info());
                }
                //点赞或者点踩
                dealWithZanOrCai(attrsResult);
                //处理投票
                if ("1".equals(has_vote)) {
                    GetVoteData(newsList.getNewsId());
                }
                //处理底部分享
                delMiddleShare();

                delWithEventAd();

                Integer item_type = newsList.getNews_category();
                // isTopic is true only when the category is set and is neither 3 nor 5. Related
                // news is requested only in that case.
                boolean isTopic = item_type != null && item_type != 3 && item_type != 5;
                //如果不是专题(或视频) 则处理相关新闻
                if (isTopic){
                    dealWithRelatedNewsData();
                }

                requestDelComment();
            }
        }

        @Override
        public void failed() {

        }
    };

    /*获取评论中心的数据*/
    private String commentIndex = "";
    IInteractor.Comm3ParamsLinstener<List<UserCommentResult.CommentModel>,String,String> userCommentListener = new IInteractor.Comm3ParamsLinstener<List<UserCommentResult.CommentModel>,String,String>() {
        @Override
        public void Success(List<UserCommentResult.CommentModel> commentResult, String commentCount,String index) {
            if (mView != null) {
                // commentCount is the server's total, parsed as an int. A total of 0 turns off
                // auto refresh.
                if (Integer.valueOf(commentCount)==0){
                    mView.closeAutoDownRefresh();
                }

                int refreshStaus = 0;
                // Computed before addAll, so it is the old size plus one. Example: with 10
                // comments loaded, the next page is notified from position 11 with its own size as
                // the count.
                int startPositon = mCommentList.size()+1;
                mCommentList.addAll(commentResult);
                // The first page triggers a full refresh with the total count. Later pages send an
                // insert notification, and an empty later page sets status 1. The failure path
                // instead sends status 2 with an empty range.
                if (TextUtils.isEmpty(commentIndex)) {
                    mView.notifyAllComment(commentCount);
                } else {
                    if(commentResult.size() == 0){
                        refreshStaus = 1;
                    }
                    mView.notifyCommentInsertWithRefresh(startPositon,commentResult.size(),refreshStaus);
                }
                // The cursor moves forward only after the page is applied, so the next
                // requestDelComment asks for the following page.
                commentIndex = index;
            }
        }

        @Override
        public void failed() {
            if (mView != null) {
                mView.notifyCommentInsertWithRefresh(0,0,2);
            }
        }
    };

    IInteractor.CommLinstener<VoteModelResult> voteDataListener = new IInteractor.CommLinstener<VoteModelResult>() {
        @Override
        public void Success(VoteModelResult voteModelResult) {
            // Vote data is passed on only when its items list is present.
            if (voteModelResult != null && voteModelResult.getItems() != null) {
                delWithVote(voteModelResult);
            }
        }

        @Override
        public void failed() {
        }
    };


    IInteractor.CommLinstener<NewsList> activityListener = new IInteractor.CommLinstener<NewsList>() {
        @Override
        public void Success(NewsList result) {
            // The activity block is shown only when is_have equals 1 and the view is attached.
            if (result != null && result.getIs_have() == 1 && mView != null) {
                mView.activityShowAndClick(result);
            }
        }

        @Override
        public void failed() {

        }
    };

    IInteractor.CommLinstener<List<NewsList>> relatedListener = new IInteractor.CommLinstener<List<NewsList>>() {
        @Override
        public void Success(List<NewsList> relNews) {
            // Related reading is passed on only when the list is non-empty.
            if (relNews != null && relNews.size() > 0) {
                if (mView!=null){
                    mView.dealWithRelatedRead(relNews);
                }
            }
        }

        @Override
        public void failed() {

        }
    };

    /**
     * 处理投票
     *
     * @param voteModelResult
     */
    private void delWithVote(VoteModelResult voteModelResult) {
        // The vote fields are passed unchanged to the view, which draws the vote block from them.
        ArrayList<VoteItem> items = voteModelResult.getItems();
        String title = voteModelResult.getTitle();
        Integer vote_count = voteModelResult.getVote_count();
        String voted_value = voteModelResult.getVoted_value();
        if (mView != null) {
            mView.delWithVote(items, title, vote_count, voted_value);
        }
    }

    /**
     * Fetches vote data for the given id. It is called when the attributes report has_vote "1" and
     * again after each vote submission.
     */
    private void GetVoteData(String newsId) {
        ArrayMap<String, String> request_params = new ArrayMap<>();
        request_params.put("news_id", newsId);
        request_params.put("user_id", DBManager.getInstance(LocalNewsApplication.appContext).getUserId());
        request_params.put("uid", DBManager.getInstance(LocalNewsApplication.appContext).getUserId());

        newsDetailInteractor.requestGetVoteData(request_params, (NewsDetailActivity) mView, voteDataListener);
    }

    /**
     * 处理匿名
     */
    private void delWithDisclose(NewsAttrsResult.NewsUserinfoModel user_info) {
        // Reads the nickname and image from user_info, which must be non-null whenever is_disclose
        // is "1".
        if (mView!=null){
            mView.delDisCloseView(user_info.getNick_name(),user_info.getImage());
        }
    }

    /**
     * 处理点赞或点踩
     *
     * @param attrsResult
     */
    private void dealWithZanOrCai(NewsAttrsResult attrsResult) {
        if (mView != null) {
            // user_op was already checked for null in getNewsAttrs. String.valueOf turns a null
            // admire_count into "null".
            String is_admire = attrsResult.getUser_op().getAdmire();
            Integer admire_count = attrsResult.getAdmire_count();
            ArrayList<String> admire_list = attrsResult.getAdmire_list();
            mView.delAdmireOrNo(is_admire,String.valueOf(admire_count),admire_list);
        }
    }

    /**底部分享**/
    private void delMiddleShare() {
        if (mView !=null){
            // Only tells the view to build its share block; no request is made here.
            mView.initPagerShare();
        }
    }

    /**顶部活动**/
    private void delWithEventAd() {
        ArrayMap<String, String> request_params = new ArrayMap<>();
        request_params.put("user_id", DBManager.getInstance(LocalNewsApplication.appContext).getUserId());
        request_params.put("uid", DBManager.getInstance(LocalNewsApplication.appContext).getUserId());
        request_params.put("news_id", newsList.getNewsId());
        // place_id is fixed at "2", and the response goes to activityListener.
        request_params.put("place_id", "2");
        newsDetailInteractor.requestActivityInList(request_params, (NewsDetailActivity) mView, activityListener);
    }


    /**
     * 处理相关阅读
     */
    protected void dealWithRelatedNewsData(){
        ArrayMap<String, String> request_params = new ArrayMap<>();
        request_params.put("news_id", newsList.getNewsId());
        // news_type comes from getItem_type, while the check in getNewsAttrs that gates this call
        // uses getNews_category. size limits the request to three items.
        request_params.put("news_type", String.valueOf(newsList.getItem_type()));
        request_params.put("referer_num", newsList.getReferer_num());
        request_params.put("size", "3");
        newsDetailInteractor.requestRelatedNewsData(request_params, (NewsDetailActivity) mView, relatedListener);
    }

}
