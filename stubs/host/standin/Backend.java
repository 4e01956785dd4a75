// Stands in for the app's content and account backend (api.php, mp3 files and web pages on all the app's host names), as a local HTTP proxy.
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import de.sciss.jump3r.lowlevel.LameEncoder;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import javax.imageio.ImageIO;
import javax.sound.sampled.AudioFormat;

/**
 * Content from stubs/host/standin/backend-data.json (read relative to the working directory, the project
 * root); users, codes, notes, messages state, slots and submissions live in memory for the run. Started with a
 * state file (the device does), what users changed is read from it at start and written back at stop.
 * Every request is dispatched on c/a (or op, or the path), whatever the host.
 */
public class Backend {
	static final String AUDIO = "http://app.spoken-app.example/mp3/";
	static final String API = "http://api.ieltsapp.example/";
	static final String PAGES = "http://app.spoken-app.example/";

	private final HttpServer server;
	private final JsonObject data;
	private final byte[] mp3 = makeMp3();
	private final Set<String> mp3Names = new HashSet<String>();
	private final Map<String, JsonObject> p1Questions = new HashMap<String, JsonObject>();
	private final Map<String, JsonObject> p2Cards = new HashMap<String, JsonObject>();

	/** Every request seen, as host + path + query. */
	public final List<String> hits = Collections.synchronizedList(new ArrayList<String>());
	/** Texts sent by sendSMS as "<mobile>: <text>"; lastCode holds the latest code per mobile. */
	public final List<String> smsOutbox = Collections.synchronizedList(new ArrayList<String>());
	public final Map<String, String> lastCode = new ConcurrentHashMap<String, String>();
	/** mobile -> password */
	public final Map<String, String> users = new ConcurrentHashMap<String, String>();
	/** Custom answers ("marks"): mobile + "/" + question id -> text. */
	public final Map<String, String> notes = new ConcurrentHashMap<String, String>();
	/** Service form submissions (query and multipart text fields, plus "date"); files in uploads by "<form index>/<name>". */
	public final List<Map<String, String>> forms = Collections.synchronizedList(new ArrayList<Map<String, String>>());
	public final Map<String, byte[]> uploads = new ConcurrentHashMap<String, byte[]>();
	/** Feedback form posts and feedback conversation syncs, as posted. */
	public final List<JsonObject> feedback = Collections.synchronizedList(new ArrayList<JsonObject>());
	/** Developer replies per device id, handed out on every conversation sync. */
	public final Map<String, JsonArray> devReplies = new ConcurrentHashMap<String, JsonArray>();
	private final Set<String> readMsgs = Collections.synchronizedSet(new HashSet<String>());
	private final Set<String> deletedMsgs = Collections.synchronizedSet(new HashSet<String>());
	/** service + "/" + day -> mobiles in the order they grabbed a slot */
	private final Map<String, List<String>> grabs = new HashMap<String, List<String>>();
	private volatile String latestVersion;
	private volatile JsonObject notice;
	/** The fields that users change, kept in the state file. */
	private static final String[] KEPT = {"users", "notes", "readMsgs", "deletedMsgs", "grabs", "forms", "uploads", "feedback", "devReplies"};
	private File state;

