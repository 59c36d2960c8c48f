// Part of the stand-in for the app's backend, which can't be had: the forum (sections and their followers, threads and their lists, replies, search).
package standin;

import java.io.IOException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

/**
 * Sections, threads and replies from data/bar.json. A reply with ParentId "0" answers the thread and
 * gets the next floor (1 = first); any other reply is a child of that reply. A thread's PostCount
 * counts both. Authors' names, avatars, ages and skins come from the users. New threads and replies
 * take the next free id.
 */
final class BarApi {
	static final int PAGE_SIZE = 10;
	static final String BAR = "/applications/bar/BarInterface/";
	static final Map<String, Map<String, Object>> SECTIONS = new LinkedHashMap<>();
	static final Map<String, Map<String, Object>> THREADS = new LinkedHashMap<>();
	static final List<Map<String, Object>> POSTS = new ArrayList<>();
	/** uid → subscribed section ids, uid → collected thread ids, section id ("" for all) → search terms. */
	static final Map<String, List<Object>> SUBSCRIPTIONS = new LinkedHashMap<>(), COLLECTIONS = new LinkedHashMap<>(), TERMS = new LinkedHashMap<>();
	/** The ads shown under every thread. */
	static final List<Object> ADS = new ArrayList<>();
	/** The categories of sections, {c0: id, c1: name}; a section names its own in CategoryId. */
	static final List<Object> CATEGORIES = new ArrayList<>();

	private BarApi() {
	}

	static void register() throws IOException {
		seed();
		HomeApi.fThreadCounts = id -> THREADS.containsKey(id)
				? new String[] { String.valueOf(replies(id, null).size()), String.valueOf(THREADS.get(id).get("HitTimes")), String.valueOf(THREADS.get(id).get("Praise")) }
				: null;
		UserApi.COUNTS.put("bar", uid -> (int) THREADS.values().stream().filter(t -> uid.equals(t.get("UserId"))).count());
		StandInServer.on(BAR + "GetBarThread.aspx", BarApi::thread);
		StandInServer.on(BAR + "getbarpost.aspx", BarApi::posts);
		StandInServer.on(BAR + "getCategoryBar.aspx", BarApi::sections);
		StandInServer.on(BAR + "create.aspx", BarApi::create);
		StandInServer.on(BAR + "postbar.aspx", BarApi::reply);
		StandInServer.on("/AppInterface/Search/GetSearchedTerm.aspx", BarApi::terms);
		StandInServer.on(BAR + "getbarhome.aspx", BarApi::home);
		StandInServer.on(BAR + "GetBarCategory.aspx", f -> Json.write(Json.obj("msg", "", "code", 1, "data", CATEGORIES)));
		StandInServer.on(BAR + "SubscribeBar.aspx", BarApi::subscribe);
		StandInServer.on(BAR + "getStickybarlist.aspx", f -> page(f, t -> f.get("section").equals(t.get("SectionId")) && (Boolean) t.get("IsSticky")));
		StandInServer.on(BAR + "getbarlist.aspx", BarApi::sectionThreads);
		StandInServer.on(BAR + "getNewActivity.aspx", f -> page(f, t -> true));
		StandInServer.on(BAR + "getBarEssential.aspx", f -> page(f, t -> (Boolean) t.get("IsEssential")));
		StandInServer.on(BAR + "WaitingReply.aspx", f -> page(f, t -> "1".equals(t.get("IsQuestion")) && replies((String) t.get("ThreadId"), null).isEmpty()));
		StandInServer.on(BAR + "barsearch.aspx", f -> page(f, t -> String.valueOf(t.get("Subject")).contains(f.twice("keyword"))
				|| String.valueOf(t.get("Body")).contains(f.twice("keyword"))));
		StandInServer.on(BAR + "getuserbarlist.aspx", f -> page(f, t -> f.get("uid").equals(t.get("UserId"))));
		StandInServer.on(BAR + "CollectionAndPraise/GetUserCollectionList.aspx", BarApi::collected);
	}

