/*
 * Records and replays a render-mode change as a JSON macro. The static create method reads the
 * view's current draw mode and, optionally, one display flag, and writes them into the parameter
 * string with a matching description. onHandler parses that string and applies at most one display
 * flag, then the draw mode, to the view. Both sides depend on the same keys: "Operator", "Mode"
 * and the append-mode names, so renaming a constant changes both the recorded and the replayed
 * format.
 */
package ht.svbase.macro;

import ht.svbase.views.SModelDrawMode;
import ht.svbase.views.SView;
import ht.svbase.views.SViewParameters;

import org.json.JSONException;
import org.json.JSONObject;

public class RenderMacro extends Macro{
	public static final String NAME = "SetRenderMode";
	public static final String SET_MODE = "SetMode";	

	public static final String MODE = "Mode";

	//after mode
	public static final String RENDER_MODE_APPEND_TRI = "TriangleLine";
	/**
	 * Each append-mode name is used two ways: as the JSON key carrying a boolean flag, and as the
	 * appendMode selector that create compares against.
	 */
	public static final String RENDER_MODE_APPEND_PMI = "PMI";
	public static final String RENDER_MODE_APPEND_EDGE = "EdgeLine";
	public static final String RENDER_MODE_APPEND_BOX = "BoxLine";
	public static final String RENDER_MODE_APPEND_TRAN = "Transparent";

	public RenderMacro(SView sView) {
		super(sView);
		setName(NAME);
	}

	@Override
	public boolean onHandler() {
		String parameters = getParameters();
		SView sView = getSView();
		// The result becomes true whenever the JSON parses and has an "Operator" key, even if that
		// operator is not SetMode and nothing changes; it stays false only when a JSONException is
		// thrown.
		boolean state = false;
		try {
			JSONObject jsonObject = new JSONObject(parameters);
			String operator = jsonObject.getString("Operator");
			if(operator.equals(SET_MODE)){
				setRenderMode(sView, jsonObject);
			}
			state = true;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return state;
	}
	private void setRenderMode(SView sView, JSONObject jsonObject) throws JSONException {
		SViewParameters svparameters = sView.getConfigure().getParameters();
		// Only the first key found, checked in the order TriangleLine, PMI, EdgeLine, BoxLine,
		// Transparent, is applied; any later keys in the same object are ignored.
		if(jsonObject.has(RENDER_MODE_APPEND_TRI)){
			svparameters.setShowTrilateralEdge(jsonObject.getBoolean(RENDER_MODE_APPEND_TRI));
		}else if(jsonObject.has(RENDER_MODE_APPEND_PMI)){
			svparameters.setShowPMI(jsonObject.getBoolean(RENDER_MODE_APPEND_PMI));
		}else if(jsonObject.has(RENDER_MODE_APPEND_EDGE)){
			svparameters.setShowModelEdge(jsonObject.getBoolean(RENDER_MODE_APPEND_EDGE));
		}else if(jsonObject.has(RENDER_MODE_APPEND_BOX)){
			svparameters.setShowBox(jsonObject.getBoolean(RENDER_MODE_APPEND_BOX));
		}else if(jsonObject.has(RENDER_MODE_APPEND_TRAN)){
			svparameters.setShowTransparent(jsonObject.getBoolean(RENDER_MODE_APPEND_TRAN));
		}
		// "Mode" is required. If it is missing, getInt throws after the display flag above has
		// already been set, so the flag change stays, the draw mode is left as it was, and
		// onHandler returns false.
		int drawMode = jsonObject.getInt(MODE);
		sView.setDrawMode(drawMode);
	}

	/**
	 * Returns null when sView is null. If drawMode matches none of the four SModelDrawMode values
	 * and no append mode is recognised, the description stays empty.
	 */
	public static RenderMacro create(SView sView, int drawMode, String appendMode) {
		RenderMacro ret = null;
		if(sView != null){
			String description = "";
			RenderMacro renderMacro = new RenderMacro(sView);
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("Operator", SET_MODE);
				jsonObject.put(MODE, drawMode);
				if(drawMode == SModelDrawMode.Solid){
					description = DIS_SOLID_RENDER;
				}else if(drawMode == SModelDrawMode.Transparent){
					description = DIS_TRAN_RENDER;
				}else if(drawMode == SModelDrawMode.WireFrame){
					description = DIS_WIRE_RENDER;
				}else if(drawMode == SModelDrawMode.SolidAndWire){
					description = DIS_SOLIDWIRE_RENDER;
				}
				// The flag's current value is recorded as it is, not toggled. For example, if
				// isShowPMI() returns true, the JSON gets "PMI": true and the description becomes
				// DIS_SHOW_PMI, replacing the draw-mode text. An unrecognised appendMode adds no
				// key and keeps the draw-mode description.
				if(appendMode != null){
					SViewParameters parameters = sView.getConfigure().getParameters();
					if(appendMode.equals(RENDER_MODE_APPEND_TRI)){
						boolean show = parameters.isShowTrilateralEdge();
						jsonObject.put(RENDER_MODE_APPEND_TRI, show);
						if(show){
							description = DIS_SHOW_TRI;
						}else{
							description = DIS_HIDE_TRI;	
						}
					}else if(appendMode.equals(RENDER_MODE_APPEND_PMI)){
						boolean show = parameters.isShowPMI();
						jsonObject.put(RENDER_MODE_APPEND_PMI, parameters.isShowPMI());
						if(show){
							description = DIS_SHOW_PMI;
						}else{
							description = DIS_HIDE_PMI;	
						}
					}else if(appendMode.equals(RENDER_MODE_APPEND_EDGE)){
						boolean show = parameters.IsShowModelEdge();
						jsonObject.put(RENDER_MODE_APPEND_EDGE, parameters.IsShowModelEdge());
						if(show){
							description = DIS_SHOW_EDGE;
						}else{
							description = DIS_HIDE_EDGE;	
						}
					}else if(appendMode.equals(RENDER_MODE_APPEND_BOX)){
						boolean show = parameters.isShowBox();
						jsonObject.put(RENDER_MODE_APPEND_BOX, parameters.isShowBox());
						if(show){
							description = DIS_SHOW_BOX;
						}else{
							description = DIS_HIDE_BOX;	
						}
					}else if(appendMode.equals(RENDER_MODE_APPEND_TRAN)){
						boolean show = parameters.isShowTransparent();						
						jsonObject.put(RENDER_MODE_APPEND_TRAN, parameters.isShowTransparent());
						if(show){
							description = DIS_SHOW_TRN;
						}else{
							description = DIS_HIDE_TRN;	
						}
					}
				}
				renderMacro.setParameters(jsonObject.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			ret = renderMacro;			
			ret.setDescription(description);
		}
		return ret;
	}
}
