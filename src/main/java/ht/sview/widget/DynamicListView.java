/*
 * Passes the three standard view constructors straight to ListView and adds no behaviour, so it
 * acts exactly as a plain ListView.
 */
package ht.sview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 云端文件列表使用的 ListView
 */
public class DynamicListView extends ListView {

	public DynamicListView(Context context) {
		super(context);
	}

	public DynamicListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DynamicListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
