/*
 * Checks the share sheet: started with a share request, it finishes itself and hands the text to
 * the system chooser as a plain-text send. chooserFor builds the sheet from a request and asserts
 * that the chooser's title and the send's subject both equal the request's contentService extra.
 * It returns the send intent so the caller can check its text. The test takes the request from the
 * settings share button and uses it twice, once as sent and once with a strContent text added.
 */
package net.Renreren.Home;

import static net.Renreren.AppTestRunner.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import net.Renreren.AppTestRunner;
import net.Renreren.BeautySPA.R;
import net.Renreren.SystemSet.SystemSetActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

@RunWith(AppTestRunner.class)
public class UmengShareActivityTest {

	/** The chooser the share sheet opened for this request, checked to carry a plain-text send. */
	static Intent chooserFor(Intent request) throws InterruptedException {
		UmengShareActivity sheet = Robolectric.buildActivity(UmengShareActivity.class, request).setup().get();
		// The sheet finishes during setup, so it never stays on screen.
		assertTrue(sheet.isFinishing());
		Intent chooser = nextStarted();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals(request.getStringExtra("contentService"), chooser.getStringExtra(Intent.EXTRA_TITLE));
		// The chooser carries the actual send intent inside EXTRA_INTENT.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		assertEquals(request.getStringExtra("contentService"), send.getStringExtra(Intent.EXTRA_SUBJECT));
		return send;
	}

	@Test
	public void theSettingsShareButtonOpensTheChooserWithTheTextAndLink() throws Exception {
		SystemSetActivity set = Robolectric.buildActivity(SystemSetActivity.class).setup().get();
		set.findViewById(R.id.btnShare).performClick();
		Intent request = nextStarted();
		assertEquals(UmengShareActivity.class.getName(), request.getComponent().getClassName());
		assertEquals("http://www.vendor.example/", request.getStringExtra("contentUrl"));
		assertEquals("亲，我通过美肤手机客户端分享给你一个链接：http://www.vendor.example/",
				chooserFor(request).getStringExtra(Intent.EXTRA_TEXT));

		// a text without its link gets the link added
		request.putExtra("strContent", "夏季防晒的五个误区");
		// The reused request keeps the same contentUrl, and only strContent differs from the first
		// call. The result is that text, a space and the link.
		assertEquals("夏季防晒的五个误区 http://www.vendor.example/", chooserFor(request).getStringExtra(Intent.EXTRA_TEXT));
	}
}
