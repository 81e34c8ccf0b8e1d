// Stand-in for the app's backend (api.tour.example, img.tour.example and tour.example): answers every
// path the app calls from stubs/server/data.json and the request's parameters; what the app sends
// (tokens, likes, stamp progress) is kept in memory. Images are small solid PNGs made on the fly.
// quiz.php asks a quiz spot's question; its right answer completes the spot.
// It also stands in for OpenWeatherMap's icon host (https://openweathermap.org/img/w/{code}.png, on
// 127.0.0.1:443 with the certificate in stubs/weather.p12), answering each icon code with a PNG.
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

@SuppressWarnings({"unchecked", "rawtypes"})
public class ApiServer {
	static boolean started;
	// data and tokens are kept in the system properties: each Robolectric sandbox loads this class
	// anew, and the one running server must share them with every copy
	public static Map<String, Object> data;
	// 受け取ったデバイストークン
	public static final List<String> tokens = (List<String>) System.getProperties().computeIfAbsent("stub.tokens", k -> Collections.synchronizedList(new ArrayList<String>()));
	static final Map<String, Integer> likes = new HashMap<String, Integer>();
	// did + "/" + ラリーID -> 達成したスポットID
	static final Map<String, Set<String>> stamps = new HashMap<String, Set<String>>();

