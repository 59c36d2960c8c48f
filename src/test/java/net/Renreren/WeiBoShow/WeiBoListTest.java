/*
 * Tests the microblog lists that WeiBoMain and WeiBoMyMain host as child activities under the ids
 * one and two. The lists are driven through taps, synthetic touch drags and a swapped JVM-wide
 * proxy selector. The static helpers are shared with WeiBoCreateTest: weiBoMain hosts the main
 * screen, list waits for a child's first load, row binds a fresh row view, loadMore and pullDown
 * page and refresh, and network reroutes connections until the returned selector is set back. The
 * tests cover the own and favourite lists, paging from a cached first page without repeats up to
 * TotalRecords, recovery after refused or held pages, a malformed cached entry, the no-network
 * panel and another user's list.
 */
package net.Renreren.WeiBoShow;

import static net.Renreren.AppTestRunner.logIn;
import static net.Renreren.AppTestRunner.nextStarted;
import static net.Renreren.AppTestRunner.pass;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityGroup;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Semaphore;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Function;

import net.Renreren.AppTestRunner;
import net.Renreren.BLL.PullDownListView;
import net.Renreren.BeautySPA.AppHomeActivity;
import net.Renreren.BeautySPA.R;
import net.Renreren.SqlDb.DataBaseBLL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

@RunWith(AppTestRunner.class)
public class WeiBoListTest {

	Application app = RuntimeEnvironment.getApplication();

	/** WeiBoMain hosted, as it must be, in an activity group; its lists land in that group. */
	static ActivityGroup weiBoMain() {
		// A plain ActivityGroup is built as host, and WeiBoMain runs in its local activity manager
		// under the id weibo, which the tests use to reach the main screen's views.
		ActivityGroup host = Robolectric.buildActivity(ActivityGroup.class).setup().get();
		host.getLocalActivityManager().startActivity("weibo", new Intent(host, WeiBoMain.class));
		return host;
	}

	/** The list started under id in the group, once its first load has shown. */
	static WeiBoList list(ActivityGroup group, String id) throws InterruptedException {
		// Polls up to 300 times with pass(100), about 30 seconds, for the child to exist and have
		// an adapter. Failing that, it throws instead of returning null.
		for (int i = 0; i < 300; i++) {
			WeiBoList list = (WeiBoList) group.getLocalActivityManager().getActivity(id);
			if (list != null && list.adapter != null)
				return list;
			pass(100);
		}
		throw new AssertionError("list " + id + " did not load");
	}

	static List<Long> ids(WeiBoList list) {
		// The ids are collected in display order, so comparing them with List.of checks order as
		// well as content.
		List<Long> ids = new ArrayList<>();
		for (WeiBoThread t : list.itemLists)
			ids.add(t.getWeiBoId());
		return ids;
	}

