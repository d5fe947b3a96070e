/*
 * Backs a grid with the list reference it was given, so changes to that list appear after
 * notifyDataSetChanged.
 */
package ht.svbase.views;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/** The cells of the toolbar grid, one per item in list order, showing the item's name. */
public class SViewToolbarAdapter extends BaseAdapter {
	private final Context context;
	private final List<SViewToolbar.SViewToolbarItem> items;

	public SViewToolbarAdapter(Context context, List<SViewToolbar.SViewToolbarItem> items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an item's id changes when it moves in the list.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled cell is reused only when it is a TextView; otherwise a new one is made from
		// the stored context.
		TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		view.setText(items.get(position).name);
		return view;
	}
}
