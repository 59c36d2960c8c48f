/*
 * Tests the user lists shared by several screens: following and fans in MyFansAndFollowList,
 * another user's fans opened from their page, and the experience ranking and newcomers list
 * reached from the circle. Each container hosts a UserFollowListActivity as its current local
 * activity, and shown waits until that list's progress dialog closes. Lists page 10 rows at a
 * time, and a pull or footer tap made while fIsNextPage is set is ignored. register is also reused
 * by other tests in the package.
 */
package net.Renreren.UserCenter;

import static net.Renreren.AppTestRunner.logIn;
import static net.Renreren.AppTestRunner.nextStarted;
import static net.Renreren.UserCenter.UserTests.tap;
import static net.Renreren.UserCenter.UserTests.text;
import static net.Renreren.AppTestRunner.until;
import static org.junit.Assert.assertEquals;

import android.app.ActivityGroup;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import net.Renreren.AppTestRunner;
import net.Renreren.BLL.PullDownListView;
import net.Renreren.BeautySPA.R;
import net.Renreren.Sns.SocietyHomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

@RunWith(AppTestRunner.class)
public class UserFollowListActivityTest {

	Application app = RuntimeEnvironment.getApplication();

	static String register(String name) {
		return String.valueOf(((User) Cls_User_Post.RegeditUser(name + "@mail.example", "pass01").get("data")).getUid());
	}

	/** The list a container shows, once its first page is in. */
	static UserFollowListActivity shown(ActivityGroup group) throws InterruptedException {
		// A container switches tabs by swapping its current local activity, so this reads
		// whichever list is on screen now.
		UserFollowListActivity list = (UserFollowListActivity) group.getLocalActivityManager().getCurrentActivity();
		until(() -> !list.myProgressDialog.isShowing());
		return list;
	}

	static List<String> nicknames(UserFollowListActivity list) {
		List<String> names = new ArrayList<>();
		// A list whose adapter was never set reads as no names.
		if (list.adapter != null)
			for (int i = 0; i < list.adapter.getCount(); i++)
				names.add(list.adapter.getData().get(i).get("nickname"));
		return names;
	}

	@Test
	public void aFollowFromAUsersPageShowsUnderFollowingAndTheFansListPages() throws Exception {
		String star = register("star");
		// Twenty fans follow star before fan0 does, so star's fan list reaches 21 rows: two pages
		// of 10 and a third holding one row.
		for (int i = 1; i <= 20; i++)
			Cls_User_Post.SetFollowUser(register("fan" + i), star);
		String fan0 = register("fan0");
		logIn("fan0@mail.example", "pass01");
		SnsOtherUserActivity page = Robolectric.buildActivity(SnsOtherUserActivity.class,
				new Intent(app, SnsOtherUserActivity.class).putExtra("UserId", star)).setup().get();
		until(() -> page.adapter != null);
		((PullDownListView) page.findViewById(R.id.sreach_list)).mListView.findViewById(R.id.btnUserFollowMy).performClick();

		SnsUserMainActivity me = Robolectric.buildActivity(SnsUserMainActivity.class).setup().get();
		MyFansAndFollowList group = Robolectric.buildActivity(MyFansAndFollowList.class, tap(me, R.id.ll_myFans)).setup().get();
		// The container opens on the following tab, which holds only star.
		assertEquals(List.of("star"), nicknames(shown(group)));
		// ivMyPostButton switches the container to the fans tab, which is empty for now and shows
		// its tip.
		group.findViewById(R.id.ivMyPostButton).performClick();
		UserFollowListActivity fans = shown(group);
		assertEquals(List.of(), nicknames(fans));
		assertEquals("还没有人关注你哦，可能你不够活跃~", text(fans, R.id.txt_nodata_tip));
		// star now follows fan0 through the backend, and the fans list learns of it only when
		// pulled.
		Cls_User_Post.SetFollowUser(star, fan0);
		// A pull made while a fetch runs would be ignored, so the test waits for fIsNextPage to
		// clear.
		until(() -> !fans.fIsNextPage);
		fans.onRefresh(); // the list pulled down
		until(() -> !fans.myProgressDialog.isShowing());
		assertEquals(List.of("star"), nicknames(fans));

		UserFollowListActivity starFans = Robolectric.buildActivity(UserFollowListActivity.class, tap(page, R.id.rel_user_fans)).setup().get();
		until(() -> starFans.adapter != null && !starFans.fIsNextPage);
		assertEquals("我的粉丝", text(starFans, R.id.textView2));
		assertEquals(10, starFans.adapter.getCount());
		ListView list = starFans.list;
		View more = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).findViewById(R.id.load_more_footer);
		more.performClick();
		more.performClick(); // before the next page is back: it waits
		starFans.onRefresh(); // and so does a pull
		// The first tap fetches page 2. The second tap and the pull overlap that fetch and do
		// nothing, so the count is 20, not 30, and not reset to 10.
		assertEquals(20, starFans.adapter.getCount());
		until(() -> !starFans.fIsNextPage);
		more.performClick();
		// With no fetch running, the third tap brings the last page, whose single row is fan0 at
		// index 20.
		assertEquals(21, starFans.adapter.getCount());
		assertEquals("fan0", starFans.adapter.getData().get(20).get("nickname"));

		// Data row 20 sits at list position 21 because the pull-down head takes position 0. The
		// tap opens that fan's page with their uid.
		list.performItemClick(null, 21, 20); // position 0 is the pull-down head
		Intent user = nextStarted();
		assertEquals(SnsOtherUserActivity.class.getName(), user.getComponent().getClassName());
		assertEquals(starFans.adapter.getData().get(20).get("uid"), user.getStringExtra("UserId"));
	}

	@Test
	public void theCircleOpensTheRankingByExperienceAndTheNewcomersNewestFirst() throws Exception {
		String newest = register("newcomer9");
		SocietyHomeActivity circle = Robolectric.buildActivity(SocietyHomeActivity.class).setup().get();
		ListView circleList = ((PullDownListView) circle.findViewById(R.id.sreach_list)).mListView;
		// Position 1 of the circle list is its first row after the head. Its btn_mypost_show
		// starts the container of user lists.
		circleList.getAdapter().getView(1, null, circleList).findViewById(R.id.btn_mypost_show).performClick();
		UserCelebrityAndUserNewList group = Robolectric.buildActivity(UserCelebrityAndUserNewList.class, nextStarted()).setup().get();
		UserFollowListActivity ranking = shown(group);
		// The ranking tab opens first, and its top three follow the seeded users' experience.
		assertEquals(List.of("护肤达人", "小美", "丽娜"), nicknames(ranking).subList(0, 3));
		group.findViewById(R.id.ivMyPostButton).performClick();
		UserFollowListActivity newcomers = shown(group);
		// The second tab lists newcomers newest first, so the account registered at the start of
		// this test comes first.
		assertEquals(newest, newcomers.adapter.getData().get(0).get("uid"));
	}
}
