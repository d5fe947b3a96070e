package com.ht.ebuild;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import ht.svbase.util.SDCardHelper;
import ht.sview.api.CoreActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 应用程序类：在 SView 的应用程序类之上记录打开的 Activity，并提供打开模型的入口
 */
public class SApplication extends ht.sview.SApplication {
	private static final List<Activity> activities = new ArrayList<Activity>();

	/**
	 * Remembers an activity of the app.
	 */
	public static void addActivity(Activity activity) {
		activities.add(activity);
	}

	/**
	 * Opens the model file at path in the viewer (CoreActivity), with the same extras the
	 * download list sends: the file name as title, the font file and this package's name.
	 */
	public static void openSView(Context context, String path) {
		File file = new File(path);
		Intent intent = new Intent(context, CoreActivity.class);
		intent.setData(Uri.fromFile(file));
		intent.putExtra("name", file.getName());
		intent.putExtra("path", getFontPath());
		intent.putExtra("packagename", context.getPackageName());
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/** The font file under the SD card root, or under the system root without one. */
	private static String getFontPath() {
		String root;
		if (SDCardHelper.ExistSDCard()) {
			root = SDCardHelper.getSDRootDir();
		} else {
			root = Environment.getRootDirectory().getPath();
		}
		return root + "/hoteamsoft/SView/FontsHT_bold.ttf";
	}
}
