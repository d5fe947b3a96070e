package com.ht.ebuild;

import android.os.Environment;

import org.robolectric.shadows.ShadowEnvironment;

/**
 * The application Robolectric runs in the tests and the start (it picks a "Test" class beside
 * the manifest's): the app on a device whose SD card is mounted.
 */
public class TestSApplication extends SApplication {
	@Override
	public void onCreate() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		super.onCreate();
	}
}
