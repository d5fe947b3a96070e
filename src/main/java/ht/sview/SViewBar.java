/*
 * Base for the viewer's toolbars. It holds the bar's container and looks up the hosting
 * SViewActivity and its SView through the application on first use. A touch marks the view pressed
 * only while the finger is down; on release it stores the view and passes it to onClickHandle,
 * which subclasses override.
 */
package ht.sview;

import android.app.Activity;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import ht.svbase.views.SView;

public abstract class SViewBar extends Activity implements View.OnTouchListener {
	
	protected ViewGroup innerbar = null;

	/**
	 * Filled on the first getSViewActivity call unless it was set explicitly.
	 */
	protected SViewActivity sviewActivity = null;

	public SViewActivity getSViewActivity() {
		if (sviewActivity == null)
			sviewActivity = SApplication.getCurrent().getSViewActivity();
		return sviewActivity;
	}

	public void setSViewActivity(SViewActivity sviewActivity) {
		this.sviewActivity = sviewActivity;
	}

	protected SView sview = null;

	public SView getSView() {
		if (sview == null)
			sview = getSViewActivity().getSView();
		return sview;
	}

	public ViewGroup getViewGroup() {
		return innerbar;
	}

	public void setViewGroup(ViewGroup viewGroup) {
		innerbar = viewGroup;
	}

	protected void onSizeChanged() {
		// A size change only empties the bar, so subclasses rebuild it later.
		clear();
	}

	protected View clickedView = null;

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		view.setPressed(event.getAction() == MotionEvent.ACTION_DOWN);
		if (event.getAction() == MotionEvent.ACTION_UP) {
			clickedView = view;
			return onClickHandle(view);
		}
		return true;
	}

	protected boolean onClickHandle(View view) {
		return false;
	}

	public void clear() {
		// Needs setViewGroup to have been called first; a bar that is not shown keeps its
		// children.
		if (innerbar.isShown())
			innerbar.removeAllViews();
	}

	public int getStatusBarHeight() {
		Rect frame = new Rect();
		getSView().getDrawingRect(frame);
		getSView().getWindowVisibleDisplayFrame(frame);
		return frame.top;
	}
}
