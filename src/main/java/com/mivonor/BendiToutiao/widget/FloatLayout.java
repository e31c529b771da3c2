/*
 * Inflates a floating layout that holds an image with a numeric badge, and turns touches on it
 * into drag positions and taps. A single touch listener keeps the press state across the events of
 * a gesture. On down it records where the finger sits inside the view. On move and on up it
 * reports the view's new top-left, measured below the visible frame's top, to
 * OnUpdateViewLayoutListener, which does the actual repositioning. On up, a total travel under 10
 * pixels on both axes is also reported to OnViewClickListener as a click. Both listeners must be
 * set before the user touches the view.
 */
package com.mivonor.BendiToutiao.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mivonor.BendiToutiao.R;

/**
 * 可拖动的悬浮布局
 */

public class FloatLayout extends LinearLayout {
    private ImageView mImageView;
    private NewBadgeView mBadgeView;

    /**
     * This view never moves itself. It only passes computed positions to this listener, which is
     * expected to update the window or parent layout.
     */
    protected OnUpdateViewLayoutListener onUpdateViewLayoutListener;

    public void setOnUpdateViewLayoutListener(OnUpdateViewLayoutListener onUpdateViewLayoutListener) {
        this.onUpdateViewLayoutListener = onUpdateViewLayoutListener;
    }

    protected OnViewClickListener onViewClickListener;

    public void setOnViewClickListener(OnViewClickListener onViewClickListener) {
        this.onViewClickListener = onViewClickListener;
    }

    public ImageView getmImageView() {
        return mImageView;
    }

    public void setmImageView(ImageView mImageView) {
        this.mImageView = mImageView;
    }

    public NewBadgeView getmBadgeView() {
        return mBadgeView;
    }

    public void setmBadgeView(NewBadgeView mBadgeView) {
        this.mBadgeView = mBadgeView;
    }

    public FloatLayout(Context context) {
        this(context, null);
    }

    public FloatLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FloatLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);

    }

    private void init(Context context) {
        // With this as the root, the layout is attached as children of this view and inflate
        // returns this view itself. The touch listener set below is therefore on the whole
        // FloatLayout.
        View mView = LayoutInflater.from(context).inflate(R.layout.manager_float_lyt, this);//加载布局
        mImageView = (ImageView) mView.findViewById(R.id.manager_iv);
        // The badge is attached to the image with fixed initial text and styling. Callers change
        // it later through getmBadgeView.
        mBadgeView = new NewBadgeView(context, mImageView);
        mBadgeView.setBadgePosition(2);
        mBadgeView.setText("8");
        mBadgeView.setTextSize(12);
        mBadgeView.setBadgeMargin(3);
        mBadgeView.setGravity(Gravity.CENTER);
        mBadgeView.setBadgeBackgroundColor(getResources().getColor(R.color.unread_msg));
        mBadgeView.show();

        mView.setOnTouchListener(new OnTouchListener() {
            // These fields belong to the anonymous listener, so they persist from DOWN through
            // MOVE to UP within one gesture.
            float mStartX, mStartY;
            float x, y;
            //屏幕到View顶部的真实距离
            int top;
            float mTouchStartX, mTouchStartY, mLastX, mLastY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Rect frame = new Rect();
                //获取当前View显示的坐标
                v.getWindowVisibleDisplayFrame(frame);
                top = frame.top;
                //获取点击到View顶部的真实距离
                x = event.getRawX();
                // Raw y is screen-based. Subtracting the visible frame's top gives a y measured
                // below that top: raw y 300 with top 60 gives 240.
                y = event.getRawY() - top;
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // 获取相对View的坐标，即以此View左上角为原点
                        mTouchStartX = event.getX();
                        mTouchStartY = event.getY();
                        mStartX = x;
                        mStartY = y;
                        break;
                    case MotionEvent.ACTION_MOVE: {
                        // Example: finger at x 400, pressed 30 px into the view, gives a new left
                        // of 370.
                        mLastX = (int) (x - mTouchStartX);
                        mLastY = (int) (y - mTouchStartY);
                        onUpdateViewLayoutListener.onUpdateViewLayout(mLastX, mLastY, v);
                    }
                    break;
                    case MotionEvent.ACTION_UP:
                        mLastX = (int) (x - mTouchStartX);
                        mLastY = (int) (y - mTouchStartY);
                        // The final position is reported before the click test, so a tap also
                        // triggers a position update.
                        onUpdateViewLayoutListener.onUpdateViewLayout(mLastX, mLastY, v);
                        mTouchStartX = mTouchStartY = 0;
                        // The test compares total travel since DOWN. Moving 6 px and 4 px counts
                        // as a click; moving 12 px on either axis counts only as a drag.
                        if (Math.abs(x - mStartX) < 10 && Math.abs(y - mStartY) < 10) {
                            onViewClickListener.onClick();
                        }
                        break;
                }
                // Returning true claims the gesture, so MOVE and UP keep arriving at this
                // listener.
                return true;
            }
        });
    }

    public interface OnUpdateViewLayoutListener {
        void onUpdateViewLayout(float x, float y, View view);
    }

    public interface OnViewClickListener {
        void onClick();
    }

}
