package ht.sv3d.community;

import android.content.Context;

/**
 * String values kept by file and key in the app's preferences (e.g. "userinfo" holds the user).
 */
public class SharedPreferencesUtil {

	public static SharedPreferencesObject readspf(String file, String key, Context context) {
		return new SharedPreferencesObject(context.getSharedPreferences(file,
				Context.MODE_PRIVATE).getString(key, ""));
	}

	public static void writespf(String file, String key, String value, Context context) {
		context.getSharedPreferences(file, Context.MODE_PRIVATE).edit()
				.putString(key, value).commit();
	}
}
