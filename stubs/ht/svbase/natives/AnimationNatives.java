/*
 * Part of the stand-in for the native 3D engine (see Engine.java): what it replaces is a JNI
 * binding; here each call works on the per-view state that Engine keeps.
 */
package ht.svbase.natives;

import org.json.JSONException;
import org.json.JSONObject;

import android.os.SystemClock;

import java.util.ArrayList;
import java.util.List;

import ht.svbase.views.SView;

/**
 * The animator. Its file is a plain XML form of this stand-in's own:
 * &lt;Animation&gt;&lt;Process name=".."&gt;&lt;Step name=".." duration="seconds"&gt;info&lt;/Step&gt;...
 * The active step's tick runs from 0 to exactly 100 over its duration at the set speed.
 */
public class AnimationNatives {
	public static boolean animationOpen(SView sView, String file, int view) {
		return Engine.openAnimation(file, view);
	}

	/** One JSON object per process and step, in file order. */
	public static List<String> animationGetTasksInfo(int view) {
		Engine.Scene sc = Engine.scene(view);
		List<String> tasks = new ArrayList<String>();
		try {
			for (String[] process : sc.processes) {
				tasks.add(new JSONObject().put("TaskType", "Process").put("TaskId", process[0])
						.put("Name", process[1]).toString());
				for (Engine.Step s : sc.steps) {
					if (String.valueOf(s.processId).equals(process[0])) {
						tasks.add(new JSONObject().put("TaskType", "Step").put("TaskId", String.valueOf(s.id))
								.put("Name", s.name).put("ProcessId", process[0])
								.put("StepInfo", s.info.replace("\n", "--;;--")).toString());
					}
				}
			}
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		return tasks;
	}

	public static void animationActiveStep(int processId, int stepId, int view) {
		Engine.Scene sc = Engine.scene(view);
		for (Engine.Step s : sc.steps) {
			if (s.id == stepId && s.processId == processId) {
				sc.activeStep = s;
				sc.playing = false;
				sc.tickAtStart = 0;
			}
		}
	}

	/** Starts the active step; a call while it plays pauses it. */
	public static void animationPlay(int view) {
		Engine.Scene sc = Engine.scene(view);
		synchronized (sc) {
			float tick = Engine.tick(sc);
			if (sc.playing) {
				sc.playing = false;
				sc.tickAtStart = tick;
			} else if (sc.activeStep != null) {
				sc.tickAtStart = tick >= 100 ? 0 : tick;
				sc.startedAt = SystemClock.uptimeMillis();
				sc.playing = true;
			}
		}
	}

	public static boolean animationIsPlaying(int view) {
		Engine.Scene sc = Engine.scene(view);
		synchronized (sc) {
			Engine.tick(sc);
			return sc.playing;
		}
	}

	public static float animationGetTick(int view) {
		Engine.Scene sc = Engine.scene(view);
		synchronized (sc) {
			return Engine.tick(sc);
		}
	}

	public static void animationSetTick(int percent, int view) {
		Engine.Scene sc = Engine.scene(view);
		synchronized (sc) {
			sc.tickAtStart = Math.max(0, Math.min(100, percent));
			sc.startedAt = SystemClock.uptimeMillis();
		}
	}

	public static void animationRewind(int view) {
		Engine.Scene sc = Engine.scene(view);
		synchronized (sc) {
			sc.playing = false;
			sc.tickAtStart = 0;
		}
	}

	public static void animationPlaySpeed(float speed, int view) {
		Engine.Scene sc = Engine.scene(view);
		synchronized (sc) {
			sc.tickAtStart = Engine.tick(sc);
			sc.startedAt = SystemClock.uptimeMillis();
			sc.speed = speed;
		}
	}

	public static void animationContinuousPlay(boolean continuous, int view) {
		Engine.scene(view).continuous = continuous;
	}

	public static void animationPalyCamera(boolean camera, int view) {
		Engine.scene(view).camera = camera;
	}

	public static Boolean animationTransitionIsPlaying(int view) {
		return false;
	}
}
