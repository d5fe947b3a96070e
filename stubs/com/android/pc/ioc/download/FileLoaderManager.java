/*
 * Stand-in for the download manager of the Android IoC library (com.android.pc.ioc), which no
 * registry serves; only the members the app calls. Each user's download records are rows of the
 * table "file_download" in the application's SQLite database "ioc_download.db", so they last
 * across runs (columns: url, userid, name, path, declare, time, imagepath, length, loadsize,
 * status, unzip, unzipfile; status 0 running, 2 paused or failed, 3 done). A download runs over
 * HTTP on a thread of its own, goes on from the bytes the file already holds when the server
 * answers a range, and posts on the EventBus a FileEntity for each percent it gets further and a
 * FileResultEntity for its progress and result.
 */
package com.android.pc.ioc.download;

import android.app.ActivityThread;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.android.pc.ioc.event.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The downloads: their records, and the transfers running now. */
public class FileLoaderManager {
	private static final String TABLE = "file_download";
	/** url -> whether its transfer runs now; a stopped or finished one stays as false. */
	private static final Map<String, Boolean> loading = new ConcurrentHashMap<String, Boolean>();
	private static SQLiteDatabase db;
	private static Context dbContext;

	/** The records of userid in table, oldest first. */
	public static List<FileEntity> getAllDownloaded(String table, String userid) {
		List<FileEntity> list = new ArrayList<FileEntity>();
		Cursor c = db().query(table, null, "userid=?", new String[] {userid}, null, null, "rowid");
		try {
			while (c.moveToNext()) {
				list.add(new FileEntity(c));
			}
		} finally {
			c.close();
		}
		return list;
	}

	public static void clearByUrlAndUserid(String url, String userid) {
		db().delete(TABLE, "url=? AND userid=?", new String[] {url, userid});
	}

	public static Map getLoadingMap() {
		return loading;
	}

	/** Stops the transfer of url; its records stay, paused. */
	public static void stop(String url) {
		if (loading.replace(url, false) != null) {
			update(url, null, 2, -1, -1);
		}
	}

	/** Fetches url into path (going on from what path holds), trying up to tries times. */
	public static void download(final String url, final String path, final int tries) {
		if (Boolean.TRUE.equals(loading.put(url, true))) {
			return;
		}
		update(url, path, 0, -1, -1);
		new Thread(new Runnable() {
			public void run() {
				for (int i = 1;; i++) {
					try {
						fetch(url, path);
						return;
					} catch (IOException e) {
						if (i >= tries) {
							loading.put(url, false);
							update(url, path, 2, -1, -1);
							EventBus.getDefault().post(new FileResultEntity(url, 2, 0));
							return;
						}
					}
				}
			}
		}, "download " + url).start();
	}

	private static void fetch(String url, String path) throws IOException {
		File file = new File(path);
		long done = file.length();
		HttpURLConnection http = (HttpURLConnection) new URL(url).openConnection();
		if (done > 0) {
			http.setRequestProperty("Range", "bytes=" + done + "-");
		}
		int code = http.getResponseCode();
		if (code >= 400) {
			throw new IOException("HTTP " + code + " for " + url);
		}
		if (code != HttpURLConnection.HTTP_PARTIAL) {
			done = 0;
		}
		long length = done + Math.max(0, http.getContentLengthLong());
		file.getAbsoluteFile().getParentFile().mkdirs();
		InputStream in = http.getInputStream();
		OutputStream out = new FileOutputStream(file, done > 0);
		try {
			byte[] buffer = new byte[8192];
			int n, shown = -1;
			while ((n = in.read(buffer)) > 0) {
				if (!Boolean.TRUE.equals(loading.get(url))) {
					update(url, path, 2, length, done);
					return;
				}
				out.write(buffer, 0, n);
				done += n;
				int progress = length > 0 ? (int) (done * 100 / length) : 0;
				if (progress != shown && done < length) {
					shown = progress;
					progress(url, path, length, done, 0);
				}
			}
		} finally {
			out.close();
			in.close();
		}
		progress(url, path, done, done, 3);
		loading.put(url, false);
		EventBus.getDefault().post(new FileResultEntity(url, 3, 100));
	}

	private static void progress(String url, String path, long length, long done, int status) {
		update(url, path, status, length, done);
		FileEntity entity = new FileEntity(url, path, length, done, status);
		EventBus.getDefault().post(entity);
		EventBus.getDefault().post(new FileResultEntity(url, 0, entity.getProgress()));
	}

	/** Sets the status (and the sizes, when not -1) of the records of url (and path, when given). */
	private static void update(String url, String path, int status, long length, long loadsize) {
		ContentValues values = new ContentValues();
		values.put("status", status);
		if (length >= 0) {
			values.put("length", length);
			values.put("loadsize", loadsize);
		}
		if (path == null) {
			db().update(TABLE, values, "url=?", new String[] {url});
		} else {
			db().update(TABLE, values, "url=? AND path=?", new String[] {url, path});
		}
	}

	/** The running application's database (the library's init is not called by the app). */
	private static synchronized SQLiteDatabase db() {
		Context app = ActivityThread.currentApplication();
		if (db == null || dbContext != app) {
			if (db != null) {
				db.close();
			}
			dbContext = app;
			db = app.openOrCreateDatabase("ioc_download.db", Context.MODE_PRIVATE, null);
			db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " (url TEXT, userid TEXT, name TEXT,"
					+ " path TEXT, declare TEXT, time TEXT, imagepath TEXT, length INTEGER,"
					+ " loadsize INTEGER, status INTEGER, unzip INTEGER, unzipfile TEXT)");
		}
		return db;
	}
}
