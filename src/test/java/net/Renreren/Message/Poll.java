package net.Renreren.Message;

import static net.Renreren.AppTestRunner.pass;

import java.util.function.BooleanSupplier;

/** Lets the app run until the condition holds, failing after 30 s. */
public final class Poll {
	private Poll() {
	}

	public static void until(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 300; i++) {
			if (condition.getAsBoolean())
				return;
			pass(100);
		}
		throw new AssertionError("the screen did not get there in 30 s");
	}
}