	/** Loads the forum's state from data/bar.json. */
	@SuppressWarnings("unchecked")
	private static void seed() throws IOException {
		Map<String, Object> bar = (Map<String, Object>) Json.read(StandInServer.data("bar.json"));
		SECTIONS.clear();
		THREADS.clear();
		for (Object s : (List<Object>) bar.get("sections"))
			SECTIONS.put((String) ((Map<String, Object>) s).get("SectionId"), (Map<String, Object>) s);
		for (Object t : (List<Object>) bar.get("threads"))
			THREADS.put((String) ((Map<String, Object>) t).get("ThreadId"), (Map<String, Object>) t);
		POSTS.clear();
		POSTS.addAll((List<Map<String, Object>>) bar.get("posts"));
		load(SUBSCRIPTIONS, bar.get("subscriptions"));
		load(COLLECTIONS, bar.get("collections"));
		load(TERMS, bar.get("terms"));
		CATEGORIES.clear();
		CATEGORIES.addAll((List<Object>) bar.get("categories"));
		ADS.clear();
		ADS.addAll((List<Object>) bar.get("ads"));
	}

	@SuppressWarnings("unchecked")
	private static void load(Map<String, List<Object>> lists, Object seed) {
		lists.clear();
		lists.putAll((Map<String, List<Object>>) seed);
	}

	/** The replies of a thread: with parent null all of them, else those of that parent ("0" = the thread's own). */
	static List<Map<String, Object>> replies(String threadId, String parent) {
		List<Map<String, Object>> r = new ArrayList<>();
		for (Map<String, Object> p : POSTS)
			if (threadId.equals(p.get("ThreadId")) && (parent == null || parent.equals(p.get("ParentId"))))
				r.add(p);
		return r;
	}

	static Map<String, Object> user(Object uid) {
		return UserApi.USERS.getOrDefault(String.valueOf(uid), Map.of());
	}

	/** The thread named by threadid, or else the thread of postid; null when there is none. */
	private static Map<String, Object> find(Form f) {
		if (THREADS.containsKey(f.get("threadid")))
			return THREADS.get(f.get("threadid"));
		for (Map<String, Object> p : POSTS)
			if (p.get("PostId").equals(f.get("postid")))
				return THREADS.get(p.get("ThreadId"));
		return null;
	}

	/** The thread's author or a moderator (reputation "6") may manage it. */
	static String permissions(Map<String, Object> t, String uid) {
		return String.valueOf(uid.equals(t.get("UserId")) || "6".equals(user(uid).get("reputation")));
	}

	static String shareUrl(Map<String, Object> t) {
		return "http://www.spa-service.example/bar/thread/" + t.get("ThreadId");
	}

	private static boolean listed(Map<String, List<Object>> lists, String uid, Object id) {
		return lists.getOrDefault(uid, List.of()).contains(id);
	}

	/** A viewing counts as a hit. */
	private static String thread(Form f) {
		Map<String, Object> t = find(f);
		if (t == null)
			return Json.write(Json.obj("msg", "帖子不存在或已删除", "code", 0));
		String uid = f.get("uid"), tid = (String) t.get("ThreadId"), sid = (String) t.get("SectionId");
		t.put("HitTimes", ((Number) t.get("HitTimes")).longValue() + 1);
		Map<String, Object> a = user(t.get("UserId"));
		Map<String, Object> data = Json.obj("ThreadId", tid, "Subject", t.get("Subject"), "Body", t.get("Body"), "HitTimes", String.valueOf(t.get("HitTimes")),
				"Author", a.getOrDefault("nickname", ""), "UserId", t.get("UserId"), "DateCreated", t.get("DateCreated"), "UserAvatar", a.getOrDefault("avatar", ""),
				"PostCount", replies(tid, null).size(), "Skin", a.getOrDefault("skin", ""), "Sex", a.getOrDefault("sex", ""), "Age", a.getOrDefault("age", 0),
				"IsSticky", t.get("IsSticky"), "IsEssential", t.get("IsEssential"), "IsColl", listed(COLLECTIONS, uid, tid) ? 1 : 0,
				"IsFollow", ((List<?>) user(uid).getOrDefault("follows", List.of())).contains(t.get("UserId")) ? 1 : 0,
				"Praise", String.valueOf(t.get("Praise")), "Subscribe", listed(SUBSCRIPTIONS, uid, sid) ? "1" : "0");
		return Json.write(Json.obj("msg", "", "code", 1, "ShareUrl", shareUrl(t), "Permissions", permissions(t, uid), "data", ADS,
				"BarThreadData", data, "Section", section(sid)));
	}

