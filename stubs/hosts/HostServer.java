/*
 * Stand-in for the app's servers, which cannot be had here: the hosts the code names (the model
 * list and its files, the login, the start-up JSON, the welcome picture, download files) are answered by this one small HTTP server on 127.0.0.1. The code's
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
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Serves a folder: root/models holds the model files (with an optional "name.png" preview each)
 * that /models/getSvlList.jsp lists and /files/NAME serves. For the app shell: /mobile/userLogin.jsp
 * checks a user and password against the users it was started with and names the start-up JSON,
 * /mobile/getBimInitJson.jsp, which names the home page; /file/NAME serves root/file (the welcome
 * picture, pages, user photos) and /download/NAME serves root/download, from an offset if asked.
 */
public class HostServer implements Closeable {
	private final HttpServer server;
	private final File root;
	private final Map<String, String> users = new HashMap<String, String>();

	private HostServer(File root) throws IOException {
		this.root = root;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::handle);
		server.createContext("/mobile/", this::mobile);
		server.createContext("/file/", this::file);
		server.createContext("/download/", this::file);
	}

	/** Starts the server on a free port of this machine and points the JVM's HTTP at it. */
	public static HostServer start(File root) throws IOException {
		HostServer s = new HostServer(root);
		s.server.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(s.server.getAddress().getPort()));
		return s;
	}

	/** As start(root), with the users the login accepts: user name -> password. */
	public static HostServer start(File root, Map<String, String> users) throws IOException {
		HostServer s = start(root);
		s.users.putAll(users);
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

	/** The login (form: userid, paw = Base64 of the password) and the start-up JSON it names. */
	private void mobile(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		boolean login = path.endsWith("/userLogin.jsp");
		Map<String, String> form = new HashMap<String, String>();
		String query = login ? new String(ex.getRequestBody().readAllBytes(), "UTF-8") : ex.getRequestURI().getRawQuery();
		for (String pair : query == null ? new String[0] : query.split("&")) {
			String[] kv = pair.split("=", 2);
			form.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
		}
		String user = form.get("userid");
		String host = "http://" + ex.getRequestHeaders().getFirst("Host");
		JSONObject answer = new JSONObject();
		try {
			if (login) {
				String password = new String(Base64.getDecoder().decode(form.getOrDefault("paw", "")), "UTF-8");
				boolean known = user != null && password.equals(users.get(user));
				answer.put("logflag", String.valueOf(known));
				if (known) {
					answer.put("id", user).put("name", user).put("userPhoto", host + "/file/" + user + ".png")
							.put("init", host + "/mobile/getBimInitJson.jsp?userid=" + URLEncoder.encode(user, "UTF-8"));
				}
			} else if (path.endsWith("/getBimInitJson.jsp") && users.containsKey(user)) {
				answer.put("title", user).put("home", host + "/file/home.html");
			} else {
				send(ex, 404, "text/plain", "not found".getBytes("UTF-8"));
				return;
			}
		} catch (JSONException | IllegalArgumentException e) {
			send(ex, 400, "text/plain", e.toString().getBytes("UTF-8"));
			return;
		}
		send(ex, 200, "application/json", answer.toString().getBytes("UTF-8"));
	}

	/** root/file/NAME or root/download/NAME, from byte N on for "Range: bytes=N-". */
	private void file(HttpExchange ex) throws IOException {
		String[] parts = ex.getRequestURI().getPath().split("/");
		File file = new File(new File(root, parts[1]), parts.length > 2 ? parts[parts.length - 1] : "");
		if (!file.isFile()) {
			send(ex, 404, "text/plain", "not found".getBytes("UTF-8"));
			return;
		}
		byte[] data = Files.readAllBytes(file.toPath());
		String range = ex.getRequestHeaders().getFirst("Range");
		int from = range == null ? 0 : Integer.parseInt(range.replaceAll("bytes=(\\d+)-.*", "$1"));
		if (from > 0 && from < data.length) {
			ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (data.length - 1) + "/" + data.length);
			send(ex, 206, "application/octet-stream", Arrays.copyOfRange(data, from, data.length));
		} else {
			send(ex, 200, "application/octet-stream", data);
		}
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}
}
