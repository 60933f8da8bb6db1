/*
 * Checks that the About section opens PhoneGapTabActivity from the main screen, that its embedded
 * group loads the bundled web page, and that closing the tab hands back a result the main screen
 * acts on. A Robolectric shadow of LocalActivityManager builds embedded activities itself and
 * keeps them by id, so getActivity can find them. openHtmlSection records the intent the main
 * screen started, and closeAndShowMain passes the tab's result code and intent back against that
 * intent, as the platform would.
 */
package com.cyvotia.app353520.html;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Looper;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvotia.app353520.AppTestSupport;
import com.cyvotia.app353520.R;
import com.cyvotia.app353520.activity.MainActivity;
import com.cyvotia.app353520.activity.SplashActivity;
import com.cyvotia.app353520.phonegap.PhoneGapActivity;
import com.cyvotia.app353520.phonegap.PhoneGapActivityGroup;
import com.cyvotia.app353520.phonegap.PhoneGapTabActivity;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

/** J17: the html section opens the one-tab PhoneGap screen from the main screen's slider. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HtmlSectionTest.LocalActivities.class)
public class HtmlSectionTest {

	private MainActivity main;
	/**
	 * The intent the main screen started; receiveResult needs it to match the result to its
	 * request.
	 */
	private Intent html;

	/** The host's LocalActivityManager cannot launch here: it creates the embedded activity as a device would. */
	@Implements(LocalActivityManager.class)
	public static class LocalActivities {
		/**
		 * One map for each shadowed manager, keyed by the id given to startActivity.
		 */
		private final Map<String, Activity> started = new HashMap<>();

		@Implementation
		protected Window startActivity(String id, Intent intent) throws ClassNotFoundException {
			// The class comes from the intent's component; asSubclass throws if that class is not
			// an Activity.
			Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			// Runs create, start and resume, so the activity has a window and content when it is
			// returned.
			Activity activity = Robolectric.buildActivity(type, intent).create().start().resume().get();
			started.put(id, activity);
			return activity.getWindow();
		}

		@Implementation
		protected Activity getActivity(String id) {
			// Null for an id that was never started.
			return started.get(id);
		}
	}

	@Before
	public void setUp() throws Exception {
		// The server starts before the device is set up.
		AppTestSupport.startServer();
		AppTestSupport.device();
	}

	@After
	public void tearDown() throws Exception {
		AppTestSupport.reset();
	}

	/** Splash -> main -> tap "About" (the html module, position 4) in the slider's section list. */
	private PhoneGapTabActivity openHtmlSection() throws Exception {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		main = AppTestSupport.follow(splash, MainActivity.class, 10000);
		ListView list = main.findViewById(R.id.feedview);
		AppTestSupport.waitFor("rows", 10000, () -> list.getChildCount() > 0);
		ListView sections = main.findViewById(R.id.section_list);
		// Position 4 is About; the row id is passed as the same number.
		sections.performItemClick(null, 4, 4);
		// Peek leaves the intent queued so that follow can still pick it up.
		html = shadowOf(main).peekNextStartedActivity();
		return AppTestSupport.follow(main, PhoneGapTabActivity.class, 5000);
	}

	/** The closed HTML screen's result, handed back to the main screen as the platform does. */
	private String closeAndShowMain(PhoneGapTabActivity tab) throws Exception {
		// The tab must already be finishing before its result is handed on.
		assertTrue(tab.isFinishing());
		shadowOf(main).receiveResult(html, shadowOf(tab).getResultCode(), shadowOf(tab).getResultIntent());
		// Idles two seconds so that the main screen's handling of the result, and any load it
		// starts, can run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		return ((TextView) main.findViewById(R.id.slider_text)).getText().toString();
	}

	@Test
	public void htmlSectionShowsPageAndReturnsPickedSection() throws Exception {
		PhoneGapTabActivity tab = openHtmlSection();
		assertEquals("About", ((TextView) tab.findViewById(R.id.slider_text)).getText().toString());
		// The host's TabHost is a stand-in that keeps the spec: start its content as the tab would.
		Intent content = shadowOf(shadowOf(tab.getTabHost()).getCurrentTabSpec()).getContentAsIntent();
		assertEquals(PhoneGapActivityGroup.class.getName(), content.getComponent().getClassName());
		// setup runs the group's lifecycle, and its startActivity goes through the shadow above.
		PhoneGapActivityGroup group = Robolectric.buildActivity(PhoneGapActivityGroup.class, content).setup().get();
		PhoneGapActivity page = (PhoneGapActivity) group.getLocalActivityManager().getActivity("PhoneGapActivity");
		// Reads the page's private webView field.
		WebView web = ReflectionHelpers.getField(page, "webView");
		assertEquals("file:///android_asset/www/index.html", shadowOf(web).getLastLoadedUrl());

		((ListView) tab.findViewById(R.id.section_list)).performItemClick(null, 1, 1);
		assertEquals(1, shadowOf(tab).getResultCode());
		closeAndShowMain(tab);
		// The main screen then loads Sports, whose feed has three entries.
		AppTestSupport.waitFor("Sports", 10000, () -> {
			ListView list = main.findViewById(R.id.feedview);
			return list.getAdapter().getCount() == 3 && "Sports".equals(((TextView) main.findViewById(R.id.slider_text)).getText().toString());
		});
	}

	@Test
	public void backClosesHtmlSectionAndLeavesMainScreen() throws Exception {
		PhoneGapTabActivity tab = openHtmlSection();
		tab.onBackPressed();
		// Back only closes the tab, so the main screen stays on News with its six entries.
		assertEquals("News", closeAndShowMain(tab));
		assertEquals(6, ((ListView) main.findViewById(R.id.feedview)).getAdapter().getCount());
	}
}
