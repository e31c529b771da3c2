/*
 * Sends the local-circle list's requests: the same admire, comment and delete calls as the detail
 * interactor, plus paged reads of posts by tag, by topic and by user home page. The write calls
 * and the tag read build an ArrayMap and post it through OkHttpManager to a path under
 * HttpValue.HOST_CIRCLE, while the topic and home-page reads go through OkHttpUtils helpers that
 * take the parameters directly. Each request turns its JsonCallback into a CommLinstener call:
 * failed() on error, Success with the parsed body otherwise. The overloads taking an
 * RxAppCompatActivity ignore it and forward to the plain forms.
 */
package com.mivonor.BendiToutiao.ui.mvp.model.InteractorImpl;

import android.support.v4.util.ArrayMap;

import com.mivonor.BendiToutiao.config.HttpValue;
import com.mivonor.BendiToutiao.model.entity.CircleCommentResult;
import com.mivonor.BendiToutiao.model.entity.CommentCallbackModel;
import com.mivonor.BendiToutiao.model.entity.HomePageListResult;
import com.mivonor.BendiToutiao.model.entity.LocalCircleResult;
import com.mivonor.BendiToutiao.model.entity.LocalTopicResult;
import com.mivonor.BendiToutiao.rebuild.http.OkHttpManager;
import com.mivonor.BendiToutiao.rebuild.http.OkHttpUtils;
import com.mivonor.BendiToutiao.rebuild.http.callback.JsonCallback;
import com.mivonor.BendiToutiao.ui.mvp.model.IInteractor;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

public class LocalCircleInteractorImpl {

    /**
     * Same request as the detail screen's addAdmire: feed_id to Circle/admire, with the body
     * parsed as Object.
     */
    public void addAdmire(String feed_id, final IInteractor.CommLinstener adListener) {
        ArrayMap<String, String> requestParams = new ArrayMap<>();

        requestParams.put("feed_id", feed_id);

        OkHttpManager.post(HttpValue.HOST_CIRCLE + "Circle/admire", requestParams, LocalCircleInteractorImpl.this, new JsonCallback<Object>() {
            @Override
            public void onFailure(int errorType, String msg) {
                // Error type and message are not passed on; only failed() is called.
                adListener.failed();
            }

            @Override
            public void onResponse(Object response) {
                adListener.Success(response);
            }


        });

    }

    /**
     * Undoes an admire by sending the same feed_id to Circle/unAdmire.
     */
    public void deleteAdmire(String feed_id, final IInteractor.CommLinstener adListener) {
        ArrayMap<String, String> requestParams = new ArrayMap<>();

        requestParams.put("feed_id", feed_id);

        OkHttpManager.post(HttpValue.HOST_CIRCLE + "Circle/unAdmire", requestParams, LocalCircleInteractorImpl.this, new JsonCallback<Object>() {
            @Override
            public void onFailure(int errorType, String msg) {
                adListener.failed();
            }

            @Override
            public void onResponse(Object response) {
                adListener.Success(response);
            }


        });

    }


    /**
     * Differs from the detail version only in parsing the reply as CircleCommentResult, the type
     * LocalCircleView.update2addComment takes; mCommentModel is read without a null check.
     */
    public void addComment(String addComment, CommentCallbackModel mCommentModel, final IInteractor.CommLinstener<CircleCommentResult> commLinstener) {


        ArrayMap<String, String> requestParams = new ArrayMap<>();


        requestParams.put("feed_id", mCommentModel.getFeed_id());
        requestParams.put("content", addComment);

        // been_uid is added only for a REPLY, naming the uid in the model; other types post a
        // top-level comment.
        if (mCommentModel.getCommentType() == CommentCallbackModel.Type.REPLY) {
            requestParams.put("been_uid", mCommentModel.getUid());
        }

        OkHttpManager.post(HttpValue.HOST_CIRCLE + "Circle/comment", requestParams, LocalCircleInteractorImpl.this, new JsonCallback<CircleCommentResult>() {
            @Override
            public void onFailure(int errorType, String msg) {
                commLinstener.failed();
            }

            @Override
            public void onResponse(CircleCommentResult response) {
                commLinstener.Success(response);
            }


        });

    }


