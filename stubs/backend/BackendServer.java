// Stand-in for the app's backend (the *.example/*.ashx handlers and the file hosts): a small HTTP
// server on 127.0.0.1 that the app reaches through the JVM proxy setting, and the same over TLS behind
// an https proxy (CONNECT) with a self-signed certificate for the https hosts (tls.p12, password
// "stand-in"), which the tests trust. It answers every request
// by its query parameter opta (whatever the host or path), keeps its state in memory, seeded from
// seed.json, and serves the pictures and the update package the app downloads. SMS can't be sent
// here: the codes are printed instead.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.*;
import java.awt.image.BufferedImage;
import java.io.*;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static java.nio.charset.StandardCharsets.UTF_8;

public class BackendServer {

	static {
		System.setProperty("java.awt.headless", "true");
	}

	/** The version getversion offers (the app's versionName is "1.0"), its text and whether it is forced. */
	public volatile String version = "1.0";
	public volatile String versionDesc = null;
	public volatile boolean forceUpdate = false;
	/** How long an sms code stays good. */
	public volatile long codeLifetimeMs = 10 * 60 * 1000L;

	private final HttpServer server;
	private final HttpsServer tlsServer;
	private final ServerSocket tunnel;
	private final SSLContext tls;
	private final JSONArray regions = new JSONArray(), schools, classes;
	private final Map<Integer, JSONObject> zones = new HashMap<>(); // zone id -> its province, city and zone
	private final Map<Integer, JSONObject> users = new LinkedHashMap<>();
	private final Map<String, JSONObject> notes = new LinkedHashMap<>();
	private final Map<String, JSONObject> questions = new LinkedHashMap<>();
	private final Map<String, Integer> hot = new HashMap<>();
	private final Map<String, String[]> codes = new HashMap<>(); // phone -> {code, time made}
	private final Set<String> verified = new HashSet<>(); // phones whose code was checked
	private final Map<String, byte[]> files = new ConcurrentHashMap<>(); // path under /images/ -> bytes
	private final Map<String, double[]> bankSigs = new LinkedHashMap<>();
	private final Random random = new Random();

