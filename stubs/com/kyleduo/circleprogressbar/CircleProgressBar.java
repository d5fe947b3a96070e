/*
 * Stand-in for the CircleProgressBar library (com.kyleduo.circleprogressbar), which no registry
 * serves; only what the app calls: a ring that fills clockwise with the progress.
 */
package com.kyleduo.circleprogressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/** A round progress bar, 0 to 100. */
public class CircleProgressBar extends View {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF ring = new RectF();
	private int progress;

	public CircleProgressBar(Context context) {
		this(context, null);
	}

	public CircleProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setStyle(Paint.Style.STROKE);
	}

	/** Values outside 0..100 are shown as the nearest end. */
	public void setProgress(int progress) {
		this.progress = Math.max(0, Math.min(100, progress));
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float stroke = Math.max(2, Math.min(getWidth(), getHeight()) / 10f);
		paint.setStrokeWidth(stroke);
		ring.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
		paint.setColor(Color.LTGRAY);
		canvas.drawArc(ring, 0, 360, false, paint);
		paint.setColor(Color.rgb(0x1E, 0x88, 0xE5));
		canvas.drawArc(ring, -90, progress * 3.6f, false, paint);
	}
}
