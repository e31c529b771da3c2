/*
 * Declares the app's server API for Retrofit, with one method per endpoint. Each method ties a
 * relative POST path to a form-encoded request and returns an RxJava 1 Observable. That Observable
 * emits the reply parsed into BaseResultEntity wrapped around a model type. Most methods take
 * every form field in one string map, so the caller must assemble all parameters before the call.
 * Four methods put a caller-chosen segment into the path, one sends a prebuilt RequestBody and one
 * sends a single named field. The interface keeps no state; a Retrofit instance builds a proxy for
 * it, and with the usual RxJava call adapter the HTTP request starts on subscription, not when the
 * method is called.
 */
package com.mivonor.BendiToutiao.retrofit_rx.http;

import com.mivonor.BendiToutiao.model.entity.api.PublishResult;
import com.mivonor.BendiToutiao.model.entity.result.AdInfoResult;
import com.mivonor.BendiToutiao.model.entity.result.ApplyToUrlResult;
import com.mivonor.BendiToutiao.model.entity.result.BlacklistResult;
import com.mivonor.BendiToutiao.model.entity.ChannelResult;
import com.mivonor.BendiToutiao.model.entity.result.CircleCommentResult;
import com.mivonor.BendiToutiao.model.entity.CircleDetailCommentResult;
import com.mivonor.BendiToutiao.model.entity.CircleDetailResult;
import com.mivonor.BendiToutiao.model.entity.result.CommentAdmirResult;
import com.mivonor.BendiToutiao.model.entity.result.EventDetailResult;
import com.mivonor.BendiToutiao.model.entity.EventFormModelResult;
import com.mivonor.BendiToutiao.model.entity.result.EventListResp;
import com.mivonor.BendiToutiao.model.entity.result.EventUserResult;
import com.mivonor.BendiToutiao.model.entity.result.FavoResult;
import com.mivonor.BendiToutiao.model.entity.result.FunnyNewsListResult;
import com.mivonor.BendiToutiao.model.entity.H5GetFromResult;
import com.mivonor.BendiToutiao.model.entity.result.HasFavorResult;
import com.mivonor.BendiToutiao.model.entity.result.HomePageIntroResult;
import com.mivonor.BendiToutiao.model.entity.result.HomePageListResult;
import com.mivonor.BendiToutiao.model.entity.result.HotNewsListResult;
import com.mivonor.BendiToutiao.model.entity.result.IMAccountResult;
import com.mivonor.BendiToutiao.model.entity.result.IntergrationResult;
import com.mivonor.BendiToutiao.model.entity.LocalCircleResult;
import com.mivonor.BendiToutiao.model.entity.result.LocalTopicResult;
import com.mivonor.BendiToutiao.model.entity.result.ManagerSockpuppetResult;
import com.mivonor.BendiToutiao.model.entity.MessageResult;
import com.mivonor.BendiToutiao.model.entity.result.NewsAttrsResult;
import com.mivonor.BendiToutiao.model.entity.result.NewsDetailResult;
import com.mivonor.BendiToutiao.model.entity.NewsList;
import com.mivonor.BendiToutiao.model.entity.result.NewsResult;
import com.mivonor.BendiToutiao.model.entity.NewsTemplateVerResult;
import com.mivonor.BendiToutiao.model.entity.result.OpenAppDataResult;
import com.mivonor.BendiToutiao.model.entity.OssTokenResult;
import com.mivonor.BendiToutiao.model.entity.PersonalcenterModel;
import com.mivonor.BendiToutiao.model.entity.PhoneCallModel;
import com.mivonor.BendiToutiao.model.entity.result.PicNewsModelResult;
import com.mivonor.BendiToutiao.model.entity.result.PointResult;
import com.mivonor.BendiToutiao.model.entity.result.PubUploadSucResult;
import com.mivonor.BendiToutiao.model.entity.result.PublicDetailResult;
import com.mivonor.BendiToutiao.model.entity.result.PublicListResult;
import com.mivonor.BendiToutiao.model.entity.result.PublicListWithTagResult;
import com.mivonor.BendiToutiao.model.entity.result.PublicLocalNewsResult;
import com.mivonor.BendiToutiao.model.entity.result.PublicNoResult2;
import com.mivonor.BendiToutiao.model.entity.result.PublicRecMapResult;
import com.mivonor.BendiToutiao.model.entity.result.PublishItemListResult;
import com.mivonor.BendiToutiao.model.entity.result.PublishWayResult;
import com.mivonor.BendiToutiao.model.entity.result.QRCodeResult;
import com.mivonor.BendiToutiao.model.entity.result.RegionListResult;
import com.mivonor.BendiToutiao.model.entity.RelatedVideoResult;
import com.mivonor.BendiToutiao.model.entity.result.RewardResult;
import com.mivonor.BendiToutiao.model.entity.result.SearchResult;
import com.mivonor.BendiToutiao.model.entity.result.ShareForwardResult;
import com.mivonor.BendiToutiao.model.entity.result.TagMapsResult;
import com.mivonor.BendiToutiao.model.entity.result.TopicNewsRespResult;
import com.mivonor.BendiToutiao.model.entity.result.TrampleOrLaudResult;
import com.mivonor.BendiToutiao.model.entity.UserCommentResult;
import com.mivonor.BendiToutiao.model.entity.result.UserConfigResult;
import com.mivonor.BendiToutiao.model.entity.result.UserMessageCountResult;
import com.mivonor.BendiToutiao.model.entity.UserMessageResult;
import com.mivonor.BendiToutiao.model.entity.UserModel;
import com.mivonor.BendiToutiao.model.entity.result.VersionResult;
import com.mivonor.BendiToutiao.model.entity.VoteModelResult;
import com.mivonor.BendiToutiao.retrofit_rx.Api.BaseResultEntity;

