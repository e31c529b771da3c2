/*
 * Plays a six-image tutorial slideshow and exposes a mass-send button. Tapping the play button
 * clears any pending frames, restarts the chain at the first image and relabels the button for
 * replay. The static CourseHandler then advances one image every two seconds by posting the next
 * message to itself. stopCourse drops all pending messages and halts the slideshow at its current
 * image, and mass-send taps are passed to the OnCourserListener.
 */
package com.mivonor.BendiToutiao.rebuild.module.taskcenter.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivonor.BendiToutiao.R;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.lang.ref.WeakReference;

public class GroupInviteCourseView extends RelativeLayout {

    /**
     * Created in initView, so it is bound to the looper of the thread that builds the view.
     */
    private CourseHandler mCourseHandler;
    private OnCourserListener mCourseListener;
    private TextView mPlayCourser;

    public GroupInviteCourseView(Context context) {
        super(context);
        initView();
    }

    public GroupInviteCourseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public GroupInviteCourseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_group_invite_course, this, true);
        ImageView courseView = (ImageView) findViewById(R.id.view_group_invite_course_content);
        mCourseHandler = new CourseHandler(courseView);

        mPlayCourser = (TextView) findViewById(R.id.view_group_invite_picture_course);
        mPlayCourser.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSEventTraceEngine.onClickEventEnter(view, this);
                resetCourse();
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        findViewById(R.id.view_group_invite_picture_mass).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSEventTraceEngine.onClickEventEnter(view, this);
                if (mCourseListener != null) {
                    mCourseListener.onMassClick();
                }
                NBSEventTraceEngine.onClickEventExit();
            }
        });
    }

    public void stopCourse() {
        // Removing all queued messages ends the chain, because each frame is only scheduled by the
        // one before it.
        if(mCourseHandler != null){
            mCourseHandler.removeCallbacksAndMessages(null);
        }
    }

    private void resetCourse(){
        // Clearing first keeps two chains from running at once when the button is tapped in the
        // middle of the slideshow.
        mCourseHandler.removeCallbacksAndMessages(null);
        // The slideshow restarts from the first image.
        mCourseHandler.sendEmptyMessage(CourseHandler.COURSE_START);
        // The label changes on the first tap and stays the same for later replays.
        mPlayCourser.setText("重播教程");
    }

    public void setOnCourseListener(OnCourserListener listener) {
        this.mCourseListener = listener;
    }

    /**
     * Static, with only a weak reference to the ImageView, so queued messages do not keep the view
     * alive. Once the view is collected, an arriving message is ignored and the chain ends.
     */
    private static class CourseHandler extends Handler {

        private static final int COURSE_START = 10;
        private static final int COURSE_AUTO_1 = 20;
        private static final int COURSE_AUTO_2 = 21;
        private static final int COURSE_AUTO_3 = 22;
        private static final int COURSE_AUTO_4 = 23;
        private static final int COURSE_AUTO_5 = 24;
        private static final int COURSE_AUTO_6 = 25;
        /**
         * Delay in milliseconds between images. Image 1 appears at once and image 6 at 5 × 2000 =
         * 10000 ms.
         */
        private static final int COURSE_DURATION = 2000;

        private WeakReference<ImageView> mCourseImageReference;

        private CourseHandler(ImageView imageView){
            mCourseImageReference = new WeakReference<>(imageView);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ImageView imageView = mCourseImageReference.get();
            if(imageView != null){
                // Each branch shows one image and schedules the next code. COURSE_AUTO_6 has no
                // branch, so image 6 stays on screen and the chain stops.
                if(msg.what == COURSE_START) {
                    imageView.setImageResource(R.drawable.view_group_invite_course_1);
                    sendEmptyMessageDelayed(COURSE_AUTO_1, COURSE_DURATION);
                }else if(msg.what == COURSE_AUTO_1){
                    imageView.setImageResource(R.drawable.view_group_invite_course_2);
                    sendEmptyMessageDelayed(COURSE_AUTO_2, COURSE_DURATION);
                }else if(msg.what == COURSE_AUTO_2){
                    imageView.setImageResource(R.drawable.view_group_invite_course_3);
                    sendEmptyMessageDelayed(COURSE_AUTO_3, COURSE_DURATION);
                }else if(msg.what == COURSE_AUTO_3){
                    imageView.setImageResource(R.drawable.view_group_invite_course_4);
                    sendEmptyMessageDelayed(COURSE_AUTO_4, COURSE_DURATION);
                }else if(msg.what == COURSE_AUTO_4){
                    imageView.setImageResource(R.drawable.view_group_invite_course_5);
                    sendEmptyMessageDelayed(COURSE_AUTO_5, COURSE_DURATION);
                }else if(msg.what == COURSE_AUTO_5){
                    imageView.setImageResource(R.drawable.view_group_invite_course_6);
                    sendEmptyMessageDelayed(COURSE_AUTO_6, COURSE_DURATION);
                }
            }
        }
    }

    public interface OnCourserListener{

        /**
         * 点击群发点击事件
         */
        void onMassClick();

    }

}
