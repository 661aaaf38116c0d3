package cn.bmob.v3;

import android.app.ActivityThread;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Part of the stand-in for the hosted backend (stubs/, see README): a small store on this machine.
 * Each table is a JSON array in the folder named by the system property bmob.data (default
 * stubs/bmob-data), one file per table ("VoiceCourses.json", "_User.json"); files lie in the same
 * folder and are served over HTTP on 127.0.0.1 at the port named by bmob.port. Tables are loaded
 * on first use, again on Bmob.initialize and for each new application instance (which also starts
 * with nobody logged in); writes stay in memory. In the tables and in .xml files "{base}" stands for the file server's address.
 */
public final class BmobStore {
	static final Gson GSON = new Gson();
	static final String USER_TABLE = "_User";
	private static Map<String, List<JsonObject>> tables;
	private static Object owner;
	private static String currentUser;
	private static HttpServer server;

	private BmobStore() {
	}

	static File dir() {
		return new File(System.getProperty("bmob.data", "stubs/bmob-data"));
	}

	static int port() {
		return Integer.getInteger("bmob.port", 18090);
	}

	static synchronized void reload() {
		serve();
		tables = new HashMap<String, List<JsonObject>>();
		File[] files = dir().listFiles();
		if (files == null) {
			return;
		}
		for (File f : files) {
			if (f.getName().endsWith(".json")) {
				List<JsonObject> rows = new ArrayList<JsonObject>();
				try {
					String json = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
					JsonArray array = JsonParser.parseString(json.replace("{base}", base())).getAsJsonArray();
					for (JsonElement e : array) {
						rows.add(e.getAsJsonObject());
					}
				} catch (IOException e) {
					throw new IllegalStateException("cannot read table " + f, e);
				}
				tables.put(f.getName().substring(0, f.getName().length() - 5), rows);
			}
		}
	}

	static synchronized List<JsonObject> rows(String table) {
		if (tables == null || owner != ActivityThread.currentApplication()) {
			owner = ActivityThread.currentApplication();
			currentUser = null;
			reload();
		}
		List<JsonObject> rows = tables.get(table);
		if (rows == null) {
			rows = new ArrayList<JsonObject>();
			tables.put(table, rows);
		}
		return rows;
	}

	static synchronized JsonObject find(String table, String objectId) {
		for (JsonObject row : rows(table)) {
			if (row.has("objectId") && row.get("objectId").getAsString().equals(objectId)) {
				return row;
			}
		}
		return null;
	}

	static synchronized JsonObject findUser(String username) {
		for (JsonObject row : rows(USER_TABLE)) {
			if (row.has("username") && row.get("username").getAsString().equals(username)) {
				return row;
			}
		}
		return null;
	}

	static synchronized void insert(String table, JsonObject row) {
		rows(table).add(row);
	}

	static synchronized String currentUser() {
		rows(USER_TABLE);
		return currentUser;
	}

	static synchronized void setCurrentUser(String objectId) {
		rows(USER_TABLE);
		currentUser = objectId;
	}

	static String tableOf(Class<?> type) {
		return BmobUser.class.isAssignableFrom(type) ? USER_TABLE : type.getSimpleName();
	}

	static String newId() {
		String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
		Random random = new Random();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < 8; i++) {
			sb.append(chars.charAt(random.nextInt(chars.length())));
		}
		return sb.toString();
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/** Answers later on the main thread, as the hosted service's callbacks do. */
	static void post(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}

	static String base() {
		return "http://127.0.0.1:" + port();
	}

	/** The HTTP address of a file in the store's folder. */
	public static synchronized String fileUrl(String filename) {
		serve();
		try {
			return base() + "/" + URLEncoder.encode(filename, "UTF-8").replace("+", "%20");
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Starts the file server, or moves it to a changed port. */
	private static void serve() {
		if (server == null || server.getAddress().getPort() != port()) {
			if (server != null) {
				server.stop(0);
			}
			try {
				server = HttpServer.create(new InetSocketAddress("127.0.0.1", port()), 0);
				server.createContext("/", new FileHandler());
				server.start();
			} catch (IOException e) {
				throw new IllegalStateException("cannot serve files on port " + port(), e);
			}
		}
	}

	/** Serves the store's files. */
	static class FileHandler implements HttpHandler {
		@Override
		public void handle(HttpExchange exchange) throws IOException {
			String name = URLDecoder.decode(exchange.getRequestURI().getRawPath().substring(1), "UTF-8");
			File file = new File(dir(), name);
			if (!file.isFile()) {
				exchange.sendResponseHeaders(404, -1);
				exchange.close();
				return;
			}
			byte[] body = Files.readAllBytes(file.toPath());
			if (name.endsWith(".xml")) {
				body = new String(body, StandardCharsets.UTF_8).replace("{base}", base())
						.getBytes(StandardCharsets.UTF_8);
			}
			exchange.sendResponseHeaders(200, body.length);
			OutputStream out = exchange.getResponseBody();
			out.write(body);
			out.close();
		}
	}
}