	private BackendServer(int port, JSONObject seed) throws IOException, JSONException {
		for (JSONObject pr : objs(seed.getJSONArray("provinces"))) {
			JSONArray cities = new JSONArray();
			for (JSONObject c : objs(pr.getJSONArray("cities"))) {
				JSONArray list = new JSONArray();
				for (JSONObject z : objs(c.getJSONArray("zones"))) {
					list.put(obj("CityId", c.getInt("id"), "ZoneId", z.getInt("id"), "ZoneName", z.getString("name")));
					zones.put(z.getInt("id"), obj("ProvinceId", pr.getInt("id"), "ProvinceName", pr.getString("name"), "CityId", c.getInt("id"),
							"CityName", c.getString("name"), "ZoneId", z.getInt("id"), "ZoneName", z.getString("name")));
				}
				cities.put(obj("ProvinceId", pr.getInt("id"), "CityId", c.getInt("id"), "CityName", c.getString("name"), "ZoneList", list));
			}
			regions.put(obj("ProvinceId", pr.getInt("id"), "ProvinceName", pr.getString("name"), "CityList", cities));
		}
		schools = seed.getJSONArray("schools");
		classes = seed.getJSONArray("classes");
		for (JSONObject q : objs(seed.getJSONArray("questions"))) {
			questions.put(q.getString("tmid"), q);
			hot.put(q.getString("tmid"), q.optInt("hot"));
			bankSigs.put(q.getString("tmid"), signature(ImageIO.read(new ByteArrayInputStream(questionPicture(q.getString("tmid"))))));
		}
		for (JSONObject s : objs(seed.getJSONArray("users"))) {
			JSONObject u = newUser(s.getInt("id"), s.getString("name"), s.getString("phone"), s.getString("pwd"));
			u.put("SchoolId", s.optInt("schoolId")).put("Classes", s.getJSONArray("classes"));
			if (s.has("headColor"))
				putHead(u, jpeg(blank(200, 200, Color.decode(s.getString("headColor")))));
		}
		for (JSONObject s : objs(seed.getJSONArray("notes"))) {
			JSONObject n = note(s.getString("noteId"), s.getInt("userId"), s.getString("tmid"), s.getInt("subjectId"),
					s.getString("imagePath"), s.optInt("isMark"), 0, s.getString("createTime"), s.getString("createTime"));
			byte[] pic = n.getString("TMID").isEmpty() ? jpeg(render(s.getString("text"))) : questionPicture(n.getString("TMID"));
			files.put("TiMuImage" + n.getString("ImagePath") + n.getString("NoteId") + ".jpeg", pic);
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
		tls = tls();
		tlsServer = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		tlsServer.setHttpsConfigurator(new HttpsConfigurator(tls));
		tlsServer.createContext("/", this::handle);
		tlsServer.setExecutor(server.getExecutor());
		tlsServer.start();
		tunnel = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
		server.getExecutor().execute(() -> {
			while (!tunnel.isClosed())
				try {
					Socket client = tunnel.accept();
					server.getExecutor().execute(() -> connect(client));
				} catch (IOException e) {
					// closed by stop()
				}
		});
	}

	private static SSLContext tls() throws IOException {
		try (InputStream in = resource("tls.p12")) {
			char[] pass = "stand-in".toCharArray();
			KeyStore ks = KeyStore.getInstance("PKCS12");
			ks.load(in, pass);
			KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			keys.init(ks, pass);
			TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			trust.init(ks);
			SSLContext c = SSLContext.getInstance("TLS");
			c.init(keys.getKeyManagers(), trust.getTrustManagers(), null);
			return c;
		} catch (java.security.GeneralSecurityException e) {
			throw new IOException(e);
		}
	}

	/** The https proxy: answers a CONNECT and relays the encrypted bytes both ways to the TLS server. */
	private void connect(Socket client) {
		try {
			InputStream in = client.getInputStream();
			// Unlike a real HTTP proxy, this one never checks that the request is a CONNECT and
			// ignores the host and port it names: every tunnel goes to this server's own TLS
			// listener. So every https host the app asks for is answered by the same handler, with
			// the self-signed certificate.
			for (int seen = 0; seen < 4; ) { // the request's head ends with an empty line
				int c = in.read();
				if (c < 0)
					throw new IOException("no request");
				seen = c == "\r\n".charAt(seen % 2) ? seen + 1 : c == '\r' ? 1 : 0;
			}
			client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(UTF_8));
			Socket target = new Socket("127.0.0.1", tlsServer.getAddress().getPort());
			server.getExecutor().execute(() -> relay(in, target, client));
			relay(target.getInputStream(), client, target);
		} catch (IOException e) {
			try {
				client.close();
			} catch (IOException ignored) {
			}
		}
	}

	/** Copies in to the socket to, then closes both ends. */
	private static void relay(InputStream in, Socket to, Socket from) {
		try (to; from) {
			in.transferTo(to.getOutputStream());
		} catch (IOException e) {
			// the other side closed
		}
	}

	/** Starts on 127.0.0.1 (port 0 takes a free one), seeded from /backend/seed.json or stubs/backend/seed.json. */
	public static BackendServer start(int port) throws IOException, JSONException {
		try (InputStream in = resource("seed.json")) {
			return new BackendServer(port, new JSONObject(new String(in.readAllBytes(), UTF_8)));
		}
	}

	/** A file of this folder, from the class path or else from stubs/backend/. */
	private static InputStream resource(String name) throws IOException {
		InputStream in = BackendServer.class.getResourceAsStream("/backend/" + name);
		return in != null ? in : new FileInputStream("stubs/backend/" + name);
	}

	public int port() {
		return server.getAddress().getPort();
	}

	/** The https proxy's port. */
	public int tlsProxyPort() {
		return tunnel.getLocalPort();
	}

	/** Sockets that trust this stand-in's certificate. */
	public SSLSocketFactory trustingSocketFactory() {
		return tls.getSocketFactory();
	}

	public void stop() {
		server.stop(0);
		tlsServer.stop(0);
		try {
			tunnel.close();
		} catch (IOException ignored) {
		}
	}

	public static void main(String[] args) throws Exception {
		BackendServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		System.out.println("backend stand-in on 127.0.0.1:" + s.port() + " (use it as the http proxy), https proxy on 127.0.0.1:"
				+ s.tlsProxyPort() + " (trust stubs/backend/tls.p12)");
	}

