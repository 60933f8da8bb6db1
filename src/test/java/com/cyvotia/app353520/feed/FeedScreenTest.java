/*
 * Drives the app's main screen end to end under Robolectric. Each test goes from splash to main
 * screen against a replacement server that reads a fresh temporary copy of stubs/server/data. The
 * tests check feed rows, the section slider, back navigation, refresh, stored feeds and error
 * views. setUp releases the shared database helper and starts the server, and it must run before a
 * test calls start(); tearDown leaves cleanup to AppTestSupport.reset. Helpers read texts by view
 * id, poll with AppTestSupport.waitFor, rewrite the copied news feed in place and send taps
 * through the decor view so the whole view tree handles them.
 */
package com.cyvotia.app353520.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SlidingDrawer;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.cyvotia.app353520.AppTestSupport;
import com.cyvotia.app353520.R;
import com.cyvotia.app353520.SystemManager;
import com.cyvotia.app353520.activity.MainActivity;
import com.cyvotia.app353520.activity.SplashActivity;
import com.cyvotia.app353520.activity.WebViewActivity;
import com.cyvotia.app353520.core.DbHelperHolder;
import com.cyvotia.app353520.feed.components.Entity;
import com.cyvotia.app353520.feed.components.Feed;
import com.cyvotia.app353520.messagepostage.MessagePostageActivity;
import com.cyvotia.app353520.phonegap.PhoneGapTabActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Stream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.ReplacementServer;

/** J4 to J9: the main screen's feeds, each from the start against the server replacement. */
@RunWith(RobolectricTestRunner.class)
public class FeedScreenTest {

	/**
	 * Set by start(). The text, titles, tap, section and offline helpers all read it, so each test
	 * calls start() before them.
	 */
	private MainActivity main;
	/**
	 * Root of this test's own copy of the server data. editNews and the error test change files
	 * under it, and later tests still get the untouched originals.
	 */
	private File data;

	@Before
	public void setUp() throws Exception {
		AppTestSupport.device();
		// the database helper outlives SystemManager.stop (its component is not persistent): an
		// earlier test's helper would still point at that test's files
		DbHelperHolder.getInstance().release();
		// the server works on a copy of its data folder, so a test may change a feed
		Path from = new File("stubs/server/data").toPath();
		// A new temporary folder each time, so no two tests share served files.
		Path to = Files.createTempDirectory("data");
		try (Stream<Path> all = Files.walk(from)) {
			// Files.walk yields the root first and each folder before its contents, so a folder
			// exists before files are copied into it. The root maps to an empty relative path,
			// which is the target folder itself, and createDirectories accepts a folder that
			// already exists.
			for (Path p : (Iterable<Path>) all::iterator) {
				// The relative path is turned into a string before it is resolved, so it is
				// rebuilt as a path under the temporary folder.
				Path target = to.resolve(from.relativize(p).toString());
				if (Files.isDirectory(p)) Files.createDirectories(target); else Files.copy(p, target);
			}
		}
		data = to.toFile();
		// The server reads from the copy and gets a separate, empty work folder.
		ReplacementServer.start(ReplacementServer.DEFAULT_PORT, data, Files.createTempDirectory("work").toFile());
	}

	@After
	public void tearDown() throws Exception {
		AppTestSupport.reset();
	}

	/** Splash to main screen, until the default section's rows are laid out. */
	private void start() throws Exception {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// Waits up to 10 s for the splash screen to start MainActivity and returns that activity.
		main = AppTestSupport.follow(splash, MainActivity.class, 10000);
		ListView list = main.findViewById(R.id.feedview);
		// Waits on laid-out child views rather than the adapter count, so rows have screen
		// positions that taps can hit.
		AppTestSupport.waitFor("rows", 10000, () -> list.getChildCount() > 0);
	}

	/**
	 * Takes any root, including adapter rows built with getView that are never attached to the
	 * window.
	 */
	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/**
	 * Searches from the window's decor view, so the view can be anywhere on screen.
	 */
	private String text(int id) {
		return text(main.getWindow().getDecorView(), id);
	}

	/**
	 * Polls for up to 10 s until the view's text equals expected; the expected text also names the
	 * wait.
	 */
	private void waitText(int id, String expected) throws InterruptedException {
		AppTestSupport.waitFor(expected, 10000, () -> expected.equals(text(id)));
	}

