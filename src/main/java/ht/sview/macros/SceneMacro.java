/*
 * Records and replays the initial state of a scene. The factory stores the name of the model file
 * currently loaded, and replaying hands that name to a FileMacro to reopen it. Parameters may also
 * carry a text note serialised as XML, which is rebuilt natively, wrapped in a TextNote and
 * registered with the view's measure manager. initSceneMacros goes the other way, turning the text
 * notes already in the scene into a list of note macros.
 */
package ht.sview.macros;

import ht.svbase.macro.Macro;
import ht.svbase.macro.TextNoteMacro;
import ht.svbase.measure.Measure;
import ht.svbase.natives.Natives;
import ht.svbase.natives.ShapeNatives;
import ht.svbase.note.TextNote;
import ht.svbase.util.FileHelper;
import ht.svbase.util.TimerHelper;
import ht.svbase.util.UIHelper;
import ht.svbase.views.SView;
import ht.sview.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: SceneMacro
 * @Description: TODO(场景相关操作的宏记录类)
 */
public class SceneMacro extends Macro
{

	public static final String NAME = "Scene";
	public static final String INIT = "Init";
	public static final String FILE_NAME = "FileName";
	public static final String USER_NAME = "UserName";
	public static final String MACROS_LIST = "macroslist";

	public static final String DIS_INIT = UIHelper.getDefaultContext()
	        .getResources().getString(R.string.initdis);

	public SceneMacro(SView sView)
	{
		super(sView);
		this.setName(NAME);
	}

	/**
	 * Returns true once the parameters parse and have an "Operator", for any value, though only
	 * INIT does any work.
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
			if (operator.equals(INIT))
			{
				initScene(sView, jsonObject);
			}

			state = true;
		}
		catch (JSONException e)
		{
			state = false;
			e.printStackTrace();
		}

		return state;
	}

	/**
	 * 
	 * @Title: initScene
	 * @Description: TODO(场景相关初始化操作，打开文件)
	 * @param sView
	 * @param jsonObject
	 * @throws JSONException
	 */
	private void initScene(final SView sView, JSONObject jsonObject)
	        throws JSONException
	{
		if (jsonObject.has(FILE_NAME))
		{
			String fileName = jsonObject.getString(FILE_NAME);
			// The length check matters because FileMacro.create returns null for an empty name,
			// and handler() would then be called on null.
			if (fileName.length() > 0)
			{

				Macro macro = FileMacro.create(sView, fileName);
				// Runs the file macro immediately, so opening the file, or its not-found dialog,
				// is triggered before any note below is added.
				macro.handler();
			}
		}
		// 参数中包含“AddTextNote”时表示包含文字批注，根据NoteStr创建并显示文字批注图形
		if (jsonObject.has("AddTextNote"))
		{
			// The inner catch keeps a missing "NoteStr" from failing the whole macro: the file
			// step above still counts, and onHandler still returns true.
			try
			{
				String noteStr = jsonObject.getString("NoteStr");
				TextNote textNote = new TextNote();
				int gsNoteNativeID = ShapeNatives.CreateNoteFromXML(noteStr,
				        sView.getNativeViewID());

				// An invalid native ID means the XML produced no note, and nothing is added to the
				// view.
				if (Natives.nativeIDValid(gsNoteNativeID))
				{
					textNote.setsView(sView);
					textNote.setID(gsNoteNativeID);
					String createtime = ShapeNatives.GetNoteProperty(
					        "CreateTime", textNote.getID(),
					        sView.getNativeViewID());
					String username = ShapeNatives.GetNoteProperty(
					        "UserName", textNote.getID(),
					        sView.getNativeViewID());
					String guid = ShapeNatives.GetNoteProperty(
					        "Guid", textNote.getID(),
					        sView.getNativeViewID());
					textNote.create();
					textNote.setAuthor(username);
					// The creation time read from the native note must follow the year-month-day
					// hour:minute:second pattern given here to be parsed.
					textNote.setCreateDate(TimerHelper.getDateFromString(
					        createtime, "yyyy-MM-dd HH:mm:ss"));
					textNote.setGUID(guid);
					// 加入测量管理器
					sView.getMeasureManager().add(textNote);
				}
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * 
	 * @Title: createInitScene
	 * @Description: TODO(场景初始化自动创建宏)
	 * @param sView
	 * @return
	 */
	public static SceneMacro createInitScene(SView sView)
	{
		SceneMacro macro = null;
		if (sView != null)
		{
			macro = new SceneMacro(sView);
			JSONObject jsonObject = new JSONObject();
			try
			{
				jsonObject.put("Operator", INIT);
				// Only the bare file name is kept, matching FileMacro's lookup by name on replay.
				String fileName = FileHelper.getFileName(sView.getModelFile());
				jsonObject.put(FILE_NAME, fileName);
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
			macro.setParameters(jsonObject.toString());
			macro.setDescription(DIS_INIT);
		}
		return macro;
	}

	/**
	 * 
	 * @Title: initSceneMacros
	 * @Description: TODO(根据三维场景记录的批注再次创建出批注对应的宏)
	 * @param sView
	 * @return
	 */
	public static List<Macro> initSceneMacros(SView sView)
	{
		List<Macro> listMacros = new ArrayList<Macro>();
		if (sView != null)
		{
			// 150: 批注类型
			List<Measure> listNotes = sView.getMeasureManager().getMeasures(Measure.MEASURE_TEXT_NOTE);
			// A null view or a null note list gives an empty list, never null.
			if (listNotes != null)
			{
				for (Measure s : listNotes)
				{
					// The cast relies on the MEASURE_TEXT_NOTE query returning only TextNote
					// instances; the macros keep the manager's order.
					Macro ret = TextNoteMacro.createAddNTextNote(sView, (TextNote) s);
					listMacros.add(ret);
				}
			}
		}
		System.out.println("listMacros==" + listMacros);
		return listMacros;
	}
}