	private Backend() throws Exception {
		data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/host/standin/backend-data.json")), StandardCharsets.UTF_8)).getAsJsonObject();
		for (JsonElement e : data.getAsJsonArray("accounts"))
			users.put(s(e, "mobile"), s(e, "password"));
		for (JsonElement c : data.getAsJsonArray("part1"))
			for (JsonElement t : c.getAsJsonObject().getAsJsonArray("topics"))
				for (JsonElement q : t.getAsJsonObject().getAsJsonArray("questions")) {
					p1Questions.put(s(q, "id"), q.getAsJsonObject());
					mp3Names.add("p1_" + s(q, "id") + "_Q.mp3");
					mp3Names.add("p1_" + s(q, "id") + "_A.mp3");
				}
		for (JsonElement c : data.getAsJsonArray("part2"))
			for (JsonElement k : c.getAsJsonObject().getAsJsonArray("cards")) {
				p2Cards.put(s(k, "id"), k.getAsJsonObject());
				mp3Names.add(p2Audio(k, "Q"));
				for (int i = 1; i <= k.getAsJsonObject().getAsJsonArray("part2List").size(); i++)
					mp3Names.add(p2Audio(k, String.valueOf(i)));
			}
		// -Dbackend.version / -Dbackend.notice (for every version) set these for a start of the Device
		latestVersion = System.getProperty("backend.version", s(data, "latestVersion"));
		notice = data.get("notice").isJsonObject() ? data.getAsJsonObject("notice") : null;
		if (System.getProperty("backend.notice") != null)
			setNotice("", System.getProperty("backend.notice"));
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", this::handle);
		server.setExecutor(Executors.newCachedThreadPool());
	}

	/** Starts the server on an ephemeral port and routes every plain-HTTP URL of this JVM to it. */
	public static Backend start() {
		return start(null);
	}