    /**
     * Sends both feed_id and comment_id to Circle/delComment.
     */
    public void deleteComment(String feed_id, String comment_id, final IInteractor.CommLinstener commLinstener) {
        ArrayMap<String, String> requestParams = new ArrayMap<>();
        requestParams.put("feed_id", feed_id);
        requestParams.put("comment_id", comment_id);

        OkHttpManager.post(HttpValue.HOST_CIRCLE + "Circle/delComment", requestParams, LocalCircleInteractorImpl.this, new JsonCallback<Object>() {
            @Override
            public void onFailure(int errorType, String msg) {
                commLinstener.failed();
            }

            @Override
            public void onResponse(Object response) {
                commLinstener.Success(response);
            }


        });

    }

    /**
     * Removes a post by feed_id through Circle/delete; the reply is not read beyond a plain
     * Object.
     */
    public void deleteCircle(String feed_id, final IInteractor.CommLinstener commLinstener) {
        ArrayMap<String, String> requestParams = new ArrayMap<>();

        requestParams.put("feed_id", feed_id);

        OkHttpManager.post(HttpValue.HOST_CIRCLE + "Circle/delete", requestParams, LocalCircleInteractorImpl.this, new JsonCallback<Object>() {
            @Override
            public void onFailure(int errorType, String msg) {
                commLinstener.failed();
            }

            @Override
            public void onResponse(Object response) {
                commLinstener.Success(response);
            }


        });
    }

    /**
     * Pages posts under a tag: tag_name, index and mode are sent as given, none is checked for
     * null, and the body is parsed as LocalCircleResult.
     */
    public void requestCircleTag(String tag_name, String index, String mode, final IInteractor.CommLinstener<LocalCircleResult> commLinstener) {
        ArrayMap<String, String> requestParams = new ArrayMap<>();
        requestParams.put("tag_name", tag_name);
        requestParams.put("index", index);
        requestParams.put("mode", mode);

        OkHttpManager.post(HttpValue.HOST_CIRCLE + "Circle/getFeedByTag", requestParams, LocalCircleInteractorImpl.this, new JsonCallback<LocalCircleResult>() {
            @Override
            public void onFailure(int errorType, String msg) {
                commLinstener.failed();
            }

            @Override
            public void onResponse(LocalCircleResult response) {
                commLinstener.Success(response);
            }


        });
    }

    /**
     * As requestCircleTag above, in the form the older screens call with their activity.
     */
    public void requestCircleTag(String tag_name, String index, String mode, RxAppCompatActivity activity, IInteractor.CommLinstener<LocalCircleResult> commLinstener) {
        // The activity is never read; this call is the same as the four-argument form.
        requestCircleTag(tag_name, index, mode, commLinstener);
    }

    /**
     * A topic's posts (Circle/getTopic): mode is empty for the first page and "2" for the next ones,
     * index is the cursor of the previous page.
     */
    public void requestTopic(String mode, String index, String topic_name, final IInteractor.CommLinstener<LocalTopicResult> commLinstener) {
        // Parameters are forwarded in the order mode, index, topic_name; the request itself is
        // built inside OkHttpUtils.getTopic, not here.
        OkHttpUtils.getTopic(mode, index, topic_name, new JsonCallback<LocalTopicResult>() {
            @Override
            public void onFailure(int errorType, String msg) {
                commLinstener.failed();
            }

            @Override
            public void onResponse(LocalTopicResult response) {
                commLinstener.Success(response);
            }
        });
    }

    /**
     * As requestTopic above, in the form the older screens call with their activity.
     */
    public void requestTopic(String mode, String index, String topic_name, RxAppCompatActivity activity, IInteractor.CommLinstener<LocalTopicResult> commLinstener) {
        // The activity is never read; this call is the same as the four-argument form.
        requestTopic(mode, index, topic_name, commLinstener);
    }

    /**
     * A user's posts on the home page (Circle/getCircleUserHomePageFeeds), paged like requestTopic.
     */
    public void requestHomePage(String mode, String index, String target_uid, final IInteractor.CommLinstener<HomePageListResult> commLinstener) {
        // target_uid selects whose posts are fetched; mode and index page through them as in
        // requestTopic.
        OkHttpUtils.getCircleUserHomePageFeeds(mode, index, target_uid, new JsonCallback<HomePageListResult>() {
            @Override
            public void onFailure(int errorType, String msg) {
                commLinstener.failed();
            }

            @Override
            public void onResponse(HomePageListResult response) {
                commLinstener.Success(response);
            }
        });
    }

}
