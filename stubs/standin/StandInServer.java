/*
 * Stand-in for the app's server, which can't be had: the API (api.gamehelper.example/game_helper/...),
 * the statistics server (stats.gamehelper.example/gamezoneaV2/index.php) and the pictures and game
 * files under portal.example. It listens on 127.0.0.1:80, and on 127.0.0.1:443 with TLS for sign-in
 * (its key is made by the build, see tls()); the hosts file stubs/hosts points those names here.
 * Answers are computed from the request and one data file, stubs/standin/data.json (or
 * the file named by the system property standin.data). Users, sessions, feedback and download
 * counts live in memory while it runs.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONObject;

public class StandInServer {
	private static boolean started;
	private static JSONObject data;
	private static final Map<String, String> tokens = new HashMap<String, String>(); // PHPSESSID -> token
	private static final Map<String, JSONObject> users = new HashMap<String, JSONObject>(); // u_mark -> user
	private static final List<String> feedback = new ArrayList<String>();
	private static final Map<String, Integer> downloads = new HashMap<String, Integer>(); // downurl -> count
	private static final Map<String, byte[]> pictures = new HashMap<String, byte[]>();
	private static final SecureRandom random = new SecureRandom();
	private static final Pattern PIC = Pattern.compile("([A-Za-z0-9-]+)_(\\d+)x(\\d+)\\.png");

	/** Starts the servers once per JVM; a port 80 already bound (e.g. by a copy in another class loader) counts as running. */
	public static synchronized void start() {
		if (started) {
			return;
		}
		try {
			String file = System.getProperty("standin.data", "stubs/standin/data.json");
			data = new JSONObject(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8));
			final HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
			final HttpsServer tls = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
			tls.setHttpsConfigurator(new HttpsConfigurator(tls()));
			HttpHandler handler = new HttpHandler() {
				public void handle(HttpExchange ex) {
					serve(ex);
				}
			};
			server.createContext("/", handler);
			tls.createContext("/", handler);
			server.setExecutor(Executors.newCachedThreadPool(new ThreadFactory() {
				public Thread newThread(Runnable r) {
					Thread t = new Thread(r, "standin");
					t.setDaemon(true);
					return t;
				}
			}));
			tls.setExecutor(server.getExecutor());
			// started from a daemon thread, the server's own thread is a daemon too: it never keeps the JVM alive
			Thread t = new Thread() {
				public void run() {
					server.start();
					tls.start();
				}
			};
			t.setDaemon(true);
			t.start();
			t.join();
		} catch (BindException e) {
			System.out.println("standin: port 80 already bound, taking it as running");
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		started = true;
	}

	/**
	 * The TLS key for the API host: the build makes it with keytool (pom.xml) into the file that the
	 * system property standin.keystore names, and the tests' JVM trusts that file.
	 */
	static SSLContext tls() throws Exception {
		char[] pass = "standin".toCharArray();
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (FileInputStream in = new FileInputStream(System.getProperty("standin.keystore", "target/standin.p12"))) {
			keys.load(in, pass);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keys, pass);
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(kmf.getKeyManagers(), null, null);
		return context;
	}

	public static void main(String[] args) throws Exception {
		start();
		System.out.println("standin: serving on 127.0.0.1:80 and 443");
		Thread.currentThread().join();
	}

	static void serve(HttpExchange ex) {
		try {
			String path = ex.getRequestURI().getPath();
			if (path.startsWith("/pic/")) {
				picture(ex, path.substring(5));
			} else if (path.startsWith("/files/")) {
				file(ex, path.substring(7));
			} else {
				Map<String, String> p = new HashMap<String, String>();
				form(ex.getRequestURI().getRawQuery(), p);
				form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
				JSONObject answer = answer(path, p, ex);
				if (answer == null) {
					send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
				} else {
					send(ex, 200, "application/json; charset=UTF-8", answer.toString().getBytes(StandardCharsets.UTF_8));
				}
			}
		} catch (Exception e) {
			System.out.println("standin: " + e);
		} finally {
			ex.close();
		}
	}

	static synchronized JSONObject answer(String path, Map<String, String> p, HttpExchange ex) throws Exception {
		JSONObject game = data.getJSONObject("game");
		String gid = game.getString("g_id");
		String sid = sessionId(ex.getRequestHeaders().get("Cookie"));
		switch (path) {
		case "/game_helper/user/random_token": {
			if (sid == null || !tokens.containsKey(sid)) {
				sid = newId();
			}
			String token = newId();
			tokens.put(sid, token);
			ex.getResponseHeaders().add("Set-Cookie", "PHPSESSID=" + sid + "; path=/");
			return ok().put("token", token);
		}
		case "/game_helper/user/user_login":
		case "/game_helper/user/user_register": {
			// login sends u_mark; register sends u_mac and creates the user whose u_mark is MD5(u_mac + "game_helper");
			// both are taken only over TLS
			if (!(ex instanceof HttpsExchange)) {
				return null;
			}
			boolean register = path.endsWith("register");
			String value = p.get(register ? "u_mac" : "u_mark");
			String bad = check(sid, value, p.get("check_str"));
			if (bad != null) {
				return status("error", bad);
			}
			String mark = register ? md5(value + "game_helper") : value;
			if (register && !users.containsKey(mark)) {
				int id = users.size() + 1;
				users.put(mark, new JSONObject().put("u_id", id).put("u_mark", mark).put("u_nick", "玩家" + id));
			}
			return users.containsKey(mark) ? ok().put("user", users.get(mark)) : status("logout", "用户不存在");
		}
		case "/game_helper/game/game_info": {
			if (p.containsKey("g_id") && !gid.equals(p.get("g_id"))) {
				return status("error", "游戏不存在");
			}
			JSONObject g = new JSONObject().put("g_id", game.getInt("g_id"))
					.put("g_top_picture", game.getString("g_top_picture"))
					.put("g_load_picture", game.getString("g_load_picture"))
					.put("g_description_format", items(game.getJSONArray("g_description")).toString());
			String[] fields = { "c_id", "c_name", "c_description", "c_value" };
			return ok().put("game", g).put("version", new JSONObject(data.getJSONObject("version"), fields));
		}
		case "/game_helper/nav/nav_list": {
			JSONArray all = data.getJSONArray("nav");
			JSONArray nav = new JSONArray();
			for (int i = 0; i < all.length(); i++) {
				if (!p.containsKey("g_id") || all.getJSONObject(i).getString("g_id").equals(p.get("g_id"))) {
					nav.put(all.getJSONObject(i));
				}
			}
			return nav.length() == 0 ? status("empty", "暂无菜单") : ok().put("nav", nav);
		}
		case "/game_helper/article/article_list": {
			JSONArray all = data.getJSONArray("articles");
			JSONArray found = new JSONArray();
			int atId = number(p.get("at_id"), 0);
			String tIds = p.get("t_ids") == null ? "" : "," + p.get("t_ids") + ",";
			String title = p.get("a_title");
			boolean ourGame = !p.containsKey("g_id") || gid.equals(p.get("g_id"));
			for (int i = 0; ourGame && i < all.length(); i++) {
				JSONObject a = all.getJSONObject(i);
				if ((atId > 0 && a.getInt("at_id") != atId)
						|| (number(p.get("t_ids"), 0) > 0 && !tIds.contains("," + a.getInt("t_id") + ","))
						|| (title != null && !a.getString("a_title").contains(title))) {
					continue;
				}
				found.put(new JSONObject().put("a_id", a.getInt("a_id")).put("at_id", a.getInt("at_id"))
						.put("a_title", a.getString("a_title")).put("a_img_show_number", a.getInt("a_img_show_number"))
						.put("a_content_format", items(a.getJSONArray("a_content_format"))));
			}
			return page(found, p, "article_list");
		}
		case "/game_helper/article/article_search_list": {
			JSONArray words = data.getJSONArray("hot_words");
			JSONArray list = new JSONArray();
			for (int i = 0; i < words.length(); i++) {
				list.put(new JSONObject().put("g_id", game.getInt("g_id")).put("asw_word", words.getString(i)));
			}
			return ok().put("article_search_list", list);
		}
		case "/game_helper/game/game_recommend_list": {
			JSONArray all = data.getJSONObject("game_recommend").optJSONArray(String.valueOf(p.get("grst_id")));
			JSONArray games = new JSONArray();
			for (int i = 0; all != null && i < all.length(); i++) {
				JSONObject g = new JSONObject(all.getJSONObject(i).toString());
				String url = g.getString("gr_download_url_android");
				int size = data.getJSONObject("files").optInt(url.substring(url.lastIndexOf('/') + 1), -1);
				if (size >= 0) {
					g.put("gr_size", (size / 1024) + "KB");
				}
				games.put(g);
			}
			return page(games, p, "game_recommend");
		}
		case "/game_helper/feedback/do_feedback": {
			String text = p.get("f_content");
			if (text == null || text.trim().length() == 0) {
				return status("error", "反馈内容不能为空");
			}
			feedback.add(text);
			return ok().put("feedback_status", feedback.size());
		}
		case "/gamezoneaV2/index.php": {
			String action = p.get("action");
			if ("downV3Market".equals(action)) {
				String url = p.containsKey("downurl") ? p.get("downurl") : "";
				int count = downloads.containsKey(url) ? downloads.get(url) + 1 : 1;
				downloads.put(url, count);
				return ok().put("downurl", url).put("count", count);
			}
			if ("version".equals(action) && "latest_version".equals(p.get("do"))) {
				return ok().put("version", data.getJSONObject("version"));
			}
			return null;
		}
		default:
			return null;
		}
	}

	/** Null when check_str is MD5(session token + value + "game_helper"), else the error message. */
	static String check(String sid, String value, String checkStr) throws Exception {
		String token = sid == null ? null : tokens.get(sid);
		if (token == null) {
			return "会话已失效，请重新获取token";
		}
		return value != null && md5(token + value + "game_helper").equals(checkStr) ? null : "校验失败";
	}

	/** Page "page" (0 or 1 is the first) of the list, page_size items a page. */
	static JSONObject page(JSONArray all, Map<String, String> p, String key) throws Exception {
		int size = data.getInt("page_size");
		int page = Math.max(1, number(p.get("page"), 1));
		JSONArray list = new JSONArray();
		for (int i = (page - 1) * size; i < all.length() && i < page * size; i++) {
			list.put(all.get(i));
		}
		if (list.length() == 0) {
			return status("empty", "暂无数据");
		}
		return ok().put("page_total", (all.length() + size - 1) / size).put(key, list);
	}

	/** Content items with every field: type, style, content, width, height. */
	static JSONArray items(JSONArray in) throws Exception {
		JSONArray out = new JSONArray();
		for (int i = 0; i < in.length(); i++) {
			JSONObject c = in.getJSONObject(i);
			out.put(new JSONObject().put("type", c.getString("type")).put("style", c.optString("style"))
					.put("content", c.getString("content")).put("width", c.optInt("width")).put("height", c.optInt("height")));
		}
		return out;
	}

	/** /pic/NAME_WxH.png: a W x H PNG in one colour taken from NAME. */
	static void picture(HttpExchange ex, String name) throws Exception {
		Matcher m = PIC.matcher(name);
		if (!m.matches()) {
			send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			return;
		}
		synchronized (pictures) {
			if (!pictures.containsKey(name)) {
				pictures.put(name, png(m.group(1).hashCode(), Integer.parseInt(m.group(2)), Integer.parseInt(m.group(3))));
			}
		}
		send(ex, 200, "image/png", pictures.get(name));
	}

	static byte[] png(int colour, int w, int h) throws Exception {
		byte[] rgb = { (byte) (64 + (colour & 127)), (byte) (64 + ((colour >> 8) & 127)), (byte) (64 + ((colour >> 16) & 127)) };
		byte[] raw = new byte[h * (1 + w * 3)]; // each row: filter byte 0, then the pixels
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w * 3; x++) {
				raw[y * (1 + w * 3) + 1 + x] = rgb[x % 3];
			}
		}
		ByteArrayOutputStream z = new ByteArrayOutputStream();
		DeflaterOutputStream d = new DeflaterOutputStream(z);
		d.write(raw);
		d.close();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
		chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put((byte) 8).put((byte) 2).array());
		chunk(out, "IDAT", z.toByteArray());
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	static void chunk(ByteArrayOutputStream out, String type, byte[] body) throws Exception {
		byte[] t = type.getBytes(StandardCharsets.US_ASCII);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(body);
		out.write(ByteBuffer.allocate(4).putInt(body.length).array());
		out.write(t);
		out.write(body);
		out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
	}

	/** /files/NAME: as many bytes as data.json's "files" gives, with a Content-Length, in chunks. */
	static void file(HttpExchange ex, String name) throws Exception {
		long size = data.getJSONObject("files").optLong(name, -1);
		if (size < 0) {
			send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			return;
		}
		ex.getResponseHeaders().add("Content-Type", "application/vnd.android.package-archive");
		ex.sendResponseHeaders(200, size == 0 ? -1 : size);
		long delay = data.optLong("chunk_delay_ms");
		OutputStream out = ex.getResponseBody();
		byte[] buf = new byte[8192];
		for (long i = 0; i < size; i += buf.length) {
			int n = (int) Math.min(buf.length, size - i);
			for (int k = 0; k < n; k++) {
				buf[k] = (byte) ((i + k) % 251);
			}
			out.write(buf, 0, n);
			out.flush();
			if (delay > 0) {
				Thread.sleep(delay);
			}
		}
		out.close();
	}

	static void send(HttpExchange ex, int code, String type, byte[] body) throws Exception {
		ex.getResponseHeaders().add("Content-Type", type);
		ex.sendResponseHeaders(code, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	/** Adds the name=value pairs of a query string or form body. */
	static void form(String s, Map<String, String> p) throws Exception {
		if (s == null) {
			return;
		}
		for (String pair : s.split("&")) {
			if (pair.length() == 0) {
				continue;
			}
			int i = pair.indexOf('=');
			String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8");
			p.put(k, i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
		}
	}

	/** The last PHPSESSID value in the Cookie headers (HttpClientConn sends "PHPSESSID=PHPSESSID=x"). */
	static String sessionId(List<String> cookies) {
		String sid = null;
		for (int i = 0; cookies != null && i < cookies.size(); i++) {
			int at = cookies.get(i).lastIndexOf("PHPSESSID=");
			if (at >= 0) {
				sid = cookies.get(i).substring(at + 10).split(";")[0].trim();
			}
		}
		return sid;
	}

	static JSONObject ok() throws Exception {
		return new JSONObject().put("status", "success");
	}

	static JSONObject status(String status, String message) throws Exception {
		return new JSONObject().put("status", status).put("error_message", message);
	}

	static int number(String s, int otherwise) {
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return otherwise;
		}
	}

	static String md5(String s) throws Exception {
		return hex(MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)));
	}

	/** A new random id: 16 random bytes as hex. */
	static String newId() {
		byte[] b = new byte[16];
		random.nextBytes(b);
		return hex(b);
	}

	static String hex(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes) {
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}
}
