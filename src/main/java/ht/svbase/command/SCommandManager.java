package ht.svbase.command;

import android.view.MotionEvent;

import ht.svbase.views.SView;

/** Holds the active command of a view and hands it the view's touches. */
public class SCommandManager {
	private SView sView;
	private SAsyncCommand activeCommand;

	public SCommandManager() {
	}

	public SCommandManager(SView sView) {
		this.sView = sView;
	}

	/** Makes the command the active one. */
	public void addCommand(SAsyncCommand command) {
		activeCommand = command;
		command.setCommandManager(this);
	}

	public void removeCommand(SAsyncCommand command) {
		if (activeCommand == command) {
			activeCommand = null;
		}
	}

	public SAsyncCommand getActiveCommand() {
		return activeCommand;
	}

	/** Passes a touch to the active command; false when there is none or it did not use it. */
	public boolean onTouchEvent(Object sender, MotionEvent e) {
		return activeCommand != null && activeCommand.onTouchHandle(sender, e);
	}

	public SView getsView() {
		return sView;
	}
}
