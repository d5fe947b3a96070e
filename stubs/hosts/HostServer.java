/*
 * Stand-in for the app's servers, which cannot be had here: the hosts the code names (the model
 * list and its files, ...) are answered by this one small HTTP server on 127.0.0.1. The code's
 * URLs stay as they are: start() sets the JVM's http.proxyHost/http.proxyPort to this server, so
 * every http:// request of the app reaches it, and it answers by the request's path.
 */
package hosts;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Locale;

/**
 * Serves a folder: root/models holds the model files (with an optional "name.png" preview each)
 * that /models/getSvlList.jsp lists and /files/NAME serves.
 */
public class HostServer implements Closeable {
	private final HttpServer server;
	private final File root;

	private HostServer(File root) throws IOException {
		this.root = root;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::handle);
	}

	/** Starts the server on a free port of this machine and points the JVM's HTTP at it. */
	public static HostServer start(File root) throws IOException {
		HostServer s = new HostServer(root);
		s.server.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(s.server.getAddress().getPort()));
		return s;
	}

	public File getRoot() {
		return root;
	}

	@Override
	public void close() {
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		server.stop(0);
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			String host = ex.getRequestHeaders().getFirst("Host");
			if (path.endsWith("/models/getSvlList.jsp")) {
				send(ex, 200, "application/json", modelList(host).getBytes("UTF-8"));
			} else if (path.startsWith("/files/")) {
				File file = new File(new File(root, "models"), new File(path.substring(7)).getName());
				if (file.isFile()) {
					send(ex, 200, "application/octet-stream", Files.readAllBytes(file.toPath()));
				} else {
					send(ex, 404, "text/plain", "not found".getBytes("UTF-8"));
				}
			} else {
				send(ex, 404, "text/plain", "not found".getBytes("UTF-8"));
			}
		} catch (JSONException e) {
			send(ex, 500, "text/plain", e.toString().getBytes("UTF-8"));
		}
	}

	/** The model files of the folder, in the JSON array the cloud screens parse. */
	private String modelList(String host) throws JSONException {
		JSONArray list = new JSONArray();
		File[] files = new File(root, "models").listFiles();
		if (files != null) {
			Arrays.sort(files);
			int id = 0;
			for (File f : files) {
				String name = f.getName().toLowerCase(Locale.US);
				if (name.endsWith(".png")) { // a preview, listed with its model
					continue;
				}
				File preview = new File(f.getPath() + ".png");
				list.put(new JSONObject()
						.put("id", String.valueOf(++id))
						.put("name", f.getName().substring(0, f.getName().lastIndexOf('.')))
						.put("svlfilepathX", "http://" + host + "/files/" + f.getName())
						.put("imagefilepathX", preview.isFile() ? "http://" + host + "/files/" + preview.getName() : "")
						.put("svlSize", Math.max(1, f.length() / 1024) + "KB"));
			}
		}
		return list.toString();
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}
}
