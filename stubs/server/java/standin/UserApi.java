// Part of the stand-in for the app's backend, which can't be had: users (login, registration, profile, fans, timeline).
package standin;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.ToIntFunction;

/**
 * Users from data/users.json, keyed by uid; each keeps its pwd, identification and follows (uids).
 * Timeline entries (data/timeline.json, newest first) are the users' own posts and articles.
 */
final class UserApi {
	/** The "data" fields of the user JSON, in the order the client reads them. */
	private static final String[] FIELDS = ("uid email username nickname tel source age sex skin avatar introduction address qq msn"
			+ " experience reputation trad vip rank signtime signtimetotal LastSignDate").split(" ");
	/** Top-level counts of the user JSON (uid → count); the areas that keep such items replace theirs. */
	static final Map<String, ToIntFunction<String>> COUNTS = new LinkedHashMap<>();
	static final Map<String, Map<String, Object>> USERS = new LinkedHashMap<>();
	static final List<Map<String, Object>> TIMELINE = new ArrayList<>();
	/** Reports of users (uid, repid, desc), newest last. */
	static final List<Map<String, Object>> REPORTS = new ArrayList<>();
	static final int PAGE_SIZE = 10;

	private UserApi() {
	}

	static void register() throws IOException {
		USERS.clear();
		for (Map<String, Object> u : StandInServer.seed("users.json"))
			USERS.put(String.valueOf(u.get("uid")), u);
		TIMELINE.clear();
		TIMELINE.addAll(StandInServer.seed("timeline.json"));
		for (String k : new String[] { "product", "duanzi", "blog", "bar" })
			COUNTS.putIfAbsent(k, uid -> 0);
		StandInServer.on("/AppInterface/User/login.aspx", UserApi::login);
		StandInServer.on("/AppInterface/User/getinfo.aspx", UserApi::getInfo);
		StandInServer.on("/AppInterface/User/create.aspx", UserApi::create);
		StandInServer.on("/AppInterface/User/ListFollowers.aspx", UserApi::followers);
		StandInServer.on("/AppInterface/User/GetUserTimeline.aspx", UserApi::timeline);
		StandInServer.on("/appInterface/User/FollowUser.aspx", f -> follow(f, true));
		StandInServer.on("/appInterface/User/CancelFollow.aspx", f -> follow(f, false));
		StandInServer.on("/AppInterface/User/ImpeachUser.aspx", UserApi::impeach);
	}

	/** uid starts (or stops) following followeduid; either unknown is code 0. */
	@SuppressWarnings("unchecked")
	private static String follow(Form f, boolean on) {
		Map<String, Object> u = USERS.get(f.get("uid"));
		String other = f.get("followeduid");
		if (u == null || !USERS.containsKey(other) || other.equals(f.get("uid")))
			return Json.write(Json.obj("code", 0, "msg", "操作失败"));
		List<String> follows = (List<String>) u.get("follows");
		follows.remove(other);
		if (on)
			follows.add(other);
		return Json.write(Json.obj("code", 1, "msg", on ? "关注成功" : "已取消关注"));
	}

	/** A report of user repid by uid, kept in REPORTS. */
	private static String impeach(Form f) {
		if (!USERS.containsKey(f.get("uid")))
			return Json.write(Json.obj("code", 0, "msg", "请先登录"));
		REPORTS.add(Json.obj("uid", f.get("uid"), "repid", f.get("repid"), "desc", f.get("desc")));
		return Json.write(Json.obj("code", 1, "msg", "举报成功"));
	}

	/** The email or a QQ number (registration stores it as number@qq.com) and the password; a banned user is refused. */
	private static String login(Form f) {
		String email = f.get("email").trim();
		for (Map<String, Object> u : USERS.values()) {
			String e = (String) u.get("email");
			if ((e.equalsIgnoreCase(email) || e.equalsIgnoreCase(email + "@qq.com")) && u.get("pwd").equals(f.get("pwd")))
				return ThreadApi.banned((String) u.get("uid")) != null ? Json.write(Json.obj("code", 0, "msg", ThreadApi.banned((String) u.get("uid"))))
						: userJson(u, "登录成功", (String) u.get("uid"));
		}
		return Json.write(Json.obj("code", 0, "msg", "邮箱或密码错误"));
	}

