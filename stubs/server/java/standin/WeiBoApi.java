// Part of the stand-in for the app's backend, which can't be had: microblogs (lists, favourites, likes, new ones and their pictures).
package standin;

import java.io.IOException;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Microblogs from data/weibo.json, newest first. A promoted entry ("ad": the type of item the app
 * opens, "path": the item) shows only in the site-wide list. Favourites are kept per user, newest
 * first; a like (the app sends no user) adds one to the microblog's count. Pages are 1-based; the
 * site-wide list runs round (page n outside is page (n-1) mod PageCount + 1), so the random tab,
 * which asks for a page up to 50, lands on microblogs. A new microblog's picture is served back
 * from /Uploads/Microblog/ID.jpg.
 */
final class WeiBoApi {
	static final String WB = "/applications/Microblog/MicroBlogInterface/";
	static final int PAGE_SIZE = 10;
	static final List<Map<String, Object>> MICROBLOGS = new ArrayList<>();
	/** uid → ids of the microblogs that user keeps, newest first. */
	static final Map<String, List<Object>> FAVORITES = new LinkedHashMap<>();

	private WeiBoApi() {
	}

	@SuppressWarnings("unchecked")
	static void register() throws IOException {
		Map<String, Object> seed = (Map<String, Object>) Json.read(StandInServer.data("weibo.json"));
		MICROBLOGS.clear();
		MICROBLOGS.addAll((List<Map<String, Object>>) seed.get("microblogs"));
		FAVORITES.clear();
		FAVORITES.putAll((Map<String, List<Object>>) seed.get("favorites"));
		UserApi.COUNTS.put("duanzi", uid -> own(uid).size());
		StandInServer.on(WB + "getMicroBlog.aspx", f -> page(MICROBLOGS, f, f.get("uid"), true));
		StandInServer.on(WB + "Mine.aspx", f -> page(own(f.get("uid")), f, f.get("uid"), false));
		StandInServer.on(WB + "getOtherMicroBlog.aspx", f -> page(own(f.get("uid")), f, null, false));
		StandInServer.on(WB + "MyFavorites.aspx", WeiBoApi::favorites);
		StandInServer.on(WB + "MicroBlogFavorite.aspx", WeiBoApi::favorite);
		StandInServer.on(WB + "MicroBlogPraise.aspx", WeiBoApi::praise);
		StandInServer.on(WB + "CreateMicroBlog.aspx", WeiBoApi::create);
	}

	private static List<Map<String, Object>> own(String uid) {
		List<Map<String, Object>> r = new ArrayList<>();
		for (Map<String, Object> m : MICROBLOGS)
			if (uid.equals(m.get("uid")) && !m.containsKey("ad"))
				r.add(m);
		return r;
	}

	/** The microblog (not a promoted entry) with this id, null when there is none. */
	private static Map<String, Object> find(Object id) {
		for (Map<String, Object> m : MICROBLOGS)
			if (m.get("id").equals(id) && !m.containsKey("ad"))
				return m;
		return null;
	}

	/**
	 * A list row (f0-f12 of the client's JsonToWeiBoData) as viewer sees it: f10 "1" when viewer
	 * keeps it, f11 "-1" (no follow button) for viewer's own, a promoted one or an unknown viewer
	 * (null), else whether viewer follows the author ("0" for a logged-out viewer).
	 */
	@SuppressWarnings("unchecked")
	private static Map<String, Object> row(Map<String, Object> m, String viewer) {
		Map<String, Object> u = UserApi.USERS.getOrDefault(m.get("uid"), Map.of());
		boolean ad = m.containsKey("ad");
		List<Object> follows = (List<Object>) UserApi.USERS.getOrDefault(viewer, Map.of()).getOrDefault("follows", List.of());
		String follow = viewer == null || ad || viewer.equals(m.get("uid")) ? "-1" : follows.contains(m.get("uid")) ? "1" : "0";
		boolean kept = viewer != null && FAVORITES.getOrDefault(viewer, List.of()).contains(m.get("id"));
		return Json.obj("f0", ad ? m.get("ad") : m.get("id"), "f1", m.get("body"), "f2", m.get("pic"), "f4", ad ? m.get("path") : m.get("time"),
				"f5", m.get("uid"), "f6", u.getOrDefault("nickname", "美肤"), "f7", u.getOrDefault("avatar", "http://www.spa-service.example/images/avatar/default"),
				"f8", ad ? "1" : "0", "f9", String.valueOf(m.get("likes")), "f10", kept ? "1" : "0", "f11", follow, "f12", "0");
	}

	/** Page pageindex of the rows, pagesize (10) a page; with round a page outside runs round. */
	private static String page(List<Map<String, Object>> rows, Form f, String viewer, boolean round) {
		int size = Math.max(1, f.number("pagesize", PAGE_SIZE)), count = Form.pages(rows.size(), size);
		int index = round && count > 0 ? Math.floorMod(f.number("pageindex", 1) - 1, count) + 1 : f.page();
		List<Object> data = new ArrayList<>();
		for (int k = (index - 1) * size; k < Math.min(index * size, rows.size()); k++)
			data.add(row(rows.get(k), viewer));
		return Json.write(Json.obj("msg", "", "code", 1, "TotalRecords", rows.size(), "PageCount", count, "PageIndex", index, "data", data));
	}

	private static String favorites(Form f) {
		List<Map<String, Object>> rows = new ArrayList<>();
		for (Object id : FAVORITES.getOrDefault(f.get("uid"), List.of()))
			if (find(id) != null)
				rows.add(find(id));
		return page(rows, f, f.get("uid"), false);
	}

	private static String result(int code, String msg) {
		return Json.write(Json.obj("msg", msg, "code", code));
	}

	/** uid keeps the microblog itemid, or lets it go when it kept it already. */
	private static String favorite(Form f) {
		Map<String, Object> m = find(f.get("itemid"));
		if (!UserApi.USERS.containsKey(f.get("uid")) || m == null)
			return result(0, "操作失败");
		List<Object> ids = FAVORITES.computeIfAbsent(f.get("uid"), k -> new ArrayList<>());
		boolean on = !ids.remove(m.get("id"));
		if (on)
			ids.add(0, m.get("id"));
		return result(1, on ? "收藏成功" : "取消收藏成功");
	}

	private static String praise(Form f) {
		Map<String, Object> m = find(f.get("itemid"));
		if (m == null)
			return result(0, "微博不存在或已删除");
		m.put("likes", ((Number) m.get("likes")).longValue() + 1);
		return result(1, "");
	}

	/** A new microblog of uid heading the lists; pic, when sent, is a Base64 JPEG. Line breaks of the body become <br/>. */
	private static String create(Form f) {
		String uid = f.get("uid"), body = f.twice("body").trim(), pic = f.twice("pic").trim();
		if (!UserApi.USERS.containsKey(uid))
			return result(0, "请先登录");
		if (body.isEmpty())
			return result(0, "请输入内容");
		long max = 0;
		for (Map<String, Object> m : MICROBLOGS)
			max = Math.max(max, Long.parseLong((String) m.get("id")));
		String id = String.valueOf(max + 1);
		if (!pic.isEmpty())
			StandInServer.UPLOADS.put("/Uploads/Microblog/" + id + ".jpg", Base64.getMimeDecoder().decode(pic));
		MICROBLOGS.add(0, Json.obj("id", id, "uid", uid, "body", body.replace("\n", "<br/>"), "pic", pic.isEmpty() ? "" : "/" + id + ".jpg",
				"time", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")), "likes", 0L));
		return result(1, "发送成功");
	}
}
