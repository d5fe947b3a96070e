package ht.svbase.macro;

import ht.svbase.views.SView;

import java.util.ArrayList;
import java.util.List;

/**
 * Records the macros of one view while recording is on, and plays them back in order.
 */
public class MacrosManager {

	private final SView sView;
	private final List<Macro> macros = new ArrayList<Macro>();
	private boolean isRecord = false;
	private boolean isPlaying = false;

	/**
	 * Built while the view is still being constructed, so it must not call into the view here.
	 */
	public MacrosManager(SView sView) {
		this.sView = sView;
	}

	public SView getSView() {
		return sView;
	}

	public boolean isRecord() {
		return isRecord;
	}

	/**
	 * Turning recording on starts a new recording and drops the macros of the previous one;
	 * turning it off keeps them for getMacros() and play().
	 */
	public void setRecord(boolean record) {
		if (record && !isRecord) {
			macros.clear();
		}
		isRecord = record;
	}

	/**
	 * Appends macro while recording. Null macros, and macros raised while playing back, are
	 * ignored. Returns true when the macro was kept.
	 */
	public boolean record(Macro macro) {
		if (!isRecord || isPlaying || macro == null) {
			return false;
		}
		macros.add(macro);
		return true;
	}

	/**
	 * The recorded macros, oldest first.
	 */
	public List<Macro> getMacros() {
		return macros;
	}

	/**
	 * Replays every recorded macro through handler(), in order. Returns true when all of them
	 * succeeded.
	 */
	public boolean play() {
		boolean ok = true;
		isPlaying = true;
		try {
			for (Macro macro : new ArrayList<Macro>(macros)) {
				if (!macro.handler()) {
					ok = false;
				}
			}
		} finally {
			isPlaying = false;
		}
		return ok;
	}
}
