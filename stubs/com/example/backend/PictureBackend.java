package com.example.backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Stand-in for the picture backend the app calls: pics.example (feeds, random picks, big
 * pictures, counters, GIF recommendations, likes, comments, hot keywords), clips.example (people),
 * gallery.example (categories), images.example (keyword search), and every picture path on the
 * hosts of stubs/hosts. A JDK HttpServer on 127.0.0.1:80 over the seed data of
 * stubs/backend/seed.json and the picture files of stubs/backend/files/ (made by make_files.py);
 * counters, likes and comments change in memory for the life of the server. The data folder is
 * the system property backend.dir, by default stubs/backend under the working directory.
 */
public class PictureBackend {
	public static final int PORT = 80;
	private static final Charset GBK = Charset.forName("GBK");
	/** Big pictures sit in the bucket of FileUtils.HOST, whose files the app names by stripping it. */
	private static final String BIG = "http://files.example/sample-bucket/thumbnail/";
	private static final String GIF = "http://files.example/sample-bucket/thumbnail/";
	private static final String PERSON_THUMB = "http://storage.example/demo-bucket/thumbnail/";
	private static final String PAGE = "http://images.example/page/";
	private static final int RANDOM_COUNT = 8;

	private static PictureBackend backend;
	private static HttpServer server;
	private static boolean reusing;

	private final File dir;
	private final List<JSONObject> images = new ArrayList<JSONObject>();
	private final List<JSONObject> people = new ArrayList<JSONObject>();
	private final List<JSONObject> gifs = new ArrayList<JSONObject>();
	private final List<String> hot = new ArrayList<String>();
	private final Map<String, List<String>> comments = new HashMap<String, List<String>>();

	/** Thrown by a handler to answer a plain-text error with the given status. */
	private static class Failure extends RuntimeException {
		final int code;

		Failure(int code, String message) {
			super(message);
			this.code = code;
		}
	}

