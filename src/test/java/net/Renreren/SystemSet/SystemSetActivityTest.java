/*
 * Robolectric tests of SystemSetActivity, the settings screen: image mode, cache clearing, the
 * update check, web pages, rating, feedback, back, and a failed APK download. Work that finishes
 * in the background is awaited by polling in 100 ms steps through pass, either on a label or
 * through the toast helper, which stops after about 10 s and then fails on its assertion.
 */
package net.Renreren.SystemSet;

import static net.Renreren.AppTestRunner.nextStarted;
import static net.Renreren.AppTestRunner.pass;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import java.io.File;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import net.Renreren.AppTestRunner;
import net.Renreren.BLL.FileCache;
import net.Renreren.BeautySPA.R;
import net.Renreren.Cms.webViewActivityNoDialog;
import net.Renreren.SqlDb.DataBaseBLL;
import net.Renreren.UserCenter.SnsUserMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(AppTestRunner.class)
public class SystemSetActivityTest {

	/**
	 * One application instance serves the cache, database and shadow lookups in every test.
	 */
	Application app = RuntimeEnvironment.getApplication();

	static String text(SystemSetActivity set, int id) {
		return ((TextView) set.findViewById(id)).getText().toString();
	}

	/** Waits up to 10 s for a toast with this text. */
	static void toast(String text) throws InterruptedException {
		// Up to 100 steps of 100 ms; if no toast matched, the final assertEquals reports the last
		// one seen.
		for (int i = 0; i < 100 && !text.equals(ShadowToast.getTextOfLatestToast()); i++)
			pass(100);
		assertEquals(text, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void fromTheMeTabItStoresTheImageModeClearsTheCacheAndFindsNoUpdate() throws Exception {
		Robolectric.buildActivity(SnsUserMainActivity.class).setup().get().findViewById(R.id.btn_set_system).performClick();
		SystemSetActivity set = Robolectric.buildActivity(SystemSetActivity.class, nextStarted()).setup().get();
		// The update label starts empty and is filled once the version check returns.
		for (int i = 0; i < 100 && text(set, R.id.txt_Update_Tip).isEmpty(); i++)
			pass(100);
		assertEquals("已是最新版:1.0", text(set, R.id.txt_Update_Tip));

		assertEquals("2G/3G/4G网络：  不下载图(极省流量)", text(set, R.id.txt_Network_btn));
		set.findViewById(R.id.btnNetworkBtn).performClick();
		// Item 0 of the network dialog picks large images; the choice shows in the label and is
		// stored under ImageLoadType.
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
		assertEquals("2G/3G/4G网络：  下载大图(最佳效果)", text(set, R.id.txt_Network_btn));
		assertEquals("下载大图(最佳效果)", DataBaseBLL.getInformationData("ImageLoadType", app));

		File cached = new FileCache(app).getFile("http://www.spa-service.example/images/tj/tj5.jpg");
		// A file is written at the cache path of an image URL so clearing has something to delete.
		Files.write(cached.toPath(), new byte[] { 1, 2, 3 });
		set.findViewById(R.id.btnClearFiles).performClick();
		// The start toast shows at once, while the done toast comes later and is therefore polled.
		assertEquals("开始清除缓存，请稍后...", ShadowToast.getTextOfLatestToast());
		toast("清除完成");
		assertFalse(cached.exists());

		set.findViewById(R.id.btnUpdate).performClick();
		toast("亲，最新版啦，无需升级");
	}

	@Test
	public void aboutAndDisclaimerOpenTheirPagesRateFeedbackAndBack() throws Exception {
		SystemSetActivity set = Robolectric.buildActivity(SystemSetActivity.class).setup().get();
		int[] buttons = { R.id.btnAbout, R.id.btnDisclaimer };
		String[] urls = { "http://www.vendor.example/html/about.html", "http://www.vendor.example/AppDown/DisclaimerPage.html" };
		String[] heads = { "<h1>关于美肤</h1>", "<h1>免责声明</h1>" };
		for (int i = 0; i < 2; i++) {
			set.findViewById(buttons[i]).performClick();
			Intent web = nextStarted();
			assertEquals(webViewActivityNoDialog.class.getName(), web.getComponent().getClassName());
			assertEquals(urls[i], web.getStringExtra(webViewActivityNoDialog.EXTRA_WEBURL));
			// Each page is also fetched over the network to check its heading, so this test needs
			// those pages to be reachable.
			assertTrue(new String(new URL(urls[i]).openStream().readAllBytes(), StandardCharsets.UTF_8).contains(heads[i]));
		}

		set.findViewById(R.id.btnAppReceived).performClick();
		assertEquals("market://details?id=net.Renreren.BeautySPA", nextStarted().getDataString());
		// With checkActivities(true), starting an intent that nothing handles fails, and the
		// screen shows its not-found toast.
		shadowOf(app).checkActivities(true); // a device without a market app
		set.findViewById(R.id.btnAppReceived).performClick();
		assertEquals("未在该市场找到本应用。", ShadowToast.getTextOfLatestToast());

		set.findViewById(R.id.btnFeedBack).performClick(); // the feedback stand-in opens nothing
		// The feedback click queued no intent, and the screen stays open until its back button is
		// pressed.
		assertNull(shadowOf(app).getNextStartedActivity());
		assertFalse(set.isFinishing());
		set.findViewById(R.id.backbutton).performClick();
		assertTrue(set.isFinishing());
	}

	@Test
	public void aFailedDownloadClosesItsProgressDialog() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		SystemSetActivity set = Robolectric.buildActivity(SystemSetActivity.class).setup().get();
		set.downLoadApk(); // apkDownAdd is "", so the built-in address, where the stand-in has no APK
		// The progress dialog is taken right after the call while it still shows; it must be
		// dismissed once the failure toast appears.
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		toast("下载新版本失败");
		assertFalse(progress.isShowing());
	}
}