import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Path;

import rx.Observable;

public interface HttpService {
    /**
     * Each map entry is sent as one URL-encoded form field, in the map's iteration order. A null
     * map, null key or null value makes Retrofit throw IllegalArgumentException when the call is
     * built. Callers should leave optional parameters out of the map rather than store null.
     */
    @FormUrlEncoded
    @POST("account/register")
    Observable<BaseResultEntity<UserModel>> requestUserRegister(@FieldMap Map<String, String> paramMap);

    /**
     * Login, register and third-party login all parse into UserModel, so callers can handle the
     * signed-in user the same way whichever route was taken.
     */
    @FormUrlEncoded
    @POST("account/login")
    Observable<BaseResultEntity<UserModel>> requestLogin(@FieldMap Map<String, String> paramMap);

    /**
     * The payload is typed as Object, so it maps to no model. Callers get success or an error from
     * the Observable, and anything more has to be read from the converter's raw output.
     */
    @FormUrlEncoded
    @POST("account/exists")
    Observable<BaseResultEntity<Object>> requestIsAccountExist(@FieldMap Map<String, String> paramMap);

    @FormUrlEncoded
    @POST("account/logout")
    Observable<BaseResultEntity<Object>> requestLogout(@FieldMap Map<String, String> paramMap);

    @FormUrlEncoded
    @POST("account/thirdlogin")
    Observable<BaseResultEntity<UserModel>> requestThirdLogin(@FieldMap Map<String, String> paramMap);

    /**
     * Of the appuser modify calls, only avatarmodify returns a UserModel; the nickname, phone and
     * password calls return Object. After an avatar change the caller gets the updated user back,
     * but after the others it must refetch through this userinfo call.
     */
    @FormUrlEncoded
    @POST("appuser/userinfo")
    Observable<BaseResultEntity<UserModel>> requestUserInfo(@FieldMap Map<String, String> paramMap);

    @FormUrlEncoded
    @POST("appuser/nicknamemodify")
    Observable<BaseResultEntity<Object>> requestNicknamemodify(@FieldMap Map<String, String> paramMap);

    @FormUrlEncoded
    @POST("appuser/phonemodify")
    Observable<BaseResultEntity<Object>> requestPhonemodify(@FieldMap Map<String, String> paramMap);

    @FormUrlEncoded
    @POST("appuser/avatarmodify")
    Observable<BaseResultEntity<UserModel>> requestAvatarmodify(@FieldMap Map<String, String> paramMap);

    @FormUrlEncoded
    @POST("appuser/passwordmodify")
    Observable<BaseResultEntity<Object>> requestPasswordmodify(@FieldMap Map<String, String> paramMap);

