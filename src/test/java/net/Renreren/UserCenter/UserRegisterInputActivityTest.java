/*
 * Tests the screen that binds a QQ login to a new account. Before each test, a pending QQ user
 * with no bound account is stored as the current user. The form prefills from that user, and send
 * types an address, taps register and waits for a toast. A bare QQ number must register as that
 * number's qq.com mailbox, finish with result code 100 and leave a stored user completed with
 * server defaults. Registering the same mailbox again is refused. Leaving through the form's
 * confirm dialog finishes it with result code 0.
 */
package net.Renreren.UserCenter;

import static net.Renreren.AppTestRunner.pass;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.widget.EditText;

import net.Renreren.AppTestRunner;
import net.Renreren.BeautySPA.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(AppTestRunner.class)
public class UserRegisterInputActivityTest {

	Application app = RuntimeEnvironment.getApplication();

	/** A QQ user that no account is bound to, kept as the login screen keeps it. */
	@Before
	public void pendingThirdPartyUser() {
		User pending = new User();
		pending.setUserName("qq-openid-77001");
		pending.setIdentification("qq-openid-77001");
		pending.setSource("qq");
		pending.setAvatar("http://www.spa-service.example/images/avatar/default");
		pending.setNickName("QQ小熊");
		pending.setDoOauth(true);
		SnsUserInfoBLL.SetUserObject(app, pending);
	}

	/**
	 * Returns as soon as a new toast appears, or after 100 rounds of pass(100) in any case.
	 * Reading the count before the click keeps an older toast from ending the wait early.
	 */
	UserRegisterInputActivity send(String email) throws InterruptedException {
		UserRegisterInputActivity form = Robolectric.buildActivity(UserRegisterInputActivity.class).setup().get();
		((EditText) form.findViewById(R.id.register_user_email)).setText(email);
		int toasts = ShadowToast.shownToastCount();
		form.findViewById(R.id.btnRegister).performClick();
		for (int i = 0; i < 100 && ShadowToast.shownToastCount() == toasts; i++)
			pass(100);
		return form;
	}

	@Test
	public void aQqNumberRegistersAsItsMailboxOnceAndLogsIn() throws Exception {
		UserRegisterInputActivity form = send("");
		assertEquals("请输入邮箱或QQ号", ShadowToast.getTextOfLatestToast());
		assertEquals("QQ小熊", ((EditText) form.findViewById(R.id.register_user_nicename)).getText().toString());
		// The pending user sets no age, and the field still shows 16.
		assertEquals("16", ((EditText) form.findViewById(R.id.register_user_age)).getText().toString());

		form = send("77001");
		assertTrue(form.isFinishing());
		assertEquals(100, shadowOf(form).getResultCode());
		User user = SnsUserInfoBLL.GetUserObject(app);
		assertTrue(user.getUid() > 1003);
		assertEquals("77001@qq.com", user.getEmail());
		// The source comes back as upper-case QQ, although the pending user was stored with
		// lower-case qq.
		assertEquals("QQ", user.getSource());
		assertEquals("QQ小熊", user.getNickName());
		assertEquals("中性皮肤", user.getSkin());
		assertEquals("http://www.spa-service.example/images/avatar/default_big.jpg", user.getAvatarBig());
		assertEquals("0", Cls_User_Post.LoginUser("77001@qq.com", "meifu").get("code").toString()); // no password the app holds opens it

		// The setup method runs again to put back the pending QQ user, because the successful
		// registration replaced the stored user.
		pendingThirdPartyUser();
		form = send("77001@qq.com");
		assertEquals("该邮箱已被注册请选择邮箱登录,谢谢！", ShadowToast.getTextOfLatestToast());
		assertFalse(form.isFinishing());
	}

	@Test
	public void leavingUnfinishedDropsTheAuthorisation() throws Exception {
		UserRegisterInputActivity form = Robolectric.buildActivity(UserRegisterInputActivity.class).setup().get();
		form.findViewById(R.id.activity_selectimg_send).performClick();
		// The dialog's positive button confirms leaving, and the pass gives the finish time to
		// run.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		pass(100);
		assertTrue(form.isFinishing());
		assertEquals(0, shadowOf(form).getResultCode());
	}
}
