/*
 * Robolectric tests of SocietyHomeHeadActivity, a header variant of the circle home: its ads,
 * section grid and buttons, and a carousel holding a single ad. Unlike the list-based screens, its
 * grid is clicked with the view the adapter builds and at the adapter's own index. The carousel
 * check reads the page after destroy and again after time passes.
 */
package net.Renreren.Sns;

import static net.Renreren.AppTestRunner.keepOneAd;
import static net.Renreren.AppTestRunner.nextStarted;
import static net.Renreren.AppTestRunner.pass;
import static net.Renreren.AppTestRunner.tapShownAd;
import static net.Renreren.Sns.SocietyHomeActivityTest.screen;
import static net.Renreren.AppTestRunner.until;
import static org.junit.Assert.assertEquals;

import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import net.Renreren.AppTestRunner;
import net.Renreren.BeautySPA.R;
import net.Renreren.UserCenter.UserMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

@RunWith(AppTestRunner.class)
public class SocietyHomeHeadActivityTest {

	@Test
	public void headShowsAdsAndSectionsAndItsCellsAndButtonsOpenTheirScreens() throws Exception {
		SocietyHomeHeadActivity head = Robolectric.buildActivity(SocietyHomeHeadActivity.class).setup().get();
		assertEquals(2, ((ViewGroup) head.findViewById(R.id.viewGroup)).getChildCount());
		until(() -> head.fAdapter != null && head.fAdapter.getCount() == 3);
		// Grid positions equal adapter indices here: 0 opens the first section and 2 the
		// add-circle cell.
		head.fGrid.performItemClick(head.fAdapter.getView(0, null, head.fGrid), 0, 0);
		assertEquals("敏感肌", ((BarSection) nextStarted().getParcelableExtra("Section")).getName());
		head.fGrid.performItemClick(head.fAdapter.getView(2, null, head.fGrid), 2, 0);
		assertEquals(SocietyGroupAddActivity.class.getName(), screen(nextStarted()));
		head.findViewById(R.id.btn_post_jin).performClick();
		assertEquals("4", nextStarted().getStringExtra("GetSelType"));
		head.findViewById(R.id.newest_post_line).performClick();
		// This variant opens the newest list with type 1 where SocietyHomeActivity uses 5, and its
		// my-posts button opens the login screen.
		assertEquals("1", nextStarted().getStringExtra("GetSelType"));
		head.findViewById(R.id.btn_mypost_show).performClick();
		assertEquals(UserMainActivity.class.getName(), screen(nextStarted()));
	}

	@Test
	public void aSingleAdShowsAndOpensItsThreadAndTheCarouselStopsWithTheScreen() throws Exception {
		// Called before setup so the screen reads the changed ad data when it is built.
		keepOneAd("L-tieba", 0);
		ActivityController<SocietyHomeHeadActivity> screen = Robolectric.buildActivity(SocietyHomeHeadActivity.class).setup();
		ViewPager pager = (ViewPager) screen.get().findViewById(R.id.viewPager);
		tapShownAd(screen.get(), pager, 3);
		assertEquals("19588", nextStarted().getStringExtra("ThreadID"));

		screen.destroy();
		int page = pager.getCurrentItem();
		pass(5500);
		// After destroy the page index must stay the same across 5500 ms, so no scheduled page
		// flip outlives the screen.
		assertEquals(page, pager.getCurrentItem());
	}
}
