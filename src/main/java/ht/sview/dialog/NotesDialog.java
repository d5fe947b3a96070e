/*
 * Runs a popup panel for text and voice notes on an SView. Its buttons do four jobs: start or
 * re-enter a note command through the shared MeasureCommandManager, delete selected note measures,
 * save the current model view, or close the panel after a confirmation prompt. The dialog and the
 * command manager share a current command, and setLayoutState reads it to press the matching
 * button. Voice notes play through myHandler, whose message what field carries the note id that
 * playVoiceNote looks up in the view's MeasureManager.
 */
package ht.sview.dialog;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import ht.svbase.macro.MacroFactory;
import ht.svbase.measure.Measure;
import ht.svbase.measure.MeasureManager;
import ht.svbase.model.SModelView;
import ht.svbase.model.SShape;
import ht.svbase.note.TextNote;
import ht.svbase.note.VoiceNote;
import ht.svbase.util.UIHelper;
import ht.svbase.views.ModelViewManger;
import ht.svbase.views.SView;
import ht.svbase.views.SelectType;
import ht.svbase.views.Selector;
import ht.sview.R;
import ht.sview.SApplication;
import ht.sview.SViewDialog;
import ht.sview.measure.MeasureCommandManager;
import ht.sview.measure.SMeasureCommand;
import ht.sview.measure.VoiceNoteCommand;

import java.util.ArrayList;
import java.util.List;

public class NotesDialog extends SViewDialog {
	/**
	 * Starts at -1, and saveNote sets it back to -1 after a successful save; no other method in
	 * this class reads or changes it.
	 */
	int curCmdType = -1;
	private SView curSView;