	/** A section with its counts: threads and replies in it (all, and of today), subscribers. */
	static Map<String, Object> section(String sid) {
		Map<String, Object> s = new LinkedHashMap<>(SECTIONS.get(sid));
		String today = LocalDate.now().toString();
		int all = 0, now = 0;
		for (Map<String, Object> t : THREADS.values())
			if (sid.equals(t.get("SectionId")))
				for (Map<String, Object> x : concat(t, replies((String) t.get("ThreadId"), null))) {
					all++;
					now += String.valueOf(x.get("DateCreated")).startsWith(today) ? 1 : 0;
				}
		s.put("ThreadAndPostCount", String.valueOf(all));
		s.put("FollowedCount", String.valueOf(SUBSCRIPTIONS.values().stream().filter(l -> l.contains(sid)).count()));
		s.put("ToDayThreadAndPostCount", String.valueOf(now));
		return s;
	}

	private static List<Map<String, Object>> concat(Map<String, Object> first, List<Map<String, Object>> rest) {
		List<Map<String, Object>> r = new ArrayList<>(rest);
		r.add(0, first);
		return r;
	}

	/** A page of the thread's own replies, each with its floor, its first two children and their count. */
	private static String posts(Form f) {
		Map<String, Object> t = find(f);
		if (t == null)
			return Json.write(Json.obj("msg", "帖子不存在或已删除", "code", 0));
		String tid = (String) t.get("ThreadId");
		List<Map<String, Object>> top = replies(tid, "0");
		int index = f.page();
		List<Object> rows = new ArrayList<>();
		for (int k = (index - 1) * PAGE_SIZE; k < Math.min(index * PAGE_SIZE, top.size()); k++) {
			Map<String, Object> p = top.get(k);
			List<Map<String, Object>> children = replies(tid, (String) p.get("PostId"));
			List<Object> inline = new ArrayList<>();
			for (Map<String, Object> c : children.subList(0, Math.min(2, children.size())))
				inline.add(Json.obj("PostId", c.get("PostId"), "Author", user(c.get("UserId")).getOrDefault("nickname", ""), "Body", c.get("Body"),
						"Age", user(c.get("UserId")).getOrDefault("age", 0), "DateCreated", c.get("DateCreated")));
			Map<String, Object> u = user(p.get("UserId"));
			rows.add(Json.obj("ThreadId", tid, "PostId", p.get("PostId"), "Body", p.get("Body"), "ParentId", "0", "Author", u.getOrDefault("nickname", ""),
					"DateCreated", p.get("DateCreated"), "UserId", p.get("UserId"), "UserAvatar", u.getOrDefault("avatar", ""), "Sex", u.getOrDefault("sex", ""),
					"Age", u.getOrDefault("age", 0), "Skin", u.getOrDefault("skin", ""), "Floor", k + 1, "data", inline, "ChildrenPostCount", children.size()));
		}
		return Json.write(Json.obj("msg", "", "code", 1, "ShareUrl", shareUrl(t), "TotalRecords", top.size(),
				"PageCount", Form.pages(top.size(), PAGE_SIZE), "PageIndex", index, "Permissions", permissions(t, f.get("uid")), "data", rows));
	}

	/** The sections of a category ("" for all), with uid's Subscribe. */
	private static String sections(Form f) {
		List<Object> rows = new ArrayList<>();
		for (Map<String, Object> s : SECTIONS.values())
			if (f.get("category").isEmpty() || f.get("category").equals(s.get("CategoryId")))
				rows.add(sectionOf(s.get("SectionId"), f.get("uid")));
		return Json.write(Json.obj("msg", "", "code", 1, "data", rows));
	}

