/*
 * Tests the login screen's email login, email registration and third-party sign-in. send builds a
 * fresh screen for each attempt, fills both fields, clicks the given button and polls until a new
 * toast appears, because every outcome of these buttons ends in a toast. The tests then check
 * whether the screen finished, its result code, and the uid stored through SnsUserInfoBLL.
 */
package net.Renreren.UserCenter;

import static net.Renreren.AppTestRunner.pass;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.widget.EditText;

import net.Renreren.AppTestRunner;
import net.Renreren.BeautySPA.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(AppTestRunner.class)
public class UserMainActivityTest {

	Application app = RuntimeEnvironment.getApplication();

	UserMainActivity send(String email, String pwd, int button) throws InterruptedException {
		UserMainActivity screen = Robolectric.buildActivity(UserMainActivity.class).setup().get();
		((EditText) screen.findViewById(R.id.txtEmail)).setText(email);
		((EditText) screen.findViewById(R.id.txtPassword)).setText(pwd);
		// Compares against the current toast count, so a toast from an earlier attempt does not
		// count as this attempt's answer.
		int toasts = ShadowToast.shownToastCount();
		screen.findViewById(button).performClick();
		// every answer, good or bad, ends in a toast
		for (int i = 0; i < 100 && ShadowToast.shownToastCount() == toasts; i++)
			pass(100);
		return screen;
	}

	@Test
	public void emptyFieldOrWrongPasswordStaysAndRightOneLogsIn() throws Exception {
		UserMainActivity screen = send("xiaomei@mail.example", "", R.id.btnUserLogin);
		// An empty password is refused on the screen with a prompt toast.
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
		screen = send("xiaomei@mail.example", "wrong", R.id.btnUserLogin);
		assertEquals("邮箱或密码错误", ShadowToast.getTextOfLatestToast());
		// A wrong password keeps the screen open and stores no user, so the uid stays 0.
		assertFalse(screen.isFinishing());
		assertEquals(0, SnsUserInfoBLL.getUid(app));

		screen = send("xiaomei@mail.example", "123456", R.id.btnUserLogin);
		assertTrue(screen.isFinishing());
		// A successful login finishes with result 101, which is what the user tab expects back,
		// and stores uid 1001.
		assertEquals(101, shadowOf(screen).getResultCode());
		assertEquals(1001, SnsUserInfoBLL.getUid(app));
	}

	@Test
	public void newEmailRegistersAndLogsInTakenEmailIsRefused() throws Exception {
		// Registering a new email logs in at once, finishing with result 101.
		UserMainActivity screen = send("newcomer@mail.example", "pass01", R.id.btnUserRegedit);
		assertEquals(101, shadowOf(screen).getResultCode());
		long uid = SnsUserInfoBLL.getUid(app);
		// The new uid is above 1003, so it was freshly assigned and not a seeded account. The
		// nickname comes from the part of the email before @.
		assertTrue(uid > 1003);
		assertEquals("newcomer", SnsUserInfoBLL.getNickName(app));
		assertEquals(1, Cls_User_Post.LoginUser("newcomer@mail.example", "pass01").get("code"));

		screen = send("newcomer@mail.example", "other", R.id.btnUserRegedit);
		assertEquals("该邮箱已被注册", ShadowToast.getTextOfLatestToast());
		assertFalse(screen.isFinishing());
		// A taken email is refused, and the logged-in user stays the one just registered.
		assertEquals(uid, SnsUserInfoBLL.getUid(app));
	}

	@Test
	public void thirdPartySignInEndsWhereTheSdkHasNoAccount() throws Exception {
		UserMainActivity screen = Robolectric.buildActivity(UserMainActivity.class).setup().get();
		screen.findViewById(R.id.qzoneImage).performClick();
		// With no third-party account available in the test setting, the icon only toasts a
		// pointer to email login and the screen stays open.
		assertEquals("未取得第三方账号授权，请使用邮箱登录", ShadowToast.getTextOfLatestToast());
		assertFalse(screen.isFinishing());
	}
}
