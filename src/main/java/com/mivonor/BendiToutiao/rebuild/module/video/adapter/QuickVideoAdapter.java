/*
 * Binds the rows of a video list and grows the list at the top or bottom. Each row holds a video
 * player with its own controller. When a row is bound, the controller gets the cover, title,
 * duration and view count, and the share, tiny-window, statistics and detail-page listeners are
 * wired to that row's model. The play address is not known at bind time: it is fetched only when
 * the user starts a video, and the player is set up and started from the response. Play positions
 * are saved and read back per video id, and every event report goes through sendStatistics.
 */
package com.mivonor.BendiToutiao.rebuild.module.video.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.mivonor.BendiToutiao.R;
import com.mivonor.BendiToutiao.model.entity.ShareModel;
import com.mivonor.BendiToutiao.rebuild.adapter.BaseHeaderFootAdapter;
import com.mivonor.BendiToutiao.rebuild.adapter.BaseViewHolder;
import com.mivonor.BendiToutiao.rebuild.bdttvideo.BdttVideoPlayer;
import com.mivonor.BendiToutiao.rebuild.bdttvideo.BdttVideoPlayerController;
import com.mivonor.BendiToutiao.rebuild.bdttvideo.BdttVideoPlayerManager;
import com.mivonor.BendiToutiao.rebuild.bdttvideo.BdttVideoUtils;
import com.mivonor.BendiToutiao.rebuild.bdttvideo.IBdttVideoPlayer;
import com.mivonor.BendiToutiao.rebuild.bdttvideo.OnVideoStaticsListener;
import com.mivonor.BendiToutiao.rebuild.fresco.FrescoManager;
import com.mivonor.BendiToutiao.rebuild.http.callback.JsonCallback;
import com.mivonor.BendiToutiao.rebuild.module.share.SharePopWindow;
import com.mivonor.BendiToutiao.rebuild.module.share.ShareWeixin;
import com.mivonor.BendiToutiao.rebuild.module.share.WeiboShare;
import com.mivonor.BendiToutiao.rebuild.module.video.QuickVideoDetailsActivity;
import com.mivonor.BendiToutiao.rebuild.module.video.QuickVideoManager;
import com.mivonor.BendiToutiao.rebuild.module.video.quickvideomodel.QuickBaseModel;
import com.mivonor.BendiToutiao.rebuild.module.video.quickvideomodel.QuickVideoModel;
import com.mivonor.BendiToutiao.rebuild.module.video.quickvideomodel.QuickVideoPlayerAddress;
import com.mivonor.BendiToutiao.rebuild.utils.ScreenUtils;
import com.mivonor.BendiToutiao.rebuild.utils.StatisticsUtils;
import com.mivonor.BendiToutiao.rebuild.utils.StringUtils;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.HashMap;
import java.util.List;

/**
 * 极速版视频列表的显示Adapter
 */
public class QuickVideoAdapter extends BaseHeaderFootAdapter<QuickVideoModel> {

    public QuickVideoAdapter(Context context, List<QuickVideoModel> datas) {
        super(context, datas);
    }

    @Override
    protected int getItemType(int position) {
        // Each position is its own view type, so a holder is only reused for the same position;
        // this lets onBindHolder leave a playing player as it is when its row is bound again.
        return position;
    }

