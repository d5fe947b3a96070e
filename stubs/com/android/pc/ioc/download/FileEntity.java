/*
 * Stand-in for the download record of the Android IoC library (com.android.pc.ioc), which no
 * registry serves: one row of FileLoaderManager's table, also posted on the EventBus as the
 * progress of a running download.
 */
package com.android.pc.ioc.download;

import android.database.Cursor;

/** A download: where from and to, what it is, how far it got. Status 0 running, 2 paused, 3 done. */
public class FileEntity {
	private final String url, name, path, declare, time, imagepath, unZipFile;
	private final long length, loadsize;
	private final int status;
	private final boolean unZip;

	FileEntity(Cursor c) {
		url = c.getString(c.getColumnIndexOrThrow("url"));
		name = c.getString(c.getColumnIndexOrThrow("name"));
		path = c.getString(c.getColumnIndexOrThrow("path"));
		declare = c.getString(c.getColumnIndexOrThrow("declare"));
		time = c.getString(c.getColumnIndexOrThrow("time"));
		imagepath = c.getString(c.getColumnIndexOrThrow("imagepath"));
		length = c.getLong(c.getColumnIndexOrThrow("length"));
		loadsize = c.getLong(c.getColumnIndexOrThrow("loadsize"));
		status = c.getInt(c.getColumnIndexOrThrow("status"));
		unZip = c.getInt(c.getColumnIndexOrThrow("unzip")) != 0;
		unZipFile = c.getString(c.getColumnIndexOrThrow("unzipfile"));
	}

	/** The progress of a download with no record of its own. */
	FileEntity(String url, String path, long length, long loadsize, int status) {
		this.url = url;
		this.path = path;
		this.length = length;
		this.loadsize = loadsize;
		this.status = status;
		name = path.substring(path.lastIndexOf('/') + 1);
		declare = time = imagepath = unZipFile = "";
		unZip = false;
	}

	public String getUrl() {
		return url;
	}

	public String getName() {
		return name;
	}

	public String getPath() {
		return path;
	}

	/** What opens it: "sview" (a model), "cad" (a drawing) or "other". */
	public String getDeclare() {
		return declare;
	}

	public String getTime() {
		return time;
	}

	public String getImagepath() {
		return imagepath;
	}

	public long getLength() {
		return length;
	}

	public long getLoadsize() {
		return loadsize;
	}

	public int getStatus() {
		return status;
	}

	public boolean isSucess() {
		return status == 3;
	}

	public int getProgress() {
		return length > 0 ? (int) (loadsize * 100 / length) : 0;
	}

	public boolean isUnZIP() {
		return unZip;
	}

	public String getUnZipFile() {
		return unZipFile;
	}
}
