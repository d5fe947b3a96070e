/*
 * Replays recorded file operations for a 3D view. The parameters are a JSON string whose
 * "Operator" picks the action. For "Open", the stored file name is looked up under the SView
 * folder on the SD card, and the file is handed to the current activity to open. The static create
 * factories build these macros and store only the file's bare name, so replay depends on search
 * finding a file with the same name rather than on the original path. When no local match exists,
 * the user sees a notice, which mentions a download address only if the parameters carry one.
 */
package ht.sview.macros;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.Uri;

import ht.svbase.macro.Macro;
import ht.svbase.util.FileHelper;
import ht.svbase.util.SDCardHelper;
import ht.svbase.util.UIHelper;
import ht.svbase.views.SView;
import ht.sview.R;
import ht.sview.SApplication;

import java.io.File;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: FileMacro
 * @Description: TODO(文件操作宏)
 */
public class FileMacro extends Macro
{
	public static final String NAME = "File";
	public static final String OPEN_FILE = "Open";
	public static final String CLOSE_FILE = "Close";
	public static final String FILE_NAME = "FileName";
	public static final String FILE_URL = "FileUrl";
	public static final String FILE_ID = "FileID";
	public static final String FILE_PATH = "FilePath";

	/**
	 * Resolved once, when the class is first loaded, so the default context from UIHelper must
	 * already be available by then; the same holds for DIS_CLOSEFILE.
	 */
	public static final String DIS_OPENFILE = UIHelper.getDefaultContext()
	        .getResources().getString(R.string.macroopendefile);
	public static final String DIS_CLOSEFILE = UIHelper.getDefaultContext()
	        .getResources().getString(R.string.closefile);

	public FileMacro(SView sView)
	{
		super(sView);
		this.setName(NAME);
	}

	/**
	 * Returns true whenever the parameters parse and hold an "Operator" string, whatever its
	 * value; malformed JSON, a missing key or a JSONException thrown inside openFile gives false.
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
			if (operator.equals(OPEN_FILE))
			{
				openFile(sView, jsonObject);
			}
			else if (operator.equals(CLOSE_FILE))
			{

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
	 * @Title: openFile
	 * @Description: TODO(打开文件)
	 * @throws JSONException
	 */
	private void openFile(final SView sView, JSONObject jsonObject)
	        throws JSONException
	{
		File file = null;
		String fileUrl = "";
		// Without a name there is nothing to search for, so the method ends silently and shows no
		// dialog.
		if (!jsonObject.has(FILE_NAME))
		{
			return;
		}
		String fileName = jsonObject.getString(FILE_NAME);

		if (fileName.length() > 0)
		{
			String sdDir = SDCardHelper.getSDRootDir();
			String svDir = sdDir + "/hoteamsoft/SView";
			// Only the first match counts; with several files of that name under the folder, which
			// one wins depends on the order FileHelper.searchFile returns them in.
			List<File> modelFiles = FileHelper.searchFile(svDir, fileName);// 在SView文件夹中查找与指定文件名相同的文件
			if (modelFiles != null && modelFiles.size() > 0)
			{
				file = modelFiles.get(0);
			}

			if (file != null)
			{
				// Skips reopening when the model already shown has the same name, e.g. replaying
				// "Open" with "a.svl" while a.svl is loaded leaves the view untouched.
				if ((sView.getModelFile() != null)
				        && (FileHelper.getFileName(sView.getModelFile())
				                .equals(fileName)))
				{
					return;
				}
				// Opening goes through the activity, so it follows the same path as a file picked
				// by the user; the return after it keeps the not-found dialogs from appearing.
				SApplication.getCurrent().getSViewActivity()
				        .onOpenUri(Uri.fromFile(file));
				return;
			}
		}

		if (jsonObject.has(FILE_URL))
		{
			fileUrl = jsonObject.getString(FILE_URL);
		}

		// Reached only when the name is empty or no file matched, so file is always null here and
		// the choice rests on whether FILE_URL held a non-empty string.
		if ((file == null) && (fileUrl.length() > 0))
		{
			final String path = fileUrl;
			String msg = sView.getResources().getString(R.string.nolocalfile1);
			// Not cancelable, so the dialog closes only through one of its two buttons; the
			// message is the nolocalfile1 string formatted with the file name, and path carries
			// the URL into the button listener.
			AlertDialog.Builder dlg = new AlertDialog.Builder(sView.getContext())
			        .setTitle(R.string.tips).setCancelable(false)
			        .setMessage(String.format(msg, fileName))
			        .setNegativeButton(R.string.yes,
			                new DialogInterface.OnClickListener()
			                {
				                @Override
				                public void onClick(DialogInterface dialog,
				                        int which)
				                {
					                downloadFile(path);
				                }
			                })
			        .setPositiveButton(R.string.cancel,
			                new DialogInterface.OnClickListener()
			                {
				                @Override
				                public void onClick(DialogInterface dialog,
				                        int which)
				                {
				                }
			                });
			dlg.create().show();
		}
		else
		{
			// Shown when neither a local file nor a URL is available; its single button only
			// closes it.
			String msg = sView.getResources().getString(R.string.nolocalfile2);
			AlertDialog.Builder dlg = new AlertDialog.Builder(sView.getContext())
			        .setTitle(R.string.tips).setCancelable(false)
			        .setMessage(String.format(msg, fileName))
			        .setNegativeButton(R.string.yes,
			                new DialogInterface.OnClickListener()
			                {
				                @Override
				                public void onClick(DialogInterface dialog,
				                        int which)
				                {
				                }
			                });
			dlg.create().show();
		}
	}

	/**
	 * 
	 * @Title: downloadFile
	 * @Description: TODO(下载文件，未实现)
	 * @param path
	 *            下载地址
	 */
	private void downloadFile(String path)
	{
	}

	/**
	 * 
	 * @Title: create
	 * @Description: TODO(创建文件打开宏记录)
	 * @param sView
	 * @param file
	 * @return
	 */
	public static FileMacro create(SView sView, File file)
	{
		FileMacro macro = null;
		// Returns null for a null view, a null file or a directory; only file.getName() is stored,
		// so the path is dropped and replay must find the file by name.
		if (file != null && !file.isDirectory() && sView != null)
		{
			macro = new FileMacro(sView);

			JSONObject jsonObject = new JSONObject();
			try
			{
				jsonObject.put("Operator", OPEN_FILE);
				jsonObject.put(FILE_NAME, file.getName());
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
			macro.setParameters(jsonObject.toString());
			macro.setDescription(DIS_OPENFILE);
		}

		return macro;
	}

	/**
	 * 
	 * @Title: create
	 * @Description: TODO(创建文件打开宏记录)
	 * @param sView
	 * @param fileName
	 * @return
	 */
	public static FileMacro create(SView sView, String fileName)
	{
		FileMacro macro = null;
		// Returns null for a null or empty name or a null view, so callers such as SceneMacro must
		// check before calling handler().
		if (fileName != null && fileName.length() > 0 && sView != null)
		{
			macro = new FileMacro(sView);

			JSONObject jsonObject = new JSONObject();
			try
			{
				jsonObject.put("Operator", OPEN_FILE);
				jsonObject.put(FILE_NAME, fileName);
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
			macro.setParameters(jsonObject.toString());
			macro.setDescription(DIS_OPENFILE);
		}

		return macro;
	}
}
