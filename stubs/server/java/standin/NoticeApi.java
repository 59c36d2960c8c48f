// Part of the stand-in for the app's backend, which can't be had: notices.
package standin;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Notices from data/notices.json, each with the 13 string fields of the client's notice rows. */
final class NoticeApi {
	static final List<Map<String, Object>> NOTICES = new ArrayList<>();

	private NoticeApi() {
	}

	static void register() throws IOException {
		NOTICES.clear();
		NOTICES.addAll(StandInServer.seed("notices.json"));
		StandInServer.on("/appInterface/Message/Notice/ListNoticesCount.aspx", NoticeApi::count);
	}

	private static String count(Form f) {
		return Json.write(Json.obj("code", 1, "msg", "", "data", Json.obj("UnhandledCount", unhandled(f.get("uid")))));
	}

	/** The notices of a uid not yet handled. */
	static int unhandled(String uid) {
		return (int) NOTICES.stream().filter(x -> uid.equals(x.get("UserId")) && !"Handled".equals(x.get("Status"))).count();
	}
}