    @FormUrlEncoded
    @POST("appuser/feedback")
    Observable<BaseResultEntity<Object>> requestFeedback(@FieldMap Map<String, String> paramMap);

    @FormUrlEncoded
    @POST("Publicaccount/list")
    Observable<BaseResultEntity<TagMapsResult>> requestPublicTagLists(@FieldMap Map<String, String> paramMap);

    /**
     * The path argument replaces {path} as one percent-encoded segment. For example, "search"
     * gives "appmp/search". A null argument makes Retrofit throw IllegalArgumentException before
     * any request is made.
     */
    @FormUrlEncoded
    @POST("appmp/{path}")
    Observable<BaseResultEntity<PublicNoResult2>> requestPubListBySerach(@Path("path") String path, @FieldMap Map<String, String> paramMap);

    @FormUrlEncoded
    @POST("Publicaccount/listByUser")
    Observable<BaseResultEntity<PublicListResult>> requestPublicList(@FieldMap Map<String, String> paramMap);

    @FormUrlEncoded
    @POST("Publicaccount/listInTag")
    Observable<BaseResultEntity<PublicListWithTagResult>> requestPublicListWithTag(@FieldMap Map<String, String> paramMap);

    /**
     * Subscription and recommendList share PublicRecMapResult, so one parsing and display path can
     * serve both.
     */
    @FormUrlEncoded
    @POST("Publicaccount/subscription")
    Observable<BaseResultEntity<PublicRecMapResult>> requestPubSubscription(@FieldMap Map<String, String> paramMap);

    @FormUrlEncoded
    @POST("Publicaccount/recommendList")
    Observable<BaseResultEntity<PublicRecMapResult>> requestPubRecommendList(@FieldMap Map<String, String> paramMap);

    @FormUrlEncoded
    @POST("Publicaccount/detail")
    Observable<BaseResultEntity<PublicDetailResult>> requestPublicDetail(@FieldMap Map<String, String> paramMap);

    @FormUrlEncoded
    @POST("Circle/getTopic")
    Observable<BaseResultEntity<LocalTopicResult>> requestLocTopic(@FieldMap Map<String, String> paramMap);

    /**
     * getFeedByChannel and getFeedByTag (below) both parse into LocalCircleResult, so the same
     * list handling covers both kinds of feed.
     */
    @FormUrlEncoded
    @POST("Circle/getFeedByChannel")
    Observable<BaseResultEntity<LocalCircleResult>> requestCircleByChannels(@FieldMap Map<String, String> paramMap);

    /**
     * ChannelResult is reused by the circle channels, the app channel list and Channel/videoUnit.
     * A change to that model affects all three.
     */
    @FormUrlEncoded
    @POST("Circle/getCircleChannel")
    Observable<BaseResultEntity<ChannelResult>> requestCircleChannels(@FieldMap Map<String, String> paramMap);

    @FormUrlEncoded
    @POST("Circle/getFeedByTag")
    Observable<BaseResultEntity<LocalCircleResult>> requestCircleListByTag(@FieldMap Map<String, String> paramMap);

    /**
     * Admire and unAdmire are a pair that both return Object. The caller has to track the
     * resulting state itself, because neither reply is mapped to a count.
     */
    @FormUrlEncoded
    @POST("Circle/admire")
    Observable<BaseResultEntity<Object>> requestCircleAdmire(@FieldMap Map<String, String> paramMap);

    @FormUrlEncoded
    @POST("Circle/unAdmire")
    Observable<BaseResultEntity<Object>> requestCircleunAdmire(@FieldMap Map<String, String> paramMap);

    @FormUrlEncoded
    @POST("Circle/getDetail")
    Observable<BaseResultEntity<CircleDetailResult>> requestCircleDetail(@FieldMap Map<String, String> paramMap);

    /**
     * getComment and Circle/comment share CircleDetailCommentResult, so a posted comment can be
     * merged into a list fetched here.
     */
    @FormUrlEncoded
    @POST("Circle/getComment")
    Observable<BaseResultEntity<CircleDetailCommentResult>> requestCircleDetailComment(@FieldMap Map<String, String> paramMap);

    /**
     * Circle/comment is also bound by requestCirclecomment, which parses the same endpoint into
     * CircleCommentResult. The method the caller picks decides which model the reply is mapped
     * into.
     */
    @FormUrlEncoded
    @POST("Circle/comment")
    Observable<BaseResultEntity<CircleDetailCommentResult>> requestCircleDetailcommentBack(@FieldMap Map<String, String> paramMap);

