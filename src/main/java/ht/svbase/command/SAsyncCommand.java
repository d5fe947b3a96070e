package ht.svbase.command;

import android.view.MotionEvent;

/**
 * A command the view runs, such as a measure: execute() starts it and may be called again after
 * close(), and while it is active the view hands it its touches.
 */
public abstract class SAsyncCommand {
	private SCommandManager commandManager;

	public void execute(String... args) {
		onAsyncExecute(args);
	}

	protected void onAsyncExecute(String... args) {
	}

	/** Gets the view's touches first; returns true when it used the event. */
	public boolean onTouchHandle(Object sender, MotionEvent e) {
		return false;
	}

	/** Ends the command: the view's command manager drops it. */
	public void close() {
		if (commandManager != null) {
			commandManager.removeCommand(this);
		}
	}

	void setCommandManager(SCommandManager commandManager) {
		this.commandManager = commandManager;
	}
}
