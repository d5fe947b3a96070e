/*
 * Runs the training, exam and free-disassembly modes of the 3D model view from one shared
 * instance. That instance holds the four dialogs, the step lists built from the ".task" file
 * beside the model file, and the flags handed to the step tip box. Both entry paths hide the axis
 * and the model, switch to full window, and list the ScreenShot folder; a folder named after the
 * model sets isSetStartData and isChangeModel. They then show the dialogs through the command bar
 * and register the part bin's touch callback, which quitTrainingModel removes before hiding the
 * dialogs and restoring the model. The getters build the dialogs lazily, and several paths null
 * them so that the next entry builds fresh ones.
 */
package ht.sview.training;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import ht.svbase.natives.ShapeNatives;
import ht.svbase.util.UIHelper;
import ht.svbase.views.S3DNativeView;
import ht.svbase.views.SView;
import ht.svbase.views.SViewParameters;
import ht.svbase.views.Vector3;
import ht.sview.R;
import ht.sview.SApplication;
import ht.sview.dialog.TrainingDialog;
import ht.sview.macros.MacrosRecorder;
import ht.sview.training.entity.Task;
import ht.sview.training.entity.TaskStep;
import ht.sview.training.entity.Window;
import ht.sview.util.TaskReader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class TraningManager {
	
	/**
	 * Shared instance. close() sets it back to null, so the next getTraningManager call builds a
	 * new manager around the SView it is given.
	 */
	private static TraningManager traningManager = null;
	private SView sView;
	/**训练场景dialog*/
	private TrainingDialog trainingDialog = null;

	private StepTipBoxDialog stepTipBoxDialog = null;

	private PartBinDialog partBinDialog = null;

	private TimeCountDialog timeCountDialog = null;
	
	/**
	 * Kept as text and compared with "true" and "false". enterFreeHandle sets it to "false"; for
	 * training it must be set through setIsExamMode before entry, because initializeDialogData and
	 * showTrainingType call equals on it.
	 */
	private String isExamMode = null;
	/**preFilePath用来记录上次进入考试的文件的路径，在enterTrainingModel(String filePath)方法那初始化dialog和步骤的数据
	 * 判断preFilaPath是否为空，不为空，如果preFilaPath和新的filePath相同，就直接进stepTipBoxDialog.startData，
	 * 如果不同，就清空步骤的数据，更新stepTipBoxDialog。*/
	private String preFilePath=null;
	/**TaskItemList,在上面的步骤列表里显示,先要把TaskItem放入AllTaskItemList*/
	private ArrayList<StepItem> topStepItemList = new ArrayList<StepItem>();
	/**TaskItem和StepItem的数据放入allStepItemList,便于点击查看所有步骤执行相应的事件*/
	private ArrayList<StepItem> allStepItemList = new ArrayList<StepItem>();
	/**存放步骤提示框的任务列表*/
	private ArrayList<StepItem> stepTipBoxTaskList = new ArrayList<StepItem>();
	/**模型被移除后把模型的id存入该List,在退出训练模式的时候恢复*/
	private List<Integer> modelHasRemovedList = new ArrayList<Integer>();
	/**fileNameList存放截图目录下所有文件的名称，用于判断当前模型是否有截图*/
	private List<String> fileNameList = new ArrayList<String>();
	/**标志是否间直接点击了开拆模式,当退出train时需要恢复*/
	private boolean isDirectEnterFreeHandle = false;
	/**
	 * Both flags are read only when getStepTipBoxDialog constructs a new dialog, so changing them
	 * affects only a dialog built afterwards.
	 */
	private boolean isSetStartData;
	private boolean isChangeModel;
	/**
	 * Only stored and returned here.
	 */
	private boolean isHorEnter;
	
	/**
	 * Lazy singleton: the sView argument is used only when no instance exists yet; later calls
	 * return the existing manager and ignore their argument.
	 */
	public static TraningManager getTraningManager(SView sView) {
		if (traningManager == null) {
			traningManager = new TraningManager(sView);
		}
		return traningManager;
	}

	public TraningManager(SView sView) {
		this.sView = sView;
	}
	
	/**
	 * Built on first use. enterTrainingModel (on a file change) and initializeFreeHandleData set
	 * the field to null so that this getter builds a new one.
	 */
	public TrainingDialog getTrainingDialog() {
		if (trainingDialog == null) {
			trainingDialog = new TrainingDialog(sView, sView);
		}
		return trainingDialog;
	}

	public void setTrainingDialog(TrainingDialog trainingDialog) {
		this.trainingDialog = trainingDialog;
	}

	public StepTipBoxDialog getStepTipBoxDialog() {
		if (stepTipBoxDialog == null) {
			// The constructor receives trainingDialog, isExamMode and both flags as they are at
			// this moment. That is why initializeDialogData calls getTrainingDialog before this
			// getter.
			stepTipBoxDialog = new StepTipBoxDialog(sView,sView,trainingDialog,isExamMode,isSetStartData,isChangeModel);
		}
		return stepTipBoxDialog;
	}

	public void setStepTipBoxDialog(StepTipBoxDialog stepTipBoxDialog) {
		this.stepTipBoxDialog = stepTipBoxDialog;
	}

	public PartBinDialog getPartBinDialog() {
		if (partBinDialog == null) {
			// Also receives the current trainingDialog, so the training dialog is created first.
			partBinDialog = new PartBinDialog(sView, sView, trainingDialog);
		}
		return partBinDialog;
	}

	public void setPartBinDialog(PartBinDialog partBinDialog) {
		this.partBinDialog = partBinDialog;
	}

	public TimeCountDialog getTimeCountDialog() {
		if (timeCountDialog == null) {
			timeCountDialog = new TimeCountDialog(sView, sView);
		}
		return timeCountDialog;
	}

	public void setTimeCountDialog(TimeCountDialog timeCountDialog) {
		this.timeCountDialog = timeCountDialog;
	}
	/**判断co文件下是否有.task文件*/
	public boolean isExistTaskFile(String filePath){
		//获取task文件的路径
		String taskFilePath  = filePath.substring(0, filePath.lastIndexOf("."))+".task";
		// The task path swaps everything from the last dot onward for ".task", e.g. "/sd/pump.co"
		// becomes "/sd/pump.task". filePath must contain a dot, or substring gets index -1 and
		// throws.
		File file = new File(taskFilePath);
		return file.exists();
	}
	/**
	 * Opens a new stream on each call; the stream is handed to the caller.
	 */
	public InputStream  getinputstream(String filePath) throws Exception{
		File file = new File(filePath);
		return new FileInputStream(file);
	}
	/**
	 * Collects the exam-mode string of each task in file order, duplicates included. Errors
	 * opening or reading the task file propagate to the caller.
	 */
	public List<String> getAllIsExamModeList(String filePath) throws Exception {
		List<String> allIsExamModeList = new ArrayList<String>();
		// 读取task文件中所有任务的考试模式
		String taskFilePath = filePath.substring(0, filePath.lastIndexOf("."))
				+ ".task";
		TaskReader taskReader = new TaskReader();
		List<Task> tasks = taskReader.ReadTask(getinputstream(taskFilePath));
		for (int i = 0; i < tasks.size(); i++) {
			Task task = tasks.get(i);
			allIsExamModeList.add(task.getIsExamMode());
		}
		return allIsExamModeList;
	}
	/**
	 * Works in place: the list passed in is itself shortened and then returned, so every holder of
	 * that list sees the removals.
	 */
	public List<String> cleanRepeatContentOfList(List<String> allList){
		// 列表去重操作
		for (int i = 0; i < allList.size(); i++) {
			String base = allList.get(i);
			for (int j = 0; j < allList.size(); j++) {
				String mem = allList.get(j);
				if (i != j) {
					if (base.equals(mem)) {
						allList.remove(j);
					}
				}
			}
		}
		return allList;
	}
	/**
	 * n is a string resource id. The long toast sits at the top of the screen, 150 pixels down.
	 */
	public void showToast(final int n) {
		Toast toast = Toast.makeText(sView.getContext(), n, Toast.LENGTH_LONG);
		toast.setGravity(Gravity.TOP,0,150);
		toast.show();
	}
	/**
	 * Three cases, keyed on preFilePath. On first entry the dialogs are built. For the same file
	 * again, the existing dialogs are reused after setStartData resets them, so they must still
	 * exist from the last entry. For a different file, the step dialogs and the step lists are
	 * rebuilt. After a direct free-handle session, quitTrainingModel nulls preFilePath, so the
	 * next entry takes the first-entry case.
	 */
	public void enterTrainingModel(String filePath){
		sView.setAxisShow(false);
		SApplication.getCurrent().getSViewActivity().getTitleBar().fullWindow(true);
		SApplication.getCurrent().getSViewActivity().getImgfull().setVisibility(View.GONE);
		sView.getModel().setVisible(false);
		//清空fileNameList
		fileNameList.clear();
		// getFileNameListFromSDcard returns a new list, which replaces the field.
		fileNameList = getFileNameListFromSDcard();
		// The match is by exact model name: a model named "pump" sets both flags only when
		// ScreenShot/pump exists.
		if (preFilePath == null) {
			//当不存在模型截图目录的时候，设为false
			if(fileNameList.contains(sView.getModel().getName())){
				isSetStartData = true;
				isChangeModel = true;
			}else{
				isSetStartData = false;
				isChangeModel = false;
			}
			preFilePath = filePath;
			initializeDialogData();
		} else{
			//判断是否进入的是相同的文件
			if(preFilePath.equals(filePath)){
				// The model is unchanged, so isChangeModel is false. The reused tip box keeps its
				// constructor copy of the exam mode, so the current value is pushed into it before
				// its start data is reset.
				isSetStartData = true;
				isChangeModel = false;
				//设置setIsExamMode
				stepTipBoxDialog.setIsExamMode(traningManager.getIsExamMode());
				setStartData();
				initializeDialogData();
			}else{//更换文件做的操作
				preFilePath = filePath;
				String modelName = sView.getModel().getName();
				if(!fileNameList.contains(modelName)){
					isSetStartData = false;
					isChangeModel = false;
				}else{
					isSetStartData = true;
					isChangeModel = true;
				}
				// Only these three are rebuilt with the new flags; the time counter dialog is
				// kept. The lists are cleared so that the new file's steps are not appended after
				// the old ones.
				trainingDialog = null;
				stepTipBoxDialog = null;
				partBinDialog = null;
				//清空TaskItemList集合和TopStepItemList
				topStepItemList.clear();
				allStepItemList.clear();
				stepTipBoxTaskList.clear();
				initializeDialogData();
			}
		}
	}
	// ---------------初始化Dialog的数据--------------------------

	public void initializeDialogData() {
		// Shows the training, step tip, part bin and time counter dialogs in that order. The first
		// getter also creates the training dialog that the next two constructors receive.
		SApplication.getCurrent().getSViewActivity()
				.getCommandBar().showDialog(getTrainingDialog());// train
		SApplication.getCurrent().getSViewActivity()
				.getCommandBar()
				.showStepTipBoxDialog(getStepTipBoxDialog());// 步骤提示框
		SApplication.getCurrent().getSViewActivity()
				.getCommandBar().showPartBinDialog(getPartBinDialog());// 零件框
		SApplication.getCurrent().getSViewActivity()
				.getCommandBar()
				.showTimeCountDialog(getTimeCountDialog());// 时间计数器
		stepTipBoxDialog.getOpenAllStepListviewKey().setVisibility(View.GONE);// 隐藏全部步骤列表search按钮
		stepTipBoxDialog.getStepTipBoxTaskName().setText(R.string.train_task);
		stepTipBoxDialog.getStepTipBoxTaskStepName().setText(
				R.string.train_sel_task);
		trainingDialog.initializeDialog();// 初始化trainingdialog
		// -----------设置默认选中的步骤------//
		try {
			// Exam mode with exactly one task starts the timer, shows a score of 0, and opens the
			// first step at once. More than one task, or practice mode, opens task selection
			// instead; exam mode with no tasks does neither. Any exception is printed and setup
			// continues below.
			if (isExamMode.equals("true")&& stepTipBoxDialog.getCurStepTipBoxTaskList().size() == 1) {
				
				
				timeCountDialog.initialize();//初始化TimeCountDialog
				timeCountDialog.getTime().start();
				String text = sView.getResources().getString(
						R.string.train_test_scores);
				// Fills the placeholder in the score text with 0.
				timeCountDialog.getResultTextView().setText(
						String.format(text, 0));// 初始化显示分数
				stepTipBoxDialog.setOpenExam(true);
				stepTipBoxDialog.initializeStepTipBox();
				stepTipBoxDialog.changeExpandedState(0,
						stepTipBoxDialog.setStepItemAttr(0, true));// 展开第一项
			} else if (stepTipBoxDialog.getCurStepTipBoxTaskList().size() > 1 || isExamMode.equals("false")) {
				// ----弹出选择任务框-----------//
				trainingDialog.selectTask();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		//----------Move 模式---------
		showTrainingType();
		S3DNativeView s3dNativeView = sView.getS3dNativeView();
		// Matched by removeTouchCallback in quitTrainingModel().
		s3dNativeView.addTouchCallback(traningManager.getPartBinDialog().getS3dTouchCallback());
	}
	/**
	 * Only the exact text "true" shows the exam label; any other non-null value shows the practice
	 * label.
	 */
	public void showTrainingType(){
		if(isExamMode.equals("true")){
			timeCountDialog.getTimeCount().setText(R.string.train_exam_model);
		}else{
			timeCountDialog.getTimeCount().setText(R.string.train_practice_model);
		}
	}
	/**
	 * Flattens the task file into the lists. Each task takes the next id and its steps take the
	 * ids after it, with parentId set to the task's id. For example, tasks with 2 and 1 steps give
	 * task 1 (steps 2, 3) and task 4 (step 5). Tasks go into all three lists; steps go only into
	 * allStepItemList. The lists are not cleared here, so a second call appends again. A read
	 * failure leaves tasks empty, and nothing is added.
	 */
	public void getAllStepData() {
		List<Task> tasks = new ArrayList<Task>();
		String filePath = sView.getModelFile();
		String taskFilepath = filePath.substring(0, filePath.lastIndexOf("."))
				+ ".task";
		// 当co文件下有task文件的时候，才进入这个条件语句,加载数据初始化按钮
		if (isExistTaskFile(filePath)) {
			try {
				TaskReader taskReader = new TaskReader();
				tasks = taskReader.ReadTask(getinputstream(taskFilepath));// 获取全部任务
			} catch (Exception e) {
				e.printStackTrace();
			}

			int id = 0;
			for (int m = 0; m < tasks.size(); m++) {
				id++;
				Task task = tasks.get(m);
				TaskStep ts = task.getTaskStep();
				// Only the first entry of the parts-state list is read, as a list of Window. A
				// window named "Bin" or "Workspace" supplies its path list; if a name repeats, the
				// last match wins, and if it is absent the list stays empty.
				List partsstatelist = ts.getPartsstatelist();
				List<Window> partsinlist = (List<Window>) partsstatelist.get(0);
				List<String> binPartPathList = new ArrayList<String>();
				List<String> workSpaceModelPathList = new ArrayList<String>();
				for (int i = 0; i < partsinlist.size(); i++) {
					Window win = partsinlist.get(i);
					if ("Bin".equals(win.getName())) {
						binPartPathList = win.getPathlist();
					}
					if ("Workspace".equals(win.getName())) {
						workSpaceModelPathList = win.getPathlist();
					}
				}
				// A task item carries the task's exam mode and exam time, which the step items
				// below do not get.
				StepItem stepItem = new StepItem(R.drawable.svbase_icon_part,
						task.getName(), 0, id, -1, true, false,binPartPathList, workSpaceModelPathList,task.getIsExamMode(),task.getExamtime());
				topStepItemList.add(stepItem);
				allStepItemList.add(stepItem);
				stepTipBoxTaskList.add(stepItem);
				int parentId = id;
				List<TaskStep> taskList = task.getStepList();
				TaskStep taskStep = new TaskStep();
				for (int n = 0; n < taskList.size(); n++) {
					id++;
					taskStep = taskList.get(n);
					List partsstatelist1 = taskStep.getPartsstatelist();
					List<Window> partsinlist1 = (List<Window>) partsstatelist1.get(0);
					List<String> binPartPathList1 = new ArrayList<String>();
					List<String> workSpaceModelPathList1 = new ArrayList<String>();
					for (int i = 0; i < partsinlist1.size(); i++) {
						Window win = partsinlist1.get(i);
						if ("Bin".equals(win.getName())) {
							binPartPathList1 = win.getPathlist();
						}
						if ("Workspace".equals(win.getName())) {
							workSpaceModelPathList1 = win.getPathlist();
						}
					}
					// A step item gets its own parts list, its step type and the same Bin and
					// Workspace lookup, made from its own first parts-state entry.
					StepItem stepItem2 = new StepItem(
							R.drawable.svbase_icon_part, taskStep.getName(), 1,
							id, parentId, false, false, taskStep.getPartslist(),
							taskStep.getStepType(), binPartPathList1,workSpaceModelPathList1);
					allStepItemList.add(stepItem2);
				}
			}
		}
	}
	/**
	 * Moves each recorded model id back to the origin (0,0,0) in the native view. A repeated id is
	 * simply set twice. The list is left as is; quitTrainingModel clears it afterwards.
	 */
	public void restoreModelWhichRemoved(){
		//模型被移除之后，恢复到移除之前的样子
		for(int i=0; i<modelHasRemovedList.size(); i++){
			int key = modelHasRemovedList.get(i);
			Vector3 position = new Vector3(0.0F, 0.0F, 0.0F);
			ShapeNatives.setPosition(position, key, sView.getNativeViewID());
		}
	}
	/**
	 * Needs all four dialogs to exist, i.e. an earlier entry. The touch callback is removed before
	 * the dialogs are hidden. The timer is cancelled only if one was started. Removed models are
	 * moved back before the start state and the macro are restored.
	 */
	public void quitTrainingModel(){
		SApplication.getCurrent().getSViewActivity().getTitleBar().fullWindow(false);
		sView.setAxisShow(true);
		sView.getModel().setVisible(true);
		SApplication.getCurrent().getSViewActivity().getImgfull().setVisibility(View.GONE);	
		SApplication.getCurrent().getSViewActivity().getCommandBar().showCommandBar();
		
		//---------restore move----------
		S3DNativeView s3dNativeView = sView.getS3dNativeView();
		s3dNativeView.removeTouchCallback(partBinDialog.getS3dTouchCallback());
		
		// dialog隐藏
		partBinDialog.Hide();
		stepTipBoxDialog.Hide();
		if(timeCountDialog.getTime()!=null){
		timeCountDialog.getTime().cancel();
		}
		timeCountDialog.getTimeCount().setText(null);
		timeCountDialog.getResultTextView().setText(null);
		timeCountDialog.Hide();
		trainingDialog.Hide();
		restoreModelWhichRemoved();
		modelHasRemovedList.clear();
		// 恢复模型状态
		stepTipBoxDialog.recoverStartModelState();
		MacrosRecorder.restoreMacro(sView);
		sView.getModel().setVisible(true);
		// 需要判断参数是否为不是显示的交互模式
		SViewParameters parameters = sView.getConfigure().getParameters();
		// Only the value 1 is changed, to 2, and the gesture mode is then set to 0; any other
		// value leaves both parameters as they are.
		if (parameters.getEnterExamPractice() == 1) {
			parameters.setEnterExamPractice(2);
			parameters.setGestureMode(0);
		}
		// After a direct free-disassembly entry, all dialogs are dropped so the next entry builds
		// new ones, as a first entry.
		if (isDirectEnterFreeHandle) {
			// 还原TrainingDialog
			isDirectEnterFreeHandle = false;
			trainingDialog = null;
			stepTipBoxDialog = null;
			partBinDialog = null;
			timeCountDialog = null;
			preFilePath = null;
			topStepItemList.clear();
			allStepItemList.clear();
			stepTipBoxTaskList.clear();
		}
	}
	/**
	 * The model state and the macro are restored before the step tip and part bin dialogs reset
	 * their own start data. Both of those dialogs must already exist.
	 */
	public void setStartData(){
		stepTipBoxDialog.recoverStartModelState();
		MacrosRecorder.restoreMacro(sView);
		stepTipBoxDialog.setStartData();
		partBinDialog.setStartData();
	}
	/**保存截图*/
	public void saveMyBitmap(Bitmap mBitmap,String bitName) {
		// Writes <external storage>/ScreenShot/<model name>/<bitName>.png at quality 100. Each
		// mkdir creates one level, parent first. Errors are only printed. The model folder created
		// here is what the entry methods later look for to set their flags.
		File f;
	    String path = Environment.getExternalStorageDirectory()+"/ScreenShot/";
		File fpath = new File(path);
		if(!fpath.exists()){
			fpath.mkdir();
		}
		//创建以模型名称命名的文件夹
		File modelNameDirectory = new File(path+"/"+sView.getModel().getName()+"/");
		if(!modelNameDirectory.exists()){
			modelNameDirectory.mkdir();
		}
	    f = new File(path+"/"+sView.getModel().getName()+"/"+bitName+".png");
	    FileOutputStream fOut = null;
	    try {
	        fOut = new FileOutputStream(f);
	        mBitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
	        fOut.flush();
	        fOut.close();
	    } catch (FileNotFoundException e) {
	        e.printStackTrace();
	    } catch (IOException e) {
	        e.printStackTrace();
	    }
	}
	/**通过文件的名字，文件夹名字，获取截图*/
	public Bitmap getBitmapFromSDcard(String imgName) {
		// Reads from the same folder saveMyBitmap writes to. The result is null when that folder
		// is missing or the file cannot be decoded.
		Bitmap bitmap = null;
		String pathString = Environment.getExternalStorageDirectory()+"/ScreenShot//"+sView.getModel().getName()+"/";
		try {
			File file = new File(pathString);
			if (file.exists()) {
				bitmap = BitmapFactory.decodeFile(pathString+imgName+".png");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}
	/**获取指定目录下所有文件的名称*/
	public List<String> getFileNameListFromSDcard(){
		// Lists the names of all entries directly under ScreenShot, folders included; the list is
		// empty when ScreenShot does not exist.
		List<String> fileNameList = new ArrayList<String>();
		String pathString = Environment.getExternalStorageDirectory()+"/ScreenShot/";
		File f = new File(pathString);
		if (f.exists()) { // 判断路径是否存在
			String[] file = f.list();// 取得全部文件的名字或者文件名集合，just files names ，不判断是否是files
			for(int i=0;i<file.length;i++){
			   fileNameList.add(file[i]);
			}
		}
		return fileNameList;
	}
	/**获取当前逻辑屏幕，false为竖屏，true为横屏*/
	public boolean isHorScreen() {
		// Only landscape gives true; portrait and any other orientation value give false.
		boolean bol = false;
		// 取设备的配置信息
		Configuration mConfiguration = UIHelper.getDefaultContext()
				.getResources().getConfiguration();
		int ori = mConfiguration.orientation; // 获取屏幕方向

		if (ori == Configuration.ORIENTATION_LANDSCAPE) {

			return true; // 如果是横屏

		} else if (ori == Configuration.ORIENTATION_PORTRAIT) {

			return false;// 竖屏

		} 
		return bol;
	}
	/**
	 * Drops the shared instance and this manager's dialogs and lists. Dialogs already on screen
	 * and any registered touch callback are not touched here.
	 */
	public void close(){
		traningManager = null;
		trainingDialog = null;
		stepTipBoxDialog = null;
		partBinDialog = null;
		timeCountDialog = null;
		preFilePath=null;	
		topStepItemList.clear();
		allStepItemList.clear();
		stepTipBoxTaskList.clear();
		modelHasRemovedList.clear();
	}	
	/**
	 * Needs the step tip, part bin and time counter dialogs to exist. The orientation is read
	 * afresh on each call.
	 */
	public void onScreenChange(){
		if(isHorScreen()){
			stepTipBoxDialog.verticalToHor();
			partBinDialog.verticalToHor();
			timeCountDialog.verticalToHor();
		}else{
			stepTipBoxDialog.horToVertical();
			partBinDialog.horToVertical();
			timeCountDialog.horToVertical();
		}
	}
	//----------------enterFreeHandle拆卸模式的代码-------------------
	public void enterFreeHandle() {
		// Same screen setup as enterTrainingModel, but always in practice mode. Marking the entry
		// as direct makes quitTrainingModel discard all dialogs and lists afterwards.
		sView.setAxisShow(false);
		SApplication.getCurrent().getSViewActivity().getTitleBar().fullWindow(true);
		SApplication.getCurrent().getSViewActivity().getImgfull().setVisibility(View.GONE);
		sView.getModel().setVisible(false);
		//清空fileNameList
		fileNameList.clear();
		fileNameList = getFileNameListFromSDcard();
		isDirectEnterFreeHandle = true;
		//判断是否存在该模型的截图目录
		if(fileNameList.contains(sView.getModel().getName())){
			isExamMode = "false";
			isSetStartData = true;
			isChangeModel = true;
		}else{
			isExamMode = "false";
			isSetStartData = false;
			isChangeModel = false;
		}
		initializeFreeHandleData();
	}
	// ---------------点击拆卸界面，初始化Dialog的数据--------------------------

    public void initializeFreeHandleData() {
    	//获取新的对象，防止上次的遗留数据
    	trainingDialog = null;
		// All four dialogs are dropped, the time counter included, so that the getters below build
		// fresh ones with the flags just set by enterFreeHandle.
		stepTipBoxDialog = null;
		partBinDialog = null;
		timeCountDialog = null;

		SApplication.getCurrent().getSViewActivity()
				.getCommandBar().showDialog(getTrainingDialog());// train
		SApplication.getCurrent().getSViewActivity()
				.getCommandBar()
				.showStepTipBoxDialog(getStepTipBoxDialog());// 步骤提示框
		SApplication.getCurrent().getSViewActivity()
				.getCommandBar().showPartBinDialog(getPartBinDialog());// 零件框
		SApplication.getCurrent().getSViewActivity()
				.getCommandBar()
				.showTimeCountDialog(getTimeCountDialog());// 时间计数器
		// Unlike training entry, the model is made visible again here.
		sView.getModel().setVisible(true);

		//重新选择或者重新进入模式需要初始化数据
		trainingDialog.initializeDialog();// 初始化trainingdialog
		// The step tip box stays hidden, but it still restores the start model state below before
		// the macro is restored. The time counter shows the free-disassembly label instead of a
		// time.
		stepTipBoxDialog.Hide();
		timeCountDialog.getTimeCount().setText(R.string.train_freehandle);
		stepTipBoxDialog.recoverStartModelState();
		MacrosRecorder.restoreMacro(sView);
		trainingDialog.setFreeHandle(true);
		S3DNativeView s3dNativeView = sView.getS3dNativeView();
		s3dNativeView.addTouchCallback(partBinDialog.getS3dTouchCallback());
	}

	public boolean isDirectEnterFreeHandle() {
		return isDirectEnterFreeHandle;
	}

	public void setDirectEnterFreeHandle(boolean isDirectEnterFreeHandle) {
		this.isDirectEnterFreeHandle = isDirectEnterFreeHandle;
	}
	public boolean isHorEnter() {
		return isHorEnter;
	}

	public void setHorEnter(boolean isHorEnter) {
		this.isHorEnter = isHorEnter;
	}

	/**
	 * Returns the live list; ids added through it are the ones restoreModelWhichRemoved moves
	 * back.
	 */
	public List<Integer> getModelHasRemovedList() {
		return modelHasRemovedList;
	}

	/**
	 * After replacement, quitTrainingModel restores and clears the new list.
	 */
	public void setModelHasRemovedList(List<Integer> modelHasRemovedList) {
		this.modelHasRemovedList = modelHasRemovedList;
	}

	/**
	 * Returns the live list that getAllStepData appends to; the entry, quit and close paths clear
	 * it.
	 */
	public ArrayList<StepItem> getTopStepItemList() {
		return topStepItemList;
	}

	/**
	 * Replaces the list that getAllStepData appends task items to and that the entry, quit and
	 * close paths clear.
	 */
	public void setTopStepItemList(ArrayList<StepItem> topStepItemList) {
		this.topStepItemList = topStepItemList;
	}
	
	public ArrayList<StepItem> getAllStepItemList() {
		return allStepItemList;
	}

	/**
	 * Replaces the list that gets both task items and step items.
	 */
	public void setAllStepItemList(ArrayList<StepItem> allStepItemList) {
		this.allStepItemList = allStepItemList;
	}

	public ArrayList<StepItem> getStepTipBoxTaskList() {
		return stepTipBoxTaskList;
	}

	/**
	 * Replaces the list that getAllStepData appends task items to.
	 */
	public void setStepTipBoxTaskList(ArrayList<StepItem> stepTipBoxTaskList) {
		this.stepTipBoxTaskList = stepTipBoxTaskList;
	}

	public String getPreFilePath() {
		return preFilePath;
	}

	/**
	 * Setting null makes the next enterTrainingModel take the first-entry case.
	 */
	public void setPreFilePath(String preFilePath) {
		this.preFilePath = preFilePath;
	}

	public boolean isSetStartData() {
		return isSetStartData;
	}

	public void setSetStartData(boolean isSetStartData) {
		this.isSetStartData = isSetStartData;
	}

	public boolean isChangeModel() {
		return isChangeModel;
	}

	public void setChangeModel(boolean isChangeModel) {
		this.isChangeModel = isChangeModel;
	}

	public String getIsExamMode() {
		return isExamMode;
	}

	/**
	 * Must be "true" or "false" before a training entry. A step tip box already built keeps its
	 * old value until setIsExamMode is called on it, as the same-file entry does.
	 */
	public void setIsExamMode(String isExamMode) {
		this.isExamMode = isExamMode;
	}

}
