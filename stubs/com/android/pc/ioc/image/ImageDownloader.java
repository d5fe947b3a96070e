/*
 * Stand-in for the image downloader of the Android IoC library (com.android.pc.ioc), which no
 * registry serves. It works on top of Universal Image Loader (served): the image is fetched off
 * the main thread (HTTP, or a local file for a plain path), kept in the memory and disk caches so
 * it is fetched once, shown in the view, and the DisplayerLister is told on the main thread.
 */
package com.android.pc.ioc.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

/** Loads pictures into ImageViews, at most width pixels wide when a width is given. */
public class ImageDownloader {
	private final ImageSize size;
	private final DisplayImageOptions options = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisk(true).build();

	public ImageDownloader(Context context) {
		this(context, 0);
	}

	public ImageDownloader(Context context, int width) {
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context));
		}
		size = width > 0 ? new ImageSize(width, width) : null;
	}

	public void loadImage(String url, ImageView view) {
		loadImage(url, view, new DisplayerLister());
	}

	public void loadImage(String url, final ImageView view, final DisplayerLister lister) {
		if (url != null && url.startsWith("/")) {
			url = "file://" + url;
		}
		ImageLoader.getInstance().displayImage(url, new ImageViewAware(view), options, size,
				new ImageLoadingListener() {
					public void onLoadingStarted(String uri, View v) {
						lister.startLoader(view);
					}

					public void onLoadingComplete(String uri, View v, Bitmap bitmap) {
						if (bitmap == null) {
							lister.failLoader(view);
						} else {
							lister.finishLoader(bitmap, view);
						}
					}

					public void onLoadingFailed(String uri, View v, FailReason reason) {
						lister.failLoader(view);
					}

					public void onLoadingCancelled(String uri, View v) {
					}
				}, new ImageLoadingProgressListener() {
					public void onProgressUpdate(String uri, View v, int current, int total) {
						lister.progressLoader(total > 0 ? current * 100 / total : 0, view);
					}
				});
	}
}
