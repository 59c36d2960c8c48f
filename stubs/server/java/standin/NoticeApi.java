// Part of the stand-in for the app's backend, which can't be had: notices.
package standin;

import java.io.IOException;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Notices from data/notices.json, newest first, each with the 13 string fields of the client's
 * notice rows and its app ("0" follow notices, "1" reply notices). A new follower adds one.
 */
final class NoticeApi {
	static final List<Map<String, Object>> NOTICES = new ArrayList<>();
	static final int PAGE_SIZE = 10;

	private NoticeApi() {
	}

	static void register() throws IOException {
		NOTICES.clear();
		NOTICES.addAll(StandInServer.seed("notices.json"));
		StandInServer.on("/appInterface/Message/Notice/ListNoticesCount.aspx", NoticeApi::count);
		StandInServer.on("/appInterface/Message/Notice/ListNotices.aspx", NoticeApi::list);
		StandInServer.on("/appInterface/Message/Notice/SetNoticeIsHandled.aspx", NoticeApi::handled);
		StandInServer.on("/appInterface/Message/Notice/ClearAllNotice.aspx", NoticeApi::clear);
	}

	private static String count(Form f) {
		return Json.write(Json.obj("code", 1, "msg", "", "data", Json.obj("UnhandledCount", unhandled(f.get("uid")))));
	}

	/** The notices of a uid not yet handled. */
	static int unhandled(String uid) {
		return (int) NOTICES.stream().filter(x -> uid.equals(x.get("UserId")) && !"Handled".equals(x.get("Status"))).count();
	}

	/** A notice of uid, of app ("" any), read ("1"), unread ("2") or either (anything else). */
	private static boolean of(Map<String, Object> n, Form f) {
		boolean read = "Handled".equals(n.get("Status"));
		return f.get("uid").equals(n.get("UserId")) && (f.get("app").isEmpty() || f.get("app").equals(n.get("app")))
				&& !("1".equals(f.get("status")) && !read) && !("2".equals(f.get("status")) && read);
	}

	private static String list(Form f) {
		List<Map<String, Object>> rows = new ArrayList<>();
		for (Map<String, Object> n : NOTICES)
			if (of(n, f))
				rows.add(n);
		int page = f.page(), from = Math.min((page - 1) * PAGE_SIZE, rows.size());
		return Json.write(Json.obj("code", 1, "msg", "", "PageIndex", page, "PageCount", Form.pages(rows.size(), PAGE_SIZE),
				"data", new ArrayList<>(rows.subList(from, Math.min(from + PAGE_SIZE, rows.size())))));
	}

	private static String handled(Form f) {
		for (Map<String, Object> n : NOTICES)
			if (n.get("Id").equals(f.get("id")))
				n.put("Status", "Handled");
		return Json.write(Json.obj("code", 1, "msg", ""));
	}

	/** Marks read every notice of uid of the app ("" any). */
	private static String clear(Form f) {
		for (Map<String, Object> n : NOTICES)
			if (f.get("uid").equals(n.get("UserId")) && (f.get("app").isEmpty() || f.get("app").equals(n.get("app"))))
				n.put("Status", "Handled");
		return Json.write(Json.obj("code", 1, "msg", ""));
	}

	/** Tells uid that the user fan follows them now. */
	static void followed(Map<String, Object> fan, String uid) {
		String id = String.valueOf(NOTICES.stream().mapToLong(n -> Long.parseLong((String) n.get("Id"))).max().orElse(0) + 1);
		NOTICES.add(0, Json.obj("Id", id, "UserId", uid, "app", "0", "ApplicationId", "0", "TypeId", "1", "TemplateName", "关注", "Owner", "",
				"Status", "Unhandled", "DateCreated", LocalDateTime.now().toString().substring(0, 16).replace('T', ' '),
				"Body", fan.get("nickname") + " 关注了你", "RelativeObjectId", fan.get("uid"), "RelativeObjectName", fan.get("nickname"),
				"LeadingActor", fan.get("nickname"), "LeadingActorUserId", fan.get("uid")));
	}
}
