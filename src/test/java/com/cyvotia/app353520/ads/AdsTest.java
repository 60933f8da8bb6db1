/*
 * Ad placement tests run the app from its splash screen. Before the main screen is built, they set
 * the ad switch, ad type and connectivity on the configuration objects the splash loaded. A helper
 * waits for each screen's next started activity and builds it with that intent, so tests move from
 * splash to main, entry or HTML screen the way the app does. Ad views are reached through the
 * activities' fields by reflection and through the marker containers they are added to. Several
 * tests then destroy the screens in reverse order.
 */
package com.cyvotia.app353520.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;

import com.cyvotia.app353520.AppTestSupport;
import com.cyvotia.app353520.R;
import com.cyvotia.app353520.SystemManager;
import com.cyvotia.app353520.activity.MainActivity;
import com.cyvotia.app353520.activity.SplashActivity;
import com.cyvotia.app353520.activity.WebViewActivity;
import com.cyvotia.app353520.config.AppConfig;
import com.cyvotia.app353520.phonegap.PhoneGapTabActivity;
import com.cyvotia.app353520.util.DensityUtils;
import com.millennialmedia.android.MMAdView;

import java.util.Hashtable;
import java.util.Properties;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

/** J18: the banner on the main, entry and HTML screens for each ad type, and no banner when off or offline. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {

	/**
	 * Comes from AppTestSupport.device(). It is used to reach the connectivity service and to stop
	 * SystemManager.
	 */
	private Context context;

	@Before
	public void setUp() throws Exception {
		AppTestSupport.startServer();
		context = AppTestSupport.device();
	}

	@After
	public void tearDown() throws Exception {
		AppTestSupport.reset();
	}

	/**
	 * Splash, then the ads settings on the instances the splash loaded (app.conf's AppConfig, config.json's
	 * AppSettings), before the main screen starts the ads component that reads them; then the main screen.
	 */
	private ActivityController<MainActivity> startMain(boolean enabled, String adType, boolean online) throws Exception {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// These settings must be written after the splash has loaded these objects but before the
		// main screen reads them. Otherwise the loading would replace them, or the ads component
		// would already have used the old values.
		Properties props = ReflectionHelpers.getField(AppConfig.getInstance(), "properties");
		props.setProperty("ads.enabled", String.valueOf(enabled));
		ReflectionHelpers.setField(SystemManager.getInstance().getConfig().getConfig(), "adType", adType);
		if (!online) {
			// A null active network makes the device appear offline.
			shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		}
		return open(splash, MainActivity.class);
	}

	/**
	 * Polls for up to 10 s until the given screen has started an activity, checks that it is the
	 * expected class, and builds it with setup from that same intent. getNextStartedActivity
	 * consumes the intent it returns, so each call sees only newer starts.
	 */
	private static <T extends Activity> ActivityController<T> open(Activity from, Class<T> type) throws Exception {
		final Intent[] next = new Intent[1];
		AppTestSupport.waitFor("start of " + type.getSimpleName(), 10000, () -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
		assertEquals(type.getName(), next[0].getComponent().getClassName());
		return Robolectric.buildActivity(type, next[0]).setup();
	}

	private static ViewGroup marker(Activity activity, int id) {
		return (ViewGroup) activity.findViewById(id);
	}

	@Test
	public void customAdShowsTagPageOnceLoadedAndSendsLinksOut() throws Exception {
		MainActivity main = startMain(true, "custom", true).get();
		WebView ad = ReflectionHelpers.getField(main, "webView");
		assertEquals("file:///android_asset/custom_ad_tag.html", shadowOf(ad).getLastLoadedUrl());
		// The custom ad view joins the marker only after its page finishes loading, so the marker
		// is empty until then.
		assertEquals(0, marker(main, R.id.ad_marker).getChildCount());
		ViewGroup.MarginLayoutParams content = (ViewGroup.MarginLayoutParams) main.findViewById(R.id.main_content_flipper).getLayoutParams();
		// The starting bottom margin is recorded so the growth can be measured once the banner
		// appears.
		int margin = content.bottomMargin;

		// Finishing the tag page adds the view, makes it visible and raises the content's bottom
		// margin by 50 dp in pixels.
		shadowOf(ad).getWebViewClient().onPageFinished(ad, "file:///android_asset/custom_ad_tag.html");
		assertSame(ad, marker(main, R.id.ad_marker).getChildAt(0));
		assertEquals(View.VISIBLE, marker(main, R.id.ad_marker).getVisibility());
		assertEquals(margin + DensityUtils.dpToPx(50), content.bottomMargin);

		// Returning true means the ad's WebView does not load the link itself. An ACTION_VIEW
		// intent carries the link out.
		assertTrue(shadowOf(ad).getWebViewClient().shouldOverrideUrlLoading(ad, AppTestSupport.HOST + "/"));
		Intent out = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, out.getAction());
		assertEquals(AppTestSupport.HOST + "/", out.getDataString());
		// a link no app on the device handles leaves the screen as it is
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		// checkActivities(true) makes an unresolvable start throw. The call still returns true
		// without the exception escaping.
		assertTrue(shadowOf(ad).getWebViewClient().shouldOverrideUrlLoading(ad, "nosuchapp://offer"));
	}

	@Test
	public void debugBannerOnMainEntryAndHtmlScreensWhichCloseCleanly() throws Exception {
		ActivityController<MainActivity> mainController = startMain(true, "debug", true);
		MainActivity main = mainController.get();
		ImageView banner = (ImageView) marker(main, R.id.ad_marker).getChildAt(0);
		// The debug type shows a fixed image banner.
		assertEquals(R.drawable.banner, shadowOf(banner.getDrawable()).getCreatedFromResId());

		ListView feed = main.findViewById(R.id.feedview);
		AppTestSupport.waitFor("entries", 10000, () -> feed.getAdapter() != null && feed.getAdapter().getCount() > 0);
		feed.performItemClick(null, 0, 0);
		ActivityController<WebViewActivity> entry = open(main, WebViewActivity.class);
		assertTrue(marker(entry.get(), R.id.web_ad_marker).getChildAt(0) instanceof ImageView);

		((ListView) main.findViewById(R.id.section_list)).performItemClick(null, 4, 4);
		// Section 4 opens the HTML screen, which gets its own banner.
		ActivityController<PhoneGapTabActivity> html = open(main, PhoneGapTabActivity.class);
		assertTrue(marker(html.get(), R.id.ad_marker).getChildAt(0) instanceof ImageView);

		html.pause().stop().destroy();
		entry.pause().stop().destroy();
		mainController.pause().stop().destroy();
	}

	@Test
	public void screensLeftBeforeTheirCustomBannerLoadsCloseCleanly() throws Exception {
		ActivityController<MainActivity> mainController = startMain(true, "custom", true);
		MainActivity main = mainController.get();
		ListView feed = main.findViewById(R.id.feedview);
		AppTestSupport.waitFor("entries", 10000, () -> feed.getAdapter() != null && feed.getAdapter().getCount() > 0);
		feed.performItemClick(null, 0, 0);
		ActivityController<WebViewActivity> entry = open(main, WebViewActivity.class);
		((ListView) main.findViewById(R.id.section_list)).performItemClick(null, 4, 4);
		ActivityController<PhoneGapTabActivity> html = open(main, PhoneGapTabActivity.class);
		// The three custom ad WebViews are taken before any of them has finished loading.
		WebView[] ads = {ReflectionHelpers.getField(main, "webView"), ReflectionHelpers.getField(entry.get(), "adView"),
				(WebView) ReflectionHelpers.getField(html.get(), "adView")};

		html.pause().stop().destroy();
		entry.pause().stop().destroy();
		mainController.pause().stop().destroy();
		// Even unloaded, every ad view must end detached from its parent and destroyed.
		for (WebView ad : ads) {
			assertNull(ad.getParent());
			assertTrue(shadowOf(ad).wasDestroyCalled());
		}
	}

	@Test
	public void millennialAdRequestsAdTagAndReloadsOnRefreshAndSectionTap() throws Exception {
		MainActivity main = startMain(true, "millennial", true).get();
		assertTrue(marker(main, R.id.ad_marker).getChildAt(0) instanceof MMAdView);
		main.onOptionsItemSelected(new RoboMenuItem(R.id.mnu_refresh));
		((ListView) main.findViewById(R.id.section_list)).performItemClick(null, 1, 1);
		long requests = ShadowLog.getLogsForTag("MMAdView").stream()
				.filter(log -> log.msg.startsWith("callForAd apid=harbour-town-banner type=MMBannerAdTop")).count();
		// One request at start, one for the refresh and one for the section tap.
		assertEquals(3, requests);
	}

	@Test
	@Config(qualifiers = "xhdpi")
	public void millennialAdAsksForTheScreenWidthInPixels() throws Exception {
		MainActivity main = startMain(true, "millennial", true).get();
		// At xhdpi, pixels differ from dp, so this shows the width is sent in pixels.
		Hashtable<?, ?> metadata = ReflectionHelpers.getField(marker(main, R.id.ad_marker).getChildAt(0), "metadata");
		assertEquals(String.valueOf(main.getResources().getDisplayMetrics().widthPixels), metadata.get("width"));
	}

	@Test
	public void noAdViewWhenAdsOffOrOffline() throws Exception {
		MainActivity main = startMain(false, "debug", true).get();
		assertNull(ReflectionHelpers.getField(main, "webView"));
		assertEquals(0, marker(main, R.id.ad_marker).getChildCount());
		// The shared SystemManager is stopped before the second start from the splash.
		SystemManager.getInstance().stop(context);

		main = startMain(true, "debug", false).get();
		assertNull(ReflectionHelpers.getField(main, "webView"));
		assertEquals(0, marker(main, R.id.ad_marker).getChildCount());
	}

	@Test
	public void missingAdTypeGivesAnEmptyView() throws Exception {
		MainActivity main = startMain(true, null, true).get();
		// With no ad type, the ads component falls back to a plain View.
		assertEquals(View.class, SystemManager.getInstance().getAds().createAdView(main).getClass());
	}
}
