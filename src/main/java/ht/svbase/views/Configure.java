/*
 * Keeps one view's settings between runs. load reads each key from the given preferences, using
 * the current SViewParameters value as the default, so a missing key leaves that setting
 * unchanged. load also keeps the SharedPreferences so that save writes the same keys back. History
 * paths are stored as a single newline-joined string. save does nothing until load has run.
 */
package ht.svbase.views;

import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

/**
 * The settings of one view: its SViewParameters, the folders opened before and the preview flag,
 * saved to and loaded from the preferences given to load().
 */
public class Configure {
	private static final String HISTORY = "HistoryPaths";
	/**
	 * Adding an 11th distinct path drops the oldest one.
	 */
	private static final int MAX_HISTORY = 10;
	public boolean IsShowPreview = true;
	public List<String> HistoryPaths = new ArrayList<String>();
	private final SViewParameters parameters;
	private SharedPreferences preferences;

	public Configure(SView sView) {
		parameters = new SViewParameters(sView);
	}

	public SViewParameters getParameters() {
		return parameters;
	}

	/** Newest first, each path once. */
	public void addHistoryPath(String path) {
		if (path == null) {
			return;
		}
		// remove(Object) drops an earlier copy, so re-adding moves the path to the front: [b, a]
		// plus a gives [a, b].
		HistoryPaths.remove(path);
		HistoryPaths.add(0, path);
		while (HistoryPaths.size() > MAX_HISTORY) {
			HistoryPaths.remove(HistoryPaths.size() - 1);
		}
	}

	/**
	 * History is kept, and nothing is written until save is called.
	 */
	public void setDefault() {
		parameters.setDefault();
		IsShowPreview = true;
	}

	public void load(SharedPreferences prefs) {
		preferences = prefs;
		SViewParameters p = parameters;
		IsShowPreview = prefs.getBoolean("IsShowPreview", IsShowPreview);
		HistoryPaths.clear();
		String history = prefs.getString(HISTORY, "");
		// An empty stored string splits to [""], and the length check skips it. load does not
		// apply the ten-path cap; trimming happens only in addHistoryPath.
		for (String path : history.split("\n")) {
			if (path.length() > 0) {
				HistoryPaths.add(path);
			}
		}
		// The key "LanuchCount" must be spelled the same way in save, or the stored count is never
		// read back.
		p.setLaunchCount(prefs.getInt("LanuchCount", p.getLaunchCount()));
		p.setCurVersionCode(prefs.getInt("CurVersionCode", p.getCurVersionCode()));
		p.setLightingMode(prefs.getInt("LightingMode", p.getLightingMode()));
		p.setMeasureUnitStyle(prefs.getInt("MeasureUnitStyle", p.getMeasureUnitStyle()));
		p.setRemoveMode(prefs.getInt("RemoveMode", p.getRemoveMode()));
		p.setRemoveSize(prefs.getInt("RemoveSize", p.getRemoveSize()));
		p.setHighPerformanceView(prefs.getBoolean("HighPerformanceView", p.isHighPerformanceView()));
		p.setShowAxis(prefs.getBoolean("ShowAxis", p.isShowAxis()));
		p.setShowFPS(prefs.getBoolean("ShowFPS", p.isShowFPS()));
		p.setUseVBO(prefs.getBoolean("UseVBO", p.isUseVBO()));
		p.setUseLOD(prefs.getBoolean("UseLOD", p.isUseLOD()));
		p.setShowPMI(prefs.getBoolean("ShowPMI", p.isShowPMI()));
		p.setPMIFixSize(prefs.getBoolean("PMIFixSize", p.isPMIFixSize()));
		p.setPMIFrontDisplay(prefs.getBoolean("PMIFrontDisplay", p.isPMIFrontDisplay()));
		p.setUseBoxMoving(prefs.getBoolean("UseBoxMoving", p.isUseBoxMoving()));
		p.setMulSelect(prefs.getBoolean("MulSelect", p.isMulSelect()));
		p.setModelView(prefs.getBoolean("ModelView", p.isModelview()));
		p.setConRotate(prefs.getBoolean("ConRotate", p.isConRotate()));
		p.setUseCameraWhenPlayAnimate(prefs.getBoolean("UseCameraWhenPlayAnimate", p.getUseCameraWhenPlayAnimate()));
		p.setUseCatiaMode(prefs.getBoolean("UseCatiaMode", p.isUseCatiaMode()));
		p.setUseBackImage(prefs.getBoolean("UseBackImage", p.isUseBackImage()));
	}

	/** Saves to the preferences last loaded; does nothing before a load. */
	public void save() {
		if (preferences == null) {
			return;
		}
		SViewParameters p = parameters;
		// Each path is followed by "\n", so [a, b] is stored as "a\nb\n", and load's split gives
		// back a and b.
		StringBuilder history = new StringBuilder();
		for (String path : HistoryPaths) {
			history.append(path).append('\n');
		}
		// One editor carries every key, and apply updates the in-memory preferences at once and
		// writes to disk in the background.
		preferences.edit()
				.putBoolean("IsShowPreview", IsShowPreview)
				.putString(HISTORY, history.toString())
				.putInt("LanuchCount", p.getLaunchCount())
				.putInt("CurVersionCode", p.getCurVersionCode())
				.putInt("LightingMode", p.getLightingMode())
				.putInt("MeasureUnitStyle", p.getMeasureUnitStyle())
				.putInt("RemoveMode", p.getRemoveMode())
				.putInt("RemoveSize", p.getRemoveSize())
				.putBoolean("HighPerformanceView", p.isHighPerformanceView())
				.putBoolean("ShowAxis", p.isShowAxis())
				.putBoolean("ShowFPS", p.isShowFPS())
				.putBoolean("UseVBO", p.isUseVBO())
				.putBoolean("UseLOD", p.isUseLOD())
				.putBoolean("ShowPMI", p.isShowPMI())
				.putBoolean("PMIFixSize", p.isPMIFixSize())
				.putBoolean("PMIFrontDisplay", p.isPMIFrontDisplay())
				.putBoolean("UseBoxMoving", p.isUseBoxMoving())
				.putBoolean("MulSelect", p.isMulSelect())
				.putBoolean("ModelView", p.isModelview())
				.putBoolean("ConRotate", p.isConRotate())
				.putBoolean("UseCameraWhenPlayAnimate", p.getUseCameraWhenPlayAnimate())
				.putBoolean("UseCatiaMode", p.isUseCatiaMode())
				.putBoolean("UseBackImage", p.isUseBackImage())
				.apply();
	}
}
