/*
 * Custom View that draws a fixed grey ring with an orange arc over it; the arc's sweep in degrees
 * is the last value given to setProgress. Each onDraw fits the largest square inside the padding,
 * centres it, and scales the stroke to that square.
 */
package com.brivafen.android.libs.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A grey circle with a coloured arc over it; setProgress takes degrees (0 to 360).
 */
public class ProgressWheel extends View {
	private int progress = 0;
	private Paint rimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF bounds = new RectF();

	public ProgressWheel(Context context) {
		this(context, null);
	}

	public ProgressWheel(Context context, AttributeSet attrs) {
		super(context, attrs);
		rimPaint.setStyle(Paint.Style.STROKE);
		rimPaint.setColor(Color.parseColor("#DDDDDD"));
		barPaint.setStyle(Paint.Style.STROKE);
		barPaint.setColor(Color.parseColor("#FF8A00"));
	}

	public void setProgress(int i) {
		progress = i;
		// invalidate schedules a redraw so the new sweep shows.
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int w = getWidth() - getPaddingLeft() - getPaddingRight();
		int h = getHeight() - getPaddingTop() - getPaddingBottom();
		float size = Math.min(w, h);
		// The stroke is a twelfth of the square but at least 2 px: a 120 px square gets a 10 px
		// stroke.
		float stroke = Math.max(2, size / 12);
		rimPaint.setStrokeWidth(stroke);
		barPaint.setStrokeWidth(stroke);
		// Strokes straddle the oval's edge, so insetting by half the stroke keeps the whole ring
		// inside the square.
		float left = getPaddingLeft() + (w - size) / 2 + stroke / 2;
		float top = getPaddingTop() + (h - size) / 2 + stroke / 2;
		bounds.set(left, top, left + size - stroke, top + size - stroke);
		canvas.drawArc(bounds, 0, 360, false, rimPaint);
		// Starts at -90 so the arc grows clockwise from the top.
		canvas.drawArc(bounds, -90, progress, false, barPaint);
	}

}
