// Stand-in for the app's backend (http://api.example/home/do.php), which can't be had: see the class comment.
package com.beltelix.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the app's backend (http://api.example/home/do.php and the pictures it hands out),
 * which can't be had. A small in-memory HTTP server that the app reaches through the JVM proxy
 * properties (http.proxyHost/http.proxyPort), so requests arrive with absolute URLs. It answers
 * every ac/op that net/HttpRequest sends with the envelope (errno, errmsg) and the keys that the
 * response beans parse, starting from seed.json beside it; everything else is computed from what
 * earlier requests stored. A refused request answers errno 1 with an errmsg. Every other path
 * serves a stored picture by its file name (the last path segment), whatever the host.
 */
public class Backend implements HttpHandler {

	public static final int PAGE = 10;
	public static final int MAX_PHOTOS = 4;
	private static final String PICS = "http://api.example/home/attachment/";
	private static final String AVATARS = "http://api.example/data/avatar/";

	public final JSONObject seed;
	/** uid -> user record (the seed player's keys plus password, invite, impwd, dateline, lastlogin, invitedby). */
	public final Map<Integer, JSONObject> users = new LinkedHashMap<>();
	/** albumid -> {albumid, uid, albumname, sid, classid, dateline, updatetime, pics[picid], clicks[{uid,dateline}], judged[uid], passes[{uid,dateline}]}. */
	public final Map<Integer, JSONObject> albums = new LinkedHashMap<>();
	/** picid -> {picid, albumid (0: avatar album), uid, name, size, dateline}. */
	public final Map<Integer, JSONObject> pics = new LinkedHashMap<>();
	/** Served pictures by file name. */
	public final Map<String, byte[]> files = new HashMap<>();
	/** uid -> (friend uid -> dateline of the friendship). */
	public final Map<Integer, Map<Integer, Integer>> friends = new HashMap<>();
	/** uid -> uids that uid blocked. */
	public final Map<Integer, Set<Integer>> blacklist = new HashMap<>();
	/** Pending friend requests {uid (from), tid (to), eid, dateline}. */
	public final List<JSONObject> requests = new ArrayList<>();
	/** Notices {touid, authorid, type ("clickpic" or "friend"), albumid, dateline, read}. */
	public final List<JSONObject> notices = new ArrayList<>();
	/** RP changes {uid (rater), tid, type (+1/-1), dateline, seen}. */
	public final List<JSONObject> rplog = new ArrayList<>();
	/** Credit changes {uid, rulename, credit, dateline}. */
	public final List<JSONObject> creditlog = new ArrayList<>();
	public final List<JSONObject> reports = new ArrayList<>();
	public final List<JSONObject> hellos = new ArrayList<>();
	public final List<JSONObject> events = new ArrayList<>();
	public final List<JSONObject> doings = new ArrayList<>();
	/** Feed entries {feedid, uid, idtype ("albumid"/"doid"), id, dateline}. */
	public final List<JSONObject> feeds = new ArrayList<>();
	/** Mall goods of the seed, with their "counted" sales. */
	public final List<JSONObject> goods = new ArrayList<>();
	/** The latest app version that appupdate announces (seed). */
	public JSONObject version;
	/** The op (or ac) of every request answered, in order. */
	public final List<String> calls = new ArrayList<>();

	private final Map<String, Integer> mIds = new HashMap<>();
	private int mClock = (int) (System.currentTimeMillis() / 1000);
	private HttpServer mServer;

	public Backend() {
		try {
			seed = new JSONObject(readSeed());
			version = seed.getJSONObject("version");
			int now = mClock;
			for (JSONObject c : list(seed.getJSONArray("categories"))) {
				files.put("cat" + c.getInt("classid") + ".png", png(96, 96, c.getString("color")));
			}
			for (JSONObject s : list(seed.getJSONArray("subjects"))) {
				files.put("subject" + s.getInt("sid") + ".png", png(160, 100, s.getString("color")));
			}
			for (JSONObject b : list(seed.getJSONArray("banners"))) {
				files.put("banner" + b.getInt("id") + ".png", png(320, 120, b.getString("color")));
			}
			for (JSONObject g : list(seed.getJSONArray("goods"))) {
				g.put("counted", 0);
				goods.add(g);
				files.put("goods" + g.getString("gid") + ".png", png(120, 120, g.getString("color")));
			}
			List<JSONObject> players = list(seed.getJSONArray("players"));
			for (JSONObject s : players) {
				JSONObject u = newUser(s.getString("username"), s.getString("password"), now - s.getInt("ago") - 86400);
				for (String k : new String[] {"name", "sex", "tags", "event", "note", "qq", "msn", "rp", "credit", "xuanyan", "showme", "lat", "lng"}) {
					if (s.has(k)) {
						u.put(k, s.get(k));
					}
				}
				u.put("lastlogin", now - s.getInt("ago"));
				addPics(u, 0, List.<Object[]>of(new Object[] {"a.png", png(120, 120, s.getString("color"))}), u.getInt("dateline"));
				JSONObject post = s.getJSONObject("post");
				List<Object[]> postPics = new ArrayList<>();
				for (int i = 0; i < post.getInt("pics"); i++) {
					postPics.add(new Object[] {"p.png", png(200 - 30 * i, 160, post.getString("color"))});
				}
				addAlbum(u, post.getString("albumname"), post.getInt("sid"), post.getInt("classid"), postPics, now - post.getInt("ago"));
			}
			for (JSONObject s : players) {
				JSONObject a = albumsOf(user(s.getString("username"))).get(0);
				for (JSONObject by : list(s.getJSONObject("post").getJSONArray("passedby"))) {
					judge(a, user(by.getString("v")), true, a.getInt("dateline") + 60);
				}
			}
		} catch (Exception e) {
			throw new IllegalStateException("seed.json: " + e, e);
		}
	}

	/** Serves on 127.0.0.1:port (0: a free port). */
	public Backend start(int port) throws IOException {
		mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		mServer.createContext("/", this);
		mServer.start();
		return this;
	}

	public int port() {
		return mServer.getAddress().getPort();
	}

	public void stop() {
		mServer.stop(0);
	}

	/** Start command: serves on the port given (or a free one) and prints the port. */
	public static void main(String[] args) throws IOException {
		Backend b = new Backend().start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		System.out.println(b.port());
	}

	/** The user record of that username, or null. */
	public synchronized JSONObject user(String username) {
		for (JSONObject u : users.values()) {
			if (u.optString("username").equals(username)) {
				return u;
			}
		}
		return null;
	}

	// ---------------------------------------------------------------- HTTP

