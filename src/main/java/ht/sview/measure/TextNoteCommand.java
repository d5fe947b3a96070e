/*
 * Builds text notes. A tap that processEditAndDrag leaves unhandled picks a point shape, places
 * the label anchor 100 pixels from the tap and opens a text dialog. Confirming with non-empty text
 * fills in the text, author and date, creates and saves the note, records it with MacroFactory and
 * restarts the command; cancelling, or an empty text, only restarts it. Every close also removes
 * the picked point shape from the native view.
 */
package ht.sview.measure;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.EditText;

import ht.svbase.command.ESelector;
import ht.svbase.macro.MacroFactory;
import ht.svbase.measure.Measure;
import ht.svbase.model.SShape;
import ht.svbase.natives.ShapeNatives;
import ht.svbase.note.TextNote;
import ht.svbase.util.TimerHelper;
import ht.svbase.util.UIHelper;
import ht.svbase.views.SView;
import ht.sview.R;
import ht.sview.SApplication;

public class TextNoteCommand extends SMeasureCommand {
	public TextNoteCommand(SView mView) {
		super(mView);
		setCommandType(MeasureCommandType.MEASURE_TEXT_NOTE);
	}

	@Override
	public void close() {
		// The base close runs first, then the temporary point shape is removed.
		super.close();
		clearTmpSource();
	}

	/**
	 * 没有创建要素时,清除临时源的信息.
	 */
	private void clearTmpSource() {
		// On every close, removes the point picked in step 0 from the native view whenever a
		// text-note measure holds one, and resets the step.
		Measure measure = getMeasure();
		measureStep = 0;
		if (measure != null) {
			if (measure.getMeasureType() == Measure.MEASURE_TEXT_NOTE) {
				if (measure instanceof TextNote) {
					TextNote textNote = (TextNote) measure;
					int firstShape = textNote.getFirstShape();
					if (firstShape != -1) {
						ShapeNatives.RemoveShape(firstShape, getsView().getNativeViewID());
					}
				}
			}
		}
	}

	/**
	 * Returns false for events that are not taps, and true once a measure was selected or dragged;
	 * only an unhandled tap with a text-note measure reaches the note steps.
	 */
	public boolean onTouchHandle(Object sender, MotionEvent touchEvent) {
		boolean ret = false;
		int processRet = processEditAndDrag(sender, touchEvent);
		if (processRet == 2) {
			return false;
		}
		if (processRet == 1) {
			return true;
		}
		Measure measure = getMeasure();
		if (measure == null) {
			return false;
		}
		if (measure.getMeasureType() == Measure.MEASURE_TEXT_NOTE) {
			textNote(touchEvent);
			ret = true;
		}
		return ret;
	}

	/**
	 * 文本标注,第一步时选取锚点并弹出输入框.
	 * 
	 * @param touchEvent
	 */
	private void textNote(MotionEvent touchEvent) {
		// Only step 0 acts here.
		if (measureStep == 0) {
			textNoteStep0(touchEvent);
		}
	}

	private void textNoteStep0(MotionEvent touchEvent) {
		TextNote textNote = (TextNote) getMeasure();
		SShape.ShapeType shapeType = SShape.ShapeType.SHAPE_POINT;
		if (shapeType == SShape.ShapeType.SHAPE_POINT) {
			float x = touchEvent.getX();
			float y = touchEvent.getY();
			int keyPnt = selectedPnt(x, y, isUseFeaturePnt());
			// A tap that picks no point leaves the step at 0, so the next tap tries again.
			if (keyPnt != -1) {
				textNote.setFirstShape(keyPnt);
				int height = getsView().getHeight();
				textNote.setAnchorX(x);
				// Moves the anchor 100 pixels away from the vertical centre: with a height of
				// 1000, a tap at y 300 anchors at 200 and one at y 700 anchors at 800.
				if (y < (height / 2)) {
					textNote.setAnchorY(y - 100);
				} else {
					textNote.setAnchorY(y + 100);
				}
				getNoteText();
			}
		}
	}

	private String notetext;
	private AlertDialog editTextalertDialog;

	public void getNoteText() {
		notetext = "";
		Context mContext = getsView().getContext();
		final EditText edit = new EditText(mContext);
		edit.setHint(R.string.annotatewords);// 设置显示的提示信息
		edit.setFocusable(true);
		edit.setFocusableInTouchMode(true);
		edit.requestFocus(); // 一打开就弹出输入法。
		// Not cancelable, so only OK or cancel closes it; OK stores the text and runs
		// textNoteStep2, while cancel restarts the command.
		editTextalertDialog = new AlertDialog.Builder(SApplication.getCurrent().getSViewActivity()).setIcon(android.R.drawable.ic_menu_edit).setView(edit).setTitle(R.string.notation).setCancelable(false).setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				notetext = edit.getText().toString();
				textNoteStep2();
				UIHelper.mHandler.sendEmptyMessage(Measure.MEASURE_TIPS_CANCEL);
			}
		}).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				edit.setText("");
				notetext = "";
				cancel();
				UIHelper.mHandler.sendEmptyMessage(Measure.MEASURE_TIPS_CANCEL);
			}
		}).show();
		// Keeps the soft keyboard visible while the dialog is open.
		editTextalertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
	}

	private void textNoteStep2() {
		TextNote textNote = (TextNote) getMeasure();
		// An empty text is not a note: the command starts again.
		if (notetext.equals("")) {
			cancel();
			return;
		}
		textNote.setText(notetext);
		textNote.setAuthor(android.os.Build.MODEL);
		// Stored as the current time formatted to seconds and parsed back to a date, so seconds
		// are the finest unit kept.
		textNote.setCreateDate(TimerHelper.getDateFromString(TimerHelper.getCurrentTime("yyyy-MM-dd HH:mm:ss")));

		SShape.ShapeType shapeType = SShape.ShapeType.SHAPE_COORDINATE;
		if (shapeType == SShape.ShapeType.SHAPE_COORDINATE) {
			// When create returns false, nothing is saved and the command does not restart.
			if (textNote.create()) {
				measureStep = 0;
				saveMeasure(textNote);
				MacroFactory.addTextNote(getsView(), textNote);
				close();
				executeNew();
			}
		}

	}

	/**
	 * Cancel and undo both close this command and start a fresh text note command.
	 */
	public void cancel() {
		onUndo();
	}

	public void undo() {
		onUndo();
	}

	private void onUndo() {
		close();
		executeNew();
	}

	/**
	 * Returns false for every selector event.
	 */
	private ESelector.onListener eselectorListener = new ESelector.onListener() {
		public boolean onHandle(Object sender, ESelector.ESelectorEvent selEvent) {
			return false;
		}
	};
}
