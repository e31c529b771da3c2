/*
 * A tappable label that shows a global or local icon and opens a share window for one news item.
 * setData picks the icon and installs a click listener that holds the given Activity, share model
 * and news id. On a tap, the listener sends a statistics event and shows SharePopWindow; a
 * reported successful share then requests a share reward from ScoreManager for that news id.
 */
package com.mivonor.BendiToutiao.rebuild.module.home.widget;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mivonor.BendiToutiao.R;
import com.mivonor.BendiToutiao.model.entity.ShareModel;
import com.mivonor.BendiToutiao.rebuild.http.callback.JsonCallback;
import com.mivonor.BendiToutiao.rebuild.module.share.SharePopWindow;
import com.mivonor.BendiToutiao.rebuild.module.videoplayer.RewardModel;
import com.mivonor.BendiToutiao.rebuild.module.videoplayer.ScoreManager;
import com.mivonor.BendiToutiao.rebuild.utils.StatisticsUtils;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.HashMap;

public class ShareLabelView extends LinearLayout {

    private ImageView mIvLabel;

    public ShareLabelView(Context context) {
        super(context);
        initInner(context);
    }

    public ShareLabelView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initInner(context);
    }

    public ShareLabelView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initInner(context);
    }

    /**
     * All three constructors run this to inflate the label layout into this view and find its
     * icon.
     */
    private void initInner(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_share_label,this);
        mIvLabel = (ImageView) findViewById(R.id.share_label_iv);
    }

    /**
     * Each call replaces the click listener, so the latest activity, share model and id are the
     * ones used.
     */
    public void setData(final Activity activity, boolean isGlobal,final ShareModel shareModel,final String newsId) {
        if (isGlobal) {
            mIvLabel.setImageResource(R.drawable.label_global);
        } else {
            mIvLabel.setImageResource(R.drawable.label_local);
        }

        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View view) {
                // The trace-engine enter and exit calls bracket the whole click handler.
                NBSEventTraceEngine.onClickEventEnter(view, this);
                // Records a click event with the label text as its target.
                HashMap<String, String> dotMap = new HashMap<>();
                dotMap.put("ac", "click");
                dotMap.put("targetlabel", "立即分享");
                StatisticsUtils.sendStatisticsData(dotMap);

                // false is passed through to SharePopWindow.showShare unchanged. The share target
                // chosen in shareTo is not used here.
                SharePopWindow.showShare(activity, shareModel, false, new SharePopWindow.ShareListener() {
                    @Override
                    public void shareTo(int platform) {
                    }

                    @Override
                    public void shareResult(int whichType, boolean isSuccess) {
                        // a successful share earns the user a reward
                        if (isSuccess) {
                            // Both callbacks are empty, so the reward's result or failure is not
                            // shown to the user from here.
                            ScoreManager.getScore(ScoreManager.REWARD_SHARE_ARTICLE,newsId,new JsonCallback<RewardModel>() {
                                @Override
                                public void onResponse(RewardModel result) {
                                }

                                @Override
                                public void onFailure(int code, String errorMsg) {
                                }
                            });
                        }
                    }
                });
                NBSEventTraceEngine.onClickEventExit();
            }
        });
    }

}