	/** The sms code last made for the phone, or null. */
	public synchronized String lastCode(String phone) {
		String[] c = codes.get(phone);
		return c == null ? null : c[0];
	}

	/** The user's notes as downloaddata answers them. */
	public synchronized JSONArray notesOf(int userId) throws JSONException {
		JSONArray a = new JSONArray();
		for (JSONObject n : notes.values())
			if (n.getInt("UserId") == userId)
				a.put(new JSONObject(n.toString()).put("Hot", hot.getOrDefault(n.getString("TMID"), 0)));
		return a;
	}

	/** The bank question's picture (its text rendered on white), a JPEG; null for an unknown tmid. */
	public byte[] questionPicture(String tmid) {
		JSONObject q = questions.get(tmid);
		return q == null ? null : jpeg(render(q.optString("content")));
	}

	// ---- HTTP

	static class Fail extends RuntimeException {
		final int code;

		Fail(int code, String msg) {
			super(msg);
			this.code = code;
		}
	}

	private void handle(HttpExchange ex) throws IOException {
		int status = 200;
		Object out;
		String path = ex.getRequestURI().getPath();
		try {
			Map<String, Object> p = new HashMap<>();
			parseForm(ex.getRequestURI().getRawQuery(), p);
			byte[] body = ex.getRequestBody().readAllBytes();
			String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
			if (type.startsWith("multipart/form-data"))
				parseMultipart(body, type.substring(type.indexOf("boundary=") + 9).split(";")[0].replace("\"", ""), p);
			else if (body.length > 0)
				parseForm(new String(body, UTF_8), p);
			if (p.get("opta") != null)
				out = answer((String) p.get("opta"), p, ex.getRequestHeaders().getFirst("Host"));
			else if (path.startsWith("/images/") && files.containsKey(path.substring(8)))
				out = files.get(path.substring(8));
			else if (path.startsWith("/download/") && path.endsWith(".apk"))
				out = updatePackage(version);
			else
				throw new Fail(404, "not found: " + path);
		} catch (Exception e) {
			status = e instanceof Fail ? ((Fail) e).code : 400;
			out = String.valueOf(e.getMessage());
		}
		byte[] b = out instanceof byte[] ? (byte[]) out : out.toString().getBytes(UTF_8);
		ex.getResponseHeaders().set("Content-Type", !(out instanceof byte[]) ? "text/plain; charset=utf-8"
				: path.endsWith(".apk") ? "application/vnd.android.package-archive" : "image/jpeg");
		ex.sendResponseHeaders(status, b.length == 0 ? -1 : b.length);
		if (b.length > 0)
			ex.getResponseBody().write(b);
		ex.close();
	}

	private static void parseForm(String s, Map<String, Object> p) {
		if (s == null)
			return;
		for (String kv : s.split("&")) {
			int i = kv.indexOf('=');
			if (i > 0)
				p.put(URLDecoder.decode(kv.substring(0, i), UTF_8), URLDecoder.decode(kv.substring(i + 1), UTF_8));
		}
	}

	/** Text fields become Strings, file fields byte arrays. */
	private static void parseMultipart(byte[] body, String boundary, Map<String, Object> p) {
		byte[] sep = ("--" + boundary).getBytes(UTF_8);
		int at = indexOf(body, sep, 0);
		while (at >= 0) {
			int start = at + sep.length + 2, next = indexOf(body, sep, start);
			if (next < 0)
				break;
			int headEnd = indexOf(body, "\r\n\r\n".getBytes(), start);
			String head = new String(body, start, headEnd - start, UTF_8);
			int n = head.indexOf("name=\"");
			byte[] value = Arrays.copyOfRange(body, headEnd + 4, next - 2);
			if (n >= 0)
				p.put(head.substring(n + 6, head.indexOf('"', n + 6)), head.contains("filename=") ? value : new String(value, UTF_8));
			at = next;
		}
	}

	private static int indexOf(byte[] a, byte[] b, int from) {
		outer: for (int i = Math.max(from, 0); i <= a.length - b.length; i++) {
			for (int j = 0; j < b.length; j++)
				if (a[i + j] != b[j])
					continue outer;
			return i;
		}
		return -1;
	}

