/*
 * Robolectric tests of SocietyGroupAddActivity, the category browser behind the circle home's last
 * grid cell, where sections are followed and unfollowed. tapFollow returns the follow state the
 * icon keeps in its tag after the click. followed asks the server for a user's state of the first
 * section in category "1", so each test checks both the screen and the server. The first test
 * follows while logged in, toggles from the section page and checks that result 101 refreshes the
 * circle home. The second starts logged out and carries on after login through the same result
 * code.
 */
package net.Renreren.Sns;

import static net.Renreren.AppTestRunner.logIn;
import static net.Renreren.AppTestRunner.nextStarted;
import static net.Renreren.Sns.SocietyHomeActivityTest.open;
import static net.Renreren.Sns.SocietyHomeActivityTest.screen;
import static net.Renreren.AppTestRunner.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import net.Renreren.AppTestRunner;
import net.Renreren.BeautySPA.R;
import net.Renreren.UserCenter.UserMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

@RunWith(AppTestRunner.class)
public class SocietyGroupAddActivityTest {

	/**
	 * Each call builds a new screen from the same intent, so later calls show states loaded
	 * afresh.
	 */
	static SocietyGroupAddActivity browse(Intent open) {
		return Robolectric.buildActivity(SocietyGroupAddActivity.class, open).setup().get();
	}

	/** Taps the follow icon of the first section shown and tells what it shows then ("1" followed). */
	static String tapFollow(SocietyGroupAddActivity add) {
		// getView(0) creates the first row on the spot; the click listener sits on that row's
		// icon, so the list need not be laid out.
		View icon = add.fSubcategoryList.getAdapter().getView(0, null, add.fSubcategoryList).findViewById(R.id.btn_add_follow);
		icon.performClick();
		// The tag is read after the click, so the value returned is the state after toggling.
		return String.valueOf(icon.getTag(R.group_id.tag_user_isfollow));
	}

	/** Whether the user follows 敏感肌 on the server ("1"). */
	static String followed(String uid) {
		return ((ArrayList<BarSection>) Cls_Bar_Post.GetUserCategoryGroup("1", uid).get("data")).get(0).getSubscribe();
	}

	@Test
	public void lastGridCellBrowsesCategoriesAndAFollowShowsOnTheCircleHomeAndStays() throws Exception {
		logIn("lina@mail.example", "lina2024");
		SocietyHomeActivity home = open();
		// Before following, the grid holds the account's one circle plus the add cell; after
		// following it grows to three.
		assertEquals(2, home.fAdapter.getCount());
		home.fGrid.performItemClick(null, 1, 0);
		Intent open = nextStarted();
		SocietyGroupAddActivity add = browse(open);
		assertEquals("肤质护理", ((TextView) add.findViewById(R.id.textView2)).getText().toString());
		assertEquals(2, add.fSpeciesList.getAdapter().getCount());
		// Passing a row built earlier as convertView checks that a recycled row is rebound to item
		// 1 and does not keep item 0's listener.
		View recycled = add.fSpeciesList.getAdapter().getView(0, null, add.fSpeciesList); // a row scrolled out
		((ViewGroup) add.fSpeciesList.getAdapter().getView(1, recycled, add.fSpeciesList)).getChildAt(0).performClick();
		assertEquals("问题肌肤", ((TextView) add.findViewById(R.id.textView2)).getText().toString());
		assertEquals("祛痘控油", add.buySTypeadapter.getItem(0).getName());
		((ViewGroup) add.fSpeciesList.getAdapter().getView(0, null, add.fSpeciesList)).getChildAt(0).performClick();
		assertEquals("敏感肌", add.buySTypeadapter.getItem(0).getName());

		assertEquals("1", tapFollow(add));
		assertEquals("关注圈子成功。", ShadowToast.getTextOfLatestToast());
		add.fSubcategoryList.performItemClick(null, 0, 0);
		SnsBarList bar = Robolectric.buildActivity(SnsBarList.class, nextStarted()).setup().get();
		// The section page is built from the intent the clicked row started; its first click
		// unfollows and the second follows again, and each change is awaited on the server.
		bar.findViewById(R.id.ivFollowSection).performClick(); // the section page knows it is followed
		assertEquals("取消关注圈子。", ShadowToast.getTextOfLatestToast());
		until(() -> "0".equals(followed("1003")));
		bar.findViewById(R.id.ivFollowSection).performClick();
		until(() -> "1".equals(followed("1003")));
		add.findViewById(R.id.backbutton).performClick();
		// The back button sets result 101; the circle home is then fed that result by hand and
		// reloads its grid to three cells.
		assertEquals(101, shadowOf(add).getResultCode());
		home.onActivityResult(101, 101, null);
		until(() -> home.fAdapter.getCount() == 3);

		SocietyGroupAddActivity again = browse(open);
		// A fresh screen loads the followed state, so this tap unfollows and leaves the server as
		// it was before the test.
		assertEquals("0", tapFollow(again));
		assertEquals("取消关注圈子。", ShadowToast.getTextOfLatestToast());
		// A third screen confirms that the unfollow reached the server.
		assertEquals("0", browse(open).buySTypeadapter.getItem(0).getSubscribe());
	}

	@Test
	public void loggedOutFollowAsksForLoginThenTogglesTheLoggedInUsersFollow() throws Exception {
		// An empty intent and no login: the follow tap must open the login screen and leave the
		// state unchanged.
		SocietyGroupAddActivity add = browse(new Intent());
		tapFollow(add);
		Intent login = nextStarted();
		assertEquals(UserMainActivity.class.getName(), screen(login));
		assertEquals("0", add.buySTypeadapter.getItem(0).getSubscribe());

		logIn("xiaomei@mail.example", "123456");
		// Delivering 101 as the login screen's result makes the screen reload states for the
		// account now logged in, which already follows this section.
		shadowOf(add).receiveResult(login, 101, null);
		assertEquals("1", add.buySTypeadapter.getItem(0).getSubscribe());
		assertEquals("0", tapFollow(add));
		assertEquals("0", followed("1001"));
		// Two taps toggle off and on, each checked on the server, which leaves the follow as it
		// started.
		tapFollow(add);
		assertEquals("1", followed("1001"));
	}
}
