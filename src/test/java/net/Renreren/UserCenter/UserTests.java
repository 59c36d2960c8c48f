package net.Renreren.UserCenter;

import static net.Renreren.AppTestRunner.until;
import static net.Renreren.AppTestRunner.nextStarted;
import static net.Renreren.AppTestRunner.pass;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import java.util.function.BooleanSupplier;


import net.Renreren.BeautySPA.R;

/** Steps the user centre's tests share. */
final class UserTests {

	private UserTests() {
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Taps the view and gives the screen it started. */
	static Intent tap(Activity a, int id) throws InterruptedException {
		a.findViewById(id).performClick();
		return nextStarted();
	}

	/** Hands the result of a started screen back to the "me" tab and waits for its panel's user. */
	static SnsUserMainActivity back(SnsUserMainActivity me, Intent started, int result) throws InterruptedException {
		shadowOf(me).receiveResult(started, result, null);
		until(() -> SnsUserInfoBLL.getUid(me) <= 0 || !text(me, R.id.btnUserBi).isEmpty());
		return me;
	}

	/**
	 * Runs the main thread's messages one at a time until done holds, so that none after it runs
	 * (a page fetched ahead, say, is not taken in yet).
	 */
	static void untilJust(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 3000 && !done.getAsBoolean(); i++)
			if (shadowOf(Looper.getMainLooper()).isIdle())
				Thread.sleep(10);
			else
				shadowOf(Looper.getMainLooper()).runOneTask();
		assertTrue(done.getAsBoolean());
	}
}
