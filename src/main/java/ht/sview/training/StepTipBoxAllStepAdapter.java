/*
 * Feeds a list of StepItem rows to an Android list widget, one row per step, each showing the
 * step's image and a numbered label followed by its content text. Rows are inflated once and then
 * reused through a ViewHolder stored in the row view's tag.
 */
package ht.sview.training;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import ht.sview.R;

import java.util.ArrayList;

public class StepTipBoxAllStepAdapter extends BaseAdapter {
	private ArrayList<StepItem> stepTipBoxTaskStepList;
	private LayoutInflater inflater;
	/**
	 * Offset subtracted from each element id so that step numbers shown in the list count from the
	 * start of the chosen task.
	 */
	private int whichTask = 0;

	public StepTipBoxAllStepAdapter(LayoutInflater inflater,
			ArrayList<StepItem> stepTipBoxTaskStepList, int whichTask) {
		this.inflater = inflater;
		this.stepTipBoxTaskStepList = stepTipBoxTaskStepList;
		this.whichTask = whichTask;
	}

	public ArrayList<StepItem> getStepTipBoxTaskStepList() {
		return stepTipBoxTaskStepList;
	}

	public int getCount() {
		return stepTipBoxTaskStepList.size();
	}

	public Object getItem(int position) {
		return stepTipBoxTaskStepList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		View v = convertView;
		// A null convertView means no recycled row is available, so a new one is inflated and its
		// child views are cached in a holder; otherwise the cached holder is read back from the
		// tag.
		if (convertView == null) {
			holder = new ViewHolder();
			v = inflater.inflate(R.layout.sview_dialog_buzhou_item, null);
			holder.headImg = (ImageView) v.findViewById(R.id.homeImg);
			holder.taskName = (TextView) v.findViewById(R.id.treeText);
			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}
		StepItem element = stepTipBoxTaskStepList.get(position);
		holder.headImg.setImageResource(element.getImgId());
		String textString = v.getResources().getString(
				R.string.train_which_step);
		// The step number is elementId - whichTask - 1; for example, elementId 5 with whichTask 2
		// gives 2, which is formatted into the train_which_step string and then followed by the
		// content text.
		holder.taskName.setText(String.format(textString,
				element.getElementId() - whichTask - 1)
				+ element.getContentText());
		return v;
	}

	static class ViewHolder {
		ImageView headImg;
		TextView taskName;
	}

}
