/*
 * Stand-in for the SwipeMenuListView library (com.baoyz.swipemenulistview), which no registry
 * serves: one button of a row's menu.
 */
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/** A menu button: its background, width in pixels and icon. */
public class SwipeMenuItem {
	private final Context context;
	private Drawable background;
	private int width;
	private int icon;

	public SwipeMenuItem(Context context) {
		this.context = context;
	}

	public void setBackground(Drawable background) {
		this.background = background;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void setIcon(int icon) {
		this.icon = icon;
	}

	/** The button as the row shows it. */
	ImageView createView() {
		ImageView view = new ImageView(context);
		view.setBackground(background);
		if (icon != 0) {
			view.setImageResource(icon);
		}
		view.setScaleType(ImageView.ScaleType.CENTER);
		view.setMinimumWidth(width);
		return view;
	}
}
