package ht.sview.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import ht.sview.R;

/**
 * Rows of the title bar's menu popup: one icon and one text per entry, paired by index.
 */
public class PopWindowAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private String[] names = new String[0];
	private int[] icons = new int[0];

	public PopWindowAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Sets the entries and redraws. The row count is that of names; a row past the end of icons
	 * shows no icon.
	 */
	public void setData(String[] names, int[] icons) {
		this.names = names;
		this.icons = icons;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return names.length;
	}

	@Override
	public Object getItem(int position) {
		return names[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	class ViewHolder {
		ImageView icon;
		TextView name;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.titlebarlist_item, parent, false);
			holder = new ViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.listitem_img);
			holder.name = (TextView) convertView.findViewById(R.id.listitem_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.name.setText(names[position]);
		if (position < icons.length) {
			holder.icon.setImageResource(icons[position]);
		} else {
			holder.icon.setImageDrawable(null);
		}
		return convertView;
	}
}