	/**
	 * The current child's id, for example R.id.feedview, R.id.albumview or R.id.errorview.
	 */
	private int shownView() {
		return ((ViewFlipper) main.findViewById(R.id.main_content_flipper)).getCurrentView().getId();
	}

	/**
	 * Reads the adapter rather than the child views, so it counts every entry, including rows that
	 * are not laid out.
	 */
	private List<String> titles() {
		ListView list = main.findViewById(R.id.feedview);
		List<String> titles = new ArrayList<>();
		// Each adapter item is cast to Entity, so this only holds for feed sections.
		for (int i = 0; i < list.getAdapter().getCount(); i++) titles.add(((Entity) list.getAdapter().getItem(i)).getTitle());
		return titles;
	}

	/**
	 * Pairs are old and new text in turn. With ("A", "B", "a.html", "b.html"), every A becomes B
	 * and then every a.html becomes b.html. An odd count throws at pairs[i + 1].
	 */
	private void editNews(String... pairs) throws Exception {
		Path feed = new File(data, "feeds/news.xml").toPath();
		String xml = new String(Files.readAllBytes(feed), StandardCharsets.UTF_8);
		for (int i = 0; i < pairs.length; i += 2) xml = xml.replace(pairs[i], pairs[i + 1]);
		Files.write(feed, xml.getBytes(StandardCharsets.UTF_8));
	}