	@Override
	public synchronized void handle(HttpExchange ex) throws IOException {
		byte[] out;
		String type = "application/json; charset=UTF-8";
		int code = 200;
		try {
			String path = ex.getRequestURI().getPath();
			byte[] body = ex.getRequestBody().readAllBytes();
			if (!path.endsWith("/do.php")) {
				String name = path.substring(path.lastIndexOf('/') + 1);
				out = files.get(name);
				type = name.endsWith(".png") ? "image/png" : "image/jpeg";
				if (out == null) {
					code = 404;
					out = new byte[0];
				}
			} else {
				Map<String, String> p = new HashMap<>();
				Map<String, byte[]> f = new HashMap<>();
				form(ex.getRequestURI().getRawQuery(), p);
				String ct = ex.getRequestHeaders().getFirst("Content-Type");
				if (ct != null && ct.startsWith("multipart/")) {
					multipart(body, ct, p, f);
				} else {
					form(new String(body, StandardCharsets.UTF_8), p);
				}
				out = answer(p, f).toString().getBytes(StandardCharsets.UTF_8);
			}
		} catch (Exception e) {
			e.printStackTrace();
			code = 500;
			out = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
		ex.getResponseBody().write(out);
		ex.close();
	}

	private JSONObject answer(Map<String, String> p, Map<String, byte[]> f) throws Exception {
		String op = p.containsKey("op") ? p.get("op") : p.getOrDefault("ac", "");
		calls.add(op);
		JSONObject me = users.get(num(p.get("uid")));
		// the location fields of Constant.USER_LOCATION, kept for the calls whose uid is the sender's own
		if (me != null && LOCATED.contains(op) && dbl(p.get("lat")) != 0) {
			me.put("lat", dbl(p.get("lat")));
			me.put("lng", dbl(p.get("lng")));
		}
		JSONObject r;
		try {
			r = call(op, p, f, me);
			if (!r.has("errno")) {
				r.put("errno", 0);
			}
			if (!r.has("errmsg")) {
				r.put("errmsg", "ok");
			}
		} catch (Refusal e) {
			r = obj("errno", 1, "errmsg", e.getMessage());
		}
		return r;
	}

	private static final Set<String> LOCATED = Set.of("imlogin", "getuserlist", "getfeedlist");

	private static class Refusal extends Exception {
		Refusal(String msg) {
			super(msg);
		}
	}

	// ---------------------------------------------------------------- the calls

	private JSONObject call(String op, Map<String, String> p, Map<String, byte[]> f, JSONObject me) throws Exception {
		switch (op) {
		// accounts
		case "appregister": {
			String name = str(p, "username"), pwd = str(p, "password");
			if (name.isEmpty() || pwd.isEmpty()) {
				throw new Refusal("用户名和密码不能为空");
			}
			if (user(name) != null) {
				throw new Refusal("用户名已被注册");
			}
			if (!pwd.equals(str(p, "password2"))) {
				throw new Refusal("两次输入的密码不一致");
			}
			JSONObject u = newUser(name, pwd, tick());
			credit(u, "register", null);
			return regStatus(u, true);
		}
		case "applogin": {
			JSONObject u = user(str(p, "username"));
			if (u == null || !u.getString("password").equals(str(p, "password"))) {
				throw new Refusal("用户名或密码错误");
			}
			u.put("lastlogin", tick());
			return regStatus(u, true);
		}
		case "imlogin":
			need(me).put("lastlogin", tick());
			return regStatus(me, true);
		case "getsimpleinfo":
			return regStatus(need(me), false);
		case "loadingim":
			return regStatus(need(users.get(num(p.get("tid")))), false);
		case "info": {
			JSONObject viewer = users.get(num(p.get("myid")));
			JSONObject o = userJson(need(me), viewer);
			int rel = relation(viewer, me);
			o.put("isfriend", rel);
			o.put("isfriendstr", rel == 1 ? "已是好友" : rel == 2 ? "已发送请求" : "");
			return o;
		}
		case "addinfo":
			need(me);
			if (!setField(me, str(p, "key"), str(p, "value"))) {
				throw new Refusal("无法修改该项资料");
			}
			return obj("errmsg", "修改成功");
		case "addinfoplus": {
			need(me);
			String code = str(p, "invitecode");
			if (!code.isEmpty()) {
				useInvite(me, code);
			}
			for (Map.Entry<String, String> e : p.entrySet()) {
				setField(me, e.getKey(), e.getValue());
			}
			JSONObject o = regStatus(me, true);
			o.put("invite_status", code.isEmpty() ? 0 : 1);
			return o;
		}
		case "showme":
			need(me).put("showme", num(p.get("showme")) == 1 ? 1 : 0);
			return obj("errmsg", "设置成功");
		case "appupdate":
			return pick(version, "versioncode", "versionname", "url", "content");

		// people
		case "getuserlist": {
			boolean near = "near".equals(p.get("from"));
			int sex = num(p.get("sex")), game = num(p.get("game"));
			double radius = dbl(p.get("distance"));
			List<JSONObject> list = new ArrayList<>();
			for (JSONObject u : visible(me)) {
				Double d = distance(me, u);
				if ((sex > 0 && u.getInt("sex") != sex) || (game > 0 && !plays(u, game))
						|| (near && (d == null || (radius > 0 && d > radius)))) {
					continue;
				}
				list.add(feedUser(u, me));
			}
			list = page(list, "lastlogin", p, "dateline");
			if (near || num(p.get("sort")) == 1) {
				list.sort(Comparator.comparingDouble(o -> o.optDouble("distance", Double.MAX_VALUE)));
			}
			return obj("userlist", arr(list));
		}
		case "getnewgameuser":
		case "getAllGameUser": {
			int sex = num(p.get("sex")), game = num(p.get("sortid"));
			List<JSONObject> list = new ArrayList<>();
			for (JSONObject u : visible(me)) {
				boolean same = op.equals("getAllGameUser") ? (game <= 0 || plays(u, game))
						: (me == null || me.getString("event").isEmpty() || sharesGame(me, u));
				if (same && (sex <= 0 || u.getInt("sex") == sex)) {
					list.add(u);
				}
			}
			String key = op.equals("getAllGameUser") ? "lastlogin" : "dateline";
			list.sort((a, b) -> b.optInt(key) - a.optInt(key));
			JSONArray out = new JSONArray();
			for (JSONObject u : list.subList(0, Math.min(PAGE, list.size()))) {
				JSONObject o = pick(u, "uid", "username", "name", "sex", "xuanyan", "event");
				o.put("avatarfile", avatarUrl(u));
				putDistance(o, me, u);
				out.put(o);
			}
			return obj("userlist", out);
		}
		case "sayhello": {
			JSONObject t = need(users.get(num(p.get("tid"))));
			hellos.add(obj("uid", need(me).getInt("uid"), "tid", t.getInt("uid"), "dateline", tick()));
			return obj("errmsg", "已向" + t.getString("name") + "打招呼");
		}
		case "addfriend": {
			JSONObject a = need(users.get(num(p.get("myid")))), b = need(me);
			if (a == b) {
				throw new Refusal("不能加自己为好友");
			}
			if (relation(a, b) == 1) {
				throw new Refusal("你们已经是好友了");
			}
			JSONObject back = request(b, a);
			if (back != null) {
				requests.remove(back);
				int t = tick();
				friendsOf(a).put(b.getInt("uid"), t);
				friendsOf(b).put(a.getInt("uid"), t);
				notices.add(obj("touid", b.getInt("uid"), "authorid", a.getInt("uid"), "type", "friend", "albumid", 0, "dateline", t, "read", false));
				return obj("isfriend", 1, "isfriendstr", "已是好友", "errmsg", "已添加为好友");
			}
			if (request(a, b) == null) {
				requests.add(obj("uid", a.getInt("uid"), "tid", b.getInt("uid"), "eid", num(p.get("eid")), "dateline", tick()));
			}
			return obj("isfriend", 2, "isfriendstr", "已发送请求", "errmsg", "好友请求已发送");
		}
		case "requestfriend": {
			JSONObject u = need(users.get(num(p.get("myid"))));
			List<JSONObject> list = new ArrayList<>();
			for (JSONObject r : requests) {
				if (r.getInt("tid") == u.getInt("uid")) {
					JSONObject o = userJson(users.get(r.getInt("uid")), u);
					o.put("dateline", r.getInt("dateline"));
					list.add(o);
				}
			}
			list.sort((x, y) -> y.optInt("dateline") - x.optInt("dateline"));
			return obj("friend", arr(list));
		}
		case "friend": {
			List<JSONObject> list = new ArrayList<>();
			for (Map.Entry<Integer, Integer> e : friendsOf(need(me)).entrySet()) {
				JSONObject o = userJson(users.get(e.getKey()), me);
				o.put("dateline", e.getValue());
				list.add(o);
			}
			list.sort((a, b) -> b.optInt("dateline") - a.optInt("dateline"));
			return obj("friend", arr(list));
		}
		case "friendids":
			return obj("friend", new JSONArray(friendsOf(need(me)).keySet()));
		case "ignorefriend": {
			JSONObject t = need(users.get(num(p.get("tid"))));
			requests.remove(request(need(me), t));
			requests.remove(request(t, me));
			friendsOf(me).remove(t.getInt("uid"));
			friendsOf(t).remove(me.getInt("uid"));
			return obj("errmsg", "已删除");
		}
		case "blacklist":
		case "deleteblack": {
			JSONObject t = need(users.get(num(p.get("tid"))));
			Set<Integer> set = blacklist.computeIfAbsent(need(me).getInt("uid"), k -> new HashSet<>());
			if (op.equals("blacklist")) {
				set.add(t.getInt("uid"));
			} else {
				set.remove(t.getInt("uid"));
			}
			return obj("errmsg", op.equals("blacklist") ? "已屏蔽" : "已取消屏蔽");
		}
		case "report":
			need(users.get(num(p.get("reportuid"))));
			reports.add(obj("uid", need(me).getInt("uid"), "reportuid", num(p.get("reportuid")), "idtype", str(p, "idtype"),
					"reason", str(p, "reason"), "dateline", tick()));
			return obj("errmsg", "举报成功");
		case "notice": {
			List<JSONObject> list = new ArrayList<>();
			for (JSONObject n : notices) {
				if (n.getInt("touid") == need(me).getInt("uid")) {
					JSONObject author = users.get(n.getInt("authorid"));
					JSONObject o = userJson(author, me);
					o.put("authorid", author.getInt("uid"));
					o.put("type", n.getString("type"));
					o.put("dateline", n.getInt("dateline"));
					if (n.getString("type").equals("clickpic")) {
						o.put("username", author.getString("name") + "对你的晒晒点了赞");
						JSONObject a = albums.get(n.getInt("albumid"));
						o.put("picpath", a == null || a.getJSONArray("pics").length() == 0 ? ""
								: PICS + pics.get(a.getJSONArray("pics").getInt(0)).getString("name"));
					} else {
						o.put("username", author.getString("name") + "已成为你的好友");
					}
					list.add(0, o);
					n.put("read", true);
				}
			}
			return obj("friend", arr(list));
		}
		case "request": {
			int uid = need(users.get(num(p.get("myid")))).getInt("uid");
			int reqs = 0, notice = 0, clicks = 0, rp = 0;
			JSONObject lastClick = null, lastRp = null;
			for (JSONObject r : requests) {
				reqs += r.getInt("tid") == uid ? 1 : 0;
			}
			for (JSONObject n : notices) {
				if (n.getInt("touid") == uid && !n.getBoolean("read")) {
					if (n.getString("type").equals("clickpic")) {
						clicks++;
						lastClick = n;
					} else {
						notice++;
					}
				}
			}
			for (JSONObject r : rplog) {
				if (r.getInt("tid") == uid && !r.getBoolean("seen")) {
					rp++;
					lastRp = r;
				}
			}
			JSONObject o = obj("requestfriend", reqs, "notice", notice, "albumclick", clicks, "rp", rp);
			if (lastClick != null) {
				o.put("albumdateline", lastClick.getInt("dateline"));
				o.put("albumnote", users.get(lastClick.getInt("authorid")).getString("name") + "对你的晒晒点了赞");
			}
			if (lastRp != null) {
				o.put("rpdateline", lastRp.getInt("dateline"));
				o.put("rpnote", users.get(lastRp.getInt("uid")).getString("name") + "给你" + (lastRp.getInt("type") > 0 ? "加" : "减") + "了1点人品");
			}
			return o;
		}

		// posts
		case "uploadalbum":
		case "photoupload": {
			need(me);
			List<Object[]> entries = unzip(f.get("Filedata"));
			if (entries.isEmpty()) {
				throw new Refusal("没有收到图片");
			}
			if (op.equals("photoupload")) {
				if (photosOf(me).size() + entries.size() > MAX_PHOTOS) {
					throw new Refusal("头像图册最多" + MAX_PHOTOS + "张");
				}
				addPics(me, 0, entries, tick());
				return obj("errmsg", "上传成功");
			}
			// a ranking entry's classid 0 is the current game, as on reading; a topic post sends none
			int classid = p.containsKey("classid") ? game(num(p.get("classid"))).getInt("classid") : 0;
			addAlbum(me, str(p, "albumname"), num(p.get("sid")), classid, entries, tick());
			credit(me, "upload", null);
			return obj("errmsg", "发布成功");
		}
		case "getalbumlist": {
			List<JSONObject> list = new ArrayList<>();
			for (JSONObject a : albumsOf(need(users.get(num(p.get("ouid")))))) { // upload order: the app shows it reversed
				list.add(albumJson(a, me));
			}
			return obj("albumlist", arr(list));
		}
		case "getshaishai": {
			List<JSONObject> list = new ArrayList<>();
			for (JSONObject pic : pics.values()) {
				if (pic.getInt("uid") == need(me).getInt("uid") && pic.getInt("albumid") != 0) {
					list.add(0, picJson(pic));
				}
			}
			return obj("piclist", arr(list));
		}
		case "getphotos": {
			List<JSONObject> list = new ArrayList<>();
			for (JSONObject pic : me == null ? new ArrayList<JSONObject>() : photosOf(me)) { // nobody has no photos
				list.add(picJson(pic));
			}
			return obj("piclist", arr(list));
		}
		case "getalbumsbysid": {
			List<JSONObject> list = new ArrayList<>();
			for (JSONObject a : albums.values()) {
				if (a.getInt("sid") == num(p.get("sid"))) {
					list.add(albumJson(a, me));
				}
			}
			boolean hot = p.containsKey("hot");
			return obj("albumlist", arr(page(list, hot ? "hot" : "dateline", p, hot ? "hot" : "dateline")));
		}
		case "getalbumsbyclassid": {
			JSONObject game = game(num(p.get("classid")));
			List<JSONObject> list = new ArrayList<>();
			for (JSONObject a : albums.values()) {
				if (a.getInt("classid") == game.getInt("classid") && a.getInt("uid") != num(p.get("uid"))
						&& !contains(a.getJSONArray("judged"), num(p.get("uid")))) {
					list.add(albumJson(a, me));
				}
			}
			return ranking(game, me, false, page(list, "dateline", p, "dateline"));
		}
		case "passalbum":
		case "ignorealbum": {
			JSONObject a = albums.get(num(p.get("albumid")));
			if (a == null) {
				throw new Refusal("作品不存在");
			}
			if (a.getInt("uid") == need(me).getInt("uid")) {
				throw new Refusal("不能鉴定自己的作品");
			}
			if (contains(a.getJSONArray("judged"), me.getInt("uid"))) {
				throw new Refusal("已经鉴定过这个作品了");
			}
			judge(a, me, op.equals("passalbum"), tick());
			return obj("errmsg", "鉴定成功");
		}
		case "getmyrank": {
			JSONObject game = game(num(p.get("classid")));
			return ranking(game, me, false, page(ranked(game.getInt("classid"), false, me), "hot", p, "hot"));
		}
		case "getweekrankhome": {
			JSONObject game = game(num(p.get("classid")));
			List<JSONObject> list = ranked(game.getInt("classid"), true, me);
			return ranking(game, me, true, list.subList(0, Math.min(3, list.size())));
		}
		case "getweekrank": {
			List<JSONObject> list = ranked(game(num(p.get("classid"))).getInt("classid"), true, me);
			return obj("albumlist", arr(list.subList(0, Math.min(20, list.size()))));
		}
		case "getmyspecailalbum": {
			JSONArray out = new JSONArray();
			for (JSONObject c : list(seed.getJSONArray("categories"))) {
				List<JSONObject> mine = new ArrayList<>();
				int best = 0;
				for (JSONObject a : ranked(c.getInt("classid"), false, me)) {
					if (a.getInt("uid") == need(me).getInt("uid")) {
						mine.add(a);
						best = best == 0 ? a.getInt("rank") : best;
					}
				}
				if (!mine.isEmpty()) {
					JSONObject cur = pick(c, "classname", "classid", "eventpkg");
					cur.put("pic", "attachment/cat" + c.getInt("classid") + ".png");
					out.put(obj("albumlist", arr(mine), "rank", best, "deadline", c.getString("activitystopmsg"),
							"currentstatus", c.getInt("isdoing") == 1 ? "鉴定中" : "已结束", "currentgame", cur));
				}
			}
			return obj("specialalbum", out);
		}
		case "clickalbum": {
			JSONObject a = albums.get(num(p.get("albumid")));
			if (a == null) {
				throw new Refusal("作品不存在");
			}
			need(me);
			for (JSONObject c : list(a.getJSONArray("clicks"))) {
				if (c.getInt("uid") == me.getInt("uid")) {
					throw new Refusal("已经赞过了");
				}
			}
			int t = tick();
			a.getJSONArray("clicks").put(obj("uid", me.getInt("uid"), "dateline", t));
			if (a.getInt("uid") != me.getInt("uid")) {
				notices.add(obj("touid", a.getInt("uid"), "authorid", me.getInt("uid"), "type", "clickpic", "albumid", a.getInt("albumid"), "dateline", t, "read", false));
			}
			return obj("errmsg", "已赞");
		}
		case "getalbumclick": {
			JSONObject a = albums.get(num(p.get("albumid")));
			if (a == null) {
				throw new Refusal("作品不存在");
			}
			List<JSONObject> list = new ArrayList<>();
			for (JSONObject c : list(a.getJSONArray("clicks"))) {
				JSONObject o = userJson(users.get(c.getInt("uid")), null);
				o.put("dateline", c.getInt("dateline"));
				list.add(0, o);
			}
			return obj("clicklist", arr(list));
		}
		case "deletealbum": {
			JSONObject a = albums.get(num(p.get("aid")));
			if (a == null || a.getInt("uid") != need(me).getInt("uid")) {
				throw new Refusal("只能删除自己的作品");
			}
			for (JSONObject pic : list(a.getJSONArray("pics"))) {
				files.remove(pics.remove(pic.getInt("v")).getString("name"));
			}
			albums.remove(a.getInt("albumid"));
			int aid = a.getInt("albumid");
			feeds.removeIf(x -> x.optString("idtype").equals("albumid") && x.optInt("id") == aid);
			notices.removeIf(x -> x.optInt("albumid") == aid);
			return obj("errmsg", "删除成功");
		}
		case "deletepic": {
			JSONObject pic = pics.get(num(p.get("pid")));
			if (pic == null || pic.getInt("uid") != need(me).getInt("uid")) {
				throw new Refusal("只能删除自己的图片");
			}
			pics.remove(pic.getInt("picid"));
			files.remove(pic.getString("name"));
			JSONObject a = albums.get(pic.getInt("albumid"));
			if (a != null) {
				JSONArray left = new JSONArray();
				for (JSONObject id : list(a.getJSONArray("pics"))) {
					if (id.getInt("v") != pic.getInt("picid")) {
						left.put(id.getInt("v"));
					}
				}
				a.put("pics", left);
			}
			return obj("errmsg", "删除成功");
		}
		case "getallsubject": {
			JSONArray out = new JSONArray();
			for (JSONObject s : list(seed.getJSONArray("subjects"))) {
				int n = 0;
				for (JSONObject a : albums.values()) {
					n += a.getInt("sid") == s.getInt("sid") ? 1 : 0;
				}
				JSONObject o = pick(s, "sid", "title", "note");
				o.put("pic", PICS + "subject" + s.getInt("sid") + ".png");
				o.put("albumnum", n);
				out.put(o);
			}
			return obj("subjectlist", out);
		}
		case "getfeedlist": {
			int sex = num(p.get("sex")), game = num(p.get("game"));
			List<JSONObject> list = new ArrayList<>();
			for (JSONObject fd : feeds) {
				JSONObject u = users.get(fd.getInt("uid"));
				if ((sex > 0 && u.getInt("sex") != sex) || (game > 0 && !plays(u, game)) || blocked(me, u)) {
					continue;
				}
				JSONObject o = pick(fd, "feedid", "uid", "id", "idtype", "dateline");
				o.put("username", u.getString("username"));
				o.put("isTop", 0);
				o.put("user", feedUser(u, me));
				if (fd.getString("idtype").equals("albumid")) {
					o.put("album", albumJson(albums.get(fd.getInt("id")), me));
				} else {
					o.put("doing", doingJson(find(doings, "doid", fd.getInt("id"))));
					o.put("isnew", now() - fd.getInt("dateline") < 86400 ? 1 : 0);
				}
				list.add(o);
			}
			list = page(list, "dateline", p, "dateline");
			if (num(p.get("sort")) == 1) {
				list.sort(Comparator.comparingDouble(o -> o.optJSONObject("user").optDouble("distance", Double.MAX_VALUE)));
			}
			return obj("feedlist", arr(list));
		}
		case "getallbanner": {
			JSONArray out = new JSONArray();
			for (JSONObject b : list(seed.getJSONArray("banners"))) {
				JSONObject o = pick(b, "id", "title", "url", "type");
				o.put("pic", PICS + "banner" + b.getInt("id") + ".png");
				out.put(o);
			}
			return obj("list", out);
		}

		// RP
		case "updaterp": {
			JSONObject t = need(users.get(num(p.get("tid"))));
			if (t == need(me)) {
				throw new Refusal("不能给自己加减人品");
			}
			if (rpLeft(me) <= 0) {
				throw new Refusal("今天的人品操作次数已用完");
			}
			int type = num(p.get("type")) >= 0 ? 1 : -1;
			t.put("rp", t.getInt("rp") + type);
			rplog.add(obj("uid", me.getInt("uid"), "tid", t.getInt("uid"), "type", type, "dateline", tick(), "seen", false));
			return obj("errmsg", type > 0 ? "人品+1" : "人品-1");
		}
		case "getrplist": {
			List<JSONObject> list = new ArrayList<>();
			for (JSONObject r : rplog) {
				if (r.getInt("tid") == need(me).getInt("uid")) {
					JSONObject by = users.get(r.getInt("uid"));
					list.add(0, obj("authorid", by.getInt("uid"), "author", by.getString("name"), "ext", r.getInt("type"),
							"dateline", r.getInt("dateline"), "avatarfile", avatarUrl(by)));
					r.put("seen", true);
				}
			}
			return obj("rplist", arr(list));
		}

		// credit
		case "getinvite":
			return integral(need(me));
		case "invitecredit": {
			useInvite(need(me), str(p, "code"));
			JSONObject o = integral(me);
			o.put("errmsg", "兑换成功，获得" + rule("invited").getInt("credit") + "积分");
			return o;
		}
		case "creditrule": {
			JSONArray out = new JSONArray();
			for (JSONObject r : list(seed.getJSONArray("rules"))) {
				out.put(pick(r, "rulename", "credit", "note"));
			}
			return obj("rulelist", out);
		}
		case "getcreditgoods": {
			JSONArray out = new JSONArray();
			for (JSONObject g : goods) {
				out.put(goodJson(g));
			}
			return obj("list", out);
		}
		case "getgoodbyid": {
			JSONObject o = goodJson(good(str(p, "gid")));
			int invited = 0;
			for (JSONObject u : users.values()) {
				invited += me != null && u.optInt("invitedby") == me.getInt("uid") ? 1 : 0;
			}
			o.put("invited", invited);
			o.put("invitedscore", rule("invite").getInt("credit"));
			o.put("invitedstr", rule("invite").getString("note"));
			return o;
		}
		case "buygood": {
			JSONObject g = good(str(p, "gid"));
			if (g.getInt("counted") >= g.getInt("count")) {
				throw new Refusal("已经兑换完了");
			}
			if (need(me).getInt("credit") < g.getInt("price")) {
				throw new Refusal("积分不足");
			}
			g.put("counted", g.getInt("counted") + 1);
			credit(me, null, obj("rulename", "兑换" + g.getString("title"), "credit", -g.getInt("price")));
			return obj("errmsg", "兑换成功");
		}
		case "creditlog": {
			List<JSONObject> list = new ArrayList<>();
			for (JSONObject c : creditlog) {
				if (c.getInt("uid") == need(me).getInt("uid")) {
					list.add(0, pick(c, "rulename", "credit", "dateline"));
				}
			}
			return obj("credit", me.getInt("credit"), "loglist", arr(list));
		}
		case "getinvitelist": {
			List<JSONObject> list = new ArrayList<>();
			for (JSONObject u : users.values()) {
				if (u.optInt("invitedby") == need(me).getInt("uid")) {
					JSONObject o = pick(u, "uid", "username", "name");
					o.put("dateline", u.getInt("invitedate"));
					if (!avatarName(u).isEmpty()) {
						o.put("avatarfile", avatarName(u));
					}
					list.add(0, o);
				}
			}
			return obj("list", arr(list));
		}

		// events and doings
		case "listcat": {
			JSONArray out = new JSONArray();
			for (JSONObject c : list(seed.getJSONArray("categories"))) {
				JSONObject o = pick(c, "classid", "classname", "template", "isdoing", "eventpkg");
				o.put("pic", "attachment/cat" + c.getInt("classid") + ".png");
				out.put(o);
			}
			return obj("eventcat", out);
		}
		case "listevent": {
			int sex = num(p.get("sex")), game = num(p.get("game"));
			List<JSONObject> list = new ArrayList<>();
			for (JSONObject e : events) {
				if ((game <= 0 || e.getInt("classid") == game) && (sex <= 0 || users.get(e.getInt("uid")).getInt("sex") == sex)) {
					list.add(e);
				}
			}
			return obj("eventlist", arr(page(list, "dateline", p, "dateline")));
		}
		case "event": {
			JSONObject e = find(events, "eventid", num(p.get("id")));
			if (e == null) {
				throw new Refusal("活动不存在");
			}
			return obj("event", e);
		}
		case "addevent": {
			int id = id("event"), t = tick();
			events.add(obj("eventid", id, "uid", need(me).getInt("uid"), "username", str(p, "username"), "classid", num(p.get("classid")),
					"title", str(p, "title"), "detail", str(p, "detail"), "qq", str(p, "qq"), "wx", str(p, "wx"), "dateline", t));
			return obj("errmsg", "发布成功");
		}
		case "doing": {
			List<JSONObject> list = new ArrayList<>();
			for (JSONObject d : doings) {
				list.add(doingJson(d));
			}
			return obj("doing", arr(page(list, "doid", p, "doid")));
		}
		case "adddoing": {
			int id = id("doing"), t = tick();
			JSONObject d = obj("doid", id, "uid", need(me).getInt("uid"), "message", str(p, "message"), "maopao", num(p.get("maopao")), "dateline", t);
			doings.add(d);
			feeds.add(obj("feedid", id("feed"), "uid", me.getInt("uid"), "idtype", "doid", "id", id, "dateline", t));
			JSONObject o = doingJson(d);
			o.put("errmsg", "发布成功");
			return o;
		}
		case "getxuanyan": {
			JSONArray all = seed.getJSONArray("xuanyan");
			int i = Math.floorMod(num(p.get("index")), all.length());
			return obj("index", i, "xuanyan", all.getString(i));
		}
		default:
			throw new Refusal("未知的请求: " + op);
		}
	}

	// ---------------------------------------------------------------- state helpers

	private int tick() {
		mClock = Math.max(mClock + 1, (int) (System.currentTimeMillis() / 1000));
		return mClock;
	}

	private int now() {
		return Math.max(mClock, (int) (System.currentTimeMillis() / 1000));
	}

	private int id(String table) {
		return mIds.merge(table, 1, Integer::sum);
	}

	private JSONObject newUser(String username, String password, int dateline) throws JSONException {
		int uid = id("user");
		JSONObject u = obj("uid", uid, "username", username, "password", password, "name", username, "sex", 0, "tags", "", "event", "",
				"note", "", "qq", "", "msn", "", "xuanyan", "", "rp", 0, "credit", 0, "showme", 0,
				"impwd", Integer.toHexString((username + "#" + uid).hashCode()), "invite", "BX" + (1000 + uid),
				"invitedby", 0, "dateline", dateline, "updatetime", dateline, "lastlogin", dateline);
		users.put(uid, u);
		return u;
	}

	private static final Set<String> PROFILE = Set.of("name", "sex", "tags", "event", "note", "qq", "msn", "xuanyan");

	/** Sets one profile field; false for a key that is none. */
	private boolean setField(JSONObject u, String key, String value) throws JSONException {
		if (!PROFILE.contains(key)) {
			return false;
		}
		u.put(key, key.equals("sex") ? (Object) num(value) : value);
		u.put("updatetime", tick());
		return true;
	}

	private void useInvite(JSONObject me, String code) throws Exception {
		JSONObject owner = null;
		for (JSONObject u : users.values()) {
			owner = u.getString("invite").equalsIgnoreCase(code.trim()) ? u : owner;
		}
		if (owner == null || owner == me) {
			throw new Refusal("邀请码不正确");
		}
		if (me.getInt("invitedby") != 0) {
			throw new Refusal("你已经填写过邀请码了");
		}
		me.put("invitedby", owner.getInt("uid"));
		me.put("invitedate", tick());
		credit(owner, "invite", null);
		credit(me, "invited", null);
	}

	/** Adds a rule's credit (or the given {rulename, credit}) to u and logs it. */
	private void credit(JSONObject u, String action, JSONObject change) throws JSONException {
		JSONObject c = change != null ? change : rule(action);
		u.put("credit", u.getInt("credit") + c.getInt("credit"));
		creditlog.add(obj("uid", u.getInt("uid"), "rulename", c.getString("rulename"), "credit", c.getInt("credit"), "dateline", tick()));
	}

	private JSONObject rule(String action) throws JSONException {
		return find(list(seed.getJSONArray("rules")), "action", action);
	}

	private JSONObject good(String gid) throws Exception {
		JSONObject g = find(goods, "gid", gid);
		if (g == null) {
			throw new Refusal("商品不存在");
		}
		return g;
	}

	private JSONObject game(int classid) throws Exception {
		for (JSONObject c : list(seed.getJSONArray("categories"))) {
			if (classid > 0 ? c.getInt("classid") == classid : c.getInt("isdoing") == 1) {
				return c;
			}
		}
		throw new Refusal("游戏不存在");
	}

	private void addPics(JSONObject u, int albumid, List<Object[]> entries, int dateline) throws JSONException {
		for (Object[] e : entries) {
			int picid = id("pic");
			String name = String.valueOf(e[0]);
			String ext = name.lastIndexOf('.') >= 0 ? name.substring(name.lastIndexOf('.')).toLowerCase() : ".jpg";
			byte[] data = (byte[]) e[1];
			JSONObject pic = obj("picid", picid, "albumid", albumid, "uid", u.getInt("uid"), "name", "p" + picid + ext,
					"size", data.length, "dateline", dateline);
			pics.put(picid, pic);
			files.put(pic.getString("name"), data);
			if (albumid != 0) {
				albums.get(albumid).getJSONArray("pics").put(picid);
			}
		}
	}

	private void addAlbum(JSONObject u, String name, int sid, int classid, List<Object[]> entries, int dateline) throws JSONException {
		int id = id("album");
		albums.put(id, obj("albumid", id, "uid", u.getInt("uid"), "albumname", name, "sid", sid, "classid", classid, "dateline", dateline,
				"updatetime", dateline, "pics", new JSONArray(), "clicks", new JSONArray(), "judged", new JSONArray(), "passes", new JSONArray()));
		addPics(u, id, entries, dateline);
		feeds.add(obj("feedid", id("feed"), "uid", u.getInt("uid"), "idtype", "albumid", "id", id, "dateline", dateline));
	}

	private void judge(JSONObject a, JSONObject u, boolean pass, int dateline) throws JSONException {
		a.getJSONArray("judged").put(u.getInt("uid"));
		if (pass) {
			a.getJSONArray("passes").put(obj("uid", u.getInt("uid"), "dateline", dateline));
		}
	}

	private List<JSONObject> albumsOf(JSONObject u) throws JSONException {
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject a : albums.values()) {
			if (a.getInt("uid") == u.getInt("uid")) {
				out.add(a);
			}
		}
		return out;
	}

