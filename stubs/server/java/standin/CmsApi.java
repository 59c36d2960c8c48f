// Part of the stand-in for the app's backend, which can't be had: articles (blog/CMS).
package standin;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Articles from data/articles.json in list order, each with its category key, hit count and the uids
 * that liked (likedBy) and collected (subscribers) it. Its page and picture are data/app/cms-ID.html
 * and data/images/cms/ID.jpg.
 */
final class CmsApi {
	static final int PAGE_SIZE = 10;
	static final Map<String, Map<String, Object>> ARTICLES = new LinkedHashMap<>();

	private CmsApi() {
	}

	static void register() throws IOException {
		ARTICLES.clear();
		for (Map<String, Object> a : StandInServer.seed("articles.json"))
			ARTICLES.put((String) a.get("ThreadId"), a);
		StandInServer.on("/applications/Blog/BlogInterface/getbloglist.aspx", CmsApi::list);
		StandInServer.on("/applications/Blog/BlogInterface/getblogcontent.aspx", CmsApi::content);
	}

	/** A category's page (blogkey "" is every article); the client takes PageIndex back from the reply. */
	private static String list(Form f) {
		String key = f.get("blogkey");
		List<Map<String, Object>> found = new ArrayList<>();
		for (Map<String, Object> a : ARTICLES.values())
			if (key.isEmpty() || key.equals(a.get("key")))
				found.add(a);
		int index = f.page();
		List<Object> rows = new ArrayList<>();
		for (int k = (index - 1) * PAGE_SIZE; k < Math.min(index * PAGE_SIZE, found.size()); k++)
			rows.add(row(found.get(k), f.get("currentuid")));
		return Json.write(Json.obj("code", 1, "PageIndex", index, "PageCount", Form.pages(found.size(), PAGE_SIZE), "data", rows));
	}

	/** One article in a one-row list, read as a hit; an unknown id is code 0. */
	private static String content(Form f) {
		Map<String, Object> a = ARTICLES.get(f.get("threadid"));
		if (a == null)
			return Json.write(Json.obj("code", 0, "msg", "文章不存在", "data", List.of()));
		a.put("HitTimes", ((Number) a.get("HitTimes")).longValue() + 1);
		return Json.write(Json.obj("code", 1, "msg", "", "data", List.of(row(a, f.get("currentuid")))));
	}


	/** The fields GetCmsList reads, all strings; the flags are "True"/"False" for the viewer. */
	private static Map<String, Object> row(Map<String, Object> a, String viewerUid) {
		String id = (String) a.get("ThreadId"), page = "http://www.spa-service.example/app/cms-" + id + ".html";
		List<?> likedBy = (List<?>) a.get("likedBy");
		return Json.obj("isad", "0", "ThreadId", id, "Subject", a.get("Subject"),
				"FeaturedImage", "http://www.spa-service.example/images/cms/" + id + ".jpg", "Summary", a.get("Summary"),
				"HitTimes", String.valueOf(a.get("HitTimes")), "SupportCount", String.valueOf(likedBy.size()),
				"IsSticky", a.get("IsSticky"), "TagNames", a.get("TagNames"), "ShareUrl", page, "path", page,
				"IsSubscribed", flag(((List<?>) a.get("subscribers")).contains(viewerUid)), "IsAttitude", flag(likedBy.contains(viewerUid)));
	}

	private static String flag(boolean b) {
		return b ? "True" : "False";
	}
}