	/** The next id after the largest of the values' key. */
	private static String nextId(Iterable<Map<String, Object>> items, String key) {
		long max = 0;
		for (Map<String, Object> x : items)
			max = Math.max(max, Long.parseLong((String) x.get(key)));
		return String.valueOf(max + 1);
	}

	private static String now() {
		return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"));
	}

	static String result(int code, String msg) {
		return Json.write(Json.obj("msg", msg, "code", code));
	}

	/** A new thread of uid in the section; isquestion "1" asks a question, "0" shares. Line breaks of the body become <br/>, a picture follows it. */
	private static String create(Form f) {
		String uid = f.get("uid"), subject = f.twice("subject").trim(), body = f.twice("body").trim();
		if (!UserApi.USERS.containsKey(uid))
			return result(0, "请先登录");
		if (ThreadApi.refused(uid) != null)
			return result(0, ThreadApi.refused(uid));
		if (!SECTIONS.containsKey(f.get("section")))
			return result(0, "圈子不存在");
		if (subject.isEmpty() || body.isEmpty())
			return result(0, "标题和内容不能为空");
		String tid = nextId(THREADS.values(), "ThreadId");
		THREADS.put(tid, Json.obj("ThreadId", tid, "SectionId", f.get("section"), "UserId", uid, "Subject", subject, "DateCreated", now(),
				"HitTimes", 0L, "Praise", 0L, "IsSticky", false, "IsEssential", false, "IsQuestion", "1".equals(f.get("isquestion")) ? "1" : "0",
				"Body", body.replace("\n", "<br/>") + ThreadApi.picture(f)));
		return result(1, "发帖成功");
	}

	/** A reply of uid to the thread (parentid "0") or to one of its replies, with its picture. */
	private static String reply(Form f) {
		String uid = f.get("uid"), tid = f.get("threadid"), parent = ThreadApi.parentOf(f.get("parentid")), body = f.twice("body").trim();
		if (!UserApi.USERS.containsKey(uid))
			return result(0, "请先登录");
		if (ThreadApi.refused(uid) != null)
			return result(0, ThreadApi.refused(uid));
		if (!THREADS.containsKey(tid))
			return result(0, "帖子不存在或已删除");
		if (!parent.equals("0") && replies(tid, null).stream().noneMatch(p -> parent.equals(p.get("PostId"))))
			return result(0, "回复不存在或已删除");
		if (body.isEmpty())
			return result(0, "请输入内容");
		POSTS.add(Json.obj("PostId", nextId(POSTS, "PostId"), "ThreadId", tid, "ParentId", parent, "UserId", uid, "DateCreated", now(),
				"Body", body.replace("\n", "<br/>") + ThreadApi.picture(f)));
		return result(1, "回复成功");
	}

	/** The section's search terms joined by ";" (all sections' when it has none), at most pagesize of them. */
	private static String terms(Form f) {
		List<Object> terms = TERMS.getOrDefault(f.get("secid"), TERMS.get(""));
		int size = Math.max(0, Math.min(terms.size(), f.number("pagesize", terms.size())));
		StringBuilder b = new StringBuilder();
		for (Object t : terms.subList(0, size))
			b.append(b.length() > 0 ? ";" : "").append(t);
		return Json.write(Json.obj("msg", "", "code", 1, "data", b.toString()));
	}

	/** A section row with uid's Subscribe ("1" followed, else "0"). */
	private static Map<String, Object> sectionOf(Object sid, String uid) {
		Map<String, Object> row = section((String) sid);
		row.put("Subscribe", listed(SUBSCRIPTIONS, uid, sid) ? "1" : "0");
		return row;
	}