	// ---- the answers, by opta

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	private static String str(Map<String, Object> p, String k) {
		Object v = p.get(k);
		if (v == null)
			throw new Fail(400, "missing " + k);
		return v instanceof byte[] ? new String((byte[]) v, UTF_8) : (String) v;
	}

	private static int num(Map<String, Object> p, String k) {
		return Integer.parseInt(str(p, k).trim());
	}

	private static <T> T must(T v, String what) {
		if (v == null)
			throw new Fail(404, "no " + what);
		return v;
	}

	private JSONObject user(Map<String, Object> p) {
		return must(users.get(num(p, "userId")), "user");
	}

	/** A JSON object of the given names and values. */
	static JSONObject obj(Object... kv) throws JSONException {
		JSONObject o = new JSONObject();
		for (int i = 0; i < kv.length; i += 2)
			o.put((String) kv[i], kv[i + 1]);
		return o;
	}

	private static List<JSONObject> objs(JSONArray a) throws JSONException {
		List<JSONObject> l = new ArrayList<>();
		for (int i = 0; i < a.length(); i++)
			l.add(a.getJSONObject(i));
		return l;
	}

	private static JSONObject find(JSONArray a, int id) throws JSONException {
		for (JSONObject o : objs(a))
			if (o.getInt("id") == id)
				return o;
		return null;
	}

	private static List<Integer> ints(JSONArray a) throws JSONException {
		List<Integer> l = new ArrayList<>();
		for (int i = 0; i < a.length(); i++)
			l.add(a.getInt(i));
		return l;
	}

	private String schoolName(JSONObject c) throws JSONException {
		return find(schools, c.getInt("schoolId")).getString("name");
	}

	private JSONArray usersOf(String phone) throws JSONException {
		JSONArray a = new JSONArray();
		for (JSONObject u : users.values())
			if (u.getString("Phone").equals(phone))
				a.put(new JSONObject(u, new String[] {"UserId", "UserName", "Phone", "HeadImageUrl"}));
		return a;
	}

	private JSONObject newUser(int id, String name, String phone, String pwd) throws JSONException {
		JSONObject u = obj("UserId", id, "UserName", name, "Phone", phone, "HeadImageUrl", "", "Pwd", pwd, "SchoolId", 0, "Classes", new JSONArray());
		users.put(id, u);
		return u;
	}

	private void putHead(JSONObject u, byte[] jpeg) throws JSONException {
		String name = "HeadImage/HeadImage_" + u.getInt("UserId") + ".jpg";
		files.put(name, jpeg);
		u.put("HeadImageUrl", "images/" + name);
	}

	/** Stores or updates a note; a question newly given to a note counts one more for its Hot. */
	private JSONObject note(String noteId, int userId, String tmid, int sbid, String imagePath, int isMark, int isDeleted, String createTime, String collectTime) throws JSONException {
		JSONObject n = notes.get(noteId);
		if (n == null)
			notes.put(noteId, n = obj("NoteId", noteId, "UserId", userId, "CreateTime", createTime, "TMID", ""));
		if (!tmid.isEmpty() && !tmid.equals(n.getString("TMID")))
			hot.merge(tmid, 1, Integer::sum);
		return n.put("TMID", tmid).put("SubjectId", sbid).put("ImagePath", imagePath).put("IsDisc", tmid.isEmpty() ? 0 : 1)
				.put("IsMark", isMark).put("IsDeleted", isDeleted).put("CollectTime", collectTime);
	}

