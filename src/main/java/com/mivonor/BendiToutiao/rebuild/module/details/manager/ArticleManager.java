/*
 * Loads and submits the data behind an article or video detail screen through HTTP posts, and
 * reports the results through OnArticleInitCallBack or listeners the caller passes in.
 * doInitRequest fetches the main attributes and reports them piece by piece. On first entry it
 * then starts the event, vote, related and comment requests; in refresh mode it only reports the
 * login-dependent state. Comment paging keeps its cursor in mCommentIndex between calls.
 * getNewsTemplateContentReq renders the article HTML into a Mustache page template and stores the
 * detail result and an image URL-to-name map for the two getters at the end. The remaining methods
 * post collect, admire, comment and vote actions and pass the replies on.
 */
package com.mivonor.BendiToutiao.rebuild.module.details.manager;

import android.content.Context;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;

import com.mivonor.BendiToutiao.R;
import com.mivonor.BendiToutiao.config.Constants;
import com.mivonor.BendiToutiao.config.HttpValue;
import com.mivonor.BendiToutiao.db.DBManager;
import com.mivonor.BendiToutiao.model.entity.CommentAdmireResult;
import com.mivonor.BendiToutiao.model.entity.MainAttrModel;
import com.mivonor.BendiToutiao.model.entity.NewsDetailResult;
import com.mivonor.BendiToutiao.model.entity.NewsImageResult;
import com.mivonor.BendiToutiao.model.entity.NewsList;
import com.mivonor.BendiToutiao.model.entity.NewsPicUrl;
import com.mivonor.BendiToutiao.model.entity.RelatedVideoResult;
import com.mivonor.BendiToutiao.model.entity.TrampleOrLaudResult;
import com.mivonor.BendiToutiao.model.entity.UserCommentResult;
import com.mivonor.BendiToutiao.model.entity.VoteItem;
import com.mivonor.BendiToutiao.model.entity.VoteModelResult;
import com.mivonor.BendiToutiao.rebuild.http.OkHttpManager;
import com.mivonor.BendiToutiao.rebuild.http.OkHttpUtils;
import com.mivonor.BendiToutiao.rebuild.http.callback.JsonCallback;
import com.mivonor.BendiToutiao.rebuild.module.details.helper.ArticleAbstractViewHolder;
import com.mivonor.BendiToutiao.rebuild.module.details.helper.ArticleCommentAdapter;
import com.mivonor.BendiToutiao.rebuild.module.home.model.NewsModel;
import com.mivonor.BendiToutiao.rebuild.module.home.model.ShareInfoModel;
import com.mivonor.BendiToutiao.rebuild.utils.ScreenUtils;
import com.mivonor.BendiToutiao.rebuild.widget.LoadingView;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.samskivert.mustache.Mustache;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class ArticleManager {
    private final Context mContext;
    /**
     * mType is compared against these two values to pick the loading view, the empty text and the
     * related-content endpoint. Any other value skips those branches, so nothing is shown and no
     * related request is sent.
     */
    public static final int TYPE_NEWS = 1;//文章
    public static final int TYPE_VIDEO = 2;//视频
    private final ArticleAbstractViewHolder mViewHolder;
    private int mType;
    /**
     * Paging cursor for comments: the empty string asks for the first page. After each non-empty
     * page it holds the id of that page's last comment.
     */
    private String mCommentIndex = "";
    /**
     * Latch for related news on TYPE_NEWS. Once one non-empty list has been delivered, later
     * related-news responses on this manager report null instead.
     */
    private boolean isRelated = false;
    /**
     * Last non-null detail result from getNewsTemplateContentReq. It stays null until one arrives.
     */
    private NewsDetailResult templeContentData;
    /**
     * Keys compare by reference, so equal URL strings held as different String objects stay
     * separate entries. It is replaced on every getReplaceContent call.
     */
    private IdentityHashMap<String, String> mTempImgUrlMap;

    /**
     * The callback given here is the same field that setOnArticleInitCallBack later replaces.
     * Every init result goes through it.
     */
    public ArticleManager(Context context, int type, ArticleAbstractViewHolder helper, OnArticleInitCallBack callBack) {
        this.mContext = context;
        this.mViewHolder = helper;
        this.mOnArticleInitCallBack = callBack;
        this.mType = type;
    }


    /**
     * 获取文章详情页面所有控件初始化数据
     *
     * @param newsId
     */
    public void doInitRequest(final String newsId, final boolean refresh) {
        HashMap<String, String> reqMap = new HashMap<>();
        reqMap.put("news_id", newsId);
        // The callback is built once, and the refresh flag chooses between a login refresh and a
        // full first-time setup.
        OkHttpManager.post(HttpValue.YLINE_HOST_NEW_DETAIL + "news/mainAttr", reqMap, null, new JsonCallback<MainAttrModel>() {
            @Override
            public void onFailure(int errorCode, String msg) {

            }

            @Override
            public void onResponse(MainAttrModel result) {
                // Refresh only reports the favorite flag, the admire flag and the admire count. A
                // null result reports nothing, and no follow-up requests are made.
                if (refresh) {//登录成功会更新所有token相关详情页面控件的数据
                    if (result == null) {
                        return;
                    }
                    String managerCollect = result.getUser_op().getFavorate();
                    // Flags count as true only for the exact string "1". Any other value,
                    // including null, gives false.
                    boolean managerIsCollect = "1".equals(managerCollect);
                    String admire = result.getUser_op().getAdmire();
                    boolean isAdmire = "1".equals(admire);
                    String managerAdmireCount = result.getAdmire_count();
                    // The admire count arrives as a string and is parsed with Integer.parseInt.
                    // For example, "12" becomes 12, while a non-numeric value throws
                    // NumberFormatException inside this callback.
                    mOnArticleInitCallBack.onUserLoginRefresh(managerIsCollect, isAdmire, Integer.parseInt(managerAdmireCount));
                } else {//第一次进入页面
                    // With no callback or no result, the page shows its empty state instead. Which
                    // loading view and text are used depends on mType.
                    if (mOnArticleInitCallBack == null || result == null) {
                        LoadingView loadingView = null;
                        String emptyString = "";
                        if (mType == ArticleManager.TYPE_NEWS) {
                            loadingView = (LoadingView) mViewHolder.get(R.id.article_loadingView);
                            emptyString = "文章已被删除";
                        } else if (mType == ArticleManager.TYPE_VIDEO) {
                            emptyString = "视频已被删除";
                            loadingView = (LoadingView) mViewHolder.get(R.id.video_loadingView);
                        }
                        if (loadingView != null) {
                            loadingView.loadEmpty(R.drawable.empty_break, emptyString);
                        }
                        return;
                    }

                    // The full attribute model is reported first. The special card follows only
                    // when present, and the discloser info only when is_disclose is "1".
                    mOnArticleInitCallBack.onArticleUrlResult(result);

                    MainAttrModel.SpeciallyModel managerSpeciallyData = result.getSpecially_info();
                    if (managerSpeciallyData != null) {
                        mOnArticleInitCallBack.onArticleDelicateCardResult(managerSpeciallyData);
                    }

                    MainAttrModel.NewsUserInfoModel managerDiscloseData = result.getUser_info();
                    String managerIsDisclose = result.getIs_disclose();
                    boolean isDisclose = "1".equals(managerIsDisclose);
                    if (isDisclose) {
                        mOnArticleInitCallBack.onArticleDiscloseResult(managerDiscloseData);
                    }
                    // Collect state, admire state, admire count, avatar list and share info are
                    // reported next. These are reported unconditionally, unlike the special card
                    // and the discloser info above.
                    String managerCollect = result.getUser_op().getFavorate();
                    boolean managerIsCollect = "1".equals(managerCollect);

                    mOnArticleInitCallBack.onArticleCollectResult(managerIsCollect);

                    String admire = result.getUser_op().getAdmire();
                    boolean isAdmire = "1".equals(admire);
                    String managerAdmireCount = result.getAdmire_count();
                    ArrayList<String> managerAdmireList = result.getAdmire_list();
                    mOnArticleInitCallBack.onArticleAdmireResult(isAdmire, Integer.parseInt(managerAdmireCount), managerAdmireList);
                    ShareInfoModel shareInfoModel = result.getForward_info();
                    mOnArticleInitCallBack.onArticleShareInfoResult(shareInfoModel);
                    // The secondary requests start only after the main attributes have loaded, and
                    // only on first entry. Vote data is requested only when has_vote is "1".
                    getEventData(newsId);
                    String vote = result.getHas_vote();
                    boolean hasVote = "1".equals(vote);
                    if (hasVote) {//存在投票
                        getVoteData(newsId);
                    }
                    getRelateData(newsId);
                    // Passing false keeps the current mCommentIndex, which is still "" on a fresh
                    // manager, so the first page is loaded.
                    getCommentData(newsId, false);
                }
            }
        });
    }

    /**
     * 获取评论列表数据
     *
     * @param newsId
     * @param refresh
     */
    public void getCommentData(String newsId, final boolean refresh) {
        // A refresh clears the cursor so the request starts again from the first page. Otherwise
        // the next page after the last loaded comment is fetched.
        if (refresh) {
            mCommentIndex = "";
        }
        // Sends the cursor, the news id and a page size of 5.
        OkHttpUtils.listbynews(mCommentIndex, newsId, String.valueOf(5), new JsonCallback<UserCommentResult>() {
            @Override
            public void onFailure(int errorCode, String msg) {
                // On failure the view receives a null list and a count of 0.
                if (mOnArticleInitCallBack != null) {
                    mOnArticleInitCallBack.onArticleCommentResult(null, 0);
                }
            }

            @Override
            public void onResponse(UserCommentResult userCommentResult) {
                // A null response produces no callback at all.
                if (userCommentResult != null) {
                    String commentCount = userCommentResult.getComment_count();
                    ArrayList<UserCommentResult.CommentModel> level1Comment = userCommentResult.getResult_data();
                    if (level1Comment != null && level1Comment.size() > 0) {
                        // The last comment's id becomes the next cursor. For example, a page
                        // ending with comment id 85 makes the next call send "85".
                        Long lastOneId = level1Comment.get(level1Comment.size() - 1).getCommentId();
                        mCommentIndex = String.valueOf(lastOneId);
                        List<UserCommentResult.CommentModel> totalComment = convertUnifyListMode(level1Comment);
                        if (mOnArticleInitCallBack != null) {
                            mOnArticleInitCallBack.onArticleCommentResult(totalComment, Integer.parseInt(commentCount));
                        }
                    } else if (mOnArticleInitCallBack != null) {
                        // An empty page still reports the server's total count, with a null list.
                        mOnArticleInitCallBack.onArticleCommentResult(null, Integer.parseInt(commentCount));
                    }
                }
            }
        });
    }

    /**
     * 将一级评论和二级评论展开为同一个列表
     *
     * @param level1Comment
     * @return
     */
    private List<UserCommentResult.CommentModel> convertUnifyListMode(ArrayList<UserCommentResult.CommentModel> level1Comment) {
        // This flattens each comment and its replies into one list. Top-level items get
        // COMMENT_LEVEL_ONE (1) and replies get COMMENT_LEVEL_TWO (2). The divider goes on the last
        // item of each group: the last reply, or the comment itself when it has no replies. For
        // example, A with replies a1 and a2, then B with no replies, gives A(1), a1(2), a2(2,
        // line), B(1, line). The passed models are changed in place.
        ArrayList<UserCommentResult.CommentModel> totalCommentList = new ArrayList<>();
        for (UserCommentResult.CommentModel commentModel : level1Comment) {
            commentModel.setItemType(ArticleCommentAdapter.COMMENT_LEVEL_ONE);
            totalCommentList.add(commentModel);
            ArrayList<UserCommentResult.CommentModel> level2Comment = commentModel.getComment_list();
            if (level2Comment != null && level2Comment.size() > 0) {
                for (UserCommentResult.CommentModel model : level2Comment) {
                    model.setItemType(ArticleCommentAdapter.COMMENT_LEVEL_TWO);
                    totalCommentList.add(model);
                }
                UserCommentResult.CommentModel lastModel = level2Comment.get(level2Comment.size() - 1);
                lastModel.setShowLine(true);
            } else {
                commentModel.setShowLine(true);
            }
        }
        return totalCommentList;
    }

    /**
     * 获取相关新闻信息
     *
     * @param newsId
     */
    private void getRelateData(String newsId) {
        // Both endpoints receive the news id and ask for 3 items.
        ArrayMap<String, String> arrayMap = new ArrayMap<>();
        arrayMap.put("news_id", newsId);
        arrayMap.put("size", "3");
        //根据文章/视频类型相应设置相关新闻字段
        if (mType == TYPE_NEWS) {
            OkHttpManager.post(HttpValue.YLINE_HOST_BIG + "appnews/relatedNews", arrayMap, null, new JsonCallback<List<NewsList>>() {
                @Override
                public void onFailure(int errorCode, String msg) {
                    mOnArticleInitCallBack.onArticleRelatedResult(null);
                }

                @Override
                public void onResponse(List<NewsList> relNews) {

                    if (relNews != null && relNews.size() > 0) {
                        // Only the first non-empty news result per manager is shown. For example,
                        // if doInitRequest runs twice, the second related list is reported as
                        // null.
                        if (isRelated == false) {
                            isRelated = true;
                            List<NewsModel.ItemsModel> itemsModels = convertListItemsModel(relNews);
                            //回调相关新闻具体数据
                            mOnArticleInitCallBack.onArticleRelatedResult(itemsModels);
                        } else {
                            mOnArticleInitCallBack.onArticleRelatedResult(null);
                        }

                    } else {
                        mOnArticleInitCallBack.onArticleRelatedResult(null);
                    }
                }
            });
        } else if (mType == TYPE_VIDEO) {
            // The video branch has no isRelated latch, so every non-empty response is delivered.
            OkHttpManager.post(HttpValue.HOST_BIG + "Article/relatedVideo", arrayMap, null, new JsonCallback<List<RelatedVideoResult>>() {
                @Override
                public void onFailure(int errorCode, String msg) {
                    mOnArticleInitCallBack.onArticleRelatedResult(null);
                }

                @Override
                public void onResponse(List<RelatedVideoResult> relNews) {
                    if (relNews != null && relNews.size() > 0) {
                        List<NewsModel.ItemsModel> itemsModels = convertRead2ItemsModel(relNews);
                        //回调相关新闻具体数据
                        mOnArticleInitCallBack.onArticleRelatedResult(itemsModels);
                    } else {
                        mOnArticleInitCallBack.onArticleRelatedResult(null);
                    }
                }
            });
        }
    }

    //将相关视频请求数据统一转换为新闻列表数据实体类
    private List<NewsModel.ItemsModel> convertRead2ItemsModel(List<RelatedVideoResult> relNews) {
        // Each related video becomes one item with category fixed to "4" and a single-image list
        // holding pic_url. Style is not set.
        ArrayList<NewsModel.ItemsModel> itemsModelList = new ArrayList<>();
        for (RelatedVideoResult videoNews : relNews) {
            NewsModel.ItemsModel itemsModel = new NewsModel.ItemsModel();
            itemsModel.setDuration(videoNews.getDuration());
            itemsModel.setClick_count(videoNews.getWatch_count());
            itemsModel.setNews_from(videoNews.getFrom());
            itemsModel.setTitle(videoNews.getNews_title());
            itemsModel.setNews_id(videoNews.getNews_id());
            itemsModel.setCategory("4");
            ArrayList<String> imgUrlList = new ArrayList<>();
            imgUrlList.add(videoNews.getPic_url());
            itemsModel.setImgs(imgUrlList);
            itemsModel.setLink_url(videoNews.getLink_url());
            itemsModelList.add(itemsModel);
        }
        return itemsModelList;
    }

    //将相关文章请求数据统一转换为新闻列表数据实体类
    private List<NewsModel.ItemsModel> convertListItemsModel(List<NewsList> newsList) {
        // Item order is kept. Style comes from item_type, and the numeric category becomes a
        // string.
        ArrayList<NewsModel.ItemsModel> itemsModelList = new ArrayList<>();
        for (NewsList news : newsList) {
            NewsModel.ItemsModel itemsModel = new NewsModel.ItemsModel();
            itemsModel.setStyle(news.getItem_type());
            itemsModel.setCategory(String.valueOf(news.getNews_category()));
            itemsModel.setDuration(news.getDuration());
            itemsModel.setClick_count(news.getClick_count());
            itemsModel.setNews_from(news.getNewsFrom());
            itemsModel.setTitle(news.getNewsTitle());
            itemsModel.setNews_id(news.getNewsId());
            ArrayList<String> imgUrlList = new ArrayList<>();
            // All picture URLs are copied in order, so an item with three pictures gets a
            // three-element image list.
            List<NewsPicUrl> newsPicUrl = news.getNewsPicUrl();
            for (NewsPicUrl picUrl : newsPicUrl) {
                imgUrlList.add(picUrl.getUrl());
            }
            itemsModel.setImgs(imgUrlList);
            itemsModel.setLink_url(news.getLinkurl());
            itemsModelList.add(itemsModel);
        }
        return itemsModelList;
    }

    /**
     * 文章带有投票的情况下，获取投票数据
     */
    public void getVoteData(String newsId) {
        ArrayMap<String, String> requestParams = new ArrayMap<>();
        requestParams.put("news_id", newsId);
        // Failures are ignored, so no vote UI is reported.
        OkHttpManager.post(HttpValue.HOST_BIG + "article/vote", requestParams, null, new JsonCallback<VoteModelResult>() {
            @Override
            public void onFailure(int errorCode, String msg) {

            }

            @Override
            public void onResponse(VoteModelResult voteModelResult) {
                ArrayList<VoteItem> voteItems = voteModelResult.getItems();
                String voteTitle = voteModelResult.getTitle();
                int voteCount = voteModelResult.getVote_count();
                String voteValue = voteModelResult.getVoted_value();
                // Every response reports hasVote as true, because this request is made only when
                // the main attributes said a vote exists.
                mOnArticleInitCallBack.onArticleVoteResult(true, voteTitle, voteCount, voteItems, voteValue);
            }
        });
    }

    /**
     * 获取最新文章展示页面活动背景图url
     */
    private void getEventData(String newsId) {
        ArrayMap<String, String> arrayMap = new ArrayMap<>();
        arrayMap.put("news_id", newsId);
        // The request carries the news id and a fixed place_id of "2".
        arrayMap.put("place_id", "2");

        OkHttpManager.post(HttpValue.HOST_BIG + "Activityh5/activityInList", arrayMap, null, new JsonCallback<NewsList>() {
            @Override
            public void onFailure(int errorCode, String msg) {

            }

            @Override
            public void onResponse(NewsList result) {
                // Only the first picture URL is used. With no pictures, the image URL stays ""
                // while the link URL is still reported.
                if (result != null) {
                    String linkUrl = result.getLinkurl();
                    String imageUrl = "";
                    List<NewsPicUrl> newsPicUrl = result.getNewsPicUrl();
                    if (newsPicUrl != null) {
                        for (NewsPicUrl picUrl : newsPicUrl) {
                            imageUrl = picUrl.getUrl();
                            break;
                        }
                    }
                    mOnArticleInitCallBack.onArticleEventResult(imageUrl, linkUrl);
                }
            }
        });
    }

    /**
     * 获取收藏状态
     *
     * @param mNewsId
     */
    public void getCollectInfo(String mNewsId) {
        HashMap<String, String> reqMap = new HashMap<>();
        reqMap.put("news_id", mNewsId);
        // Unlike most requests here, the manager itself is passed as the third argument.
        // getNewsTemplateContentReq does the same.
        OkHttpManager.post(HttpValue.HOST_BIG + "Article/collectionExist", reqMap, this, new JsonCallback<Object>() {
            @Override
            public void onFailure(int errorCode, String msg) {

            }

            @Override
            public void onResponse(Object result) {

                try {
                    // The response's string form is parsed as a JSON object, and only the integer
                    // favor_status 1 counts as collected. A parse error, such as a missing field,
                    // is printed and no callback is made.
                    boolean managerIsCollect = "1".equals(String.valueOf(NBSJSONObjectInstrumentation.init(result.toString()).getInt("favor_status")));
                    if (mOnArticleInitCallBack != null) {
                        mOnArticleInitCallBack.onArticleCollectResult(managerIsCollect);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * 发送点赞请求
     *
     * @param callback
     * @param newsId
     */
    public void requestAdmire(String newsId, JsonCallback<TrampleOrLaudResult> callback) {
        // The caller owns the callback, and no state in this manager changes.
        ArrayMap<String, String> arrayMap = new ArrayMap<>();
        arrayMap.put("news_id", newsId);
        OkHttpManager.post(HttpValue.HOST_BIG + "Article/admire", arrayMap, null, callback);
    }

    /**
     * 文章初始化回调接口，对所有token控件的初始化数据分不同功能回调到视图层
     */
    public interface OnArticleInitCallBack {
        //活动背景图回调
        void onArticleEventResult(String imgUrl, String hrefUrl);

        //投票数据回调
        void onArticleVoteResult(boolean hasVote, String voteTitle, int voteCount, ArrayList<VoteItem> voteItems, String voteValue);

        //分享按钮相关信息设置回调
        void onArticleShareInfoResult(ShareInfoModel shareInfoModel);

        //爆料用户信息回调
        void onArticleDiscloseResult(MainAttrModel.NewsUserInfoModel disCloseData);

        //专题卡片回调
        void onArticleDelicateCardResult(MainAttrModel.SpeciallyModel specialData);

        //点赞状态、点赞数及头像列表回调
        void onArticleAdmireResult(boolean isAdmire, int admireCount, List<String> avatarList);

        //收藏功能回调
        void onArticleCollectResult(boolean isCollect);

        //文章主属性数据回调
        void onArticleUrlResult(MainAttrModel result);

        //相关新闻回调
        void onArticleRelatedResult(List<NewsModel.ItemsModel> itemsModels);

        //评论回调
        void onArticleCommentResult(List<UserCommentResult.CommentModel> commentModelList, int commentCount);

        //token状态刷新回调
        void onUserLoginRefresh(boolean managerIsCollect, boolean isAdmire, int managerAdmireCount);
    }

    /**
     * Replaces the listener that receives every init result.
     */
    public void setOnArticleInitCallBack(OnArticleInitCallBack mOnArticleInitCallBack) {
        this.mOnArticleInitCallBack = mOnArticleInitCallBack;
    }

    private OnArticleInitCallBack mOnArticleInitCallBack;

    /**
     * 请求收藏文章/视频
     *
     * @param view
     * @param mNewsId
     * @param listener
     */
    public void requestCollect(View view, String mNewsId, final OnCollectSuccessListener listener) {
        // The view's selected state chooses the action. Unselected sends action "add" to
        // collectionDo, and selected sends "batch_del" to collectionCancel.
        boolean selected = view.isSelected();
        String url;
        ArrayMap<String, String> arrayMap = new ArrayMap<>();
        final String requestType;//记录当前请求类型
        if (!selected) {
            requestType = "add";
            url = "collectionDo";
        } else {
            requestType = "batch_del";
            url = "collectionCancel";
        }
        arrayMap.put("action", requestType);
        arrayMap.put("news_id", mNewsId);
        // The listener gets the action string back on any response, so the caller knows which
        // toggle succeeded. Failures are ignored.
        OkHttpManager.post(HttpValue.HOST_BIG + "Article/" + url, arrayMap, null, new JsonCallback<Object>() {
            @Override
            public void onFailure(int errorCode, String msg) {

            }

            @Override
            public void onResponse(Object result) {
                listener.collectSuccess(requestType);
            }
        });
    }

    /**
     * 收藏接口地址请求成功后回调接口
     */
    public interface OnCollectSuccessListener {
        void collectSuccess(String requestType);
    }

    /**
     * 发表评论/回复
     *
     * @param commentLevel
     * @param levelId
     * @param contents
     */
    public void sendComment(int commentLevel, String levelId, String contents, final JsonCallback<UserCommentResult> callback) {
        HashMap<String, String> map = new HashMap<>();
        // The region field joins city and region with a hyphen. For example, city "X" and region
        // "Y" give "X-Y".
        String cityName = DBManager.getInstance().getCityName();
        String regionName = DBManager.getInstance().getRegionName();
        map.put("region_name", cityName + "-" + regionName);
        // Leading and trailing whitespace is trimmed from the text before sending.
        map.put("contents", contents.trim());
        String url = "";
        // COMMENT_LEVEL_ONE posts a new comment on the article, with levelId as the news id.
        // COMMENT_LEVEL_TWO posts a reply, with levelId as the comment id. Any other level leaves
        // the path as the bare Appcomment/.
        if (commentLevel == ArticleCommentAdapter.COMMENT_LEVEL_ONE) {
            map.put("action", "comment");
            map.put("news_id", levelId);
            url = "add";
        } else if (commentLevel == ArticleCommentAdapter.COMMENT_LEVEL_TWO) {
            url = "reply";
            map.put("comment_id", levelId);
        }
        OkHttpManager.post(HttpValue.HOST_COMMENT + "Appcomment/" + url, map, null, callback);
    }

    /**
     * 评论点赞功能接口
     *
     * @param levelId
     * @param listener
     */
    public void commentAdmire(String levelId, final OnCommentAdmireSuccessListener listener) {
        ArrayMap<String, String> arrayMap = new ArrayMap<>();
        arrayMap.put("comment_id", levelId);
        // Failures and null results give no callback.
        OkHttpManager.post(HttpValue.HOST_COMMENT + "Appcomment/commentAdmire", arrayMap, null, new JsonCallback<CommentAdmireResult>() {
            @Override
            public void onFailure(int errorCode, String msg) {

            }

            @Override
            public void onResponse(CommentAdmireResult result) {
                if (result != null) {
                    // The admire flag and the count are passed through as the server's strings,
                    // with no parsing.
                    String admire = result.getZan();
                    String admireCount = result.getZan_count();
                    if (listener != null) {
                        listener.commentAdmireSuccess(admire, admireCount);
                    }
                }
            }
        });
    }

    public interface OnCommentAdmireSuccessListener {
        void commentAdmireSuccess(String admire, String admireCount);
    }

    /**
     * 投票结果提交方法
     *
     * @param mNewsId
     * @param voteValue
     */
    public void sendVoteResult(String mNewsId, String voteValue, JsonCallback<Object> callback) {
        ArrayMap<String, String> arrayMap = new ArrayMap<>();
        arrayMap.put("news_id", mNewsId);
        arrayMap.put("vote_value", voteValue);
        // The caller's callback receives the server reply directly.
        OkHttpManager.post(HttpValue.HOST_BIG + "article/submitVote", arrayMap, null, callback);
    }

    /**
     * 获取模板内容请求方法
     *
     * @param mNewsId         文章id
     * @param templateListener 页面最终加载回调
     */
    public void getNewsTemplateContentReq(String mNewsId, final OnArticleTemplateListener templateListener) {
        ArrayMap<String, String> requestParams = new ArrayMap<>();
        requestParams.put("news_id", mNewsId);
        // Failures are ignored, so neither listener method is called.
        OkHttpManager.post(HttpValue.HOST_NEWS_DETAIL + "News/getnewsInfomation", requestParams, this, new JsonCallback<NewsDetailResult>() {
            @Override
            public void onFailure(int errorCode, String msg) {

            }

            @Override
            public void onResponse(NewsDetailResult result) {
                if (result != null) {
                    // The result is stored before branching, so getTempleContentData returns it
                    // even when the plain WebView path is taken.
                    templeContentData = result;
                    //接口文章模板数据未返回时,使用普通webView加载detail页面
                    if (TextUtils.isEmpty(result.getContent()) && templateListener != null) {
                        templateListener.onNormalLoadWebview();
                    } else {
                        String template = "";
                        boolean isDefault = true;
                        String dir = "";
                        // The stored template version names a subdirectory of
                        // NEWS_TEMPLATE_DIR_PATH. If that directory is missing, the version is
                        // reset to "1.0.0" and the bundled asset template is used.
                        String templateVer = DBManager.getInstance().getNewsTemplateVer();
                        File tfile = new File(Constants.NEWS_TEMPLATE_DIR_PATH + templateVer);
                        if (tfile.exists() && tfile.isDirectory()) {
                            isDefault = false;
                        } else {
                            DBManager.getInstance().setNewsTemplateVer("1.0.0");
                        }
                        if (isDefault) {//加载默认文章模板
                            dir = "/android_asset/news_detail";
                            template = getTemplateHtml("news_detail/template.html", true);
                        } else {//加载SD卡内的模板
                            // In this branch the version is read again, and it is unchanged from
                            // templateVer because the reset happens only in the default branch.
                            String verNo = DBManager.getInstance().getNewsTemplateVer();
                            dir = Constants.NEWS_TEMPLATE_DIR_PATH + verNo;
                            template = getTemplateHtml(dir + File.separatorChar + "template.html", false);
                        }

                        // The article body is rendered first, with its image placeholders
                        // replaced. It is then inserted as "content" into the page template.
                        String replaceContent = getReplaceContent(result);
                        Map<String, Object> templateMap = new HashMap<>();
                        templateMap.put("title", result.getTitle());
                        // template_url points the page at the folder the template came from, so
                        // the template can reference files in that folder.
                        templateMap.put("template_url", "file://" + dir);
                        templateMap.put("click_count", result.getClick_count());
                        templateMap.put("source_title", result.getSource_title());
                        templateMap.put("news_date", result.getNews_date());
                        templateMap.put("news_category", result.getNews_category());
                        templateMap.put("mp_img", result.getMp_img());
                        templateMap.put("is_public", result.getIs_public());
                        templateMap.put("content", replaceContent);
                        // isBaoliao is true only when news_category equals 8, and false for every
                        // other value.
                        if (result.getNews_category() == 8) {
                            templateMap.put("isBaoliao", true);
                        } else {
                            templateMap.put("isBaoliao", false);
                        }
                        // The page template is compiled and filled with templateMap, and the
                        // finished HTML goes to onLoadTempleWebview.
                        String mModifyTemplateStr = Mustache.compiler().compile(template).execute(templateMap);
                        if (templateListener != null) {
                            templateListener.onLoadTempleWebview(mModifyTemplateStr);
                        }
                    }
                }
            }
        });
    }

    /**
     * 读取assets或SD卡内的模板文件
     *
     * @param path
     * @param isDefault
     * @return
     */
    private String getTemplateHtml(String path, boolean isDefault) {
        // Reads from the app assets when isDefault is true, or from a file path otherwise.
        String txthtml = "";
        try {
            InputStream input = null;
            if (isDefault) {
                input = mContext.getResources().getAssets().open(path);
            } else {
                File file = new File(path);
                input = new FileInputStream(file);
            }
            InputStreamReader inputReader = new InputStreamReader(input);
            BufferedReader bufReader = new BufferedReader(inputReader);
            String line = "";
            while ((line = bufReader.readLine()) != null) {
                // Lines are joined without line separators, so "a" and "b" on two lines become
                // "ab".
                txthtml += line;
            }
            bufReader.close();
        } catch (final Exception e) {
            // Any exception is printed, and the text read so far is returned, which is "" if
            // opening failed.
            e.printStackTrace();
        }
        return txthtml;
    }

    /**
     * 替换图片格式
     *
     * @param detailData
     * @return
     */
    private String getReplaceContent(NewsDetailResult detailData) {
        // The widest allowed image, in CSS pixels, is screenWidth / density * widthRatio. For
        // example, 1080 px at density 3.0 with ratio 0.9 gives 324.
        int screenWidth = ScreenUtils.getScreenWidth();
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        float density = dm.density;
        Map<String, Object> contentMap = new HashMap<>();
        // A new map is made on each render, so getTempleContentUrl reflects only the most recently
        // rendered article.
        mTempImgUrlMap = new IdentityHashMap<>();
        for (NewsImageResult d : detailData.getImages()) {
            //记录图片url与图片名称的对应关系
            mTempImgUrlMap.put(d.getUrl(), d.getName());
            // The "0.0" pattern gives one decimal place, so 243 is written as "243.0".
            DecimalFormat df = new DecimalFormat("0.0");
            float ratio = detailData.getWidthRatio();
            double width = d.getWidth();
            double height = d.getHeight();
            double newWidth = width;
            double newHeight = height;
            // Only images wider than the limit shrink, and the aspect ratio is kept. For example,
            // 800x600 with a limit of 324 becomes 324x243. Narrower images keep their size.
            if (width > (screenWidth / density) * ratio) {
                newWidth = (screenWidth / density) * ratio;
                newHeight = (height * newWidth) / width;
            }
            StringBuilder builder = new StringBuilder();
            // The image name is both the element id and the Mustache key. Each matching name
            // placeholder in the content is replaced by this img tag.
            String tag = d.getName();
            //设置本地图片的占位图,首先显示本地占位图资源
            builder.append("<img class=\"bdtt_image img_loading\" id=\"").append(tag).append("\" src=\"").append("data:image/gif;base64,iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVQImWNgYGBgAAAABQABh6FO1AAAAABJRU5ErkJggg==");
            // A zero width or height omits the inline size style, leaving sizing to the page.
            if (width != 0 && height != 0) {//如果存在宽高数据
                builder.append("\" style=\"height:").append(df.format(newHeight)).append("px!important;width:").append(df.format(newWidth)).append("px!important");
            }
            // Each tag ends with the attribute isLoad set to 'false'.
            builder.append("\" isLoad=").append("'false'>");
            contentMap.put(tag, builder.toString());

        }
        // The article content itself is compiled as a Mustache template and filled with the
        // per-image tags.
        return Mustache.compiler().compile(detailData.getContent()).execute(contentMap);

    }

    /**
     * 页面加载回调接口
     */
    public interface OnArticleTemplateListener {
        /**
         * 普通文章页面加载的情况下
         */
        void onNormalLoadWebview();


        /**
         * 设置模板文件
         */
        void onLoadTempleWebview(String templateStr);
    }

    /**
     * 返回模板内容数据
     */
    public NewsDetailResult getTempleContentData() {
        // Returns null until a detail response has been received.
        return templeContentData;
    }

    /**
     * 拿到映射关系的url对象（IdentityHashMap）
     *
     * @return
     */
    public IdentityHashMap<String, String> getTempleContentUrl() {
        // Returns null until getReplaceContent has run. Otherwise it returns the map from the
        // latest render, keyed by image URL with image names as values.
        return mTempImgUrlMap;
    }
}
