/*
 * Listens for gestures on the 3D view and acts only on double-tap. When the finger lifts after the
 * second tap and the view's parameters report an enterExamPractice value of 2, it clears the
 * selector and selects the shape under the touch point. If that shape is an SModel, it asks the
 * view to restore the model. Settings are read through the SView passed to the constructor, while
 * selection goes through the native view's getSView(). Every other callback returns the
 * SimpleOnGestureListener default.
 */
package ht.svbase.views;

import android.view.GestureDetector;
import android.view.MotionEvent;

import ht.svbase.model.SModel;
import ht.svbase.model.SShape;

public class SViewGestureListener  extends GestureDetector.SimpleOnGestureListener {

	/**
	 * Stays -1 until setTouchType is called; none of the callbacks here read it.
	 */
	private int TouchType = -1;
	public static final int LONGPRESS = 1;
	int step = 0;
	private S3DNativeView view;

	private SView sview = null;

	public SViewGestureListener(S3DNativeView view,SView sView) {
		this.view = view;
		this.sview = sView;
	}

	public int getTouchType() {
		return TouchType;
	}

	@Override
	public boolean onDoubleTap(MotionEvent e) {
		return super.onDoubleTap(e);
	}

	@Override
	public boolean onDoubleTapEvent(MotionEvent event) {
		SViewParameters parameters= sview.getConfigure().getParameters();
		// Masking strips the pointer-index bits, so an up event from any finger still matches
		// ACTION_UP.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_UP:
			// 双击抬起时还原被选中的模型
			if (parameters.getEnterExamPractice() == 2) {
				SView sView = view.getSView();
				if (sView != null) {
					Selector selector = sView.getSelector();
					// Clearing first means getShape below reports only what this tap selected, not
					// an earlier selection.
					selector.clear();
					sView.selectShape(event.getX(), event.getY());
					SShape shape = selector.getShape();

					// Only SModel shapes are restored; other shape types are ignored.
					if (shape != null && shape instanceof SModel) {
						SModel model = (SModel) shape;
						sView.restoreModel(model);
					}
				}
			}
			break;

		}
		// Returns the superclass result, which for SimpleOnGestureListener is false, so the event
		// is not reported as consumed.
		return super.onDoubleTapEvent(event);
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return super.onDown(e);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return super.onFling(e1, e2, velocityX, velocityY);
	}

	@Override
	public void onLongPress(MotionEvent e) {
		super.onLongPress(e);
	}


	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return super.onScroll(e1, e2, distanceX, distanceY);
	}

	@Override
	public void onShowPress(MotionEvent e) {
		super.onShowPress(e);
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {
		return super.onSingleTapConfirmed(e);
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return super.onSingleTapUp(e);
	}

	public void setTouchType(int touchType) {
		TouchType = touchType;
	}

}
