// Part of the stand-in for the app's backend, which can't be had: messages, the service threads, unread counts and the consultants.
package standin;

import java.io.IOException;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Messages from data/messages.json (oldest first; each names its SessionId, Type, sender and
 * receiver), from which sessions and unread counts are counted. Type 0 is a private chat between two
 * users; type 1 (customer service) and 2 (ask) are a user's thread with the staff member of that
 * type (data/messages.json "staff", who are no users). The consultant kinds of a role action
 * (data/advisory.json, kind name and uids) are filled in from the users.
 */
final class MessageApi {
	static final int PAGE_SIZE = 10;
	static final List<Map<String, Object>> MESSAGES = new ArrayList<>();
	static final Map<String, Map<String, Object>> STAFF = new LinkedHashMap<>();
	static final Map<String, Object> ROLES = new LinkedHashMap<>();

	private MessageApi() {
	}

	@SuppressWarnings("unchecked")
	static void register() throws IOException {
		Map<String, Object> seed = (Map<String, Object>) Json.read(StandInServer.data("messages.json"));
		MESSAGES.clear();
		MESSAGES.addAll((List<Map<String, Object>>) seed.get("messages"));
		STAFF.clear();
		for (Map<String, Object> s : (List<Map<String, Object>>) seed.get("staff"))
			STAFF.put(String.valueOf(s.get("Type")), s);
		ROLES.clear();
		ROLES.putAll((Map<String, Object>) Json.read(StandInServer.data("advisory.json")));
		StandInServer.on("/appInterface/Message/ListMessagesSession.aspx", MessageApi::sessions);
		StandInServer.on("/appInterface/Message/ListMessages.aspx", MessageApi::messages);
		StandInServer.on("/appInterface/Message/CreateMessage.aspx", MessageApi::create);
		StandInServer.on("/appInterface/Message/AskAndCustomerMessage.aspx", MessageApi::thread);
		StandInServer.on("/appInterface/Message/CustomerService.aspx", f -> ask(f, "1"));
		StandInServer.on("/appInterface/Message/AskService.aspx", f -> ask(f, "2"));
		StandInServer.on("/appInterface/Message/GetUnreadCount.aspx", MessageApi::unread);
		StandInServer.on("/AppInterface/User/getRoleActionUsers.aspx", MessageApi::roleUsers);
	}

	private static String result(int code, String msg) {
		return Json.write(Json.obj("msg", msg, "code", code));
	}

	/** A user, or the staff member with that uid; null for neither. */
	private static Map<String, Object> person(Object uid) {
		Map<String, Object> u = UserApi.USERS.get(uid);
		if (u == null)
			for (Map<String, Object> s : STAFF.values())
				if (s.get("uid").equals(uid))
					u = s;
		return u;
	}

	private static String avatar(Map<String, Object> u) {
		return u.get("avatar") + ".jpg";
	}

	private static String type(Map<String, Object> m) {
		return String.valueOf(m.get("Type"));
	}

	private static boolean between(Map<String, Object> m, String a, String b) {
		return a.equals(m.get("SenderUserId")) && b.equals(m.get("ReceiverUserId"))
				|| b.equals(m.get("SenderUserId")) && a.equals(m.get("ReceiverUserId"));
	}

	/** The SessionId of the type's messages between a and b, a new one when they have none. */
	private static String sessionOf(String type, String a, String b) {
		long max = 0;
		for (Map<String, Object> m : MESSAGES) {
			if (type.equals(type(m)) && between(m, a, b))
				return (String) m.get("SessionId");
			max = Math.max(max, Long.parseLong((String) m.get("SessionId")));
		}
		return String.valueOf(max + 1);
	}

