/*
 * Robolectric tests of SnsBarUserDataList, the list of a logged-in user's own threads, which has
 * two tabs. The first test reaches the screen through the home screen's user tab and builds it
 * from the intent that tab started. It then waits for the adapter before checking rows and
 * switches tabs back and forth. The second test builds the screen directly and taps the second tab
 * while the main looper's queue is held, so the tab and the first page race. Both tests log in
 * before any screen is built.
 */
package net.Renreren.Sns;

import static net.Renreren.AppTestRunner.logIn;
import static net.Renreren.AppTestRunner.nextStarted;
import static net.Renreren.Sns.SnsBarListTest.ids;
import static net.Renreren.AppTestRunner.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

import java.time.Duration;
import java.util.Arrays;

import net.Renreren.AppTestRunner;
import net.Renreren.BeautySPA.AppHomeActivity;
import net.Renreren.BeautySPA.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

@RunWith(AppTestRunner.class)
public class SnsBarUserDataListTest {

	@Test
	public void myThreadsFromTheUserCentreListMineThenTheSecondTabThenMineAgain() throws Exception {
		logIn("lina@mail.example", "lina2024");
		AppHomeActivity app = Robolectric.buildActivity(AppHomeActivity.class).setup().get();
		app.findViewById(R.id.user_btn).performClick();
		app.getLocalActivityManager().getCurrentActivity().findViewById(R.id.ll_myBar).performClick();
		// The intent the user centre fired is replayed to build the list, so the screen sees the
		// same extras a real start would pass.
		SnsBarUserDataList mine = Robolectric.buildActivity(SnsBarUserDataList.class, nextStarted()).setup().get();
		// until polls the condition, so the checks below run only after the adapter has been set.
		until(() -> mine.adapter != null);
		assertTrue(ids(mine.itemLists).containsAll(Arrays.asList(19590L, 19587L, 19584L, 19581L)));
		for (BarThread t : mine.itemLists)
			assertEquals("丽娜", t.getAuthor());

		mine.findViewById(R.id.ivMyPostButton).performClick();
		// Switching tabs replaces itemLists rather than appending to it, so the wait asks for
		// equality with the one expected id.
		until(() -> ids(mine.itemLists).equals(Arrays.asList(19588L)));
		assertEquals(1, mine.adapter.getCount());
		mine.findViewById(R.id.ivMyCreateButton).performClick();
		// Back on the first tab only contains is checked, because that list may hold more than the
		// four ids asserted above.
		until(() -> ids(mine.itemLists).contains(19590L));
	}

	@Test
	public void aTabTappedBeforeTheFirstPageIsBackListsThatTab() throws Exception {
		logIn("lina@mail.example", "lina2024");
		SnsBarUserDataList mine;
		synchronized (getMainLooper().getQueue()) { // the first page is not back before the tap's delay ends
			mine = Robolectric.buildActivity(SnsBarUserDataList.class).setup().get();
			mine.findViewById(R.id.ivMyPostButton).performClick();
			// Idling 1500 ms inside the synchronized block runs the tap's delayed work before the
			// monitor is released; the later wait then checks that the tab's single thread is what
			// remains, not the first tab's page.
			shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1500));
		}
		until(() -> ids(mine.itemLists).equals(Arrays.asList(19588L)));
		assertEquals(1, mine.adapter.getCount());
	}
}
