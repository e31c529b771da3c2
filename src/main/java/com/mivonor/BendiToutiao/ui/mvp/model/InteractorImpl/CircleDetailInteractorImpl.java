/*
 * Sends the circle-detail screen's write requests: admire, remove admire, comment or reply, delete
 * comment and delete post. Each method fills an ArrayMap of form parameters, posts it through
 * OkHttpManager to a path under HttpValue.HOST_CIRCLE, and passes the result to the given
 * CommLinstener: failed() on any error, Success with the parsed body otherwise. The class keeps no
 * state, so calls are independent and their replies may arrive in any order.
 */
package com.mivonor.BendiToutiao.ui.mvp.model.InteractorImpl;

import android.support.v4.util.ArrayMap;

import com.mivonor.BendiToutiao.config.HttpValue;
import com.mivonor.BendiToutiao.model.entity.CircleDetailCommentResult;
import com.mivonor.BendiToutiao.model.entity.CommentCallbackModel;
import com.mivonor.BendiToutiao.rebuild.http.OkHttpManager;
import com.mivonor.BendiToutiao.rebuild.http.callback.JsonCallback;
import com.mivonor.BendiToutiao.ui.mvp.model.IInteractor;

public class CircleDetailInteractorImpl {

    /**
     * Posts feed_id to Circle/admire; the body is parsed as a plain Object, so the listener gets
     * no typed data, only the fact that the call succeeded.
     */
    public void addAdmire(String feed_id, final IInteractor.CommLinstener commLinstener) {
        ArrayMap<String, String> requestParams = new ArrayMap<>();

        requestParams.put("feed_id", feed_id);

        OkHttpManager.post(HttpValue.HOST_CIRCLE + "Circle/admire", requestParams, CircleDetailInteractorImpl.this, new JsonCallback<Object>() {
            @Override
            public void onFailure(int errorType, String msg) {
                // The error type and message are dropped; the listener only learns that the
                // request failed.
                commLinstener.failed();
            }

            @Override
            public void onResponse(Object response) {
                commLinstener.Success(response);
            }


        });

    }

    /**
     * Mirror of addAdmire, sending the same feed_id to Circle/unAdmire.
     */
    public void deleteAdmire(String feed_id, final IInteractor.CommLinstener commLinstener) {
        ArrayMap<String, String> requestParams = new ArrayMap<>();

        requestParams.put("feed_id", feed_id);

        OkHttpManager.post(HttpValue.HOST_CIRCLE + "Circle/unAdmire", requestParams, CircleDetailInteractorImpl.this, new JsonCallback<Object>() {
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
     * Sends the text as content on mCommentModel's feed; the model must be non-null because it is
     * read without a check, and the reply is parsed as CircleDetailCommentResult.
     */
    public void addComment(String addComment, CommentCallbackModel mCommentModel, final IInteractor.CommLinstener<CircleDetailCommentResult> commLinstener) {


        ArrayMap<String, String> requestParams = new ArrayMap<>();


        requestParams.put("feed_id", mCommentModel.getFeed_id());
        requestParams.put("content", addComment);

        // Only a reply adds been_uid, the uid taken from the model; any other comment type posts a
        // top-level comment with just feed_id and content.
        if (mCommentModel.getCommentType() == CommentCallbackModel.Type.REPLY) {
            requestParams.put("been_uid", mCommentModel.getUid());
        }

        OkHttpManager.post(HttpValue.HOST_CIRCLE + "Circle/comment", requestParams, CircleDetailInteractorImpl.this, new JsonCallback<CircleDetailCommentResult>() {
            @Override
            public void onFailure(int errorType, String msg) {
                commLinstener.failed();
            }

            @Override
            public void onResponse(CircleDetailCommentResult response) {
                commLinstener.Success(response);
            }


        });

    }


    /**
     * Both ids are sent, so the server gets the feed along with the comment to remove.
     */
    public void deleteComment(String feed_id, String comment_id, final IInteractor.CommLinstener commLinstener) {
        ArrayMap<String, String> requestParams = new ArrayMap<>();
        requestParams.put("feed_id", feed_id);
        requestParams.put("comment_id", comment_id);

        OkHttpManager.post(HttpValue.HOST_CIRCLE + "Circle/delComment", requestParams, CircleDetailInteractorImpl.this, new JsonCallback<Object>() {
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
     * Deletes a whole post by feed_id; as with the admire calls, the reply is only read as a plain
     * Object.
     */
    public void deleteCircle(String feed_id, final IInteractor.CommLinstener commLinstener) {
        ArrayMap<String, String> requestParams = new ArrayMap<>();

        requestParams.put("feed_id", feed_id);

        OkHttpManager.post(HttpValue.HOST_CIRCLE + "Circle/delete", requestParams, CircleDetailInteractorImpl.this, new JsonCallback<Object>() {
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
}