	/** A finger's down and up at a window point, through the whole view tree. */
	private void tap(int x, int y) {
		// Both events share the down time t, and the up comes 50 ms later, which makes a short
		// press.
		long t = SystemClock.uptimeMillis();
		main.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		main.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		// Runs the main looper for a second so that click work posted by the up event is done
		// before the test checks it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/**
	 * Clicks by adapter position with no row view; the position also serves as the row id.
	 */
	private void section(int position) {
		((ListView) main.findViewById(R.id.section_list)).performItemClick(null, position, position);
	}

	private void offline() {
		// A null active network makes the app see no connection.
		shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}

	@Test
	public void mainScreenShowsHeaderSectionsAndEntries() throws Exception {
		start();
		TextView header = main.findViewById(R.id.titletext);
		assertEquals("Harbour Town News", header.getText().toString());
		assertEquals(Color.rgb(30, 60, 110), ((ColorDrawable) header.getBackground()).getColor());
		assertEquals("News", text(R.id.slider_text));
		ListView sections = main.findViewById(R.id.section_list);
		String[] names = { "News", "Sports", "Gallery", "Message Us", "About" };
		assertEquals(names.length, sections.getAdapter().getCount());
		for (int i = 0; i < names.length; i++) {
			View row = sections.getAdapter().getView(i, null, sections);
			assertEquals(names[i], text(row, R.id.sectionName));
			assertNotNull(((ImageView) row.findViewById(R.id.sectionIcon)).getDrawable());
		}
		ListView list = main.findViewById(R.id.feedview);
		// The default News section holds six entries.
		assertEquals(6, list.getAdapter().getCount());
		// row 1 has an audio enclosure, row 2 a video, row 4 a geo point
		View audio = list.getAdapter().getView(1, null, list);
		assertEquals("Morning briefing: ferry timetable changes", text(audio, R.id.entryTitle));
		assertEquals("Listen to the five-minute briefing on the winter ferry timetable.", text(audio, R.id.entryDescription));
		assertEquals("Tom Okafor", text(audio, R.id.authorName));
		assertTrue(text(audio, R.id.pubDate).contains("14 Dec 2025"));
		int[] icons = { R.id.entryAudioIcon, R.id.entryMovieIcon, R.id.entryGeoIcon };
		for (int i = 0; i < 3; i++) {
			// i picks rows 1, 2 and 4: i=0 checks row 1 (audio), i=1 row 2 (video), i=2 row 4
			// (geo). In each row only icons[i] is visible and the other two are GONE.
			View row = list.getAdapter().getView(i == 2 ? 4 : i + 1, null, list);
			for (int j = 0; j < 3; j++) assertEquals(i == j ? View.VISIBLE : View.GONE, row.findViewById(icons[j]).getVisibility());
		}
		// the thumbnail shows once downloaded
		AppTestSupport.waitFor("thumbnail", 10000, () -> list.getChildAt(0).findViewById(R.id.entryIcon).getVisibility() == View.VISIBLE);
		assertNotNull(((ImageView) list.getChildAt(0).findViewById(R.id.entryIcon)).getDrawable());

		// a tap on a row reaches the list through the closed drawer above it
		Rect row = new Rect();
		// The global visible rect is in window coordinates, which is what tap dispatches to the
		// decor view.
		list.getChildAt(1).getGlobalVisibleRect(row);
		tap(row.centerX(), row.centerY());
		Intent entry = shadowOf(main).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), entry.getComponent().getClassName());
		// The extra joins HOST to the entry's link path.
		assertEquals(AppTestSupport.HOST + "/news/briefing.html", entry.getStringExtra("entry_url"));
	}

	@Test
	public void sliderOpensSectionsAndBackStepsThroughThem() throws Exception {
		start();
		SlidingDrawer slider = main.findViewById(R.id.slider);
		// Selects the menu item directly, without any menu shown; the two-second idle lets the
		// drawer finish opening.
		main.onOptionsItemSelected(new RoboMenuItem(R.id.mnu_sections));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(slider.isOpened());
		ListView sections = main.findViewById(R.id.section_list);
		Rect sports = new Rect();
		// Row 1 of the section list is Sports.
		sections.getChildAt(1).getGlobalVisibleRect(sports);
		tap(sports.centerX(), sports.centerY());
		waitText(R.id.slider_text, "Sports");
		assertFalse(slider.isOpened());
		// Sports is a feed section, so the flipper shows the feed list.
		assertEquals(R.id.feedview, shownView());

		section(2);
		waitText(R.id.slider_text, "Gallery");
		assertEquals(R.id.albumview, shownView());
		// Gallery shows the album grid with four items.
		assertEquals(4, ((GridView) main.findViewById(R.id.albumview)).getAdapter().getCount());

		section(3);
		Intent message = shadowOf(main).getNextStartedActivity();
		assertEquals(MessagePostageActivity.class.getName(), message.getComponent().getClassName());
		// Message Us opens its own activity, with the URL passed under this extra key.
		assertEquals(AppTestSupport.HOST + "/message", message.getStringExtra("com.cyvotia.app353520.UiExtra.URL"));
		section(4);
		Intent html = shadowOf(main).getNextStartedActivity();
		assertEquals(PhoneGapTabActivity.class.getName(), html.getComponent().getClassName());
		assertEquals("About", html.getStringExtra("section"));
		// only the in-app sections are on the history: back goes to Sports, News, then leaves
		main.onBackPressed();
		waitText(R.id.slider_text, "Sports");
		assertEquals(R.id.feedview, shownView());
		// The Sports feed holds three entries.
		assertEquals(3, titles().size());
		main.onBackPressed();
		waitText(R.id.slider_text, "News");
		assertEquals(6, titles().size());
		assertFalse(main.isFinishing());
		main.onBackPressed();
		// Nothing is left on the history, so this back finishes the main screen.
		assertTrue(main.isFinishing());
	}

	@Test
	public void refreshDownloadsTheSectionAgain() throws Exception {
		start();
		// Records every text the slider shows, so the short-lived progress texts can be checked
		// after the refresh ends.
		List<String> shown = Collections.synchronizedList(new ArrayList<>());
		((TextView) main.findViewById(R.id.slider_text)).addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int a, int b, int c) { }
			public void onTextChanged(CharSequence s, int a, int b, int c) { }
			public void afterTextChanged(Editable s) { shown.add(s.toString()); }
		});
		// Swaps one entry's title and link in the served feed. A refresh must replace the old
		// entry, not add to it, so the count stays at six.
		editNews("Lighthouse reopens to visitors", "Ferry strike on Friday", "lighthouse.html", "ferry-strike.html");
		main.onOptionsItemSelected(new RoboMenuItem(R.id.mnu_refresh));
		AppTestSupport.waitFor("new entry", 10000, () -> titles().contains("Ferry strike on Friday"));
		assertFalse(titles().contains("Lighthouse reopens to visitors"));
		assertEquals(6, titles().size());
		// The collected texts are the failure message.
		assertTrue(shown.toString(), shown.contains("Saving...") && shown.contains("Updating...100%"));
		// The last text shown is the section name again.
		assertEquals("News", shown.get(shown.size() - 1));

		// the refresh button's hit area is 4 px wider than the button on each side
		editNews("Winter market opens in the old town", "Ice rink opens in the old town", "winter-market.html", "ice-rink.html");
		Rect button = new Rect();
		main.findViewById(R.id.slider_refresh).getGlobalVisibleRect(button);
		// Two pixels right of the button's edge, which is inside the 4 px margin.
		tap(button.right + 2, button.centerY());
		AppTestSupport.waitFor("tapped refresh", 10000, () -> titles().contains("Ice rink opens in the old town"));

		// With no network, refresh shows an alert instead of loading.
		offline();
		main.onOptionsItemSelected(new RoboMenuItem(R.id.mnu_refresh));
		assertEquals("No Internet Connection", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void storedFeedShowsWithServerDownAndOldEntriesArePurgedAtStart() throws Exception {
		start();
		// the app's end, as MainActivity.onDestroy does it
		SystemManager.getInstance().getDatabase().stop(main);
		SystemManager.getInstance().stop(main);
		// another feed left 101 entries behind (status 1), one more than max.entries
		Feed old = new Feed();
		// A separate Feed row is stored, so its entries do not belong to News.
		DbHelperHolder.getInstance().getHelper(main).getDao(Feed.class).create(old);
		List<Entity> entities = new ArrayList<>();
		for (int i = 0; i < 101; i++) {
			entities.add(new Entity());
			entities.get(i).setUrl(AppTestSupport.HOST + "/old/" + i);
		}
		FeedEntityStore store = new FeedEntityStore(main, old);
		// The first sync stores 101 entries with distinct URLs. The empty second sync leaves them
		// behind as leftovers, counted below by status=1.
		store.sync(entities, null);
		store.sync(new ArrayList<>(), null);
		// Released so that the next start opens a fresh helper on the same database files.
		DbHelperHolder.getInstance().release();

		// With the server down, the second start has to show News from the database.
		ReplacementServer.stop();
		start();
		assertEquals(6, titles().size());
		assertEquals("News", text(R.id.slider_text));
		// 101 left-behind entries is one over the limit, so the purge at start drops one: 101 - 1
		// = 100.
		assertEquals(100, DbHelperHolder.getInstance().getHelper(main).getDao(Entity.class).queryRaw("SELECT url FROM Entity WHERE status=1").getResults().size());
	}

	@Test
	public void failedLoadsShowTheErrorViewWithTheirMessage() throws Exception {
		start();
		// An unclosed entry makes the Sports feed unreadable.
		Files.write(new File(data, "feeds/atom.xml").toPath(), "<feed><entry>".getBytes(StandardCharsets.UTF_8));
		section(1);
		waitText(R.id.error_text, "The feed could not be read.");
		assertEquals(R.id.errorview, shownView());
		// A failed load puts "Aw Snap!" in the slider instead of the section name.
		assertEquals("Aw Snap!", text(R.id.slider_text));

		// With the album feed deleted, the server cannot find the Gallery content.
		Files.delete(new File(data, "feeds/album.xml").toPath());
		section(2);
		waitText(R.id.error_text, "The content could not be found.");

		// When offline, both the error text and the slider show the connection message.
		offline();
		section(1);
		waitText(R.id.error_text, "No Internet Connection");
		assertEquals("No Internet Connection", text(R.id.slider_text));
		assertEquals(R.id.errorview, shownView());
	}

	@Test
	public void sectionFailedOfflineStaysTheOneThatRefreshReloadsAndBackLeaves() throws Exception {
		start();
		section(1);
		waitText(R.id.slider_text, "Sports");
		ConnectivityManager connectivity = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Kept so the network can be restored later.
		NetworkInfo network = connectivity.getActiveNetworkInfo();
		offline();
		section(2);
		waitText(R.id.error_text, "No Internet Connection");

		// Once the network is back, refresh reloads Gallery, the section that failed, and not
		// Sports, which was shown before it.
		shadowOf(connectivity).setActiveNetworkInfo(network);
		main.onOptionsItemSelected(new RoboMenuItem(R.id.mnu_refresh));
		waitText(R.id.slider_text, "Gallery");
		assertEquals(R.id.albumview, shownView());
		// Back from Gallery returns to Sports with its three entries.
		main.onBackPressed();
		waitText(R.id.slider_text, "Sports");
		assertEquals(3, titles().size());
	}
}