	private synchronized Object answer(String opta, Map<String, Object> p, String host) throws Exception {
		switch (opta) {
		case "getversion": {
			String desc = versionDesc != null ? versionDesc : "新版本 " + version + " 已发布\\r\\n请升级后使用";
			return obj("version", version, "desc", desc, "forceUpdate", forceUpdate ? 1 : 0, "url", "https://" + host + "/download/tinew_" + version + ".apk");
		}
		case "sendchecknum": {
			String phone = str(p, "phone");
			if (!phone.matches("1\\d{10}"))
				return "0";
			String code = String.format("%04d", random.nextInt(10000));
			codes.put(phone, new String[] {code, "" + System.currentTimeMillis()});
			System.out.println("[backend] SMS to " + phone + ": 【示例课堂】您的短信验证码是：" + code);
			return "1";
		}
		case "logining": {
			String phone = str(p, "phone"), code = str(p, "code");
			JSONArray mine = usersOf(phone);
			if (code.length() == 4) {
				String[] c = codes.get(phone);
				if (c == null || !c[0].equals(code))
					return obj("status", "-1", "msg", "验证码错误");
				if (System.currentTimeMillis() - Long.parseLong(c[1]) >= codeLifetimeMs)
					return obj("status", "-2", "msg", "验证码已过期，请重新获取");
				verified.add(phone);
				return mine.length() > 0 ? obj("status", "1", "data", mine) : obj("status", "0", "msg", "首次登录");
			}
			if (mine.length() == 0)
				return obj("status", "-3", "msg", "该手机号尚未注册，请用验证码登录");
			for (JSONObject u : users.values())
				if (u.getString("Phone").equals(phone) && u.getString("Pwd").equalsIgnoreCase(code))
					return obj("status", "1", "data", mine);
			return obj("status", "-3", "msg", "密码错误");
		}
		case "register": {
			String phone = str(p, "phone"), pwd = str(p, "pwd"), name = URLDecoder.decode(str(p, "username"), UTF_8).trim();
			if (!verified.remove(phone))
				return obj("status", "-3", "msg", "请先验证手机号");
			if (name.isEmpty() || !pwd.matches("[0-9a-fA-F]{32}"))
				throw new Fail(400, "bad name or password");
			JSONObject u = newUser(Collections.max(users.keySet()) + 1, name, phone, pwd.toLowerCase());
			return new JSONArray().put(new JSONObject(u, new String[] {"UserId", "UserName", "Phone", "HeadImageUrl"}));
		}
		case "getChildren":
			return usersOf(str(p, "phone"));
		case "uploadheadimg": {
			JSONObject u = user(p);
			Object img = p.get("headImgFile");
			if (!(img instanceof byte[]) || ImageIO.read(new ByteArrayInputStream((byte[]) img)) == null)
				throw new Fail(400, "no picture");
			putHead(u, (byte[]) img);
			return "1";
		}
		case "updateusername": {
			String name = str(p, "username").trim();
			if (name.isEmpty())
				throw new Fail(400, "empty name");
			user(p).put("UserName", name);
			return "1";
		}
		case "getChildrenInfo": {
			JSONObject u = user(p);
			JSONObject school = find(schools, u.getInt("SchoolId"));
			JSONArray a = new JSONArray();
			if (school == null)
				return a;
			JSONObject r = new JSONObject(zones.get(school.getInt("zoneId")).toString()).put("SchoolId", school.getInt("id"))
					.put("SchoolName", school.getString("name")).put("ClassId", 0).put("ClassName", "");
			for (int cid : ints(u.getJSONArray("Classes"))) {
				JSONObject c = find(classes, cid);
				if (c.getInt("schoolId") == school.getInt("id"))
					r.put("ClassId", c.getInt("id")).put("ClassName", c.getString("name"));
			}
			return a.put(r);
		}
		case "getprovincecityzone":
			return regions;
		case "getschool": {
			int zone = num(p, "zoneId");
			JSONArray a = new JSONArray();
			for (JSONObject o : objs(schools))
				if (o.getInt("zoneId") == zone)
					a.put(obj("SchoolId", o.getInt("id"), "SchoolName", o.getString("name")));
			return a;
		}
		case "updateuserschool": {
			JSONObject u = user(p);
			must(find(schools, num(p, "schoolId")), "school");
			u.put("SchoolId", num(p, "schoolId"));
			return "1";
		}
		case "getChildClasses": {
			JSONArray a = new JSONArray();
			for (int cid : ints(user(p).getJSONArray("Classes"))) {
				JSONObject c = find(classes, cid);
				a.put(obj("ClassName", c.getString("name"), "SchoolName", schoolName(c)));
			}
			return a;
		}
		case "addclass": {
			JSONObject u = user(p);
			String key = str(p, "key").trim(), field = "QR".equals(p.get("type")) ? "qr" : "sn";
			for (JSONObject c : objs(classes)) {
				if (!c.getString(field).equals(key))
					continue;
				if (ints(u.getJSONArray("Classes")).contains(c.getInt("id")))
					return obj("status", "-1", "msg", "已经加入过该班级");
				u.getJSONArray("Classes").put(c.getInt("id"));
				u.put("SchoolId", c.getInt("schoolId")); // a child goes to its class's school
				return obj("status", "1", "ClassName", c.getString("name"), "SchoolName", schoolName(c));
			}
			return obj("status", "0", "msg", field.equals("qr") ? "无效的班级二维码" : "班级串号不存在");
		}
		case "matchtimu": {
			String imagePath, key;
			if (p.get("imageUrl") != null) {
				String url = str(p, "imageUrl");
				key = "TiMuImage" + url;
				must(files.get(key), "picture " + url);
				imagePath = url.substring(0, url.lastIndexOf('/') + 1);
			} else {
				Object img = p.get("timuImg");
				String name = new File(str(p, "timuImgFile")).getName();
				if (!(img instanceof byte[]) || name.isEmpty())
					throw new Fail(400, "no picture");
				imagePath = "/" + (p.get("userId") == null ? 0 : num(p, "userId")) + "/" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + "/";
				key = "TiMuImage" + imagePath + name;
				files.put(key, (byte[]) img);
			}
			BufferedImage img = ImageIO.read(new ByteArrayInputStream(files.get(key)));
			double[] sig = img == null ? null : signature(img);
			TreeMap<Double, String> found = new TreeMap<>(Collections.reverseOrder());
			for (Map.Entry<String, double[]> e : bankSigs.entrySet())
				if (similarity(sig, e.getValue()) >= 0.6)
					found.put(similarity(sig, e.getValue()), e.getKey());
			JSONArray tm = new JSONArray();
			for (String t : found.values())
				tm.put(obj("tmid", t, "subjectId", questions.get(t).getInt("subjectId")));
			return obj("imagePath", imagePath, "tmlist", tm);
		}
		case "gettimu": { // not sent by the app's Java code: the question page (assets/timu.html) asks it for the question's content
			JSONObject q = must(questions.get(str(p, "tmid")), "question");
			return obj("tmid", q.getString("tmid"), "subjectId", q.getInt("subjectId"), "content", q.getString("content"));
		}
		case "addwrongnote": {
			user(p);
			JSONObject old = notes.get(str(p, "noteId"));
			JSONObject n = note(str(p, "noteId"), num(p, "userId"), str(p, "tmid"), num(p, "sbid"), str(p, "imagePath"),
					old == null ? 0 : old.getInt("IsMark"), 0, now(), old == null ? now() : old.getString("CollectTime"));
			return n.getString("CreateTime");
		}
		case "synchro": {
			user(p);
			String t = now(), ct = p.get("collectTime") == null || "null".equals(p.get("collectTime")) ? t : str(p, "collectTime");
			return note(str(p, "noteId"), num(p, "userId"), str(p, "tmid"), num(p, "sbid"), str(p, "imagePath"),
					num(p, "isMark"), num(p, "isDeleted"), t, ct).getString("CreateTime");
		}
		case "downloaddata":
			user(p);
			return notesOf(num(p, "userId"));
		case "setmark": {
			must(notes.get(str(p, "noteId")), "note").put("IsMark", num(p, "isMark") == 1 ? 1 : 0).put("CollectTime", now());
			return "1";
		}
		case "getMarkNoteIds": {
			// sbid is taken, but the app resets all of the user's marks from this answer, so it lists them all
			int uid = num(p, "userId");
			JSONArray a = new JSONArray();
			for (JSONObject n : notes.values())
				if (n.getInt("UserId") == uid && n.getInt("IsMark") == 1 && n.getInt("IsDeleted") == 0)
					a.put(n.getString("NoteId"));
			return a;
		}
		case "gettmhot": {
			JSONArray a = new JSONArray();
			for (String t : str(p, "tmids").split(","))
				if (!t.trim().isEmpty())
					a.put(obj("TMID", t.trim(), "Hot", hot.getOrDefault(t.trim(), 0)));
			return a;
		}
		case "findAlikeTM": {
			String tmid = str(p, "tmid");
			int sbid = p.get("sbid") == null ? 0 : num(p, "sbid");
			if (sbid == 0 && questions.containsKey(tmid))
				sbid = questions.get(tmid).getInt("subjectId");
			List<String> shown = List.of((tmid + "," + p.getOrDefault("shakedTMs", "")).split(","));
			for (JSONObject q : questions.values())
				if (q.getInt("subjectId") == sbid && !shown.contains(q.getString("tmid")))
					return q.getString("tmid");
			return "";
		}
		default:
			throw new Fail(400, "unknown opta " + opta);
		}
	}

