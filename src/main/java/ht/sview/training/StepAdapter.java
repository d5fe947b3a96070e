/*
 * Shows step tree rows in a list widget. It keeps three lists: the top list of tree nodes, the
 * full list of nodes, and the rows list that getCount, getItem and getView read. The rows list
 * starts as the childless entries of the top list and can be replaced with setStepItemList. Each
 * row is indented by its level and shows either the node's image or an expand marker.
 */
package ht.sview.training;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import ht.sview.R;

import java.util.ArrayList;

@SuppressLint("HandlerLeak")
public class StepAdapter extends BaseAdapter {
	/**
	 *   树形图的父节点List
	 */
	private ArrayList<StepItem> topStepItemList;
	
	/**
	 *   所有的树形图节点List
	 */
	private ArrayList<StepItem> allStepItemList;
	
	/**
	 *   显示在树形图的节点List
	 */
	private ArrayList<StepItem> stepItemList;
	
	
	private LayoutInflater inflater;
	private int indentionBase;

	public StepAdapter(ArrayList<StepItem> topStepItemList,
			ArrayList<StepItem> allStepItemList, LayoutInflater inflater) {
		this.topStepItemList = topStepItemList;
		this.allStepItemList = allStepItemList;
		// Built from topStepItemList, so this assignment has to follow the one that sets that
		// field.
		this.stepItemList = getStepItemList();
		this.inflater = inflater;
		this.indentionBase = 20;
	}

	/**
	 *   获取没有子节点的stepItem的集合，并返回
	 * @return
	 */
	public ArrayList<StepItem> getStepItemList() {
		ArrayList<StepItem> stepItemList = new ArrayList<StepItem>();
		for (int i = 0; i < this.topStepItemList.size(); i++) {
			StepItem sItem = this.topStepItemList.get(i);
			// Nodes with children are left out, so the starting rows are all leaves.
			if (!sItem.isHasChildren()) {				
				stepItemList.add(sItem);
			}
		}
		return stepItemList;
	}
	
	/**
	 *   设置按步骤拆装的StepItem的集合
	 * @param stepItemList
	 */
	public void setStepItemList(ArrayList<StepItem> stepItemList){
		this.stepItemList = stepItemList;
	}
	
	/**
	 *   获取显示在树形图父节点的List
	 * @return
	 */
	public ArrayList<StepItem> getTopStepItemList() {
		return this.topStepItemList;
	}
	
	public ArrayList<StepItem> getAllStepItemList() {
		return this.allStepItemList;
	}

	/**
	 * item的总数量
	 */
	@Override
	public int getCount() {
		return this.stepItemList.size();
	}

	/**
	 * 通过下标获取项
	 */
	@Override
	public Object getItem(int position) {
		// Positions index the rows shown, stepItemList; StepItemClickListener uses this to find
		// the clicked item.
		return this.stepItemList.get(position);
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
	static class ViewHolder {
		ImageView headImg;
		TextView taskName;
		ImageView expandImg;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		if (convertView == null) {
			holder = new ViewHolder();

			convertView = inflater.inflate(R.layout.sview_dialog_buzhou_item,
					null);
			holder.headImg = (ImageView) convertView.findViewById(R.id.homeImg);
			holder.taskName = (TextView) convertView
					.findViewById(R.id.treeText);
			holder.expandImg = (ImageView) convertView
					.findViewById(R.id.expImg);

			// The holder is kept in the row's tag so a recycled row skips the findViewById
			// lookups.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		StepItem element = stepItemList.get(position);
		
		int level = element.getLevel();

		// Left padding grows by 20 pixels per level, starting at 20: level 0 gives 20 and level 2
		// gives 60.
		holder.headImg.setPadding(indentionBase * (level + 1),
				holder.headImg.getPaddingTop(), holder.headImg.getPaddingRight(),
				holder.headImg.getPaddingBottom());
		holder.taskName.setText(element.getContentText());

		// Nodes with children hide the head image and show a collapsed or expanded marker, while
		// leaves show the head image and hide the marker. Every branch sets both visibilities
		// because rows are recycled.
		if (element.isHasChildren() && !element.isExpanded()) {
			holder.headImg.setImageResource(element.getImgId());
			holder.expandImg.setImageResource(R.drawable.svbase_tree_ec);
			holder.headImg.setVisibility(View.GONE);
			holder.expandImg.setVisibility(View.VISIBLE);
		} else if (element.isHasChildren() && element.isExpanded()) {
			holder.headImg.setImageResource(element.getImgId());
			holder.expandImg.setImageResource(R.drawable.svbase_tree_ex);
			holder.headImg.setVisibility(View.GONE);
			holder.expandImg.setVisibility(View.VISIBLE);
		} else if (!element.isHasChildren()) {
			holder.headImg.setImageResource(element.getImgId());
			holder.headImg.setVisibility(View.VISIBLE);
			holder.expandImg.setVisibility(View.GONE);
		}

		return convertView;
	}
}
