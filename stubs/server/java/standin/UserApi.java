// Part of the stand-in for the app's backend, which can't be had: users (login, registration, profile, avatar, follows, fans, lists, timelines, daily sign-in).
package standin;

import java.io.IOException;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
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
		StandInServer.on("/AppInterface/User/update.aspx", UserApi::update);
		StandInServer.on("/AppInterface/User/UpdateAvatar.aspx", UserApi::avatar);
		StandInServer.on("/AppInterface/User/Sign.aspx", UserApi::sign);
		StandInServer.on("/AppInterface/User/ListFollowers.aspx", f -> users(f, u -> ((List<?>) u.get("follows")).contains(f.get("uid")), null));
		StandInServer.on("/AppInterface/User/getfollowuserlist.aspx", f -> users(f, u -> follows(f.get("uid")).contains(u.get("uid")), null));
		// type 1: the newest users first; otherwise the ranking, by experience
		StandInServer.on("/AppInterface/User/GetPagingUsers.aspx", f -> users(f, u -> true, "1".equals(f.get("type"))
				? Comparator.comparing((Map<String, Object> u) -> Long.parseLong((String) u.get("uid"))).reversed()
				: Comparator.comparing((Map<String, Object> u) -> Long.parseLong((String) u.get("experience"))).reversed()));
		StandInServer.on("/AppInterface/User/GetUserTimeline.aspx", f -> timeline(f, List.of(f.get("uid"))));
		StandInServer.on("/AppInterface/User/GetMyTimeline.aspx", f -> timeline(f, follows(f.get("uid"))));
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
		if (on && !follows.contains(other))
			NoticeApi.followed(u, other);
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
		for (String k : new String[] { "username", "tel", "source", "skin", "identification" })
			if (!f.get(k).isEmpty())
				u.put(k, f.get(k));
		// the client adds ".jpg" to the avatar it sends, and again to the one it gets back
		if (!f.get("avatar").isEmpty())
			u.put("avatar", f.get("avatar").replaceFirst("\\.jpg$", ""));
		if (!f.twice("nickname").isEmpty())
			u.put("nickname", f.twice("nickname"));
		if (f.get("age").matches("\\d+"))
			u.put("age", Long.parseLong(f.get("age")));
		if (!f.get("sex").isEmpty())
			u.put("sex", sex(f));
		USERS.put(uid, u);
		return userJson(u, "注册成功", uid);
	}

	/** The profile fields sent from the editor (sex as 1 man, otherwise woman); data.uid answers. */
	private static String update(Form f) {
		Map<String, Object> u = USERS.get(f.get("uid"));
		if (u == null)
			return Json.write(Json.obj("code", 0, "msg", "请先登录"));
		if (f.twice("nickname").trim().isEmpty())
			return Json.write(Json.obj("code", 0, "msg", "昵称不能为空"));
		u.put("nickname", f.twice("nickname").trim());
		for (String k : new String[] { "tel", "skin", "introduction", "address", "qq" })
			u.put(k, f.get(k));
		u.put("sex", sex(f));
		if (f.get("age").matches("\\d+"))
			u.put("age", Long.parseLong(f.get("age")));
		return Json.write(Json.obj("code", 1, "msg", "资料已保存", "data", Json.obj("uid", Long.parseLong(f.get("uid")))));
	}

	private static String sex(Form f) {
		return "1".equals(f.get("sex")) ? "男" : "女";
	}

	/** A JPEG in base64string becomes the user's avatar, at a new address (its base, without ".jpg"). */
	private static String avatar(Form f) {
		Map<String, Object> u = USERS.get(f.get("uid"));
		if (u == null || f.get("base64string").isEmpty())
			return Json.write(Json.obj("code", 0, "msg", "上传头像失败"));
		u.put("avatar", StandInServer.upload(f.get("base64string")).replaceFirst("\\.jpg$", ""));
		return Json.write(Json.obj("code", 1, "msg", "头像已更新", "Avatar", u.get("avatar")));
	}

	/**
	 * Today's sign-in: the streak grows when the last one was yesterday and starts again at 1
	 * otherwise; it earns twice the streak in 美币, at most 10. A second one the same day is refused.
	 */
	private static String sign(Form f) {
		Map<String, Object> u = USERS.get(f.get("uid"));
		if (u == null)
			return Json.write(Json.obj("code", 0, "msg", "请先登录"));
		LocalDate today = LocalDate.now();
		if (today.toString().equals(u.get("LastSignDate")))
			return Json.write(Json.obj("code", 0, "msg", "今天已经签到，明天再来吧！"));
		long streak = today.minusDays(1).toString().equals(u.get("LastSignDate")) ? (Long) u.get("signtime") + 1 : 1;
		u.put("signtime", streak);
		u.put("signtimetotal", (Long) u.get("signtimetotal") + 1);
		u.put("trad", String.valueOf(Long.parseLong((String) u.get("trad")) + Math.min(2 * streak, 10)));
		u.put("LastSignDate", today.toString());
		return userJson(u, "签到成功", (String) u.get("uid"));
	}

	@SuppressWarnings("unchecked")
	private static List<String> follows(String uid) {
		Map<String, Object> u = USERS.get(uid);
		return u == null ? List.of() : (List<String>) u.get("follows");
	}

	/** A page of the users that pass, in order when one is given; TotalRecords counts them all. */
	private static String users(Form f, Predicate<Map<String, Object>> pass, Comparator<Map<String, Object>> order) {
		List<Map<String, Object>> all = new ArrayList<>();
		for (Map<String, Object> u : USERS.values())
			if (pass.test(u))
				all.add(u);
		if (order != null)
			all.sort(order);
		List<Object> rows = new ArrayList<>();
		for (Map<String, Object> u : all) {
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
	 * The entries of these users, newest first (f0-f10 of the client's JsonToFollowDynamic); a bar
	 * thread's counts come from the forum's state when it keeps them (HomeApi.fThreadCounts).
	 */
	private static String timeline(Form f, List<String> uids) {
		List<Object> rows = new ArrayList<>();
		for (Map<String, Object> t : TIMELINE)
			if (uids.contains(t.get("uid"))) {
				Map<String, Object> u = USERS.get(t.get("uid"));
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
