package ht.sv3d.community.https;

import android.content.Context;
import android.os.Handler;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.HttpEntity;

import ht.svbase.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Requests to the app's servers that answer JSON. setParams gives the next request its
 * parameters and callback; the request runs off the main thread, and the callback runs on the
 * main thread: _init with the answer, or _fail when there is no answer or it is not JSON.
 */
public class Https {
	/** What to do with the answer of a request. */
	public interface __callBack {
		void _init(JSONObject json);

		void _fail();
	}

	private static final ExecutorService requests = Executors.newCachedThreadPool();
	private static Context context;
	private static int func;
	private static RequestParams params;
	private static __callBack callBack;

	/** func names the request in the log. */
	public static void setParams(Context context, int func, RequestParams params, __callBack callBack) {
		Https.context = context;
		Https.func = func;
		Https.params = params;
		Https.callBack = callBack;
	}

	/** Posts the parameters to url as a form. */
	public static void Login(String url) {
		request(url, true);
	}

	/** Gets url with the parameters in its query. */
	public static void getFromServer(String url) {
		request(url, false);
	}

	private static void request(final String url, final boolean post) {
		final RequestParams params = Https.params;
		final __callBack callBack = Https.callBack;
		final int func = Https.func;
		final Handler main = new Handler(context.getMainLooper());
		requests.execute(new Runnable() {
			public void run() {
				JSONObject answer = null;
				try {
					answer = new JSONObject(send(url, post, params));
				} catch (IOException e) {
					Log.i("Https", "request " + func + " to " + url + " failed: " + e);
				} catch (JSONException e) {
					Log.i("Https", "request " + func + " to " + url + " answered no JSON: " + e);
				}
				final JSONObject json = answer;
				main.post(new Runnable() {
					public void run() {
						if (json == null) {
							callBack._fail();
						} else {
							callBack._init(json);
						}
					}
				});
			}
		});
	}

	private static String send(String url, boolean post, RequestParams params) throws IOException {
		HttpURLConnection http = (HttpURLConnection) new URL(post ? url
				: AsyncHttpClient.getUrlWithQueryString(true, url, params)).openConnection();
		http.setConnectTimeout(10000);
		http.setReadTimeout(10000);
		if (post) {
			HttpEntity form = params.getEntity(null);
			http.setDoOutput(true);
			http.setRequestProperty("Content-Type", form.getContentType().getValue());
			OutputStream out = http.getOutputStream();
			form.writeTo(out);
			out.close();
		}
		if (http.getResponseCode() != HttpURLConnection.HTTP_OK) {
			throw new IOException("HTTP " + http.getResponseCode());
		}
		InputStream in = http.getInputStream();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0;) {
			body.write(buffer, 0, n);
		}
		in.close();
		return body.toString("UTF-8");
	}
}
