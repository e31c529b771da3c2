/*
 * Shows a drawable through two matrices: a base one that places it by the chosen scale type, and a
 * supplementary one that holds the user's zoom and pan. Their product is drawn through ImageView's
 * MATRIX mode. Every touch goes both to ScaleDragDetector, which turns events into drag, fling and
 * pinch callbacks, and to a GestureDetector for taps, double taps and long presses. Each change to
 * the supplementary matrix goes through checkMatrixBounds, which pulls the image back into the
 * view and records the horizontal edge it touches, so drags can be handed to the parent. Zooms and
 * flings run as posted runnables, and a new drawable or size rebuilds the base matrix and clears
 * the zoom.
 */
package com.mivonor.BendiToutiao.rebuild.widget.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.OverScroller;

/**
 * 可缩放的 ImageView：双指缩放、双击在 1 / 1.75 / 3 倍之间切换、拖动和惯性滑动。
 * 放大后拖到图片左右边缘时把滑动交还给父控件（ViewPager 可以翻页）。
 * 单击图片回调 {@link OnPhotoTapListener}（坐标为占图片宽高的比例），没有设置时当作普通点击；长按走 OnLongClickListener。
 * setScaleType 决定未缩放时图片的摆放方式，默认 FIT_CENTER。
 */
public class PhotoView extends ImageView {

    /**
     * The scale levels are measured on the supplementary matrix only, so 1.0 means the image as
     * the base matrix places it, not the image's own pixel size.
     */
    private static final float MIN_SCALE = 1.0f;
    private static final float MID_SCALE = 1.75f;
    private static final float MAX_SCALE = 3.0f;
    private static final int ZOOM_DURATION = 200;

    /**
     * Which horizontal edges the image touches after the last bounds check. EDGE_BOTH also covers
     * an image that is no wider than the view.
     */
    private static final int EDGE_NONE = -1;
    private static final int EDGE_LEFT = 0;
    private static final int EDGE_RIGHT = 1;
    private static final int EDGE_BOTH = 2;

    // 可能在父类构造方法里就被 setScaleType 赋值，所以不写初始值
    private ScaleType mScaleType;

    /**
     * The base matrix is rebuilt from the scale type on every new drawable or size, and the
     * supplementary matrix holds the user's zoom and pan on top of it. The draw matrix is scratch
     * space refilled with their product on each use.
     */
    private Matrix mBaseMatrix;
    private Matrix mSuppMatrix;
    private Matrix mDrawMatrix;
    private RectF mDisplayRect;
    /**
     * Reused buffer for Matrix.getValues, so reading the scale allocates nothing.
     */
    private float[] mMatrixValues;

    private GestureDetector mGestureDetector;
    private ScaleDragDetector mScaleDragDetector;
    private final Interpolator mInterpolator = new AccelerateDecelerateInterpolator();
    private FlingRunnable mCurrentFlingRunnable;
    /**
     * Starts at EDGE_BOTH, so before any bounds check a drag is offered to the parent.
     */
    private int mScrollEdge = EDGE_BOTH;

