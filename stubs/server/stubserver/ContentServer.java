/*
 * Stand-in for the app's content servers (status, popup, drama feeds, channels, stream rules and
 * the pages they scrape, feedback, images and pages): one HTTP server on 127.0.0.1:80 that computes
 * each reply from the request and its data file, stubs/server/content.txt. stubs/hosts points the
 * servers' names at it. Encoded replies travel XOR-ed as the app's Helping2.convert reads them.
 */
package stubserver;

import com.s3.helper.Helping2;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class ContentServer implements HttpHandler {

	static final int PAGE_SIZE = 3;
	static ContentServer server;
	/** What the server received, a line a request: host, path and query, then a POST's body. */
	public static final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
	/** The feedback stored, as "did|name|message". */
	public static final List<String> feedback = Collections.synchronizedList(new ArrayList<String>());
	final List<String[]> rows = new ArrayList<String[]>();
	/** Set by a test: the network is down, and each connection is dropped unanswered until start(). */
	public static volatile boolean down;

	/** Starts the server once for this JVM; brings it back up where a test took it down. */
	public static synchronized void start() throws IOException {
		down = false;
		if (server != null)
			return;
		ContentServer content = new ContentServer();
		for (String line : Files.readAllLines(Paths.get("stubs/server/content.txt")))
			if (!line.startsWith("#") && line.length() > 0)
				content.rows.add(line.split("\\|", -1));
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		http.createContext("/", content);
		http.setExecutor(Executors.newFixedThreadPool(4));
		http.start();
		server = content;
	}

	public void handle(HttpExchange ex) throws IOException {
		if (down) {
			ex.close();
			return;
		}
		String path = ex.getRequestURI().getPath();
		String query = ex.getRequestURI().getRawQuery();
		String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		requests.add(ex.getRequestHeaders().getFirst("Host") + path + (query == null ? "" : "?" + query)
				+ (body.isEmpty() ? "" : " " + body));
		Map<String, String> q = params(query);
		q.putAll(params(body));
		int status = 200;
		String type = "text/html";
		String reply;
		Matcher m;
		if (path.endsWith("ptv_status_and.php")) {
			String[] s = rowsOf("status").get(0);
			reply = encoded("<Records>" + xml("publisher_id", s[1], "publisher_id2", s[2], "domain", s[3], "rotate_time", s[4]) + "</Records>");
		} else if (path.endsWith("indian_popup_and.php")) {
			type = "application/json";
			reply = popup(q.get("n"));
		} else if ((m = Pattern.compile("/(new|old)_darama_(\\d+)\\.html$").matcher(path)).find()) {
			reply = dramas(m.group(1), null, Integer.parseInt(m.group(2)));
		} else if ((m = Pattern.compile("/(new|old)_darama_v2\\.php$").matcher(path)).find()) {
			reply = dramas(m.group(1), q.get("keyword"), number(q.get("page"), 1));
		} else if ((m = Pattern.compile("/old_drama_list_(\\d+)\\.html$").matcher(path)).find()) {
			StringBuilder out = new StringBuilder();
			for (String[] d : page(dramasOf("old", null), Integer.parseInt(m.group(1))))
				out.append(data("drama_id", d[2], "name", d[4], "image", image(d)));
			reply = root(out);
		} else if (path.endsWith("search_drama_episodes.php")) {
			StringBuilder out = new StringBuilder();
			String[] d = drama(q.get("cid"));
			List<Integer> episodes = new ArrayList<Integer>();
			for (int n = 1; d != null && n <= Integer.parseInt(d[6]); n++)
				episodes.add(n);
			for (int n : page(episodes, number(q.get("page"), 1)))
				out.append(data("id", "" + (Integer.parseInt(d[2]) * 1000 + n), "episodes", "Episode " + n, "cat_id", d[2],
						"drama_img", image(d), "url", "http://dramas.example/watch/episode/" + d[2] + "-" + n + ".html"));
			reply = root(out);
		} else if (path.contains("search_episodes_parts")) {
			reply = parts(number(q.get("id"), 0), path.endsWith("_new.php"));
		} else if (path.endsWith("indian_channels.html")) {
			StringBuilder out = new StringBuilder();
			for (String[] c : rowsOf("channel"))
				out.append("<Node>" + xml("Id", c[1], "Date", "2026-12-01", "Channel", c[2], "Price", "0", "Stream", c[3],
						"Status", "1", "Category", c[4], "icon_live", icon(c)) + "</Node>");
			reply = encoded(out.toString());
		} else if (path.endsWith("football_channels.html")) {
			StringBuilder out = new StringBuilder();
			for (String[] c : rowsOf("football"))
				out.append("<Node>" + xml("Id", c[1], "Channel", c[2], "url", c[3], "icon_live", icon(c), "is_rule", c[4]) + "</Node>");
			reply = encoded(out.toString());
		} else if (path.endsWith("ptv_rules_and.php")) {
			StringBuilder out = new StringBuilder();
			for (String[] r : rowsOf("rule"))
				if (r[1].equals(q.get("id")))
					out.append("<Record>" + xml("header", r[2], "post", r[3], "start", r[4], "end", r[5], "url", r[6], "load", r[7]) + "</Record>");
			reply = encoded(out.toString());
		} else if (path.endsWith("pakistani_drama_feedback.php")) {
			if (blank(q.get("name")) || blank(q.get("message"))) {
				reply = "Error: name and message are required";
			} else {
				feedback.add(q.get("did") + "|" + q.get("name") + "|" + q.get("message"));
				reply = "Record Inserted Successfully";
			}
		} else if (path.equals("/scrape/token.php")) {
			reply = "<html><body><token>" + token(q.get("ch")) + "</token></body></html>";
		} else if (path.equals("/scrape/key.php")) {
			if (ex.getRequestHeaders().getFirst("X-Stream-Client") == null || !token(q.get("ch")).equals(q.get("token"))) {
				status = 403;
				reply = "<html><body><error>refused</error></body></html>";
			} else {
				reply = "<html><body><key>" + new StringBuilder(q.get("token")).reverse() + "-" + q.get("ch") + "</key></body></html>";
			}
		} else if (path.equals("/scrape/secure.php")) {
			String[] a = rowsOf("auth").get(0);
			String expected = "Basic " + Base64.getEncoder().encodeToString((a[1] + ":" + a[2]).getBytes(StandardCharsets.UTF_8));
			if (!expected.equals(ex.getRequestHeaders().getFirst("Authorization"))) {
				status = 401;
				ex.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"streams\"");
				reply = "<html><body>Unauthorized</body></html>";
			} else {
				reply = "<html><body><stream>ch-" + q.get("key") + "</stream></body></html>";
			}
		} else if (path.endsWith(".png")) {
			BufferedImage img = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
			Graphics g = img.getGraphics();
			g.setColor(new Color(path.hashCode() & 0xFFFFFF));
			g.fillRect(0, 0, 16, 16);
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			ImageIO.write(img, "png", png);
			send(ex, status, "image/png", png.toByteArray());
			return;
		} else {
			reply = "<html><head><title>" + path + "</title></head><body><h1>" + path + "</h1></body></html>";
		}
		send(ex, status, type, reply.getBytes(StandardCharsets.UTF_8));
	}

	static void send(HttpExchange ex, int status, String type, byte[] out) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, out.length);
		ex.getResponseBody().write(out);
		ex.close();
	}

	/** The popup fields; with n, the packages not installed, the popup is about those packages. */
	String popup(String n) {
		Map<String, String> f = new LinkedHashMap<String, String>();
		for (String[] p : rowsOf("popup"))
			f.put(p[1], p[2]);
		if (n != null) {
			f.put("packages", "");
			List<String> missing = new ArrayList<String>();
			for (String pack : n.split(","))
				if (!pack.isEmpty())
					missing.add(pack);
			if (!missing.isEmpty()) {
				f.put("header", "Apps for you");
				f.put("body", "Get " + String.join(", ", missing));
				f.put("btn_url", "market://details?id=" + missing.get(0));
				f.put("btn_text", "Install");
			}
		}
		StringBuilder json = new StringBuilder();
		for (Map.Entry<String, String> e : f.entrySet())
			json.append(json.length() == 0 ? "" : ",").append('"').append(e.getKey()).append("\":\"")
					.append(e.getValue().replace("\\", "\\\\").replace("\"", "\\\"")).append('"');
		return "{\"result\":{" + json + "}}";
	}

	/** A page of the new or old dramas, or of those whose name holds keyword. */
	String dramas(String kind, String keyword, int page) {
		StringBuilder out = new StringBuilder();
		for (String[] d : page(dramasOf(kind, keyword), page))
			out.append(data("cat_id", d[2], "channel", d[3], "drama_name", d[4], "drama_img", image(d), "date_added", d[5]));
		return root(out);
	}

	List<String[]> dramasOf(String kind, String keyword) {
		List<String[]> found = new ArrayList<String[]>();
		for (String[] d : rowsOf("drama"))
			if (d[1].equals(kind) && (keyword == null || d[4].toLowerCase().contains(keyword.toLowerCase())))
				found.add(d);
		return found;
	}

	/** The parts of an episode, or of every episode of a drama where id is a drama's. */
	String parts(int id, boolean withRules) {
		StringBuilder out = new StringBuilder();
		String[] d = drama("" + (id < 1000 ? id : id / 1000));
		int first = id < 1000 ? 1 : id % 1000;
		int last = id < 1000 && d != null ? Integer.parseInt(d[6]) : first;
		for (int n = first; d != null && n <= last; n++) {
			String eid = "" + (Integer.parseInt(d[2]) * 1000 + n);
			for (String[] p : rowsOf("part")) {
				String name = (id < 1000 ? "Episode " + n + " " : "") + "Part " + p[1];
				String url = p[3].replace("{eid}", eid);
				out.append(withRules ? data("id", eid + p[1], "part", name, "depid", eid, "part_img", image(d), "url", url, "is_rule", p[2])
						: data("id", eid + p[1], "part", name, "depid", eid, "url", url));
			}
		}
		return root(out);
	}

	String[] drama(String id) {
		for (String[] d : rowsOf("drama"))
			if (d[2].equals(id))
				return d;
		return null;
	}

	List<String[]> rowsOf(String kind) {
		List<String[]> found = new ArrayList<String[]>();
		for (String[] row : rows)
			if (row[0].equals(kind))
				found.add(row);
		return found;
	}

	static <T> List<T> page(List<T> all, int page) {
		int from = Math.max(0, (page - 1) * PAGE_SIZE);
		return from >= all.size() ? new ArrayList<T>() : all.subList(from, Math.min(all.size(), from + PAGE_SIZE));
	}

	static String image(String[] drama) {
		return "http://" + (drama[1].equals("new") ? "dramas.example" : "content.example") + "/images/drama_" + drama[2] + ".png";
	}

	static String icon(String[] channel) {
		return "http://" + (channel[0].equals("channel") ? "dramas.provider.example" : "channels.app-backend.example") + "/icons/" + channel[1] + ".png";
	}

	static String token(String channel) {
		return Integer.toHexString(("token-" + channel).hashCode());
	}

	static String root(CharSequence rows) {
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><root>" + rows + "</root>";
	}

	static String data(String... fields) {
		return "<data>" + xml(fields) + "</data>";
	}

	static String encoded(String rows) {
		return new Helping2(null).convert("<root>" + rows + "</root>");
	}

	static String xml(String... fields) {
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < fields.length; i += 2)
			out.append('<').append(fields[i]).append('>')
					.append(fields[i + 1].replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"))
					.append("</").append(fields[i]).append('>');
		return out.toString();
	}

	static Map<String, String> params(String query) {
		Map<String, String> q = new HashMap<String, String>();
		if (query != null && !query.isEmpty())
			for (String pair : query.split("&")) {
				int eq = pair.indexOf('=');
				q.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
			}
		return q;
	}

	static String decode(String s) {
		return URLDecoder.decode(s, StandardCharsets.UTF_8);
	}

	static int number(String s, int otherwise) {
		try {
			return Integer.parseInt(s);
		} catch (Exception e) {
			return otherwise;
		}
	}

	static boolean blank(String s) {
		return s == null || s.trim().isEmpty();
	}
}
