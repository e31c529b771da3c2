package com.mivonor.BendiToutiao.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.mivonor.BendiToutiao.model.entity.CircleList;
import com.mivonor.BendiToutiao.rebuild.fresco.FrescoManager;
import com.mivonor.BendiToutiao.rebuild.fresco.view.FrescoView;

import java.util.ArrayList;
import java.util.List;

/**
 * Picture grid of a circle post in the list. One picture is shown alone, sized by its width and
 * height; two to nine are shown in rows of three (four in two rows of two). With setIsVideo(true)
 * the single picture is a video cover and gets a play mark. A tap on a picture calls
 * OnItemClickListener.onItemClick with its index in the list.
 */
public class MultiImageView extends LinearLayout {

    private static final int MAX_PER_ROW = 3;
    private static final int PLACEHOLDER_COLOR = 0xFFEEEEEE;

    private List<CircleList.Imagebean> imagesList = new ArrayList<>();
    private OnItemClickListener mOnItemClickListener;
    private boolean isVideo;
    /**
     * Width available for the pictures, known after the first measure; pictures are laid out only
     * once it is known.
     */
    private int maxWidth;
    private final int pxImagePadding;
    private final Paint mPlayPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPlayPath = new Path();

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public MultiImageView(Context context) {
        this(context, null);
    }

    public MultiImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        pxImagePadding = dp2px(3);
        setWillNotDraw(false);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public void setIsVideo(boolean isVideo) {
        this.isVideo = isVideo;
        invalidate();
    }

    public void setList(List<CircleList.Imagebean> lists) {
        imagesList = lists == null ? new ArrayList<CircleList.Imagebean>() : lists;
        if (maxWidth > 0) {
            initView();
        } else {
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (maxWidth == 0) {
            int width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
            if (width > 0) {
                maxWidth = width;
                if (imagesList != null && imagesList.size() > 0) {
                    initView();
                }
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private void initView() {
        removeAllViews();
        if (imagesList == null || imagesList.isEmpty()) {
            return;
        }
        if (imagesList.size() == 1) {
            CircleList.Imagebean bean = imagesList.get(0);
            int[] size = getSingleSize(bean.getWidth(), bean.getHeight());
            addView(createImageView(0, size[0], size[1]));
            return;
        }
        int perRow = imagesList.size() == 4 ? 2 : MAX_PER_ROW;
        int cell = (maxWidth - pxImagePadding * (MAX_PER_ROW - 1)) / MAX_PER_ROW;
        int rows = (imagesList.size() + perRow - 1) / perRow;
        for (int row = 0; row < rows; row++) {
            LinearLayout rowLayout = new LinearLayout(getContext());
            rowLayout.setOrientation(HORIZONTAL);
            LayoutParams rowParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            if (row > 0) {
                rowParams.topMargin = pxImagePadding;
            }
            addView(rowLayout, rowParams);
            int start = row * perRow;
            int end = Math.min(start + perRow, imagesList.size());
            for (int i = start; i < end; i++) {
                View imageView = createImageView(i, cell, cell);
                if (i > start) {
                    ((LayoutParams) imageView.getLayoutParams()).leftMargin = pxImagePadding;
                }
                rowLayout.addView(imageView);
            }
        }
    }

    /**
     * The single picture keeps its aspect ratio inside a square of two thirds of the width; a very
     * long side is cut at three times the short one. Unknown sizes give a square.
     */
    private int[] getSingleSize(int width, int height) {
        int maxSide = maxWidth * 2 / 3;
        if (width <= 0 || height <= 0) {
            return new int[]{maxSide, maxSide};
        }
        if (width >= height) {
            int h = Math.max(maxSide * height / width, maxSide / 3);
            return new int[]{maxSide, h};
        } else {
            int w = Math.max(maxSide * width / height, maxSide / 3);
            return new int[]{w, maxSide};
        }
    }

    private View createImageView(final int position, int width, int height) {
        FrescoView imageView = new FrescoView(getContext());
        imageView.setBackgroundColor(PLACEHOLDER_COLOR);
        imageView.setLayoutParams(new LayoutParams(width, height));
        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(v, position);
                }
            }
        });
        FrescoManager.setImageUri(imageView, imagesList.get(position).getSmall_url(), width, height);
        return imageView;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (isVideo && getChildCount() == 1) {
            View cover = getChildAt(0);
            drawPlayMark(canvas, (cover.getLeft() + cover.getRight()) / 2f,
                    (cover.getTop() + cover.getBottom()) / 2f);
        }
    }

    /**
     * A dark round mark with a white triangle in the middle of the video cover.
     */
    private void drawPlayMark(Canvas canvas, float cx, float cy) {
        float radius = dp2px(22);
        mPlayPaint.setStyle(Paint.Style.FILL);
        mPlayPaint.setColor(0x66000000);
        canvas.drawCircle(cx, cy, radius, mPlayPaint);
        mPlayPaint.setStyle(Paint.Style.STROKE);
        mPlayPaint.setStrokeWidth(dp2px(1.5f));
        mPlayPaint.setColor(Color.WHITE);
        canvas.drawCircle(cx, cy, radius, mPlayPaint);
        float side = radius * 0.8f;
        mPlayPath.reset();
        mPlayPath.moveTo(cx - side * 0.35f, cy - side * 0.5f);
        mPlayPath.lineTo(cx - side * 0.35f, cy + side * 0.5f);
        mPlayPath.lineTo(cx + side * 0.55f, cy);
        mPlayPath.close();
        mPlayPaint.setStyle(Paint.Style.FILL);
        canvas.drawPath(mPlayPath, mPlayPaint);
    }

    private int dp2px(float dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }
}
