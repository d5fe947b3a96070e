/*
 * Stand-in for the download result event of the Android IoC library (com.android.pc.ioc), which
 * no registry serves. FileLoaderManager posts it on the EventBus.
 */
package com.android.pc.ioc.download;

/** Where a download of url stands: status 0 in progress, 2 failed, 3 done. */
public class FileResultEntity {
	private final String url;
	private final int status;
	private final int progress;

	FileResultEntity(String url, int status, int progress) {
		this.url = url;
		this.status = status;
		this.progress = progress;
	}

	public String getUrl() {
		return url;
	}

	public int getStatus() {
		return status;
	}

	public int getProgress() {
		return progress;
	}

	@Override
	public String toString() {
		return "FileResultEntity " + url + " status " + status + " " + progress + "%";
	}
}
