package ht.sview.training;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import ht.svbase.model.SModel;
import ht.svbase.natives.ShapeNatives;
import ht.svbase.views.SView;
import ht.svbase.views.Vector3;
import ht.sview.R;
import ht.sview.SViewDialog;
import ht.sview.dialog.TrainingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 步骤提示框
 * Shows the task in hand and its current step, and the tree of the tasks of the current mode
 * (practice or exam) with the marks of their steps. It holds the progress through the task (which
 * task, which step, the ids of the parts still to handle in the step), sets the model to a task's
 * start state and builds the part bin entries. Part paths of the task file are the keys of
 * SView.getModelMap().
 */
public class StepTipBoxDialog extends SViewDialog {
	/**
	 * hideModel makes the part transparent for this long; TrainingDialog hides it after 500 ms.
	 */
	private static final int HIDE_MODEL_TIME = 600;

	private SView sView = null;
	private TrainingDialog trainingDialog = null;
	private TraningManager traningManager;
	/** "true" 考试模式, "false" 练习模式 */
	private String isExamMode;
	/** 打开任务时是否把模型和零件框设为任务的起始状态 */
	private boolean isSetStartData;
	/** 模型的零件截图是否存在 (ScreenShot/模型名/零件名.png) */
	private boolean isChangeModel;

	private ImageView openGroupKey = null;
	private TextView stepTipBoxTaskName = null;
	private TextView stepTipBoxTaskStepName = null;
	private View openAllStepListviewKey = null;
	private View listDivider = null;
	private ListView stepListView = null;
	private StepAdapter stepAdapter = null;
	private boolean isStepListShown = true;

	/** 当前模式的任务 */
	private ArrayList<StepItem> curStepTipBoxTaskList = new ArrayList<StepItem>();
	/** 当前模式的任务和它们的步骤 */
	private ArrayList<StepItem> curAllStepItemList = new ArrayList<StepItem>();
	/** 树形列表显示的行：当前模式的任务，展开的任务后面是它的步骤 */
	private ArrayList<StepItem> curTopStepItemList = new ArrayList<StepItem>();
	/** 当前任务的步骤 */
	private ArrayList<StepItem> stepTipBoxTaskStepList = new ArrayList<StepItem>();
	/** 当前步骤还没有拆装的零件id */
	private List<Integer> taskStepPartIdList = new ArrayList<Integer>();
	private String stepType = "";
	private String stepTypeClone = "";
	/** 当前任务在curStepTipBoxTaskList中的下标，从0开始 */
	private int whichTask = 0;
	/** 当前步骤在任务中的序号，从1开始 */
	private int whichTaskStep = 1;
	/** 当前任务在curAllStepItemList中的序号，从1开始 */
	private int whichTaskStepOfAll = 1;
	private boolean isOpenExam = false;
	private boolean isExamOver = false;
	private boolean isAssembleOver = false;
	private boolean isCanUseAssembleButton = true;

	private List<PartBinItem> partBinItemList = null;
	private List<PartBinItem> partBinItemOfTaskList = null;
	private StepItem partBinItemOfTask = null;
	private Map<Integer, Bitmap> partImageMap = new HashMap<Integer, Bitmap>();
	private Handler handler = new Handler(Looper.getMainLooper());
	private int measureWidth = 0;
	private int measureMaxHeight = 0;

	public StepTipBoxDialog(View parent, SView sview, TrainingDialog trainingDialog,
			String isExamMode, boolean isSetStartData, boolean isChangeModel) {
		super(parent, R.layout.trainning_steptipbox);
		this.sView = sview;
		this.trainingDialog = trainingDialog;
		this.isExamMode = isExamMode;
		this.isSetStartData = isSetStartData;
		this.isChangeModel = isChangeModel;
		traningManager = TraningManager.getTraningManager(sView);
		initialize();
	}

