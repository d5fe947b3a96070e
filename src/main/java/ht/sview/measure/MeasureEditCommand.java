package ht.sview.measure;

import android.view.MotionEvent;

import ht.svbase.views.SView;

/**
 * Edits existing measures and notes without creating any: a tap on a label selects it (a voice
 * note is also played), a drag moves the label.
 */
public class MeasureEditCommand extends SMeasureCommand {

	public MeasureEditCommand(SView sView) {
		super(sView);
		setCommandType(MeasureCommandType.MEASURE_EDIT);
	}

	/**
	 * Takes only the events processEditAndDrag used; the others are left to the view.
	 */
	@Override
	public boolean onTouchHandle(Object sender, MotionEvent event) {
		return processEditAndDrag(sender, event) == 1;
	}
}
