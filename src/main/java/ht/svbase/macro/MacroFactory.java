/*
 * Builds macros, each a name plus a JSON parameter string and a description, and rebuilds them
 * from their JSON form. The recording helpers (deleteTextNote, deleteVoiceNote, addTextNote) first
 * ask recordingManager for the view's manager and hand it a macro only while it records. The
 * create methods return macros without recording them. fromJSON picks the macro class by its
 * "Name" and then copies the parameters and the description. On replay each nested class's
 * onHandler parses the parameters its own create method wrote, so the JSON keys on both sides must
 * stay in step.
 */
package ht.svbase.macro;

import ht.svbase.animation.AnimationPlayer;
import ht.svbase.measure.Measure;
import ht.svbase.note.TextNote;
import ht.svbase.views.SView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the macros of the viewer library, and rebuilds them from their JSON form.
 */
public class MacroFactory {

	/**
	 * Only static factories and nested macro types live here, so no instance is ever made.
	 */
	private MacroFactory() {
	}

	/**
	 * Records the deletion of a text note while the view's macros are being recorded. The note is
	 * already deleted, so only its GUID is used; the measure manager is not touched.
	 */
	public static void deleteTextNote(SView sView, Measure measure) {
		// Null when there is no view, no manager or no recording, so nothing is built while
		// recording is off.
		MacrosManager manager = recordingManager(sView);
		if (manager != null && measure != null) {
			// createDeleteTextNote returns null for a null GUID, and MacrosManager.record ignores
			// a null macro.
			manager.record(TextNoteMacro.createDeleteTextNote(sView, measure.getGUID()));
		}
	}

	/**
	 * Same as deleteTextNote, for a voice note.
	 */
	public static void deleteVoiceNote(SView sView, Measure measure) {
		MacrosManager manager = recordingManager(sView);
		// The GUID is checked here because setDescription on the null macro that
		// createDeleteTextNote gives for a null GUID would throw.
		if (manager != null && measure != null && measure.getGUID() != null) {
			// replayed like a text note's deletion: the note with that GUID goes
			Macro macro = TextNoteMacro.createDeleteTextNote(sView, measure.getGUID());
			// Only the description tells a voice-note deletion apart from a text-note deletion;
			// the parameters are the same.
			macro.setDescription(Macro.DIS_DELETE_VOICENOTE);
			manager.record(macro);
		}
	}

	/**
	 * Records the creation of a text note while the view's macros are being recorded.
	 */
	public static void addTextNote(SView sView, TextNote textNote) {
		MacrosManager manager = recordingManager(sView);
		if (manager != null && textNote != null) {
			manager.record(TextNoteMacro.createAddNTextNote(sView, textNote));
		}
	}

	/**
	 * op is "Play", "Pause", "Stop" or "Percent" (the player's current percent); any other value,
	 * or a null view, gives null.
	 */
	public static Macro createAnimation(SView sView, String op) {
		if (sView == null || op == null) {
			return null;
		}
		if (op.equals(AnimationMacro.PLAY)) {
			return AnimationMacro.create(sView, op, null, Macro.DIS_PLAY_ANI);
		} else if (op.equals(AnimationMacro.PAUSE)) {
			return AnimationMacro.create(sView, op, null, Macro.DIS_PAUSE_ANI);
		} else if (op.equals(AnimationMacro.STOP)) {
			return AnimationMacro.create(sView, op, null, Macro.DIS_STOP_ANI);
		} else if (op.equals(AnimationMacro.PERCENT)) {
			// The percent is read from the player at creation time. For example, a player at 40
			// stores Value 40, and replay calls setPercent(40).
			int percent = sView.getAnimationPlayer().getPercent();
			return AnimationMacro.create(sView, op, percent, Macro.DIS_SETANI_SETPERCENT);
		}
		return null;
	}

	public static Macro createSetAnimationPlaySpeed(SView sView, float speed) {
		// The float is widened to double because onHandler reads it with getDouble and casts it
		// back to float. For example, 1.5f is stored as 1.5.
		return sView == null ? null : AnimationMacro.create(sView, AnimationMacro.SPEED, (double) speed, Macro.DIS_SETANI_SPEED);
	}

	public static Macro createSetAnimationLoop(SView sView, boolean isLoop) {
		// Stored as a JSON boolean under Value, which onHandler reads with getBoolean.
		return sView == null ? null : AnimationMacro.create(sView, AnimationMacro.LOOP, isLoop, Macro.DIS_SETANI_LOOP);
	}

	public static Macro createSetAnimationCamera(SView sView, boolean useCamera) {
		return sView == null ? null : AnimationMacro.create(sView, AnimationMacro.CAMERA, useCamera, Macro.DIS_SETANI_USECAMERA);
	}

