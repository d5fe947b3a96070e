/*
 * Replays selection and visibility changes of model parts. The factories store an Operator, an
 * optional part ID and an optional Visible flag as JSON. onHandler finds the part again with
 * sView.getModel(ID) and then calls the view's Selector or setModelVisible. ClearSelector needs no
 * part, so create leaves out ids below zero and onHandler handles that operator before it reads
 * ID.
 */
package ht.svbase.macro;

import ht.svbase.model.SModel;
import ht.svbase.views.SView;
import ht.svbase.views.Selector;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Macro for selection and visibility changes of model parts, found again by their native id.
 */
public class ShapeMacro extends Macro {
	public static final String NAME = "Shape";

	public static final String CLEAR_SELECTOR = "ClearSelector";
	public static final String SELECT = "Select";
	public static final String UNSELECT = "UnSelect";
	public static final String SET_VISIBLE = "SetVisible";

	public ShapeMacro(SView sView) {
		super(sView);
		setName(NAME);
	}

	@Override
	public boolean onHandler() {
		SView sView = getSView();
		try {
			JSONObject jsonObject = new JSONObject(getParameters());
			String operator = jsonObject.getString("Operator");
			Selector selector = sView.getSelector();
			// Checked before ID is read, because a clear macro has no ID and getInt would throw.
			if (operator.equals(CLEAR_SELECTOR)) {
				if (selector == null) {
					return false;
				}
				selector.clear();
				return true;
			}
			SModel model = sView.getModel(jsonObject.getInt("ID"));
			// A part that cannot be found by its id makes the replay fail.
			if (model == null) {
				return false;
			}
			if (operator.equals(SELECT)) {
				if (selector == null) {
					return false;
				}
				// addShape toggles, so a part that is already selected is left alone.
				if (!selector.getShapes().contains(model)) {
					selector.addShape(model);
				}
				return true;
			} else if (operator.equals(UNSELECT)) {
				if (selector == null) {
					return false;
				}
				// Unlike SELECT, this branch checks nothing before calling removeShape.
				selector.removeShape(model);
				return true;
			} else if (operator.equals(SET_VISIBLE)) {
				sView.setModelVisible(model, jsonObject.getBoolean("Visible"), false);
				return true;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}

	public static ShapeMacro createClearSelector(SView sView) {
		// An id of -1 keeps ID out of the JSON.
		return create(sView, CLEAR_SELECTOR, -1, null, DIS_UNSEL_SHAPE);
	}

	public static ShapeMacro createSelectedShape(SView sView, int id) {
		return create(sView, SELECT, id, null, DIS_SEL_SHAPE);
	}

	public static ShapeMacro createUnSelectedShape(SView sView, int id) {
		return create(sView, UNSELECT, id, null, DIS_UNSEL_SHAPE);
	}

	public static ShapeMacro createSetShapeVisible(SView sView, int id, boolean visible) {
		// The description follows visible: true gives DIS_RESTORE_SHAPE and false gives
		// DIS_HIDE_SHAPE.
		return create(sView, SET_VISIBLE, id, visible, visible ? DIS_RESTORE_SHAPE : DIS_HIDE_SHAPE);
	}

	/**
	 * Returns null when sView is null. A negative id is not stored.
	 */
	private static ShapeMacro create(SView sView, String operator, int id, Boolean visible, String description) {
		if (sView == null) {
			return null;
		}
		ShapeMacro macro = new ShapeMacro(sView);
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("Operator", operator);
			// Id 0 is stored; only negative ids are left out.
			if (id >= 0) {
				jsonObject.put("ID", id);
			}
			if (visible != null) {
				jsonObject.put("Visible", visible.booleanValue());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		macro.setParameters(jsonObject.toString());
		macro.setDescription(description);
		return macro;
	}
}
