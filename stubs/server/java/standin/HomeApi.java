// Part of the stand-in for the app's backend, which can't be had: the home feed, its ads and the cover ad.
package standin;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.ToIntFunction;

/**
 * Recommendations from data/recommends.json (newest first), ad slots, the cover ad and the
 * section-update flag from data/home.json. The first page (size 10) is the home data's "today".
 */
final class HomeApi {
	static final int TODAY_SIZE = 10;
	static final List<Map<String, Object>> RECOMMENDS = new ArrayList<>();
	static final Map<String, Object> ADS = new LinkedHashMap<>();
	static final Map<String, Object> COVER = new LinkedHashMap<>();
	static boolean fBarSectionUpdate;
	/** Unread count of a uid (AskUnreadCount); the messages area may add its own to this one. */
	static ToIntFunction<String> fAskUnread = NoticeApi::unhandled;
	/** A thread's {replies, views, likes}; the forum area may replace it. Null keeps the seed's counts. */
	static Function<String, String[]> fThreadCounts = id -> null;

	private HomeApi() {
	}

	@SuppressWarnings("unchecked")
	static void register() throws IOException {
		RECOMMENDS.clear();
		RECOMMENDS.addAll(StandInServer.seed("recommends.json"));
		Map<String, Object> home = (Map<String, Object>) Json.read(StandInServer.data("home.json"));
		ADS.clear();
		ADS.putAll((Map<String, Object>) home.get("ads"));
		COVER.clear();
		COVER.putAll((Map<String, Object>) home.get("cover"));
		fBarSectionUpdate = Boolean.TRUE.equals(home.get("barSectionUpdate"));
		StandInServer.on("/AppInterface/home/homedata.aspx", HomeApi::homeData);
		StandInServer.on("/AppInterface/home/GetBarRecommend.aspx", HomeApi::recommend);
		StandInServer.on("/AppInterface/home/kaipin.aspx", f -> Json.write(Json.obj("code", 1, "data", COVER)));
	}

	private static String homeData(Form f) {
		String uid = f.get("uid");
		Map<String, Object> data = Json.obj("today", page(1, TODAY_SIZE, uid));
		data.putAll(ADS);
		return Json.write(Json.obj("code", 1, "BarSectionUpdate", fBarSectionUpdate, "AskUnreadCount", fAskUnread.applyAsInt(uid), "data", data));
	}

	/** Paged; a page past the end is code 1 with no rows. PageCount is the number of pages. */
	private static String recommend(Form f) {
		int size = f.number("pagesize", TODAY_SIZE);
		if (size <= 0)
			size = TODAY_SIZE;
		return Json.write(Json.obj("code", 1, "PageCount", Form.pages(RECOMMENDS.size(), size), "data", page(f.page(), size, f.get("uid"))));
	}

	/** The rows of a page as the client reads them (GetTJList): all strings; f10-f12 only for type "2". */
	private static List<Object> page(int index, int size, String viewerUid) {
		List<Object> rows = new ArrayList<>();
		Map<String, Object> viewer = UserApi.USERS.get(viewerUid);
		for (int k = (index - 1) * size; k >= 0 && k < Math.min(index * size, RECOMMENDS.size()); k++) {
			Map<String, Object> r = RECOMMENDS.get(k);
			String uid = (String) r.get("userid");
			Map<String, Object> u = UserApi.USERS.getOrDefault(uid, Map.of());
			Map<String, Object> row = Json.obj("type", r.get("type"), "title", r.get("title"), "path", r.get("path"), "userid", uid,
					"username", u.getOrDefault("nickname", ""), "userpath", u.containsKey("avatar") ? u.get("avatar") + ".jpg" : "",
					"tjpic", r.get("tjpic"), "f7", viewer != null && ((List<?>) viewer.get("follows")).contains(uid) ? "1" : "0",
					"f8", r.get("object"));
			if ("2".equals(r.get("type"))) {
				String[] c = fThreadCounts.apply((String) r.get("path"));
				row.put("f10", c != null ? c[0] : r.get("replies"));
				row.put("f11", c != null ? c[1] : r.get("views"));
				row.put("f12", c != null ? c[2] : r.get("likes"));
			}
			rows.add(row);
		}
		return rows;
	}
}
