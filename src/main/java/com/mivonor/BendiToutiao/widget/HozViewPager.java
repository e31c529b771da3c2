/*
 * ViewPager nested in a scrollable parent that lets that parent intercept at ACTION_DOWN,
 * ACTION_UP and ACTION_CANCEL. On each move it keeps the gesture for itself when horizontal travel
 * is greater, and hands it back otherwise.
 */
package com.mivonor.BendiToutiao.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class HozViewPager extends ViewPager {

	/* 记录最后一次触摸屏幕的 x ,y 值*/
	private float mLastMotionX;
	private float mLastMotionY;

	public boolean stopRefreshFlag = true;

	public HozViewPager(Context context) {
		super(context);
	}

	public HozViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 判断是横向滑动还是纵向滑动，再进行分发事件。
	 * */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		
		 switch(ev.getAction()){
    	 case MotionEvent.ACTION_DOWN:
    		this.getParent().requestDisallowInterceptTouchEvent(false);
    		mLastMotionX = ev.getX();
    		mLastMotionY = ev.getY();
    		break;
    	 case MotionEvent.ACTION_MOVE:
    		 // Distances are measured from the down point: a move of dx 30 and dy 10 blocks the
    		 // parent, and a tie lets the parent take the gesture.
    		 if(Math.abs(ev.getX() - mLastMotionX) > Math.abs(ev.getY() - mLastMotionY)){		
    			this.getParent().requestDisallowInterceptTouchEvent(true);
     		}
     		else{
     			this.getParent().requestDisallowInterceptTouchEvent(false);
     		}
    		break;
    	 case MotionEvent.ACTION_UP:
    	 case MotionEvent.ACTION_CANCEL:
    		 this.getParent().requestDisallowInterceptTouchEvent(false);
    		 break;
    	 }
		 
		return super.dispatchTouchEvent(ev);
	}

}
