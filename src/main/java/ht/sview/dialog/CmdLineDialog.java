/*
 * Shows a small text-entry dialog over the SView's activity and, on OK, runs the entered command
 * against the SView. The text must equal one of "0" to "7" exactly: these turn the background
 * image off or set one of three image files, fit the view, show or hide the axis, or log the
 * native source file list. One listener class serves both buttons and tells them apart by the
 * button id.
 */
package ht.sview.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import ht.svbase.natives.ReadNatives;
import ht.svbase.util.SDCardHelper;
import ht.svbase.views.SView;
import ht.sview.R;

public class CmdLineDialog {
	SView sView;
	View cmdView;
	TextView textView;
	AlertDialog alertDialog;

	public CmdLineDialog(SView sView) {
		this.sView = sView;
	}
	
	public void show(){
		if (sView == null)
			return;
		
		Context context = sView.getContext();
		// Nothing is shown unless the SView's context is an Activity, since its layout inflater
		// builds the dialog view.
		if (context instanceof Activity) {
			Activity activity = (Activity) context;
			cmdView = activity.getLayoutInflater().inflate(R.layout.sview_dialog_cmdline, null);
			textView = (TextView) cmdView.findViewById(R.id.sview_dialog_cmdline_cmd);
			AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle("cmd");
			builder.setView(cmdView);
			builder.setNegativeButton(R.string.cancel, new onClickListener()).
			setPositiveButton(R.string.sure, new onClickListener());
			alertDialog = builder.create();
			alertDialog.show();
		}
	}
	
	private void processCmd(String cmdLine) {
		// Null or empty text is ignored, and so is any text that matches no command exactly, e.g.
		// " 1" or "8".
		if (cmdLine == null || cmdLine.length() <= 0)
			return;
		
		if (cmdLine.equals("0")) {
			sView.setBackgroundUseImage(false);

		} else if (cmdLine.equals("1")) {
			// Sets the image file first, then switches the background to use it.
			sView.setBackgroundImage(SDCardHelper.getSDRootDir() + "/appvendor/SView/Data/background/1.jpg",0);
			sView.setBackgroundUseImage(true);
			
		} else if (cmdLine.equals("2")) {
			sView.setBackgroundImage(SDCardHelper.getSDRootDir() + "/appvendor/SView/Data/background/2.jpg",0);
			sView.setBackgroundUseImage(true);
			
		} else if (cmdLine.equals("3")) {
			sView.setBackgroundImage(SDCardHelper.getSDRootDir() + "/appvendor/SView/Data/background/33.jpg",0);
			sView.setBackgroundUseImage(true);			
		}else if (cmdLine.equals("4")) {
			sView.fitScaleView();
		} else if (cmdLine.equals("5")) {
			sView.setAxisShow(true);
		} else if (cmdLine.equals("6")) {
			sView.setAxisShow(false);
		} else if (cmdLine.equals("7")) {
			Log.i("test", ReadNatives.GetSourceFiles(sView.getNativeViewID()).toString());
		}
	}

	// 按钮
	public class onClickListener implements android.content.DialogInterface.OnClickListener {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			if (which == DialogInterface.BUTTON_POSITIVE) {
				// textView is assigned in show, so this listener works only for a dialog built
				// there.
				String cmdLine = textView.getText().toString();
				processCmd(cmdLine);
				alertDialog.dismiss();
			} else if (which == DialogInterface.BUTTON_NEGATIVE) {
				alertDialog.dismiss();
			}
		}
	}

}
