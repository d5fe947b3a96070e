package ht.svbase.macro;

import android.content.Context;

import ht.svbase.util.ResUtil;
import ht.svbase.util.UIHelper;
import ht.svbase.views.SView;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One recorded user action. Subclasses store what they need as a JSON text in the parameters and
 * apply it again in onHandler().
 */
public abstract class Macro {

	/**
	 * Resource names whose text could not be loaded when the class was initialized; a description
	 * equal to one of them is looked up again in getDescription().
	 */
	private static final Set<String> unresolvedTexts = Collections.synchronizedSet(new HashSet<String>());

	public static final String DIS_SOLID_RENDER = text("macro_solid_render");
	public static final String DIS_TRAN_RENDER = text("macro_tran_render");
	public static final String DIS_WIRE_RENDER = text("macro_wire_render");
	public static final String DIS_SOLIDWIRE_RENDER = text("macro_solidwire_render");
	public static final String DIS_SHOW_TRI = text("macro_show_tri");
	public static final String DIS_HIDE_TRI = text("macro_hide_tri");
	public static final String DIS_SHOW_PMI = text("macro_show_pmi");
	public static final String DIS_HIDE_PMI = text("macro_hide_pmi");
	public static final String DIS_SHOW_EDGE = text("macro_show_edge");
	public static final String DIS_HIDE_EDGE = text("macro_hide_edge");
	public static final String DIS_SHOW_BOX = text("macro_show_box");
	public static final String DIS_HIDE_BOX = text("macro_hide_box");
	public static final String DIS_SHOW_TRN = text("macro_show_trn");
	public static final String DIS_HIDE_TRN = text("macro_hide_trn");
	public static final String DIS_SHOW_SECTION = text("macro_show_section");
	public static final String DIS_CLOSE_SECTION = text("macro_close_section");
	public static final String DIS_ADD_TEXTNOTE = text("macro_add_textnote");
	public static final String DIS_DELETE_TEXTNOTE = text("macro_delete_textnote");
	public static final String DIS_DELETE_VOICENOTE = text("macro_delete_voicenote");
	public static final String DIS_PLAY_ANI = text("macro_play_ani");
	public static final String DIS_PAUSE_ANI = text("macro_pause_ani");
	public static final String DIS_STOP_ANI = text("macro_stop_ani");
	public static final String DIS_SETANI_LOOP = text("macro_setani_loop");
	public static final String DIS_SETANI_SPEED = text("macro_setani_speed");
	public static final String DIS_SETANI_USECAMERA = text("macro_setani_usecamera");
	public static final String DIS_SETANI_SETPERCENT = text("macro_setani_setpercent");
	public static final String DIS_VIEW = text("macro_view");
	public static final String DIS_RESTORE = text("macro_restore");
	public static final String DIS_SEL_SHAPE = text("macro_sel_shape");
	public static final String DIS_UNSEL_SHAPE = text("macro_unsel_shape");
	public static final String DIS_RESTORE_SHAPE = text("macro_restore_shape");
	public static final String DIS_HIDE_SHAPE = text("hide");
	public static final String DIS_OPEN_EXPLOSITION = text("openexplosition");

	private SView sView;
	private String name = "";
	private String parameters = "";
	private String description = "";

	public Macro(SView sView) {
		this.sView = sView;
	}

	/**
	 * Applies the recorded action to the view; returns false when it could not be applied.
	 */
	public abstract boolean onHandler();

	/**
	 * Runs onHandler(). Returns false without a view, or when onHandler() fails or throws.
	 */
	public boolean handler() {
		if (sView == null) {
			return false;
		}
		try {
			return onHandler();
		} catch (RuntimeException e) {
			e.printStackTrace();
			return false;
		}
	}

	public SView getSView() {
		return sView;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getParameters() {
		return parameters;
	}

	public void setParameters(String parameters) {
		this.parameters = parameters;
	}

	public String getDescription() {
		if (description != null && unresolvedTexts.contains(description)) {
			return text(description);
		}
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * {"SViewMacros":{"Name":..,"Parameters":..,"Description":..}}, the form
	 * MacroFactory.fromJSON reads back.
	 */
	public String toJSON() {
		JSONObject root = new JSONObject();
		try {
			JSONObject macro = new JSONObject();
			macro.put("Name", name == null ? "" : name);
			macro.put("Parameters", parameters == null ? "" : parameters);
			macro.put("Description", description == null ? "" : description);
			root.put("SViewMacros", macro);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return root.toString();
	}

	/**
	 * The text of the string resource resName, loaded through UIHelper's default context. Without
	 * a context or such a string, the name itself is returned.
	 */
	protected static String text(String resName) {
		try {
			Context context = UIHelper.getDefaultContext();
			if (context != null) {
				int id = ResUtil.getStringId(context, resName);
				if (id != 0) {
					String value = context.getResources().getString(id);
					unresolvedTexts.remove(resName);
					return value;
				}
			}
		} catch (RuntimeException e) {
			// string not in the resources: fall back to the name
		} catch (LinkageError e) {
			// UIHelper could not be initialized on this thread: fall back to the name
		}
		unresolvedTexts.add(resName);
		return resName;
	}
}
