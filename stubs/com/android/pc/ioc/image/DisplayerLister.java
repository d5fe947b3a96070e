/*
 * Stand-in for the image load callbacks of the Android IoC library (com.android.pc.ioc), which no
 * registry serves. ImageDownloader calls them on the main thread; by the time finishLoader runs,
 * the picture is already in the view.
 */
package com.android.pc.ioc.image;

import android.graphics.Bitmap;
import android.widget.ImageView;

/** What a caller may do as an image loads; each step does nothing unless overridden. */
public class DisplayerLister {
	public void startLoader(ImageView view) {
	}

	public void finishLoader(Bitmap bitmap, ImageView view) {
	}

	/** percent: 0 to 100 of the bytes read. */
	public void progressLoader(int percent, ImageView view) {
	}

	/** The image could not be had: no address, no answer, or not a picture. */
	public void failLoader(ImageView view) {
	}
}
