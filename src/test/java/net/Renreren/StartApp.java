/*
 * Runs the app from its splash screen and reports the home screen it reaches, printing each
 * visible text and saving a PNG of the drawn window. Native graphics mode makes draw produce real
 * pixels. Each step builds the next activity from the intent the previous one started, and the
 * guide is passed through only when the splash screen sends there.
 */
package net.Renreren;

import static net.Renreren.AppTestRunner.nextStarted;
import static net.Renreren.AppTestRunner.pass;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;

import net.Renreren.BeautySPA.AppHomeActivity;
import net.Renreren.BeautySPA.R;
import net.Renreren.Guide.GuideActivity;
import net.Renreren.Guide.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README): starts the app the way its host does, from SplashActivity, lets
 * time pass until AppHomeActivity shows, prints what the home screen shows and writes a PNG of it
 * to target/start-home.png. Not part of the normal test run.
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		Activity screen = Robolectric.buildActivity(SplashActivity.class).setup().get();
		Intent next = nextStarted();
		// A first start goes to the guide; otherwise splash goes straight on, and both paths end
		// with the home screen's intent in next.
		if (next.getComponent().getClassName().equals(GuideActivity.class.getName())) {
			System.out.println("首次启动：引导页");
			screen = Robolectric.buildActivity(GuideActivity.class, next).setup().get();
			((ViewPager) screen.findViewById(R.id.viewpager)).setCurrentItem(2);
			pass(500);
			screen.findViewById(R.id.iv_start_weibo).performClick();
			next = nextStarted();
		}
		screen = Robolectric.buildActivity(AppHomeActivity.class, next).setup().get();
		// 8 s of simulated time lets the home screen's loads and layout finish before it is
		// printed.
		pass(8000);
		View root = screen.getWindow().getDecorView();
		System.out.println("---- " + screen.getClass().getSimpleName() + " ----");
		print(root);
		// The bitmap takes the decor view's laid-out size; a width or height of zero would make
		// createBitmap throw.
		Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(picture));
		FileOutputStream out = new FileOutputStream("target/start-home.png");
		picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("PNG: target/start-home.png");
	}

	static void print(View view) {
		// Hidden or zero-height views and everything under them are skipped, so only what shows is
		// printed.
		if (!view.isShown() || view.getHeight() == 0)
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			System.out.println(((TextView) view).getText().toString().replace('\n', ' '));
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i));
	}
}
