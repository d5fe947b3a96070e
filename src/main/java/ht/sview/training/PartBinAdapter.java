/*
 * Feeds a list of part items to a list widget, showing each item's image, name and id in an
 * inflated row. Rows are recycled through a holder stored under a fixed tag key, one position can
 * be highlighted in red, and the size of the last row returned is recorded for callers.
 */
package ht.sview.training;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import ht.sview.R;

import java.util.ArrayList;
import java.util.List;

public class PartBinAdapter extends BaseAdapter {
	/**
	 * Key under which each row's holder is stored with setTag.
	 */
	public final static int PARTBIN_ITEM_POS_TAG = -100;
	private List<PartBinItem> partBinItemList = new ArrayList<PartBinItem>();
	private LayoutInflater inflater;

	private float rowWidth = 0;
	private float rowHeight = 0;

	public PartBinAdapter(List<PartBinItem> partBinItemList,
			LayoutInflater inflater) {
		this.partBinItemList = partBinItemList;
		this.inflater = inflater;
	}

	public List<PartBinItem> getPartBinItemList() {
		return this.partBinItemList;
	}

	/**
	 * item的总数量
	 */
	@Override
	public int getCount() {
		return this.partBinItemList.size();
	}

	/**
	 * 通过下标获取项
	 */
	@Override
	public Object getItem(int position) {
		return this.partBinItemList.get(position);
	}

	/**
	 * 获取项的id
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 一个类记录一些视图组件，提高渲染速度
	 */
	public class partBinViewHolder {
		ImageView itemImg;
		TextView itemName;
		TextView itemID;
		int pos = -1;

	}

	private int clickedItem = -1;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		partBinViewHolder holder = null;

		// A new row is inflated and its child views are looked up once; a recycled row reuses the
		// holder found under the same key.
		if (convertView == null) {
			holder = new partBinViewHolder();

			convertView = inflater.inflate(R.layout.sview_activity_bin_item,
					null);
			holder.itemImg = (ImageView) convertView.findViewById(R.id.itemImg);
			holder.itemName = (TextView) convertView
					.findViewById(R.id.itemName);
			holder.itemID = (TextView) convertView.findViewById(R.id.itemID);

			convertView.setTag(PARTBIN_ITEM_POS_TAG, holder);
		} else {
			holder = (partBinViewHolder) convertView
					.getTag(PARTBIN_ITEM_POS_TAG);
		}

		PartBinItem element = partBinItemList.get(position);

		holder.itemName.setText(element.getName());

		holder.itemID.setText(String.valueOf(element.getId()));

		holder.itemImg.setImageBitmap(element.getMimage());

		holder.pos = position;

		// Both branches set a color because a recycled row may still carry the red from an earlier
		// position.
		if (position == clickedItem)
			convertView.setBackgroundColor(Color.RED);
		else
			convertView.setBackgroundColor(Color.TRANSPARENT);
		
		// A freshly inflated row has not been laid out yet, so these read 0 until a recycled,
		// measured row passes through.
		rowWidth = convertView.getWidth();
		rowHeight = convertView.getHeight();
		return convertView;
	}

	/**
	 * Only stores the position; the highlight appears once the list redraws its rows.
	 */
	public void setClickedItem(int selectItem) {
		clickedItem = selectItem;
	}

	public float getRowWidth() {
		return rowWidth;
	}

	public float getRowHeight() {
		return rowHeight;
	}

}
