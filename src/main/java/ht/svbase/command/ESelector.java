package ht.svbase.command;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import ht.svbase.views.SView;

/**
 * The precise selector: a cross-hair over the view that stands a little above the finger, so the
 * point picked is not hidden under it. Its listeners get each touch with the cross-hair point.
 */
public class ESelector extends View {
	/** How far above the finger the cross-hair stands. */
	private static final float OFFSET = 80;
	private final SView sView;
	private final List<onListener> listeners = new ArrayList<onListener>();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float selX = -1, selY = -1;

	public interface onListener {
		boolean onHandle(Object sender, ESelectorEvent event);
	}

	public static class ESelectorEvent {
		private final MotionEvent motionEvent;
		private final float selX, selY;

		public ESelectorEvent(MotionEvent motionEvent, float selX, float selY) {
			this.motionEvent = motionEvent;
			this.selX = selX;
			this.selY = selY;
		}

		public MotionEvent getMotionEvent() {
			return motionEvent;
		}

		public float getSelX() {
			return selX;
		}

		public float getSelY() {
			return selY;
		}
	}

	public ESelector(SView sView) {
		super(sView.getContext());
		this.sView = sView;
		paint.setColor(Color.RED);
		paint.setStrokeWidth(2);
		paint.setStyle(Paint.Style.STROKE);
	}

	public void addOnListener(onListener l) {
		if (!listeners.contains(l)) {
			listeners.add(l);
		}
	}

	/** Lays the cross-hair over the view, in its middle. */
	public void show() {
		if (getParent() == null) {
			sView.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
		}
		selX = sView.getWidth() / 2f;
		selY = sView.getHeight() / 2f;
		setVisibility(VISIBLE);
		invalidate();
	}

	public void hide() {
		if (getParent() != null) {
			sView.removeView(this);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		selX = event.getX();
		selY = Math.max(0, event.getY() - OFFSET);
		ESelectorEvent selEvent = new ESelectorEvent(event, selX, selY);
		for (onListener l : new ArrayList<onListener>(listeners)) {
			l.onHandle(this, selEvent);
		}
		invalidate();
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawCircle(selX, selY, 16, paint);
		canvas.drawLine(selX - 28, selY, selX + 28, selY, paint);
		canvas.drawLine(selX, selY - 28, selX, selY + 28, paint);
	}
}