	private List<JSONObject> photosOf(JSONObject u) throws JSONException {
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject pic : pics.values()) {
			if (pic.getInt("uid") == u.getInt("uid") && pic.getInt("albumid") == 0) {
				out.add(pic);
			}
		}
		return out;
	}

	private String avatarName(JSONObject u) throws JSONException {
		List<JSONObject> photos = photosOf(u);
		return photos.isEmpty() ? "" : photos.get(0).getString("name");
	}

	private String avatarUrl(JSONObject u) throws JSONException {
		String name = avatarName(u);
		return name.isEmpty() ? "" : AVATARS + name;
	}

	private Map<Integer, Integer> friendsOf(JSONObject u) throws JSONException {
		return friends.computeIfAbsent(u.getInt("uid"), k -> new LinkedHashMap<>());
	}

	private JSONObject request(JSONObject from, JSONObject to) throws JSONException {
		for (JSONObject r : requests) {
			if (r.getInt("uid") == from.getInt("uid") && r.getInt("tid") == to.getInt("uid")) {
				return r;
			}
		}
		return null;
	}

	/** 1: friends, 2: viewer asked u, 0: neither. */
	private int relation(JSONObject viewer, JSONObject u) throws JSONException {
		if (viewer == null || viewer == u) {
			return 0;
		}
		return friendsOf(viewer).containsKey(u.getInt("uid")) ? 1 : request(viewer, u) != null ? 2 : 0;
	}

	private boolean blocked(JSONObject me, JSONObject u) throws JSONException {
		return me != null && blacklist.getOrDefault(me.getInt("uid"), Set.of()).contains(u.getInt("uid"));
	}

	/** Others that me may see in lists: not hidden, not blocked by me. */
	private List<JSONObject> visible(JSONObject me) throws JSONException {
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject u : users.values()) {
			if (u != me && u.getInt("showme") == 0 && !blocked(me, u)) {
				out.add(u);
			}
		}
		return out;
	}

	private static boolean plays(JSONObject u, int classid) {
		return Arrays.asList(u.optString("event").split(",")).contains(String.valueOf(classid));
	}

	private static boolean sharesGame(JSONObject a, JSONObject b) {
		for (String c : a.optString("event").split(",")) {
			if (!c.isEmpty() && plays(b, num(c))) {
				return true;
			}
		}
		return false;
	}

	/** Kilometres between two users, null when either has no location. */
	private static Double distance(JSONObject a, JSONObject b) {
		if (a == null || !a.has("lat") || !b.has("lat")) {
			return null;
		}
		double la1 = Math.toRadians(a.optDouble("lat")), la2 = Math.toRadians(b.optDouble("lat"));
		double dl = Math.toRadians(b.optDouble("lng") - a.optDouble("lng"));
		double h = Math.pow(Math.sin((la2 - la1) / 2), 2) + Math.cos(la1) * Math.cos(la2) * Math.pow(Math.sin(dl / 2), 2);
		return 6371 * 2 * Math.asin(Math.min(1, Math.sqrt(h)));
	}

	private static void putDistance(JSONObject o, JSONObject me, JSONObject u) throws JSONException {
		Double d = distance(me, u);
		if (d != null) {
			o.put("distance", String.format(java.util.Locale.US, "%.2f", d));
		}
	}

	private int rpLeft(JSONObject me) throws JSONException {
		if (me == null) {
			return 0;
		}
		int now = now(), used = 0;
		for (JSONObject r : rplog) {
			used += r.getInt("uid") == me.getInt("uid") && r.getInt("dateline") >= now - now % 86400 ? 1 : 0;
		}
		return Math.max(0, seed.getInt("rp_daily_limit") - used);
	}

	private int weekhot(JSONObject a) throws JSONException {
		int n = 0, since = now() - 7 * 86400;
		for (JSONObject pass : list(a.getJSONArray("passes"))) {
			n += pass.getInt("dateline") >= since ? 1 : 0;
		}
		return n;
	}

	/** The albums of a game as JSON, best first by hot (or weekhot), with rank (and weekindex) set. */
	private List<JSONObject> ranked(int classid, boolean week, JSONObject me) throws JSONException {
		List<JSONObject> list = new ArrayList<>();
		for (JSONObject a : albums.values()) {
			if (a.getInt("classid") == classid) {
				list.add(albumJson(a, me));
			}
		}
		String key = week ? "weekhot" : "hot";
		list.sort((x, y) -> x.optInt(key) != y.optInt(key) ? y.optInt(key) - x.optInt(key) : x.optInt("dateline") - y.optInt("dateline"));
		for (int i = 0; i < list.size(); i++) {
			list.get(i).put("rank", i + 1);
			if (week) {
				list.get(i).put("weekindex", i + 1);
			}
		}
		return list;
	}

	/** WeekRankHome: the game's fields at the root, the albums, and the best rank of me's albums. */
	private JSONObject ranking(JSONObject game, JSONObject me, boolean week, List<JSONObject> albumsOut) throws JSONException {
		JSONObject o = pick(game, "classid", "classname", "displayorder", "poster", "template", "eventpkg", "updatemsg",
				"currentactivity", "activitystopmsg");
		o.put("pic", PICS + "cat" + game.getInt("classid") + ".png");
		int rank = 0;
		for (JSONObject a : ranked(game.getInt("classid"), week, me)) {
			if (me != null && rank == 0 && a.getInt("uid") == me.getInt("uid")) {
				rank = a.getInt("rank");
			}
		}
		o.put("rank", rank);
		o.put("albumlist", arr(albumsOut));
		return o;
	}

	/** Sorted by key, newest (largest) first; a cursor > 0 keeps those above it, and "no" keeps those below it (none below 0). */
	private static List<JSONObject> page(List<JSONObject> list, String key, Map<String, String> p, String cursorKey) {
		int cursor = num(p.get(cursorKey));
		boolean newer = !"no".equals(p.get("refresh"));
		list.sort((a, b) -> b.optInt(key) - a.optInt(key));
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject o : list) {
			int v = o.optInt(key);
			if ((newer ? cursor <= 0 || v > cursor : v < cursor) && out.size() < PAGE) {
				out.add(o);
			}
		}
		return out;
	}

	// ---------------------------------------------------------------- replies (the keys the beans read)

	/** RegisterStatus; the IM password only for the user's own account. */
	private JSONObject regStatus(JSONObject u, boolean own) throws JSONException {
		JSONObject o = pick(u, "uid", "username", "name", "sex", "showme", "tags", "event");
		o.put("avatarfile", avatarUrl(u));
		if (own) {
			o.put("pwd", u.getString("impwd"));
		}
		return o;
	}

	/** User, as seen by viewer (rplimit: viewer's RP operations left today). */
	private JSONObject userJson(JSONObject u, JSONObject viewer) throws JSONException {
		JSONObject o = pick(u, "uid", "username", "name", "sex", "qq", "msn", "rp", "note", "tags", "event", "dateline");
		o.put("avatar", avatarUrl(u));
		o.put("avatarfile", avatarUrl(u));
		o.put("rplimit", rpLeft(viewer));
		o.put("isfriend", relation(viewer, u));
		return o;
	}

	/** Userinfo inside an album. */
	private JSONObject userinfo(JSONObject u) throws JSONException {
		JSONObject o = pick(u, "uid", "username", "name", "sex", "tags", "event");
		o.put("avatarfile", avatarUrl(u));
		return o;
	}

	/** FeedUser (avatarfile is the bare name: the bean adds the directory). */
	private JSONObject feedUser(JSONObject u, JSONObject me) throws JSONException {
		JSONObject o = pick(u, "uid", "sex", "tags", "username", "name", "event", "note", "dateline", "updatetime", "lastlogin", "rp");
		o.put("avatarfile", avatarName(u));
		putDistance(o, me, u);
		List<JSONObject> own = albumsOf(u);
		if (!own.isEmpty()) {
			JSONObject last = own.get(own.size() - 1);
			o.put("albumname", last.getString("albumname"));
			JSONObject s = find(list(seed.getJSONArray("subjects")), "sid", last.getInt("sid"));
			if (s != null) {
				o.put("subjecttitle", s.getString("title"));
			}
		}
		return o;
	}

	/** AlbumDetail (pic and the PicDetail paths are relative: the beans add the host). */
	private JSONObject albumJson(JSONObject a, JSONObject me) throws JSONException {
		JSONObject u = users.get(a.getInt("uid"));
		JSONArray piclist = new JSONArray();
		for (JSONObject id : list(a.getJSONArray("pics"))) {
			piclist.put(picJson(pics.get(id.getInt("v"))));
		}
		boolean clicked = false;
		for (JSONObject c : list(a.getJSONArray("clicks"))) {
			clicked |= me != null && c.getInt("uid") == me.getInt("uid");
		}
		JSONObject o = pick(a, "albumid", "albumname", "uid", "dateline", "updatetime", "sid", "classid");
		o.put("username", u.getString("username"));
		o.put("hot", a.getJSONArray("passes").length());
		o.put("weekhot", weekhot(a));
		o.put("picnum", piclist.length());
		o.put("pic", piclist.length() == 0 ? "" : "attachment/" + piclist.getJSONObject(0).getString("filepath"));
		o.put("piclist", piclist);
		o.put("userinfo", userinfo(u));
		o.put("albumclick", a.getJSONArray("clicks").length());
		o.put("isalbumclick", clicked ? 1 : 0);
		JSONObject s = find(list(seed.getJSONArray("subjects")), "sid", a.getInt("sid"));
		if (s != null) {
			o.put("sname", s.getString("title"));
		}
		return o;
	}

	/** PicDetail. */
	private JSONObject picJson(JSONObject pic) throws JSONException {
		JSONObject o = pick(pic, "picid", "albumid", "uid", "size", "dateline");
		String name = pic.getString("name");
		o.put("username", users.get(pic.getInt("uid")).getString("username"));
		o.put("filename", name);
		o.put("type", name.endsWith(".png") ? "image/png" : "image/jpeg");
		o.put("filepath", name);
		o.put("pic", "attachment/" + name);
		o.put("title", pic.getInt("albumid") == 0 ? "" : albums.get(pic.getInt("albumid")).getString("albumname"));
		return o;
	}

	private JSONObject doingJson(JSONObject d) throws JSONException {
		JSONObject u = users.get(d.getInt("uid"));
		JSONObject o = pick(d, "doid", "uid", "message", "dateline");
		o.put("username", u.getString("username"));
		o.put("avatarfile", avatarUrl(u));
		return o;
	}

	/** Integral (avatarfile is the bare name: the bean adds the directory). */
	private JSONObject integral(JSONObject u) throws JSONException {
		JSONObject o = obj("credit", u.getInt("credit"), "invite", u.getString("invite"), "currentcredit", String.valueOf(u.getInt("credit")),
				"home_url", seed.getString("home_url") + u.getString("invite"));
		if (!avatarName(u).isEmpty()) {
			o.put("avatarfile", avatarName(u));
		}
		return o;
	}

	/** MallItem. */
	private JSONObject goodJson(JSONObject g) throws JSONException {
		JSONObject o = pick(g, "gid", "title", "category", "rate", "price", "count", "counted", "chance", "note");
		o.put("uncounted", g.getInt("count") - g.getInt("counted"));
		o.put("icon", PICS + "goods" + g.getString("gid") + ".png");
		o.put("image", PICS + "goods" + g.getString("gid") + ".png");
		return o;
	}

	// ---------------------------------------------------------------- small tools

	private JSONObject need(JSONObject u) throws Refusal {
		if (u == null) {
			throw new Refusal("用户不存在");
		}
		return u;
	}

	private static String str(Map<String, String> p, String key) {
		return p.getOrDefault(key, "");
	}

	private static int num(String s) {
		try {
			return s == null ? 0 : (int) Double.parseDouble(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static double dbl(String s) {
		try {
			return s == null ? 0 : Double.parseDouble(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static boolean contains(JSONArray a, int v) {
		for (int i = 0; i < a.length(); i++) {
			if (a.optInt(i) == v) {
				return true;
			}
		}
		return false;
	}

	static JSONObject obj(Object... kv) throws JSONException {
		JSONObject o = new JSONObject();
		for (int i = 0; i < kv.length; i += 2) {
			o.put((String) kv[i], kv[i + 1]);
		}
		return o;
	}

	private static JSONObject pick(JSONObject src, String... keys) throws JSONException {
		JSONObject o = new JSONObject();
		for (String k : keys) {
			if (src.has(k)) {
				o.put(k, src.get(k));
			}
		}
		return o;
	}

	private static JSONArray arr(List<JSONObject> list) {
		JSONArray a = new JSONArray();
		for (JSONObject o : list) {
			a.put(o);
		}
		return a;
	}

	/** The array's entries as objects; a plain value v becomes {"v": v}. */
	private static List<JSONObject> list(JSONArray a) throws JSONException {
		List<JSONObject> out = new ArrayList<>();
		for (int i = 0; i < a.length(); i++) {
			Object v = a.get(i);
			out.add(v instanceof JSONObject ? (JSONObject) v : obj("v", v));
		}
		return out;
	}

	private static JSONObject find(List<JSONObject> list, String key, Object value) {
		for (JSONObject o : list) {
			if (String.valueOf(o.opt(key)).equals(String.valueOf(value))) {
				return o;
			}
		}
		return null;
	}

	private static void form(String s, Map<String, String> p) {
		if (s == null || s.isEmpty()) {
			return;
		}
		for (String pair : s.split("&")) {
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
			try {
				p.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
			} catch (IllegalArgumentException | IOException e) {
				p.put(k, v);
			}
		}
	}

	private static final Pattern NAME = Pattern.compile("(?<![a-z])name=\"([^\"]*)\"");

	/** multipart/form-data: text fields into p, file fields into f. */
	private static void multipart(byte[] body, String ct, Map<String, String> p, Map<String, byte[]> f) {
		String boundary = ct.substring(ct.indexOf("boundary=") + 9).replace("\"", "").trim();
		byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length + 2;
			int next = indexOf(body, delim, start);
			int head = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			if (next < 0 || head < 0 || head > next) {
				break;
			}
			String headers = new String(body, start, head - start, StandardCharsets.UTF_8);
			byte[] data = Arrays.copyOfRange(body, head + 4, next - 2);
			Matcher m = NAME.matcher(headers);
			if (m.find()) {
				if (headers.contains("filename=")) {
					f.put(m.group(1), data);
				} else {
					p.put(m.group(1), new String(data, StandardCharsets.UTF_8));
				}
			}
			pos = next;
		}
	}

	private static int indexOf(byte[] hay, byte[] needle, int from) {
		outer:
		for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
			for (int j = 0; j < needle.length; j++) {
				if (hay[i + j] != needle[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	/** The files of a zip as {name, bytes}. */
	private static List<Object[]> unzip(byte[] zip) throws IOException {
		List<Object[]> out = new ArrayList<>();
		if (zip == null) {
			return out;
		}
		try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip))) {
			for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
				if (!e.isDirectory()) {
					out.add(new Object[] {e.getName(), in.readAllBytes()});
				}
			}
		}
		return out;
	}

	/** A solid w x h PNG of colour RRGGBB. */
	public static byte[] png(int w, int h, String rrggbb) {
		int rgb = Integer.parseInt(rrggbb, 16);
		try {
			ByteArrayOutputStream raw = new ByteArrayOutputStream();
			for (int y = 0; y < h; y++) {
				raw.write(0);
				for (int x = 0; x < w; x++) {
					raw.write(rgb >> 16);
					raw.write(rgb >> 8);
					raw.write(rgb);
				}
			}
			ByteArrayOutputStream z = new ByteArrayOutputStream();
			try (DeflaterOutputStream d = new DeflaterOutputStream(z)) {
				raw.writeTo(d);
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
			chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put(new byte[] {8, 2, 0, 0, 0}).array());
			chunk(out, "IDAT", z.toByteArray());
			chunk(out, "IEND", new byte[0]);
			return out.toByteArray();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
		byte[] t = type.getBytes(StandardCharsets.ISO_8859_1);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		out.write(ByteBuffer.allocate(4).putInt(data.length).array());
		out.write(t);
		out.write(data);
		out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
	}

	/** seed.json from the test class path, else from stubs/server in the working directory. */
	private static String readSeed() throws IOException {
		InputStream in = Backend.class.getResourceAsStream("seed.json");
		if (in == null) {
			in = new FileInputStream(new File("stubs/server/com/beltelix/server/seed.json"));
		}
		try (InputStream s = in) {
			return new String(s.readAllBytes(), StandardCharsets.UTF_8);
		}
	}
}
