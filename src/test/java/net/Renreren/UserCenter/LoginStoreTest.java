/*
 * Checks that a login saved through SnsUserInfoBLL comes back from storage once the in-memory user
 * is cleared, as it would at the next start, and that saving an empty User removes it. A second
 * test checks that a wrong password returns code 0 with a User whose uid is 0.
 */
package net.Renreren.UserCenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.util.HashMap;

import net.Renreren.AppTestRunner;
import net.Renreren.BeautySPA.MyApplication;
import net.Renreren.SqlDb.DataBaseBLL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

@RunWith(AppTestRunner.class)
public class LoginStoreTest {

	@Test
	public void loginComesBackAtNextStartAndLogoutRemovesIt() {
		Application app = RuntimeEnvironment.getApplication();
		HashMap result = Cls_User_Post.LoginUser("xiaomei@mail.example", "123456");
		assertEquals(1, result.get("code"));
		SnsUserInfoBLL.SetUserObject(app, (User) result.get("data"));

		((MyApplication) app).setUser(null);
		// Clearing the application's user first forces GetUserInfo to read the stored copy, so
		// true here, with uid 1001, proves the login was persisted and not only cached.
		assertTrue(DataBaseBLL.GetUserInfo(app));
		assertEquals(1001, SnsUserInfoBLL.getUid(app));
		assertEquals("小美", SnsUserInfoBLL.getNickName(app));

		// Saving a fresh User stands for logout: afterwards nothing is stored, GetUserInfo returns
		// false and the uid reads 0.
		SnsUserInfoBLL.SetUserObject(app, new User());
		((MyApplication) app).setUser(null);
		assertFalse(DataBaseBLL.GetUserInfo(app));
		assertEquals(0, SnsUserInfoBLL.getUid(app));
	}

	@Test
	public void wrongPasswordIsRefused() {
		HashMap result = Cls_User_Post.LoginUser("xiaomei@mail.example", "wrong");
		assertEquals(0, result.get("code"));
		assertEquals(0L, (long) ((User) result.get("data")).getUid());
	}
}
