/*
 * Wraps a BayesView in a vertical card with a label and a divider line, and keeps all three hidden
 * until an ad has loaded. loadAd hides the card, clears the exposure flag and registers a listener
 * on the BayesView, which starts the SDK request. A successful load reveals the card and sends one
 * expo statistics event tagged with the page-view id. expoBayes, called by the host, sends the
 * show report to the SDK at most once per load and only while the ad is visible.
 */
package com.mivonor.BendiToutiao.rebuild.module.advertise;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.mivonor.BendiToutiao.R;
import com.mivonor.BendiToutiao.rebuild.module.home.widget.ImageLabelView;
import com.mivonor.BendiToutiao.rebuild.utils.StatisticsUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdvertiseView extends LinearLayout {
    private ImageLabelView mLabelView;
    private View mLineView;
    private BayesView mBayesView;
    private String mPvId;
    /**
     * True once expoBayes has reported the current ad; loadAd resets it so each new load can be
     * reported once.
     */
    private boolean mHasExpo;


    public AdvertiseView(@NonNull Context context) {
        super(context);
        init();
    }

    public AdvertiseView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AdvertiseView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        View layout = LayoutInflater.from(getContext()).inflate(R.layout.advertise_layout_view, this);
        setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);
        mLabelView = (ImageLabelView) layout.findViewById(R.id.advertise_label);
        mLineView = layout.findViewById(R.id.advertise_line);

        // The label is given a one-element list; how it uses the value lies in ImageLabelView.
        List<Integer> list = new ArrayList<>();
        list.add(1000);
        mLabelView.setData(list);

        mBayesView = (BayesView) layout.findViewById(R.id.advertise_bayes);
        mBayesView.setVisibility(GONE);
        mLineView.setVisibility(GONE);
        mLabelView.setVisibility(GONE);
    }

    /**
     * 加载新的广告
     */
    public void loadAd() {
        mBayesView.setVisibility(GONE);
        mLineView.setVisibility(GONE);
        mLabelView.setVisibility(GONE);
        // Cleared before loading so the next visible ad gets its own show report through
        // expoBayes.
        mHasExpo = false;
        loadBayesAd();
    }

    /**
     * 停止关闭广告
     */
    public void destroy() {
        removeAllViews();
        mBayesView = null;
    }

    private void loadBayesAd() {
        mBayesView.setListener(new BayesView.BayesListener() {
            @Override
            public void onSuccess() {
                // Guards against a result arriving after destroy, which nulls mBayesView.
                if (mBayesView != null) {
                    mBayesView.setVisibility(VISIBLE);
                    mLineView.setVisibility(VISIBLE);
                    mLabelView.setVisibility(VISIBLE);
                    statisticsAdExpo();
                }
            }

            @Override
            public void onFailed() {

            }
        });
    }

    public void setPvId(String mPvId) {
        this.mPvId = mPvId;
    }

    /**
     * 上报广告
     */
    public void expoBayes() {
        // Only onSuccess sets the ad VISIBLE, so this check stops reports for ads that never
        // loaded from reaching the SDK.
        if (mBayesView.getVisibility() == VISIBLE && !mHasExpo) {
            mBayesView.expo();
            mHasExpo = true;
        }
    }

    /**
     * 统计广告展示
     */
    private void statisticsAdExpo() {
        Map<String, String> dot = new HashMap<>();
        dot.put("ac", "expo");
        dot.put("nc", "广告");
        dot.put("tid", "bayes");
        // Null until setPvId is called, so setPvId should come before the load succeeds.
        dot.put("pvid", mPvId);
        StatisticsUtils.sendStatisticsData(dot);
    }

}
