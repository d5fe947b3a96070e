package ht.sview.dialog;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.webkit.MimeTypeMap;

import ht.svbase.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Picks the background picture. It opens the system's picture picker at once, copies the chosen
 * picture into the app's own files (a picture of another app may not stay readable by path),
 * stores its path as "bg_pic" and returns result 1000 with "picpath" and the "bgPosition" it was
 * started with, which SViewActivity.onActivityResult applies. Nothing is returned on cancel.
 */
public class NewSettingPictureActivity extends Activity {
	private static final int PICK_PICTURE = 1;
	/** Result code SViewActivity.onActivityResult expects for request 1000. */
	private static final int RESULT_PICTURE = 1000;

	private int bgPosition;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		bgPosition = getIntent().getIntExtra("bgPosition", 1);
		// After a re-creation the picker is still open and its result still comes here.
		if (savedInstanceState == null) {
			Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
			pick.setType("image/*");
			pick.addCategory(Intent.CATEGORY_OPENABLE);
			try {
				startActivityForResult(pick, PICK_PICTURE);
			} catch (ActivityNotFoundException e) {
				Log.Err(e);
				finish();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode != PICK_PICTURE) {
			return;
		}
		if (resultCode == RESULT_OK && data != null && data.getData() != null) {
			String path = copyPicture(data.getData());
			if (path != null) {
				PreferenceManager.getDefaultSharedPreferences(this).edit()
						.putString("bg_pic", path).commit();
				// The settings screen's thumbnail of the picture.
				if (SettingActivity.selPicImg != null) {
					SettingActivity.selPicImg.setImageBitmap(decodeThumbnail(path));
				}
				Intent result = new Intent();
				result.putExtra("picpath", path);
				result.putExtra("bgPosition", bgPosition);
				setResult(RESULT_PICTURE, result);
			}
		}
		finish();
	}

	/**
	 * Copies the picture to files/background/, where only the newest one is kept. Returns the
	 * copy's path, or null when the picture cannot be read.
	 */
	private String copyPicture(Uri uri) {
		File folder = new File(getFilesDir(), "background");
		if (!folder.exists()) {
			folder.mkdirs();
		}
		String type = getContentResolver().getType(uri);
		String ext = type == null ? null : MimeTypeMap.getSingleton().getExtensionFromMimeType(type);
		File target = new File(folder, "background_" + System.currentTimeMillis() + "."
				+ (ext == null ? "jpg" : ext));
		try (InputStream in = getContentResolver().openInputStream(uri);
				OutputStream out = new FileOutputStream(target)) {
			if (in == null) {
				target.delete();
				return null;
			}
			byte[] buffer = new byte[8192];
			int count;
			while ((count = in.read(buffer)) > 0) {
				out.write(buffer, 0, count);
			}
		} catch (IOException e) {
			Log.Err(e);
			target.delete();
			return null;
		}
		File[] files = folder.listFiles();
		if (files != null) {
			for (File old : files) {
				if (!old.equals(target)) {
					old.delete();
				}
			}
		}
		return target.getPath();
	}

	/** The picture scaled down by powers of two to about 256 pixels on its longer side. */
	private Bitmap decodeThumbnail(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		while (Math.max(options.outWidth, options.outHeight) / (sample * 2) >= 256) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}
}
