package com.cyvotia.app353520;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;


import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubserver.ReplacementServer;

/**
 * What the tests share: the server replacement, the device id a device has, and the launcher's way of
 * following started activities.
 */
public final class AppTestSupport {

	public static final String HOST = "http://127.0.0.1:" + ReplacementServer.DEFAULT_PORT;

	private AppTestSupport() {
	}

	public static void startServer() throws Exception {
		ReplacementServer.start(ReplacementServer.DEFAULT_PORT, new File("stubs/server/data"),
				Files.createTempDirectory("server").toFile());
	}

	/** Stops the server and the components, as the app's end does, so the next test starts anew. */
	public static void reset() throws java.io.IOException {
		ReplacementServer.stop();
		// The database part is not persistent, so SystemManager.stop leaves it: MainActivity.onDestroy stops it.
		SystemManager.getInstance().getDatabase().stop(RuntimeEnvironment.getApplication());
		SystemManager.getInstance().stop(RuntimeEnvironment.getApplication());
	}

	public static Context device() {
		Context context = RuntimeEnvironment.getApplication();
		TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(telephony).setDeviceId("358240051111110");
		return context;
	}

	/** Idles the main looper until the condition holds; fails after the deadline. */
	public static void waitFor(String what, long millis, BooleanSupplier condition) throws InterruptedException {
		long deadline = System.currentTimeMillis() + millis;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > deadline) {
				throw new AssertionError("timed out waiting for " + what);
			}
			Thread.sleep(20);
		}
	}

	/** Waits for the activity to start another one, and builds that one as the launcher would. */
	public static <T extends Activity> T follow(Activity from, Class<T> type, long millis) throws InterruptedException {
		final Intent[] next = new Intent[1];
		waitFor("start of " + type.getSimpleName(), millis, () -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
		if (!next[0].getComponent().getClassName().equals(type.getName())) {
			throw new AssertionError("started " + next[0].getComponent().getClassName());
		}
		return Robolectric.buildActivity(type, next[0]).setup().get();
	}
}