	public static Macro createSetAnimationPercent(SView sView, int percent) {
		// Unlike the Percent branch of createAnimation, the percent comes from the caller and is
		// not read from the player.
		return sView == null ? null : AnimationMacro.create(sView, AnimationMacro.PERCENT, percent, Macro.DIS_SETANI_SETPERCENT);
	}

	public static Macro createShowSection(SView sView, int direction, float percentage, boolean isShowClipPlane, boolean isShowCutPlane) {
		// Makes no null check of its own; SectionMacro handles sView.
		return SectionMacro.createShow(sView, direction, percentage, isShowClipPlane, isShowCutPlane);
	}

	public static Macro createClearSection(SView sView) {
		return SectionMacro.createClear(sView);
	}

	public static Macro createDisplayMode(SView sView, int drawMode, String appendMode) {
		// Makes no null check of its own; RenderMacro handles sView.
		return RenderMacro.create(sView, drawMode, appendMode);
	}

	/**
	 * Standard view 0..6 (front, back, left, right, top, bottom, iso), as SView.setPerspective.
	 */
	public static Macro createPerspective(SView sView, int perspective) {
		if (sView == null) {
			return null;
		}
		JSONObject jsonObject = new JSONObject();
		try {
			// Gives {"Operator":"Perspective","Type":n}, the keys ViewMacro.onHandler reads back.
			jsonObject.put("Operator", ViewMacro.PERSPECTIVE);
			jsonObject.put("Type", perspective);
		} catch (JSONException e) {
			// A JSONException is only printed; the macro is still built from whatever was put.
			e.printStackTrace();
		}
		return ViewMacro.create(sView, jsonObject, Macro.DIS_VIEW);
	}