	PictureBackend(File dir) throws IOException {
		this.dir = dir;
		JSONObject seed = JSON.parseObject(new String(Files.readAllBytes(new File(dir, "seed.json").toPath()),
				StandardCharsets.UTF_8), Feature.OrderedField);
		for (Object o : seed.getJSONArray("images")) {
			images.add((JSONObject) o);
		}
		for (Object o : seed.getJSONArray("people")) {
			people.add((JSONObject) o);
		}
		for (Object o : seed.getJSONArray("gifs")) {
			gifs.add((JSONObject) o);
		}
		for (Object o : seed.getJSONArray("hot")) {
			hot.add((String) o);
		}
		// Newest first, the order every feed answers in.
		Comparator<JSONObject> newest = new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject a, JSONObject b) {
				return b.getString("date").compareTo(a.getString("date"));
			}
		};
		Collections.sort(images, newest);
		Collections.sort(people, newest);
	}

	/**
	 * Starts the server once per JVM. If port 80 is already bound, a stand-in started by another
	 * process is assumed to answer there; a later call binds the port if that one has gone.
	 */
	public static synchronized void start() {
		if (server != null) {
			return;
		}
		try {
			if (backend == null) {
				backend = new PictureBackend(new File(System.getProperty("backend.dir", "stubs/backend")));
			}
			try {
				server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), PORT), 50);
			} catch (BindException e) {
				if (!reusing) {
					System.out.println("PictureBackend: port " + PORT + " in use, using the stand-in already there");
					reusing = true;
				}
				return;
			}
			server.createContext("/", backend::handle);
			server.setExecutor(Executors.newCachedThreadPool(r -> {
				Thread t = new Thread(r, "PictureBackend");
				t.setDaemon(true);
				return t;
			}));
			server.start();
		} catch (IOException e) {
			throw new IllegalStateException("PictureBackend: " + e, e);
		}
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			Map<String, String> p = params(ex);
			String path = ex.getRequestURI().getPath();
			String name = path.substring(path.lastIndexOf('/') + 1);
			switch (path) {
			case "/selectimageinfo":
				send(ex, 200, selectImageInfo(p).toJSONString(), GBK);
				break;
			case "/getRandomImageInfo":
				send(ex, 200, randomImageInfo().toJSONString(), StandardCharsets.UTF_8);
				break;
			case "/selectbigimageinfo":
				send(ex, 200, bigImageInfo(p).toJSONString(), StandardCharsets.UTF_8);
				break;
			case "/updatenumber":
				send(ex, 200, updateNumber(p).toJSONString(), StandardCharsets.UTF_8);
				break;
			case "/get_meinvinfo":
				send(ex, 200, meinvInfo(p).toJSONString(), StandardCharsets.UTF_8);
				break;
			case "/selecttmotoinfo":
				send(ex, 200, motoInfo(p).toJSONString(), GBK);
				break;
			case "/search":
				send(ex, 200, search(p).toJSONString(), StandardCharsets.UTF_8);
				break;
			case "/action":
				send(ex, 200, action(p).toJSONString(), StandardCharsets.UTF_8);
				break;
			case "/getimageinfos":
				send(ex, 200, imageInfos(p).toJSONString(), StandardCharsets.UTF_8);
				break;
			case "/setzan":
				send(ex, 200, setZan(p).toJSONString(), StandardCharsets.UTF_8);
				break;
			case "/setcommentcontent":
				send(ex, 200, setComment(p).toJSONString(), StandardCharsets.UTF_8);
				break;
			case "/getcommentcontent":
				send(ex, 200, getComments(p).toJSONString(), StandardCharsets.UTF_8);
				break;
			default:
				sendFile(ex, name);
			}
		} catch (Failure f) {
			ex.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
			byte[] body = f.getMessage().getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(f.code, body.length);
			ex.getResponseBody().write(body);
		} catch (RuntimeException e) {
			e.printStackTrace();
			ex.sendResponseHeaders(500, -1);
		} finally {
			ex.close();
		}
	}

	// ---- feeds ----

	private synchronized JSONArray selectImageInfo(Map<String, String> p) {
		String keyword = p.get("keyword");
		List<JSONObject> hits = new ArrayList<JSONObject>();
		for (JSONObject r : images) {
			if (keyword == null || keyword.isEmpty() || textOf(r).contains(keyword)) {
				hits.add(r);
			}
		}
		JSONArray out = new JSONArray();
		for (JSONObject r : page(hits, p)) {
			out.add(imageJson(r));
		}
		return out;
	}

	private synchronized JSONArray randomImageInfo() {
		List<JSONObject> pick = new ArrayList<JSONObject>(images);
		Collections.shuffle(pick);
		JSONArray out = new JSONArray();
		for (JSONObject r : pick.subList(0, Math.min(RANDOM_COUNT, pick.size()))) {
			out.add(imageJson(r));
		}
		return out;
	}

	private synchronized JSONArray bigImageInfo(Map<String, String> p) {
		JSONObject r = find(required(p, "imageSmallUrl"));
		JSONArray out = new JSONArray();
		out.addAll(bigUrls(fileOf(r), r.getIntValue("bigImages")));
		return out;
	}

	private synchronized JSONArray updateNumber(Map<String, String> p) {
		JSONObject r = find(required(p, "imageSmallUrl"));
		String kind = required(p, "number");
		String field = counter(r, kind);
		if (field == null) {
			throw new Failure(400, "unknown number: " + kind);
		}
		r.put(field, r.getIntValue(field) + 1);
		JSONArray out = new JSONArray();
		out.add(json(r));
		return out;
	}

	private synchronized JSONArray meinvInfo(Map<String, String> p) {
		String category = required(p, "category");
		List<JSONObject> hits = new ArrayList<JSONObject>();
		for (JSONObject r : images) {
			if (category.equals(r.getString("category"))) {
				hits.add(r);
			}
		}
		JSONArray out = new JSONArray();
		for (JSONObject r : page(hits, p)) {
			JSONObject o = new JSONObject(true);
			o.put("small_path", r.getString("imageSmallUrl"));
			o.put("name", r.getString("imageTitle"));
			o.put("category", r.getString("category"));
			o.put("type", r.getString("mimeType"));
			o.put("zan_number", r.getIntValue("like"));
			o.put("comment_number", r.getIntValue("commentnumber"));
			o.put("bigImages", bigUrls(r.getString("imageSmallUrl"), r.getIntValue("bigImages")));
			out.add(o);
		}
		return out;
	}

	private synchronized JSONArray motoInfo(Map<String, String> p) {
		String keyword = p.get("keyword");
		List<JSONObject> hits = new ArrayList<JSONObject>();
		for (JSONObject r : people) {
			if (keyword == null || keyword.isEmpty() || textOf(r).contains(keyword)) {
				hits.add(r);
			}
		}
		JSONArray out = new JSONArray();
		for (JSONObject r : page(hits, p)) {
			out.add(personJson(r));
		}
		return out;
	}

	/**
	 * Keyword search: every picture of a record whose category, tags or name the word contains; pn
	 * is the page number, from 1, of rn hits a page, so the first hit answered is (pn-1)*rn.
	 */
	private synchronized JSONObject search(Map<String, String> p) {
		String word = required(p, "word");
		int pn = number(p, "pn", 1);
		int rn = number(p, "rn", 10);
		if (pn < 1 || rn < 1) {
			throw new Failure(400, "bad page");
		}
		List<JSONObject> hits = new ArrayList<JSONObject>();
		for (JSONObject r : images) {
			if (mentions(word, r.getString("category"), r.getString("imageTitle"), r.getJSONArray("tags"))) {
				String file = r.getString("imageSmallUrl");
				int n = r.getIntValue("bigImages");
				for (String url : bigUrls(file, n)) {
					hits.add(hit(url, file, n, r.getString("date"), r.getString("imageTitle")));
				}
			}
		}
		for (JSONObject r : gifs) {
			if (mentions(word, r.getString("imageType"), r.getString("imageName"), null)) {
				hits.add(hit(GIF + r.getString("file"), r.getString("file"), 1, "", r.getString("imageName")));
			}
		}
		JSONArray data = new JSONArray();
		int from = (int) Math.min((pn - 1L) * rn, hits.size());
		data.addAll(hits.subList(from, Math.min(from + rn, hits.size())));
		JSONObject out = new JSONObject(true);
		out.put("data", data);
		return out;
	}

	private synchronized JSONObject action(Map<String, String> p) {
		String action = required(p, "action");
		if (!action.equals("hot")) {
			throw new Failure(400, "unknown action: " + action);
		}
		JSONObject out = new JSONObject(true);
		for (int i = 0; i < hot.size(); i++) {
			out.put("a" + (i + 1), hot.get(i));
		}
		return out;
	}

	/** Image recommendations of one type, filtered by keyword. */
	private synchronized JSONArray imageInfos(Map<String, String> p) {
		String keyword = p.get("keyword");
		String type = p.get("type");
		List<JSONObject> hits = new ArrayList<JSONObject>();
		for (JSONObject r : gifs) {
			if ((type == null || type.equals(r.getString("type")))
					&& (keyword == null || keyword.isEmpty() || textOf(r).contains(keyword))) {
				hits.add(r);
			}
		}
		JSONArray out = new JSONArray();
		for (JSONObject r : page(hits, p)) {
			out.add(gifJson(r));
		}
		return out;
	}

	private synchronized JSONObject setZan(Map<String, String> p) {
		String imageid = required(p, "imageid");
		JSONObject r = find(imageid);
		String field = counter(r, "like");
		r.put(field, r.getIntValue(field) + number(p, "like", 1));
		JSONObject out = new JSONObject(true);
		out.put("imageid", imageid);
		out.put("like", r.getIntValue(field));
		return out;
	}

	private synchronized JSONObject setComment(Map<String, String> p) {
		String imageid = required(p, "imageid");
		String content = required(p, "commentcontent");
		String key = lastSegment(imageid);
		List<String> list = comments.get(key);
		if (list == null) {
			list = new ArrayList<String>();
			comments.put(key, list);
		}
		list.add(content);
		JSONObject out = new JSONObject(true);
		out.put("imageid", imageid);
		out.put("commentnumber", list.size());
		return out;
	}

	/** The comments stored for one image, oldest first. */
	private synchronized JSONArray getComments(Map<String, String> p) {
		List<String> list = comments.get(lastSegment(required(p, "imageid")));
		JSONArray out = new JSONArray();
		if (list != null) {
			out.addAll(list);
		}
		return out;
	}

	// ---- records ----

	private JSONObject imageJson(JSONObject r) {
		JSONObject o = new JSONObject(true);
		o.put("imageSmallUrl", r.getString("imageSmallUrl"));
		o.put("imageTitle", r.getString("imageTitle"));
		o.put("category", r.getString("category"));
		o.put("date", r.getString("date"));
		o.put("mimeType", r.getString("mimeType"));
		o.put("temp1", r.getString("temp1"));
		o.put("temp2", r.getString("temp2"));
		o.put("temp3", r.getString("temp3"));
		o.put("bigImageNumber", r.getIntValue("bigImages"));
		o.put("useNumber", r.getIntValue("useNumber"));
		o.put("settingWallNumber", r.getIntValue("settingWallNumber"));
		o.put("phoneNumber", r.getIntValue("phoneNumber"));
		o.put("commentnumber", r.getIntValue("commentnumber"));
		o.put("like", r.getIntValue("like"));
		return o;
	}

	private JSONObject personJson(JSONObject r) {
		JSONObject o = new JSONObject(true);
		o.put("smallPic", PERSON_THUMB + r.getString("smallPic"));
		for (String key : new String[] { "name", "height", "feature", "xuanyan", "address", "date" }) {
			o.put(key, r.getString(key));
		}
		o.put("zan_number", r.getIntValue("zan_number"));
		o.put("comment_number", r.getIntValue("comment_number"));
		return o;
	}

	private JSONObject gifJson(JSONObject r) {
		JSONObject o = new JSONObject(true);
		o.put("imagepath", GIF + r.getString("file"));
		o.put("imageContent", r.getString("imageContent"));
		o.put("imageName", r.getString("imageName"));
		o.put("temp1", r.getString("file"));
		o.put("temp2", r.getString("temp2"));
		o.put("temp3", r.getString("temp3"));
		o.put("imageType", r.getString("imageType"));
		o.put("like", r.getIntValue("like"));
		o.put("commentnumber", r.getIntValue("commentnumber"));
		return o;
	}

	private JSONObject json(JSONObject r) {
		return images.contains(r) ? imageJson(r) : people.contains(r) ? personJson(r) : gifJson(r);
	}

	private static JSONObject hit(String url, String file, int count, String date, String title) {
		JSONObject o = new JSONObject(true);
		o.put("objURL", url);
		o.put("fromURL", PAGE + file.substring(0, file.lastIndexOf('.')) + ".html");
		o.put("bdSetImgNum", String.valueOf(count));
		o.put("bdImgnewsDate", date);
		o.put("fromPageTitle", title);
		o.put("fromPageTitleEnc", title);
		return o;
	}

	/** The field a counter kind raises, or null if the record has none of that kind. */
	private String counter(JSONObject r, String kind) {
		if (images.contains(r)) {
			switch (kind) {
			case "use":
				return "useNumber";
			case "settingwall":
				return "settingWallNumber";
			case "settingphone":
				return "phoneNumber";
			case "commentnumber":
				return "commentnumber";
			case "like":
				return "like";
			}
		} else if (people.contains(r)) {
			switch (kind) {
			case "commentnumber":
				return "comment_number";
			case "use":
			case "like":
				return "zan_number";
			}
		} else {
			switch (kind) {
			case "commentnumber":
				return "commentnumber";
			case "like":
				return "like";
			}
		}
		return null;
	}

	/** The record whose picture file is the last path segment of id. */
	private JSONObject find(String id) {
		String file = lastSegment(id);
		for (List<JSONObject> table : List.of(images, people, gifs)) {
			for (JSONObject r : table) {
				if (file.equals(fileOf(r))) {
					return r;
				}
			}
		}
		throw new Failure(404, "no such image: " + id);
	}

	private static String fileOf(JSONObject r) {
		String f = r.getString("imageSmallUrl");
		if (f == null) {
			f = r.getString("smallPic");
		}
		return f != null ? f : r.getString("file");
	}

	private static List<String> bigUrls(String file, int n) {
		int dot = file.lastIndexOf('.');
		List<String> urls = new ArrayList<String>();
		for (int i = 1; i <= n; i++) {
			urls.add(BIG + file.substring(0, dot) + "-" + i + file.substring(dot));
		}
		return urls;
	}

	private static String textOf(JSONObject r) {
		StringBuilder sb = new StringBuilder();
		for (Object v : r.values()) {
			sb.append(v).append(' ');
		}
		return sb.toString();
	}

	private static boolean mentions(String word, String a, String b, JSONArray more) {
		if (word.contains(a) || word.contains(b)) {
			return true;
		}
		if (more != null) {
			for (Object t : more) {
				if (word.contains((String) t)) {
					return true;
				}
			}
		}
		return false;
	}

	private static List<JSONObject> page(List<JSONObject> list, Map<String, String> p) {
		int start = number(p, "start", 0);
		int range = number(p, "range", 10);
		if (start < 0 || range < 0) {
			throw new Failure(400, "bad start or range");
		}
		int from = Math.min(start, list.size());
		return list.subList(from, Math.min(from + range, list.size()));
	}

	// ---- files ----

	/**
	 * Serves a picture by the last segment of any path; a big picture name-N.ext is the picture
	 * name.ext. Honours a single byte range with 206 and Content-Range.
	 */
	private void sendFile(HttpExchange ex, String name) throws IOException {
		File f = pictureFile(name);
		if (f == null) {
			throw new Failure(404, "not found: " + ex.getRequestURI().getPath());
		}
		long total = f.length();
		long from = 0, to = total - 1;
		int code = 200;
		String range = ex.getRequestHeaders().getFirst("Range");
		if (range != null && range.startsWith("bytes=") && !range.contains(",")) {
			String spec = range.substring(6).trim();
			int dash = spec.indexOf('-');
			try {
				if (dash == 0) {
					from = Math.max(0, total - Long.parseLong(spec.substring(1)));
				} else {
					from = Long.parseLong(spec.substring(0, dash));
					if (dash < spec.length() - 1) {
						to = Math.min(to, Long.parseLong(spec.substring(dash + 1)));
					}
				}
			} catch (NumberFormatException | IndexOutOfBoundsException e) {
				throw new Failure(400, "bad range: " + range);
			}
			if (from >= total || from > to) {
				ex.getResponseHeaders().set("Content-Range", "bytes */" + total);
				throw new Failure(416, "range not satisfiable");
			}
			code = 206;
			ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + total);
		}
		long length = to - from + 1;
		ex.getResponseHeaders().set("Content-Type", name.endsWith(".gif") ? "image/gif" : name.endsWith(".png") ? "image/png" : "application/octet-stream");
		ex.getResponseHeaders().set("Accept-Ranges", "bytes");
		if (ex.getRequestMethod().equals("HEAD")) {
			ex.getResponseHeaders().set("Content-Length", String.valueOf(length));
			ex.sendResponseHeaders(code, -1);
			return;
		}
		ex.sendResponseHeaders(code, length);
		try (RandomAccessFile in = new RandomAccessFile(f, "r")) {
			in.seek(from);
			OutputStream out = ex.getResponseBody();
			byte[] buf = new byte[8192];
			while (length > 0) {
				int n = in.read(buf, 0, (int) Math.min(buf.length, length));
				if (n < 0) {
					break;
				}
				out.write(buf, 0, n);
				length -= n;
			}
		}
	}

	private File pictureFile(String name) {
		if (!name.matches("[A-Za-z0-9_.-]+")) {
			return null;
		}
		File f = new File(dir, "files/" + name);
		if (!f.isFile()) {
			f = new File(dir, "files/" + name.replaceFirst("-\\d+(\\.[A-Za-z]+)$", "$1"));
		}
		return f.isFile() ? f : null;
	}

	// ---- plumbing ----

	private static Map<String, String> params(HttpExchange ex) throws IOException {
		Map<String, String> p = new HashMap<String, String>();
		decode(ex.getRequestURI().getRawQuery(), p);
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
			try (InputStream in = ex.getRequestBody()) {
				decode(new String(in.readAllBytes(), StandardCharsets.ISO_8859_1), p);
			}
		}
		return p;
	}

	private static void decode(String query, Map<String, String> p) {
		if (query == null || query.isEmpty()) {
			return;
		}
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			p.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
	}

	private static String required(Map<String, String> p, String key) {
		String v = p.get(key);
		if (v == null || v.isEmpty()) {
			throw new Failure(400, "missing " + key);
		}
		return v;
	}

	private static int number(Map<String, String> p, String key, int dflt) {
		String v = p.get(key);
		if (v == null || v.isEmpty()) {
			return dflt;
		}
		try {
			return Integer.parseInt(v.trim());
		} catch (NumberFormatException e) {
			throw new Failure(400, "bad " + key + ": " + v);
		}
	}

	private static String lastSegment(String id) {
		String path = id;
		try {
			if (id.contains("://")) {
				path = URI.create(id).getPath();
			}
		} catch (IllegalArgumentException e) {
			// not a URL: the id itself
		}
		return path.substring(path.lastIndexOf('/') + 1);
	}

	private static void send(HttpExchange ex, int code, String body, Charset charset) throws IOException {
		byte[] bytes = body.getBytes(charset);
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=" + charset.name());
		ex.sendResponseHeaders(code, bytes.length);
		ex.getResponseBody().write(bytes);
	}
}