	/** The circle home's sections: a user's followed ones, all of them for anyone else. */
	private static String home(Form f) {
		List<Object> rows = new ArrayList<>();
		for (String sid : SECTIONS.keySet())
			if (!UserApi.USERS.containsKey(f.get("uid")) || listed(SUBSCRIPTIONS, f.get("uid"), sid))
				rows.add(sectionOf(sid, f.get("uid")));
		return Json.write(Json.obj("msg", "", "code", 1, "data", rows));
	}

	/** Follows the section for uid, or unfollows it when already followed. */
	private static String subscribe(Form f) {
		String uid = f.get("uid"), sid = f.get("section");
		if (!UserApi.USERS.containsKey(uid) || !SECTIONS.containsKey(sid))
			return result(0, "操作失败");
		List<Object> followed = SUBSCRIPTIONS.computeIfAbsent(uid, k -> new ArrayList<>());
		if (followed.remove(sid))
			return result(1, "已取消关注");
		followed.add(sid);
		return result(1, "关注成功");
	}

	/**
	 * A section's threads. isessential 0 keeps the essential ones (the 精华 tab), 1 all (最新); isquestion
	 * 1 keeps the questions, 2 the shared posts (stored as "0"); sticky 2 leaves out the sticky ones,
	 * which the section shows above its list.
	 */
	private static String sectionThreads(Form f) {
		return page(f, t -> f.get("section").equals(t.get("SectionId")) && (!"0".equals(f.get("isessential")) || (Boolean) t.get("IsEssential"))
				&& (!"2".equals(f.get("sticky")) || !(Boolean) t.get("IsSticky"))
				&& (!f.get("isquestion").matches("[12]") || t.get("IsQuestion").equals("1".equals(f.get("isquestion")) ? "1" : "0")));
	}

	/** uid's collected threads, the last collected first. */
	private static String collected(Form f) {
		List<Object> ids = new ArrayList<>(COLLECTIONS.getOrDefault(f.get("uid"), List.of()));
		Collections.reverse(ids);
		List<Map<String, Object>> threads = new ArrayList<>();
		for (Object id : ids)
			if (THREADS.containsKey(id))
				threads.add(THREADS.get(id));
		return page(f, threads);
	}

	/** A page (pageindex, pagesize) of the threads that pass, the newest first. */
	private static String page(Form f, Predicate<Map<String, Object>> pass) {
		List<Map<String, Object>> threads = new ArrayList<>();
		for (Map<String, Object> t : THREADS.values())
			if (pass.test(t))
				threads.add(t);
		threads.sort((a, b) -> String.valueOf(b.get("DateCreated")).compareTo(String.valueOf(a.get("DateCreated"))));
		return page(f, threads);
	}

	/** The pictures in a thread's body, separated by ";" ("" when none). */
	private static String pictures(Map<String, Object> t) {
		return Pattern.compile("<img src=\"([^\"]+)\"").matcher(String.valueOf(t.get("Body"))).results().map(m -> m.group(1)).collect(Collectors.joining(";"));
	}

	/** A page of these threads as the thread lists read them. */
	private static String page(Form f, List<Map<String, Object>> threads) {
		int index = f.page(), size = Math.max(1, f.number("pagesize", PAGE_SIZE));
		List<Object> rows = new ArrayList<>();
		for (Map<String, Object> t : threads.subList(Math.min((index - 1) * size, threads.size()), Math.min(index * size, threads.size()))) {
			Map<String, Object> a = user(t.get("UserId"));
			rows.add(Json.obj("ThreadId", t.get("ThreadId"), "Subject", t.get("Subject"), "HitTimes", String.valueOf(t.get("HitTimes")),
					"Author", a.getOrDefault("nickname", ""), "DateCreated", t.get("DateCreated"), "PostCount", replies((String) t.get("ThreadId"), null).size(),
					"UserId", t.get("UserId"), "UserAvatar", a.getOrDefault("avatar", ""), "IsSticky", t.get("IsSticky"), "IsEssential", t.get("IsEssential"),
					"img", pictures(t)));
		}
		return Json.write(Json.obj("msg", "", "code", 1, "TotalRecords", threads.size(), "PageCount", Form.pages(threads.size(), size),
				"PageIndex", index, "data", rows));
	}
}