    private OnPhotoTapListener mPhotoTapListener;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Runs after the superclass constructor. A scale type or drawable set from XML arrives
        // before the matrices exist, which is why update and setScaleType check for a null
        // mBaseMatrix.
        init();
    }

    private void init() {
        mBaseMatrix = new Matrix();
        mSuppMatrix = new Matrix();
        mDrawMatrix = new Matrix();
        mDisplayRect = new RectF();
        mMatrixValues = new float[9];
        if (mScaleType == null) {
            mScaleType = ScaleType.FIT_CENTER;
        }
        // The superclass always draws through the image matrix. The scale type the user asked for
        // lives only in mScaleType and is applied through the base matrix.
        super.setScaleType(ScaleType.MATRIX);

        mScaleDragDetector = new ScaleDragDetector(getContext(), new OnGestureListener() {
            @Override
            public void onDrag(float dx, float dy) {
                // Single-finger movement is ignored during a pinch, so the focus-based scaling is
                // not shifted by drag deltas.
                if (mScaleDragDetector.isScaling()) {
                    return;
                }
                mSuppMatrix.postTranslate(dx, dy);
                // The translate comes first and the bounds check after, so a drag past an edge
                // sets mScrollEdge before the test below reads it. For example, dragging right
                // with the left edge already at 0 makes left positive, which gives EDGE_LEFT, and
                // the image is pulled back.
                checkAndDisplayMatrix();
                // 拖到左右边缘后继续往外拖：让父控件接手
                ViewParent parent = getParent();
                if (parent != null) {
                    if (mScrollEdge == EDGE_BOTH
                            || (mScrollEdge == EDGE_LEFT && dx >= 1f)
                            || (mScrollEdge == EDGE_RIGHT && dx <= -1f)) {
                        // Hands the gesture back only when the drag pushes outward at an edge the
                        // image already touches, or when the image fits the width. Dragging back
                        // inward keeps it here.
                        parent.requestDisallowInterceptTouchEvent(false);
                    }
                }
            }

            @Override
            public void onFling(float startX, float startY, float velocityX, float velocityY) {
                // A new runnable is made for every fling. The one before it is stopped by
                // cancelFling on the next ACTION_DOWN.
                mCurrentFlingRunnable = new FlingRunnable(getContext());
                mCurrentFlingRunnable.fling(getImageViewWidth(), getImageViewHeight(), (int) velocityX, (int) velocityY);
                postOnAnimation(mCurrentFlingRunnable);
            }

            @Override
            public void onScale(float scaleFactor, float focusX, float focusY) {
                float scale = getScale();
                // Zooming in is allowed below 3x and zooming out above 0.5x. The test uses the
                // scale before this step, so 2.9 times a factor of 1.2 lands at 3.48. Zooming
                // below 1x springs back to 1x on ACTION_UP.
                if ((scale < MAX_SCALE || scaleFactor < 1f) && (scale > MIN_SCALE / 2 || scaleFactor > 1f)) {
                    mSuppMatrix.postScale(scaleFactor, scaleFactor, focusX, focusY);
                    checkAndDisplayMatrix();
                }
            }
        });

        mGestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                RectF displayRect = getDisplayRect();
                if (mPhotoTapListener != null && displayRect != null && displayRect.contains(e.getX(), e.getY())) {
                    // The tap is given as a fraction of the displayed image. For example, a
                    // display rect with left 100 and width 400 and a tap at x = 300 gives 0.5.
                    float xResult = (e.getX() - displayRect.left) / displayRect.width();
                    float yResult = (e.getY() - displayRect.top) / displayRect.height();
                    mPhotoTapListener.onPhotoTap(PhotoView.this, xResult, yResult);
                    return true;
                }
                // Taps outside the image, or with no photo-tap listener, fall through to the
                // normal click listener.
                return performClick();
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                float scale = getScale();
                float x = e.getX();
                float y = e.getY();
                // Cycles 1x, then 1.75x, then 3x, then back to 1x. A scale of 1.2 goes to 1.75,
                // 2.0 goes to 3, and 3.0 goes to 1.
                if (scale < MID_SCALE) {
                    setScale(MID_SCALE, x, y);
                } else if (scale < MAX_SCALE) {
                    setScale(MAX_SCALE, x, y);
                } else {
                    setScale(MIN_SCALE, x, y);
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                performLongClick();
            }
        });
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        mPhotoTapListener = listener;
    }

    @Override
    public ScaleType getScaleType() {
        return mScaleType;
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        // MATRIX is refused because the view already uses it internally, and taking it as the
        // logical type would hand placement to the caller.
        if (scaleType == null || scaleType == ScaleType.MATRIX) {
            return;
        }
        mScaleType = scaleType;
        // A call from the superclass constructor only records the type. init and the first size
        // change build the matrix later.
        if (mBaseMatrix != null) {
            update();
        }
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // Any new image rebuilds the base matrix, which also clears the current zoom and pan.
        update();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        update();
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        update();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A new view size also rebuilds the base matrix and clears the zoom.
        update();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the fling so its scroller stops before the view leaves the window.
        cancelFling();
        super.onDetachedFromWindow();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getDrawable() == null) {
            // With no drawable there is nothing to zoom, so ordinary ImageView click handling
            // applies.
            return super.onTouchEvent(event);
        }
        ViewParent parent = getParent();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // 先拦下，拖到边缘时再交还给父控件
                if (parent != null) {
                    // The parent, such as a ViewPager, may not intercept at first. onDrag allows
                    // it again once the image is dragged outward past an edge.
                    parent.requestDisallowInterceptTouchEvent(true);
                }
                cancelFling();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // 缩得比原始大小还小时弹回
                if (getScale() < MIN_SCALE) {
                    RectF rect = getDisplayRect();
                    if (rect != null) {
                        post(new AnimatedZoomRunnable(getScale(), MIN_SCALE, rect.centerX(), rect.centerY()));
                    }
                }
                break;
            default:
                break;
        }
        // Both detectors get every event, and the event is always consumed, so the parent only
        // gets gestures this view gives back.
        mScaleDragDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        return true;
    }

    private void update() {
        if (mBaseMatrix == null) {
            return;
        }
        updateBaseMatrix(getDrawable());
    }

    private float getScale() {
        // This is the length of the matrix's x axis. With only scaling and translating, as here,
        // it equals the x scale factor.
        return (float) Math.sqrt(Math.pow(getValue(mSuppMatrix, Matrix.MSCALE_X), 2)
                + Math.pow(getValue(mSuppMatrix, Matrix.MSKEW_Y), 2));
    }

    private float getValue(Matrix matrix, int whichValue) {
        matrix.getValues(mMatrixValues);
        return mMatrixValues[whichValue];
    }

    private void setScale(float scale, float focalX, float focalY) {
        // Animates from the current scale rather than jumping. The first step runs through post,
        // and later steps are chained with postOnAnimation.
        post(new AnimatedZoomRunnable(getScale(), scale, focalX, focalY));
    }

    private int getImageViewWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    private int getImageViewHeight() {
        return getHeight() - getPaddingTop() - getPaddingBottom();
    }

    private Matrix getDrawMatrix() {
        mDrawMatrix.set(mBaseMatrix);
        // Concatenating after the base matrix means user zoom and pan act in view coordinates, so
        // focus points and drag deltas can be applied directly.
        mDrawMatrix.postConcat(mSuppMatrix);
        return mDrawMatrix;
    }

    private RectF getDisplayRect() {
        // Clamping first makes the returned rect match what the next frame will show.
        checkMatrixBounds();
        return getDisplayRect(getDrawMatrix());
    }

    private RectF getDisplayRect(Matrix matrix) {
        Drawable d = getDrawable();
        if (d == null) {
            return null;
        }
        // The returned RectF is the shared mDisplayRect, so it is overwritten by the next call and
        // must be read before then.
        mDisplayRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        matrix.mapRect(mDisplayRect);
        return mDisplayRect;
    }

    private void checkAndDisplayMatrix() {
        // checkMatrixBounds returns false only when there is no drawable. In that case the image
        // matrix is left as it is.
        if (checkMatrixBounds()) {
            setImageMatrix(getDrawMatrix());
        }
    }

    /**
     * 把平移限制在图片能铺满的范围内；图片比控件小的方向按 scaleType 对齐。
     */
    private boolean checkMatrixBounds() {
        RectF rect = getDisplayRect(getDrawMatrix());
        if (rect == null) {
            return false;
        }
        float height = rect.height();
        float width = rect.width();
        float deltaX = 0;
        float deltaY = 0;

        int viewHeight = getImageViewHeight();
        // When the image is no taller than the view, it is aligned by scale type. Otherwise gaps
        // are closed. For example, view height 800 and image height 600 with top 50 gives deltaY =
        // 100 - 50 = 50, which centres the image. An image 1200 tall with top 30 gets deltaY =
        // -30.
        if (height <= viewHeight) {
            switch (mScaleType) {
                case FIT_START:
                    deltaY = -rect.top;
                    break;
                case FIT_END:
                    deltaY = viewHeight - height - rect.top;
                    break;
                default:
                    deltaY = (viewHeight - height) / 2 - rect.top;
                    break;
            }
        } else if (rect.top > 0) {
            deltaY = -rect.top;
        } else if (rect.bottom < viewHeight) {
            deltaY = viewHeight - rect.bottom;
        }

        int viewWidth = getImageViewWidth();
        if (width <= viewWidth) {
            switch (mScaleType) {
                case FIT_START:
                    deltaX = -rect.left;
                    break;
                case FIT_END:
                    deltaX = viewWidth - width - rect.left;
                    break;
                default:
                    deltaX = (viewWidth - width) / 2 - rect.left;
                    break;
            }
            // Horizontally it also records the edge state that onDrag reads. EDGE_LEFT and
            // EDGE_RIGHT are set only when the image had been pulled past that edge and has just
            // been snapped back.
            mScrollEdge = EDGE_BOTH;
        } else if (rect.left > 0) {
            mScrollEdge = EDGE_LEFT;
            deltaX = -rect.left;
        } else if (rect.right < viewWidth) {
            deltaX = viewWidth - rect.right;
            mScrollEdge = EDGE_RIGHT;
        } else {
            mScrollEdge = EDGE_NONE;
        }
        // The correction is folded into the supplementary matrix, so it carries over to later
        // gestures.
        mSuppMatrix.postTranslate(deltaX, deltaY);
        return true;
    }

    /**
     * 按 scaleType 算出未缩放时的摆放，并清掉用户的缩放和平移
     */
    private void updateBaseMatrix(Drawable drawable) {
        if (drawable == null) {
            return;
        }
        float viewWidth = getImageViewWidth();
        float viewHeight = getImageViewHeight();
        int drawableWidth = drawable.getIntrinsicWidth();
        int drawableHeight = drawable.getIntrinsicHeight();
        mBaseMatrix.reset();
        // With no measured size or no intrinsic size there is nothing to fit, so the base matrix
        // stays identity.
        if (viewWidth <= 0 || viewHeight <= 0 || drawableWidth <= 0 || drawableHeight <= 0) {
            resetMatrix();
            return;
        }
        float widthScale = viewWidth / drawableWidth;
        float heightScale = viewHeight / drawableHeight;

        if (mScaleType == ScaleType.CENTER) {
            mBaseMatrix.postTranslate((viewWidth - drawableWidth) / 2f, (viewHeight - drawableHeight) / 2f);
        } else if (mScaleType == ScaleType.CENTER_CROP) {
            // Scaling to the larger ratio fills the view and crops the rest. For example, a
            // 540×540 drawable in a 1080×1920 view gives max(2, 3.56) = 3.56, which is 1920 wide
            // and shifted by -420 on x.
            float scale = Math.max(widthScale, heightScale);
            mBaseMatrix.postScale(scale, scale);
            mBaseMatrix.postTranslate((viewWidth - drawableWidth * scale) / 2f, (viewHeight - drawableHeight * scale) / 2f);
        } else if (mScaleType == ScaleType.CENTER_INSIDE) {
            // Capped at 1, so small images are never enlarged, only centred.
            float scale = Math.min(1.0f, Math.min(widthScale, heightScale));
            mBaseMatrix.postScale(scale, scale);
            mBaseMatrix.postTranslate((viewWidth - drawableWidth * scale) / 2f, (viewHeight - drawableHeight * scale) / 2f);
        } else {
            RectF srcRect = new RectF(0, 0, drawableWidth, drawableHeight);
            RectF dstRect = new RectF(0, 0, viewWidth, viewHeight);
            switch (mScaleType) {
                case FIT_START:
                    mBaseMatrix.setRectToRect(srcRect, dstRect, Matrix.ScaleToFit.START);
                    break;
                case FIT_END:
                    mBaseMatrix.setRectToRect(srcRect, dstRect, Matrix.ScaleToFit.END);
                    break;
                case FIT_XY:
                    mBaseMatrix.setRectToRect(srcRect, dstRect, Matrix.ScaleToFit.FILL);
                    break;
                default:
                    mBaseMatrix.setRectToRect(srcRect, dstRect, Matrix.ScaleToFit.CENTER);
                    break;
            }
        }
        resetMatrix();
    }

    private void resetMatrix() {
        // Clearing the supplementary matrix drops the user's zoom. checkMatrixBounds then
        // recomputes mScrollEdge for the new layout.
        mSuppMatrix.reset();
        setImageMatrix(getDrawMatrix());
        checkMatrixBounds();
    }

    private void cancelFling() {
        if (mCurrentFlingRunnable != null) {
            mCurrentFlingRunnable.cancelFling();
            mCurrentFlingRunnable = null;
        }
    }

    private class AnimatedZoomRunnable implements Runnable {
        private final float mFocalX;
        private final float mFocalY;
        private final long mStartTime;
        private final float mZoomStart;
        private final float mZoomEnd;

        AnimatedZoomRunnable(float currentZoom, float targetZoom, float focalX, float focalY) {
            mFocalX = focalX;
            mFocalY = focalY;
            mStartTime = System.currentTimeMillis();
            mZoomStart = currentZoom;
            mZoomEnd = targetZoom;
        }

        @Override
        public void run() {
            // t is the elapsed fraction of the 200 ms, capped at 1, so the last frame lands
            // exactly on the target.
            float t = Math.min(1f, (System.currentTimeMillis() - mStartTime) / (float) ZOOM_DURATION);
            t = mInterpolator.getInterpolation(t);
            float scale = mZoomStart + t * (mZoomEnd - mZoomStart);
            // Scaling by target over current makes each frame land on the interpolated value
            // whatever the clamping did before. For example, from 1x to 1.75x at t = 0.5 the
            // target is 1.375, so at a current 1.2 the delta is about 1.146.
            float deltaScale = scale / getScale();
            mSuppMatrix.postScale(deltaScale, deltaScale, mFocalX, mFocalY);
            checkAndDisplayMatrix();
            if (t < 1f) {
                postOnAnimation(this);
            }
        }
    }

    private class FlingRunnable implements Runnable {
        private final OverScroller mScroller;
        private int mCurrentX;
        private int mCurrentY;

        FlingRunnable(Context context) {
            mScroller = new OverScroller(context);
        }

        void cancelFling() {
            mScroller.forceFinished(true);
        }

        void fling(int viewWidth, int viewHeight, int velocityX, int velocityY) {
            RectF rect = getDisplayRect();
            if (rect == null) {
                return;
            }
            // The scroller tracks how far the view's left edge sits inside the image. For example,
            // rect left -200 and width 2000 in a 1080 view gives start 200 and range 0 to 920.
            int startX = Math.round(-rect.left);
            int minX;
            int maxX;
            if (viewWidth < rect.width()) {
                minX = 0;
                maxX = Math.round(rect.width() - viewWidth);
            } else {
                // An axis that fits inside the view gets a range of one point, so the fling can't
                // move it.
                minX = maxX = startX;
            }
            int startY = Math.round(-rect.top);
            int minY;
            int maxY;
            if (viewHeight < rect.height()) {
                minY = 0;
                maxY = Math.round(rect.height() - viewHeight);
            } else {
                minY = maxY = startY;
            }
            mCurrentX = startX;
            mCurrentY = startY;
            // The fling starts unless both axes already sit at their maximum offset.
            if (startX != maxX || startY != maxY) {
                mScroller.fling(startX, startY, velocityX, velocityY, minX, maxX, minY, maxY, 0, 0);
            }
        }

        @Override
        public void run() {
            if (mScroller.isFinished()) {
                return;
            }
            if (mScroller.computeScrollOffset()) {
                int newX = mScroller.getCurrX();
                int newY = mScroller.getCurrY();
                // A growing offset moves the image left, so the translation is the old offset
                // minus the new one.
                mSuppMatrix.postTranslate(mCurrentX - newX, mCurrentY - newY);
                checkAndDisplayMatrix();
                mCurrentX = newX;
                mCurrentY = newY;
                // Reposts itself each frame until computeScrollOffset reports the scroll has
                // ended.
                postOnAnimation(this);
            }
        }
    }

    /**
     * 把触摸事件换算成拖动、惯性滑动和缩放
     */
    private static class ScaleDragDetector {
        private static final int INVALID_POINTER_ID = -1;

        private final ScaleGestureDetector mScaleDetector;
        private final OnGestureListener mListener;
        private final float mTouchSlop;
        private final float mMinimumVelocity;
        private VelocityTracker mVelocityTracker;
        private boolean mIsDragging;
        private float mLastTouchX;
        private float mLastTouchY;
        private int mActivePointerId = INVALID_POINTER_ID;
        private int mActivePointerIndex = 0;

        ScaleDragDetector(Context context, OnGestureListener listener) {
            mListener = listener;
            ViewConfiguration configuration = ViewConfiguration.get(context);
            mTouchSlop = configuration.getScaledTouchSlop();
            // Flings slower than the platform minimum on both axes are ignored on ACTION_UP.
            mMinimumVelocity = configuration.getScaledMinimumFlingVelocity();
            mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                @Override
                public boolean onScale(ScaleGestureDetector detector) {
                    float scaleFactor = detector.getScaleFactor();
                    if (Float.isNaN(scaleFactor) || Float.isInfinite(scaleFactor)) {
                        return false;
                    }
                    mListener.onScale(scaleFactor, detector.getFocusX(), detector.getFocusY());
                    return true;
                }
            });
        }

        boolean isScaling() {
            return mScaleDetector.isInProgress();
        }

        private float getActiveX(MotionEvent ev) {
            try {
                return ev.getX(mActivePointerIndex);
            } catch (Exception e) {
                return ev.getX();
            }
        }

        private float getActiveY(MotionEvent ev) {
            try {
                return ev.getY(mActivePointerIndex);
            } catch (Exception e) {
                return ev.getY();
            }
        }

        boolean onTouchEvent(MotionEvent ev) {
            try {
                // The scale detector sees each event first, so isScaling is current by the time
                // the drag handling below calls onDrag.
                mScaleDetector.onTouchEvent(ev);
            } catch (IllegalArgumentException e) {
                // 多指快速切换时系统偶尔给出失效的触点
                return true;
            }
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    mActivePointerId = ev.getPointerId(0);
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    mActivePointerId = INVALID_POINTER_ID;
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    int pointerIndex = ev.getActionIndex();
                    if (ev.getPointerId(pointerIndex) == mActivePointerId) {
                        // 抬起的是当前触点：换成另一根手指
                        int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                        mActivePointerId = ev.getPointerId(newPointerIndex);
                        // Starting from the remaining finger's position keeps the next MOVE from
                        // jumping by the distance between the two fingers.
                        mLastTouchX = ev.getX(newPointerIndex);
                        mLastTouchY = ev.getY(newPointerIndex);
                    }
                    break;
                default:
                    break;
            }
            // The pointer index can change from one event to the next, so it is looked up again
            // each time. Index 0 is the fallback if the id is not found.
            mActivePointerIndex = ev.findPointerIndex(mActivePointerId != INVALID_POINTER_ID ? mActivePointerId : 0);
            if (mActivePointerIndex < 0) {
                mActivePointerIndex = 0;
            }

            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    mVelocityTracker = VelocityTracker.obtain();
                    mVelocityTracker.addMovement(ev);
                    mLastTouchX = getActiveX(ev);
                    mLastTouchY = getActiveY(ev);
                    mIsDragging = false;
                    break;
                case MotionEvent.ACTION_MOVE: {
                    float x = getActiveX(ev);
                    float y = getActiveY(ev);
                    float dx = x - mLastTouchX;
                    float dy = y - mLastTouchY;
                    if (!mIsDragging) {
                        // Dragging begins once the movement since the last position reaches the
                        // touch slop, and that first onDrag carries the whole distance. With a
                        // slop of 16, moves of 10 and then 20 from the down point give onDrag(20).
                        mIsDragging = Math.sqrt(dx * dx + dy * dy) >= mTouchSlop;
                    }
                    if (mIsDragging) {
                        mListener.onDrag(dx, dy);
                        mLastTouchX = x;
                        mLastTouchY = y;
                        if (mVelocityTracker != null) {
                            // Velocity is fed only while dragging, so the fling speed comes from
                            // the drag and not from the wait before the slop.
                            mVelocityTracker.addMovement(ev);
                        }
                    }
                    break;
                }
                case MotionEvent.ACTION_CANCEL:
                    if (mVelocityTracker != null) {
                        mVelocityTracker.recycle();
                        mVelocityTracker = null;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (mIsDragging && mVelocityTracker != null) {
                        mLastTouchX = getActiveX(ev);
                        mLastTouchY = getActiveY(ev);
                        mVelocityTracker.addMovement(ev);
                        // Units of 1000 give pixels per second, the same units as the minimum
                        // fling velocity.
                        mVelocityTracker.computeCurrentVelocity(1000);
                        float vX = mVelocityTracker.getXVelocity();
                        float vY = mVelocityTracker.getYVelocity();
                        if (Math.max(Math.abs(vX), Math.abs(vY)) >= mMinimumVelocity) {
                            // The velocity is negated because the fling scroller counts offsets
                            // opposite to finger motion. A finger moving right reduces the offset.
                            mListener.onFling(mLastTouchX, mLastTouchY, -vX, -vY);
                        }
                    }
                    if (mVelocityTracker != null) {
                        mVelocityTracker.recycle();
                        mVelocityTracker = null;
                    }
                    break;
                default:
                    break;
            }
            return true;
        }
    }
}
