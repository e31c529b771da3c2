/*
 * Draws an EditText with a one-pixel light grey line along its bottom edge, painted over the
 * normal drawing.
 */
package com.mivonor.BendiToutiao.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.EditText;

public class LineEditText extends EditText
{
	private Paint mPaint = new Paint();

	public LineEditText(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(1.0f);
		mPaint.setColor(Color.parseColor("#e8e8e8"));
	}


	@Override
	public void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		// The line sits at height minus 1, so it stays inside the view's bounds: a view 100 pixels
		// tall draws it at y = 99.
		canvas.drawLine(0, getHeight() - 1, getWidth() - 1, getHeight() - 1,
				mPaint);
	}
}
