/*
 * Checks that profile edits and a gallery avatar chosen in the profile editor reach the me tab
 * once the editor's result is handed back. A freshly registered user opens the editor from the me
 * tab and saves a new nickname and area. A cancelled result is then returned, and the tab's label
 * and the stored user are read. Next a solid green PNG is picked through the avatar dialog, and
 * after the upload toast the tab's avatar must turn green only once the result is delivered.
 * Native graphics mode gives the decoded bitmaps real pixels for showsGreen to sample.
 */
package net.Renreren.UserCenter;

import static net.Renreren.AppTestRunner.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static net.Renreren.UserCenter.UserTests.back;
import static net.Renreren.UserCenter.UserTests.tap;
import static net.Renreren.UserCenter.UserTests.text;
import static net.Renreren.AppTestRunner.until;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;

import net.Renreren.AppTestRunner;
import net.Renreren.BeautySPA.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UserRegisterActivityTest {

	Application app = RuntimeEnvironment.getApplication();

	/**
	 * Samples the centre pixel of the me tab's avatar bitmap. Any drawable that is not a
	 * BitmapDrawable counts as not green. Pure green (0, 255, 0) passes the thresholds of green
	 * above 200 and red and blue below 60.
	 */
	static boolean showsGreen(Activity a) {
		Drawable shown = ((ImageView) a.findViewById(R.id.ivUser_Avatar)).getDrawable();
		if (!(shown instanceof BitmapDrawable))
			return false;
		Bitmap b = ((BitmapDrawable) shown).getBitmap();
		int c = b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
		return Color.green(c) > 200 && Color.red(c) < 60 && Color.blue(c) < 60;
	}

	@Test
	public void editedProfileAndGalleryAvatarShowOnTheMeTab() throws Exception {
		// Registering a user and storing it directly gives a logged-in account without going
		// through the login screen.
		SnsUserInfoBLL.SetUserObject(app, (User) Cls_User_Post.RegeditUser("profile@mail.example", "pass01").get("data"));
		SnsUserMainActivity me = Robolectric.buildActivity(SnsUserMainActivity.class).setup().get();
		Intent started = tap(me, R.id.ll_myIntro);
		UserRegisterActivity profile = Robolectric.buildActivity(UserRegisterActivity.class, started).setup().get();
		((EditText) profile.findViewById(R.id.text_nickname)).setText("新名字");
		((EditText) profile.findViewById(R.id.edit_area_data)).setText("杭州");
		profile.findViewById(R.id.btnSave).performClick();
		// Saving closes the editor asynchronously, so the result is delivered only after the
		// editor is finishing.
		until(profile::isFinishing);
		// Even a cancelled result must make the tab reload the user, since the new name is
		// asserted straight after.
		back(me, started, Activity.RESULT_CANCELED);
		assertEquals("新名字", text(me, R.id.btn_user_name));
		assertEquals("杭州", SnsUserInfoBLL.GetUserObject(app).getAddress());

		started = tap(me, R.id.ll_myIntro);
		profile = Robolectric.buildActivity(UserRegisterActivity.class, started).setup().get();
		profile.findViewById(R.id.rel_user_edit_head_one).performClick();
		// Item 1 of the photo dialog is the gallery choice, confirmed by the GET_CONTENT action
		// checked next.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent gallery = nextStarted();
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
		File picture = new File(app.getCacheDir(), "green.png");
		Bitmap green = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
		green.eraseColor(Color.GREEN);
		try (FileOutputStream out = new FileOutputStream(picture)) {
			green.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// The picked picture comes back as a file URI in the result's data, in the way a gallery
		// returns the chosen item's location.
		shadowOf(profile).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		until(() -> "头像已更新".equals(ShadowToast.getTextOfLatestToast()));
		// The stored avatar must now point at the server's upload path, which shows the picture
		// was uploaded and not only shown locally.
		assertTrue(SnsUserInfoBLL.getAvatar(app).contains("/images/upload/"));

		profile.finish();
		// Until the editor's result reaches the tab, the tab still shows the earlier avatar.
		assertFalse(showsGreen(me));
		back(me, started, Activity.RESULT_CANCELED);
		until(() -> showsGreen(me));
		assertTrue(showsGreen(me));
	}
}
