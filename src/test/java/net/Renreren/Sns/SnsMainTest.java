/*
 * Robolectric tests of circle-home screens that no other screen starts: SnsMain with its two
 * embedded tabs, the two grid-and-search variants, and the confirm dialog on BACK. Child screens
 * are taken from a LocalActivityManager by id. Each navigation is checked by reading the next
 * started intent, so each click is paired with its own nextStarted read.
 */
package net.Renreren.Sns;

import static net.Renreren.AppTestRunner.nextStarted;
import static net.Renreren.Sns.SocietyHomeActivityTest.screen;
import static net.Renreren.AppTestRunner.pass;
import static net.Renreren.AppTestRunner.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import net.Renreren.AppTestRunner;
import net.Renreren.BeautySPA.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The other versions of the circle home, which nothing starts. */
@RunWith(AppTestRunner.class)
public class SnsMainTest {

	@Test
	public void snsMainShowsTheSectionListAndTheNewestThreads() throws Exception {
		SnsMain main = Robolectric.buildActivity(SnsMain.class).setup().get();
		// The section list is the child activity under id "one"; its adapter fills in later, hence
		// the wait for three entries.
		SnsMainGroupActivity sections = (SnsMainGroupActivity) main.getLocalActivityManager().getActivity("one");
		until(() -> sections.fAdapter != null && sections.fAdapter.getCount() == 3);
		sections.list.performItemClick(null, 1, 0);
		assertEquals("敏感肌", ((BarSection) nextStarted().getParcelableExtra("Section")).getName());
		// Position 3 is one past the adapter's last index 2, so this list counts a header row and
		// its positions run one ahead of adapter indices.
		sections.list.performItemClick(null, 3, 0);
		assertEquals(SocietyGroupAddActivity.class.getName(), screen(nextStarted()));
		// The search button with nothing typed sends a preset search word, as the assertion shows.
		main.findViewById(R.id.ibSearchBtn).performClick();
		assertEquals("祛痘", nextStarted().getStringExtra("SearchText"));

		main.findViewById(R.id.ivMyPostButton).performClick();
		// The second tab's activity, under id "two", is looked up after the click that switches to
		// it.
		SnsGCNewList newest = (SnsGCNewList) main.getLocalActivityManager().getActivity("two");
		until(() -> newest.adapter != null);
		assertEquals("最新贴", ((TextView) newest.findViewById(R.id.textView2)).getText().toString());
		assertEquals(10, newest.itemLists.size());
	}

	/** Opens a section, the add-circle cell and a search from the grid screen. */
	static void gridAndSearch(Activity screen, GridView grid) throws InterruptedException {
		// Both grid variants use adapter indices directly, with no header offset: index 2 of 3 is
		// the add-circle cell.
		until(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 3);
		grid.performItemClick(null, 1, 0);
		assertEquals("祛痘控油", ((BarSection) nextStarted().getParcelableExtra("Section")).getName());
		grid.performItemClick(null, 2, 0);
		assertEquals(SocietyGroupAddActivity.class.getName(), screen(nextStarted()));
		((EditText) screen.findViewById(R.id.etSearchText)).setText("闭口");
		screen.findViewById(R.id.ivSearchButton).performClick();
		assertEquals("闭口", nextStarted().getStringExtra("SearchText"));
	}

	@Test
	public void sectionGridsWithASearchBoxOpenSectionsAddingAndSearch() throws Exception {
		ActivityGroup tab = Robolectric.buildActivity(ActivityGroup.class).setup().get();
		// SnsMainActivity is started inside a plain ActivityGroup; startActivity returns its
		// window, whose context is the activity itself.
		SnsMainActivity embedded = (SnsMainActivity) tab.getLocalActivityManager()
				.startActivity("grid", new Intent(tab, SnsMainActivity.class)).getContext();
		gridAndSearch(embedded, embedded.fGrid);
		// SnsMainListActivity runs on its own but has the same grid and search ids, so one helper
		// covers both screens.
		SnsMainListActivity alone = Robolectric.buildActivity(SnsMainListActivity.class).setup().get();
		gridAndSearch(alone, alone.fGrid);
	}

	/** BACK pressed and let go in the window. */
	static void back(Activity window) {
		// Both down and up are sent, as a real key press does; handlers that act only on key-up
		// would otherwise never run.
		window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void backOnTheEmbeddedCircleHomeAsksBeforeLeaving() throws Exception {
		ActivityGroup host = Robolectric.buildActivity(ActivityGroup.class).setup().get();
		Window sns = host.getLocalActivityManager().startActivity("sns", new Intent(host, SnsMain.class));
		// The child window's decor view becomes the host's content, so keys dispatched to the host
		// reach the circle home.
		host.setContentView(sns.getDecorView());
		SnsMain main = (SnsMain) sns.getContext();
		pass(200); // laid out: the window has given its first focus
		main.findViewById(R.id.ivMyCreateButton).requestFocus(); // the key goes to the circle home, not to its list
		back(host);
		// BACK shows a confirm dialog instead of finishing, and the activity is not finishing
		// while the dialog is up.
		Dialog ask = ShadowDialog.getLatestDialog();
		assertTrue(ask.isShowing());
		assertFalse(main.isFinishing());
		ask.findViewById(R.id.btn_cancel).performClick();
		assertFalse(ask.isShowing() || main.isFinishing());
		// After cancel, a second BACK makes a fresh dialog, which is why the latest dialog is
		// fetched again before OK is clicked.
		back(host);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
		assertTrue(main.isFinishing());
	}
}
