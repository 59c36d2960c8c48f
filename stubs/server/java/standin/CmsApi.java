// Part of the stand-in for the app's backend, which can't be had: articles (blog/CMS).
package standin;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Articles from data/articles.json ("articles", in list order), each with its category key, hit count
 * and the uids that liked (likedBy) and collected (subscribers) it. Its page and picture are
 * data/app/cms-ID.html and data/images/cms/ID.jpg. The list's ad rows ("ads") stand at row "at" of
 * their category. The tags are those the articles carry (TagNames, split on "，").
 */
final class CmsApi {
	static final int PAGE_SIZE = 5;
	static final int TAG_PAGE_SIZE = 60;
	static final Map<String, Map<String, Object>> ARTICLES = new LinkedHashMap<>();
	static final List<Map<String, Object>> ADS = new ArrayList<>();

	private CmsApi() {
	}

	@SuppressWarnings("unchecked")
	static void register() throws IOException {
		Map<String, Object> seed = (Map<String, Object>) Json.read(StandInServer.data("articles.json"));
		ARTICLES.clear();
		for (Map<String, Object> a : (List<Map<String, Object>>) seed.get("articles"))
			ARTICLES.put((String) a.get("ThreadId"), a);
		ADS.clear();
		ADS.addAll((List<Map<String, Object>>) seed.get("ads"));
		UserApi.COUNTS.put("blog", uid -> (int) ARTICLES.values().stream().filter(a -> has(a, "subscribers", uid)).count());
		StandInServer.on("/applications/Blog/BlogInterface/getbloglist.aspx", CmsApi::list);
		StandInServer.on("/applications/Blog/BlogInterface/getblogcontent.aspx", CmsApi::content);
		StandInServer.on("/applications/Blog/BlogInterface/mysubscribedblog.aspx", CmsApi::subscribed);
		StandInServer.on("/applications/Blog/BlogInterface/getblogtotag.aspx", CmsApi::withTag);
		StandInServer.on("/applications/Blog/BlogInterface/attitudeblog.aspx", CmsApi::like);
		StandInServer.on("/applications/Blog/BlogInterface/subscribedblog.aspx", CmsApi::subscribe);
		StandInServer.on("/applications/Blog/BlogInterface/gettag.aspx", CmsApi::tags);
	}

	/** A category's page (blogkey "" is every article), with its ad rows when ad is "1". */
	private static String list(Form f) {
		String key = f.get("blogkey");
		List<Object> rows = new ArrayList<>();
		for (Map<String, Object> a : ARTICLES.values())
			if (key.isEmpty() || key.equals(a.get("key")))
				rows.add(row(a, f.get("currentuid")));
		if (f.get("ad").equals("1"))
			for (Map<String, Object> ad : ADS)
				if (key.isEmpty() || key.equals(ad.get("key")))
					rows.add(Math.min(((Number) ad.get("at")).intValue(), rows.size()), Json.obj("isad", "1", "type", ad.get("type"),
							"title", ad.get("title"), "path", ad.get("path"), "pic", ad.get("pic")));
		return page(rows, f.page());
	}

	/** The articles uid collected. */
	private static String subscribed(Form f) {
		List<Object> rows = new ArrayList<>();
		for (Map<String, Object> a : ARTICLES.values())
			if (has(a, "subscribers", f.get("uid")))
				rows.add(row(a, f.get("uid")));
		return page(rows, f.page());
	}

	/** The articles that carry the tag (URL-encoded by the client before the form encoding). */
	private static String withTag(Form f) {
		String tag = f.twice("tagname");
		List<Object> rows = new ArrayList<>();
		for (Map<String, Object> a : ARTICLES.values())
			if (tags(a).contains(tag))
				rows.add(row(a, f.get("uid")));
		return page(rows, f.page());
	}

	/** uid likes the article, once. */
	private static String like(Form f) {
		Map<String, Object> a = ARTICLES.get(f.get("threadId"));
		if (a == null || !UserApi.USERS.containsKey(f.get("uid")))
			return Json.write(Json.obj("code", 0, "msg", "操作失败"));
		if (!has(a, "likedBy", f.get("uid")))
			list(a, "likedBy").add(f.get("uid"));
		return Json.write(Json.obj("code", 1, "msg", "喜欢"));
	}

