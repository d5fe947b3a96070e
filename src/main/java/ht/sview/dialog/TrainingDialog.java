/*
 * Drives a training screen over a 3D model where the user assembles and disassembles parts, either
 * by following a task (practice or exam) or freely. Button clicks pass through onClickHandle to
 * selectTask, assemblePart, removePart or skipCurStep. These read and change the current task
 * state held by the StepTipBoxDialog, the part list shown by the PartBinDialog's adapter, and
 * model visibility in the SView. A removal hides the model at once, then a background thread waits
 * 500 ms and posts a message to myHandler. The handler finishes the removal and clears
 * isRemovePartOver. initializeDialog must have been called before any button is used.
 */
package ht.sview.dialog;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import ht.svbase.model.SModel;
import ht.svbase.model.SShape;
import ht.svbase.natives.ShapeNatives;
import ht.svbase.views.SView;
import ht.svbase.views.Vector3;
import ht.sview.R;
import ht.sview.SApplication;
import ht.sview.SViewCommandBar;
import ht.sview.SViewDialog;
import ht.sview.SViewTitleBar;
import ht.sview.macros.MacrosRecorder;
import ht.sview.training.PartBinDialog;
import ht.sview.training.PartBinItem;
import ht.sview.training.StepItem;
import ht.sview.training.StepTipBoxDialog;
import ht.sview.training.TimeCountDialog;
import ht.sview.training.TraningManager;

import java.util.ArrayList;
import java.util.List;

public class TrainingDialog extends SViewDialog {

	/**
	 * Builds the dialog from its layout, fetches the shared training manager for this view and
	 * binds the buttons. Step data is loaded only when the screen was not entered directly in free
	 * handling mode.
	 */
	public TrainingDialog(View parent, SView sview) {
		super(parent, R.layout.sview_dialog_training);
		sView = sview;
		traningManager = TraningManager.getTraningManager(sView);
		initialize();
		if (!traningManager.isDirectEnterFreeHandle()) {
			traningManager.getAllStepData();
		}
	}

	// 标记零件是否移除完成
	private boolean isRemovePartOver = false;

