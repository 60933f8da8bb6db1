/*
 * Times SplashActivity against splash.min.ms and splash.max.ms, changed in the loaded AppConfig.
 * With the server up, the main screen must open after the minimum and before the maximum, with the
 * default section already in the feed manager. With no server it opens at the maximum. With login
 * on and no splash URL, the login screen must start at once with no layout shown.
 */
package com.cyvotia.app353520;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvotia.app353520.activity.MainActivity;
import com.cyvotia.app353520.activity.SplashActivity;
import com.cyvotia.app353520.config.AppConfig;
import com.cyvotia.app353520.config.AppSettings;
import com.cyvotia.app353520.feed.components.Feed;
import com.cyvotia.app353520.login.LoginActivity;

import java.lang.reflect.Field;
import java.util.Properties;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J1: splash while the default section preloads, between splash.min.ms and splash.max.ms, then login or main. */
@RunWith(RobolectricTestRunner.class)
public class SplashTest {

	private Properties shipped;

	@Before
	public void setUp() {
		AppTestSupport.device();
		Robolectric.buildActivity(Activity.class).setup(); // Robolectric's own first-screen cost, outside the timings
	}

	@After
	public void tearDown() throws Exception {
		// shipped is null when the test changed no setting, and then nothing is restored.
		if (shipped != null) {
			properties().clear();
			properties().putAll(shipped);
		}
		SystemManager.getInstance().getDatabase().stop(AppTestSupport.device()); // the database, as MainActivity.onDestroy does
		AppTestSupport.reset();
	}

	@Test
	public void splashWaitsAtLeastMinWhilePreloadingThenMain() throws Exception {
		AppTestSupport.startServer();
		setting("splash.min.ms", "3000");
		setting("splash.max.ms", "8000");
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		assertEquals("splash layout shown", 1, ((ViewGroup) splash.findViewById(android.R.id.content)).getChildCount());
		long waited = waitForNextScreen(splash, 10000);
		// waited runs from the activity's own startTime to when the test saw the next start, so it
		// can also include one 20 ms polling step. Any value from 3000 to 7999 ms passes.
		assertTrue("opened after " + waited, waited >= 3000 && waited < 8000);
		String url = SystemManager.getInstance().getConfig().getConfig().getDefaultSection().getUrl();
		Feed preloaded = SystemManager.getInstance().getFeedData().getFeedManager().getFeed(url);
		// The feed is looked up under the default section's URL, so the preload must have stored
		// it there with at least five entries.
		assertTrue(preloaded.getEntries().size() >= 5);
		// One second is enough here, as waitForNextScreen only peeked and left the intent queued
		// for follow to take.
		MainActivity main = AppTestSupport.follow(splash, MainActivity.class, 1000);
		assertEquals("Harbour Town News", ((TextView) main.findViewById(R.id.titletext)).getText().toString());
	}

	@Test
	public void failedPreloadOpensMainAtMax() throws Exception {
		setting("splash.max.ms", "2000"); // no server: the preload fails
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		long waited = waitForNextScreen(splash, 6000);
		// The upper bound of 5000 ms leaves room for the start's own overhead beyond the 2000 ms
		// maximum.
		assertTrue("opened after " + waited, waited >= 2000 && waited < 5000);
	}

	@Test
	public void loginWithoutSplashUrlOpensLoginAtOnce() throws Exception {
		Context context = AppTestSupport.device();
		// The config component is started first so that the AppSettings object exists and can be
		// changed before the splash is built.
		SystemManager.getInstance().getConfig().start(context);
		AppSettings config = SystemManager.getInstance().getConfig().getConfig();
		field(config, "login", true);
		// The cast to Object picks the overload that sets a field. A bare null would also fit
		// Class<T>, and Java would then choose the reading overload as the more specific one.
		field(config, "splashUrl", (Object) null);
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		assertEquals("no splash layout", 0, ((ViewGroup) splash.findViewById(android.R.id.content)).getChildCount());
		// No looper idling happens before this check, so the login start must come during setup
		// itself.
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(AppTestSupport.HOST + "/login", next.getStringExtra("com.cyvotia.app353520.UiExtra.URL"));
		assertTrue(splash.isFinishing());
	}

	/** Ms from the splash being shown to the next screen's start. */
	private static long waitForNextScreen(SplashActivity splash, long millis) throws Exception {
		// A long field comes back from reflection boxed as Long, which the cast accepts.
		long shown = field(splash, "startTime", Long.class);
		AppTestSupport.waitFor("next screen", millis, () -> shadowOf(splash).peekNextStartedActivity() != null);
		return System.currentTimeMillis() - shown;
	}

	/** Sets an app.conf value in the AppConfig the app loaded; tearDown puts the shipped values back. */
	private void setting(String key, String value) throws Exception {
		AppConfig.getInstance().load(AppTestSupport.device());
		if (shipped == null) {
			shipped = (Properties) properties().clone();
		}
		properties().setProperty(key, value);
	}

	private static Properties properties() throws Exception {
		return field(AppConfig.getInstance(), "properties", Properties.class);
	}

	private static <T> T field(Object target, String name, Class<T> type) throws Exception {
		// getDeclaredField looks only at the runtime class itself, so a field declared in a
		// superclass is not found.
		Field f = target.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return type.cast(f.get(target));
	}

	private static void field(Object target, String name, Object value) throws Exception {
		Field f = target.getClass().getDeclaredField(name);
		f.setAccessible(true);
		f.set(target, value);
	}
}