    @FormUrlEncoded
    @POST("oss/token")
    Observable<BaseResultEntity<OssTokenResult>> requestOssToken(@FieldMap Map<String, String> paramMap);

    /**
     * The reply to Circle/submit is mapped to PubUploadSucResult rather than Object, so the caller
     * gets parsed data back after submitting.
     */
    @FormUrlEncoded
    @POST("Circle/submit")
    Observable<BaseResultEntity<PubUploadSucResult>> requestTagContent(@FieldMap Map<String, String> paramMap);

    @FormUrlEncoded
    @POST("Ucenter/commonPhone")
    Observable<BaseResultEntity<PhoneCallModel>> requestCommonPhone(@FieldMap Map<String, String> paramMap);

    @FormUrlEncoded
    @POST("Appregion/list")
    Observable<BaseResultEntity<RegionListResult>> requestRegionsList(@FieldMap Map<String, String> paramMap);

    /**
     * The reply from Disclose/getMyDisclose is parsed into PublishResult from the api package, not
     * from the result package most other models here come from.
     */
    @FormUrlEncoded
    @POST("Disclose/getMyDisclose")
    Observable<BaseResultEntity<PublishResult>> requestGetMyDisclose(@FieldMap Map<String, String> paramMap);

    @FormUrlEncoded
    @POST("Ucenter/collectionNews")
    Observable<BaseResultEntity<FavoResult>> requestCollectionNews(@FieldMap Map<String, String> paramMap);

    /**
     * The request goes to Disclose/remove whatever the method name says. Calling it removes on the
     * Disclose endpoint, not on Ucenter/collectionNews.
     */
    @FormUrlEncoded
    @POST("Disclose/remove")
    Observable<BaseResultEntity<Object>> requestFavoriteDelete(@FieldMap Map<String, String> paramMap);

    @FormUrlEncoded
    @POST("Ucenter/personalcenter")
    Observable<BaseResultEntity<PersonalcenterModel>> requestPersonalCenter(@FieldMap Map<String, String> paramMap);

    @FormUrlEncoded
    @POST("Circle/delete")
    Observable<BaseResultEntity<Object>> requestDeleteCircleApi(@FieldMap Map<String, String> paramMap);

    @FormUrlEncoded
    @POST("Circle/delComment")
    Observable<BaseResultEntity<Object>> requestDeleteCommentApi(@FieldMap Map<String, String> paramMap);

    /**
     * UserCommentResult is shared by the list-by-news, list-by-user, list-by-comment, add and
     * reply calls. A reply to a post can therefore be handled with the same model as a listed
     * page.
     */
    @FormUrlEncoded
    @POST("Appcomment/listByNews")
    Observable<BaseResultEntity<UserCommentResult>> requestCommentData(@FieldMap Map<String, String> paramMap);

    @FormUrlEncoded
    @POST("Appcomment/listByUser")
    Observable<BaseResultEntity<UserCommentResult>> requestCommentListByUser(@FieldMap Map<String, String> paramMap);

    /**
     * openApp and Appregion/changeCity both return OpenAppDataResult. A city change can refresh
     * the same startup data that opening the app loads.
     */
    @FormUrlEncoded
    @POST("App/openApp")
    Observable<BaseResultEntity<OpenAppDataResult>> requestOpenApp(@FieldMap Map<String, String> paramMap);

    /**
     * Here the payload is a bare List rather than a wrapper model. The data field must therefore
     * be a JSON array for parsing to succeed.
     */
    @FormUrlEncoded
    @POST("appuser/userMessage")
    Observable<BaseResultEntity<List<MessageResult>>> requestUserComMessage(@FieldMap Map<String, String> paramMap);

    @FormUrlEncoded
    @POST("Appcomment/add")
    Observable<BaseResultEntity<UserCommentResult>> requestSendComment(@FieldMap Map<String, String> paramMap);

    @FormUrlEncoded
    @POST("Appreward/rewardVerify")
    Observable<BaseResultEntity<Object>> requestRewardVerify(@FieldMap Map<String, String> paramMap);