	private void initialize() {
		openGroupKey = (ImageView) dialog.findViewById(R.id.sview_activity_opengroup);
		addClickHandle(openGroupKey);
		openAllStepListviewKey = dialog.findViewById(R.id.sview_activity_open_steptipboxallsteplist);
		addClickHandle(openAllStepListviewKey);
		stepTipBoxTaskName = (TextView) dialog.findViewById(R.id.sview_activity_taskName);
		stepTipBoxTaskStepName = (TextView) dialog.findViewById(R.id.sview_activity_taskStep);
		listDivider = dialog.findViewById(R.id.listDivider);
		stepListView = (ListView) dialog.findViewById(R.id.sview_activity_steplist);

		setCurLists();
		stepAdapter = new StepAdapter(curTopStepItemList, curAllStepItemList,
				LayoutInflater.from(getContext()));
		// The adapter draws the rows the expand and collapse calls change.
		stepAdapter.setStepItemList(curTopStepItemList);
		stepListView.setAdapter(stepAdapter);
		// A task row expands or collapses on a tap; the box then fits its rows again.
		final StepItemClickListener stepItemClickListener = new StepItemClickListener(stepAdapter);
		stepListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				stepItemClickListener.onItemClick(parent, view, position, id);
				refreshSize();
			}
		});
	}

	/**
	 * Fills the "cur" lists with the tasks of the current mode, all collapsed, and their steps.
	 */
	private void setCurLists() {
		curStepTipBoxTaskList.clear();
		curAllStepItemList.clear();
		curTopStepItemList.clear();
		List<Integer> taskIdList = new ArrayList<Integer>();
		for (StepItem task : traningManager.getStepTipBoxTaskList()) {
			if (isExamMode.equals(task.getIsExamMode())) {
				task.setExpanded(false);
				curStepTipBoxTaskList.add(task);
				curTopStepItemList.add(task);
				taskIdList.add(task.getElementId());
			}
		}
		for (StepItem item : traningManager.getAllStepItemList()) {
			if (curStepTipBoxTaskList.contains(item)
					|| taskIdList.contains(item.getParentId())) {
				curAllStepItemList.add(item);
			}
		}
		partBinItemOfTaskList = null;
		if (stepAdapter != null) {
			stepAdapter.notifyDataSetChanged();
			refreshSize();
		}
	}

	@Override
	protected void onClickHandle(View view) {
		int i = view.getId();
		if (i == R.id.sview_activity_opengroup) {
			// 折叠或展开步骤列表
			isStepListShown = !isStepListShown;
			int visibility = isStepListShown ? View.VISIBLE : View.GONE;
			stepListView.setVisibility(visibility);
			listDivider.setVisibility(visibility);
			openGroupKey.setImageResource(isStepListShown ? android.R.drawable.arrow_up_float
					: android.R.drawable.arrow_down_float);
			refreshSize();
		} else if (i == R.id.sview_activity_open_steptipboxallsteplist) {
			if (isOpenExam) {
				showAllStepList();
			} else {
				traningManager.showToast(R.string.train_open_exam);
			}
		}
		super.onClickHandle(view);
	}

	/**
	 * 显示当前任务的全部步骤
	 */
	private void showAllStepList() {
		StepItem task = curStepTipBoxTaskList.get(whichTask);
		// The adapter numbers a step elementId - whichTask - 1, so the task's id - 1 numbers the
		// first step 1.
		StepTipBoxAllStepAdapter allStepAdapter = new StepTipBoxAllStepAdapter(
				LayoutInflater.from(getContext()), stepTipBoxTaskStepList,
				task.getElementId() - 1);
		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		builder.setTitle(task.getContentText());
		builder.setAdapter(allStepAdapter, null);
		builder.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int which) {
				dialogInterface.dismiss();
			}
		});
		builder.create().show();
	}

	/**
	 * Opens the task at whichTask on step whichTaskStep: loads its steps, shows its name and the
	 * step. If isSetStartData is set, or the model is still hidden as the training mode leaves it,
	 * the model and the part bin are first set to the task's start state.
	 */
	public void initializeStepTipBox() {
		StepItem task = curStepTipBoxTaskList.get(whichTask);
		whichTaskStepOfAll = curAllStepItemList.indexOf(task) + 1;
		stepTipBoxTaskStepList.clear();
		for (int i = whichTaskStepOfAll; i < curAllStepItemList.size()
				&& curAllStepItemList.get(i).getParentId() == task.getElementId(); i++) {
			stepTipBoxTaskStepList.add(curAllStepItemList.get(i));
		}
		if (isSetStartData || !sView.getModel().isVisible()) {
			setTaskStartState(task);
			traningManager.getPartBinDialog().setParBinAdapter();
			isSetStartData = false;
		}
		stepTipBoxTaskName.setText(task.getContentText());
		openAllStepListviewKey.setVisibility(View.VISIBLE);
		if (stepTipBoxTaskStepList.isEmpty()) {
			taskStepPartIdList.clear();
			stepTipBoxTaskStepName.setText(R.string.train_task_over);
		} else {
			showTaskStep();
		}
		refreshSize();
	}

	/**
	 * 显示当前步骤，并取得步骤的类型和零件id
	 */
	private void showTaskStep() {
		StepItem step = stepTipBoxTaskStepList.get(whichTaskStep - 1);
		stepType = step.getStepType();
		stepTypeClone = stepType;
		taskStepPartIdList.clear();
		for (String path : step.getStepModelPathList()) {
			SModel model = getModelByPath(path);
			if (model != null && !taskStepPartIdList.contains(model.getID())) {
				taskStepPartIdList.add(model.getID());
			}
		}
		String text = getContext().getString(R.string.train_which_step);
		stepTipBoxTaskStepName.setText(String.format(text, whichTaskStep) + step.getContentText());
	}

	/**
	 * Goes on to the next step; after the last one the task is over: an exam shows its result,
	 * practice asks whether to go on with another task. Once the task is over whichTaskStep stays
	 * on the last step and nothing more happens here.
	 */
	public void changeStepTipBox() {
		if (isAssembleOver || isExamOver) {
			return;
		}
		if (whichTaskStep < stepTipBoxTaskStepList.size()) {
			whichTaskStep++;
			showTaskStep();
			if (isExamMode.equals("true")) {
				showScore((whichTaskStep - 1) * 100 / stepTipBoxTaskStepList.size());
			}
		} else {
			taskStepPartIdList.clear();
			stepTipBoxTaskStepName.setText(R.string.train_task_over);
			if (isExamMode.equals("true")) {
				isExamOver = true;
				TimeCountDialog timeCountDialog = traningManager.getTimeCountDialog();
				if (timeCountDialog.getTime() != null) {
					timeCountDialog.getTime().cancel();
				}
				showScore(100);
				showResultDialog(100, whichTask);
			} else {
				isAssembleOver = true;
				showTaskFinishDialog();
			}
		}
		refreshSize();
	}

	/** 在计时框显示考试分数 */
	private void showScore(int score) {
		String text = getContext().getString(R.string.train_test_scores);
		traningManager.getTimeCountDialog().getResultTextView().setText(String.format(text, score));
	}

	/**
	 * 练习任务完成：继续选择任务，或者退出训练
	 */
	private void showTaskFinishDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		builder.setIcon(android.R.drawable.ic_dialog_info);
		builder.setTitle(R.string.train_finish);
		builder.setMessage(R.string.train_task_finish_dialog);
		builder.setPositiveButton(R.string.train_continue, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int which) {
				dialogInterface.dismiss();
				trainingDialog.selectTask();
			}
		});
		builder.setNegativeButton(R.string.train_nocontinue, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int which) {
				dialogInterface.dismiss();
				traningManager.quitTrainingModel();
			}
		});
		AlertDialog alertDialog = builder.create();
		alertDialog.setCanceledOnTouchOutside(false);
		alertDialog.show();
	}

	/**
	 * 显示考试结果
	 * @param result score in percent
	 * @param whichTask index of the task in the current task list
	 */
	public void showResultDialog(int result, int whichTask) {
		String taskName = curStepTipBoxTaskList.get(whichTask).getContentText();
		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		builder.setIcon(android.R.drawable.ic_dialog_info);
		builder.setTitle(R.string.train_exam_result);
		builder.setMessage(taskName + "\n" + getContext().getString(R.string.train_exam_score)
				+ result);
		builder.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int which) {
				dialogInterface.dismiss();
			}
		});
		AlertDialog alertDialog = builder.create();
		alertDialog.setCanceledOnTouchOutside(false);
		alertDialog.show();
	}

	/**
	 * Sets the expanded flag of the task at taskIndex in the current task list and returns it,
	 * for changeExpandedState.
	 */
	public StepItem setStepItemAttr(int taskIndex, boolean isExpanded) {
		StepItem task = curStepTipBoxTaskList.get(taskIndex);
		task.setExpanded(isExpanded);
		return task;
	}

	/**
	 * Shows the task's row in the tree expanded (its steps below it) or collapsed, as its
	 * expanded flag says.
	 */
	public void changeExpandedState(int taskIndex, StepItem stepItem) {
		int position = curTopStepItemList.indexOf(curStepTipBoxTaskList.get(taskIndex));
		if (position < 0) {
			return;
		}
		// The rows below the task are taken out first, so expanding twice adds its steps once.
		while (position + 1 < curTopStepItemList.size()
				&& curTopStepItemList.get(position + 1).getLevel() > stepItem.getLevel()) {
			curTopStepItemList.remove(position + 1);
		}
		if (stepItem.isExpanded()) {
			int i = 1;
			for (StepItem item : curAllStepItemList) {
				if (item.getParentId() == stepItem.getElementId()) {
					item.setExpanded(false);
					curTopStepItemList.add(position + i, item);
					i++;
				}
			}
		}
		stepAdapter.notifyDataSetChanged();
		refreshSize();
	}

	/**
	 * Puts every part back in its place, opaque, shown or hidden with the model as a whole: the
	 * state the model is in when it is opened. The training mode hides the model until a task
	 * opens, and then it stays hidden.
	 */
	public void recoverStartModelState() {
		SModel root = sView.getModel();
		putModelsBack();
		sView.setModelVisible(root, root.isVisible(), true);
	}

	/** 所有零件放回原位，取消透明 */
	private void putModelsBack() {
		Vector3 position = new Vector3(0.0F, 0.0F, 0.0F);
		for (SModel model : sView.getModelMap().values()) {
			ShapeNatives.setPosition(position, model.getID(), sView.getNativeViewID());
			ShapeNatives.setShapeTransparent(model.getID(), false, false, sView.getNativeViewID());
		}
	}

	/**
	 * Sets the model to the task's start state: the parts of its "Workspace" window shown (all
	 * parts when it lists none), the parts of its "Bin" window hidden, every part in its place.
	 */
	private void setTaskStartState(StepItem task) {
		SModel root = sView.getModel();
		List<String> workSpaceModelPathList = task.getWorkSpaceModelPathList();
		putModelsBack();
		sView.setModelVisible(root, true, false);
		for (SModel model : root.getSubModels()) {
			sView.setModelVisible(model, workSpaceModelPathList.isEmpty(), true);
		}
		for (String path : workSpaceModelPathList) {
			SModel model = getModelByPath(path);
			if (model != null) {
				sView.setModelVisible(model, true, true);
			}
		}
		for (String path : task.getBinPartPathList()) {
			SModel model = getModelByPath(path);
			if (model != null) {
				sView.setModelVisible(model, false, true);
			}
		}
	}

	/**
	 * Back to the start for a new entry into the same file: no task open, first task and step,
	 * every task collapsed and every step mark cleared.
	 */
	public void setStartData() {
		whichTask = 0;
		whichTaskStep = 1;
		whichTaskStepOfAll = 1;
		isOpenExam = false;
		isExamOver = false;
		isAssembleOver = false;
		isSetStartData = true;
		stepType = "";
		stepTypeClone = "";
		taskStepPartIdList.clear();
		stepTipBoxTaskStepList.clear();
		setCurLists();
		for (StepItem item : curAllStepItemList) {
			item.setImgId(R.drawable.svbase_icon_part);
		}
		stepAdapter.notifyDataSetChanged();
	}

	/**
	 * 显示零件：放回原位并显示
	 */
	public void showModel(int id) {
		sView.restoreModel(sView.getModel(id));
	}

	/**
	 * Starts taking a part away: it turns transparent and the assemble button is blocked until
	 * TrainingDialog has hidden it.
	 */
	public void hideModel(final int id) {
		isCanUseAssembleButton = false;
		ShapeNatives.setShapeTransparent(id, true, true, sView.getNativeViewID());
		sView.refresh();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				ShapeNatives.setShapeTransparent(id, false, true, sView.getNativeViewID());
				isCanUseAssembleButton = true;
				sView.refresh();
			}
		}, HIDE_MODEL_TIME);
	}

	private SModel getModelByPath(String path) {
		return sView.getModelMap().get(path.trim());
	}

	/**
	 * A bin entry for the model; its image is the model's screenshot when the model has them.
	 */
	private PartBinItem newPartBinItem(SModel model, String type) {
		String name = model.getName();
		String imgPath = Environment.getExternalStorageDirectory() + "/ScreenShot/"
				+ sView.getModel().getName() + "/" + name + ".png";
		PartBinItem item = new PartBinItem(name, model.getID(), imgPath, false, type, name);
		if (isChangeModel) {
			if (!partImageMap.containsKey(model.getID())) {
				partImageMap.put(model.getID(), traningManager.getBitmapFromSDcard(name));
			}
			item.setMimage(partImageMap.get(model.getID()));
		}
		return item;
	}

	private List<PartBinItem> getPartBinItems(List<String> pathList, String type) {
		List<PartBinItem> items = new ArrayList<PartBinItem>();
		for (String path : pathList) {
			SModel model = getModelByPath(path);
			if (model != null) {
				items.add(newPartBinItem(model, type));
			}
		}
		return items;
	}

	/**
	 * One entry per part of each step of the current task, with that step's type. Empty when no
	 * task of the current mode exists.
	 */
	public List<PartBinItem> getPartBinItemOfTaskList() {
		StepItem task = whichTask < curStepTipBoxTaskList.size()
				? curStepTipBoxTaskList.get(whichTask) : null;
		if (partBinItemOfTaskList == null || partBinItemOfTask != task) {
			partBinItemOfTaskList = new ArrayList<PartBinItem>();
			partBinItemOfTask = task;
			if (task != null) {
				for (StepItem item : curAllStepItemList) {
					if (item.getParentId() == task.getElementId()) {
						partBinItemOfTaskList.addAll(getPartBinItems(
								item.getStepModelPathList(), item.getStepType()));
					}
				}
			}
		}
		return partBinItemOfTaskList;
	}

	/**
	 * A new list of the parts in the bin when the current task starts ("Attach" entries).
	 */
	public List<PartBinItem> getInitializePartBinItemOfTaskList() {
		if (whichTask >= curStepTipBoxTaskList.size()) {
			return new ArrayList<PartBinItem>();
		}
		return getPartBinItems(curStepTipBoxTaskList.get(whichTask).getBinPartPathList(), "Attach");
	}

	/**
	 * A new list of the parts in the bin once the step is done ("Attach" entries).
	 */
	public List<PartBinItem> getInitializePartBinItemOfTaskList(StepItem taskStep) {
		return getPartBinItems(taskStep.getBinPartPathList(), "Attach");
	}

	/**
	 * One entry per model node below the root, for the free disassembly.
	 */
	public List<PartBinItem> getPartBinItemList() {
		if (partBinItemList == null) {
			partBinItemList = new ArrayList<PartBinItem>();
			for (SModel model : sView.getModelMap().values()) {
				if (model != sView.getModel()) {
					partBinItemList.add(newPartBinItem(model, "Detach"));
				}
			}
		}
		return partBinItemList;
	}

	/**
	 * Sizes the box to its content, at most maxHeight high.
	 */
	private void measure(int width, int maxHeight) {
		measureWidth = width;
		measureMaxHeight = maxHeight;
		dialog.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(maxHeight, View.MeasureSpec.AT_MOST));
		setSize(width, dialog.getMeasuredHeight());
	}

	/** 内容变化后重新测量，已显示时更新窗口大小 */
	private void refreshSize() {
		if (measureWidth <= 0) {
			return;
		}
		measure(measureWidth, measureMaxHeight);
		if (isShow()) {
			getPopupWindow().update(getWidth(), getHeight());
		}
	}

	@Override
	public void reMeasureSize() {
		if (traningManager.isHorEnter()) {// 横着进入
			measure(sView.getWidth() / 3, sView.getHeight() / 2);
		} else {// 竖着进入
			measure(sView.getWidth() / 2, sView.getHeight() / 3);
		}
	}

	/**
	 * 重置大小 横屏，sView的宽和高还是竖屏的
	 */
	public void reMeasureSizeOfHor() {
		measure(sView.getHeight() / 3, sView.getWidth() / 2);
	}

	/**
	 * 重置大小 竖屏，sView的宽和高还是横屏的
	 */
	public void reMeasureSizeOfVertical() {
		measure(sView.getHeight() / 2, sView.getWidth() / 3);
	}

	/**
	 * 横着切换到竖着
	 */
	public void horToVertical() {
		Hide();
		reMeasureSizeOfVertical();
		setLocation(null, Gravity.NO_GRAVITY, 20, sView.getWidth() / 20, true);
		Show();
	}

	/**
	 * 竖着切换到横着
	 */
	public void verticalToHor() {
		Hide();
		reMeasureSizeOfHor();
		setLocation(null, Gravity.NO_GRAVITY, 20, 20, true);
		Show();
	}

	/**
	 * Sets the mode and rebuilds the task lists of the tree for it.
	 */
	public void setIsExamMode(String isExamMode) {
		this.isExamMode = isExamMode;
		setCurLists();
	}

	public String getIsExamMode() {
		return isExamMode;
	}

	public View getOpenAllStepListviewKey() {
		return openAllStepListviewKey;
	}

	public TextView getStepTipBoxTaskName() {
		return stepTipBoxTaskName;
	}

	public TextView getStepTipBoxTaskStepName() {
		return stepTipBoxTaskStepName;
	}

	public ArrayList<StepItem> getCurStepTipBoxTaskList() {
		return curStepTipBoxTaskList;
	}

	public ArrayList<StepItem> getCurAllStepItemList() {
		return curAllStepItemList;
	}

	public ArrayList<StepItem> getStepTipBoxTaskStepList() {
		return stepTipBoxTaskStepList;
	}

	public StepAdapter getStepAdapter() {
		return stepAdapter;
	}

	public List<Integer> getTaskStepPartIdList() {
		return taskStepPartIdList;
	}

	public String getStepType() {
		return stepType;
	}

	public void setStepType(String stepType) {
		this.stepType = stepType;
	}

	/**
	 * The type of the current step as loaded; the free disassembly overwrites stepType.
	 */
	public String getStepTypeClone() {
		return stepTypeClone;
	}

	public int getWhichTask() {
		return whichTask;
	}

	public void setWhichTask(int whichTask) {
		this.whichTask = whichTask;
	}

	public int getWhichTaskStep() {
		return whichTaskStep;
	}

	public void setWhichTaskStep(int whichTaskStep) {
		this.whichTaskStep = whichTaskStep;
	}

	public void setWhichTaskStepOfAll(int whichTaskStepOfAll) {
		this.whichTaskStepOfAll = whichTaskStepOfAll;
	}

	public boolean isOpenExam() {
		return isOpenExam;
	}

	public void setOpenExam(boolean isOpenExam) {
		this.isOpenExam = isOpenExam;
	}

	public boolean isExamOver() {
		return isExamOver;
	}

	public void setExamOver(boolean isExamOver) {
		this.isExamOver = isExamOver;
	}

	public boolean isAssembleOver() {
		return isAssembleOver;
	}

	public void setAssembleOver(boolean isAssembleOver) {
		this.isAssembleOver = isAssembleOver;
	}

	public void setSetStartData(boolean isSetStartData) {
		this.isSetStartData = isSetStartData;
	}

	public boolean isCanUseAssembleButton() {
		return isCanUseAssembleButton;
	}
}
