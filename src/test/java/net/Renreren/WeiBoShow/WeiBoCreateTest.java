/*
 * Tests the microblog composer, where send types a body, taps send and waits until the screen
 * finishes or a toast appears. One test picks a gallery picture and sends a two-line post. It then
 * refreshes the user's own list and checks the new entry: it heads that list, its line break has
 * become an HTML break, its photo is uploaded under its id, and it is also first in the latest
 * list. Other tests check that a sign-in mood leaves a local marker, that a blank body is refused
 * without raising the site total, and that a post whose connection is refused is not reported as
 * sent. The list helpers and the proxy switch come from WeiBoListTest.
 */
package net.Renreren.WeiBoShow;

import static net.Renreren.AppTestRunner.logIn;
import static net.Renreren.AppTestRunner.nextStarted;
import static net.Renreren.AppTestRunner.pass;
import static net.Renreren.WeiBoShow.WeiBoListTest.REFUSED;
import static net.Renreren.WeiBoShow.WeiBoListTest.list;
import static net.Renreren.WeiBoShow.WeiBoListTest.network;
import static net.Renreren.WeiBoShow.WeiBoListTest.pullDown;
import static net.Renreren.WeiBoShow.WeiBoListTest.total;
import static net.Renreren.WeiBoShow.WeiBoListTest.weiBoMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.widget.EditText;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.ProxySelector;
import java.net.URL;

import net.Renreren.AppTestRunner;
import net.Renreren.BeautySPA.R;
import net.Renreren.SqlDb.DataBaseBLL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(AppTestRunner.class)
public class WeiBoCreateTest {

	Application app = RuntimeEnvironment.getApplication();

	/** Writes the text and taps send; waits until the screen closes or has said why not. */
	static CreateWeiBoActivity send(CreateWeiBoActivity create, String body) throws InterruptedException {
		((EditText) create.findViewById(R.id.activity_selectimg_sendcontent)).setText(body);
		create.findViewById(R.id.activity_selectimg_send).performClick();
		// The wait ends at whichever comes first: the screen finishing, any latest toast, or 100
		// rounds of pass(100). Because any toast ends it, a caller must not have shown another
		// toast earlier in the same test.
		for (int i = 0; i < 100 && !create.isFinishing() && ShadowToast.getTextOfLatestToast() == null; i++)
			pass(100);
		return create;
	}

	/**
	 * Native graphics give the written PNG real pixels, so the server's copy can later be decoded
	 * and its width measured.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void aNewMicroblogWithAGalleryPictureHeadsMineAndLatest() throws Exception {
		logIn("lina@mail.example", "lina2024");
		WeiBoMyMain my = Robolectric.buildActivity(WeiBoMyMain.class).setup().get();
		WeiBoList mine = list(my, "one");
		my.findViewById(R.id.ibBarCreateBtn).performClick();
		CreateWeiBoActivity create = Robolectric.buildActivity(CreateWeiBoActivity.class, nextStarted()).setup().get();

		create.findViewById(R.id.image).performClick();
		// Item 1 of the picture dialog is the gallery, confirmed by the GET_CONTENT action of the
		// intent started for a result.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		ShadowActivity.IntentForResult pick = shadowOf(create).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
		Bitmap picture = Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888);
		picture.eraseColor(Color.rgb(0xE8, 0x45, 0x7C));
		File file = new File(app.getCacheDir(), "gallery.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// The picked file is returned as the result's data URI, the way a gallery answers
		// GET_CONTENT.
		shadowOf(create).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
		assertTrue(send(create, "今天去做了水疗\n皮肤好水润").isFinishing());
		assertEquals("发送成功", ShadowToast.getTextOfLatestToast());

		// Pulling the user's list down refreshes it from the server, so the new post is fetched.
		pullDown(mine);
		WeiBoThread top = mine.itemLists.get(0);
		assertEquals("今天去做了水疗<br/>皮肤好水润", top.getWBBody());
		// The photo path is the new id plus .jpg, even though a PNG was picked, and the served
		// file must decode to the picked width of 120.
		assertEquals("/" + top.getWeiBoId() + ".jpg", top.getWBPhoto());
		try (InputStream in = new URL("http://www.app-host.example/Uploads/Microblog" + top.getWBPhoto()).openStream()) {
			assertEquals(120, BitmapFactory.decodeStream(in).getWidth());
		}
		// A freshly hosted main screen's latest list must also show the new id first.
		assertEquals(top.getWeiBoId(), list(weiBoMain(), "one").itemLists.get(0).getWeiBoId());
	}

	@Test
	public void aSignInMoodIsMarkedForTheSignInScreen() throws Exception {
		logIn("lina@mail.example", "lina2024");
		Intent open = new Intent(app, CreateWeiBoActivity.class).putExtra("IsSignWeiBo", "1");
		assertTrue(send(Robolectric.buildActivity(CreateWeiBoActivity.class, open).setup().get(), "签到啦，今天心情不错").isFinishing());
		// A mood sent from sign-in leaves an entry under the IsSignWeiBo key of the local
		// information store.
		assertEquals("10031", DataBaseBLL.getInformationData("IsSignWeiBo", app));
	}

	@Test
	public void anEmptyMicroblogIsRefused() throws Exception {
		logIn("lina@mail.example", "lina2024");
		// The site total is read first, so a blank post that still got through would show up as a
		// larger total.
		int before = total();
		CreateWeiBoActivity create = send(Robolectric.buildActivity(CreateWeiBoActivity.class).setup().get(), "  \n ");
		assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
		assertFalse(create.isFinishing());
		// Half a second gives any background send time to reach the server before the total is
		// read again.
		pass(500);
		assertEquals(before, total());
	}

	@Test
	public void aMicroblogThatWasNotSentIsNotShownAsSent() throws Exception {
		logIn("lina@mail.example", "lina2024");
		CreateWeiBoActivity create = Robolectric.buildActivity(CreateWeiBoActivity.class).setup().get();
		// Every connection is routed to the refusing proxy. The previous selector is put back in
		// finally, so later code gets the network again even if send throws.
		ProxySelector up = network(uri -> REFUSED);
		try {
			send(create, "网络断了也要发");
		} finally {
			ProxySelector.setDefault(up);
		}
		assertFalse(create.isFinishing());
		// An error toast or no toast at all is acceptable; only the success toast is ruled out.
		assertFalse("发送成功".equals(ShadowToast.getTextOfLatestToast()));
	}
}