	/** Starts as start() does, with what users changed as kept in the state file (none when it is null or missing). */
	@SuppressWarnings({"unchecked", "rawtypes"})
	public static Backend start(File state) {
		try {
			Backend b = new Backend();
			b.state = state;
			JsonObject kept = state != null && state.isFile() ? JsonParser.parseString(new String(Files.readAllBytes(state.toPath()), StandardCharsets.UTF_8)).getAsJsonObject() : new JsonObject();
			for (String name : KEPT) {
				Field f = Backend.class.getDeclaredField(name);
				Object v = kept.has(name) ? new Gson().fromJson(kept.get(name), f.getGenericType()) : null;
				if (v instanceof Map)
					((Map) f.get(b)).putAll((Map) v);
				else if (v != null)
					((Collection) f.get(b)).addAll((Collection) v);
			}
			b.server.start();
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", String.valueOf(b.getPort()));
			return b;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public void stop() {
		server.stop(0);
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		if (state == null)
			return;
		try {
			JsonObject kept = new JsonObject();
			for (String name : KEPT) {
				Field f = Backend.class.getDeclaredField(name);
				kept.add(name, new Gson().toJsonTree(f.get(this), f.getGenericType()));
			}
			for (JsonElement e : data.getAsJsonArray("accounts")) // an account of backend-data.json is kept only with a changed password
				if (s(e, "password").equals(s(kept.get("users"), s(e, "mobile"))))
					kept.getAsJsonObject("users").remove(s(e, "mobile"));
			state.getParentFile().mkdirs();
			Files.write(state.toPath(), new GsonBuilder().setPrettyPrinting().create().toJson(kept).getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public String getLatestVersion() {
		return latestVersion;
	}

	public void setLatestVersion(String v) {
		latestVersion = v;
	}

	/** Question-bank notice for clients of the given version ("" = every version); a null message removes it. */
	public void setNotice(String version, String message) {
		notice = message == null ? null : o("version", version == null ? "" : version, "message", message);
	}

	/** Adds a developer reply to a device's feedback conversation; the app receives it on its next sync. */
	public void devReply(String device, String text) {
		JsonObject r = o("content", text);
		r.addProperty("created_at", System.currentTimeMillis());
		devReplies.computeIfAbsent(device, d -> new JsonArray()).add(r);
	}

	// ---------------------------------------------------------------- transport

	private void handle(HttpExchange ex) {
		try {
			// through the proxy setting the request line carries an absolute URI; direct calls a relative one
			URI uri = ex.getRequestURI();
			String host = uri.getHost() != null ? uri.getHost() : ex.getRequestHeaders().getFirst("Host");
			String path = uri.getRawPath() == null || uri.getRawPath().isEmpty() ? "/" : uri.getRawPath();
			hits.add(host + path + (uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery()));
			Map<String, String> q = parse(uri.getRawQuery());
			byte[] body = readAll(ex.getRequestBody());
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			if (type != null && type.startsWith("multipart/form-data"))
				multipart(body, type.substring(type.indexOf("boundary=") + 9), q);
			route(ex, path, q, body);
		} catch (Throwable t) {
			t.printStackTrace();
			send(ex, 500, "text/plain", new byte[0]);
		}
	}

	private void route(HttpExchange ex, String path, Map<String, String> q, byte[] body) {
		String mobile = q.containsKey("mobile") ? q.get("mobile") : "";
		if (path.startsWith("/mp3/")) {
			boolean known = mp3Names.contains(path.substring(5));
			send(ex, known ? 200 : 404, "audio/mpeg", known ? mp3 : new byte[0]);
		} else if (path.startsWith("/img/")) {
			send(ex, 200, "image/png", png(path.hashCode()));
		} else if (path.equals("/api.php/common/feedback")) {
			JsonObject f = JsonParser.parseString(new String(body, StandardCharsets.UTF_8).trim()).getAsJsonObject();
			feedback.add(f);
			json(ex, f.has("replies") ? conversation(s(f, "device"), f.getAsJsonArray("replies").size()) : o("result", "0"));
		} else if ("get_ip".equals(q.get("op"))) {
			send(ex, 200, "text/plain", ex.getRemoteAddress().getAddress().getHostAddress().getBytes(StandardCharsets.UTF_8));
		} else if (path.equals("/message.php")) {
			JsonObject m = find(data.getAsJsonArray("messages"), "id", q.get("id"));
			if (m != null)
				readMsgs.add(q.get("id") + "/" + mobile);
			html(ex, m == null ? "消息不存在" : s(m, "title"), m == null ? "" : "<p>" + s(m, "time") + "</p><p>" + s(m, "content") + "</p>");
		} else if (path.equals("/share.php")) {
			JsonObject m = "message".equals(q.get("a")) ? find(data.getAsJsonArray("messages"), "id", q.get("id")) : null;
			JsonObject item = m != null ? m : "part2".equals(q.get("p")) ? p2Cards.get(q.get("id")) : p1Questions.get(q.get("id"));
			html(ex, "口语练习", item == null ? "" : "<p>" + (m != null ? s(m, "content") : s(item, "question")) + "</p>");
		} else if (path.startsWith("/mobile")) {
			html(ex, "雅思课程", "<ul><li>口语一对一精讲</li><li>Part 2 话题串讲</li><li>考前冲刺班</li></ul>");
		} else if (path.equals("/app.php")) {
			JsonObject e = find(data.getAsJsonArray("apps"), "id", q.get("id"));
			html(ex, e == null ? "应用不存在" : s(e, "name"), e == null ? "" : "<p>" + s(e, "package") + "</p>");
		} else if (path.equals("/update.php")) {
			html(ex, "新版本 " + latestVersion, "<p>" + s(data.get("update"), "message") + "</p>");
		} else if (path.equals("/notice.php")) {
			JsonObject n = notice;
			html(ex, "题库更新", n == null ? "" : "<p>" + s(n, "message") + "</p>");
		} else if (q.containsKey("c") && q.containsKey("a")) {
			json(ex, api((q.get("c") + "/" + q.get("a")).toLowerCase(), q, mobile));
		} else {
			html(ex, "口语练习", "");
		}
	}

	// ---------------------------------------------------------------- api.php

	private JsonObject api(String ca, Map<String, String> q, String mobile) {
		JsonArray a = new JsonArray();
		switch (ca) {
		case "content/part1list": // getUrl 1
			for (JsonElement c : data.getAsJsonArray("part1")) {
				String z = "0";
				for (JsonElement t : c.getAsJsonObject().getAsJsonArray("topics"))
					z = flag(t, "questions", mobile).equals("1") ? "1" : z;
				a.add(o("ename", s(c, "ename"), "evalue", s(c, "evalue"), "zdyflg", z, "newflg", s(c, "newflg")));
			}
			return list(a);
		case "content/part1topic": { // getUrl 2
			JsonObject c = find(data.getAsJsonArray("part1"), "evalue", q.get("leval"));
			if (c == null)
				return err("-17", "没有找到这个分类");
			for (JsonElement t : c.getAsJsonArray("topics"))
				a.add(o("id", s(t, "id"), "english", s(t, "english"), "chinese", s(t, "chinese"), "zdyflg", flag(t, "questions", mobile), "newflg", s(t, "newflg")));
			return list(a);
		}
		case "content/part1question": { // getUrl 3
			JsonObject t = null;
			for (JsonElement c : data.getAsJsonArray("part1"))
				t = t != null ? t : find(c.getAsJsonObject().getAsJsonArray("topics"), "id", q.get("leval"));
			if (t == null)
				return err("-18", "没有找到这个话题");
			for (JsonElement e : t.getAsJsonArray("questions")) {
				String id = s(e, "id");
				a.add(o("id", id, "question", s(e, "question"), "p1_english", s(e, "p1_english"), "p1_chines", s(e, "p1_chines"), "audio", AUDIO + "p1_" + id + "_Q.mp3",
						"answers_audio", AUDIO + "p1_" + id + "_A.mp3", "degree", s(e, "degree"), "zdyflg", note(mobile, id)));
			}
			return list(a);
		}
		case "content/part2list": // getUrl 4
			for (JsonElement c : data.getAsJsonArray("part2"))
				a.add(o("evalue", s(c, "evalue"), "ename", s(c, "ename"), "zdyflg", flag(c, "cards", mobile), "newflg", s(c, "newflg")));
			return list(a);
		case "content/part2question": { // getUrl 5
			JsonObject c = find(data.getAsJsonArray("part2"), "evalue", q.get("leval"));
			if (c == null)
				return err("-20", "没有找到这个分类");
			if (c.getAsJsonArray("cards").size() == 0) // an emptied category: its empty list comes as an empty string
				return o("ecode", "0", "edata", "");
			for (JsonElement k : c.getAsJsonArray("cards"))
				a.add(o("id", s(k, "id"), "qufen", s(k, "qufen"), "question", s(k, "question"), "degree", s(k, "degree"), "zdyflg", note(mobile, s(k, "id")), "newflg", s(k, "newflg")));
			return list(a);
		}
		case "content/part2content": { // getUrl 6
			JsonObject k = p2Cards.get(q.get("id"));
			if (k == null)
				return err("-21", "没有找到这道题");
			if (!k.has("part2List")) // a card whose answers are not there yet: success, no data
				return list(a);
			String id = s(k, "id");
			boolean byName = "0".equals(s(k, "problem_audio"));
			JsonObject r = o("id", id, "english", s(k, "english"), "degree", s(k, "degree"), "chinese", s(k, "chinese"), "title", s(k, "title"),
					"problem_audio", byName ? "0" : AUDIO + p2Audio(k, "Q"), "zdyflg", note(mobile, id), "newflg", s(k, "newflg"));
			JsonArray p2 = new JsonArray(), p3 = new JsonArray();
			for (JsonElement e : k.getAsJsonArray("part2List"))
				p2.add(o("p2_english", s(e, "p2_english"), "p2_chines", s(e, "p2_chines"), "p2_audio", byName ? "0" : AUDIO + p2Audio(k, String.valueOf(p2.size() + 1))));
			for (JsonElement e : k.getAsJsonArray("part3List"))
				p3.add(o("p2_english", s(e, "p2_english"), "p2_chines", s(e, "p2_chines")));
			r.add("part2List", p2);
			r.add("part3List", p3);
			a.add(r);
			return list(a);
		}
		case "content/zdyinfo": { // getUrl 7, Part 1 question or Part 2 card (ids are disjoint)
			String n = notes.get(mobile + "/" + q.get("yid"));
			return n == null ? err("-22", "您还没有添加标记") : with(o("ecode", "0"), "edata", o("id", q.get("yid"), "english", n, "chines", ""));
		}
		case "content/zdycontent": { // biaoshi 1 add, 2 edit, 3 delete; strflag 1 Part 1, 2 Part 2
			String id = q.get("id"), key = mobile + "/" + id;
			if (mobile.isEmpty() || !("2".equals(q.get("strflag")) ? p2Cards : p1Questions).containsKey(id))
				return err("-1", "操作失败");
			if ("3".equals(q.get("biaoshi")))
				return notes.remove(key) != null ? o("ecode", "0", "emessage", "删除成功") : err("-1", "标记不存在");
			notes.put(key, nz(q.get("content")));
			return o("ecode", "0", "emessage", "1".equals(q.get("biaoshi")) ? "添加成功" : "修改成功");
		}
		case "info/applist": // getUrl 8
			for (JsonElement e : data.getAsJsonArray("apps"))
				a.add(o("name", s(e, "name"), "package", s(e, "package"), "url", PAGES + "app.php?id=" + s(e, "id"), "icon", PAGES + "img/app" + s(e, "id") + ".png"));
			return list(a);
		case "activity/number": { // getUrl 9: slots left today for the activity; without activity for all of them
			int sum = 0;
			for (Map.Entry<String, JsonElement> e : data.getAsJsonObject("quotas").entrySet())
				if (q.get("activity") == null || e.getKey().equals(q.get("activity")))
					sum += e.getValue().getAsInt() - grabbed(e.getKey()).size();
			return o("ecode", "0", "edata", String.valueOf(sum));
		}
		case "message/messagelist": // getUrl 10
			for (JsonObject m : messages(mobile)) {
				String id = s(m, "id");
				JsonObject r = o("id", id, "is_look", readMsgs.contains(id + "/" + mobile) ? "2" : "1", "title", s(m, "title"), "url", API + "message.php?id=" + id,
						"content", s(m, "content"), "time", s(m, "time"), "m_new", "1", "m_share", s(m, "m_share"));
				if ("1".equals(s(m, "m_share"))) {
					r.addProperty("share_url", PAGES + "share.php?c=Index&a=message&id=" + id);
					r.addProperty("share_title", s(m, "share_title"));
					r.addProperty("share_content", s(m, "share_content"));
					r.addProperty("shareimg_url", PAGES + "img/share.png");
				}
				a.add(r);
			}
			return list(a);
		case "message/is_new": {
			int n = 0;
			for (JsonObject m : messages(mobile))
				n += readMsgs.contains(s(m, "id") + "/" + mobile) ? 0 : 1;
			return with(o("ecode", "0"), "edata", o("num", String.valueOf(n), "message", n > 0 ? "您有" + n + "条未读消息" : ""));
		}
		case "message/delmessage":
			if (mobile.isEmpty() || find(data.getAsJsonArray("messages"), "id", q.get("id")) == null)
				return err("-1", "删除失败");
			deletedMsgs.add(q.get("id") + "/" + mobile);
			return o("ecode", "0", "emessage", "删除成功");
		case "user/login":
			return !mobile.isEmpty() && nz(q.get("password")).equals(users.get(mobile)) ? o("ecode", "0", "emessage", "登录成功") : err("-1", "手机号或密码错误");
		case "user/register": // the code must be the one last texted to the mobile
			if (users.containsKey(mobile))
				return err("-1", "该手机号已注册，请直接登录");
			if (mobile.isEmpty() || !lastCode.containsKey(mobile))
				return err("-1", "请先获取验证码");
			if (!lastCode.get(mobile).equals(q.get("code")))
				return err("-1", "验证码填写有误");
			users.put(mobile, nz(q.get("password")));
			return o("ecode", "0", "emessage", "注册成功");
		case "user/getpassword":
			return users.containsKey(mobile) ? o("ecode", "0") : err("-1", "该手机号尚未注册");
		case "user/updatepassword":
			if (!users.containsKey(mobile))
				return err("-1", "该手机号尚未注册");
			if (!nz(q.get("code")).equals(lastCode.get(mobile)))
				return err("-1", "验证码填写有误");
			users.put(mobile, nz(q.get("pwd")));
			return o("ecode", "0", "emessage", "密码修改成功");
		case "phonemessage/sendsms": { // the server makes the code and keeps it for register and updatepassword to check
			String code = String.format("%06d", new java.security.SecureRandom().nextInt(1000000)), text = "您的验证码是" + code;
			lastCode.put(mobile, code);
			smsOutbox.add(mobile + ": " + text);
			System.out.println("SMS to " + mobile + ": " + text);
			return o("ecode", "0", "emessage", "验证码已发送");
		}
		case "info/getversion": {
			if (compare(latestVersion, nz(q.get("v"))) <= 0)
				return o("status", "0");
			JsonElement u = data.get("update");
			return with(o("status", "1"), "data", o("version", latestVersion, "apptype", s(u, "apptype"), "message", s(u, "message"), "button", s(u, "button"), "url", API + "update.php?v=" + latestVersion));
		}
		case "info/texturl": {
			JsonObject n = notice;
			if (n == null || !(s(n, "version").isEmpty() || s(n, "version").equals(q.get("version"))))
				return o("ecode", "0");
			return with(o("ecode", "1"), "edata", o("message", s(n, "message"), "url", API + "notice.php?version=" + nz(q.get("version"))));
		}
		case "activity/index": { // 0 slot taken (rank in edata), 11 taken earlier and form not sent yet, 1 done for today, 2 none left
			String act = nz(q.get("en_name"));
			JsonElement quota = data.getAsJsonObject("quotas").get(act);
			if (quota == null || mobile.isEmpty())
				return o("ecode", "-1", "elabel", "没有这项服务");
			synchronized (grabs) {
				List<String> list = grabbed(act);
				if (list.contains(mobile))
					return submitted(act, mobile) ? o("ecode", "1", "emessage", "你今天已经提交过了，明天再来吧") : o("ecode", "11", "emessage", "你今天已经抢到名额了，请填写信息");
				if (list.size() >= quota.getAsInt())
					return o("ecode", "2", "emessage", quota.getAsString());
				list.add(mobile);
				return o("ecode", "0", "emessage", quota.getAsString(), "edata", String.valueOf(list.size()));
			}
		}
		case "activity/updateinfo": {
			if (!grabbed(nz(q.get("en_name"))).contains(mobile))
				return err("-1", "请先抢到今天的名额");
			Map<String, String> f = new LinkedHashMap<String, String>(q);
			f.put("date", LocalDate.now().toString());
			forms.add(f);
			return o("ecode", "0", "emessage", "提交成功");
		}
		case "activity/baogao":
			synchronized (forms) {
				for (Map<String, String> f : forms)
					if (!mobile.isEmpty() && mobile.equals(f.get("mobile")))
						a.add(report(f));
			}
			return list(a);
		default:
			return err("-1", "未知请求");
		}
	}

	/** Conversation sync: the first user reply of a device gets an automatic answer; every developer reply is sent each time. */
	private JsonObject conversation(String device, int sent) {
		if (sent > 0 && !devReplies.containsKey(device))
			devReply(device, "收到你的反馈，谢谢！老师会尽快在这里回复你。");
		return with(o("result", "0"), "replies", devReplies.containsKey(device) ? devReplies.get(device) : new JsonArray());
	}

	/** A reports-list row for one form submission; a pronunciation recording gets the teacher's remarks (ArrayData indices). */
	private static JsonObject report(Map<String, String> f) {
		String act = nz(f.get("en_name"));
		if (act.equals("yyjz"))
			return o("title", "语音纠正", "time", f.get("date"), "content", "录音已收到，老师的点评如下：", "fayin", "0,3", "yudiao", "1", "kouyin", "0", "level", "1");
		String title = act.equals("ktyc") ? "考题预测" : act.equals("kymk") ? "口语模考" : "专人规划";
		String detail = act.equals("ktyc") ? f.get("ycdate") + " " + f.get("ycaddress")
				: act.equals("kymk") ? f.get("mkdate") + ("1".equals(f.get("mktype")) ? " 现场模考" : " 电话模考") + ("1".equals(f.get("servicetime")) ? " 周末" : " 工作日") : f.get("oldscore") + " → " + f.get("willscore");
		return o("title", title, "time", f.get("date"), "content", "已提交（" + detail + "），老师会尽快与你联系。");
	}

	/** "1" when an item of the parent's list has a custom answer of this mobile. */
	private String flag(JsonElement parent, String listName, String mobile) {
		for (JsonElement e : parent.getAsJsonObject().getAsJsonArray(listName))
			if (note(mobile, s(e, "id")).equals("1"))
				return "1";
		return "0";
	}

	private String note(String mobile, String id) {
		return !mobile.isEmpty() && notes.containsKey(mobile + "/" + id) ? "1" : "0";
	}

	/** Messages for everyone plus those addressed to this mobile, less the ones it deleted. */
	private List<JsonObject> messages(String mobile) {
		List<JsonObject> r = new ArrayList<JsonObject>();
		for (JsonElement e : data.getAsJsonArray("messages"))
			if ((s(e, "mobile").isEmpty() || s(e, "mobile").equals(mobile)) && !deletedMsgs.contains(s(e, "id") + "/" + mobile))
				r.add(e.getAsJsonObject());
		return r;
	}

	private List<String> grabbed(String act) {
		synchronized (grabs) {
			return grabs.computeIfAbsent(act + "/" + LocalDate.now(), k -> new ArrayList<String>());
		}
	}

	private boolean submitted(String act, String mobile) {
		synchronized (forms) {
			for (Map<String, String> f : forms)
				if (act.equals(f.get("en_name")) && mobile.equals(f.get("mobile")) && LocalDate.now().toString().equals(f.get("date")))
					return true;
		}
		return false;
	}

	// ---------------------------------------------------------------- helpers

	static int compare(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int d = num(i < x.length ? x[i] : "0") - num(i < y.length ? y[i] : "0");
			if (d != 0)
				return d;
		}
		return 0;
	}

	private static int num(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static JsonObject find(JsonArray a, String key, String value) {
		for (JsonElement e : a)
			if (s(e, key).equals(value))
				return e.getAsJsonObject();
		return null;
	}

	private static String s(JsonElement o, String key) {
		JsonElement e = o.getAsJsonObject().get(key);
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}

	/**
	 * A Part 2 card's mp3 name ("Q" the card, 1.. its Part 2 answers). A card whose data has "problem_audio": "0" is
	 * sent without audio URLs and the app asks for the names it makes from the question (Contant.formatUrl).
	 */
	private static String p2Audio(JsonElement k, String n) {
		if ("0".equals(s(k, "problem_audio")))
			return s(k, "question").replaceAll(" ", "").replace("(", "").replace(")", "").replace(",", "") + "-2-" + n + ".mp3";
		return "p2_" + s(k, "id") + "_" + n + ".mp3";
	}

	private static String nz(String s) {
		return s == null ? "" : s;
	}

	private static JsonObject o(String... kv) {
		JsonObject r = new JsonObject();
		for (int i = 0; i < kv.length; i += 2)
			r.addProperty(kv[i], kv[i + 1]);
		return r;
	}

	private static JsonObject with(JsonObject o, String key, JsonElement value) {
		o.add(key, value);
		return o;
	}

	private static JsonObject list(JsonArray a) {
		return with(o("ecode", "0"), "edata", a);
	}

	private static JsonObject err(String code, String message) {
		return o("ecode", code, "emessage", message);
	}

	private static Map<String, String> parse(String query) {
		Map<String, String> m = new LinkedHashMap<String, String>();
		for (String p : query == null ? new String[0] : query.split("&")) {
			int i = p.indexOf('=');
			if (i > 0) {
				try {
					m.put(p.substring(0, i), URLDecoder.decode(p.substring(i + 1), "UTF-8"));
				} catch (Exception e) {
					m.put(p.substring(0, i), p.substring(i + 1));
				}
			}
		}
		return m;
	}

	/** Puts the text parts of a multipart body into q; a file part is kept in uploads and q gets its key. */
	private void multipart(byte[] body, String boundary, Map<String, String> q) {
		String all = new String(body, StandardCharsets.ISO_8859_1);
		for (String part : all.split("--" + boundary.replace("\"", ""))) {
			int head = part.indexOf("\r\n\r\n");
			if (head < 0)
				continue;
			String headers = part.substring(0, head), content = part.substring(head + 4);
			content = content.endsWith("\r\n") ? content.substring(0, content.length() - 2) : content;
			String name = headers.replaceAll("(?s).*?[; ]name=\"([^\"]*)\".*", "$1");
			if (headers.contains("filename=\"")) {
				String file = forms.size() + "/" + headers.replaceAll("(?s).*filename=\"([^\"]*)\".*", "$1");
				uploads.put(file, content.getBytes(StandardCharsets.ISO_8859_1));
				q.put(name, file);
			} else {
				q.put(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
			}
		}
	}

	private static byte[] readAll(InputStream in) throws java.io.IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;)
			out.write(buf, 0, n);
		return out.toByteArray();
	}

	/** JSON in UTF-8, as its content type says. */
	private void json(HttpExchange ex, JsonObject o) {
		send(ex, 200, "application/json; charset=utf-8", new GsonBuilder().disableHtmlEscaping().create().toJson(o).getBytes(StandardCharsets.UTF_8));
	}

	private void html(HttpExchange ex, String title, String body) {
		String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"><title>" + title
				+ "</title></head><body><h3>" + title + "</h3>" + body + "</body></html>";
		send(ex, 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange ex, int status, String type, byte[] bytes) {
		try {
			ex.getResponseHeaders().set("Content-Type", type);
			ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
			ex.getResponseBody().write(bytes);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			ex.close();
		}
	}

	/** A plain square in a colour taken from the seed (app icons, share image). */
	private static byte[] png(int seed) {
		try {
			BufferedImage img = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
			for (int i = 0; i < 96 * 96; i++)
				img.setRGB(i % 96, i / 96, (seed & 0x7f7f7f) | 0x408040);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(img, "png", out);
			return out.toByteArray();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** About one second of a 440 Hz tone, 44.1 kHz mono, as MP3. */
	private static byte[] makeMp3() {
		LameEncoder enc = new LameEncoder(new AudioFormat(44100f, 16, 1, true, false), 64, LameEncoder.CHANNEL_MODE_MONO, LameEncoder.QUALITY_MIDDLE, false);
		byte[] in = new byte[44100 * 2];
		for (int i = 0; i < 44100; i++) {
			short v = (short) (8000 * Math.sin(2 * Math.PI * 440 * i / 44100.0));
			in[2 * i] = (byte) v;
			in[2 * i + 1] = (byte) (v >> 8);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[enc.getMP3BufferSize()];
		for (int off = 0; off < in.length; off += enc.getPCMBufferSize())
			out.write(buf, 0, enc.encodeBuffer(in, off, Math.min(enc.getPCMBufferSize(), in.length - off), buf));
		out.write(buf, 0, enc.encodeFinish(buf));
		enc.close();
		return out.toByteArray();
	}
}
