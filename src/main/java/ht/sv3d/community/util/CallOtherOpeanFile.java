/*
 * Asks the system for an app that can view the file. The MIME type is looked up from the text
 * after the last dot of its name, and a toast appears when no app accepts it.
 */
package ht.sv3d.community.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.ht.ebuild.R;

import java.io.File;
import java.util.Locale;

/**
 * Opens a file this app does not show in another app, chosen by the file's type.
 */
public class CallOtherOpeanFile {
	public static void openFile(Context context, File file) {
		String name = file.getName();
		String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
				name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.US));
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), type == null ? "*/*" : type);
		// Needed so that a context that is not an activity can start the viewer.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(context, R.string.noopenapp, Toast.LENGTH_SHORT).show();
		}
	}
}
