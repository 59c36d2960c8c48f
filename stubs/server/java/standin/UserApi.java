// Part of the stand-in for the app's backend, which can't be had: users (login, profile).
package standin;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.ToIntFunction;

/** Users from data/users.json, keyed by uid; each keeps its pwd, identification and follows (uids). */
final class UserApi {
	/** The "data" fields of the user JSON, in the order the client reads them. */
	private static final String[] FIELDS = ("uid email username nickname tel source age sex skin avatar introduction address qq msn"
			+ " experience reputation trad vip rank signtime signtimetotal LastSignDate").split(" ");
	/** Top-level counts of the user JSON (uid → count); the areas that keep such items replace theirs. */
	static final Map<String, ToIntFunction<String>> COUNTS = new LinkedHashMap<>();
	static final Map<String, Map<String, Object>> USERS = new LinkedHashMap<>();

	private UserApi() {
	}

	static void register() throws IOException {
		USERS.clear();
		for (Map<String, Object> u : StandInServer.seed("users.json"))
			USERS.put(String.valueOf(u.get("uid")), u);
		for (String k : new String[] { "product", "duanzi", "blog", "bar" })
			COUNTS.putIfAbsent(k, uid -> 0);
		StandInServer.on("/AppInterface/User/login.aspx", UserApi::login);
		StandInServer.on("/AppInterface/User/getinfo.aspx", UserApi::getInfo);
	}

	/** The email or a QQ number (registration stores it as number@qq.com) and the password. */
	private static String login(Form f) {
		String email = f.get("email").trim();
		for (Map<String, Object> u : USERS.values()) {
			String e = (String) u.get("email");
			if ((e.equalsIgnoreCase(email) || e.equalsIgnoreCase(email + "@qq.com")) && u.get("pwd").equals(f.get("pwd")))
				return userJson(u, "登录成功", (String) u.get("uid"));
		}
		return Json.write(Json.obj("code", 0, "msg", "邮箱或密码错误"));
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