	/** A fresh view of the microblog's row, bound as the list binds it. */
	static View row(WeiBoList list, long id) {
		for (int i = 0; i < list.itemLists.size(); i++)
			if (list.itemLists.get(i).getWeiBoId() == id && !list.itemLists.get(i).getWBType().equals("1"))
				return list.adapter.getView(i, null, list.list);
		throw new AssertionError("no row " + id);
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	static View footer(WeiBoList list) {
		return list.findViewById(R.id.load_more_footer);
	}

	static void loadMore(WeiBoList list) throws InterruptedException {
		// One tap on the footer asks for the next page, and one second of pass lets it arrive and
		// bind.
		footer(list).performClick();
		pass(1000);
	}

	/** Pulls the list down past its head and lets go. */
	static void pullDown(WeiBoList list) throws InterruptedException {
		PullDownListView view = (PullDownListView) list.findViewById(R.id.sreach_list);
		// The drag runs at x 100 from y 100 to 700, a 600-pixel pull. The events are 50 ms apart
		// and all share the down time t, followed by a release at the bottom. The 1.5-second pass
		// then lets the refresh load and bind.
		long t = SystemClock.uptimeMillis();
		float[] ys = { 100, 150, 700, 700 };
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		for (int i = 0; i < ys.length; i++)
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, actions[i], 100, ys[i], 0));
		pass(1500);
	}

	/** A connection refused, as when the network drops. */
	static final Proxy REFUSED = new Proxy(Proxy.Type.SOCKS, new InetSocketAddress("127.0.0.1", 1));

	/** Each connection takes the way given for it until the returned selector is put back. */
	static ProxySelector network(Function<URI, Proxy> way) {
		// The old default is returned for the caller to restore in finally. Until then, every
		// connection the app opens goes through the new selector.
		ProxySelector up = ProxySelector.getDefault();
		ProxySelector.setDefault(new ProxySelector() {
			@Override
			public List<Proxy> select(URI uri) {
				// The function is applied per connection on the connecting thread, so a function
				// that blocks holds that request back.
				return List.of(way.apply(uri));
			}

			@Override
			public void connectFailed(URI uri, SocketAddress sa, IOException e) {
			}
		});
		return up;
	}

	@Test
	public void myMicroblogsFromTheMeTabShowMineThenMyFavourites() throws Exception {
		logIn("xiaomei@mail.example", "123456");
		AppHomeActivity home = Robolectric.buildActivity(AppHomeActivity.class).setup().get();
		home.findViewById(R.id.user_btn).performClick();
		// The me tab is a child of the home activity group, and the pass lets it load before its
		// microblog entry is tapped.
		pass(1500);
		home.getLocalActivityManager().getCurrentActivity().findViewById(R.id.ll_weibo).performClick();
		WeiBoMyMain my = Robolectric.buildActivity(WeiBoMyMain.class, nextStarted()).setup().get();

		WeiBoList mine = list(my, "one");
		// The user's own seven microblogs, newest id first; since they fill less than a page, the
		// footer is hidden.
		assertEquals(List.of(3012L, 3009L, 3006L, 3004L, 3001L, 2998L, 2994L), ids(mine));
		View first = row(mine, 3012);
		assertEquals("小美", text(first, R.id.title));
		assertEquals("敷完面膜记得洗脸吗？我一般用清水轻轻冲一下。", text(first, R.id.duration));
		// The follow button is hidden on the user's own posts.
		assertEquals(View.GONE, first.findViewById(R.id.tvFollow).getVisibility());
		assertEquals(View.GONE, footer(mine).getVisibility());

		// The second header button switches the container to its second child, the favourites
		// list, under the id two.
		my.findViewById(R.id.ivMyPostButton).performClick();
		WeiBoList kept = list(my, "two");
		assertEquals(List.of(3008L, 3005L), ids(kept));
		assertEquals("已收藏", text(row(kept, 3008), R.id.comment_btn));
		assertEquals("护肤达人", text(row(kept, 3008), R.id.title));
	}

	@Test
	public void latestStartsFromTheCachedFirstPageAndTheRandomTabShowsEveryMicroblogOnce() throws Exception {
		// The cache is seeded with the real first page, with one body prefixed so a row drawn from
		// the cache can be told apart.
		String cached = Cls_WeiBo_Post.GetWeiBoJson(0L, 1, 10);
		DataBaseBLL.AddInfomationData(app, "AllWeiBo", cached.replace("今天试了新的控油爽肤水", "缓存：今天试了新的控油爽肤水"));
		ActivityGroup host = weiBoMain();
		WeiBoList latest = list(host, "one");
		// Ten rows are already present, and row 3013 carries the prefix, so the first page came
		// from the cache.
		assertEquals(10, latest.itemLists.size());
		assertTrue(text(row(latest, 3013), R.id.duration).startsWith("缓存："));
		// Up to five more pages are loaded, and the loop stops early once the footer hides.
		for (int i = 0; i < 5 && footer(latest).getVisibility() == View.VISIBLE; i++)
			loadMore(latest);
		assertEveryMicroblogOnce(latest);

		// On the main screen the same button id switches to the random tab, which is started under
		// the id two.
		host.getLocalActivityManager().getActivity("weibo").findViewById(R.id.ivMyPostButton).performClick();
		WeiBoList random = list(host, "two");
		assertTrue(random.itemLists.size() > 0);
		for (int i = 0; i < 5 && footer(random).getVisibility() == View.VISIBLE; i++)
			loadMore(random);
		assertEveryMicroblogOnce(random);
	}

	/** All the site's microblogs are shown, none twice, and no more pages are offered. */
	static int total() {
		// Asks the server directly for the first page of ten and reads its TotalRecords count.
		return (Integer) Cls_WeiBo_Post.GetWeiBoList(0L, 1, 10).get("TotalRecords");
	}

	static void assertEveryMicroblogOnce(WeiBoList list) {
		// Passes when the list size and its count of distinct ids both equal the server total and
		// the footer is gone.
		int total = total();
		assertEquals(total, list.itemLists.size());
		assertEquals(total, ids(list).stream().distinct().count());
		assertEquals(View.GONE, footer(list).getVisibility());
	}

	@Test
	public void pagesFollowOnWithoutRepeatsUntilTotalRecordsAndRefreshStartsOver() throws Exception {
		logIn("lina@mail.example", "lina2024");
		ActivityGroup host = weiBoMain();
		WeiBoList latest = list(host, "one");
		List<Long> firstPage = ids(latest);
		assertEquals(10, firstPage.size());
		assertEquals(View.VISIBLE, footer(latest).getVisibility());
		// A favourite adds no page to the list.
		row(latest, 3010).findViewById(R.id.comment_btn).performClick();
		pass(1000);
		// After the favourite tap the ids are unchanged, in the same order.
		assertEquals(firstPage, ids(latest));

		// A second tap before the next page is back adds nothing twice.
		footer(latest).performClick();
		// The second tap lands before the first page is back, and the distinct-count check then
		// shows that no page was appended twice.
		footer(latest).performClick();
		pass(1000);
		assertEquals(ids(latest).size(), ids(latest).stream().distinct().count());
		loadMore(latest);
		loadMore(latest);
		assertEveryMicroblogOnce(latest);
		List<Long> all = ids(latest);
		all.remove(2L); // the promoted entry's "id" is the type of item it opens
		// Ids must strictly fall down the list, so the pages joined in order with none repeated or
		// interleaved.
		for (int i = 1; i < all.size(); i++)
			assertTrue("newest first", all.get(i) < all.get(i - 1));
		// A favourite on a fully loaded list must neither reload nor grow it.
		row(latest, 3010).findViewById(R.id.comment_btn).performClick();
		pass(1000);
		assertEquals(total(), ids(latest).size());

		// A refresh replaces everything with the first page and offers further pages again.
		pullDown(latest);
		assertEquals(firstPage, ids(latest));
		assertEquals(View.VISIBLE, footer(latest).getVisibility());

		// A pull while the next page is not back runs once that page is back, and mixes no pages.
		Semaphore slow = new Semaphore(0);
		AtomicBoolean held = new AtomicBoolean();
		ProxySelector up = network(uri -> {
			if (!held.getAndSet(true))
				slow.acquireUninterruptibly();
			return Proxy.NO_PROXY;
		});
		try {
			footer(latest).performClick();
			pullDown(latest);
		} finally {
			// The semaphore is released before the selector is restored, so the held page can
			// finish; the pull that was waiting must then leave only the first page.
			slow.release();
			ProxySelector.setDefault(up);
		}
		pass(1000);
		assertEquals(firstPage, ids(latest));
		for (int i = 0; i < 5 && footer(latest).getVisibility() == View.VISIBLE; i++)
			loadMore(latest);
		assertEveryMicroblogOnce(latest);
	}

	@Test
	public void aPageThatDidNotComeIsAskedForAgain() throws Exception {
		WeiBoList latest = list(weiBoMain(), "one");
		List<Long> firstPage = ids(latest);
		// An extra second lets the first load settle before the network is cut.
		pass(1000);
		ProxySelector up = network(uri -> REFUSED);
		try {
			// A page request and a refresh both fail while connections are refused, leaving the
			// list as it was.
			loadMore(latest);
			pullDown(latest);
		} finally {
			ProxySelector.setDefault(up);
		}
		for (int i = 0; i < 5 && footer(latest).getVisibility() == View.VISIBLE; i++)
			loadMore(latest);
		// Once the network is back, the first ten ids are unchanged and further footer taps fill
		// the list up to the total.
		assertEquals(firstPage, ids(latest).subList(0, 10));
		assertEveryMicroblogOnce(latest);
	}

	@Test
	public void aCachedMicroblogMissingAFieldLeavesTheRestOfThePage() throws Exception {
		String cached = Cls_WeiBo_Post.GetWeiBoJson(0L, 1, 10);
		// Removing the first f12 field from the cached page must drop just that entry, leaving
		// nine of the ten.
		DataBaseBLL.AddInfomationData(app, "AllWeiBo", cached.replaceFirst(",\"f12\":\"0\"", ""));
		assertEquals(9, list(weiBoMain(), "one").itemLists.size());
	}

	@Test
	public void offlineBothContainersShowTheNoNetworkPanel() throws Exception {
		logIn("xiaomei@mail.example", "123456");
		// With no active network, both containers show their no-network panel and start no child
		// lists.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		ActivityGroup host = weiBoMain();
		View main = host.getLocalActivityManager().getActivity("weibo").getWindow().getDecorView();
		WeiBoMyMain my = Robolectric.buildActivity(WeiBoMyMain.class).setup().get();
		for (View screen : new View[] { main, my.getWindow().getDecorView() }) {
			assertEquals(View.VISIBLE, screen.findViewById(R.id.rlIsNoNet).getVisibility());
			assertTrue(text(screen, R.id.text_des).length() > 0);
		}
		assertEquals(null, host.getLocalActivityManager().getActivity("one"));
		assertEquals(null, my.getLocalActivityManager().getActivity("one"));
	}

	@Test
	public void anotherUsersMicroblogsAreHers() throws Exception {
		// GetWBType "4" with a UserId opens that user's list directly, outside any container.
		Intent open = new Intent(app, WeiBoList.class).putExtra("GetWBType", "4").putExtra("UserId", 1002L);
		WeiBoList list = Robolectric.buildActivity(WeiBoList.class, open).setup().get();
		// This waits for the first load the same way list does, for at most 300 rounds of
		// pass(100).
		for (int i = 0; i < 300 && list.adapter == null; i++)
			pass(100);
		assertEquals(List.of(3013L, 3008L, 3005L, 3003L, 3000L, 2997L, 2995L), ids(list));
		assertEquals("她的微博", text(list.getWindow().getDecorView(), R.id.textView2));
		View first = row(list, 3013);
		assertEquals("护肤达人", text(first, R.id.title));
		assertEquals("2024-05-06 20:10", text(first, R.id.artist));
		assertEquals("12", text(first, R.id.like_btn));

		// A full back press, key down then key up, must finish the list.
		list.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		list.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(list.isFinishing());
	}
}
