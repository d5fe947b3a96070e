/*
 * Part of the stand-in for the native 3D engine (see Engine.java): what it replaces is a JNI
 * binding; here each call works on the per-view state that Engine keeps.
 */
package ht.svbase.natives;

/** Engine-wide calls: load check, id validity, the engine's parameters. */
public class Natives {
	public static boolean isLoaded() {
		return true;
	}

	/** Ids are issued from 1 upward. */
	public static boolean nativeIDValid(int id) {
		return id > 0;
	}

	public static void setParameter(String key, String value, int view) {
		Engine.Scene sc = Engine.scene(view);
		sc.params.put(key, value);
		if (key.equals("showAxis")) {
			sc.axis = Boolean.parseBoolean(value);
		} else if (key.equals("showSection")) {
			sc.clipShowPlane = Boolean.parseBoolean(value);
		}
	}

	public static String getParameter(String key, int view) {
		return Engine.scene(view).params.get(key);
	}
}