	/** Appends a message, now and unread. */
	private static void add(String session, String type, String from, String to, String body) {
		long id = 0;
		for (Map<String, Object> m : MESSAGES)
			id = Math.max(id, Long.parseLong((String) m.get("MessageId")));
		MESSAGES.add(Json.obj("MessageId", String.valueOf(id + 1), "SessionId", session, "Type", Long.valueOf(type), "SenderUserId", from,
				"ReceiverUserId", to, "DateCreated", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")),
				"IsRead", false, "Body", body));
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
			Map<String, Object> u = person(other);
			Map<String, Object> row = rows.remove(m.get("SessionId"));
			if (row == null)
				row = Json.obj("SessionId", m.get("SessionId"), "OtherUserId", other, "Body", "", "UnreadMessageCount", 0, "MessageCount", 0,
						"LastModified", "", "OtherUserAvatar", avatar(u), "OtherUserNickName", u.get("nickname"), "Type", m.get("Type"));
			rows.put(m.get("SessionId"), row); // last changed last
			row.put("MessageCount", (int) row.get("MessageCount") + 1);
			if (in && !Boolean.TRUE.equals(m.get("IsRead")))
				row.put("UnreadMessageCount", (int) row.get("UnreadMessageCount") + 1);
			row.put("Body", m.get("Body"));
			row.put("LastModified", m.get("DateCreated"));
		}
		List<Map<String, Object>> all = new ArrayList<>(rows.values());
		Collections.reverse(all);
		int from = Math.min((index - 1) * PAGE_SIZE, all.size()), to = Math.min(index * PAGE_SIZE, all.size());
		return Json.write(Json.obj("code", 1, "msg", "", "TotalRecords", all.size(), "PageCount", Form.pages(all.size(), PAGE_SIZE),
				"PageIndex", index, "data", all.subList(from, to)));
	}

	/** The messages of a session that uid takes part in, oldest first; those uid received are read from now on. */
	private static String list(String uid, String session) {
		List<Object> data = new ArrayList<>();
		for (Map<String, Object> m : MESSAGES)
			if (m.get("SessionId").equals(session) && (uid.equals(m.get("SenderUserId")) || uid.equals(m.get("ReceiverUserId")))) {
				Map<String, Object> s = person(m.get("SenderUserId")), r = person(m.get("ReceiverUserId"));
				data.add(Json.obj("MessageId", m.get("MessageId"), "Body", m.get("Body"), "DateCreated", m.get("DateCreated"),
						"IsRead", m.get("IsRead"), "ReceiverUserId", m.get("ReceiverUserId"), "ReceiverUserNickName", r.get("nickname"),
						"ReceiverUserAvatar", avatar(r), "SenderUserId", m.get("SenderUserId"), "SenderUserNickName", s.get("nickname"),
						"SenderUserAvatar", avatar(s)));
				if (uid.equals(m.get("ReceiverUserId")))
					m.put("IsRead", true);
			}
		return Json.write(Json.obj("msg", "", "code", 1, "data", data));
	}

	/** A private chat: the session named, or (sessionid 0) the one uid has with oid, empty when they have none yet. */
	private static String messages(Form f) {
		String uid = f.get("uid"), oid = f.get("oid"), session = f.get("sessionid");
		if (!UserApi.USERS.containsKey(uid))
			return result(0, "请先登录");
		if (session.isEmpty() || session.equals("0")) {
			if (!UserApi.USERS.containsKey(oid) || oid.equals(uid))
				return result(0, "该用户不存在");
			session = sessionOf("0", uid, oid);
		}
		return list(uid, session);
	}

	/** A private message from suid to tuid, in the session of the pair. */
	private static String create(Form f) {
		String suid = f.get("suid"), tuid = f.get("tuid"), body = f.twice("body").trim();
		if (!UserApi.USERS.containsKey(suid))
			return result(0, "请先登录");
		if (!UserApi.USERS.containsKey(tuid) || tuid.equals(suid))
			return result(0, "该用户不存在");
		if (body.isEmpty())
			return result(0, "消息内容不能为空");
		add(sessionOf("0", suid, tuid), "0", suid, tuid, body);
		return result(1, "发送成功");
	}

	/** The thread of uid with the staff of the type (1 customer service, 2 ask). */
	private static String thread(Form f) {
		String uid = f.get("uid");
		Map<String, Object> staff = STAFF.get(f.get("type"));
		if (!UserApi.USERS.containsKey(uid))
			return result(0, "请先登录");
		if (staff == null)
			return result(0, "没有这类消息");
		return list(uid, sessionOf(f.get("type"), uid, (String) staff.get("uid")));
	}

	/**
	 * A message of user id to the staff of the type. The chat screen URL-encodes the body once more,
	 * the question form (plain HTML text) does not: only the first arrives as plain ASCII.
	 */
	private static String ask(Form f, String type) {
		String uid = f.get("id"), staff = (String) STAFF.get(type).get("uid");
		String body = (f.get("body").chars().allMatch(c -> c < 128) ? f.twice("body") : f.get("body")).trim();
		if (!UserApi.USERS.containsKey(uid))
			return result(0, "请先登录");
		if (body.isEmpty())
			return result(0, "消息内容不能为空");
		add(sessionOf(type, uid, staff), type, uid, staff, body);
		return result(1, "发送成功");
	}

	/** Unread counts of uid: p the messages received unread, f follow notices (app "0"), m reply notices not yet handled. */
	private static String unread(Form f) {
		String uid = f.get("uid");
		if (!UserApi.USERS.containsKey(uid))
			return result(0, "请先登录");
		int p = 0, fans = 0, m = 0;
		for (Map<String, Object> x : MESSAGES)
			if (uid.equals(x.get("ReceiverUserId")) && !Boolean.TRUE.equals(x.get("IsRead")))
				p++;
		for (Map<String, Object> n : NoticeApi.NOTICES)
			if (uid.equals(n.get("UserId")) && !"Handled".equals(n.get("Status"))) {
				if ("0".equals(n.get("app")))
					fans++;
				else
					m++;
			}
		return Json.write(Json.obj("code", 1, "msg", "", "data", Json.obj("p", p, "f", fans, "m", m)));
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
