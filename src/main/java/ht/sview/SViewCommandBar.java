/*
 * Drives the viewer's quick command bar: a toggle button shows or hides an inner bar of command
 * buttons, and their touches are dispatched in onClickHandle. Depending on the button, it opens a
 * tool dialog (notes, gesture notes, section, explosion, measure, animation), enters training
 * practice or exam, recolours the whole model tree, or starts saving. Every dialog is shown
 * through showDialog or one of the training show methods, which record it in curDialog and hide
 * the inner bar. getCurDialog reports that dialog only while it is still showing. Tool dialogs are
 * created lazily and reused. Saving offers a list of actions whose item array depends on the file
 * extension, and MyOnclickListener handles the chosen index.
 */
package ht.sview;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import ht.svbase.measure.Measure;
import ht.svbase.measure.MeasureManager;
import ht.svbase.model.SColor;
import ht.svbase.model.SModel;
import ht.svbase.model.SShape;
import ht.svbase.util.UIHelper;
import ht.svbase.views.SView;
import ht.svbase.views.SViewParameters;
import ht.svbase.views.Selector;
import ht.sview.dialog.AnimationDialog;
import ht.sview.dialog.ExplosiveDialog;
import ht.sview.dialog.GestureNoteDialog;
import ht.sview.dialog.MeasureDialog;
import ht.sview.dialog.NotesDialog;
import ht.sview.dialog.SectionDialog;
import ht.sview.measure.MeasureCommandManager;
import ht.sview.measure.SMeasureCommand;
import ht.sview.note.GestureView;
import ht.sview.training.TraningManager;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class SViewCommandBar extends SViewBar
{
	/**通用Dialog*/
	private SViewDialog curDialog = null;

	/**
	 * Toggle that opens and closes innerbar; showCommandBar and hideCommandBar keep its pressed
	 * state in step with the bar's visibility.
	 */
	private View commandButton = null;
	
	private LayoutInflater inflater = null;
	
	private SView sView=null;
	
	private String filePath=null;
	
	/**
	 * Assigned only when practice or exam is chosen. onSizeChanged checks it for null, but the
	 * training show methods call it directly, so they must run after one of those touches.
	 */
	private TraningManager traningManager;
	
	SViewParameters parameters=null;

	NotesDialog notesDialog = null;
	
	SectionDialog sectionDialog = null;
	
	ExplosiveDialog explosiveDialog = null;
	
	MeasureDialog measuresDialog = null;
	
	AnimationDialog animationDialog = null;
	
	/**
	 * Maps a prototype ID to the colour drawn for it, so models sharing a prototype get one colour
	 * within a recolouring pass; the confirm handler clears it after each pass, so the next pass
	 * draws fresh colours.
	 */
	Map<Integer, SColor> colorMap = new HashMap<Integer,SColor>();
	
	private GestureNoteDialog gDialog = null;
	
	//和保存路径或者保存文件的变量
	String currentModelName;
	/**
	 * Save-as target folder; getSaveAsName creates it when absent and counts the .svl files in it.
	 */
	String savedFolder = Environment.getExternalStorageDirectory() +
			"/hoteamsoft/SView/sample/My Models";

	AlertDialog saveDialog;
	AlertDialog saveAsDialog;
	/**
	 * Filled by getSaveAsName when the save-as prompt is built, and read by SaveAsListener when
	 * that prompt is confirmed.
	 */
	String saveAsName="";
	/**
	 * Counter used only inside getSaveAsName and reset to zero before that method returns, so each
	 * call starts counting from zero.
	 */
	int count = 0;
	
	public SViewCommandBar(SViewActivity activity) 
	{
		// The activity must be set before onCreate, which looks up every view through it.
		setSViewActivity(activity);
		onCreate();
	}	
	
	public void onCreate()
	{
		setViewGroup((ViewGroup) sviewActivity.findViewById(R.id.sview_activity_commandbar));					
		innerbar.findViewById(R.id.sview_notedialog_voicenote).setOnTouchListener(this);
		innerbar.findViewById(R.id.sview_measuredialog_pnttopnt).setOnTouchListener(this);
		innerbar.findViewById(R.id.sview_modelbar_section).setOnTouchListener(this);
		innerbar.findViewById(R.id.sview_modelbar_explosive).setOnTouchListener(this);
		innerbar.findViewById(R.id.sview_modelbar_measure).setOnTouchListener(this);
		innerbar.findViewById(R.id.sview_modelbar_ani).setOnTouchListener(this);
		innerbar.findViewById(R.id.sview_displaydialog_practice).setOnTouchListener(this);
		innerbar.findViewById(R.id.sview_displaydialog_exam).setOnTouchListener(this);
		innerbar.findViewById(R.id.sview_displaydialog_allmodelcolor).setOnTouchListener(this);
		innerbar.findViewById(R.id.sview_modelbar_share).setOnTouchListener(this);
		innerbar.findViewById(R.id.sview_displaydialog_savefile).setOnTouchListener(this);

		// The toggle lives in the activity layout rather than in innerbar, so it stays reachable
		// while the inner bar is hidden.
		commandButton = sviewActivity.findViewById(R.id.sview_quick_command);
		commandButton.setOnTouchListener(this);				
	}
	
	/**
	 * With no model loaded, every button, the toggle included, only shows the open-model-first
	 * prompt. Otherwise the view ID selects the action. The touch is always reported as handled.
	 */
	@Override
	public boolean onClickHandle(View view)
	{
		if(getSView().getModel()==null)//没有打开模型，不能进行后面的任何操作
		{		
			String ShowString=getSViewActivity().getResources().getString(R.string.openmodelfirst);
			UIHelper.showMessage(""+ShowString);
		}
		else
		{
			int id = view.getId();
			if (id == R.id.sview_notedialog_voicenote)
			{
				showDialog (getNotesView());
				
			}
			else if(id==R.id.sview_measuredialog_pnttopnt)
			{
				showDialog (getGestureNoteView(null));			
				
			}
			else if (id == R.id.sview_modelbar_section)
			{
				showDialog(getSectionDialog());
				
			}			
			else if (id == R.id.sview_modelbar_explosive)
			{				
				// Explosion needs more than one sub-model; with a null list or only one sub-model
				// the touch does nothing.
				if(sview.getModel().getSubModels()!=null&&sview.getModel().getSubModels().size()>1)
					showDialog (getExplosiveDialog());				
			}
			else if (id == R.id.sview_modelbar_measure)
			{				
				showDialog(getMeasureDialog());
				//量测的时候不显示下面的快捷命令栏
				SApplication.getCurrent().getSViewActivity().getQuickBar().getViewGroup().setVisibility(View.GONE);		
				SApplication.getCurrent().getSViewActivity().showAssemblyButton.setVisibility(View.GONE);
				
			}
			else if (id == R.id.sview_modelbar_ani)
			{				
				// A failed openFile only adds a prompt; the animation dialog still opens.
				if(!getSView().getAnimationPlayer().openFile())
				{
					String ShowString=getSViewActivity().getResources().getString(R.string.noanifile);
					UIHelper.showMessage(""+ShowString);					
				}
				showDialog(getAnimationDialog());
				
				//动画界面的时候不显示下面的快捷命令栏
				SApplication.getCurrent().getSViewActivity().getQuickBar().getViewGroup().setVisibility(View.GONE);
				//还有一个二次装配的按钮也在下面的快捷的区域,因此当快捷命令隐藏的时候二次装配也要隐藏
				SApplication.getCurrent().getSViewActivity().showAssemblyButton.setVisibility(View.GONE);
			}
			else if(id==R.id.sview_displaydialog_practice){
				//获得相关信息
				inflater = sviewActivity.getInflater();
				// These are read again on every practice or exam touch, so they follow the
				// currently loaded file; onSizeChanged and the training show methods later use the
				// manager stored here.
				sView = sviewActivity.getSView();
				filePath=sView.getModelFile();
				parameters=sView.getConfigure().getParameters();
				traningManager = TraningManager.getTraningManager(sView);
				traningManager.setHorEnter(traningManager.isHorScreen());
				
				if(traningManager.isExistTaskFile(filePath)){
					try{
						// If any de-duplicated exam-mode flag for this file is "false", training
						// starts with exam mode "false"; otherwise, and also when no task file
						// exists, only free handling is entered.
						if(traningManager.cleanRepeatContentOfList(traningManager.getAllIsExamModeList(filePath))
								.contains("false")){
							traningManager.setIsExamMode("false");
							traningManager.enterTrainingModel(filePath);
						}else{							
							traningManager.enterFreeHandle();	
						}
						//如果是第一次自由操作切换到了训练模式,当切换到训练模式后应该清掉gestureMode,将其设为普通选择.
						if(parameters.getEnterExamPractice()==2){
							parameters.setEnterExamPractice(1);
							parameters.setGestureMode(1);
						}
					}catch (Exception e) {
						// Any failure while reading or entering training is only printed; the user
						// sees no message.
						e.printStackTrace();
					}																									
				}else{
					traningManager.enterFreeHandle();
					//切换到自由操作模式
					//如果是第一次自由操作切换到了训练模式,当切换到训练模式后应该清掉gestureMode,将其设为普通选择.
					if(parameters.getEnterExamPractice()==2){
						parameters.setEnterExamPractice(1);
						parameters.setGestureMode(1);
					}
				}				
			}else if(id==R.id.sview_displaydialog_exam){
				//获得相关信息
				inflater = sviewActivity.getInflater();
				sView = sviewActivity.getSView();
				filePath=sView.getModelFile();
				parameters=sView.getConfigure().getParameters();
				traningManager = TraningManager.getTraningManager(sView);
				traningManager.setHorEnter(traningManager.isHorScreen());
				
				if(traningManager.isExistTaskFile(filePath)){
					try{
						// Exam needs at least one "true" flag. With a task file but no such flag,
						// or with no task file, a toast is the only result.
						if(traningManager.cleanRepeatContentOfList(traningManager.getAllIsExamModeList(filePath))
								.contains("true")){
							traningManager.setIsExamMode("true");
							//进入训练模式,设置为考核模式
							traningManager.enterTrainingModel(filePath);
							//如果是第一次自由操作切换到了训练模式,当切换到训练模式后应该清掉gestureMode,将其设为普通选择.
							if(parameters.getEnterExamPractice()==2){
								parameters.setEnterExamPractice(1);
								parameters.setGestureMode(1);
							}
						}else{	
							//弹出提示:没有考核信息
							traningManager.showToast(R.string.train_no_exam);
						}
						
					}catch (Exception e) {
						e.printStackTrace();
					}
				}else{
					//弹出提示:没有保存训练文件
					traningManager.showToast(R.string.train_no_task);
				}				
			}
			else if(id==R.id.sview_displaydialog_allmodelcolor)
			{
				String message = getSViewActivity().getResources().getString(R.string.allmodelcolortip);
				// The recolour runs only after the user confirms in this choice dialog; cancelling
				// leaves the colours as they are.
				AlertDialog.Builder builder = UIHelper.showChoiceDialog(UIHelper.getDefaultContext(), R.string.tips, message, R.string.cancel);
				builder.setPositiveButton(R.string.sure,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							dialog.dismiss();
							setAllModelColor();
							colorMap.clear();
						}
					});
				builder.show();
			}
			else if(id==R.id.sview_modelbar_share)
			{
				//分享按钮不做处理
			}else if (id==R.id.sview_displaydialog_savefile)
			{
				saveModel();				
			}				
			else if (id == R.id.sview_quick_command)
			{
				// Any pending measure tip is cancelled before the toggle acts.
				UIHelper.mHandler.sendEmptyMessage(Measure.MEASURE_TIPS_CANCEL);
				// When the bar is hidden and no dialog is showing, the bar just opens. With the
				// notes or measure dialog showing, the user is asked first, because confirming
				// also clears measure data through clearData. Any other showing dialog is closed
				// with clear before the bar opens.
				if(innerbar.getVisibility() == View.GONE)
				{
					if(getCurDialog() == null)
					{			
						showCommandBar();
					}
					else if(getCurDialog().equals(notesDialog) || getCurDialog().equals(measuresDialog))
					{
						showExitDialog();
					}					
					else
					{
						clear();					
						showCommandBar();
					}
				}
				else
				{
					hideCommandBar();
				}
			}
		}
			
		return true;
	}
		
	/**
	 * When a dialog is showing, it is laid out again through showDialog, which also hides the bar.
	 * When the training dialog is up, each of the three training boxes is hidden, re-measured for
	 * the orientation, placed and shown again.
	 */
	@Override
	public void onSizeChanged()
	{
		if(getCurDialog() != null)
		{
			showDialog(curDialog);
		}
		if (traningManager!=null&&traningManager.getTrainingDialog().isShow()) {
			
			if(traningManager.isHorScreen()){
				/*
				 * 横屏幕会进入
				 */
				//处理步骤提示框
				traningManager.getStepTipBoxDialog().Hide();
				traningManager.getStepTipBoxDialog().reMeasureSizeOfHor();
				// Horizontal placement puts step tips at (20, 20). The part bin's x is measured
				// back from the view height, and the timer is centred on that same height. For
				// example, a height of 1080 and a timer width of 200 give a timer x of (1080 -
				// 200) / 2 = 440.
				traningManager.getStepTipBoxDialog().setLocation(null, Gravity.NO_GRAVITY, 20, 20, true);
				traningManager.getStepTipBoxDialog().Show();
				//处理零件框
				traningManager.getPartBinDialog().Hide();
				traningManager.getPartBinDialog().reMeasureSizeOfHor();
				traningManager.getPartBinDialog().setLocation(null, Gravity.NO_GRAVITY, getSView().getHeight()
						- traningManager.getPartBinDialog().getWidth() - 20, 20, true);
				traningManager.getPartBinDialog().Show();
				//处理计时框
				traningManager.getTimeCountDialog().Hide();
				traningManager.getTimeCountDialog().reMeasureSizeOfHor();
				traningManager.getTimeCountDialog().setLocation(null, Gravity.NO_GRAVITY,
						(getSView().getHeight() - traningManager.getTimeCountDialog().getWidth()) / 2, 0, true);
				traningManager.getTimeCountDialog().Show();
			}else{
				/*
				 * 竖屏幕
				 */	
				/*
				 * 处理步骤提示框
				 */
				//获取并赋值
				traningManager.getStepTipBoxDialog().Hide();
				traningManager.getStepTipBoxDialog().reMeasureSizeOfVertical();
				// Vertical placement sets y to a twentieth of the view width; a width of 720 gives
				// y = 36 for the step tips and the part bin.
				traningManager.getStepTipBoxDialog().setLocation(null, Gravity.NO_GRAVITY, 20, getSView().getWidth()/20, true);
				//赋值完毕,显示
				traningManager.getStepTipBoxDialog().Show();
				/*
				 * 处理零件框
				 */
				traningManager.getPartBinDialog().Hide();
				traningManager.getPartBinDialog().reMeasureSizeOfVertical();
				traningManager.getPartBinDialog().setLocation(null, Gravity.NO_GRAVITY, getSView().getHeight()
						- traningManager.getPartBinDialog().getWidth() - 20, getSView().getWidth()/20, true);
				traningManager.getPartBinDialog().Show();
				/**
				 * 处理计时框
				 */
				traningManager.getTimeCountDialog().Hide();
				traningManager.getTimeCountDialog().reMeasureSizeOfVertical();
				traningManager.getTimeCountDialog().setLocation(null, Gravity.NO_GRAVITY,
						(getSView().getHeight() - traningManager.getTimeCountDialog().getWidth()) / 2, 0, true);
				traningManager.getTimeCountDialog().Show();
			}
			
		}
	}
		
	@Override
	public void clear() 
	{
		// Hides the showing dialog, cancels measure tips and closes the current measure command.
		// Measure data is left alone; clearData removes it separately.
		if(getCurDialog() != null)
		{
			curDialog.Hide();			
		}
		
		UIHelper.mHandler.sendEmptyMessage(Measure.MEASURE_TIPS_CANCEL);
		
		getSView().getMeasureManager();
		MeasureCommandManager.GetCommand().closeCurrentCommand();//打开SELECT命令
	}

	//单独清除量测的批注（录制宏时不清除）
	public void clearData() {
		MeasureManager manager = getSView().getMeasureManager();
		// While a macro is recording, the measure data is kept.
		if(!getSView().getMacrosManager().isRecord())
		{
			manager.clear();		
		}
	}

	public void showCommandBar()
	{	
		commandButton.setPressed(true);
		innerbar.setVisibility(View.VISIBLE);	
	}
	
	public void hideCommandBar()
	{
		commandButton.setPressed(false);
		innerbar.setVisibility(View.GONE);
	}
	
	public SViewDialog getCurDialog() 
	{
		// A dialog that was shown and later hidden counts as none, so callers get null rather than
		// a dialog that is no longer visible.
		return (curDialog == null || !curDialog.isShow())?null:curDialog;		
	}
	
	/**
	 * 显示计时器窗口
	 */
	public void showTimeCountDialog(SViewDialog dialog){
		// Centres the timer horizontally at the top of the view, e.g. a width of 1280 and a dialog
		// width of 200 give x = 540. It needs traningManager to be set already.
		dialog.reMeasureSize();
		if(traningManager.isHorEnter()){
			dialog.setLocation(null, Gravity.NO_GRAVITY, (getSView().getWidth() - dialog.getWidth()) / 2, 0, true);
		}else{
			dialog.setLocation(null, Gravity.NO_GRAVITY, (getSView().getWidth() - dialog.getWidth()) / 2, 0, true);
		}
		
		dialog.Show();
		curDialog = dialog;
		
		hideCommandBar();
	}
	
	/**
	 * 显示零件柜窗口
	 */
	public void showPartBinDialog(SViewDialog dialog){
		// The part bin sits 20 px from the right edge. y is 20 for horizontal entry, otherwise a
		// twentieth of the view height.
		dialog.reMeasureSize();
		if(traningManager.isHorEnter()){
			dialog.setLocation(null, Gravity.NO_GRAVITY, getSView().getWidth() 
					- dialog.getWidth() - 20, 20, true);
		}else{
			dialog.setLocation(null, Gravity.NO_GRAVITY, getSView().getWidth() 
					- dialog.getWidth() - 20, getSView().getHeight()/20, true);
		}
		dialog.Show();
		curDialog = dialog;
		
		hideCommandBar();
	}
	
	/**
	 * 显示步骤提示框
	 */
	public void showStepTipBoxDialog(SViewDialog dialog){
		// Step tips sit at x = 20; y is 20 for horizontal entry and height / 20 otherwise, so a
		// height of 1200 gives 60.
		dialog.reMeasureSize();
		if(traningManager.isHorEnter()){
			dialog.setLocation(null, Gravity.NO_GRAVITY, 20, 20, true);
		}else{
			dialog.setLocation(null, Gravity.NO_GRAVITY, 20, getSView().getHeight()/20, true);
		}
		dialog.Show();
		curDialog = dialog;	
		
		hideCommandBar();		
	}
	
	public void showDialog(SViewDialog dialog)
	{
		// Re-measuring before placing makes the size follow the current screen. The dialog is then
		// anchored at bottom centre with no offset, recorded as current, and the command bar is
		// hidden.
		dialog.reMeasureSize();				
		dialog.setLocation(null, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0, true);
		dialog.Show();
		curDialog = dialog;	
		
		hideCommandBar();		
	}
	
	public GestureNoteDialog getGestureNoteView(GestureView gview)
	{
		// The dialog is built once and reused. Each call adds the overlay as a full-size child of
		// the main content view, then hands the GestureView to the dialog.
		if(gDialog==null)
		{
			gDialog=new GestureNoteDialog(getSView(), getSView());
		}
		
		//没有传入时新建GestureView，否则重新初始化其覆盖层
		if(gview==null)
		{
			gview=new GestureView();
		
		}
		else
		{
			gview.getOverlayView().init();
		}
			
		ViewGroup layout=(ViewGroup) sviewActivity.findViewById(R.id.main_view_content);
		
		layout.addView(gview.getOverlayView(),ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		gview.setParent(layout);
		gDialog.setGestureView(gview);	
		return gDialog;
	}
	
	public NotesDialog getNotesView() 
	{
		// Clearing and firing the select event lets listeners see an empty selection before note
		// editing begins.
		Selector selector = getSView().getSelector();
		selector.clear();
		selector.fireSelectEvent();
		
		if(notesDialog == null)
		{
			notesDialog = new NotesDialog(getSView(), getSView());
		}
		
		//进入量测编辑命令，选择类型设为批注
		MeasureCommandManager measureCommandManager = MeasureCommandManager.GetCommand();
		// This runs on every call, even when the dialog already exists, so each opening starts in
		// the measure edit command with notes as the selectable shape type.
		measureCommandManager.executeCommand(sview, SMeasureCommand.MeasureCommandType.MEASURE_EDIT, 0);
		getSView().getModelView().setSelShapeType(SShape.ShapeType.SHAPE_NOTE);

		return notesDialog;
	}

	public SectionDialog getSectionDialog() {
		if(sectionDialog == null) {	
			sectionDialog = new SectionDialog(getSView(), getSView());
		}
		
		return sectionDialog;
	}
	
	public ExplosiveDialog getExplosiveDialog() {
		if(explosiveDialog == null) {	
			explosiveDialog = new ExplosiveDialog(getSView(), getSView());
		}
		
		return explosiveDialog;
	}
	
	public MeasureDialog getMeasureDialog() {
		if(measuresDialog == null) {	
			measuresDialog = new MeasureDialog(getSView(), getSView());
		}
		
        // Like getNotesView, each call enters the measure edit command with notes selectable, but
        // here the current selection is left as it is.
        MeasureCommandManager measureCommandManager = MeasureCommandManager.GetCommand();
        measureCommandManager.executeCommand(sview, SMeasureCommand.MeasureCommandType.MEASURE_EDIT, 0);
        getSView().getModelView().setSelShapeType(SShape.ShapeType.SHAPE_NOTE);

		return measuresDialog;
	}
	
	public AnimationDialog getAnimationDialog() {
		if(animationDialog == null) {	
			animationDialog = new AnimationDialog(getSView(), getSView());
			// The width is matched to the viewer only when the dialog is created; later calls
			// return it at whatever size it already has.
			animationDialog.setSize(getSView().getWidth(), animationDialog.getHeight());
		}		
		
		return animationDialog;
	}
	
	@SuppressLint("UseSparseArrays")
	public void setAllModelColor()
	{
		SModel models = getSView().getModel();
		// Starts the recursive recolour at the root model.
		setModelColor(models);		
	}

	private SColor getModelRandomColor(SModel model)
	{
		SColor color = null;
		// The first model seen with a prototype ID draws a new colour; later models with the same
		// ID reuse it.
		if(!colorMap.containsKey(model.getProtoTypeID()))
		{
			color = getRandomColor();
			colorMap.put(model.getProtoTypeID(), color);
		}
		else
		{
			color = colorMap.get(model.getProtoTypeID());
		}
		
		return color;
	}
	
	/**
	 * 给所有模型设置随机色
	 * @param models
	 */
	private void setModelColor(SModel models) {
		// A leaf gets its own colour. For a node with children, each child is coloured and then
		// recursed into, so a child with children of its own is coloured before them. The root is
		// coloured only when it has no children.
		if(models.getSubModels().isEmpty())
		{
			models.setInitColor(getModelRandomColor(models));
		}
		else
		{
			for (SModel model : models.getSubModels()) {
				model.setInitColor(getModelRandomColor(model));
				setModelColor(model);
			}
		}		
	}
	
	@SuppressLint("DefaultLocale")
	public SColor getRandomColor()
	{
		Random random = new Random();
		  // Each channel is drawn from 0 to 255 and scaled to 0..1 with full alpha, so 128 becomes
		  // about 0.502.
		  int r = Math.abs(random.nextInt(256));
		  int g = Math.abs(random.nextInt(256));
		  int b = Math.abs(random.nextInt(256));
		  int[] colors = {r,g,b};		  		  
		  return new SColor(colors[0]/255.0f, colors[1]/255.0f, colors[2]/255.0f, 1.0f);
		}
	
	public void saveModel()
	{
		String filePath = getSView().getModelFile();
		AlertDialog.Builder builder = null;
		
		// The extension check ignores case. STL files, SVL files and all others get different item
		// arrays, and MyOnclickListener acts on the chosen index.
		if(filePath.toLowerCase().endsWith(".stl"))
		{
			builder = new AlertDialog.Builder(sviewActivity).setTitle(R.string.savefile)
	                .setItems(R.array.savestlitem, new MyOnclickListener());
		}
		else if(filePath.toLowerCase().endsWith(".svl"))
		{
			builder = new AlertDialog.Builder(sviewActivity).setTitle(R.string.savefile)
	                .setItems(R.array.savesvlitem, new MyOnclickListener());
		}
		else
		{
			builder = new AlertDialog.Builder(sviewActivity).setTitle(R.string.savefile)
	                .setItems(R.array.saveitem, new MyOnclickListener());
		}
		saveDialog =	builder.create();  
		saveDialog.show();
	}
	
	/**
	 * 此处用于判断传进来的一串数
	 * 是否是
	 * 匹配带小数点的数字正则表达式
	 * @param str
	 * @return
	 */
	public static boolean isNum(String str) {
		// Accepts an optional sign followed by either digits with an optional fractional part or a
		// fraction that starts with a dot: "3", "-2.5" and "+.5" match, while "1." and "a1" do
		// not.
		return str
				.matches("^[-+]?(([0-9]+)([.]([0-9]+))?|([.]([0-9]+))?)$");
	}
	
	
	/**
	 * Builds the save-as name from the current file name and the number of .svl files in
	 * savedFolder. For "part_2.svl" with three .svl files there, num is "2", "_2" is stripped from
	 * "part_2", and the result is "part_3.svl". With no "_", num is the whole base name; for
	 * "gear.svl" that is not numeric, so count stays 0 and the result is "gear_0.svl". A name whose
	 * file already exists in savedFolder takes the next free number. currName must contain a "."
	 * that comes after any "_", or substring throws.
	 */
	public String getSaveAsName(String currName)
	{
		String preName = currName.substring(0, currName.lastIndexOf("."));
		String num = currName.substring(currName.lastIndexOf("_")+1, currName.lastIndexOf("."));
		File existFile = new File(savedFolder);
		if(!existFile.exists())
		{
			existFile.mkdirs();
		}
		File[] files = existFile.listFiles();
		if(files != null)
		{
			for(File temp : files)
			{
				// num is the same for every file, so either every .svl file in the folder is
				// counted or none is.
				if(temp.getName().endsWith(".svl") && isNum(num))
				{
					// replace removes every occurrence of "_"+num in the base name, not only the
					// trailing one.
					preName = preName.replace("_"+num, "");
					count = count + 1;
				}
			}
		}
		String newName = preName + "_" + count + ".svl";
		// A name already taken in savedFolder moves on to the next number, so no saved copy is
		// overwritten.
		while (new File(savedFolder, newName).exists())
			newName = preName + "_" + (++count) + ".svl";
		count = 0;
		return newName;
	}
	
	/**
	 * Cancel only dismisses the prompt. Confirm saves into savedFolder under saveAsName, points
	 * the viewer at the copy, saves a preview, sends the local-file broadcast, retitles the window
	 * and shows a success toast.
	 */
	public class SaveAsListener implements DialogInterface.OnClickListener {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			if(which == DialogInterface.BUTTON_NEGATIVE)
			{
				saveAsDialog.dismiss();
			}
			else if(which == DialogInterface.BUTTON_POSITIVE)
			{

				getSView().saveFile(savedFolder+"/"+saveAsName);
				// From here on the viewer's model file is the copy, so a later overwrite save
				// writes to the copy, not the file that was opened.
				getSView().setModelFile(savedFolder+"/"+saveAsName);
				getSView().savePreview(null);
				
				sviewActivity.sendBroadcast(new Intent("self.android.intent.action.localFile"));
				String title = "SView - " + saveAsName;
				SApplication.getCurrent().getSViewActivity().getTitleBar().SetTitle(title);
				Toast.makeText(sviewActivity, R.string.saveassuccess, Toast.LENGTH_LONG).show();
			}
		}		
	}
	
	/**
	 * Index 0 saves a snapshot, 1 starts save-as for .svl or .stl files, and 2 overwrites the
	 * current file, which is allowed only for .svl.
	 */
	public class MyOnclickListener implements
			DialogInterface.OnClickListener {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			if (which == 0) {
				// These snapshot settings are written into the shared parameters and stay in
				// effect after the snapshot.
				getSView().getConfigure().getParameters().SnapShotScale = 1.0f;
				getSView().getConfigure().getParameters().SnapShotFormat = Bitmap.CompressFormat.PNG;

				getSView().snapShot();
				Toast.makeText(sviewActivity, sviewActivity.getResources().getString(R.string.imagessave),
						Toast.LENGTH_SHORT).show();
			}else if(which == 1){
				
				String filePath = getSView().getModelFile();
				if(!filePath.toLowerCase().endsWith(".svl") && !filePath.toLowerCase().endsWith(".stl"))
				{
					Toast.makeText(sviewActivity, R.string.savetypesvlstl, Toast.LENGTH_LONG).show();
				}
				else
				{
					String currentModelpath = getSView().getModelFile();
					// Keeps the text after the last "/"; getSaveAsName then needs a "." in that
					// name.
					currentModelName = currentModelpath.substring(currentModelpath.lastIndexOf("/")+1);
					saveAsName = getSaveAsName(currentModelName);
					String text = getSView().getResources().getString(R.string.savename);

					// The savename resource is a format string whose placeholder receives the
					// generated name, so the user sees the target name before confirming.
					AlertDialog.Builder builder = UIHelper.showChoiceDialog(getSView().getContext(), R.string.tips, String.format(text, saveAsName), R.string.cancel);
					builder.setPositiveButton(R.string.sure,
							new SaveAsListener());
					saveAsDialog = builder.create();  
					saveAsDialog.show();
				}
			}else if(which == 2){
				String filePath = getSView().getModelFile();
				if(!filePath.toLowerCase().endsWith(".svl"))
				{
					Toast.makeText(sviewActivity, R.string.savetypesvl, Toast.LENGTH_LONG).show();
				}
				else
				{
					// Writes back to the path the model was opened from.
					getSView().saveFile(filePath);
					Toast.makeText(sviewActivity, R.string.saveassuccess, Toast.LENGTH_LONG).show();
				}
			}
		}
	}

	/**
	 * Confirming dismisses the prompt, closes the current dialog and measure command, reopens the
	 * bar, then clears measure data unless a macro is recording; cancelling leaves the dialog
	 * open.
	 */
	public void showExitDialog() {
		String message = getSViewActivity().getResources().getString(R.string.closenotedialog);

		AlertDialog.Builder builder = UIHelper.showChoiceDialog(getSView().getContext(), R.string.tips, message, R.string.cancel);
		builder.setPositiveButton(R.string.sure,
			new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					dialog.dismiss();
					clear();
					showCommandBar();
					clearData();
				}
			});

		builder.show();
	}
	
}
