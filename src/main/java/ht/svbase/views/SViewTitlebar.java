package ht.svbase.views;

import android.widget.LinearLayout;
import android.widget.TextView;

/** The strip above the model view that shows the open file's name. */
public class SViewTitlebar extends LinearLayout {
	private final TextView titleView;

	public SViewTitlebar(SView sView) {
		super(sView.getContext());
		titleView = new TextView(getContext());
		titleView.setPadding(8, 4, 8, 4);
		addView(titleView);
	}

	public void setTitle(String title) {
		titleView.setText(title == null ? "" : new java.io.File(title).getName());
	}

	public void clear() {
		titleView.setText("");
	}
}