	// ---- pictures

	/** The text drawn in black on white, wrapped, with wide margins (a crop of the edges keeps it whole). */
	static BufferedImage render(String text) {
		Font font = new Font(Font.SANS_SERIF, Font.PLAIN, 30);
		FontMetrics fm = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).createGraphics().getFontMetrics(font);
		List<String> lines = new ArrayList<>();
		String line = "";
		for (char c : text.toCharArray()) {
			if (fm.stringWidth(line + c) > 560) {
				lines.add(line);
				line = "";
			}
			line += c;
		}
		lines.add(line);
		int h = lines.size() * fm.getHeight();
		BufferedImage img = blank(800, h + 2 * Math.max(100, h / 5), Color.WHITE);
		Graphics2D g = img.createGraphics();
		g.setColor(Color.BLACK);
		g.setFont(font);
		g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		for (int i = 0; i < lines.size(); i++)
			g.drawString(lines.get(i), 120, (img.getHeight() - h) / 2 + i * fm.getHeight() + fm.getAscent());
		g.dispose();
		return img;
	}

	static BufferedImage blank(int w, int h, Color c) {
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(c);
		g.fillRect(0, 0, w, h);
		g.dispose();
		return img;
	}

	static byte[] jpeg(BufferedImage img) {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(img, "jpg", out);
			return out.toByteArray();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	static final int SW = 64, SH = 32;

	/** The box around the dark (ink) pixels as a small grayscale thumbnail, then the box's aspect; null without ink. */
	static double[] signature(BufferedImage img) {
		int w = img.getWidth(), h = img.getHeight(), x0 = w, y0 = h, x1 = -1, y1 = -1;
		for (int y = 0; y < h; y++)
			for (int x = 0; x < w; x++) {
				int rgb = img.getRGB(x, y);
				if (((rgb >> 16 & 255) * 3 + (rgb >> 8 & 255) * 6 + (rgb & 255)) / 10 < 128) {
					x0 = Math.min(x0, x);
					x1 = Math.max(x1, x);
					y0 = Math.min(y0, y);
					y1 = Math.max(y1, y);
				}
			}
		if (x1 < 0)
			return null;
		Image small = img.getSubimage(x0, y0, x1 - x0 + 1, y1 - y0 + 1).getScaledInstance(SW, SH, Image.SCALE_AREA_AVERAGING);
		BufferedImage t = new BufferedImage(SW, SH, BufferedImage.TYPE_BYTE_GRAY);
		t.createGraphics().drawImage(small, 0, 0, null);
		double[] s = new double[SW * SH + 1];
		t.getRaster().getPixels(0, 0, SW, SH, s);
		s[SW * SH] = (x1 - x0 + 1.0) / (y1 - y0 + 1.0);
		return s;
	}

	/** Correlation of the thumbnails (0 when either has no ink or the boxes' shapes differ by more than a fifth). */
	static double similarity(double[] a, double[] b) {
		int n = SW * SH;
		if (a == null || b == null || Math.abs(Math.log(a[n] / b[n])) > 0.2)
			return 0;
		double ma = 0, mb = 0, ab = 0, aa = 0, bb = 0;
		for (int i = 0; i < n; i++) {
			ma += a[i] / n;
			mb += b[i] / n;
		}
		for (int i = 0; i < n; i++) {
			ab += (a[i] - ma) * (b[i] - mb);
			aa += (a[i] - ma) * (a[i] - ma);
			bb += (b[i] - mb) * (b[i] - mb);
		}
		return aa == 0 || bb == 0 ? 0 : ab / Math.sqrt(aa * bb);
	}

	/** The update package: a small zip that names its version. */
	static byte[] updatePackage(String version) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(out)) {
			zip.putNextEntry(new ZipEntry("version.txt"));
			zip.write(("versionName=" + version + "\n").getBytes(UTF_8));
			zip.putNextEntry(new ZipEntry("classes.bin"));
			byte[] filler = new byte[96 * 1024];
			new Random(version.hashCode()).nextBytes(filler);
			zip.write(filler);
		}
		return out.toByteArray();
	}
}
