/*
 * Checks the analytics path end to end. It switches two settings on in the loaded AppConfig and
 * walks from SplashActivity to MainActivity. It reports one error while the main screen is in
 * front and another after the screen is paused and stopped. It then reads back what was logged
 * under the analytics tag. The expected log is a session start with the key, the first error and a
 * session end, with nothing for the second error.
 */
package com.cyvotia.app353520;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.cyvotia.app353520.activity.MainActivity;
import com.cyvotia.app353520.activity.SplashActivity;
import com.cyvotia.app353520.config.AppConfig;
import com.cyvotia.app353520.error.ErrorReporter;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** J20: with flurry.enabled, foreground and background start and end an analytics session; errors go to it. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

	/**
	 * Copy of the settings as loaded, taken before the test changes them; tearDown puts it back so
	 * later tests see the original values.
	 */
	private Properties shipped;

	@After
	public void tearDown() throws Exception {
		properties().clear();
		properties().putAll(shipped);
		SystemManager.getInstance().getDatabase().stop(AppTestSupport.device());
		AppTestSupport.reset();
	}

	@Test
	public void foregroundStartsBackgroundEndsAndErrorsAreReported() throws Exception {
		AppTestSupport.startServer();
		Context context = AppTestSupport.device();
		AppConfig.getInstance().load(context);
		// The snapshot has to follow load, since load fills the properties the copy is taken from.
		shipped = (Properties) properties().clone();
		properties().setProperty("flurry.enabled", "true");
		properties().setProperty("flurry.id", "TESTKEY");
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		AppTestSupport.waitFor("main screen", 10000, () -> shadowOf(splash).peekNextStartedActivity() != null);
		Intent next = shadowOf(splash).getNextStartedActivity();
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next).setup();
		ErrorReporter.report(new IllegalStateException("boom"));
		// Ending the session here is what keeps the second report out of the expected list.
		main.pause().stop();
		ErrorReporter.report(new IllegalStateException("after the session"));
		List<String> logged = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FlurryAgent")) {
			if (!item.msg.startsWith("error") || item.msg.contains("(IllegalStateException)")) { // not the app's own errors
				// Cuts each message at its first " in " or ": " so only its stable head is
				// compared, e.g. "error boom (IllegalStateException) in ..." becomes "error boom
				// (IllegalStateException)"; (?s) lets the cut run across line breaks.
				logged.add(item.msg.replaceAll("(?s) in .*|: .*", ""));
			}
		}
		assertEquals(List.of("start session TESTKEY", "error boom (IllegalStateException)", "end session"), logged);
	}

	/**
	 * Reads the private properties field of the AppConfig singleton, so a change made through it
	 * is seen by the running app at once.
	 */
	private static Properties properties() throws Exception {
		Field f = AppConfig.class.getDeclaredField("properties");
		f.setAccessible(true);
		return (Properties) f.get(AppConfig.getInstance());
	}
}
