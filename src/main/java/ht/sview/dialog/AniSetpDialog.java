/*
 * Shows a draggable popup with the current animation process, the step name and a scrollable step
 * description, and toggles an AniListDialog that lists all tasks. It starts with the first entries
 * from the animation player. After that, setActivePress posts message 0 to the Handler, which
 * passes the new active task to the list dialog, looks up the step's process and rewrites the
 * three text fields through updateData. Dragging keeps the popup below the title bar and, while
 * the list is open, to the right of the list.
 */
package ht.sview.dialog;

import android.os.Handler;
import android.os.Message;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ht.svbase.animation.AnimationPlayer.AnimationProcess;
import ht.svbase.animation.AnimationPlayer.AnimationStep;
import ht.svbase.animation.AnimationPlayer.AnimationTask;
import ht.svbase.views.SView;
import ht.sview.R;
import ht.sview.SApplication;
import ht.sview.SViewDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * AnimationStep dialog
 *
 */
public class AniSetpDialog extends SViewDialog {
	private ImageView aniListIcon;
	private TextView aniProcess;
	private TextView aniStep;
	private TextView aniStepInfo;
	private LinearLayout stepLayout;
	private LinearLayout anistepLayout;
	private List<AnimationTask> aniList;
	private List<AnimationTask> aniListWithProcess;
	SView sView;
	private String processName;
	private String stepName;
	private String stepInfo;
	/**
	 * Last popup position; y starts at the title bar height, so SApplication must already hold its
	 * SViewActivity when this dialog is built.
	 */
	private int priXPos = 0;
	private int priYpos = SApplication.getCurrent().getSViewActivity()
			.getTitleBarHeight();
	private boolean isShowList = false;
	AniListDialog aniListDialog = null;
	AniSetpDialog aniSetpDialog = null;
	private int titleHeight = SApplication.getCurrent().getSViewActivity()
			.getTitleBarHeight();

