/*
 * Plain stand-in for the Bugtags SDK, a third-party crash and bug-report service that sends
 * reports to its own server. No registry serves it, and the app needs nothing from it to work,
 * so each hook CoreActivity calls does nothing here.
 */
package com.bugtags.library;

import android.app.Activity;
import android.view.MotionEvent;

/** The activity hooks of the bug-report service; each one does nothing. */
public class Bugtags {
	public static void onCreate(Activity activity) {
	}

	public static void onResume(Activity activity) {
	}

	public static void onPause(Activity activity) {
	}

	public static void onDispatchTouchEvent(Activity activity, MotionEvent event) {
	}
}