    @FormUrlEncoded
    @POST("App/update")
    Observable<BaseResultEntity<VersionResult>> requestCheckVersionUpdate(@FieldMap Map<String, String> paramMap);

    @FormUrlEncoded
    @POST("appuser/signatureModify")
    Observable<BaseResultEntity<Object>> uploadSignature(@FieldMap Map<String, String> paramMap);

    @FormUrlEncoded
    @POST("Appnews/imgsOfsingle")
    Observable<BaseResultEntity<Object>> requestImgsOfsingle(@FieldMap Map<String, String> paramMap);

    @FormUrlEncoded
    @POST("Disclose/uploadImg")
    Observable<BaseResultEntity<Object>> requestDisUploadImage(@FieldMap Map<String, String> paramMap);

    @FormUrlEncoded
    @POST("Disclose/submit")
    Observable<BaseResultEntity<Object>> requestDiscloseSubmit(@FieldMap Map<String, String> paramMap);

    /**
     * Disclose/edit returns PublishItemListResult, while Disclose/submit just above returns
     * Object. Only an edit gives the caller data back.
     */
    @FormUrlEncoded
    @POST("Disclose/edit")
    Observable<BaseResultEntity<PublishItemListResult>> requestDiscloseEdit(@FieldMap Map<String, String> paramMap);

    @FormUrlEncoded
    @POST("Appcomment/listByComment")
    Observable<BaseResultEntity<UserCommentResult>> requestListByComment(@FieldMap Map<String, String> paramMap);

    /**
     * Same endpoint as requestCircleDetailcommentBack, but parsed into CircleCommentResult.
     */
    @FormUrlEncoded
    @POST("Circle/comment")
    Observable<BaseResultEntity<CircleCommentResult>> requestCirclecomment(@FieldMap Map<String, String> paramMap);

    @FormUrlEncoded
    @POST("Appcomment/remove")
    Observable<BaseResultEntity<Object>> requestCommentDelete(@FieldMap Map<String, String> paramMap);

    @FormUrlEncoded
    @POST("Appcomment/commentAdmire")
    Observable<BaseResultEntity<CommentAdmirResult>> requestCommentDianZan(@FieldMap Map<String, String> paramMap);

    @FormUrlEncoded
    @POST("Appcomment/reply")
    Observable<BaseResultEntity<UserCommentResult>> requestSendCommentReply(@FieldMap Map<String, String> paramMap);

    /**
     * The same endpoint is also reachable through operateFavorNewsRequest with path
     * "collectionCancel", which builds "Article/collectionCancel".
     */
    @FormUrlEncoded
    @POST("Article/collectionCancel")
    Observable<BaseResultEntity<Object>> requestCollectionCancel(@FieldMap Map<String, String> paramMap);

    @FormUrlEncoded
    @POST("Circle/share")
    Observable<BaseResultEntity<Object>> submitArticleShare(@FieldMap Map<String, String> paramMap);

    /**
     * relatedNews returns a List of NewsList, while Activityh5/activityInList and Article/mainAttr
     * return a single NewsList. The same item model is used in both shapes.
     */
    @FormUrlEncoded
    @POST("appnews/relatedNews")
    Observable<BaseResultEntity<List<NewsList>>> requestRelatedNews(@FieldMap Map<String, String> paramMap);

    @FormUrlEncoded
    @POST("Article/relatedVideo")
    Observable<BaseResultEntity<List<RelatedVideoResult>>> requestRelatedVideoData(@FieldMap Map<String, String> paramMap);

    @FormUrlEncoded
    @POST("Appreward/rewardPage")
    Observable<BaseResultEntity<RewardResult>> requestRewardPage(@FieldMap Map<String, String> paramMap);

    @FormUrlEncoded
    @POST("Appreward/redeem")
    Observable<BaseResultEntity<Object>> requestGetMoney(@FieldMap Map<String, String> paramMap);

    @FormUrlEncoded
    @POST("Appuser/switchPush")
    Observable<BaseResultEntity<Object>> requestSwitchPush(@FieldMap Map<String, String> paramMap);

    @FormUrlEncoded
    @POST("apptag/list")
    Observable<BaseResultEntity<SearchResult>> requestRecomPubLabel(@FieldMap Map<String, String> paramMap);