	/** A new user from email and pwd (the third-party form may add nickname, tel, source, avatar...). */
	private static String create(Form f) {
		String email = f.get("email").trim();
		for (Map<String, Object> u : USERS.values())
			if (((String) u.get("email")).equalsIgnoreCase(email))
				return Json.write(Json.obj("code", 0, "msg", "该邮箱已被注册"));
		String uid = String.valueOf(USERS.keySet().stream().mapToLong(Long::parseLong).max().orElse(1000) + 1);
		String name = email.contains("@") ? email.substring(0, email.indexOf('@')) : email;
		Map<String, Object> u = Json.obj("uid", uid, "email", email, "pwd", f.get("pwd"), "username", name, "nickname", name, "tel", "",
				"source", "", "identification", "", "age", 0L, "sex", "", "skin", "", "avatar", "http://www.spa-service.example/images/avatar/default",
				"introduction", "", "address", "", "qq", "", "msn", "", "experience", "0", "reputation", "1", "trad", "0", "vip", 0L, "rank", 1L,
				"signtime", 0L, "signtimetotal", 0L, "LastSignDate", "", "follows", new ArrayList<String>());
		for (String k : new String[] { "username", "tel", "source", "skin", "avatar", "identification" })
			if (!f.get(k).isEmpty())
				u.put(k, f.get(k));
		if (!f.twice("nickname").isEmpty())
			u.put("nickname", f.twice("nickname"));
		if (f.get("age").matches("\\d+"))
			u.put("age", Long.parseLong(f.get("age")));
		USERS.put(uid, u);
		return userJson(u, "注册成功", uid);
	}

	/** The users who follow uid, a page of PAGE_SIZE; TotalRecords counts them all. */
	private static String followers(Form f) {
		String uid = f.get("uid");
		List<Object> rows = new ArrayList<>();
		for (Map<String, Object> u : USERS.values())
			if (((List<?>) u.get("follows")).contains(uid)) {
				Map<String, Object> row = new LinkedHashMap<>();
				for (String k : "uid nickname avatar introduction experience sex reputation trad vip rank age".split(" "))
					row.put(k, u.get(k));
				rows.add(row);
			}
		Map<String, Object> r = paged(rows, f.page());
		r.put("TotalRecords", String.valueOf(rows.size()));
		return Json.write(r);
	}

	/**
	 * A user's own entries (f0-f10 of the client's JsonToFollowDynamic); a bar thread's counts come
	 * from the forum's state when it keeps them (HomeApi.fThreadCounts).
	 */
	private static String timeline(Form f) {
		List<Object> rows = new ArrayList<>();
		for (Map<String, Object> t : TIMELINE)
			if (t.get("uid").equals(f.get("uid"))) {
				Map<String, Object> u = USERS.get(f.get("uid"));
				boolean thread = "2".equals(t.get("type"));
				String[] c = thread ? HomeApi.fThreadCounts.apply((String) t.get("id")) : null;
				rows.add(Json.obj("f0", t.get("id"), "f1", t.get("title"), "f2", t.get("image"), "f3", c != null ? c[0] : t.get("replies"),
						"f4", t.get("time"), "f5", u.get("uid"), "f6", u.get("nickname"), "f7", u.get("avatar"), "f8", t.get("type"),
						"f9", c != null ? c[1] : t.get(thread ? "views" : "likes"), "f10", "0"));
			}
		return Json.write(paged(rows, f.page()));
	}

	/** Page page (1-based) of rows, with PageCount; past the end a page has no rows. */
	private static Map<String, Object> paged(List<Object> rows, int page) {
		int from = Math.min((page - 1) * PAGE_SIZE, rows.size());
		return Json.obj("code", 1, "msg", "", "PageCount", Form.pages(rows.size(), PAGE_SIZE),
				"data", new ArrayList<>(rows.subList(from, Math.min(from + PAGE_SIZE, rows.size()))));
	}

	private static String getInfo(Form f) {
		Map<String, Object> u = USERS.get(f.get("uid"));
		if (u == null)
			return Json.write(Json.obj("code", 0, "msg", "用户不存在"));
		return userJson(u, "", f.get("loginuid"));
	}

	/** The shared user response; follow tells whether viewerUid follows this user. */
	static String userJson(Map<String, Object> u, String msg, String viewerUid) {
		Map<String, Object> data = new LinkedHashMap<>();
		for (String k : FIELDS)
			if (u.get(k) != null)
				data.put(k, u.get(k));
		String uid = (String) u.get("uid");
		Map<String, Object> r = Json.obj("code", 1, "msg", msg, "data", data);
		COUNTS.forEach((k, count) -> r.put(k, String.valueOf(count.applyAsInt(uid))));
		Map<String, Object> viewer = USERS.get(viewerUid);
		r.put("follow", String.valueOf(viewer != null && ((List<?>) viewer.get("follows")).contains(uid)));
		return Json.write(r);
	}
}
