/*
 * Keeps the index of the selected item and requests a redraw when it changes, adding no drawing of
 * its own.
 */
package ht.sview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 滚轮选择控件，记录当前选中的项
 */
public class WheelView extends View {
	private int currentItem = 0;

	public WheelView(Context context) {
		super(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Selects the item at index and redraws.
	 */
	public void setCurrentItem(int index) {
		// Setting the current index again skips the redraw.
		if (index != currentItem) {
			currentItem = index;
			invalidate();
		}
	}
}
