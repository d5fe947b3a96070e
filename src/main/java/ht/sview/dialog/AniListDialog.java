/*
 * Lists the viewer's animation processes and steps in one popup, in the order the player's
 * getAnimationTasksWithProcess returns them. The adapter draws process rows as white, unclickable
 * headers and step rows as indented rows with a dot, and paints the active task red. Tapping a row
 * makes that task active in the animation player, plays from it and asks the linked AniSetpDialog
 * to refresh. AniSetpDialog creates this dialog and pushes the active task in through
 * setActiveTask, which redraws the rows only when the task changes.
 */
package ht.sview.dialog;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import ht.svbase.animation.AnimationPlayer.AnimationStep;
import ht.svbase.animation.AnimationPlayer.AnimationTask;
import ht.svbase.views.SView;
import ht.sview.R;
import ht.sview.SViewDialog;

import java.util.List;

/**
 * AnimationList dialog
 *
 */
@SuppressLint("ResourceAsColor")
public class AniListDialog extends SViewDialog {
	AniListAdapter adapter = new AniListAdapter();

	/**
	 * One holder per row view, stored under both the default tag and VIEW_POS_TAG; pos stays -1
	 * until getView binds the row.
	 */
	public class ViewHolder {
		ImageView ivView;
		TextView txView;
		int pos = -1;
	}

	@SuppressLint("ResourceAsColor")
	public class AniListAdapter extends BaseAdapter {
		private View.OnClickListener viewListener = null;

		public AniListAdapter() {

		}

		public int getCount() {
			return aniListWithProcess.size();
		}

		public Object getItem(int i) {
			return aniListWithProcess.get(i);
		}

		public long getItemId(int i) {
			return i;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			View view;
			ViewHolder viewHolder;
			// check cache
			if (convertView == null) {
				// create new view
				view = LayoutInflater.from(getContext()).inflate(
						R.layout.dialog_anilist_item, null);
				// holder
				viewHolder = new ViewHolder();
				viewHolder.ivView = (ImageView) view
						.findViewById(R.id.imageview);
				viewHolder.txView = (TextView) view.findViewById(R.id.textView);
				// hold holder
				view.setTag(VIEW_POS_TAG, viewHolder);
				view.setTag(viewHolder);
			} else {
				view = convertView;
				viewHolder = (ViewHolder) convertView.getTag();
			}
			if (viewListener != null) {
				// setOnClickListener turns clickability back on, so a recycled process row becomes
				// clickable again here before the process branch below can switch it off.
				view.setOnClickListener(viewListener);
			}
			// set positoin info
			ViewHolder holder = (ViewHolder) view.getTag(VIEW_POS_TAG);
			holder.pos = position;
			// update content of view; type 2 marks a process entry
			if(aniListWithProcess.get(position).Type() == AnimationTask.PROCESS){
				view.setClickable(false);
				view.setBackgroundResource(android.R.color.white);
				viewHolder.ivView.setVisibility(View.GONE);
				// A recycled step row keeps its padding otherwise.
				view.setPadding(0, 0, 0, 0);
			}else{
			// A recycled process row keeps its white background and hidden dot otherwise.
			view.setBackgroundResource(0);
			viewHolder.ivView.setVisibility(View.VISIBLE);
			view.setPadding(30, 0, 0, 0);
			viewHolder.ivView
					.setBackgroundResource(R.drawable.dot);
			}
			//设置textview颜色
			if(activeTask!=null){
				if(activeTask==aniListWithProcess.get(position)){
					viewHolder.txView.setTextColor(Color.RED);
				}
				else{
					viewHolder.txView.setTextColor(Color.BLACK);
				}
			}
			viewHolder.txView.setText(aniListWithProcess.get(position).getName()
					.toString());

			return view;
		}

		public View.OnClickListener getViewListener() {
			return viewListener;
		}

		public void setViewListener(View.OnClickListener viewListener) {
			this.viewListener = viewListener;
		}
	}

	public AniListDialog(View parent, SView sview,AniSetpDialog aniSetpDialog) {
		super(parent, R.layout.sview_dialog_anilist);
		this.sView = sview;
		this.aniSetpDialog=aniSetpDialog;
		// The adapter reads this list on every getView, so the list the player returned here backs
		// all rows.
		aniListWithProcess = sview.getAnimationPlayer()
				.getAnimationTasksWithProcess();
		initialize();
	}

	public static final int VIEW_POS_TAG = -1000;
	List<AnimationTask> aniListWithProcess;
	SView sView;
	String stepInfo;
	String stepName;
	String processName;
	AniSetpDialog aniSetpDialog;

	public String getStepInfo() {
		return stepInfo;
	}

	public void setStepInfo(String stepInfo) {
		this.stepInfo = stepInfo;
	}

	public String getStepName() {
		return stepName;
	}

	public void setStepName(String stepName) {
		this.stepName = stepName;
	}

	public String getProcessName() {
		return processName;
	}

	public void setProcessName(String processName) {
		this.processName = processName;
	}

	protected void initialize() {
		ListView aniListView = (ListView) dialog.findViewById(R.id.listView1);
		adapter.setViewListener(aniListClickListener);
		aniListView.setAdapter(adapter);
		setLayoutState();
	}



	private AnimationTask activeTask = null;
	View.OnClickListener aniListClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// set 'current' selection
			ViewHolder viewHolder = (ViewHolder) view.getTag(VIEW_POS_TAG);
			int pos = viewHolder.pos;
			// pos is -1 only for a holder that getView has not bound yet, so such taps are
			// ignored.
			if (pos >= 0) {
				sView.getAnimationPlayer().setActiveTask(
						aniListWithProcess.get(pos));
				// The selection goes to the player, not to activeTask; the red highlight changes
				// only when AniSetpDialog later calls setActiveTask.
				sView.getAnimationPlayer().playNextAll();
				//更新textview的值
				if(aniListWithProcess.get(pos).Type()==AnimationTask.PROCESS){
					setProcessName(aniListWithProcess.get(pos).getName());
					aniSetpDialog.updateData();
				}else{
					setStepName(aniListWithProcess.get(pos).getName()) ;		
					AnimationStep animationStep=(AnimationStep) aniListWithProcess.get(pos);
					setStepInfo(animationStep.getStepInfo());
					aniSetpDialog.updateData();
				}
				
				
			}
	
		}
	};

	@Override
	public void reMeasureSize() {
		super.reMeasureSize();
	}

	@Override
	public void addClickHandle(View view) {
		super.addClickHandle(view);
	}

    public AnimationTask getActiveTask() {
        return activeTask;
    }

    public void setActiveTask(AnimationTask activeTask) {

        // Comparing by reference skips the redraw when the same task is set again, and the null
        // checks guard against a half-built dialog.
        if(this.activeTask!=activeTask){
            this.activeTask=activeTask;
              if(adapter!=null&&aniListWithProcess!=null&&sView!=null){
                  adapter.notifyDataSetChanged();
              }
        }
    }
}