	/**
	 * Built with the no-argument constructor, so it binds to the looper of the thread that creates
	 * the dialog; a sender passes the measure id as what, e.g. sendEmptyMessage(12) plays the
	 * voice note whose id is 12.
	 */
	public Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// 消息的what为要播放的语音标注ID
			playVoiceNote(msg.what);
		}
	};

	/**
	 * The base class gets the parent and layout and must create dialog before initialize looks up
	 * button views; curSView is assigned before initialize for the same reason.
	 */
	public NotesDialog(View parent, SView sview) {
		super(parent, R.layout.sview_dialog_voicenote);
		curSView = sview;
		initialize();
	}

	/**
	 * 初始化
	 */
	public void initialize() {
		// Registers the five buttons so their clicks reach onClickHandle, which tells them apart
		// by view id.
		addClickHandle(dialog.findViewById(R.id.sview_voicedialog_textnote));
		addClickHandle(dialog.findViewById(R.id.sview_voicedialog_voicenote));

		addClickHandle(dialog.findViewById(R.id.sview_voicedialog_save));
		addClickHandle(dialog.findViewById(R.id.sview_voicedialog_remove));
		addClickHandle(dialog.findViewById(R.id.sview_voicedialog_close));
	}

	/**
	 * 处理点击的Button
	 */
	@Override
	protected void onClickHandle(View view) {
		// The text and voice branches share one pattern. With no current command, a new note
		// command starts. If a command of another measure type is active, it is closed first and
		// the note command starts. If the same note type is already active, executeEditCommand
		// runs on it instead of starting a second one. Example: with a voice note active, pressing
		// text note closes the voice command and executes MEASURE_TEXT_NOTE.
		SMeasureCommand.MeasureCommandType cmdtype;
		MeasureCommandManager mcmInstance = MeasureCommandManager.GetCommand();
		SView sview = curSView;
		int id = view.getId();

		if (id == R.id.sview_voicedialog_textnote) {
			// This message is sent before the null check, so it goes out even when curSView is
			// null.
			UIHelper.mHandler.sendEmptyMessage(101);
			if (curSView != null) {
				SMeasureCommand cmd = mcmInstance.getCurrentCommand();

				if (cmd != null) {

					// An active command is expected to carry a measure, and that measure's type
					// decides between restarting and re-entering the command.
					int currentType = cmd.getMeasure().getMeasureType();

					// 150: 文字标注类型
					if (currentType != Measure.MEASURE_TEXT_NOTE)
					{
						mcmInstance.closeCurrentCommand();
						cmdtype = SMeasureCommand.MeasureCommandType.MEASURE_TEXT_NOTE;
						mcmInstance.executeCommand(sview, cmdtype, Measure.MEASURE_TEXT_NOTE);
					}
					else{
						// 当按下文字表注，但是文字标注处于激活状态时，要使这个特注能够收到触屏事件
						{
							mcmInstance.executeEditCommand(sview);
							UIHelper.mHandler.sendEmptyMessage(Measure.MEASURE_TIPS_CANCEL);
						}
					}
				}
				else {
					cmdtype = SMeasureCommand.MeasureCommandType.MEASURE_TEXT_NOTE;
					mcmInstance.executeCommand(sview, cmdtype, Measure.MEASURE_TEXT_NOTE);
				}
			}	
		} else if (id == R.id.sview_voicedialog_voicenote) {
			UIHelper.mHandler.sendEmptyMessage(101);
			if (curSView != null) {
				SMeasureCommand cmd = mcmInstance.getCurrentCommand();

				if (cmd != null) {

					int currentType = cmd.getMeasure().getMeasureType();

					// 151: 语音标注类型
					if (currentType != Measure.MEASURE_VOICE_NOTE)
					{
						mcmInstance.closeCurrentCommand();
						cmdtype = SMeasureCommand.MeasureCommandType.MEASURE_VOICD_NOTE;
						mcmInstance.executeCommand(sview, cmdtype, Measure.MEASURE_VOICE_NOTE);
					}
					else{
						//当按下语音标注，但是语音标注处于激活状态时，要使这个特注能够收到触屏事件
							{
								mcmInstance.executeEditCommand(sview);
								UIHelper.mHandler.sendEmptyMessage(Measure.MEASURE_TIPS_CANCEL);
							}
						}
				}
				else {
					cmdtype = SMeasureCommand.MeasureCommandType.MEASURE_VOICD_NOTE;
					mcmInstance.executeCommand(sview, cmdtype, Measure.MEASURE_VOICE_NOTE);
				}
			}
		} else if (id == R.id.sview_voicedialog_save) {
			// Any active note command is pushed through executeEditCommand first, and saveNote
			// runs afterwards.
			UIHelper.mHandler.sendEmptyMessage(Measure.MEASURE_TIPS_CANCEL);
			if (mcmInstance != null) {
				// 执行完成
				mcmInstance.executeEditCommand(curSView);
			}
			saveNote();
		} else if (id == R.id.sview_voicedialog_remove) {
			UIHelper.mHandler.sendEmptyMessage(Measure.MEASURE_TIPS_CANCEL);
			removeNote();
		} else if (id == R.id.sview_voicedialog_close) {
			// Only the confirmation prompt is shown here; teardown happens later in its positive
			// button, while the tips message is cancelled at once.
			closeNoteDialog();
			UIHelper.mHandler.sendEmptyMessage(Measure.MEASURE_TIPS_CANCEL);
		}
		// The base handler runs after every branch, including ids that match no button.
		super.onClickHandle(view);
	}

	/**
	 * 定义音频点击即播放
	 */
	private void playVoiceNote(int id) {

		// A fresh VoiceNoteCommand is built for each playback, and the looked-up measure is cast
		// to VoiceNote, so the id must belong to a voice note measure.
		VoiceNoteCommand vnCommand = new VoiceNoteCommand(curSView);
		Measure voiceNote = curSView.getMeasureManager().getMeasureById(id);
		vnCommand.startPlay((VoiceNote) voiceNote);

	}

	/**
	 * Measures are first copied into selectMeasures, so the second loop walks that copy rather
	 * than the selector's list, which removeShape may change; non-measure shapes stay selected.
	 * Each measure is removed from the selector and the MeasureManager, and text and voice notes
	 * also get a matching delete macro from MacroFactory.
	 */
	private void removeNote() {
		Selector selector = curSView.getSelector();
		List<SShape> shapeList = selector.getShapes();
		List<SShape> selectMeasures = new ArrayList<SShape>();
		// 当前已选择
		if (shapeList != null && shapeList.size() > 0) {
			MeasureManager manager = curSView.getMeasureManager();
			for (SShape shape : shapeList) {
				if (shape instanceof Measure) {
					selectMeasures.add(shape);
				}
			}
			for (SShape shape : selectMeasures) {
				Measure measure = (Measure) (shape);
				selector.removeShape(shape);
				// 删除标注
				manager.remove(measure);
				if (measure instanceof TextNote) {
					MacroFactory.deleteTextNote(curSView, measure);
				}
				if (measure instanceof VoiceNote) {
					MacroFactory.deleteVoiceNote(curSView, measure);
				}
			}
		}
	}

	/**
	 * Does nothing when no model is loaded. With a current model view, it calls
	 * AssemblyDialog.addView with "Note_" and shows the success message. Without one, it shows the
	 * viewisnull message and adds no view.
	 */
	private void saveNote() {
		if (curSView.getModel() != null) {
			AssemblyDialog dialog = new AssemblyDialog(curSView, curSView);
			// 创建视向
	                ModelViewManger mmviewmanager = curSView.getModelViewManger();
	            SModelView mmodelview = mmviewmanager.getCurrentModelView();
	            if (mmodelview == null){
	                    String tempString = curSView.getResources().getString(R.string.viewisnull);
	                    UIHelper.showMessage(""+tempString);
	            }
	            else {
	        		dialog.addView("Note_");

				String tempString = curSView.getResources().getString(R.string.saveviewsuccess);
				UIHelper.showMessage("" + tempString);
				curCmdType = -1;
	            }
			
		}
	}

	/**
	 * 当隐藏Dialog时候执行的处理
	 */
	@Override
	protected void onHide() {
		// Measures survive hiding only while macro recording is on; otherwise mm.clear() drops
		// them. All measure commands are then closed and the popup is dismissed.
		MeasureManager mm = curSView.getMeasureManager();
		// 如果宏没有录制 则清理标注
		if (!curSView.getMacrosManager().isRecord()) {
			mm.clear();
		}
		MeasureCommandManager.GetCommand().closeAllCommand();
		getPopupWindow().dismiss();
	}

	private void closeVoiceNoteCmd() {

	}

	/**
	 * 设置按钮控件的Selected/Pressed状态
	 */
	@Override
	protected void setLayoutState() {
		// Presses the text or voice button to match the current command's type; with no command,
		// or a command of another type, both buttons show unpressed.
		if (curSView != null) {
			MeasureCommandManager mcmInstance = MeasureCommandManager
					.GetCommand();

			SMeasureCommand curCmd = mcmInstance.getCurrentCommand();
			if (curCmd != null) {
				SMeasureCommand.MeasureCommandType commandType = mcmInstance
						.getCurrentCommand().getCommandType();
				dialog.findViewById(R.id.sview_voicedialog_textnote)
						.setPressed(
								commandType == SMeasureCommand.MeasureCommandType.MEASURE_TEXT_NOTE);
				dialog.findViewById(R.id.sview_voicedialog_voicenote)
						.setPressed(
								commandType == SMeasureCommand.MeasureCommandType.MEASURE_VOICD_NOTE);
			} else {
				dialog.findViewById(R.id.sview_voicedialog_textnote)
						.setPressed(false);
				dialog.findViewById(R.id.sview_voicedialog_voicenote)
						.setPressed(false);
			}

		}

	}

	private void closeNoteDialog() {
		// The yes/no prompt lets the user back out; only the positive button tears the panel down.
		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		builder.setIcon(android.R.drawable.ic_dialog_info);
		builder.setTitle(R.string.closenotedialog);
		builder.setPositiveButton(R.string.sure,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int i) {
						dialog.dismiss();
						// 注意顺序
						onHide();
						// Once onHide has run, the command bar is shown again and the model view's
						// selection shape type is restored from curSView's SelectType.
						SApplication.getCurrent().getSViewActivity().getCommandBar().showCommandBar();
						curSView.getModelView().setSelShapeType(getSelectShapeType());
					}
				});
		builder.setNegativeButton(R.string.cancel,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.show();
	}
	
	/**
	 * Maps Edge to SHAPE_EDGE, Point to SHAPE_POINT and Surface to SHAPE_FACE; Model and any other
	 * SelectType fall back to SHAPE_MODEL.
	 */
	public SShape.ShapeType getSelectShapeType() {
		SelectType type = curSView.getSelectType();
		SShape.ShapeType selectType = SShape.ShapeType.SHAPE_MODEL;
		if (type == SelectType.Edge) {
			selectType = SShape.ShapeType.SHAPE_EDGE;
		}
		else if (type == SelectType.Point) {
			selectType = SShape.ShapeType.SHAPE_POINT;
		}
		else if (type == SelectType.Surface) {
			selectType = SShape.ShapeType.SHAPE_FACE;
		}
		return selectType;
	}
	
}
