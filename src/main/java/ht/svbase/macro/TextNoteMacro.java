package ht.svbase.macro;

import ht.svbase.measure.Measure;
import ht.svbase.measure.MeasureManager;
import ht.svbase.note.TextNote;
import ht.svbase.views.SView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Macro that adds a text note again from its XML, or deletes a text note by its GUID.
 */
public class TextNoteMacro extends Macro {
	public static final String NAME = "TextNote";

	public static final String ADD = "Add";
	public static final String DELETE = "Delete";

	public TextNoteMacro(SView sView) {
		super(sView);
		setName(NAME);
	}

	@Override
	public boolean onHandler() {
		SView sView = getSView();
		try {
			JSONObject jsonObject = new JSONObject(getParameters());
			String operator = jsonObject.getString("Operator");
			if (operator.equals(ADD)) {
				return addNote(sView, jsonObject.getString("NoteStr"), jsonObject.optString("Guid", null));
			} else if (operator.equals(DELETE)) {
				sView.getMeasureManager().removeMeasureByGUID(jsonObject.getString("Guid"));
				return true;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Creates the note from its XML, as a note read from a file, and registers it as SceneMacro
	 * does. A note whose GUID is already in the measure manager is not created twice.
	 */
	private boolean addNote(SView sView, String noteXml, String guid) {
		MeasureManager measureManager = sView.getMeasureManager();
		if (guid != null) {
			for (Measure measure : measureManager.getMeasures(Measure.MEASURE_TEXT_NOTE)) {
				if (guid.equals(measure.getGUID())) {
					return true;
				}
			}
		}
		TextNote textNote = TextNote.CreateFromXML(noteXml, sView);
		if (textNote == null) {
			return false;
		}
		measureManager.add(textNote);
		return true;
	}

	/**
	 * Stores the note's XML (and GUID); returns null when sView or textNote is null.
	 */
	public static TextNoteMacro createAddNTextNote(SView sView, TextNote textNote) {
		if (sView == null || textNote == null) {
			return null;
		}
		TextNoteMacro macro = new TextNoteMacro(sView);
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("Operator", ADD);
			jsonObject.put("NoteStr", textNote.toXML());
			if (textNote.getGUID() != null) {
				jsonObject.put("Guid", textNote.getGUID());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		macro.setParameters(jsonObject.toString());
		macro.setDescription(DIS_ADD_TEXTNOTE);
		return macro;
	}

	/**
	 * Deletes the text note with this GUID on replay; returns null when sView or guid is null.
	 */
	public static TextNoteMacro createDeleteTextNote(SView sView, String guid) {
		if (sView == null || guid == null) {
			return null;
		}
		TextNoteMacro macro = new TextNoteMacro(sView);
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("Operator", DELETE);
			jsonObject.put("Guid", guid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		macro.setParameters(jsonObject.toString());
		macro.setDescription(DIS_DELETE_TEXTNOTE);
		return macro;
	}
}
