/*
 * Exercises the entry screen, reached either from a tapped row on the main screen or from
 * FeedLaunchActivity. It checks the HTML loaded into its WebView, its menu's link, share and
 * find-address items, and its links as the WebView client handles them. A browser and maps app
 * exist only after browser registers one, so a test can check the no-handler case first. The map
 * test replaces Geocoder's lookup with a fixed answer.
 */
package com.cyvotia.app353520.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Address;
import android.location.Geocoder;
import android.webkit.WebView;
import android.widget.ListView;

import com.cyvotia.app353520.AppTestSupport;
import com.cyvotia.app353520.R;
import com.cyvotia.app353520.feed.FeedEntryAdapter;
import com.cyvotia.app353520.feed.components.Entity;
import com.cyvotia.app353520.map.MarkerOverlay;
import com.cyvotia.app353520.web.UrlOverrideClient;
import com.google.android.maps.MapView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class EntryScreenTest {
	/**
	 * Entry URLs in the served news feed are this prefix plus a page name, such as
	 * river-park.html.
	 */
	static final String NEWS = AppTestSupport.HOST + "/news/";

	@Before
	public void setUp() throws Exception {
		AppTestSupport.startServer();
		AppTestSupport.device();
	}

	@After
	public void tearDown() throws Exception {
		AppTestSupport.reset();
	}

	/** Taps the entry's row on the main screen and builds the screen that starts. */
	static WebViewActivity tap(String page) throws Exception {
		// MainActivity is built directly, without the splash, so the test waits below until the
		// list's adapter has rows.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView list = main.findViewById(R.id.feedview);
		AppTestSupport.waitFor("entries", 10000, () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		List entries = ((FeedEntryAdapter) list.getAdapter()).getEntities();
		// Each row whose URL equals NEWS plus the page is clicked. With no match nothing starts,
		// and follow times out.
		for (int i = 0; i < entries.size(); i++) {
			if (((Entity) entries.get(i)).getUrl().equals(NEWS + page)) {
				list.performItemClick(null, i, i);
			}
		}
		return AppTestSupport.follow(main, WebViewActivity.class, 5000);
	}

	static String html(Activity entry) {
		// The entry page is read from the last loadDataWithBaseURL call, which holds the composed
		// HTML rather than a URL.
		return shadowOf((WebView) entry.findViewById(R.id.feed_entry_webview)).getLastLoadDataWithBaseURL().data;
	}

	/** Taps a link in the entry's page, as the WebView hands it to its client. */
	static Intent link(Activity entry, String url) {
		WebView web = entry.findViewById(R.id.feed_entry_webview);
		// The client is called directly because the page's links are never clicked here. The
		// result is null when the client starts nothing.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
		return shadowOf(entry).getNextStartedActivity();
	}

	/** A browser and maps app, as a device has them. */
	static void browser() {
		ComponentName browser = new ComponentName("com.android.browser", "com.android.browser.Browser");
		// The component gets one VIEW filter with the default category for http, https and geo, so
		// intents with those schemes resolve to it.
		IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		for (String scheme : new String[] {"http", "https", "geo"}) {
			filter.addDataScheme(scheme);
		}
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(browser);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(browser, filter);
	}

	@Test
	public void tappedRowShowsEntryAndItsMenuAndLinks() throws Exception {
		WebViewActivity entry = tap("river-park.html");
		String html = html(entry);
		assertTrue(html.startsWith("<style>body {"));
		assertTrue(html.contains("</style><style>#cyvotia-header-title{font-weight:bold}</style><script>document.documentElement"));
		assertTrue(html.contains("#cyvotia-header-author {font-size:12pt;color:rgb(20,40,90)}"));
		assertTrue(html.contains("<p id='cyvotia-header-title'>Council approves the new river park</p><p id='cyvotia-header-author'>"));
		assertTrue(html.contains("<a href=\"https://www.youtube.com/watch?v=dQw4w9WgXcQ\">"));
		// This entry has no media, so no element with a cyvotia-media- id may appear.
		assertFalse(html.contains("cyvotia-media-"));

		// no app for the link: the error dialog
		shadowOf(entry).clickMenuItem(R.id.mnu_link);
		// Before browser is called nothing resolves the entry URL, so the screen shows its error
		// dialog instead of starting an activity.
		assertEquals("This link cannot be opened: " + NEWS + "river-park.html",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		browser();
		shadowOf(entry).clickMenuItem(R.id.mnu_link);
		assertEquals(NEWS + "river-park.html", shadowOf(entry).getNextStartedActivity().getDataString());
		assertEquals("https://www.youtube.com/watch?v=dQw4w9WgXcQ", link(entry, "https://www.youtube.com/watch?v=dQw4w9WgXcQ").getDataString());

		shadowOf(entry).clickMenuItem(R.id.mnu_share);
		// Share starts a chooser. The text is in the intent carried as EXTRA_INTENT: title, dash,
		// URL, then the app name in brackets.
		Intent share = shadowOf(entry).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("Council approves the new river park - " + NEWS + "river-park.html (shared from Harbour Town News)",
				share.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void customLinksGoToTheirHandlers() {
		final List<String> seen = new ArrayList<String>();
		// Each handler records its kind and the URL it received, so routing and order can be
		// checked in one string.
		UrlOverrideClient client = new UrlOverrideClient(u -> seen.add("audio " + u), u -> seen.add("video " + u),
				u -> seen.add("map " + u), u -> seen.add("other " + u));
		for (String url : new String[] {" PlayAudio://x", "playvideo://y", "SHOWMAP://z", "http://a/playaudio://"}) {
			assertTrue(client.shouldOverrideUrlLoading(null, url));
		}
		// The expected string shows four things. Scheme matching ignores case and a leading space.
		// The URL is handed over unchanged. A URL with the scheme only later in its path goes to
		// the fourth handler. Every call returns true.
		assertEquals("[audio  PlayAudio://x, video playvideo://y, map SHOWMAP://z, other http://a/playaudio://]", seen.toString());
	}

	@Test
	public void locationOnlyEntryOpensMapAndClosesOnReturn() throws Exception {
		WebViewActivity entry = tap("lighthouse.html");
		// This entry has only a location, so the screen starts MapViewActivity for a result
		// without any tap, with coordinates and caption as string extras.
		Intent map = shadowOf(entry).getNextStartedActivityForResult().intent;
		assertEquals(MapViewActivity.class.getName(), map.getComponent().getClassName());
		assertEquals("53.5461 9.9661 Lighthouse reopens to visitors",
				map.getStringExtra("lat") + " " + map.getStringExtra("long") + " " + map.getStringExtra("caption"));
		// A cancelled result from the map must finish the entry screen too.
		shadowOf(entry).receiveResult(map, Activity.RESULT_CANCELED, null);
		assertTrue(entry.isFinishing());
	}

	@Implements(Geocoder.class)
	public static class DeviceGeocoder {
		@Implementation
		protected List<Address> getFromLocation(double lat, double lng, int max) {
			List<Address> found = new ArrayList<Address>();
			if (lat == 52.52 && lng == 13.405) {
				Address address = new Address(Locale.ENGLISH);
				address.setFeatureName("Market Square");
				address.setLocality("Berlin");
				found.add(address);
			}
			return found;
		}
	}

	@Test
	@Config(shadows = DeviceGeocoder.class)
	public void mapShowsMarkerAndFindsAddress() throws Exception {
		WebViewActivity entry = tap("winter-market.html");
		assertTrue(html(entry).contains("<a href='showmap://this-does-not-matter' id='cyvotia-media-geo'"));
		MapViewActivity map = Robolectric.buildActivity(MapViewActivity.class, link(entry, "showmap://this-does-not-matter")).setup().get();
		MapView view = map.findViewById(R.id.feed_map_view);
		assertEquals(1, view.getOverlays().size());
		MarkerOverlay markers = (MarkerOverlay) view.getOverlays().get(0);
		assertEquals(1, markers.size());
		// Marker points are in millionths of a degree, so 52.52 becomes 52520000 and 13.405
		// becomes 13405000.
		assertEquals("52520000 13405000 Winter market opens in the old town", markers.getItem(0).getPoint().getLatitudeE6()
				+ " " + markers.getItem(0).getPoint().getLongitudeE6() + " " + markers.getItem(0).getTitle());
		// no maps app: the map stays
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		shadowOf(map).clickMenuItem(R.id.mnu_find_address);
		browser();
		shadowOf(map).clickMenuItem(R.id.mnu_find_address);
		Intent search = shadowOf(map).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, search.getAction());
		// The query joins the found address's feature name and locality with a space, taken from
		// the shadow's answer.
		assertEquals("geo:0,0?q=Market Square Berlin", search.getDataString());
	}

	@Test
	public void feedLaunchOpensEntryById() throws Exception {
		// The url extra names the feed and id names the entry in it, so the launch opens that
		// entry directly.
		Intent launch = new Intent(RuntimeEnvironment.getApplication(), FeedLaunchActivity.class)
				.putExtra("url", AppTestSupport.HOST + "/feeds/news.xml").putExtra("id", NEWS + "harbour-dawn.html");
		FeedLaunchActivity feedLaunch = Robolectric.buildActivity(FeedLaunchActivity.class, launch).setup().get();
		WebViewActivity entry = AppTestSupport.follow(feedLaunch, WebViewActivity.class, 10000);
		assertTrue(html(entry).contains("Video: the harbour at dawn</p>"));
		assertTrue(html(entry).contains("<a href='playvideo://this-does-not-matter' id='cyvotia-media-video'"));
		// The launch screen is expected to finish once it has handed over to the entry screen.
		assertTrue(feedLaunch.isFinishing());
		// without extras there is no entry to open: the main screen follows the loading screen
		feedLaunch = Robolectric.buildActivity(FeedLaunchActivity.class).setup().get();
		AppTestSupport.follow(feedLaunch, MainActivity.class, 5000);
		assertTrue(feedLaunch.isFinishing());
	}
}
