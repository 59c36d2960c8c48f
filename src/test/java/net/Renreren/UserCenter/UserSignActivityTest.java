/*
 * Tests the daily sign-in screen, whose four labels (remark, streak, total, points) shown reads as
 * one list. The first test signs a new user in once and sees the reward and counters move. A
 * second sign-in is then refused, both on screen and by a direct server call. The write-mood and
 * thread buttons are followed through their intents. The second test stores a user with a
 * three-day streak and varies the last sign-in date to check when the streak holds and which
 * reward is offered.
 */
package net.Renreren.UserCenter;

import static net.Renreren.AppTestRunner.logIn;
import static net.Renreren.AppTestRunner.nextStarted;
import static net.Renreren.UserCenter.UserTests.tap;
import static net.Renreren.UserCenter.UserTests.text;
import static net.Renreren.AppTestRunner.until;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import net.Renreren.AppTestRunner;
import net.Renreren.BeautySPA.R;
import net.Renreren.Sns.SnsBarListBigContent;
import net.Renreren.WeiBoShow.CreateWeiBoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(AppTestRunner.class)
public class UserSignActivityTest {

	Application app = RuntimeEnvironment.getApplication();

	static List<String> shown(UserSignActivity sign) {
		return List.of(text(sign, R.id.txtRemark), text(sign, R.id.txtSignContinuous), text(sign, R.id.txtSignTotal), text(sign, R.id.txtTradePoints));
	}

	@Test
	public void signingOnceADayEarnsTheRewardAndAWordOrTheThreadFollows() throws Exception {
		UserFollowListActivityTest.register("signer");
		logIn("signer@mail.example", "pass01");
		SnsUserMainActivity me = Robolectric.buildActivity(SnsUserMainActivity.class).setup().get();
		UserSignActivity sign = Robolectric.buildActivity(UserSignActivity.class, tap(me, R.id.ll_registration)).setup().get();
		// A new user is offered 2 coins today and starts with no streak, no total and no points.
		assertEquals(List.of("今天可以领取2美币", "0天", "0天", "0"), shown(sign));
		sign.findViewById(R.id.imvSign).performClick();
		until(() -> "签到成功！".equals(ShadowToast.getTextOfLatestToast()));
		// After signing in, the streak and total are 1 day, the 2 coins appear as points, and
		// tomorrow's offer rises to 4.
		assertEquals(List.of("明天可领取4美币", "1天", "1天", "2"), shown(sign));
		sign.findViewById(R.id.imvSign).performClick();
		assertEquals("今天已经签到，明天再来吧！", ShadowToast.getTextOfLatestToast());
		// A direct repeated call to the sign service must answer with code 0, alongside the
		// on-screen refusal above.
		assertEquals(0, Cls_User_Post.UserSign(String.valueOf(SnsUserInfoBLL.getUid(app)), "", "").get("code"));

		Intent mood = tap(sign, R.id.btnWriteMood);
		assertEquals(CreateWeiBoActivity.class.getName(), mood.getComponent().getClassName());
		// The mood composer learns it was opened from sign-in through the IsSignWeiBo extra set to
		// "1".
		assertEquals("1", mood.getStringExtra("IsSignWeiBo"));
		Intent thread = tap(sign, R.id.btnSignThread);
		assertEquals(SnsBarListBigContent.class.getName(), thread.getComponent().getClassName());
		assertEquals("19588", thread.getStringExtra("ThreadID"));
	}

	@Test
	public void aStreakHoldsOnlyWhenTheLastSignInWasYesterdayOrToday() throws Exception {
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
		// Dates are compared as yyyy-MM-dd strings, so subtracting 24 hours from now gives
		// yesterday's date.
		long now = System.currentTimeMillis(), oneDay = 24 * 60 * 60 * 1000;
		String[] last = { day.format(new Date(now - oneDay)), day.format(new Date(now - 2 * oneDay)), day.format(new Date(now)) };
		// With a streak of 3, a last sign-in of yesterday keeps the 3 days and offers 6 coins
		// today. Two days ago still offers 6 but shows the streak as 0 days. Today means the user
		// has already signed, so tomorrow's 8 is offered with the 3 days kept.
		String[][] expected = { { "今天可以领取6美币", "3天" }, { "今天可以领取6美币", "0天" }, { "明天可领取8美币", "3天" } };
		for (int i = 0; i < last.length; i++) {
			User user = new User();
			user.setUid("1003");
			user.setSigntime(3);
			user.setLastSignDate(last[i]);
			SnsUserInfoBLL.SetUserObject(app, user);
			UserSignActivity sign = Robolectric.buildActivity(UserSignActivity.class).setup().get();
			// Only the remark and streak labels are compared, and the total and points labels are
			// not checked here.
			assertEquals(List.of(expected[i][0], expected[i][1]), shown(sign).subList(0, 2));
		}
	}
}