    @Override
    protected BaseViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        BaseViewHolder viewHolder = BaseViewHolder.createViewHolder(mContext, parent, R.layout.video_fragment_rv_item_view);
        BdttVideoPlayer videoPlayer = viewHolder.getView(R.id.video_fragment_rv_item_player);
        // The size is set once per holder at creation, since the layout is the same for every row.
        setVideoSize(videoPlayer);
        return viewHolder;
    }

    @Override
    protected void onBindHolder(BaseViewHolder holder, final int position) {
        final QuickVideoModel data = mDatas.get(position);
        // A new controller is made on every bind but attached only if the check below passes;
        // otherwise it is discarded.
        final BdttVideoPlayerController controller = new BdttVideoPlayerController(mContext);
        final BdttVideoPlayer videoPlayer = holder.getView(R.id.video_fragment_rv_item_player);
        // A player that is already playing keeps its current controller and listeners, so a rebind
        // such as one caused by notifyDataSetChanged does not interrupt playback; idle or stopped
        // players get all their wiring redone.
        if (videoPlayer.isIdle() || !videoPlayer.isPlaying()) {
            videoPlayer.setController(controller);
            final TextView tvWatch = holder.getView(R.id.video_fragment_item_tv_watch);
            tvWatch.setText(data.getPlayCnt() + "观看");
            FrescoManager.setImageUri(controller.imageView(), data.getCover());
            // Duration is parsed as whole seconds and turned into milliseconds, so "95" gives
            // 95000; a non-numeric value makes Long.valueOf throw NumberFormatException.
            controller.setLenght(Long.valueOf(data.getDuration()) * 1000);
            controller.setTitle(data.getTitle());
            // The share link is built from the video id, with the ext data as a query parameter,
            // and every share path below uses it.
            final String url = "http://ifw.example/video/" + data.getId() + "?extdata=" + data.getExtData();
            final ShareModel shareModel = new ShareModel();
            shareModel.setShareTitle(data.getTitle());
            shareModel.setSharePicUrl(data.getCover());
            shareModel.setShareTargetLink(url);
            shareModel.setShareDesc("");
            holder.getView(R.id.video_fragment_item_iv_share).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NBSEventTraceEngine.onClickEventEnter(view, this);
                    //分享统计
                    SharePopWindow.showShare((Activity) mContext, shareModel, false);
                    sendStatistics("click", "分享", data.getId());
                    NBSEventTraceEngine.onClickEventExit();
                }
            });
            videoPlayer.setPlayPositionListener(new BdttVideoPlayer.onPlayPositionListener() {
                @Override
                public void onSavePlayPosition(BdttVideoPlayer niceVideoPlayer) {
                    // Positions are stored while playing, buffering or paused so a later play can
                    // resume; a completed video is reset to 0 so it starts over, and any other
                    // state leaves the stored value as it is.
                    if (niceVideoPlayer.isPlaying() || niceVideoPlayer.isBufferingPlaying() || niceVideoPlayer.isBufferingPaused() || niceVideoPlayer.isPaused()) {
                        BdttVideoUtils.savePlayPosition(data.getId(), niceVideoPlayer.getCurrentPosition());
                    } else if (niceVideoPlayer.isCompleted()) {
                        BdttVideoUtils.savePlayPosition(data.getId(), 0);
                    }
                }

                @Override
                public long onGetPosition() {
                    // The player reads this back to resume from the value stored for this video
                    // id.
                    return BdttVideoUtils.getSavedPlayPosition(data.getId());
                }
            });

            controller.setOnStartListener(new BdttVideoPlayerController.OnStartAfterSetUrlListener() {
                @Override
                public void onStart(final IBdttVideoPlayer iBdttVideoPlayer) {

                    // The address is requested on start rather than at bind time; on failure
                    // nothing is set up, so the video does not play.
                    QuickVideoManager.getVideoAddress(data.getId(), data.getExtData(), new JsonCallback<String>() {
                        @Override
                        public void onFailure(int code, String message) {

                        }

                        @Override
                        public void onResponse(String addressJson) {
                            // The count goes up on every address response, in the model and the
                            // label, before the address is checked, so it rises even when no
                            // cdn_url comes back.
                            data.setPlayCnt(data.getPlayCnt() + 1);
                            tvWatch.setText(data.getPlayCnt() + "观看");
                            // TypeReference keeps the generic parameter, so data is parsed as a
                            // QuickVideoPlayerAddress rather than a plain JSON object.
                            QuickBaseModel<QuickVideoPlayerAddress> address = JSON.parseObject(addressJson, new TypeReference<QuickBaseModel<QuickVideoPlayerAddress>>() {
                            });
                            QuickVideoPlayerAddress playerAddress = address.getData();
                            // Setup and start happen only with a non-empty cdn_url.
                            if (playerAddress != null && StringUtils.isNotEmpty(playerAddress.getCdn_url())) {
                                iBdttVideoPlayer.setUp(playerAddress.getCdn_url(), null);
                                iBdttVideoPlayer.start();
                            }
                        }
                    });

                }
            });

            controller.setOnTinyWindowClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NBSEventTraceEngine.onClickEventEnter(view, this);
                    // This acts on whichever player the manager holds as current, not on this
                    // row's videoPlayer.
                    BdttVideoPlayerManager.instance().getCurrentVideoPlayer().enterFullScreen();
                    sendStatistics("click", "smallwindow", "");
                    NBSEventTraceEngine.onClickEventExit();
                }
            });

            controller.setOnShareClickListener(new BdttVideoPlayerController.OnShareClickListener() {
                @Override
                public void onClickWxShare() {
                    ShareWeixin shareWeixin = new ShareWeixin(mContext);
                    // The boolean is the only difference between this call and the one below: true
                    // here, false for the Pyq share.
                    shareWeixin.shareToWx(shareModel, true);
                }

                @Override
                public void onClickPyqShare() {
                    ShareWeixin shareWeixin = new ShareWeixin(mContext);
                    shareWeixin.shareToWx(shareModel, false);
                }

                @Override
                public void onClickSinaShare() {
                    WeiboShare weiboShare = new WeiboShare();
                    weiboShare.share((Activity) mContext, shareModel);
                }
            });

            controller.setOnVideoStaticsListener(new OnVideoStaticsListener() {
                @Override
                public void staticsVideoStart() {
                    // Start, share and finish events use different ac values, and all of them
                    // carry the video id.
                    sendStatistics("click", "播放", data.getId());
                }

                @Override
                public void staticsVideoShare() {
                    sendStatistics("videoshare", "分享", data.getId());
                }

                @Override
                public void staticsVideoFinish() {
                    sendStatistics("videofinish", "", data.getId());
                }
            });

            holder.getView(R.id.video_fragment_item_bottom_container).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NBSEventTraceEngine.onClickEventEnter(view, this);
                    // The details screen gets the same id and ext data used for the address
                    // request and the share link.
                    QuickVideoDetailsActivity.launch(mContext, data.getId(), data.getExtData());
                    NBSEventTraceEngine.onClickEventExit();
                }
            });
        }
    }

    /** Notifies the view; posted by addTop and addBottom when it can't be notified at once. */
    private final Runnable mNotifyRunnable = new Runnable() {
        @Override
        public void run() {
            notifyDataSetChanged();
        }
    };

    /**
     * 向头部添加数据
     *
     * @param recyclerView
     * @param addDatas
     */
    public void addTop(RecyclerView recyclerView, List<QuickVideoModel> addDatas) {
        // The items are always added to mDatas. The view is notified at once only when the list
        // is idle and not laying out, because RecyclerView throws if notified while computing a
        // layout. Otherwise the notify is posted to run after the current pass.
        mDatas.addAll(0, addDatas);
        if (recyclerView.getScrollState() != RecyclerView.SCROLL_STATE_IDLE ||
                recyclerView.isComputingLayout()) {
            // addTop and addBottom share this one runnable; each post still queues its own full
            // refresh.
            recyclerView.post(mNotifyRunnable);
            return;
        }
        notifyDataSetChanged();
    }



    /**
     * 向尾部添加数据
     *
     * @param recyclerView
     * @param addDatas
     */
    public void addBottom(RecyclerView recyclerView, List<QuickVideoModel> addDatas) {
        // Same rule as addTop: the data is appended either way, and the notify is posted while
        // scrolling or during layout.
        mDatas.addAll(addDatas);
        if (recyclerView.getScrollState() != RecyclerView.SCROLL_STATE_IDLE ||
                recyclerView.isComputingLayout()) {
            recyclerView.post(mNotifyRunnable);
            return;
        }
        notifyDataSetChanged();
    }

    /**
     * 设置视频播放宽高比例为16：9
     *
     * @param v
     */
    private void setVideoSize(View v) {
        ViewGroup.LayoutParams params = v.getLayoutParams();
        params.width = ScreenUtils.getScreenWidth();
        // Height is 9/16 of the screen width, truncated by the int cast, so a width of 1080 gives
        // 607.5, stored as 607.
        params.height = (int) (params.width * 9f / 16);
        v.setLayoutParams(params);
    }

    /**
     * 发送特殊统计，关于视频观看，播放等
     *
     * @param ac
     * @param targetlabel
     * @param id
     */
    private void sendStatistics(String ac, String targetlabel, String id) {
        HashMap<String, String> dotMap = new HashMap<>();
        // The keys are fixed; callers pass "" for fields they lack, as the tiny-window click does
        // for id and the finish event does for the label.
        dotMap.put("ac", ac);
        dotMap.put("targetlabel", targetlabel);
        dotMap.put("id", id);
        StatisticsUtils.sendStatisticsData(dotMap);
    }
}
