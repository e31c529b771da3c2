/*
 * Runs a three-step onboarding overlay on an activity until the database records that it has been
 * finished. showMain checks that flag, and showMainOne builds one HighLight with the first hint
 * image; this same instance is passed through all three steps. Each click on the overlay advances
 * the guide: the handler attaches and shows the next step's target view with its hint image, then
 * sets a click listener for the step after it. The last click removes the overlay and writes the
 * completion flag. Each HintMargin subclass places its hint image relative to the highlighted
 * rectangle of its target view.
 */
package com.mivonor.BendiToutiao.rebuild.widget.highlight;

import android.app.Activity;
import android.content.Context;
import android.graphics.RectF;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import com.mivonor.BendiToutiao.R;
import com.mivonor.BendiToutiao.config.HttpValue;
import com.mivonor.BendiToutiao.db.DBManager;
import com.mivonor.BendiToutiao.rebuild.utils.ScreenUtils;
import com.mivonor.BendiToutiao.rebuild.widget.highlight.helper.HintMargin;
import com.mivonor.BendiToutiao.rebuild.widget.highlight.helper.LightShape;
import com.mivonor.BendiToutiao.rebuild.widget.highlight.helper.SingleViewInfo;
import com.mivonor.BendiToutiao.rebuild.widget.highlight.impl.HighLight;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

public class NewGuide {
    /**
     * Writes to the log only when HttpValue.isDebug() is true, always under the same tag.
     */
    public static void v(String content) {
        if (HttpValue.isDebug()) {
            Log.v("xxx-NewGuide", content);
        }
    }

    /**
     * The three ids are the target views for the steps. The completion flag is written only after
     * the click on step three, so a guide left before that point runs again on the next call.
     */
    public static void showMain(final Activity activity, final int stepOneId, final int stepTwoId, final int stepThreeId) {
        if (!DBManager.getInstance().isPlayedNewGuide()) {
            showMainOne(activity, stepOneId, stepTwoId, stepThreeId);
        }
    }

    private static void showMainOne(final Activity activity, final int stepOneId, final int stepTwoId, final int stepThreeId) {
        v("showMain");

        final HighLight highLight = new HighLight(activity);
        ImageView imageView = new ImageView(activity);
        imageView.setImageResource(R.drawable.new_guide_one);
        final SingleViewInfo oneViewInfo = highLight.attachViewInfo(stepOneId, LightShape.create(LightShape.NULL), imageView, new OneHintMargin());
        // Step one is not shown directly here; show is called from the listener passed to
        // setOnLayoutFinishListener.
        highLight.setOnLayoutFinishListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                highLight.show(oneViewInfo);
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        // The trace enter and exit calls wrap every handler in this class, with the real work
        // between them.
        highLight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                showMainTwo(activity, highLight, stepTwoId, stepThreeId);
                NBSEventTraceEngine.onClickEventExit();
            }
        });
    }

    /**
     * The step is shown right away, because the overlay from step one is already in place; it then
     * sets a listener for step three.
     */
    private static void showMainTwo(final Context context, final HighLight highLight, final int stepTwoId, final int stepThreeId) {
        ImageView imageView = new ImageView(context);
        imageView.setImageResource(R.drawable.new_guide_two);
        final SingleViewInfo twoViewInfo = highLight.attachViewInfo(stepTwoId, LightShape.create(LightShape.NULL), imageView, new TwoHintMargin());
        highLight.show(twoViewInfo);
        highLight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                showMainThree(context, highLight, stepThreeId);
                NBSEventTraceEngine.onClickEventExit();
            }
        });
    }

    private static void showMainThree(final Context context, final HighLight highLight, final int stepThreeId) {
        ImageView imageView = new ImageView(context);
        imageView.setImageResource(R.drawable.new_guide_three);
        final SingleViewInfo threeViewInfo = highLight.attachViewInfo(stepThreeId, LightShape.create(LightShape.NULL), imageView, new ThreeHintMargin());
        highLight.show(threeViewInfo);
        highLight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                // The overlay is removed before the completion flag is written, which stops
                // showMain from running the guide again.
                highLight.remove();
                DBManager.getInstance().setNewGuideFinished();
                NBSEventTraceEngine.onClickEventExit();
            }
        });
    }

    private static class OneHintMargin extends HintMargin {
        @Override
        public void initMarginInfo(RectF lightRectF, int baseViewWidth, int baseViewHeight, int viewWidth, int viewHeight) {
            // The hint's top-left corner goes to the lit rectangle's top edge, moved 5dp right: a
            // rectangle with left 100 gives leftMargin 100 + dp2px(5).
            int leftMargin = (int) lightRectF.left + ScreenUtils.dp2px(5);
            setLeftMargin(leftMargin);
            int topMargin = (int) lightRectF.top;
            setTopMargin(topMargin);
            setGravity(Gravity.LEFT | Gravity.TOP);
        }
    }

    private static class TwoHintMargin extends HintMargin {
        @Override
        public void initMarginInfo(RectF lightRectF, int baseViewWidth, int baseViewHeight, int viewWidth, int viewHeight) {
            // The bottom margin lines the hint's bottom up with the rectangle's bottom:
            // baseViewHeight 1920 and bottom 1800 give 120. The left edge sits 30dp left of the
            // rectangle's centre.
            int bottomMargin = (int) (baseViewHeight - lightRectF.bottom);
            setBottomMargin(bottomMargin);
            int leftMargin = (int) (lightRectF.centerX() - ScreenUtils.dp2px(30));
            setLeftMargin(leftMargin);
            setGravity(Gravity.LEFT | Gravity.BOTTOM);
        }
    }

    private static class ThreeHintMargin extends HintMargin {
        @Override
        public void initMarginInfo(RectF lightRectF, int baseViewWidth, int baseViewHeight, int viewWidth, int viewHeight) {
            int bottomMargin = (int) (baseViewHeight - lightRectF.bottom);
            setBottomMargin(bottomMargin);
            // This centres the hint on the rectangle: centerX 540 and viewWidth 200 give
            // leftMargin 440. Note that viewWidth / 2 is integer division.
            int leftMargin = (int) (lightRectF.centerX() - viewWidth / 2);
            setLeftMargin(leftMargin);
            setGravity(Gravity.LEFT | Gravity.BOTTOM);
        }
    }
}
