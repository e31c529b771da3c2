/*
 * Shows a possibly huge image by decoding a downsampled base bitmap off the UI thread, then
 * decoding a sharper region for the visible area whenever the zoom outgrows the base bitmap.
 * setImage resets all state and bumps a generation counter; loadIfReady waits until the view has a
 * size, and the posted result is dropped if the generation has moved on. mScale and mVTranslate
 * define the mapping used everywhere: view = mVTranslate + source * mScale. Touch, pinch, fling
 * and double tap change that mapping, and fitToBounds clamps it. Animations are stepped from
 * onDraw, and refreshDetail runs when the image loads and again when each animation ends.
 */
package com.mivonor.BendiToutiao.rebuild.widget.subscaleview;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import java.io.FileInputStream;
import java.io.InputStream;

/**
 * 显示大图（长图）的控件。先按控件宽度缩小解码一张整图，放大到整图清晰度不够时，
 * 再用 BitmapRegionDecoder 按当前倍数解码屏幕上可见的那一块叠在上面，所以很大的图也不会占用过多内存。
 * 支持拖动、惯性滑动、双指缩放和双击缩放；点击、长按交给 OnClickListener / OnLongClickListener。
 * 放大后拖到图片左右边缘时把滑动交还给父控件（ViewPager 可以翻页）。
 */
public class SubScaleImageView extends View {

    /** 解码后整图的最大边长，超过时按 2 的倍数缩小 */
    private static final int MAX_BITMAP_SIZE = 4096;
    /**
     * Length in milliseconds of every zoom or pan animation; Animator.step divides elapsed time by
     * it.
     */
    private static final int ANIM_DURATION = 300;

    /**
     * Filtering smooths the base bitmap when the matrix stretches it by mScale * mBaseSample.
     */
    private final Paint mBitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
    /**
     * Reset and reused on every frame so that onDraw allocates no matrix.
     */
    private final Matrix mMatrix = new Matrix();
    private final Interpolator mInterpolator = new DecelerateInterpolator();

    private Uri mUri;
    /**
     * State passed to setImage; onBaseLoaded applies it once and then clears it.
     */
    private ImageViewState mPendingState;
    // 每次 setImage 加一，后台任务据此丢掉过期的结果
    private int mGeneration;
    /**
     * True while a base decode thread runs, so loadIfReady cannot start a second one.
     */
    private boolean mLoading;

    /**
     * Full image size in source pixels, taken from the bounds pass; zero until loaded.
     */
    private int mSWidth;
    private int mSHeight;
    private Bitmap mBaseBitmap;
    /**
     * inSampleSize used for mBaseBitmap: one base pixel covers mBaseSample source pixels on each
     * axis.
     */
    private int mBaseSample;

    /**
     * Set only when the base was downsampled and the decoder was created; while null,
     * refreshDetail does nothing.
     */
    private BitmapRegionDecoder mRegionDecoder;
    private Bitmap mDetailBitmap;
    /**
     * Source-pixel rectangle covered by mDetailBitmap, which was decoded at mDetailSample.
     */
    private Rect mDetailRect;
    private int mDetailSample;
    /**
     * Allows only one region decode at a time; requests made meanwhile are dropped, not queued.
     */
    private boolean mDetailLoading;

    // 屏幕像素 / 图片像素
    private float mScale;
    // 图片左上角在控件里的位置
    private final PointF mVTranslate = new PointF();
    /**
     * True from onBaseLoaded until the next reset; drawing and most gestures wait for it.
     */
    private boolean mReady;

    private GestureDetector mGestureDetector;
    private ScaleGestureDetector mScaleDetector;
    private float mLastTouchX;
    private float mLastTouchY;
    /**
     * Set once a single-finger move passes the touch slop; cleared on down and on pointer changes.
     */
    private boolean mIsPanning;
    private final int mTouchSlop;
    /**
     * Non-null while an animation runs; cleared on touch down, on the last frame in onDraw, and by
     * reset.
     */
    private Animator mAnimator;

    public SubScaleImageView(Context context) {
        this(context, null);
    }

