package ht.sview.util;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * HTTP 下载工具：GET 请求取文本或保存文件
 */
public class HttpUtil {
	private static final String TAG = "HttpUtil";
	private static final int CONNECT_TIMEOUT = 10000;
	private static final int READ_TIMEOUT = 30000;

	/**
	 * Returns the body of an HTTP GET on url as UTF-8 text, or "" (never null) when the request
	 * fails or the server does not answer 200.
	 */
	public static String downloadText(String url) {
		HttpURLConnection connection = null;
		InputStream input = null;
		try {
			connection = open(url);
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				Log.e(TAG, "downloadText " + url + ": HTTP " + connection.getResponseCode());
				return "";
			}
			input = connection.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int count;
			while ((count = input.read(buffer)) != -1) {
				out.write(buffer, 0, count);
			}
			return out.toString("UTF-8");
		} catch (Exception e) {
			Log.e(TAG, "downloadText " + url + ": " + e);
			return "";
		} finally {
			close(input);
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	/**
	 * Saves the body of an HTTP GET on url to localPath. The data goes to localPath + ".tmp"
	 * first, which is renamed to localPath once complete, so a failed download leaves no partial
	 * file under the real name. Returns true when the file was saved.
	 */
	public static boolean downloadFile(String localPath, String url) {
		HttpURLConnection connection = null;
		InputStream input = null;
		OutputStream output = null;
		File tempFile = new File(localPath + ".tmp");
		File targetFile = new File(localPath);
		try {
			connection = open(url);
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				Log.e(TAG, "downloadFile " + url + ": HTTP " + connection.getResponseCode());
				return false;
			}
			File folder = targetFile.getParentFile();
			if (folder != null && !folder.exists()) {
				folder.mkdirs();
			}
			input = connection.getInputStream();
			output = new FileOutputStream(tempFile);
			byte[] buffer = new byte[4096];
			int count;
			long total = 0;
			while ((count = input.read(buffer)) != -1) {
				output.write(buffer, 0, count);
				total += count;
			}
			output.close();
			output = null;
			// a connection closed early ends the body without an error
			if (total < connection.getContentLengthLong()) {
				Log.e(TAG, "downloadFile " + url + ": " + total + " of "
						+ connection.getContentLengthLong() + " bytes");
				return false;
			}
			if (targetFile.exists()) {
				targetFile.delete();
			}
			return tempFile.renameTo(targetFile);
		} catch (Exception e) {
			Log.e(TAG, "downloadFile " + url + ": " + e);
			return false;
		} finally {
			close(output);
			close(input);
			if (connection != null) {
				connection.disconnect();
			}
			if (tempFile.exists()) {
				tempFile.delete();
			}
		}
	}

	private static HttpURLConnection open(String url) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setConnectTimeout(CONNECT_TIMEOUT);
		connection.setReadTimeout(READ_TIMEOUT);
		connection.connect();
		return connection;
	}

	private static void close(Closeable stream) {
		if (stream != null) {
			try {
				stream.close();
			} catch (IOException ignored) {
			}
		}
	}
}
