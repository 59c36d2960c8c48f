// Part of the stand-in for the app's backend, which can't be had: a thread's own actions (child replies, collect, like, delete, moderation) and the moderation of users.
package standin;

import static standin.BarApi.BAR;
import static standin.BarApi.POSTS;
import static standin.BarApi.THREADS;
import static standin.BarApi.result;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

/**
 * Works on the forum's state in BarApi and the users in UserApi. Only a moderator (reputation "6")
 * may set a thread's flags or moderate a user; a thread or a reply is deleted by its author, the
 * thread's author or a moderator, a reply with its children. The moderation flags of a thread
 * toggle. A banned user (BannedUntil, a date) can't log in or post before that day; a moderated one
 * can't post. Replies are two levels deep: a reply to a child reply joins the child's parent.
 */
final class ThreadApi {
	/** Thread id → the uids that liked it. */
	private static final Map<String, Set<String>> LIKES = new HashMap<>();

	private ThreadApi() {
	}

	static void register() {
		StandInServer.on(BAR + "GetChildrenPost.aspx", ThreadApi::children);
		StandInServer.on(BAR + "CollectionAndPraise/Collection.aspx", ThreadApi::collect);
		StandInServer.on(BAR + "PraiseThread.aspx", ThreadApi::praise);
		StandInServer.on(BAR + "threaddelete.aspx", ThreadApi::deleteThread);
		StandInServer.on(BAR + "postdelete.aspx", ThreadApi::deletePost);
		StandInServer.on(BAR + "SetThreadViews.aspx", f -> onThread(f, t -> t.put("HitTimes", ((Number) t.get("HitTimes")).longValue() + 1), true));
		StandInServer.on(BAR + "SetSticky.aspx", f -> onThread(f, t -> t.put("IsSticky", !Boolean.TRUE.equals(t.get("IsSticky"))), true));
		StandInServer.on(BAR + "SetEssential.aspx", f -> onThread(f, t -> t.put("IsEssential", !Boolean.TRUE.equals(t.get("IsEssential"))), true));
		StandInServer.on(BAR + "SetThreadRecommend.aspx", f -> onThread(f, ThreadApi::recommend, true));
		StandInServer.on("/AppInterface/User/BanUser.aspx", f -> onUser(f, f.get("currentuid"),
				u -> u.put("BannedUntil", LocalDate.now().plusDays(Math.max(1, f.number("day", 7))).toString())));
		StandInServer.on("/AppInterface/User/ModeratedUser.aspx", f -> onUser(f, f.get("currentuid"), u -> u.put("Moderated", true)));
		StandInServer.on(BAR + "SetUserBarStatue.aspx", f -> onUser(f, f.get("cuid"), u -> {
			THREADS.values().removeIf(t -> t.get("UserId").equals(u.get("uid")));
			POSTS.removeIf(p -> p.get("UserId").equals(u.get("uid")));
			dropOrphans();
		}));
	}

	private static boolean moderator(String uid) {
		return "6".equals(BarApi.user(uid).get("reputation"));
	}

	/** The reply that a new reply to parentId joins: parentId itself unless that is a child reply. */
	static String parentOf(String parentId) {
		Map<String, Object> p = post(parentId);
		return p == null || "0".equals(p.get("ParentId")) ? parentId : (String) p.get("ParentId");
	}

	/** Drops the replies whose thread or parent is gone, and gone threads from collections and recommendations. */
	private static void dropOrphans() {
		Set<Object> ids = new HashSet<>();
		POSTS.forEach(p -> ids.add(p.get("PostId")));
		POSTS.removeIf(p -> !THREADS.containsKey(p.get("ThreadId")) || !"0".equals(p.get("ParentId")) && !ids.contains(p.get("ParentId")));
		BarApi.COLLECTIONS.values().forEach(l -> l.removeIf(tid -> !THREADS.containsKey(tid)));
		HomeApi.RECOMMENDS.removeIf(r -> "2".equals(r.get("type")) && !THREADS.containsKey(r.get("path")));
	}

	/** The picture of a new thread or reply (field pic, base64) as HTML to follow its body; "" for none. */
	static String picture(Form f) {
		String pic = f.twice("pic");
		return pic.isEmpty() ? "" : "<br/><img src=\"" + StandInServer.upload(pic) + "\"/>";
	}

	/** Why uid may not log in now, null when it may. */
	static String banned(String uid) {
		Object until = BarApi.user(uid).get("BannedUntil");
		return until != null && LocalDate.now().toString().compareTo((String) until) < 0 ? "账号已被封禁至" + until : null;
	}

	/** Why uid may not post now, null when it may. */
	static String refused(String uid) {
		return banned(uid) != null ? banned(uid) : Boolean.TRUE.equals(BarApi.user(uid).get("Moderated")) ? "你已被禁言" : null;
	}

	/** The thread's change by a user (moderatorOnly: by a moderator). */
	private static String onThread(Form f, Consumer<Map<String, Object>> change, boolean moderatorOnly) {
		Map<String, Object> t = THREADS.get(f.get("threadid"));
		if (!UserApi.USERS.containsKey(f.get("uid")))
			return result(0, "请先登录");
		if (moderatorOnly && !moderator(f.get("uid")))
			return result(0, "没有权限");
		if (t == null)
			return result(0, "帖子不存在或已删除");
		change.accept(t);
		return result(1, "操作成功");
	}