	/**
	 * Starts the server on 127.0.0.1:80 and the weather icons' on 127.0.0.1:443 once; a port already
	 * taken in this JVM (another class loader's server) is left alone. Every thread is a daemon, so
	 * the JVM can exit.
	 */
	public static synchronized void start() {
		if (started) return;
		started = true;
		System.setProperty("java.awt.headless", "true");
		try {
			String json = new String(Files.readAllBytes(Paths.get("stubs/server/data.json")), StandardCharsets.UTF_8);
			data = (Map) System.getProperties().computeIfAbsent("stub.data", k -> new Json(json).value());
			final HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
			final HttpsServer weather = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
			weather.setHttpsConfigurator(new HttpsConfigurator(ssl()));
			for (HttpServer s : new HttpServer[] {server, weather}) {
				s.setExecutor(Executors.newCachedThreadPool(r -> {
					Thread t = new Thread(r);
					t.setDaemon(true);
					return t;
				}));
			}
			server.createContext("/", ApiServer::handle);
			weather.createContext("/", ApiServer::weather);
			// the dispatcher threads take their daemon flag from the thread that starts them
			Thread t = new Thread(() -> {
				server.start();
				weather.start();
			});
			t.setDaemon(true);
			t.start();
			t.join();
		} catch (BindException e) {
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	static void handle(HttpExchange ex) throws IOException {
		String host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceAll(":.*", "");
		String path = ex.getRequestURI().getPath();
		Map<String, List<String>> q = query(ex.getRequestURI().getRawQuery());
		byte[] out = null;
		String type = "image/png";
		try {
			if (host.startsWith("api.")) {
				Object o = api(path, q);
				type = "application/json; charset=UTF-8";
				out = o == null ? null : json(new StringBuilder(), o).toString().getBytes(StandardCharsets.UTF_8);
			} else if (host.startsWith("img.")) {
				if (path.startsWith("/movie/player/") && movieNames().contains("movie/" + p(q, "id") + ".mp4")) {
					type = "text/html; charset=UTF-8";
					out = page("player " + p(q, "id"), "");
				} else if (image(path)) {
					out = png(path);
				}
			} else if (path.startsWith("/download/")) {
				String name = path.replaceFirst("^/download/[^/]*/", "");
				type = "application/octet-stream";
				if (name.equals("db.sql")) out = sql().getBytes(StandardCharsets.UTF_8);
				if (name.startsWith("img/") && imgNames().contains(name.substring(4))) out = png(name);
				if (movieNames().contains(name)) out = ("\0\0\0\030ftypmp42\0\0\0\0mp42isom" + name).getBytes(StandardCharsets.ISO_8859_1);
				if (find("maps", "name", name) != null) out = zip(find("maps", "name", name));
			} else if (path.equals("/quiz.php")) {
				type = "text/html; charset=UTF-8";
				out = quiz(q);
			} else if (path.endsWith(".php")) {
				type = "text/html; charset=UTF-8";
				out = page(path.substring(1), "");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		reply(ex, out, type);
	}

	// openweathermap.org: /img/w/{two digits}{d or n}.png, an icon code's PNG; 404 otherwise
	static void weather(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		// Any two digits followed by d or n get a solid colour block here, so an icon is served
		// even for a code OpenWeatherMap does not publish, where OpenWeatherMap's host serves
		// drawn weather pictures, and only for its published codes.
		reply(ex, path.matches("/img/w/\\d\\d[dn]\\.png") ? png(path) : null, "image/png");
	}

	static void reply(HttpExchange ex, byte[] out, String type) throws IOException {
		if (out == null) {
			ex.sendResponseHeaders(404, -1);
		} else {
			ex.getResponseHeaders().set("Content-Type", type);
			ex.sendResponseHeaders(200, out.length);
			ex.getResponseBody().write(out);
		}
		ex.close();
	}

	// TLS with the key in stubs/weather.p12, whose password the build gives as the trust store's
	static SSLContext ssl() throws Exception {
		char[] pass = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
		KeyStore ks = KeyStore.getInstance("PKCS12");
		try (InputStream in = Files.newInputStream(Paths.get("stubs/weather.p12"))) {
			ks.load(in, pass);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, pass);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);
		return ssl;
	}

	static synchronized Object api(String path, Map<String, List<String>> q) {
		Map<String, Object> versions = (Map) data.get("versions");
		switch (path) {
		case "/top.php":
			Map<String, Object> top = new LinkedHashMap<String, Object>((Map) data.get("top"));
			top.put("data", obj());
			return top;
		case "/token.php":
			tokens.add(p(q, "androidToken"));
			return obj("errCode", 0);
		case "/appMessage.php":
			return obj("data", data.get("message"));
		case "/objectSearch.php": {
			List<String> genres = q.containsKey("genre[]") ? q.get("genre[]") : new ArrayList<String>();
			String keyword = p(q, "keyword");
			List<Map> shops = new ArrayList<Map>(list("shops"));
			shops.sort((a, b) -> Long.compare((Long) a.get("print_order"), (Long) b.get("print_order")));
			List<Map> hits = new ArrayList<Map>();
			for (Map shop : shops) {
				if (!genres.isEmpty() && !genres.contains(s(shop.get("genre")))) continue;
				if (keyword != null && !((String) shop.get("field_1001")).contains(keyword)) continue;
				if ("1".equals(p(q, "top")) && !"1".equals(s(shop.get("top")))) continue;
				if ("1".equals(p(q, "ar")) && !shop.containsKey("lat")) continue;
				hits.add(shop);
			}
			return listing(hits, shop -> lists(shop, obj("id", shop.get("id"), "field_1001", shop.get("field_1001"),
					"lat", pos(shop, "lat"), "lon", pos(shop, "lon"), "genre", shop.get("genre"),
					"icon_id", ((Map) data.get("icons")).get(s(shop.get("genre")))), 2));
		}
		case "/objectDetail.php": {
			Map<String, Object> shop = find("shops", "id", p(q, "id"));
			if (shop == null) return obj("data", obj());
			Map<String, Object> m = lists(shop, new LinkedHashMap<String, Object>(shop), 4);
			m.put("lat", pos(shop, "lat"));
			m.put("lon", pos(shop, "lon"));
			// 関連施設の名前
			for (int n = 901; n <= 905; n++) {
				Map<String, Object> r = find("shops", "id", s(shop.get("field_" + n)));
				if (r != null) m.put("field_" + n + "_text", r.get("field_1001"));
			}
			return obj("data", obj(p(q, "id"), m));
		}
		case "/objectGood.php":
			likes.merge(p(q, "object_id"), 1, Integer::sum);
			return obj("count", likes.get(p(q, "object_id")));
		case "/courceSearch.php":
			return listing(list("cources"), c -> obj("id", c.get("id"), "name_lng1", c.get("name_lng1"), "description_lng1", c.get("description_lng1")));
		case "/courceDetail.php": {
			Map<String, Object> c = find("cources", "id", p(q, "id"));
			if (c == null) return obj("data", obj());
			List<Object> spot = new ArrayList<Object>();
			for (Object id : (List) c.get("spot")) {
				Map<String, Object> shop = find("shops", "id", s(id));
				spot.add(obj("id", shop.get("id"), "field_1001", shop.get("field_1001"), "lat", pos(shop, "lat"), "lon", pos(shop, "lon")));
			}
			return obj("data", obj("id", c.get("id"), "name_lng1", c.get("name_lng1"), "description_lng1", c.get("description_lng1"), "spot", spot));
		}
		case "/eventSearch.php":
			return listing(list("news"), n -> n);
		case "/bookSearch.php":
			return listing(list("books"), b -> b);
		case "/stampSearch.php":
			return listing(list("stamps"), st -> obj("id", st.get("id"), "stamp_id", st.get("id"), "title", st.get("title"), "desc", st.get("desc")));
		case "/stampDetail.php": {
			Map<String, Object> st = find("stamps", "id", p(q, "id"));
			if (st == null) return obj("order", new ArrayList<Object>(), "data", obj());
			List<Map> spots = (List) st.get("spots");
			Set<String> done = done(q, st);
			if (find(spots, "id", p(q, "p_id")) != null) done.add(p(q, "p_id"));
			long score = 0;
			for (Map spot : spots) {
				if (done.contains(s(spot.get("id")))) score += (Long) spot.get("point");
			}
			Map<String, Object> m = listing(spots, spot -> {
				Map<String, Object> shop = find("shops", "id", s(spot.get("object_id")));
				return obj("id", spot.get("id"), "stamp_id", st.get("id"), "title", spot.get("title"), "desc", spot.get("desc"),
						"point", spot.get("point"), "complete", done.contains(s(spot.get("id"))) ? 1 : 0, "type", spot.get("type"),
						"gps", spot.get("gps"), "object_id", spot.get("object_id"), "lat", pos(shop, "lat"), "lon", pos(shop, "lon"));
			});
			return obj("user_score", score, "clear", st.get("clear"), "msg", st.get(score >= (Long) st.get("clear") ? "msg_clear" : "msg"),
					"order", m.get("order"), "data", m.get("data"));
		}
		case "/withPhoto.php": {
			Map<String, Object> near = null;
			double best = 500;
			for (Map<String, Object> c : list("characters")) {
				double d = distance(num(p(q, "lat")), num(p(q, "lon")), (Double) c.get("lat"), (Double) c.get("lon"));
				if (d <= best) {
					best = d;
					near = c;
				}
			}
			if (near == null) return obj("errCode", 1, "msg", "近くにキャラクターがいません。");
			return obj("errCode", 0, "img", near.get("img"), "mail_to", near.get("mail_to"), "mail_subject", near.get("mail_subject"), "mail_body", near.get("mail_body"));
		}
		case "/beacon.php":
			for (Map<String, Object> b : list("beacons")) {
				if (s(b.get("major")).equals(p(q, "beacon_major")) && s(b.get("minor")).equals(p(q, "beacon_minor"))) {
					return obj("errCode", 0, "msg", b.get("msg"), "title", b.get("title"), "object_id", b.get("object_id"), "name", b.get("name"),
							"action_type", b.get("action_type"), "action_msg", b.get("action_msg"), "action_id", b.get("action_id"));
				}
			}
			return obj("errCode", 1);
		case "/data_download.php":
			return obj("data", versions);
		case "/data_download_img.php":
			return fileList(imgNames(), versions.get("2"));
		case "/data_download_movie.php":
			return fileList(movieNames(), versions.get("3"));
		case "/data_download_map.php": {
			List<String> names = new ArrayList<String>();
			for (Map<String, Object> m : list("maps")) names.add((String) m.get("name"));
			return fileList(names, versions.get("4"));
		}
		}
		return null;
	}

	// {"order":[ids],"data":{id:entry}} in the list's order
	static <T> Map<String, Object> listing(List<T> items, Function<T, Object> entry) {
		List<Object> order = new ArrayList<Object>();
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (T item : items) {
			String id = s(((Map) item).get("id"));
			order.add(id);
			m.put(id, entry.apply(item));
		}
		return obj("order", order, "data", m);
	}

	// list_1..list_max from the fields that data.json's "lists" names
	static Map<String, Object> lists(Map<String, Object> shop, Map<String, Object> m, int max) {
		for (int n = 1; n <= max; n++) {
			Object v = shop.get("field_" + ((Map) data.get("lists")).get("" + n));
			if (v != null) m.put("list_" + n, v);
		}
		return m;
	}

	static Object pos(Map<String, Object> shop, String key) {
		return shop != null && shop.containsKey(key) ? shop.get(key) : "";
	}

	static List<String> imgNames() {
		List<String> names = new ArrayList<String>();
		for (Map<String, Object> shop : list("shops")) {
			for (int i = 1; i <= 3; i++) {
				if ("1".equals(s(shop.get("img" + i)))) names.add("object/" + shop.get("id") + "_" + i + ".jpg");
			}
		}
		for (Map<String, Object> c : list("cources")) names.add("cource/" + c.get("id") + ".jpg");
		return names;
	}

	static List<String> movieNames() {
		List<String> names = new ArrayList<String>();
		for (Map<String, Object> shop : list("shops")) {
			if (shop.get("field_100") != null) names.add("movie/" + shop.get("field_100") + ".mp4");
		}
		return names;
	}

	static Map<String, Object> fileList(List<String> names, Object version) {
		List<Object> files = new ArrayList<Object>();
		for (String name : names) files.add(obj("name", name, "version", version, "hash", Integer.toHexString((name + version).hashCode())));
		return obj("data", files);
	}

	// img host: /object/102/{id}_{n}.jpg, /cource/201/{id}.jpg, /book/201/{id}.jpg, /stamp/101/{id}[_{spot}].jpg
	static boolean image(String path) {
		String[] a = path.split("/");
		if (a.length != 4 || !a[3].endsWith(".jpg")) return false;
		String f = a[3].substring(0, a[3].length() - 4);
		if (a[1].equals("object")) return imgNames().contains("object/" + a[3]);
		if (a[1].equals("cource")) return find("cources", "id", f) != null;
		if (a[1].equals("book")) return find("books", "id", f) != null;
		String[] b = f.split("_");
		Map<String, Object> st = find("stamps", "id", b[0]);
		return a[1].equals("stamp") && st != null && (b.length == 1 || find((List) st.get("spots"), "id", b[1]) != null);
	}

	static byte[] png(String key) throws IOException {
		BufferedImage img = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
		java.awt.Graphics g = img.getGraphics();
		g.setColor(new Color(key.hashCode() & 0xFFFFFF));
		g.fillRect(0, 0, 64, 48);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	// the map's tiles ({zoom}/{x}/{y}.png) under the shops that have a position
	static byte[] zip(Map<String, Object> map) throws IOException {
		int z = ((Long) map.get("zoom")).intValue();
		Set<String> tiles = new TreeSet<String>();
		for (Map<String, Object> shop : list("shops")) {
			if (!shop.containsKey("lat")) continue;
			double lat = Math.toRadians((Double) shop.get("lat"));
			int x = (int) (((Double) shop.get("lon") + 180) / 360 * (1 << z));
			int y = (int) ((1 - Math.log(Math.tan(lat) + 1 / Math.cos(lat)) / Math.PI) / 2 * (1 << z));
			tiles.add(z + "/" + x + "/" + y + ".png");
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(out);
		for (String tile : tiles) {
			zip.putNextEntry(new ZipEntry(tile));
			zip.write(png(tile));
			zip.closeEntry();
		}
		zip.close();
		return out.toByteArray();
	}

	// one statement a line, for LocalCache.syncSQL
	static String sql() {
		StringBuilder sb = new StringBuilder();
		Map<String, Object> lists = (Map) data.get("lists");
		for (Map<String, Object> shop : list("shops")) {
			Object id = shop.get("id");
			insert(sb, "object (id, lat, lon, print_order)", id, shop.get("lat"), shop.get("lon"), shop.get("print_order"));
			insert(sb, "object_detail (object_id, field_id, lang_id, field_value)", id, 1001, 1, shop.get("field_1001"));
			insert(sb, "object_detail (object_id, field_id, lang_id, field_value)", id, 999, 1, 1);
			if ("1".equals(s(shop.get("top")))) insert(sb, "object_detail (object_id, field_id, lang_id, field_value)", id, 48, 1, 1);
			for (String n : new String[] {"1", "2"}) {
				if (shop.get("field_" + lists.get(n)) != null) insert(sb, "object_detail (object_id, field_id, lang_id, field_value)", id, lists.get(n), 1, shop.get("field_" + lists.get(n)));
			}
			insert(sb, "object_genre (object_id, genre_id)", id, shop.get("genre"));
		}
		for (Map.Entry<String, Object> e : ((Map<String, Object>) data.get("icons")).entrySet()) insert(sb, "object_icon (genre_id, icon_id)", Long.valueOf(e.getKey()), e.getValue());
		insert(sb, "object_item (field_id, lang_id, list_1, list_2)", lists.get("1"), 1, 1, 0);
		insert(sb, "object_item (field_id, lang_id, list_1, list_2)", lists.get("2"), 1, 0, 1);
		List<Map<String, Object>> cources = list("cources");
		for (int i = 0; i < cources.size(); i++) {
			Map<String, Object> c = cources.get(i);
			insert(sb, "cource (id, print_order)", c.get("id"), i + 1);
			insert(sb, "cource_option (cource_id, lang_id, name, description)", c.get("id"), 1, c.get("name_lng1"), c.get("description_lng1"));
			List spot = (List) c.get("spot");
			for (int j = 0; j < spot.size(); j++) insert(sb, "cource_spot (cource_id, object_id, spot_order)", c.get("id"), spot.get(j), j + 1);
		}
		return sb.toString();
	}

	static void insert(StringBuilder sb, String table, Object... values) {
		sb.append("INSERT INTO ").append(table).append(" VALUES (");
		for (int i = 0; i < values.length; i++) {
			Object v = values[i];
			sb.append(i > 0 ? ", " : "").append(v == null ? "NULL" : v instanceof String ? "'" + ((String) v).replace("'", "''") + "'" : v);
		}
		sb.append(");\n");
	}

	static byte[] page(Object title, String body) {
		return ("<html><head><meta charset=\"UTF-8\"><title>" + title + "</title></head><body><h1>" + title + "</h1>" + body + "</body></html>").getBytes(StandardCharsets.UTF_8);
	}

	// the spots that the request's device has completed in the rally
	static Set<String> done(Map<String, List<String>> q, Map<String, Object> st) {
		return stamps.computeIfAbsent(p(q, "did") + "/" + st.get("id"), k -> new HashSet<String>());
	}

	// quiz.php?did=&id={rally}&stamp_id={spot}: the question, each choice a link back here with &answer=N (from 1);
	// the right answer adds the spot to the device's progress, a wrong one offers the choices again
	static synchronized byte[] quiz(Map<String, List<String>> q) {
		Map<String, Object> st = find("stamps", "id", p(q, "id"));
		Map<String, Object> spot = st == null ? null : find((List) st.get("spots"), "id", p(q, "stamp_id"));
		if (spot == null || !spot.containsKey("question")) return null;
		StringBuilder body = new StringBuilder("<p>" + spot.get("question") + "</p>");
		String answer = p(q, "answer");
		if (s(spot.get("answer")).equals(answer)) {
			done(q, st).add(s(spot.get("id")));
			return page(spot.get("title"), body.append("<p>正解です。ポイントを獲得しました。</p>").toString());
		}
		if (answer != null) body.append("<p>不正解です。もう一度選んでください。</p>");
		List choices = (List) spot.get("choices");
		for (int n = 1; n <= choices.size(); n++) {
			body.append("<p><a href=\"quiz.php?did=" + p(q, "did") + "&id=" + st.get("id") + "&stamp_id=" + spot.get("id") + "&answer=" + n + "\">" + choices.get(n - 1) + "</a></p>");
		}
		return page(spot.get("title"), body.toString());
	}

	static double distance(double lat1, double lon1, double lat2, double lon2) {
		double r = Math.PI / 180;
		double a = Math.pow(Math.sin((lat2 - lat1) * r / 2), 2) + Math.cos(lat1 * r) * Math.cos(lat2 * r) * Math.pow(Math.sin((lon2 - lon1) * r / 2), 2);
		return 12742000 * Math.asin(Math.sqrt(a));
	}

	static double num(String v) {
		try {
			return Double.parseDouble(v);
		} catch (Exception e) {
			return Double.NaN;
		}
	}

	static List<Map<String, Object>> list(String key) {
		return (List) data.get(key);
	}

	static Map<String, Object> find(String list, String key, String value) {
		return find((List) data.get(list), key, value);
	}

	static Map<String, Object> find(List<Map> items, String key, String value) {
		for (Map item : items) {
			if (s(item.get(key)).equals(value)) return item;
		}
		return null;
	}

	static String s(Object o) {
		return String.valueOf(o);
	}

	// the parameter's first value; empty and "null" (Uri.Builder's null) count as absent
	static String p(Map<String, List<String>> q, String key) {
		String v = q.containsKey(key) ? q.get(key).get(0) : null;
		return v == null || v.isEmpty() || v.equals("null") ? null : v;
	}

	static Map<String, List<String>> query(String raw) {
		Map<String, List<String>> q = new HashMap<String, List<String>>();
		if (raw == null) return q;
		for (String kv : raw.split("&")) {
			int e = kv.indexOf('=');
			String k = URLDecoder.decode(e < 0 ? kv : kv.substring(0, e), StandardCharsets.UTF_8);
			q.computeIfAbsent(k, x -> new ArrayList<String>()).add(e < 0 ? "" : URLDecoder.decode(kv.substring(e + 1), StandardCharsets.UTF_8));
		}
		return q;
	}

	// null values are left out
	static Map<String, Object> obj(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (int i = 0; i < kv.length; i += 2) {
			if (kv[i + 1] != null) m.put((String) kv[i], kv[i + 1]);
		}
		return m;
	}

	// JSON text, non-ASCII as \\u escapes so any reader's charset gets it right
	static StringBuilder json(StringBuilder sb, Object o) {
		String sep = "";
		if (o instanceof Map) {
			sb.append('{');
			for (Map.Entry e : ((Map<?, ?>) o).entrySet()) {
				json(sb.append(sep), s(e.getKey())).append(':');
				json(sb, e.getValue());
				sep = ",";
			}
			return sb.append('}');
		}
		if (o instanceof List) {
			sb.append('[');
			for (Object v : (List) o) {
				json(sb.append(sep), v);
				sep = ",";
			}
			return sb.append(']');
		}
		if (!(o instanceof String)) return sb.append(o);
		sb.append('"');
		for (char c : ((String) o).toCharArray()) {
			if (c == '"' || c == '\\') sb.append('\\').append(c);
			else if (c < 0x20 || c > 0x7e) sb.append(String.format("\\u%04x", (int) c));
			else sb.append(c);
		}
		return sb.append('"');
	}

	// data.json reader: objects keep their order, whole numbers are Long, others Double
	static class Json {
		String s;
		int i;

		Json(String s) {
			this.s = s;
		}

		Object value() {
			while (Character.isWhitespace(s.charAt(i))) i++;
			char c = s.charAt(i);
			if (c == '{' || c == '[') {
				Map<String, Object> m = new LinkedHashMap<String, Object>();
				List<Object> l = new ArrayList<Object>();
				i++;
				while (true) {
					while (Character.isWhitespace(s.charAt(i))) i++;
					if (s.charAt(i) == ',') i++;
					else if (s.charAt(i) == '}' || s.charAt(i) == ']') break;
					else if (c == '[') l.add(value());
					else {
						String k = (String) value();
						while (s.charAt(i) != ':') i++;
						i++;
						m.put(k, value());
					}
				}
				i++;
				return c == '{' ? m : l;
			}
			if (c == '"') {
				StringBuilder b = new StringBuilder();
				for (i++; (c = s.charAt(i++)) != '"'; b.append(c)) {
					if (c != '\\') continue;
					c = s.charAt(i++);
					if (c == 'n') c = '\n';
					if (c == 't') c = '\t';
					if (c == 'u') {
						c = (char) Integer.parseInt(s.substring(i, i + 4), 16);
						i += 4;
					}
				}
				return b.toString();
			}
			for (String w : new String[] {"true", "false", "null"}) {
				if (s.startsWith(w, i)) {
					i += w.length();
					return w.equals("null") ? null : Boolean.valueOf(w);
				}
			}
			int st = i;
			while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0) i++;
			String n = s.substring(st, i);
			return n.matches("-?\\d+") ? (Object) Long.valueOf(n) : (Object) Double.valueOf(n);
		}
	}
}
