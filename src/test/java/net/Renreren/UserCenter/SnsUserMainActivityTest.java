/*
 * Exercises the user tab under Robolectric in both states. Logged out, every row starts the login
 * screen; after a login delivered back through back, the tab shows the profile and each row opens
 * its own screen. The tab itself logs in, and the profile screen logs out. The last test draws the
 * tab with native graphics when the avatar URL yields no picture. ROWS and the screens array are
 * parallel, so index i of one matches index i of the other.
 */
package net.Renreren.UserCenter;

import static net.Renreren.AppTestRunner.logIn;
import static net.Renreren.AppTestRunner.pass;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static net.Renreren.UserCenter.UserTests.back;
import static net.Renreren.UserCenter.UserTests.tap;
import static net.Renreren.UserCenter.UserTests.text;
import static net.Renreren.AppTestRunner.until;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import net.Renreren.AppTestRunner;
import net.Renreren.BeautySPA.R;
import net.Renreren.Cms.MyCollectCmsAndWeiBo;
import net.Renreren.Message.MessageTypeListActivity;
import net.Renreren.Sns.SnsBarUserDataList;
import net.Renreren.Sns.SnsGCNewList;
import net.Renreren.SystemSet.SystemSetActivity;
import net.Renreren.WeiBoShow.WeiBoMyMain;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(AppTestRunner.class)
public class SnsUserMainActivityTest {

	/**
	 * The tappable rows of the tab. Their order must match the screens array in the first test.
	 */
	static final int[] ROWS = { R.id.ll_weibo, R.id.ll_waitreply, R.id.ll_registration, R.id.ll_myIntro, R.id.ll_myBar, R.id.ll_myCollect,
			R.id.ll_myNotice, R.id.ll_myFans, R.id.ll_about };
	Application app = RuntimeEnvironment.getApplication();

	@Test
	public void rowsAskALoggedOutUserToLogInAndOpenTheirScreensAfterwards() throws Exception {
		SnsUserMainActivity me = Robolectric.buildActivity(SnsUserMainActivity.class).setup().get();
		assertEquals(View.VISIBLE, me.findViewById(R.id.lineUser).getVisibility());
		Intent login = null;
		// Each row, tapped while logged out, starts the login screen. The last intent is kept to
		// pass back the result.
		for (int row : ROWS) {
			login = tap(me, row);
			assertEquals(UserMainActivity.class.getName(), login.getComponent().getClassName());
		}
		logIn("xiaomei@mail.example", "123456");
		// Delivers result 101 for the login intent. 101 is the code the login screen sets on
		// success, so the tab switches to the logged-in layout.
		back(me, login, 101);
		assertEquals(View.VISIBLE, me.findViewById(R.id.lineUserLogin).getVisibility());
		assertEquals("小美", text(me, R.id.btn_user_name));
		assertEquals("120", text(me, R.id.btnUserBi));
		assertEquals("等级:LV3", text(me, R.id.btnUserLevl));
		assertEquals("25岁", text(me, R.id.text_age));
		// the fetched avatar, no longer the layout's icon
		until(() -> shadowOf(((ImageView) me.findViewById(R.id.ivUser_Avatar)).getDrawable()).getCreatedFromResId() != R.drawable.user_icon);

		Class<?>[] screens = { WeiBoMyMain.class, SnsGCNewList.class, UserSignActivity.class, UserRegisterActivity.class, SnsBarUserDataList.class,
				MyCollectCmsAndWeiBo.class, MessageTypeListActivity.class, MyFansAndFollowList.class, UserGetFollowDynamic.class };
		for (int i = 0; i < ROWS.length; i++) {
			Intent next = tap(me, ROWS[i]);
			assertEquals(screens[i].getName(), next.getComponent().getClassName());
			// Only the wait-reply row adds an extra, GetSelType "5".
			if (ROWS[i] == R.id.ll_waitreply)
				assertEquals("5", next.getStringExtra("GetSelType"));
		}
		// The user's own avatar opens their profile page with their uid as a String.
		Intent own = tap(me, R.id.ivUser_Avatar);
		assertEquals(SnsOtherUserActivity.class.getName(), own.getComponent().getClassName());
		assertEquals("1001", own.getStringExtra("UserId"));
		assertEquals(SystemSetActivity.class.getName(), tap(me, R.id.btn_set_system).getComponent().getClassName());
	}

	@Test
	public void logInFromTheTabAndLogOutFromTheProfile() throws Exception {
		SnsUserMainActivity me = Robolectric.buildActivity(SnsUserMainActivity.class).setup().get();
		Intent started = tap(me, R.id.btnSnsUserMainLogin);
		// The login screen is built from the exact intent the tab started, so its result can be
		// handed back to the tab.
		UserMainActivity login = Robolectric.buildActivity(UserMainActivity.class, started).setup().get();
		((EditText) login.findViewById(R.id.txtEmail)).setText("lina@mail.example");
		((EditText) login.findViewById(R.id.txtPassword)).setText("lina2024");
		login.findViewById(R.id.btnUserLogin).performClick();
		// Login runs in the background, and the screen finishes only when it succeeds.
		until(login::isFinishing);
		// Passes the login screen's own result code back, as the system would on return.
		back(me, started, shadowOf(login).getResultCode());
		assertEquals("丽娜", text(me, R.id.btn_user_name));

		started = tap(me, R.id.ll_myIntro);
		UserRegisterActivity profile = Robolectric.buildActivity(UserRegisterActivity.class, started).setup().get();
		profile.findViewById(R.id.btnExitLogin).performClick();
		// Logout asks for confirmation, and pass(100) lets it complete before the profile screen
		// is checked.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		pass(100);
		assertTrue(profile.isFinishing());
		// The profile screen returns RESULT_CANCELED. The tab still shows the logged-out row
		// because the stored user is gone (uid 0), not because of the result code.
		back(me, started, Activity.RESULT_CANCELED);
		assertEquals(0, SnsUserInfoBLL.getUid(app));
		assertEquals(View.VISIBLE, me.findViewById(R.id.lineUser).getVisibility());
		assertEquals(View.GONE, me.findViewById(R.id.lineUserLogin).getVisibility());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void anAvatarWithoutAPictureIsDrawnAsNothing() throws Exception {
		// The third-party registration takes an avatar URL that yields no picture, and the
		// returned user is stored as the logged-in one.
		SnsUserInfoBLL.SetUserObject(app, (User) Cls_User_Post.RegeditUserFormThird("noavatar@mail.example", "pw", "", "无图", "", "", 20, 0, "",
				"http://www.spa-service.example/images/avatar/none-9999", "", "").get("data"));
		SnsUserMainActivity me = Robolectric.buildActivity(SnsUserMainActivity.class).setup().get();
		// The avatar ends up as a BitmapDrawable with a null bitmap, and the wait targets that
		// state.
		until(() -> me.fIvUserAvatar.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) me.fIvUserAvatar.getDrawable()).getBitmap() == null);
		assertEquals("无图", text(me, R.id.btn_user_name));
		// Drawing the whole window into a 320×480 bitmap must not throw with that empty drawable.
		me.getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888)));
	}
}