	/**
	 * Shape taken from the selector when a removal starts. The handler clears its selection and
	 * resets it to null once the delayed removal completes.
	 */
	private SShape shape = null;
	// 在curTaskStepPartIdList中删除不同的模型标号
	private int numNeedToRemove = -1;
	/**
	 * A no-argument Handler binds to the Looper of the thread that constructs it, so the removal
	 * messages sent from the sleeping worker threads are processed there rather than on the
	 * worker.
	 */
	Handler myHandler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 完全解装模式
			case UNFREE_PULL_DOWN:
				// numNeedToRemove is an int, so this removes by position (the index recorded in
				// removePartDetail), not by part id.
				stepTipBoxDialog.getTaskStepPartIdList().remove(numNeedToRemove);
				SModel model = sView.getModel(shapeIdWhichRemove);
				model.setVisible(false);
				addPartBinItemWhichRemoved(shapeIdWhichRemove);
				traningManager.getModelHasRemovedList().add(shapeIdWhichRemove);
				// An empty id list means every part of the current step has been removed, so the
				// step is marked done, its parts are returned to the bin and the tip box moves on.
				if (stepTipBoxDialog.getTaskStepPartIdList().size() == 0) {
					changeTopTaskStepImgWhichAssembled(R.drawable.yes);
					// whichTaskStep counts from 1 (selectTask sets it to 1), so subtracting 1
					// gives the list index. For example, finishing step 1 reads element 0.
					changePartBin(stepTipBoxDialog.getStepTipBoxTaskStepList().get(
							stepTipBoxDialog.getWhichTaskStep() - 1));
					stepTipBoxDialog.changeStepTipBox();
				}
				// shape is still the selected shape here, because removePart set it before
				// starting the thread. Clearing the selector and pre-selection leaves nothing
				// highlighted for the next click.
				shape.setSelected(false);
				sView.getSelector().getShapes().clear();
				sView.preSelect(shapeIdWhichRemove, false);
				shape = null;
				shapeIdWhichRemove = 0;
				// Clearing the flag lets removePart and skipCurStep act again.
				isRemovePartOver = false;
				break;
			// 自由解装模式
			case FREE_PULL_DOWN:
				// Free mode has no step list to update: any selected part may be removed, and it
				// is added back to the bin as an "Attach" item.
				SModel sModel = sView.getModel(shapeIdWhichRemove);
				sModel.setVisible(false);
				addPartBinItemWhichRemovedInFreeHandle(shapeIdWhichRemove);
				traningManager.getModelHasRemovedList().add(shapeIdWhichRemove);
				// 清空选择器
				shape.setSelected(false);
				sView.getSelector().getShapes().clear();
				sView.preSelect(shapeIdWhichRemove, false);
				shape = null;
				shapeIdWhichRemove = 0;
				isRemovePartOver = false;
				break;
			}
		}
	};

	/**
	 * Values of Message.what that tell the handler which removal path to finish.
	 */
	private final static int UNFREE_PULL_DOWN = 1;
	private final static int FREE_PULL_DOWN = 2;

	private PartBinDialog partBinDialog = null;
	private StepTipBoxDialog stepTipBoxDialog = null;
	private TimeCountDialog timeCountDialog = null;

	private SView sView = null;
	private SViewTitleBar titleBar = null;
	private SViewCommandBar commandBar = null;
	private View quitKey = null;
	private View assembleKey = null;

	private ImageView assembleKeyImg = null;

	private TextView assembleKeyText = null;
	private View removeKey = null;
	private String taskFilepath = null;

	/**
	 * Bin items of parts shown again by assembling or skipping. This class only appends to it, and
	 * an entry may be null when skipCurStep finds no bin item for an id.
	 */
	private List<PartBinItem> partShowedList = new ArrayList<PartBinItem>();
	// 正在解装的模型id号
	private int shapeIdWhichRemove = 0;
	private View selectTaskKey = null;
	/**
	 * Set by selectTask when the free handling entry is chosen. It switches assemblePart and
	 * removePart to their free branches and makes skipCurStep do nothing.
	 */
	private boolean isFreeHandle = false;
	private View skipKey = null;
	private TraningManager traningManager;

	/**
	 * Runs from the constructor, after the superclass has created dialog. Five buttons get click
	 * handlers, and the assemble button's image and text are only looked up.
	 */
	protected void initialize() {
		
		quitKey = dialog.findViewById(R.id.trainning_quit_button);
		addClickHandle(quitKey);
		
		assembleKey = dialog.findViewById(R.id.trainning_zhuang_button);
		addClickHandle(assembleKey);
		
		removeKey = dialog.findViewById(R.id.trainning_chai_button);
		addClickHandle(removeKey);
		
		selectTaskKey = dialog.findViewById(R.id.trainning_selecttask_button);
		addClickHandle(selectTaskKey);
		
		assembleKeyImg = (ImageView) dialog.findViewById(R.id.trainning_assemble_button_img);
		assembleKeyText = (TextView) dialog.findViewById(R.id.trainning_assemble_button_text);
		
		skipKey = dialog.findViewById(R.id.trainning_skip_button);
		addClickHandle(skipKey);
	}
	

	/**
	 * Must run before any button handler, since those dereference stepTipBoxDialog, partBinDialog
	 * and timeCountDialog.
	 */
	public void initializeDialog() {
		partBinDialog = traningManager.getPartBinDialog();
		stepTipBoxDialog = traningManager.getStepTipBoxDialog();
		timeCountDialog = traningManager.getTimeCountDialog();
	}

	/**
	 * Dispatches on the clicked view's id, then always passes the click on to the superclass.
	 */
	@Override
	protected void onClickHandle(View view) {
		int id = view.getId();
		if (id == R.id.trainning_quit_button) {
			AlertDialog.Builder builder = new AlertDialog.Builder(sView
					.getContext());
			builder.setIcon(android.R.drawable.ic_dialog_info);
			builder.setTitle(R.string.train_warning);
			// Exam mode is checked first, then direct free handling; any other case gets the
			// practice message.
			if (stepTipBoxDialog.getIsExamMode().equals("true"))
				builder.setMessage(R.string.train_quitexam);
			else if (traningManager.isDirectEnterFreeHandle())
				builder.setMessage(R.string.train_quitfreehandle);
			else
				builder.setMessage(R.string.train_quitpractice);
			builder.setPositiveButton(R.string.sure,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {

							// Only the confirm button leaves training; cancel just closes the
							// prompt.
							traningManager.quitTrainingModel();
							dialog.dismiss();
						}
					});
			builder.setNegativeButton(R.string.cancel,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();

						}
					});
			AlertDialog dialog = builder.create();
			// Touching outside is disabled so the prompt closes only through one of its buttons.
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();

		} else if (id == R.id.trainning_selecttask_button) {

			selectTask();

		} else if (id == R.id.trainning_zhuang_button) {

			if (stepTipBoxDialog.isCanUseAssembleButton())
				assemblePart();

		} else if (id == R.id.trainning_chai_button) {

			removePart();
		} else if (id == R.id.trainning_skip_button) {

			skipCurStep();

		}
		super.onClickHandle(view);

	}

	/**
	 * Kept as fields because the dialog listeners read them after selectTask has returned. The
	 * single-choice listener updates singleSelectedId.
	 */
	String curTaskName[];
	int singleSelectedId;

	/**
	 * 选择任务
	 */
	public void selectTask() {
		// 首先初始化单选对话框的单选的第一项默认为选中
		singleSelectedId = 0;
		// 拿到当前任务的清单的内容
		List<String> curTaskNameList = getCurTaskNameList();
		// 设置选择任务单选对话框中的内容
		if (stepTipBoxDialog.getIsExamMode().equals("true")) {
			// In exam mode the choices map one to one onto tasks. Otherwise index 0 is the free
			// handling entry and tasks start at 1. For example, tasks A and B give [free, A, B],
			// and picking B yields singleSelectedId 2 and task index 1.
			curTaskName = new String[curTaskNameList.size()];
			for (int i = 0; i < curTaskNameList.size(); i++) {
				curTaskName[i] = curTaskNameList.get(i);
			}
		} else {
			curTaskName = new String[curTaskNameList.size() + 1];
			String text = sView.getResources().getString(R.string.train_freehandle);
			curTaskName[0] = text;
			for (int i = 0; i < curTaskNameList.size(); i++) {
				curTaskName[i + 1] = curTaskNameList.get(i);
			}
		}

		// 定义选择任务对话框
		AlertDialog.Builder builder = new AlertDialog.Builder(sView.getContext());
		builder.setIcon(android.R.drawable.ic_dialog_info);
		builder.setTitle(R.string.train_sel_task_dialog);
		builder.setSingleChoiceItems(curTaskName, 0,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Records the clicked row for the confirm listener. The row starts at 0,
						// matching the preselected item.
						singleSelectedId = which;
					}
				});
		// 在选择对话框中“确认键”设置监听事件
		builder.setPositiveButton(R.string.sure,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Free mode is detected by comparing the chosen label with the same string
						// resource that was placed at index 0.
						if (curTaskName[singleSelectedId].equals(sView.getResources()
								.getString(R.string.train_freehandle))) {

							// Entering free mode shows the whole model, restores its starting
							// state and macro, and empties the part bin.
							timeCountDialog.getTimeCount().setText(R.string.train_freehandle);
							stepTipBoxDialog.Hide();
							sView.getModel().setVisible(true);
							stepTipBoxDialog.recoverStartModelState();
							MacrosRecorder.restoreMacro(sView);
							// 清空零件框里的内容
							partBinDialog.getPartBinAdapter().getPartBinItemList().clear();
							partBinDialog.getPartBinAdapter().notifyDataSetChanged();
							isFreeHandle = true;
						}

						else {
							// Free mode assembly and removal overwrite the step type with "Attach"
							// or "Detach", so the value from getStepTypeClone is put back before
							// task mode resumes.
							String stepTypeClone = stepTipBoxDialog
									.getStepTypeClone();
							stepTipBoxDialog.setStepType(stepTypeClone);
							stepTipBoxDialog.Show();
							isFreeHandle = false;
							traningManager.showTrainingType();
							// Collapses the previously chosen task, but only if its index is still
							// within the task list.
							if (stepTipBoxDialog.getWhichTask() < stepTipBoxDialog.getCurStepTipBoxTaskList()
									.size()) {
								stepTipBoxDialog.changeExpandedState(
										stepTipBoxDialog.getWhichTask(),
										stepTipBoxDialog.setStepItemAttr(
												stepTipBoxDialog.getWhichTask(), false));
							}
							// 设置新选择的任务
							if (stepTipBoxDialog.getIsExamMode().equals("true"))
								stepTipBoxDialog.setWhichTask(singleSelectedId);
							else
								stepTipBoxDialog.setWhichTask(singleSelectedId - 1);
							// 重新设置当前任务是关于全步骤的第几项
							for (int m = 0; m < stepTipBoxDialog.getCurAllStepItemList()
									.size(); m++) {
								// Finds the chosen task's position among all step items by
								// matching its text, and stores it counting from 1. If names
								// repeat, the last match wins.
								StepItem stepItem = stepTipBoxDialog.getCurAllStepItemList()
										.get(m);
								if (stepItem.getContentText().equals(
										curTaskName[singleSelectedId])) {
									stepTipBoxDialog.setWhichTaskStepOfAll(m + 1);
								}
							}
							// Every new task starts at its first step.
							stepTipBoxDialog.setWhichTaskStep(1);
							dialog.dismiss();

							stepTipBoxDialog.getStepTipBoxTaskStepList().clear();
							// 下拉框中考试步骤中是否完成
							stepTipBoxDialog.setExamOver(false);
							// 记录是否打开考试
							stepTipBoxDialog.setOpenExam(true);
							// 重置是否已全部安装完成
							stepTipBoxDialog.setAssembleOver(false);
							// 每次选择任务的时候重置所有步骤的图标
							for (int n = 0; n < stepTipBoxDialog.getStepAdapter()
									.getAllStepItemList().size(); n++) {
								stepTipBoxDialog.getStepAdapter()
										.getAllStepItemList().get(n)
										.setImgId(R.drawable.svbase_icon_part);
							}

							stepTipBoxDialog.getStepAdapter().notifyDataSetChanged();
							// Only for the first task are removed models put back into the view
							// and the bin rebuilt before the tip box is reset.
							if (stepTipBoxDialog.getWhichTask() == 0) {
								stepTipBoxDialog.setSetStartData(true);
								// 恢复已经移除的零件到sview中
								traningManager.restoreModelWhichRemoved();
								stepTipBoxDialog.initializeStepTipBox();
								partBinDialog.initialize();
							} else {
								stepTipBoxDialog.initializeStepTipBox();
							}
							/**
							 * 初始化考试成绩 并开始考试
							 */
							if (traningManager.getTimeCountDialog().getTime() != null) {
								traningManager.getTimeCountDialog().getTime().cancel();
							}

							if (stepTipBoxDialog.getIsExamMode().equals("true")) {
								traningManager.getTimeCountDialog().initialize();
								traningManager.getTimeCountDialog().getTime().start();
								String text = sView.getResources().getString(R.string.train_test_scores);
								timeCountDialog.getResultTextView().setText(String.format(text,0));
							}
							// 展开所选任务的内容
							if (stepTipBoxDialog.getIsExamMode().equals("true"))
								stepTipBoxDialog.changeExpandedState(singleSelectedId,
										stepTipBoxDialog.setStepItemAttr(singleSelectedId,
												true));
							else
								stepTipBoxDialog.changeExpandedState(singleSelectedId - 1,
										stepTipBoxDialog.setStepItemAttr(singleSelectedId - 1,
												true));
						}
						// Closes the chooser on both branches; the task branch has already
						// dismissed it once above.
						dialog.dismiss();
					}
				});
		// 在选择对话框中点击“取消”关闭对话框
		builder.setNegativeButton(R.string.cancel,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		AlertDialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	/**
	 * 获得当前任务的内容清单
	 */
	public List<String> getCurTaskNameList() {
		// Returns the content text of each current task in list order, or an empty list when there
		// are no tasks.
		List<String> curTaskNameList = new ArrayList<String>();

		for (int i = 0; i < stepTipBoxDialog.getCurStepTipBoxTaskList().size(); i++) {
			StepItem stepItem = stepTipBoxDialog.getCurStepTipBoxTaskList()
					.get(i);
			curTaskNameList.add(stepItem.getContentText());
		}
		return curTaskNameList;
	}

	/**
	 * 跳过某一步骤
	 */
	public void skipCurStep() {
		// Skip does nothing while a removal's delayed message is still to come.
		if (isRemovePartOver) {
			return;
		}
		// For an "Attach" step, every part still listed for the step is moved to the origin, shown
		// and taken out of the bin. For a "Detach" step, each part is hidden and its bin item is
		// swapped for an "Attach" copy. Both then mark the step done and advance. The step's id
		// list itself is not emptied here.
		if (stepTipBoxDialog.getStepType().equals("Attach")) {
			if (!isFreeHandle) {
				if (stepTipBoxDialog.isOpenExam()) {
					// All skipped parts are placed at (0,0,0) in the native view before being made
					// visible.
					Vector3 to  = new Vector3(0,0,0);
					for (int i = 0; i < stepTipBoxDialog.getTaskStepPartIdList()
							.size(); i++) {
						int modelId = stepTipBoxDialog.getTaskStepPartIdList().get(i);
						SModel model = sView.getModel(modelId);
						ShapeNatives.setPosition(to, modelId, sView.getNativeViewID());
						model.setVisible(true);
						partShowedList.add(getPartBinItem(modelId));
						removePartBinItem(modelId);
					}
					// -1 clears the highlighted bin row, and a clicked part id of 0 means no part
					// is selected, which assemblePart checks for.
					partBinDialog.getPartBinAdapter().setClickedItem(-1);
					partBinDialog.getPartBinAdapter().notifyDataSetChanged();
					changeTopTaskStepImgWhichAssembled(R.drawable.yes);
					stepTipBoxDialog.changeStepTipBox();
					partBinDialog.setClickedPartId(0);
				}

				else {
					traningManager.showToast(R.string.train_sel_task);
				}
			}
		} else {
			if (!isFreeHandle) {
				if (stepTipBoxDialog.isOpenExam()) {
					for (int i = 0; i < stepTipBoxDialog.getTaskStepPartIdList()
							.size(); i++) {
						int modelId = stepTipBoxDialog.getTaskStepPartIdList().get(i);
						SModel model = sView.getModel(modelId);
						model.setVisible(false);
						partShowedList.add(getPartBinItem(modelId));
						removePartBinItem(modelId);
						addPartBinItem(modelId);
						// Recorded as removed so traningManager.restoreModelWhichRemoved can bring
						// these models back later.
						traningManager.getModelHasRemovedList().add(modelId);
					}
					partBinDialog.getPartBinAdapter().setClickedItem(-1);
					partBinDialog.getPartBinAdapter().notifyDataSetChanged();
					changeTopTaskStepImgWhichAssembled(R.drawable.yes);
					stepTipBoxDialog.changeStepTipBox();
					sView.getSelector().getShapes().clear();
					shapeIdWhichRemove = 0;
				}

				else {
					traningManager.showToast(R.string.train_sel_task);
				}
			}
		}
	}

	/**
	 * 去除装配物体 在装配零件框中移除已经装配的模型
	 */
	public void removePartBinItem(int id) {
		// Removes bin entries whose id matches the given model id.
		for (int m = 0; m < partBinDialog.getPartBinAdapter().getPartBinItemList()
				.size(); m++) {
			int showId = partBinDialog.getPartBinAdapter().getPartBinItemList()
					.get(m).getId();
			if (showId == id) {
				partBinDialog.getPartBinAdapter().getPartBinItemList().remove(m);
			}
		}
	}

	/**
	 * 添加移除零件 把移除的零件重新加入到装配零件框中
	 */
	public void addPartBinItem(int id) {
		// For each "Detach" item of the task with this id, adds a copy marked "Attach", carrying
		// over the item's image, so the removed part can be assembled again.
		for (int i = 0; i < stepTipBoxDialog.getPartBinItemOfTaskList().size(); i++) {
			PartBinItem partBinItem = stepTipBoxDialog.getPartBinItemOfTaskList()
					.get(i);
			if (partBinItem.getId() == id
					&& partBinItem.getStepType().equals("Detach")) {
				PartBinItem pBinItem = new PartBinItem(partBinItem.getName(),
						partBinItem.getId(), partBinItem.getImgpath(),
						partBinItem.isClick(), "Attach",
						partBinItem.getEnglishName());
				pBinItem.setMimage(partBinItem.getMimage());
				partBinDialog.getPartBinAdapter().getPartBinItemList().add(pBinItem);
			}
		}
	}

	/**
	 * 在零件框中查找指定id的零件
	 */
	public PartBinItem getPartBinItem(int id) {
		// Returns the last bin entry with the given id, or null when the bin has none.
		PartBinItem partBinItem = null;
		for (int m = 0; m < partBinDialog.getPartBinAdapter().getPartBinItemList()
				.size(); m++) {
			int showId = partBinDialog.getPartBinAdapter().getPartBinItemList()
					.get(m).getId();
			if (showId == id) {
				partBinItem = partBinDialog.getPartBinAdapter().getPartBinItemList()
						.get(m);
			}
		}
		return partBinItem;
	}

	/**
	 * 装配零件
	 */
	public void assemblePart() {
		// Task mode needs a task to have been opened first. Free mode installs whichever bin part
		// is clicked, with 0 meaning no part is clicked.
		if (!isFreeHandle) {
			if (stepTipBoxDialog.isOpenExam()) {
				assemblePartDetail();
			}

			else {
				traningManager.showToast(R.string.train_sel_task);
			}
		} else {
			stepTipBoxDialog.setStepType("Attach");
			if (partBinDialog.getClickedPartId() != 0) {
				// The clicked id must still be set when removePartBinItemWhichAssembled runs,
				// because that method matches bin entries against it; it is reset to 0 only
				// afterwards.
				stepTipBoxDialog.showModel(partBinDialog.getClickedPartId());

				partShowedList.add(partBinDialog.getBinItemClicked());
				removePartBinItemWhichAssembled();
				partBinDialog.setClickedPartId(0);
			} else {
				traningManager.showToast(R.string.train_sel_model_to_install);
			}
		}
	}

	public void assemblePartDetail() {
		// The clicked part counts as correct only if it belongs to the current step and the step
		// type is "Attach".
		if (stepTipBoxDialog.getTaskStepPartIdList().contains(
				partBinDialog.getClickedPartId())
				&& stepTipBoxDialog.getStepType().equals("Attach")) {
			for (int i = 0; i < stepTipBoxDialog.getTaskStepPartIdList().size(); i++) {
				int id = stepTipBoxDialog.getTaskStepPartIdList().get(i);
				if (id == partBinDialog.getClickedPartId()) {
					// 将当前步骤要安装的零件展现出来
					stepTipBoxDialog.showModel(partBinDialog.getClickedPartId());
					// 记录已经展现的零件
					partShowedList.add(partBinDialog.getBinItemClicked());
					// Removes by index i, the position where the clicked id was found.
					stepTipBoxDialog.getTaskStepPartIdList().remove(i);
					// 移除安装的零件框
					removePartBinItemWhichAssembled();
					// Once the step's id list is empty, the step is complete and the tip box
					// advances.
					if (stepTipBoxDialog.getTaskStepPartIdList().size() == 0) {
						changeTopTaskStepImgWhichAssembled(R.drawable.yes);
						stepTipBoxDialog.changeStepTipBox();
					}
				}

			}
			partBinDialog.setClickedPartId(0);
		}

		// 所选零件不属于当前安装步骤
		else {
			// For a wrong part, practice mode and exam mode show different messages. The step icon
			// is marked as an error unless the task or exam is already over.
			if (stepTipBoxDialog.getIsExamMode().equals("false")) {
				if (stepTipBoxDialog.isAssembleOver())
					traningManager.showToast(R.string.train_done);
				else {
					traningManager.showToast(R.string.train_task_tips);
					changeTopTaskStepImgWhichAssembled(R.drawable.deletetextnote);
				}
			}

			else {
				if (stepTipBoxDialog.isExamOver()) {
					traningManager.showToast(R.string.train_task_done);
				}

				else {

					traningManager.showToast(R.string.train_do_error);
					changeTopTaskStepImgWhichAssembled(R.drawable.deletetextnote);
				}
			}
		}
	}

	/**
	 * 改变底下零件框的状态 考试过程中步骤进行完成了之后部件栏里面相关的部件也要重新加入
	 */
	public void changePartBin(StepItem taskStep) {

		// Returns a finished step's parts to the bin, but only when the step's initial part list
		// is longer than the bin's current list. Entries already in the bin (matched by id) are
		// dropped, and the remaining models are hidden and appended. For example, with 3 step
		// parts and 1 of them already in the bin, 2 are added.
		List<PartBinItem> partBinItemOfTaskStepList = stepTipBoxDialog
				.getInitializePartBinItemOfTaskList(taskStep);
		List<PartBinItem> partBinItemOfAdapterList = partBinDialog
				.getPartBinAdapter().getPartBinItemList();
		if (partBinItemOfTaskStepList.size() > partBinItemOfAdapterList.size()) {
			for (int i = 0; i < partBinItemOfTaskStepList.size(); i++) {
				PartBinItem partBinItem = partBinItemOfTaskStepList.get(i);
				for (int n = 0; n < partBinItemOfAdapterList.size(); n++) {
					PartBinItem pBinItem = partBinItemOfAdapterList.get(n);
					if (partBinItem.getId() == pBinItem.getId()) {
						partBinItemOfTaskStepList.remove(partBinItem);
						// 移除后下一项移到当前位置
						i--;
						break;
					}
				}
			}
			for (int m = 0; m < partBinItemOfTaskStepList.size(); m++) {
				PartBinItem pItem = partBinItemOfTaskStepList.get(m);
				int modelId = pItem.getId();
				final SModel model = sView.getModel(modelId);
				model.setVisible(false);
				partBinDialog.getPartBinAdapter().getPartBinItemList()
						.add(pItem);
			}
			partBinDialog.getPartBinAdapter().setClickedItem(-1);
			partBinDialog.getPartBinAdapter().notifyDataSetChanged();
		}
	}

	/**
	 * 在装配零件框中移除已经装配的模型
	 */
	public void removePartBinItemWhichAssembled() {
		// Removes the bin entry for the currently clicked part id and refreshes the adapter after
		// each removal.
		for (int m = 0; m < partBinDialog.getPartBinAdapter().getPartBinItemList()
				.size(); m++) {
			int showId = partBinDialog.getPartBinAdapter().getPartBinItemList()
					.get(m).getId();
			if (showId == partBinDialog.getClickedPartId()) {
				partBinDialog.getPartBinAdapter().getPartBinItemList().remove(m);
				partBinDialog.getPartBinAdapter().setClickedItem(-1);
				partBinDialog.getPartBinAdapter().notifyDataSetChanged();
			}
		}
	}

	/**
	 * 在解装零件后重新加入到装配零件框中
	 */
	public void addPartBinItemWhichRemoved(int shapeId) {
		// Same copying as addPartBinItem, but the adapter is refreshed and its highlight cleared
		// for each added item.
		for (int i = 0; i < stepTipBoxDialog.getPartBinItemOfTaskList().size(); i++) {
			PartBinItem partBinItem = stepTipBoxDialog.getPartBinItemOfTaskList()
					.get(i);
			if (partBinItem.getId() == shapeId
					&& partBinItem.getStepType().equals("Detach")) {
				PartBinItem pBinItem = new PartBinItem(partBinItem.getName(),
						partBinItem.getId(), partBinItem.getImgpath(),
						partBinItem.isClick(), "Attach",
						partBinItem.getEnglishName());
				pBinItem.setMimage(partBinItem.getMimage());
				partBinDialog.getPartBinAdapter().getPartBinItemList().add(pBinItem);
				partBinDialog.getPartBinAdapter().setClickedItem(-1);
				partBinDialog.getPartBinAdapter().notifyDataSetChanged();
			}
		}
	}

	/**
	 * 自由模式下把解装的零件加入到装配零件框中
	 */
	public void addPartBinItemWhichRemovedInFreeHandle(int shapeId) {
		// Free mode searches the full part list with no step type filter, so any removed part
		// becomes an "Attach" item.
		for (int i = 0; i < stepTipBoxDialog.getPartBinItemList().size(); i++) {
			PartBinItem partBinItem = stepTipBoxDialog.getPartBinItemList().get(i);
			if (partBinItem.getId() == shapeId) {
				PartBinItem pBinItem = new PartBinItem(partBinItem.getName(),
						partBinItem.getId(), partBinItem.getImgpath(),
						partBinItem.isClick(), "Attach",
						partBinItem.getEnglishName());
				pBinItem.setMimage(partBinItem.getMimage());
				partBinDialog.getPartBinAdapter().getPartBinItemList().add(pBinItem);
				partBinDialog.getPartBinAdapter().setClickedItem(-1);
				partBinDialog.getPartBinAdapter().notifyDataSetChanged();
			}
		}
	}

	/**
	 * 根据已经安装状态改变关键步骤的图标
	 */
	public void changeTopTaskStepImgWhichAssembled(int id) {
		// Updates the top-level step row at index whichTask + whichTaskStep. For example, task 0
		// at step 1 updates row 1.
		stepTipBoxDialog.getStepAdapter().getTopStepItemList()
				.get(stepTipBoxDialog.getWhichTask() + stepTipBoxDialog.getWhichTaskStep())
				.setImgId(id);
		stepTipBoxDialog.getStepAdapter().notifyDataSetChanged();
	}

	/**
	 * 解装模型
	 */
	public void removePart() {
		// The flag is set before removePartDetail runs. It is cleared again by the handler, or
		// directly when the removal is refused.
		if (!isFreeHandle) {
			if (stepTipBoxDialog.isOpenExam()) {
				if (!isRemovePartOver) {
					isRemovePartOver = true;
					removePartDetail();
				}
			}

			// 未选中任务的时候不能进行解装
			else {
				traningManager.showToast(R.string.train_sel_task);
			}
		} else {
			stepTipBoxDialog.setStepType("Detach");
			// 上一个零件解装完成前不能再次解装
			if (!isRemovePartOver) {
				isRemovePartOver = true;
				// The part to remove is whatever the view's selector currently holds.
				shape = sView.getSelector().getShape();
				if (shape != null) {
					shapeIdWhichRemove = shape.getID();
					stepTipBoxDialog.hideModel(shapeIdWhichRemove);
					// The model is hidden at once. The rest of the removal waits 500 ms on a
					// worker thread and then completes in myHandler under FREE_PULL_DOWN.
					new Thread(new Runnable() {
						@Override
						public void run() {
							try {
								Thread.sleep(500);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							Message msgMessage = new Message();
							msgMessage.what = FREE_PULL_DOWN;
							myHandler.sendMessage(msgMessage);
						}
					}).start();
				}
				// 点击空的时候
				else {
					traningManager.showToast(R.string.train_sel_model_to_disassemble);
					isRemovePartOver = false;
				}

			}
		}

	}

	public void removePartDetail() {
		// Proceeds only when a selected shape belongs to the current step and the step type is
		// "Detach". Otherwise it reports an error and clears the selection.
		shape = sView.getSelector().getShape();
		if (shape != null) {

			shapeIdWhichRemove = shape.getID();
			if (stepTipBoxDialog.getTaskStepPartIdList().contains(
					shapeIdWhichRemove)
					&& stepTipBoxDialog.getStepType().equals("Detach")) {
				for (int i = 0; i < stepTipBoxDialog.getTaskStepPartIdList()
						.size(); i++) {
					int id = stepTipBoxDialog.getTaskStepPartIdList().get(i);
					if (id == shapeIdWhichRemove) {
						stepTipBoxDialog.hideModel(shapeIdWhichRemove);
						// Stores the list index that the handler removes after the delay.
						numNeedToRemove = i;
						new Thread(new Runnable() {
							@Override
							public void run() {
								try {
									Thread.sleep(500);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
								Message msgMessage = new Message();
								msgMessage.what = UNFREE_PULL_DOWN;
								myHandler.sendMessage(msgMessage);
							}
						}).start();

					}
				}
			}

			// 表示当前该零件不装配 或者在不该移除的部位移除该零件
			else {
				// After a wrong removal, the selection and pre-selection are cleared and the flag
				// is reset so the user can try again.
				if (stepTipBoxDialog.getIsExamMode().equals("false")) {
					if (stepTipBoxDialog.isAssembleOver())
						traningManager.showToast(R.string.train_done);
					else {
						traningManager.showToast(R.string.train_task_tips);
						changeTopTaskStepImgWhichAssembled(R.drawable.deletetextnote);
					}
					sView.getSelector().getShapes().clear();
					sView.preSelect(shapeIdWhichRemove, false);
					isRemovePartOver = false;
				} else {

					if (stepTipBoxDialog.isExamOver())
						traningManager.showToast(R.string.train_task_done);
					else {

						traningManager.showToast(R.string.train_do_error);
						changeTopTaskStepImgWhichAssembled(R.drawable.deletetextnote);
					}
					sView.getSelector().getShapes().clear();
					sView.preSelect(shapeIdWhichRemove, false);
					isRemovePartOver = false;
				}

			}
		}

		// 点击空的时候
		else {
			// Nothing is selected, so the flag is reset immediately and no message is posted.
			traningManager.showToast(R.string.train_sel_model);
			isRemovePartOver = false;
		}

	}

	/**
	 * Shows the application's command bar again when this dialog hides.
	 */
	@Override
	protected void onHide() {
		SApplication.getCurrent().getSViewActivity().getCommandBar().showCommandBar();
	}

	/**
	 * Looked up in initialize and otherwise only exposed through these accessors.
	 */
	public ImageView getAssembleKeyImg() {
		return assembleKeyImg;
	}

	public void setAssembleKeyImg(ImageView assembleKeyImg) {
		this.assembleKeyImg = assembleKeyImg;
	}

	public TextView getAssembleKeyText() {
		return assembleKeyText;
	}

	public void setAssembleKeyText(TextView assembleKeyText) {
		this.assembleKeyText = assembleKeyText;
	}

	public boolean isFreeHandle() {
		return isFreeHandle;
	}

	/**
	 * Changes the mode flag alone, without the model, bin and tip box changes that selectTask
	 * makes.
	 */
	public void setFreeHandle(boolean isFreeHandle) {
		this.isFreeHandle = isFreeHandle;
	}

	public int getShapeIdWhichRemove() {
		return shapeIdWhichRemove;
	}

	/**
	 * The handler reads this id when a delayed removal completes, so changing it while a removal
	 * is pending changes which model is finished.
	 */
	public void setShapeIdWhichRemove(int shapeIdWhichRemove) {
		this.shapeIdWhichRemove = shapeIdWhichRemove;
	}

	public List<PartBinItem> getPartShowedList() {
		return partShowedList;
	}

	/**
	 * Replaces the list reference that assemblePart and skipCurStep append to.
	 */
	public void setPartShowedList(List<PartBinItem> partShowedList) {
		this.partShowedList = partShowedList;
	}

	public SView getsView() {
		return sView;
	}

	public void setsView(SView sView) {
		this.sView = sView;
	}

	/**
	 * titleBar, commandBar and taskFilepath are set only through their setters; nothing else in
	 * this class reads them.
	 */
	public SViewTitleBar getTitleBar() {
		return titleBar;
	}

	public void setTitleBar(SViewTitleBar titleBar) {
		this.titleBar = titleBar;
	}

	public SViewCommandBar getCommandBar() {
		return commandBar;
	}

	public void setCommandBar(SViewCommandBar commandBar) {
		this.commandBar = commandBar;
	}

	public View getQuitKey() {
		return quitKey;
	}

	public void setQuitKey(View quitKey) {
		this.quitKey = quitKey;
	}

	public View getAssembleKey() {
		return assembleKey;
	}

	public void setAssembleKey(View assembleKey) {
		this.assembleKey = assembleKey;
	}

	public View getRemoveKey() {
		return removeKey;
	}

	public void setRemoveKey(View removeKey) {
		this.removeKey = removeKey;
	}

	public String getTaskFilepath() {
		return taskFilepath;
	}

	public void setTaskFilepath(String taskFilepath) {
		this.taskFilepath = taskFilepath;
	}

}
