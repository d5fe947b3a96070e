/*
 * Records and replays the section (clip plane) state as a JSON macro. createShow stores "Show":
 * true with a direction, a percentage and two plane visibility flags. createClear stores only
 * "Show": false. onHandler reads "Show" and either passes the four stored values to setClipPlane
 * or calls clearClipPlane.
 */
package ht.svbase.macro;

import ht.svbase.views.SView;

import org.json.JSONException;
import org.json.JSONObject;

public class SectionMacro extends Macro{
	public static final String NAME = "Section";

	public SectionMacro(SView sView) {
		super(sView);
		setName(NAME);
	}
	
	@Override
	public boolean onHandler() {
		boolean state = false;
		String parameters = getParameters();
		SView sView = getSView();
		try {
			JSONObject jsonObject = new JSONObject(parameters);
			// "Show" must be present. When it is true, all four remaining keys are required; a
			// missing key throws before setClipPlane runs, so the view is unchanged and the result
			// is false.
			boolean show = jsonObject.getBoolean("Show");
			if(show){
				int direction = jsonObject.getInt("Direction");
				// The float put by createShow is read back as a double and narrowed again, so the
				// value passed to setClipPlane matches what was recorded.
				float percentage = (float) jsonObject.getDouble("Percentage");
				boolean isShowClipPlane = jsonObject.getBoolean("ShowClipPlane");
				boolean isShowCutPlane = jsonObject.getBoolean("ShowCutPlane");
				sView.setClipPlane(direction, percentage, isShowClipPlane, isShowCutPlane);
			}else{
				sView.clearClipPlane();
			}
			state = true;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return state;
	}
	
	/**
	 * Returns null when sView is null; otherwise the macro always carries DIS_SHOW_SECTION as its
	 * description.
	 */
	public static SectionMacro createShow(SView sView, int direction, float percentage, boolean isShowClipPlane, boolean isShowCutPlane) {
		SectionMacro ret = null;
		if(sView != null){
			SectionMacro sectionMacro = new SectionMacro(sView);
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("Show", true);
				jsonObject.put("Direction", direction);
				jsonObject.put("Percentage", percentage);
				jsonObject.put("ShowClipPlane", isShowClipPlane);
				jsonObject.put("ShowCutPlane", isShowCutPlane);
				sectionMacro.setParameters(jsonObject.toString());
			}catch(JSONException e){
				e.printStackTrace();
			}
			ret = sectionMacro;
			ret.setDescription(DIS_SHOW_SECTION);
		}
		return ret;
	}
	
	public static SectionMacro createClear(SView sView) {
		SectionMacro ret = null;
		if(sView != null){
			SectionMacro sectionMacro = new SectionMacro(sView);
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("Show", false);
				sectionMacro.setParameters(jsonObject.toString());
			}catch(JSONException e){
				e.printStackTrace();
			}
			ret = sectionMacro;
			ret.setDescription(DIS_CLOSE_SECTION);
		}
		return ret;
	}
}