    public SubScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        initGesture(context);
    }

    public void setImage(ImageSource imageSource) {
        setImage(imageSource, null);
    }

    /**
     * If the view is not measured yet, loadIfReady returns at once and onSizeChanged starts the
     * decode later.
     */
    public void setImage(ImageSource imageSource, ImageViewState state) {
        if (imageSource == null) {
            throw new NullPointerException("imageSource must not be null");
        }
        // Must run first: bumping the generation makes any decode still running for the previous
        // image discard its result.
        reset();
        mUri = imageSource.getUri();
        mPendingState = state;
        loadIfReady();
        invalidate();
    }

    private void reset() {
        // Background tasks captured the old value, so their posted results no longer match and are
        // thrown away.
        mGeneration++;
        mReady = false;
        mLoading = false;
        mDetailLoading = false;
        mAnimator = null;
        mSWidth = 0;
        mSHeight = 0;
        mScale = 0;
        mVTranslate.set(0, 0);
        mBaseBitmap = null;
        mDetailBitmap = null;
        mDetailRect = null;
        if (mRegionDecoder != null) {
            // 后台可能正在用它解码
            synchronized (mRegionDecoder) {
                mRegionDecoder.recycle();
            }
            mRegionDecoder = null;
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A resize changes minScale and the centring, so the current view is clamped again;
        // loadIfReady covers the first measure.
        if (mReady) {
            fitToBounds();
            invalidate();
        }
        loadIfReady();
    }

    /**
     * 控件量出大小后才解码：整图的缩小倍数取决于控件宽度
     */
    private void loadIfReady() {
        // Decodes only once per image: not while one decode is running, not after the base exists,
        // and not before the view has a size.
        if (mUri == null || mLoading || mBaseBitmap != null || getWidth() <= 0 || getHeight() <= 0) {
            return;
        }
        mLoading = true;
        final int generation = mGeneration;
        final Uri uri = mUri;
        // The width is read on the UI thread because the downsampling factor is chosen from it.
        final int viewWidth = getWidth();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Loaded loaded = decodeBase(uri, viewWidth);
                post(new Runnable() {
                    @Override
                    public void run() {
                        // The result belongs to an older image, so its decoder is recycled here
                        // because nothing else will keep it. mLoading stays untouched because
                        // reset already cleared it.
                        if (generation != mGeneration) {
                            if (loaded != null && loaded.decoder != null) {
                                loaded.decoder.recycle();
                            }
                            return;
                        }
                        mLoading = false;
                        // A null result leaves mBaseBitmap null, so the next onSizeChanged calls
                        // loadIfReady and tries again.
                        if (loaded != null) {
                            onBaseLoaded(loaded);
                        }
                    }
                });
            }
        }, "SubScaleImageView").start();
    }

    /**
     * Carries the decode results from the worker thread back to the UI thread.
     */
    private static class Loaded {
        int width;
        int height;
        int sample;
        Bitmap bitmap;
        BitmapRegionDecoder decoder;
    }

    /**
     * Opens the source three times: once for bounds, once for the pixels, and once for the region
     * decoder, because each pass consumes its stream.
     */
    private Loaded decodeBase(Uri uri, int viewWidth) {
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            InputStream in = openStream(uri);
            try {
                BitmapFactory.decodeStream(in, null, bounds);
            } finally {
                in.close();
            }
            // A source that is not a readable image reports no size and yields null.
            if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
                return null;
            }
            Loaded loaded = new Loaded();
            loaded.width = bounds.outWidth;
            loaded.height = bounds.outHeight;
            int sample = 1;
            // Doubles the sample until halving again would fall below the view width and both
            // sides fit in MAX_BITMAP_SIZE. For a 3000x20000 image in a 1080-wide view: 1 to 2
            // (1500 >= 1080), 2 to 4 (10000 > 4096), 4 to 8 (5000 > 4096), then it stops at 8,
            // giving a 375x2500 base.
            while (loaded.width / (sample * 2) >= viewWidth
                    || loaded.width / sample > MAX_BITMAP_SIZE
                    || loaded.height / sample > MAX_BITMAP_SIZE) {
                sample *= 2;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            in = openStream(uri);
            try {
                loaded.bitmap = BitmapFactory.decodeStream(in, null, options);
            } finally {
                in.close();
            }
            if (loaded.bitmap == null) {
                return null;
            }
            loaded.sample = sample;
            // At sample 1 the base already has full resolution, so no detail pass is ever needed.
            if (sample > 1) {
                // 整图被缩小过才需要放大时补清晰度
                try {
                    in = openStream(uri);
                    try {
                        loaded.decoder = BitmapRegionDecoder.newInstance(in, false);
                    } finally {
                        in.close();
                    }
                } catch (Exception e) {
                    // A failed region decoder is not fatal; the base is still shown, only without
                    // sharper detail.
                    loaded.decoder = null;
                }
            }
            return loaded;
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * file: URIs are read straight from the path; every other scheme goes through the
     * ContentResolver, and a null stream becomes an exception that decodeBase turns into null.
     */
    private InputStream openStream(Uri uri) throws Exception {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return new FileInputStream(uri.getPath());
        }
        InputStream in = getContext().getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new IllegalStateException("Cannot open " + uri);
        }
        return in;
    }

    private void onBaseLoaded(Loaded loaded) {
        mSWidth = loaded.width;
        mSHeight = loaded.height;
        mBaseBitmap = loaded.bitmap;
        mBaseSample = loaded.sample;
        mRegionDecoder = loaded.decoder;
        mReady = true;
        if (mPendingState != null) {
            mScale = mPendingState.getScale();
            PointF center = mPendingState.getCenter();
            // Places the saved centre at the view centre. For a 1080x1920 view, scale 0.5 and
            // centre (1000, 2000), the translate is (540 - 500, 960 - 1000) = (40, -40);
            // fitToBounds then clamps it.
            mVTranslate.x = getWidth() / 2f - center.x * mScale;
            mVTranslate.y = getHeight() / 2f - center.y * mScale;
            mPendingState = null;
        } else {
            // Without saved state the whole image fits, and fitToBounds centres it.
            mScale = minScale();
            mVTranslate.set(0, 0);
        }
        fitToBounds();
        refreshDetail();
        invalidate();
    }

    private float minScale() {
        if (mSWidth <= 0 || mSHeight <= 0) {
            return 1f;
        }
        // Scale at which the whole image fits. For a 1080x1920 view and a 3000x20000 image:
        // min(0.36, 0.096) = 0.096.
        return Math.min(getWidth() / (float) mSWidth, getHeight() / (float) mSHeight);
    }

    private float maxScale() {
        // At least 2x, or 4x the fit scale when that is larger.
        return Math.max(2f, minScale() * 4f);
    }

    private float doubleTapScale() {
        float fitWidth = mSWidth > 0 ? getWidth() / (float) mSWidth : 1f;
        // Zooms to at least twice the fit scale and at most maxScale, preferring the fill-width
        // scale. In the example above: max(0.192, 0.36) = 0.36, capped by 2, so a long image fills
        // the width.
        return Math.min(maxScale(), Math.max(minScale() * 2f, fitWidth));
    }

    /**
     * 把缩放限制在最小、最大之间；图片比控件小的方向居中，比控件大的方向不留空白
     */
    private void fitToBounds() {
        mScale = Math.max(minScale(), Math.min(maxScale(), mScale));
        float scaledWidth = mSWidth * mScale;
        float scaledHeight = mSHeight * mScale;
        if (scaledWidth <= getWidth()) {
            mVTranslate.x = (getWidth() - scaledWidth) / 2f;
        } else {
            // Larger than the view: translate stays between (view - scaled) and 0, so neither edge
            // shows blank space. For scaled width 2000 in a 1080 view, x is clamped to [-920, 0].
            mVTranslate.x = Math.max(getWidth() - scaledWidth, Math.min(0, mVTranslate.x));
        }
        if (scaledHeight <= getHeight()) {
            mVTranslate.y = (getHeight() - scaledHeight) / 2f;
        } else {
            mVTranslate.y = Math.max(getHeight() - scaledHeight, Math.min(0, mVTranslate.y));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!mReady || mBaseBitmap == null) {
            return;
        }
        // Each frame advances the animation and asks for another frame; the last frame drops the
        // animator and requests sharper detail for where it stopped.
        if (mAnimator != null) {
            if (mAnimator.step()) {
                invalidate();
            } else {
                mAnimator = null;
                refreshDetail();
            }
        }
        mMatrix.reset();
        // One base pixel is mBaseSample source pixels, so the matrix scales it by mScale *
        // mBaseSample. At sample 8 and scale 0.36, that is 2.88.
        mMatrix.postScale(mScale * mBaseSample, mScale * mBaseSample);
        mMatrix.postTranslate(mVTranslate.x, mVTranslate.y);
        canvas.drawBitmap(mBaseBitmap, mMatrix, mBitmapPaint);

        // The detail layer is drawn only when it is finer than the base, and its source rectangle
        // is mapped with the same source-to-view mapping.
        if (mDetailBitmap != null && mDetailRect != null && mDetailSample < mBaseSample) {
            RectF dst = new RectF(
                    mVTranslate.x + mDetailRect.left * mScale,
                    mVTranslate.y + mDetailRect.top * mScale,
                    mVTranslate.x + mDetailRect.right * mScale,
                    mVTranslate.y + mDetailRect.bottom * mScale);
            canvas.drawBitmap(mDetailBitmap, null, dst, mBitmapPaint);
        }
    }

    /**
     * 当前倍数下整图不够清晰时，后台解码屏幕上可见的那一块
     */
    private void refreshDetail() {
        if (!mReady || mRegionDecoder == null || mDetailLoading || mScale <= 0) {
            return;
        }
        // Picks the largest power of two not above 1 / mScale. At scale 0.36, 1 / 0.36 is 2.78,
        // giving 2; at 0.096 it gives 8, which equals a base sample of 8, so the detail layer is
        // dropped.
        int sample = 1;
        while (sample * 2 <= 1f / mScale) {
            sample *= 2;
        }
        if (sample >= mBaseSample) {
            mDetailBitmap = null;
            mDetailRect = null;
            return;
        }
        // Visible part of the image in source pixels, clamped to the image bounds.
        final Rect visible = new Rect(
                (int) Math.max(0, Math.floor(-mVTranslate.x / mScale)),
                (int) Math.max(0, Math.floor(-mVTranslate.y / mScale)),
                (int) Math.min(mSWidth, Math.ceil((getWidth() - mVTranslate.x) / mScale)),
                (int) Math.min(mSHeight, Math.ceil((getHeight() - mVTranslate.y) / mScale)));
        if (visible.isEmpty()) {
            return;
        }
        // Skips the decode when the current detail has the same sample and already covers the
        // visible area.
        if (mDetailBitmap != null && mDetailSample == sample && mDetailRect != null && mDetailRect.contains(visible)) {
            return;
        }
        mDetailLoading = true;
        final int generation = mGeneration;
        final int detailSample = sample;
        // Captured because reset may recycle and null the field while this thread runs; the lock
        // plus isRecycled guards against that.
        final BitmapRegionDecoder decoder = mRegionDecoder;
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inSampleSize = detailSample;
                    options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                    synchronized (decoder) {
                        if (!decoder.isRecycled()) {
                            bitmap = decoder.decodeRegion(visible, options);
                        }
                    }
                } catch (Throwable e) {
                    bitmap = null;
                }
                final Bitmap result = bitmap;
                post(new Runnable() {
                    @Override
                    public void run() {
                        // Stale result for an older image; it is dropped, and mDetailLoading was
                        // already cleared by reset.
                        if (generation != mGeneration) {
                            return;
                        }
                        mDetailLoading = false;
                        // On failure the flag is cleared but the previous detail stays; the next
                        // touch-up or animation end asks again.
                        if (result != null) {
                            mDetailBitmap = result;
                            mDetailRect = visible;
                            mDetailSample = detailSample;
                            invalidate();
                        }
                    }
                });
            }
        }, "SubScaleImageView-region").start();
    }

    private void initGesture(Context context) {
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Taps and long presses go to the view's own click listeners.
                return performClick();
            }

            @Override
            public void onLongPress(MotionEvent e) {
                performLongClick();
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (!mReady) {
                    return false;
                }
                float min = minScale();
                float target = doubleTapScale();
                // Toggles between fit and zoomed: below the midpoint it zooms in, otherwise it
                // zooms back out. With min 0.096 and target 0.36, any scale under 0.228 zooms in.
                float end = mScale < (min + target) / 2f ? target : min;
                // 点击处的图片坐标保持在手指下
                float sx = (e.getX() - mVTranslate.x) / mScale;
                float sy = (e.getY() - mVTranslate.y) / mScale;
                // The new translate is tap - source point * end scale, so the tapped image point
                // stays under the finger; startAnimation may still clamp it.
                startAnimation(end, e.getX() - sx * end, e.getY() - sy * end);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (!mReady || mScaleDetector.isInProgress()) {
                    return false;
                }
                // 按速度滑出约 1/4 秒的距离
                startAnimation(mScale, mVTranslate.x + velocityX * 0.25f, mVTranslate.y + velocityY * 0.25f);
                return true;
            }
        });
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                if (!mReady) {
                    return false;
                }
                // Pinching may go down to half the fit scale; on release, the ACTION_UP animation
                // springs it back to minScale.
                float newScale = Math.max(minScale() / 2f, Math.min(maxScale(), mScale * detector.getScaleFactor()));
                float focusX = detector.getFocusX();
                float focusY = detector.getFocusY();
                // Scales the focus-to-origin distance by the scale ratio, so the image point under
                // the focus stays fixed.
                mVTranslate.x = focusX - (focusX - mVTranslate.x) * newScale / mScale;
                mVTranslate.y = focusY - (focusY - mVTranslate.y) * newScale / mScale;
                mScale = newScale;
                invalidate();
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mReady) {
            // Before loading, only taps and long presses are detected, and no panning or zooming
            // happens.
            mGestureDetector.onTouchEvent(event);
            return true;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // A new touch stops any running animation where it is.
            mAnimator = null;
        }
        ViewParent parent = getParent();
        // The scale detector sees each event first, so isInProgress is current when onFling and
        // the MOVE branch check it.
        mScaleDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (parent != null) {
                    // The parent stops intercepting while the image handles the drag; the edge
                    // check below can give control back.
                    parent.requestDisallowInterceptTouchEvent(true);
                }
                mLastTouchX = event.getX();
                mLastTouchY = event.getY();
                mIsPanning = false;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                mIsPanning = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // During a multi-finger gesture only the last position is tracked, so the image
                // does not jump when one finger lifts.
                if (mScaleDetector.isInProgress() || event.getPointerCount() > 1) {
                    mLastTouchX = event.getX();
                    mLastTouchY = event.getY();
                    break;
                }
                float dx = event.getX() - mLastTouchX;
                float dy = event.getY() - mLastTouchY;
                if (!mIsPanning && Math.sqrt(dx * dx + dy * dy) < mTouchSlop) {
                    break;
                }
                mIsPanning = true;
                float oldX = mVTranslate.x;
                mVTranslate.x += dx;
                mVTranslate.y += dy;
                fitToBounds();
                // 横向已经到边、拖不动了：让 ViewPager 翻页
                if (parent != null && Math.abs(dx) > Math.abs(dy) && Math.abs(mVTranslate.x - oldX) < 1f) {
                    parent.requestDisallowInterceptTouchEvent(false);
                }
                mLastTouchX = event.getX();
                mLastTouchY = event.getY();
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mIsPanning = false;
                // A fling or double tap in this same event has already set mAnimator; otherwise
                // animating to the current state clamps it and ends with refreshDetail.
                if (mAnimator == null) {
                    // 缩得比最小还小时弹回；动画结束后补清晰的可见区域
                    startAnimation(mScale, mVTranslate.x, mVTranslate.y);
                }
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Finds the clamped end by briefly setting the end state, running fitToBounds, and then
     * restoring the starting state, so the animation begins from where the image is now.
     */
    private void startAnimation(float endScale, float endX, float endY) {
        // 终点先限制在可见范围内
        float scale = mScale;
        float x = mVTranslate.x;
        float y = mVTranslate.y;
        mScale = endScale;
        mVTranslate.set(endX, endY);
        fitToBounds();
        mAnimator = new Animator(scale, x, y, mScale, mVTranslate.x, mVTranslate.y);
        mScale = scale;
        mVTranslate.set(x, y);
        invalidate();
    }

    /**
     * 在 onDraw 里逐帧推进的缩放/平移动画
     */
    private class Animator {
        private final long mStart = System.currentTimeMillis();
        private final float mFromScale;
        private final float mFromX;
        private final float mFromY;
        private final float mToScale;
        private final float mToX;
        private final float mToY;

        Animator(float fromScale, float fromX, float fromY, float toScale, float toX, float toY) {
            mFromScale = fromScale;
            mFromX = fromX;
            mFromY = fromY;
            mToScale = toScale;
            mToX = toX;
            mToY = toY;
        }

        /**
         * @return 动画还没结束
         */
        boolean step() {
            // t is clamped to 1, so the last frame lands exactly on the target; the decelerating
            // curve makes the early frames move fastest.
            float t = Math.min(1f, (System.currentTimeMillis() - mStart) / (float) ANIM_DURATION);
            float f = mInterpolator.getInterpolation(t);
            mScale = mFromScale + (mToScale - mFromScale) * f;
            mVTranslate.x = mFromX + (mToX - mFromX) * f;
            mVTranslate.y = mFromY + (mToY - mFromY) * f;
            return t < 1f;
        }
    }
}
