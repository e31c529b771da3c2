/*
 * Keeps an ordered list of picture paths and draws it as a grid of square tiles built in code. The
 * tiles need the usable width, so nothing is built until onMeasure first sees a width above zero
 * and stores it in maxWidth; before that, refreshViews only requests a layout. Each change to the
 * list, whether from addPic or a tap on a remove mark, removes every row and builds them all
 * again. The views keep no state of their own beyond the index each remove mark captured when it
 * was built.
 */
package com.mivonor.BendiToutiao.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivonor.BendiToutiao.rebuild.fresco.FrescoManager;
import com.mivonor.BendiToutiao.rebuild.fresco.view.FrescoView;

import java.util.ArrayList;
import java.util.List;

/**
 * Picture picker row of a form: the pictures added so far, four to a row, each with a mark that
 * removes it, followed by an add tile while fewer than nine are added. A tap on the add tile calls
 * OnClickAddPicListener.onClickAddPic; the screen then picks pictures and hands their paths to
 * addPic.
 */
public class AddPictureLinearLayout extends LinearLayout {

    /**
     * Caps both the stored paths and the tiles, so the add tile disappears once the ninth picture
     * is in.
     */
    private static final int MAX_PIC_COUNT = 9;
    private static final int PER_ROW = 4;
    private static final int PLACEHOLDER_COLOR = 0xFFEEEEEE;
    private static final int ADD_TILE_COLOR = 0xFFCCCCCC;

    /**
     * The single source of truth for the grid; the rows are rebuilt from it.
     */
    private final List<String> mPicsPath = new ArrayList<>();
    private OnClickAddPicListener mOnClickAddPicListener;
    /**
     * Usable inner width in pixels; zero means not yet measured. It is set once and never updated
     * afterwards.
     */
    private int maxWidth;
    /**
     * Gap in pixels between tiles and between rows.
     */
    private final int pxGap;

    public interface OnClickAddPicListener {
        void onClickAddPic();
    }

    public AddPictureLinearLayout(Context context) {
        this(context, null);
    }

    public AddPictureLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        pxGap = dp2px(6);
    }

    public void setOnClickAddPicListener(OnClickAddPicListener onClickAddPicListener) {
        this.mOnClickAddPicListener = onClickAddPicListener;
    }

    /**
     * Adds the pictures at these paths after those already added; empty paths, paths already
     * added and those past the ninth picture are left out.
     */
    public void addPic(String[] paths) {
        if (paths != null) {
            for (String path : paths) {
                // Stops at the cap even if paths remain; the rest are dropped silently.
                if (mPicsPath.size() >= MAX_PIC_COUNT) {
                    break;
                }
                // contains keeps duplicates out, comparing the strings by equals.
                if (path != null && path.length() > 0 && !mPicsPath.contains(path)) {
                    mPicsPath.add(path);
                }
            }
        }
        // Runs even when paths is null, so a null call simply redraws.
        refreshViews();
    }

    /**
     * The paths of the pictures added, in the order shown.
     */
    public List<String> getPicsPath() {
        // Returns the live list itself. Changes made through it are not drawn until the next
        // refreshViews.
        return mPicsPath;
    }

    /**
     * The paths to upload: a copy of the pictures added, in the order shown.
     */
    public List<String> getUpLoadPicpath() {
        return new ArrayList<>(mPicsPath);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only the first measure with a positive width builds the tiles; later width changes keep
        // the old cell size.
        if (maxWidth == 0) {
            int width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
            if (width > 0) {
                maxWidth = width;
                refreshViews();
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private void refreshViews() {
        // Still unmeasured: ask for a layout so that onMeasure can store the width and build the
        // tiles.
        if (maxWidth == 0) {
            requestLayout();
            return;
        }
        removeAllViews();
        // Worked example: maxWidth 1000 and pxGap 18 give (1000 - 54) / 4 = 236 pixels per cell.
        int cell = (maxWidth - pxGap * (PER_ROW - 1)) / PER_ROW;
        // One extra tile for adding while under the cap. For example, 3 pictures give 4 tiles, but
        // 9 pictures give 9.
        int tileCount = mPicsPath.size() < MAX_PIC_COUNT ? mPicsPath.size() + 1 : mPicsPath.size();
        LinearLayout row = null;
        for (int i = 0; i < tileCount; i++) {
            // Starts a new row at every fourth tile. Tile 4 opens the second row, which gets a top
            // margin.
            if (i % PER_ROW == 0) {
                row = new LinearLayout(getContext());
                row.setOrientation(HORIZONTAL);
                LayoutParams rowParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                if (i > 0) {
                    rowParams.topMargin = pxGap;
                }
                addView(row, rowParams);
            }
            // Picture tiles come first and the add tile is always last.
            View tile = i < mPicsPath.size() ? createPicTile(i, cell) : createAddTile(cell);
            LayoutParams params = new LayoutParams(cell, cell);
            // Only tiles after the first in a row get the left gap, so the row width is 4 cells
            // plus 3 gaps.
            if (i % PER_ROW != 0) {
                params.leftMargin = pxGap;
            }
            row.addView(tile, params);
        }
    }

    private View createPicTile(final int position, int cell) {
        FrameLayout tile = new FrameLayout(getContext());
        FrescoView imageView = new FrescoView(getContext());
        imageView.setBackgroundColor(PLACEHOLDER_COLOR);
        tile.addView(imageView, new FrameLayout.LayoutParams(cell, cell));
        FrescoManager.setImageLocal(imageView, mPicsPath.get(position), cell, cell);

        TextView deleteView = new TextView(getContext());
        deleteView.setText("\u00d7");
        deleteView.setTextColor(Color.WHITE);
        deleteView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        deleteView.setGravity(Gravity.CENTER);
        GradientDrawable deleteBg = new GradientDrawable();
        deleteBg.setShape(GradientDrawable.OVAL);
        deleteBg.setColor(0x99000000);
        deleteView.setBackgroundDrawable(deleteBg);
        int size = dp2px(20);
        tile.addView(deleteView, new FrameLayout.LayoutParams(size, size, Gravity.TOP | Gravity.RIGHT));
        deleteView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The captured position is valid only because each removal rebuilds all tiles and
                // renumbers them; the check skips an index already gone.
                if (position < mPicsPath.size()) {
                    mPicsPath.remove(position);
                    refreshViews();
                }
            }
        });
        return tile;
    }

    private View createAddTile(int cell) {
        TextView addView = new TextView(getContext());
        addView.setText("+");
        addView.setTextColor(ADD_TILE_COLOR);
        addView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 36);
        addView.setGravity(Gravity.CENTER);
        GradientDrawable border = new GradientDrawable();
        border.setColor(Color.WHITE);
        // Stroke of 1dp, dashed as 4dp dashes with 3dp gaps.
        border.setStroke(dp2px(1), ADD_TILE_COLOR, dp2px(4), dp2px(3));
        addView.setBackgroundDrawable(border);
        addView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnClickAddPicListener != null) {
                    mOnClickAddPicListener.onClickAddPic();
                }
            }
        });
        return addView;
    }

    private int dp2px(float dp) {
        // Adding 0.5 rounds to the nearest pixel. For example, 6dp at density 1.5 gives 9.5, which
        // rounds down to 9.
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }
}
