/*
 * Presenter for video news details. getNetWorkData runs the base detail requests, then asks the
 * detail interactor for up to three related videos of the same news item. A non-empty result is
 * handed to the view's dealWithRelatedRead, which is the same slot the view uses for related
 * reading, and a failure leaves that section empty.
 */
package com.mivonor.BendiToutiao.ui.activity;

import android.content.Context;
import android.support.v4.util.ArrayMap;

import com.mivonor.BendiToutiao.model.entity.RelatedVideoResult;
import com.mivonor.BendiToutiao.ui.mvp.NewsDetailContract;
import com.mivonor.BendiToutiao.ui.mvp.model.IInteractor;
import com.mivonor.BendiToutiao.ui.mvp.presenter.presenterImpl.BaseDetailPresenterImpl;

import java.util.List;

/**
 * 视频新闻详情的 Presenter：和文章详情一样取正文属性、评论等，另外取 3 条相关视频放进“相关推荐”。
 */
public class VideoDetailPresenterImpl extends BaseDetailPresenterImpl {

    public VideoDetailPresenterImpl(Context context, NewsDetailContract.NewsDetailView mView) {
        super(context, mView);
    }

    @Override
    public void getNetWorkData() {
        // The base requests are started first, and the related-video request is added after them.
        super.getNetWorkData();
        requestRelatedVideo();
    }

    private void requestRelatedVideo() {
        ArrayMap<String, String> requestParams = new ArrayMap<>();
        // The news id comes from the inherited newsList, and "size" is 3, so the server is asked
        // for at most three videos.
        requestParams.put("news_id", newsList.getNewsId());
        requestParams.put("size", "3");
        // The view is cast to NewsDetailActivity for the interactor, so this presenter must be
        // paired with that activity or the cast throws.
        newsDetailInteractor.requestRelatedVideoData(requestParams, (NewsDetailActivity) mView,
                new IInteractor.CommLinstener<List<RelatedVideoResult>>() {
                    @Override
                    public void Success(List<RelatedVideoResult> relatedVideos) {
                        // A null or empty list, or a view that is already gone, shows nothing.
                        if (relatedVideos != null && relatedVideos.size() > 0 && mView != null) {
                            mView.dealWithRelatedRead(relatedVideos);
                        }
                    }

                    @Override
                    public void failed() {
                    }
                });
    }
}
