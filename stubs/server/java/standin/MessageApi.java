// Part of the stand-in for the app's backend, which can't be had: private messages and the consultants.
package standin;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Private messages from data/messages.json (oldest first; each names its SessionId, sender and
 * receiver), from which a user's sessions are counted; the consultant kinds of a role action
 * (data/advisory.json, kind name and uids) filled in from the users.
 */
final class MessageApi {
	static final int PAGE_SIZE = 10;
	static final List<Map<String, Object>> MESSAGES = new ArrayList<>();
	static final Map<String, Object> ROLES = new LinkedHashMap<>();

	private MessageApi() {
	}

	@SuppressWarnings("unchecked")
	static void register() throws IOException {
		MESSAGES.clear();
		MESSAGES.addAll(StandInServer.seed("messages.json"));
		ROLES.clear();
		ROLES.putAll((Map<String, Object>) Json.read(StandInServer.data("advisory.json")));
		StandInServer.on("/appInterface/Message/ListMessagesSession.aspx", MessageApi::sessions);
		StandInServer.on("/AppInterface/User/getRoleActionUsers.aspx", MessageApi::roleUsers);
	}

	/** The sessions of uid, last changed first, 10 to a page; a uid that is no user is asked to log in. */
	private static String sessions(Form f) {
		String uid = f.get("uid");
		int index = f.page();
		if (!UserApi.USERS.containsKey(uid))
			return Json.write(Json.obj("code", 0, "msg", "请先登录", "TotalRecords", 0, "PageCount", 0, "PageIndex", index, "data", List.of()));
		Map<Object, Map<String, Object>> rows = new LinkedHashMap<>();
		for (Map<String, Object> m : MESSAGES) {
			boolean in = uid.equals(m.get("ReceiverUserId"));
			if (!in && !uid.equals(m.get("SenderUserId")))
				continue;
			String other = (String) m.get(in ? "SenderUserId" : "ReceiverUserId");
			Map<String, Object> u = UserApi.USERS.getOrDefault(other, Map.of());
			Map<String, Object> row = rows.computeIfAbsent(m.get("SessionId"), id -> Json.obj("SessionId", id, "OtherUserId", other,
					"Body", "", "UnreadMessageCount", 0, "MessageCount", 0, "LastModified", "",
					"OtherUserAvatar", u.containsKey("avatar") ? u.get("avatar") + ".jpg" : "", "OtherUserNickName", u.getOrDefault("nickname", ""), "Type", 0));
			row.put("MessageCount", (int) row.get("MessageCount") + 1);
			if (in && !Boolean.TRUE.equals(m.get("IsRead")))
				row.put("UnreadMessageCount", (int) row.get("UnreadMessageCount") + 1);
			row.put("Body", m.get("Body"));
			row.put("LastModified", m.get("DateCreated"));
		}
		List<Map<String, Object>> all = new ArrayList<>(rows.values());
		all.sort(Comparator.comparing((Map<String, Object> r) -> (String) r.get("LastModified")).reversed());
		int from = Math.min((index - 1) * PAGE_SIZE, all.size()), to = Math.min(index * PAGE_SIZE, all.size());
		return Json.write(Json.obj("code", 1, "msg", "", "TotalRecords", all.size(), "PageCount", Form.pages(all.size(), PAGE_SIZE),
				"PageIndex", index, "data", all.subList(from, to)));
	}

	/** The kinds of a role action, each with its users (avatar without ".jpg": the client adds "_big.jpg"). */
	private static String roleUsers(Form f) {
		List<?> kinds = (List<?>) ROLES.get(f.get("action"));
		if (kinds == null)
			return Json.write(Json.obj("code", 0, "msg", "没有这类用户"));
		List<Object> data = new ArrayList<>();
		for (Object k : kinds) {
			List<Object> users = new ArrayList<>();
			for (Object uid : (List<?>) ((Map<?, ?>) k).get("users")) {
				Map<String, Object> u = UserApi.USERS.get(uid);
				if (u != null)
					users.add(Json.obj("nickname", u.get("nickname"), "uid", uid, "avatar", u.get("avatar"), "introduction", u.get("introduction")));
			}
			data.add(Json.obj("name", ((Map<?, ?>) k).get("name"), "users", users));
		}
		return Json.write(Json.obj("code", 1, "msg", "", "data", data));
	}
}