    /**
     * submitIntegration posts to Circle/rewardsPoint and returns Object. The related point data
     * comes from Circle/getPointUrl and Circle/getPointPage.
     */
    @FormUrlEncoded
    @POST("Circle/rewardsPoint")
    Observable<BaseResultEntity<Object>> submitIntegration(@FieldMap Map<String, String> paramMap);

    @FormUrlEncoded
    @POST("Circle/getPointUrl")
    Observable<BaseResultEntity<PointResult>> requestPointUrl(@FieldMap Map<String, String> paramMap);

    @FormUrlEncoded
    @POST("Appreward/rewardVerifyPhone")
    Observable<BaseResultEntity<Object>> requestVerifyCellphone(@FieldMap Map<String, String> paramMap);

    /**
     * appnews/list and the templated channel request both parse into NewsResult, so either source
     * can feed one news list.
     */
    @FormUrlEncoded
    @POST("appnews/list")
    Observable<BaseResultEntity<NewsResult>> requestAppNewsList(@FieldMap Map<String, String> paramMap);

    //app的各个channel
    @FormUrlEncoded
    @POST("channel/list")
    Observable<BaseResultEntity<ChannelResult>> requestAppchannelList(@FieldMap Map<String, String> paramMap);

    /**
     * 频道的数据请求
     *
     * @param refreshPath
     * @param paramMap
     * @return
     */
    @FormUrlEncoded
    @POST("channel/{refreshPath}")
    Observable<BaseResultEntity<NewsResult>> requestNewsData(@Path("refreshPath") String refreshPath, @FieldMap Map<String, String> paramMap);

    /**
     * The reply from Circle/getSockpuppet is parsed into ManagerSockpuppetResult.
     */
    @FormUrlEncoded
    @POST("Circle/getSockpuppet")
    Observable<BaseResultEntity<ManagerSockpuppetResult>> requestManagerSockpuppet(@FieldMap Map<String, String> paramMap);

    @FormUrlEncoded
    @POST("Circle/getPublishWay")
    Observable<BaseResultEntity<PublishWayResult>> requestPublishWay(@FieldMap Map<String, String> paramMap);

    @FormUrlEncoded
    @POST("Circle/getPointPage")
    Observable<BaseResultEntity<IntergrationResult>> requestIntegration(@FieldMap Map<String, String> paramMap);

    @FormUrlEncoded
    @POST("Operational/quickMark")
    Observable<BaseResultEntity<QRCodeResult>> requestQRCodeResult(@FieldMap Map<String, String> paramMap);

    /**
     * Parsed into OpenAppDataResult, the same type as App/openApp.
     */
    @FormUrlEncoded
    @POST("Appregion/changeCity")
    Observable<BaseResultEntity<OpenAppDataResult>> requestChangePlaceApp(@FieldMap Map<String, String> paramMap);

    /**
     * getStyleVersion and getnewsInfomation are separate calls. A caller comparing template
     * versions must run the first and then request content through the second.
     */
    @FormUrlEncoded
    @POST("Tools/getStyleVersion")
    Observable<BaseResultEntity<NewsTemplateVerResult>> checkNewsTemplateVer(@FieldMap Map<String, String> paramMap);

    @FormUrlEncoded
    @POST("News/getnewsInfomation")
    Observable<BaseResultEntity<NewsDetailResult>> getNewsTemplateContent(@FieldMap Map<String, String> paramMap);

    @POST("Activityh5/upload")
    Observable<BaseResultEntity<Object>> requestVoteUploadImage(@Body RequestBody requestBody);

    /**
     * article/vote returns VoteModelResult with the vote details, and article/submitVote below
     * casts a vote with Object as its reply.
     */
    @FormUrlEncoded
    @POST("article/vote")
    Observable<BaseResultEntity<VoteModelResult>> requestGetVoteInfo(@FieldMap Map<String, String> paramMap);

    /**
     * Activity/submit returns Object, while Activityh5/submit returns ApplyToUrlResult. The two
     * submit paths give the caller different replies.
     */
    @FormUrlEncoded
    @POST("Activity/submit")
    Observable<BaseResultEntity<Object>> requestActivityFormSubmit(@FieldMap Map<String, String> paramMap);

    @FormUrlEncoded
    @POST("article/submitVote")
    Observable<BaseResultEntity<Object>> requestSubmitVote(@FieldMap Map<String, String> paramMap);


