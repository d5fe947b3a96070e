/*
 * Rebuilds a macro from its stored JSON. The base MacroFactory is tried first, and only when it
 * yields null is the "SViewMacros" object read. Its "Name" is then mapped to a Menu, File or Scene
 * macro, and the parameters and description are restored.
 */
package ht.sview.macros;

import ht.svbase.macro.Macro;
import ht.svbase.macro.MacroFactory;
import ht.svbase.views.SView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: SViewMacroFactory
 * @Description: TODO(宏工厂，创建宏对象)
 */
public class SViewMacroFactory
{
	public static Macro fromJSON(SView sView, String jsonString)
	        throws JSONException
	{
		Macro result = MacroFactory.fromJSON(sView, jsonString);

		JSONObject jsonObject = new JSONObject(jsonString);
		if (result == null)
		{
			JSONObject sviewMacros = jsonObject.getJSONObject("SViewMacros");
			String name = sviewMacros.getString("Name");
			if (name.equals(MenuMacro.NAME))
			{
				result = new MenuMacro(sView);
			}
			else if (name.equals(FileMacro.NAME))
			{
				result = new FileMacro(sView);
			}
			else if (name.equals(SceneMacro.NAME))
			{
				result = new SceneMacro(sView);
			}

			// An unknown name leaves result null, which is returned as is; missing keys throw
			// JSONException to the caller.
			if (result != null)
			{
				result.setParameters(sviewMacros.getString("Parameters"));
				result.setDescription(sviewMacros.getString("Description"));
			}
		}

		return result;
	}
}