	View.OnTouchListener myListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			int action = event.getAction();
			switch (action) {
			case MotionEvent.ACTION_MOVE:
				// Centres the popup on the finger horizontally: with a raw x of 500 and a 200 wide
				// layout, x becomes 400; if the open list is 450 wide, x is pushed to 450.
				priXPos = (int) (event.getRawX() - anistepLayout.getWidth() / 2);
				if (aniListDialog != null && aniListDialog.isShow()
						&& priXPos < aniListDialog.getWidth()) {
					priXPos = aniListDialog.getWidth(); // keep right of the list
				}

				// y is the finger's raw y minus the layout's top within its parent, floored at the
				// title height.
				priYpos = (int) (event.getRawY() - anistepLayout.getTop());
				if (priYpos < titleHeight) {
					priYpos = titleHeight; // for hide title
				}

				// set new position
				UpdatePos(priXPos, priYpos);
				break;
			}
			// Returning true consumes every touch on the layout, not only moves.
			return true;
		}
	};

	public AniSetpDialog(View parent, SView sview) {
		super(parent, R.layout.sview_dialog_anistep);
		aniSetpDialog = this;
		aniList = sview.getAnimationPlayer().getAnimationTasks();
		aniListWithProcess = sview.getAnimationPlayer()
				.getAnimationTasksWithProcess();
		sView = sview;
		initialize();

	}

	protected void initialize() {
		anistepLayout = (LinearLayout) dialog
				.findViewById(R.id.anistep_layout);
		anistepLayout.setOnTouchListener(myListener);
		// get the icnon
		aniListIcon = (ImageView) dialog.findViewById(R.id.imageView1);
		// The icon alternates: a tap on stepLayout sets the close image, and showAniListDialog
		// restores the open image when it hides the list.
		aniListIcon.setBackgroundResource(R.drawable.button_anilistopen);
		// get the step info
		aniProcess = (TextView) dialog.findViewById(R.id.aniprocess);
		if (!aniListWithProcess.isEmpty()) {
			// The process label takes the first entry of the list that includes processes, while
			// the step label and info take the first entry of the tasks-only list.
			aniProcess.setText(aniListWithProcess.get(0).getName());
		}
		aniStep = (TextView) dialog.findViewById(R.id.anistep);
		if (!aniList.isEmpty()) {
			aniStep.setText(aniList.get(0).getName());
		}
		aniStepInfo = (TextView) dialog.findViewById(R.id.anistepinfo);
		aniStepInfo.setMovementMethod(ScrollingMovementMethod.getInstance());
		if (!aniList.isEmpty()) {
			AnimationStep animationStep = (AnimationStep) aniList.get(0);
			aniStepInfo.setText(animationStep.getStepInfo());
		}
		// 下面StepLayout中，覆盖了整个父布局，只能用在子布局中去实现对父布局的监听。
		stepLayout = (LinearLayout) dialog.findViewById(R.id.step_layout);
		stepLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				aniListIcon.setBackgroundResource(R.drawable.button_anilistclose);
				showAniListDialog();
			}
		});
	}

	/**
	 * get the process tasks (type 2)
	 * 
	 * @return the process tasks, or null if there are no tasks
	 */
	public List<AnimationTask> getProcessTasks() {
		List<AnimationTask> processTask = new ArrayList<AnimationTask>();
		// An empty task list gives null rather than an empty list, so callers must check for null;
		// a non-empty list with no matching types gives an empty list.
		if (!aniList.isEmpty()) {
			for (AnimationTask aniTask : aniList) {
				if (aniTask.Type() == AnimationTask.PROCESS) {
					processTask.add(aniTask);
				}
			}
		} else {
			processTask = null;
		}
		return processTask;
	}

	/**
	 * get the step tasks (type 1)
	 * 
	 * @return the step tasks, or null if there are no tasks
	 */
	public List<AnimationTask> getStepTasks() {
		List<AnimationTask> stepTask = new ArrayList<AnimationTask>();
		if (!aniList.isEmpty()) {
			for (AnimationTask aniTask : aniList) {
				if (aniTask.Type() == AnimationTask.STEP) {
					stepTask.add(aniTask);
				}
			}
		} else {
			stepTask = null;
		}
		return stepTask;
	}

	@Override
	public void reMeasureSize() {
		super.reMeasureSize();
	}

	@Override
	protected void onHide() {
		// The list lives in its own popup, so it has to be hidden along with this one.
		if (aniListDialog != null && aniListDialog.isShow()) {
			aniListDialog.Hide();
		}
	}

	@Override
	protected void onShow() {
		updatePos(); // update pos
	}

	@Override
	public void refresh() {
		super.refresh();
		updateData();
	}

	public void updatePos() {
		// Positions are applied only when both are non-negative; width and height of -1 tell
		// PopupWindow.update to keep the current size.
		if (priXPos >= 0 && priYpos >= 0) {
			getPopupWindow().update(priXPos, priYpos, -1, -1);
		}
	}

	public void updateData() {
		//刷新
		if(aniProcess!=null&&aniStep!=null){
		aniProcess.setText(processName);
		aniStep.setText(stepName);
		aniStepInfo.setText(stepInfo);
		
		}
		
	}

	public AniListDialog showAniListDialog() {
		if (aniListDialog == null) {
			if (sView == null) {
				sView = SApplication.getCurrent().getSViewActivity()
						.getSView();
			}
			// The viewer view serves both as the popup's parent and as the animation source; the
			// active task is passed on once here, and later changes arrive through the Handler.
			aniListDialog = new AniListDialog(sView, sView, aniSetpDialog);
			aniListDialog.setActiveTask(getActiveTask());
		}

		// toggle the list dialog
		if (aniListDialog.isShow()) {
			aniListIcon
					.setBackgroundResource(R.drawable.button_anilistopen);// set
			// icon
			aniListDialog.Hide();
		} else {
			aniListDialog.reMeasureSize();
			aniListDialog
					.setSize(aniListDialog.getWidth(), sView.getHeight()
							- SApplication.getCurrent().getSViewActivity()
									.getTitleBarHeight());
			aniListDialog.setLocation(null, Gravity.TOP | Gravity.LEFT, 0, SApplication.getCurrent()
					.getSViewActivity().getTitleBarHeight(), true);//将位置定在可视窗口
			aniListDialog.Show();
			// Shifts this popup to the right of the list so the two do not overlap.
			if (priXPos < aniListDialog.getWidth()) {
				priXPos = aniListDialog.getWidth();
			}
			UpdatePos(priXPos, priYpos);// must below aniListDialog.Show()
		}
		return aniListDialog;
	}

	public void UpdatePos(int x, int y) {
		getPopupWindow().update(x, y, -1, -1);
	}

	Handler handler = new Handler() {
		public void handleMessage(Message message) {
			if (message != null) {
				// Message 0 is the only kind handled, and it comes from setActivePress.
				if (message.what == 0) {
					AniListDialog aniList = aniListDialog;
					if (aniList != null) {
						// update active 'task'
						aniList.setActiveTask(getActiveTask());
					}
					// The active task is treated as a step, and its processId is resolved through
					// the player; processName keeps its old value when no process matches.
					AnimationStep animationStep = (AnimationStep) getActiveTask();
					if (animationStep != null) {
						String processId = animationStep.getProcessId();
						AnimationProcess ap = sView.getAnimationPlayer()
								.getProcess(processId);
						if (ap != null) {
							processName = ap.getName();
						}
						stepName = animationStep.getName();
						stepInfo = animationStep.getStepInfo();
						updateData();
					}
				}
			}
		}
	};

	private AnimationTask activeTask = null;

	public void setActivePress(AnimationTask task) {
		if (activeTask != task) {
			activeTask = task;
			// Posting rather than updating directly runs the UI work on the thread that created
			// this dialog, since a no-argument Handler binds to that thread's looper.
			handler.sendEmptyMessage(0);
		}

	}

	public AnimationTask getActiveTask() {
		return activeTask;
	}

	/**
	 * Unlike setActivePress, this only stores the task and refreshes neither the texts nor the
	 * list.
	 */
	public void setActiveTask(AnimationTask activeTask) {
		this.activeTask = activeTask;
	}

}
