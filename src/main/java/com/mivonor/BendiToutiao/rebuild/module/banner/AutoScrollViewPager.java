/*
 * Pages forward by one item at a fixed interval, and pauses while the user touches the pager.
 * startScroll starts a java.util.Timer whose task posts mRunnable to mHandler, so the page change
 * runs on the looper of the thread that built the view, not on the timer thread. stopScroll
 * cancels both the timer and its task. dispatchTouchEvent stops scrolling on press and restarts it
 * on release only if it was running before.
 */
package com.mivonor.BendiToutiao.rebuild.module.banner;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import java.util.Timer;
import java.util.TimerTask;

public class AutoScrollViewPager extends ViewPager{

    private Timer timer;
    private int mCurrentItem;
    private VpTimeTask vpTimeTask;
    /**
     * Interval in ms, used as both the first delay and the period; a new value applies only to the
     * next startScroll after a stop.
     */
    private int mDuration=3000;
    private boolean mResumeOnUp;
    private Handler mHandler=new Handler();
    public AutoScrollViewPager(Context context) {
        super(context);
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private Runnable mRunnable=new Runnable() {
        @Override
        public void run() {
            // Reads the live page on every tick so a manual swipe is kept; for example, page 4
            // becomes 5.
            mCurrentItem=getCurrentItem();
            mCurrentItem++;
            setCurrentItem(mCurrentItem);
        }
    };

    public void startScroll() {
        // The null check makes repeat calls do nothing, so only one timer runs at a time.
        if (timer == null) {
            timer = new Timer();
            vpTimeTask = new VpTimeTask();
            timer.schedule(vpTimeTask, mDuration, mDuration);
        }
    }

    public void stopScroll(){
        if (timer!=null){
            timer.cancel();
            timer=null;
        }
        if (vpTimeTask!=null){
            vpTimeTask.cancel();
            vpTimeTask=null;
        }
    }

    private class VpTimeTask extends TimerTask{

        @Override
        public void run() {
            // TimerTask runs on the timer's background thread, so the page change is handed to the
            // Handler.
            mHandler.post(mRunnable);
        }
    }

    public int getDuration() {
        return mDuration;
    }

    public void setDuration(int mDuration) {
        this.mDuration = mDuration;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action=ev.getAction();
        // DOWN stops the timer. UP and CANCEL call startScroll only if a timer was running at DOWN;
        // other actions leave it stopped.
        switch (action){
            case MotionEvent.ACTION_DOWN:
                // Must be read before stopScroll, because afterwards timer is always null.
                mResumeOnUp = timer != null;
                stopScroll();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mResumeOnUp) {
                    startScroll();
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