	/** uid collects the article (subscribe "1") or stops collecting it ("2"). */
	private static String subscribe(Form f) {
		Map<String, Object> a = ARTICLES.get(f.get("threadId"));
		String uid = f.get("uid"), on = f.get("subscribe");
		if (a == null || !UserApi.USERS.containsKey(uid) || !(on.equals("1") || on.equals("2")))
			return Json.write(Json.obj("code", 0, "msg", "操作失败"));
		list(a, "subscribers").remove(uid);
		if (on.equals("1"))
			list(a, "subscribers").add(uid);
		return Json.write(Json.obj("code", 1, "msg", on.equals("1") ? "收藏成功" : "取消收藏"));
	}

	/** The articles' tags, each once, as one "，"-joined string in data (the client splits it). */
	private static String tags(Form f) {
		Set<String> all = new LinkedHashSet<>();
		for (Map<String, Object> a : ARTICLES.values())
			all.addAll(tags(a));
		List<String> tags = new ArrayList<>(all);
		int from = Math.min((f.page() - 1) * TAG_PAGE_SIZE, tags.size());
		return Json.write(Json.obj("code", 1, "PageIndex", f.page(), "PageCount", Form.pages(tags.size(), TAG_PAGE_SIZE),
				"data", List.of(String.join("，", tags.subList(from, Math.min(from + TAG_PAGE_SIZE, tags.size()))))));
	}

	/** One article in a one-row list, read as a hit; an unknown id is code 0. */
	private static String content(Form f) {
		Map<String, Object> a = ARTICLES.get(f.get("threadid"));
		if (a == null)
			return Json.write(Json.obj("code", 0, "msg", "文章不存在", "data", List.of()));
		a.put("HitTimes", ((Number) a.get("HitTimes")).longValue() + 1);
		return Json.write(Json.obj("code", 1, "msg", "", "data", List.of(row(a, f.get("currentuid")))));
	}

	/** Page index (1-based) of rows; the client takes PageIndex back from the reply. */
	private static String page(List<Object> rows, int index) {
		int from = Math.min((index - 1) * PAGE_SIZE, rows.size());
		return Json.write(Json.obj("code", 1, "PageIndex", index, "PageCount", Form.pages(rows.size(), PAGE_SIZE),
				"data", new ArrayList<>(rows.subList(from, Math.min(from + PAGE_SIZE, rows.size())))));
	}

	/** The fields GetCmsList reads, all strings; the flags are "True"/"False" for the viewer. */
	private static Map<String, Object> row(Map<String, Object> a, String viewerUid) {
		String id = (String) a.get("ThreadId"), page = "http://www.spa-service.example/app/cms-" + id + ".html";
		return Json.obj("isad", "0", "ThreadId", id, "Subject", a.get("Subject"),
				"FeaturedImage", "http://www.spa-service.example/images/cms/" + id + ".jpg", "Summary", a.get("Summary"),
				"HitTimes", String.valueOf(a.get("HitTimes")), "SupportCount", String.valueOf(list(a, "likedBy").size()),
				"IsSticky", a.get("IsSticky"), "TagNames", a.get("TagNames"), "ShareUrl", page, "path", page,
				"IsSubscribed", flag(has(a, "subscribers", viewerUid)), "IsAttitude", flag(has(a, "likedBy", viewerUid)));
	}

	private static List<String> tags(Map<String, Object> a) {
		return Arrays.asList(((String) a.get("TagNames")).split("，"));
	}

	@SuppressWarnings("unchecked")
	private static List<Object> list(Map<String, Object> a, String uids) {
		return (List<Object>) a.get(uids);
	}

	private static boolean has(Map<String, Object> a, String uids, String uid) {
		return list(a, uids).contains(uid);
	}

	private static String flag(boolean b) {
		return b ? "True" : "False";
	}
}