    /**
     * Both Activityh5 activity calls parse a single NewsList, not a list, so each reply has to be
     * one object.
     */
    @FormUrlEncoded
    @POST("Activityh5/activityInList")
    Observable<BaseResultEntity<NewsList>> getActivityInList(@FieldMap Map<String, String> paramMap);

    @FormUrlEncoded
    @POST("Activityh5/getActivityInfo")
    Observable<BaseResultEntity<NewsList>> getActivityInFo(@FieldMap Map<String, String> paramMap);

    /**
     * The reply from App/splash is parsed into AdInfoResult.
     */
    @FormUrlEncoded
    @POST("App/splash")
    Observable<BaseResultEntity<AdInfoResult>> requestAdInfo(@FieldMap Map<String, String> paramMap);

    /**
     * getCircleUserInfo and getCircleUserHomePageFeeds are separate requests that the caller
     * combines: one for the intro, the other for the feed list.
     */
    @FormUrlEncoded
    @POST("Circle/getCircleUserInfo")
    Observable<BaseResultEntity<HomePageIntroResult>> getHomePageIntro(@FieldMap Map<String, String> paramMap);

    @FormUrlEncoded
    @POST("Circle/getCircleUserHomePageFeeds")
    Observable<BaseResultEntity<HomePageListResult>> getHomePageList(@FieldMap Map<String, String> paramMap);

    @FormUrlEncoded
    @POST("Article/getFunnyNewsContent")
    Observable<BaseResultEntity<FunnyNewsListResult>> requestFunnyNewsContent(@FieldMap Map<String, String> paramMap);

    @FormUrlEncoded
    @POST("Article/getPicNewsContent")
    Observable<BaseResultEntity<PicNewsModelResult>> requestPicNewsContent(@FieldMap Map<String, String> paramMap);

    /**
     * Activity/list, detail, form and userlist each have their own result type: EventListResp,
     * EventDetailResult, EventFormModelResult and EventUserResult.
     */
    @FormUrlEncoded
    @POST("Activity/list")
    Observable<BaseResultEntity<EventListResp>> requestActivityList(@FieldMap Map<String, String> paramMap);

    @FormUrlEncoded
    @POST("Activity/detail")
    Observable<BaseResultEntity<EventDetailResult>> requestGetNewsDetail(@FieldMap Map<String, String> paramMap);


    @FormUrlEncoded
    @POST("Activityh5/submit")
    Observable<BaseResultEntity<ApplyToUrlResult>> requestVoteSubmit(@FieldMap Map<String, String> paramMap);

    /**
     * Activityh5/form parses into H5GetFromResult, and Activity/form below parses into
     * EventFormModelResult. The two forms are modelled separately.
     */
    @FormUrlEncoded
    @POST("Activityh5/form")
    Observable<BaseResultEntity<H5GetFromResult>> requestGetForm(@FieldMap Map<String, String> paramMap);

    @FormUrlEncoded
    @POST("Activity/form")
    Observable<BaseResultEntity<EventFormModelResult>> requestGetActivityForm(@FieldMap Map<String, String> paramMap);

    /**
     * getUserMessage and getUserMessageCount are separate calls, so a caller can poll the count
     * without loading the messages.
     */
    @FormUrlEncoded
    @POST("Circle/getUserMessage")
    Observable<BaseResultEntity<UserMessageResult>> requestUserMessage(@FieldMap Map<String, String> paramMap);

    @FormUrlEncoded
    @POST("Circle/getUserMessageCount")
    Observable<BaseResultEntity<UserMessageCountResult>> requestUserMessageCount(@FieldMap Map<String, String> paramMap);


    //IM相关的接口
    @FormUrlEncoded
    @POST("im/getUserImInfo")
    Observable<BaseResultEntity<IMAccountResult>> getIMAccount(@FieldMap Map<String, String> paramMap);

    /**
     * Parsed into BlacklistResult. The im/relationship call below returns Object.
     */
    @FormUrlEncoded
    @POST("im/checkInBlacklist")
    Observable<BaseResultEntity<BlacklistResult>> reqCheckInBlacklist(@FieldMap Map<String, String> paramMap);

    @FormUrlEncoded
    @POST("im/relationship")
    Observable<BaseResultEntity<Object>> reqRelationship(@FieldMap Map<String, String> paramMap);