	/** uid likes the thread once; a repeat fails. */
	private static String praise(Form f) {
		if (LIKES.getOrDefault(f.get("threadid"), Set.of()).contains(f.get("uid")))
			return result(0, "已经赞过了");
		return onThread(f, t -> {
			LIKES.computeIfAbsent(f.get("threadid"), k -> new HashSet<>()).add(f.get("uid"));
			t.put("Praise", ((Number) t.get("Praise")).longValue() + 1);
		}, false);
	}

	/** A moderator's change of the user uid. */
	private static String onUser(Form f, String moderatorUid, Consumer<Map<String, Object>> change) {
		Map<String, Object> u = UserApi.USERS.get(f.get("uid"));
		if (!moderator(moderatorUid))
			return result(0, "没有权限");
		if (u == null)
			return result(0, "用户不存在");
		change.accept(u);
		return result(1, "操作成功");
	}

	/** The thread joins the home recommendations at the top (with its section's logo), or leaves them. */
	private static void recommend(Map<String, Object> t) {
		String tid = (String) t.get("ThreadId");
		if (!HomeApi.RECOMMENDS.removeIf(r -> "2".equals(r.get("type")) && tid.equals(r.get("path"))))
			HomeApi.RECOMMENDS.add(0, Json.obj("type", "2", "title", t.get("Subject"), "path", tid, "userid", t.get("UserId"),
					"tjpic", BarApi.SECTIONS.get(t.get("SectionId")).get("LogoImage"), "object", ""));
	}

	/** Type "1" collects the thread for uid, "2" drops it. */
	private static String collect(Form f) {
		if (!UserApi.USERS.containsKey(f.get("uid")))
			return result(0, "请先登录");
		if (!THREADS.containsKey(f.get("threadid")))
			return result(0, "帖子不存在或已删除");
		List<Object> ids = BarApi.COLLECTIONS.computeIfAbsent(f.get("uid"), k -> new ArrayList<>());
		ids.remove(f.get("threadid"));
		if (f.get("type").equals("1"))
			ids.add(0, f.get("threadid"));
		return result(1, f.get("type").equals("1") ? "收藏成功" : "已取消收藏");
	}

	private static Map<String, Object> post(String postId) {
		for (Map<String, Object> p : POSTS)
			if (p.get("PostId").equals(postId))
				return p;
		return null;
	}

	/** The children of a reply after the two that the reply list shows with it. */
	private static String children(Form f) {
		Map<String, Object> parent = post(f.get("postid"));
		if (parent == null)
			return result(0, "回复不存在或已删除");
		Map<String, Object> t = THREADS.get(parent.get("ThreadId"));
		List<Map<String, Object>> rest = BarApi.replies((String) t.get("ThreadId"), f.get("postid"));
		rest = rest.subList(Math.min(2, rest.size()), rest.size());
		List<Object> rows = new ArrayList<>();
		for (Map<String, Object> p : rest) {
			Map<String, Object> u = BarApi.user(p.get("UserId"));
			rows.add(Json.obj("ThreadId", t.get("ThreadId"), "PostId", p.get("PostId"), "Body", p.get("Body"), "ParentId", p.get("ParentId"),
					"Author", u.getOrDefault("nickname", ""), "DateCreated", p.get("DateCreated"), "UserId", p.get("UserId"),
					"UserAvatar", u.getOrDefault("avatar", ""), "Sex", u.getOrDefault("sex", ""), "Age", u.getOrDefault("age", 0),
					"Skin", u.getOrDefault("skin", ""), "Floor", 0, "data", List.of(), "ChildrenPostCount", 0));
		}
		return Json.write(Json.obj("msg", "", "code", 1, "ShareUrl", BarApi.shareUrl(t), "TotalRecords", rows.size(), "PageCount", 1,
				"PageIndex", 1, "Permissions", BarApi.permissions(t, f.get("uid")), "data", rows));
	}

	/** The thread goes with its replies and out of every collection and the recommendations. */
	private static String deleteThread(Form f) {
		Map<String, Object> t = THREADS.get(f.get("threadid"));
		if (t == null)
			return result(0, "帖子不存在或已删除");
		if (!BarApi.permissions(t, f.get("uid")).equals("true"))
			return result(0, "没有权限");
		THREADS.remove(f.get("threadid"));
		dropOrphans();
		return result(1, "删除成功");
	}

	/** The reply goes with its children. */
	private static String deletePost(Form f) {
		Map<String, Object> p = post(f.get("postid"));
		if (p == null)
			return result(0, "回复不存在或已删除");
		if (!p.get("UserId").equals(f.get("uid")) && !BarApi.permissions(THREADS.get(p.get("ThreadId")), f.get("uid")).equals("true"))
			return result(0, "没有权限");
		POSTS.remove(p);
		dropOrphans();
		return result(1, "删除成功");
	}
}
