/*
 * Records and replays the menu action that swaps shown and hidden parts. The factory writes a JSON
 * parameter whose "Operator" is "ExchangeHideShow", and onHandler walks the whole model tree,
 * inverting each model's own visibility flag.
 */
package ht.sview.macros;

import ht.svbase.macro.Macro;
import ht.svbase.model.SModel;
import ht.svbase.util.UIHelper;
import ht.svbase.views.SView;
import ht.sview.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: MenuMacro
 * @Description: TODO(菜单记录)
 */
public class MenuMacro extends Macro
{
	public final static String NAME = "Menu";

	public static String MACRO_DIS_EXCHANGE_HIDESHOW = UIHelper
	        .getDefaultContext().getResources()
	        .getString(R.string.changeshoworhide);

	public static final String HIDE_SHOW_EXCHANGED = "ExchangeHideShow";

	public MenuMacro(SView sView)
	{
		super(sView);
		this.setName(NAME);
	}

	/**
	 * Returns true only for the ExchangeHideShow operator; any other operator, unparsable
	 * parameters or a missing "Operator" key leave it false.
	 */
	@Override
	public boolean onHandler()
	{
		boolean state = false;
		String params = this.getParameters();
		SView sView = this.getSView();

		try
		{
			JSONObject jsonObject = new JSONObject(params);
			String operator = jsonObject.getString("Operator");
			if (operator.equals(HIDE_SHOW_EXCHANGED))
			{

				showExchange(sView, jsonObject);
				state = true;
			}
			else
			{

			}

		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}

		return state;

	}

	/**
	 * 
	 * @Title: showExchange
	 * @Description: TODO(隐藏，显示构件切换)
	 * @param sView
	 * @param jsonObject
	 */
	private void showExchange(SView sView, JSONObject jsonObject)
	{
		if (sView != null)
		{
			// sView.getModel() must be non-null, because the recursive overload calls isAssembly on
			// it directly.
			showExchange(sView, sView.getModel());
		}
	}

	/**
	 * Depth first: sub-models are flipped before their assembly, and each node is inverted from
	 * its own state, so a hidden child inside a visible assembly ends up visible while the
	 * assembly becomes hidden.
	 */
	private void showExchange(SView sView, SModel model)
	{
		if (model.isAssembly())
		{
			for (SModel s : model.getSubModels())
			{
				showExchange(sView, s);
			}
		}
		sView.setModelVisible(model, !model.isVisible(), false);
	}

	/**
	 * 
	 * @Title: createHideShowExchange
	 * @Description: TODO(隐藏，显示构件切换)
	 * @param sView
	 * @return
	 */
	public static MenuMacro createHideShowExchange(SView sView)
	{
		MenuMacro macro = null;
		if (sView != null)
		{
			macro = new MenuMacro(sView);
			JSONObject jsonObject = new JSONObject();
			try
			{
				jsonObject.put("Operator", HIDE_SHOW_EXCHANGED);
				// Parameters are set inside the try, so if put threw, this macro would get no
				// parameters from this method.
				macro.setParameters(jsonObject.toString());
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
			macro.setDescription(MACRO_DIS_EXCHANGE_HIDESHOW);
		}
		return macro;
	}
}