    @FormUrlEncoded
    @POST("promotion/getHotNews")
    Observable<BaseResultEntity<HotNewsListResult>> reqHotNewsList(@FieldMap Map<String, String> paramMap);

    /**
     * The reply from app/getUserconfig is parsed into UserConfigResult.
     */
    @FormUrlEncoded
    @POST("app/getUserconfig")
    Observable<BaseResultEntity<UserConfigResult>> reqUserconfig(@FieldMap Map<String, String> paramMap);

    @FormUrlEncoded
    @POST("Activityh5/forwardDetail")
    Observable<BaseResultEntity<ShareForwardResult>> requestGetForward(@FieldMap Map<String, String> paramMap);

    @FormUrlEncoded
    @POST("Activity/userlist")
    Observable<BaseResultEntity<EventUserResult>> requestActivityuserList(@FieldMap Map<String, String> paramMap);

    @FormUrlEncoded
    @POST("Article/forward")
    Observable<BaseResultEntity<Object>> requestForwardNewsRequest(@FieldMap Map<String, String> paramMap);

    /**
     * The path argument picks the Article action, for example "collectionCancel" gives
     * "Article/collectionCancel". Every variant returns Object, and a null argument throws
     * IllegalArgumentException.
     */
    @FormUrlEncoded
    @POST("Article/{path}")
    Observable<BaseResultEntity<Object>> operateFavorNewsRequest(@Path("path") String path, @FieldMap Map<String, String> paramMap);

    /**
     * collectionExist returns HasFavorResult, which lets a caller set its initial state before
     * using the templated Article call above.
     */
    @FormUrlEncoded
    @POST("Article/collectionExist")
    Observable<BaseResultEntity<HasFavorResult>> hasFavorRequest(@FieldMap Map<String, String> paramMap);

    @FormUrlEncoded
    @POST("Article/mainAttr")
    Observable<BaseResultEntity<NewsList>> requestArticlemainAttr(@FieldMap Map<String, String> paramMap);

    /**
     * attrAndOp returns NewsAttrsResult, while mainAttr above returns a NewsList.
     */
    @FormUrlEncoded
    @POST("Article/attrAndOp")
    Observable<BaseResultEntity<NewsAttrsResult>> requestGetNewsAttrs(@FieldMap Map<String, String> paramMap);

    /**
     * The path argument picks the Publicaccount action. For example, "detail" reaches the same
     * endpoint as requestPublicDetail, but the reply is typed as Object.
     */
    @FormUrlEncoded
    @POST("Publicaccount/{path}")
    Observable<BaseResultEntity<Object>> requestPublicFavOrNo(@Path("path") String path, @FieldMap Map<String, String> paramMap);

    @FormUrlEncoded
    @POST("Publicaccount/readingPage")
    Observable<BaseResultEntity<PublicLocalNewsResult>> requestPubLocNews(@FieldMap Map<String, String> paramMap);

    /**
     * Only a single news_id field is sent here, not a map. If newsId is null, Retrofit leaves the
     * field out and sends no news_id, unlike the map-based calls, which throw on a null value.
     */
    @FormUrlEncoded
    @POST("Article/unAdmire")
    Observable<BaseResultEntity<TrampleOrLaudResult>> getNewsDianCai(@Field("news_id") String newsId);

    /**
     * Admire takes a field map, while unAdmire above takes a single field, yet both parse into
     * TrampleOrLaudResult. The same result handling serves both.
     */
    @FormUrlEncoded
    @POST("Article/admire")
    Observable<BaseResultEntity<TrampleOrLaudResult>> getNewsDianZan(@FieldMap Map<String, String> paramMap);
    /**
     * Channel/videoUnit reuses ChannelResult, so video channels parse like the app and circle
     * channel lists.
     */
    @FormUrlEncoded
    @POST("Channel/videoUnit")
    Observable<BaseResultEntity<ChannelResult>> requestVideoChannels(@FieldMap Map<String, String> paramMap);

    /**
     * The reply from topic/list is parsed into TopicNewsRespResult.
     */
    @FormUrlEncoded
    @POST("topic/list")
    Observable<BaseResultEntity<TopicNewsRespResult>> requestTopicNews(@FieldMap Map<String, String> paramMap);
}