	public static Macro createRestoreView(SView sView) {
		if (sView == null) {
			return null;
		}
		JSONObject jsonObject = new JSONObject();
		try {
			// Restore takes no other key.
			jsonObject.put("Operator", ViewMacro.RESTORE);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return ViewMacro.create(sView, jsonObject, Macro.DIS_RESTORE);
	}

	/**
	 * Explosion with the style and percentage passed to SView.setExplosive.
	 */
	public static Macro createShowExplosion(SView sView, int style, float percentage) {
		if (sView == null) {
			return null;
		}
		ExplosionMacro macro = new ExplosionMacro(sView);
		JSONObject jsonObject = new JSONObject();
		try {
			// Style and Percentage are the keys that ExplosionMacro.onHandler reads. The float
			// percentage goes in as a double, and the cast back to float on replay gives the same
			// value.
			jsonObject.put("Style", style);
			jsonObject.put("Percentage", percentage);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		macro.setParameters(jsonObject.toString());
		macro.setDescription(Macro.DIS_OPEN_EXPLOSITION);
		return macro;
	}

	/**
	 * Rebuilds a macro of this library from its toJSON() text. Returns null for a name it does not
	 * know, or for text that is not in that form.
	 */
	public static Macro fromJSON(SView sView, String json) {
		// A null text gives null without any parsing.
		if (json == null) {
			return null;
		}
		try {
			// The expected form is {"SViewMacros":{"Name":..,"Parameters":..,"Description":..}}. A
			// missing SViewMacros object or Name throws JSONException, which yields null.
			JSONObject sviewMacros = new JSONObject(json).getJSONObject("SViewMacros");
			String name = sviewMacros.getString("Name");
			Macro macro = null;
			if (name.equals(RenderMacro.NAME)) {
				macro = new RenderMacro(sView);
			} else if (name.equals(SectionMacro.NAME)) {
				macro = new SectionMacro(sView);
			} else if (name.equals(ShapeMacro.NAME)) {
				macro = new ShapeMacro(sView);
			} else if (name.equals(TextNoteMacro.NAME)) {
				macro = new TextNoteMacro(sView);
			} else if (name.equals(AnimationMacro.NAME)) {
				macro = new AnimationMacro(sView);
			} else if (name.equals(ViewMacro.NAME)) {
				macro = new ViewMacro(sView);
			} else if (name.equals(ExplosionMacro.NAME)) {
				macro = new ExplosionMacro(sView);
			}
			if (macro != null) {
				// A missing Parameters or Description becomes "" instead of failing the rebuild.
				// The nested handlers here then fail on replay, when they cannot parse "", and
				// return false.
				macro.setParameters(sviewMacros.optString("Parameters", ""));
				macro.setDescription(sviewMacros.optString("Description", ""));
			}
			return macro;
		} catch (JSONException e) {
			// Malformed text gives null instead of an exception.
			return null;
		}
	}

	/**
	 * The view's macros manager when it is recording, otherwise null.
	 */
	private static MacrosManager recordingManager(SView sView) {
		if (sView == null) {
			return null;
		}
		MacrosManager manager = sView.getMacrosManager();
		// Null when the view has no manager or when recording is off.
		return manager != null && manager.isRecord() ? manager : null;
	}

	/**
	 * Animation player commands and settings.
	 */
	private static class AnimationMacro extends Macro {
		/**
		 * The name that fromJSON matches to rebuild this class.
		 */
		static final String NAME = "Animation";
		static final String PLAY = "Play";
		static final String PAUSE = "Pause";
		static final String STOP = "Stop";
		static final String PERCENT = "Percent";
		static final String SPEED = "Speed";
		static final String LOOP = "Loop";
		static final String CAMERA = "Camera";

		AnimationMacro(SView sView) {
			super(sView);
			// Setting the name makes the serialized form carry the key that fromJSON matches.
			setName(NAME);
		}

		/**
		 * With a null value no Value key is written, which is how Play, Pause and Stop are stored.
		 */
		static AnimationMacro create(SView sView, String operator, Object value, String description) {
			AnimationMacro macro = new AnimationMacro(sView);
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("Operator", operator);
				if (value != null) {
					jsonObject.put("Value", value);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			macro.setParameters(jsonObject.toString());
			macro.setDescription(description);
			return macro;
		}

		@Override
		public boolean onHandler() {
			AnimationPlayer player = getSView().getAnimationPlayer();
			try {
				JSONObject jsonObject = new JSONObject(getParameters());
				String operator = jsonObject.getString("Operator");
				if (operator.equals(PLAY)) {
					// Replay in a view with no animation loaded first opens the file, so resume
					// has something to play.
					ensureOpened(player);
					player.resume();
				} else if (operator.equals(PAUSE)) {
					// Pause and Stop do not load anything.
					player.pause();
				} else if (operator.equals(STOP)) {
					player.stopPlayer();
				} else if (operator.equals(PERCENT)) {
					// Setting a percent also needs loaded tasks, so the file is opened first in
					// the same way.
					ensureOpened(player);
					player.setPercent(jsonObject.getInt("Value"));
				} else if (operator.equals(SPEED)) {
					player.setSpeed((float) jsonObject.getDouble("Value"));
				} else if (operator.equals(LOOP)) {
					player.setLoop(jsonObject.getBoolean("Value"));
				} else if (operator.equals(CAMERA)) {
					player.setUseCamera(jsonObject.getBoolean("Value"));
				} else {
					// An unknown operator reports failure, not success.
					return false;
				}
				return true;
			} catch (JSONException e) {
				// Malformed parameters or a missing Value end here and give false.
				e.printStackTrace();
			}
			return false;
		}

		/**
		 * Loads the model's animation file when nothing is loaded yet.
		 */
		private static void ensureOpened(AnimationPlayer player) {
			// An empty task list is taken to mean nothing is loaded, so a loaded animation is
			// never opened again over itself.
			if (player.getAnimationTasks().isEmpty()) {
				player.openFile();
			}
		}
	}

	/**
	 * Camera changes: a standard view, or the restored default view.
	 */
	private static class ViewMacro extends Macro {
		static final String NAME = "View";
		static final String PERSPECTIVE = "Perspective";
		static final String RESTORE = "Restore";

		ViewMacro(SView sView) {
			super(sView);
			setName(NAME);
		}

		/**
		 * The parameters are serialized at this point, so later changes to the JSONObject are not
		 * seen.
		 */
		static ViewMacro create(SView sView, JSONObject parameters, String description) {
			ViewMacro macro = new ViewMacro(sView);
			macro.setParameters(parameters.toString());
			macro.setDescription(description);
			return macro;
		}

		@Override
		public boolean onHandler() {
			SView sView = getSView();
			try {
				JSONObject jsonObject = new JSONObject(getParameters());
				String operator = jsonObject.getString("Operator");
				if (operator.equals(PERSPECTIVE)) {
					// Perspective refreshes the view after the change; the Restore branch calls
					// only restoreView.
					sView.setPerspective(jsonObject.getInt("Type"));
					sView.refresh();
					return true;
				} else if (operator.equals(RESTORE)) {
					sView.restoreView();
					return true;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Reached for an unknown operator or unparsable parameters.
			return false;
		}
	}

	/**
	 * Exploded view of the assembly.
	 */
	private static class ExplosionMacro extends Macro {
		/**
		 * The stored name is "Explosive", which fromJSON matches, not the class name.
		 */
		static final String NAME = "Explosive";

		ExplosionMacro(SView sView) {
			super(sView);
			setName(NAME);
		}

		@Override
		public boolean onHandler() {
			try {
				JSONObject jsonObject = new JSONObject(getParameters());
				// Style is read as an int and Percentage as a double that is cast back to float.
				getSView().setExplosive(jsonObject.getInt("Style"), (float) jsonObject.getDouble("Percentage"));
				return true;
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return false;
		}
	}
}
