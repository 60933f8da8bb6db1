/*
 * Robolectric tests, with native graphics so bitmaps are real, that take the app from the splash
 * screen to the main screen against the replacement server. They then check the album grid, the
 * full-image screen and the image cache kept across a restart. setUp starts the server and the
 * device and arms a 60 s deadline; tearDown cancels it before AppTestSupport.reset(). Each test
 * reaches MainActivity through main() and polls with AppTestSupport.waitFor, counting visible rows
 * with shownImages() and reading the image screen's ViewFlipper through shown().
 */
package com.cyvotia.app353520.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.cyvotia.app353520.AppTestSupport;
import com.cyvotia.app353520.R;
import com.cyvotia.app353520.SystemManager;
import com.cyvotia.app353520.activity.AlbumImageActivity;
import com.cyvotia.app353520.activity.MainActivity;
import com.cyvotia.app353520.activity.SplashActivity;
import com.cyvotia.app353520.ui.SafeBitmapDrawable;

import java.util.Timer;
import java.util.TimerTask;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * J10 album and J11 image cache, from the start as a user goes, against the server replacement; with real
 * bitmaps, where scaling an image to the thumbnail's own size hands back the image itself.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageJobsTest {

	/**
	 * Daemon timer, so its thread cannot keep the JVM running. JUnit builds a new instance for
	 * each test, so each test arms and cancels its own timer.
	 */
	private final Timer deadline = new Timer(true);

	@Before
	public void setUp() throws Exception {
		AppTestSupport.startServer();
		AppTestSupport.device();
		// a main thread that never runs out of work (a list that lays itself out without end) fails here
		Handler main = new Handler(Looper.getMainLooper());
		// The task runs on the timer's thread, where a throw would only end that thread. Posting
		// the throw to the main looper makes it surface on the main thread the next time that
		// looper runs its queue.
		deadline.schedule(new TimerTask() {
			@Override public void run() {
				main.post(() -> { throw new AssertionError("the main thread did not settle within 60 s"); });
			}
		}, 60000);
	}

	@After
	public void tearDown() throws Exception {
		// Cancelling drops the pending task, so a test that ended in time leaves nothing to fire
		// during a later test.
		deadline.cancel();
		AppTestSupport.reset();
	}

	private static MainActivity main(SplashActivity splash) throws Exception {
		// Returns the MainActivity that the splash leads to, through AppTestSupport.follow with a
		// 10000 limit.
		return AppTestSupport.follow(splash, MainActivity.class, 10000);
	}

	/** Lays the list out and counts the rows whose image (the row itself when id is 0) is shown. */
	private static int shownImages(AbsListView view, int id) {
		// The fixed 400 by 2000 bounds decide how many rows the list creates. Only rows that fit
		// that height are counted, not every adapter item.
		view.measure(400, 2000);
		view.layout(0, 0, 400, 2000);
		int shown = 0;
		for (int i = 0; i < view.getChildCount(); i++) {
			// With a nonzero id every row must hold a view with that id, or findViewById gives
			// null and the visibility check throws.
			View image = id == 0 ? view.getChildAt(i) : view.getChildAt(i).findViewById(id);
			shown += image.getVisibility() == View.VISIBLE ? 1 : 0;
		}
		return shown;
	}

	private static ViewFlipper shown(AlbumImageActivity image) throws Exception {
		ViewFlipper flipper = image.findViewById(R.id.album_content_flipper);
		// Child 0 is what the flipper shows before the load ends; the tests expect 1 once the
		// image is shown and 2 when it cannot be loaded.
		AppTestSupport.waitFor("image", 10000, () -> flipper.getDisplayedChild() != 0);
		return flipper;
	}

	@Test
	public void albumGridShowsThumbnailsAndTapOpensFullImage() throws Exception {
		MainActivity main = main(Robolectric.buildActivity(SplashActivity.class).setup().get());
		((ListView) main.findViewById(R.id.section_list)).performItemClick(null, 2, 2);
		GridView grid = main.findViewById(R.id.albumview);
		// The adapter check comes first because the grid has no adapter until the album loads;
		// four cells is the album size in the served data.
		AppTestSupport.waitFor("album", 10000, () -> grid.getAdapter() != null && grid.getAdapter().getCount() == 4);
		AppTestSupport.waitFor("thumbnails", 10000, () -> shownImages(grid, 0) == 4);
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		AlbumImageActivity image = AppTestSupport.follow(main, AlbumImageActivity.class, 5000);
		assertEquals(1, shown(image).getDisplayedChild());
		assertEquals("Red boat", ((TextView) image.findViewById(R.id.album_caption)).getText().toString());
		assertTrue(((ImageView) image.findViewById(R.id.album_image)).getDrawable() instanceof SafeBitmapDrawable);
	}

	@Test
	public void albumImageTheServerCannotGiveShowsFailureView() throws Exception {
		// Runs the start only for its effects; the image screen below is built directly from an
		// intent, not by a tap.
		main(Robolectric.buildActivity(SplashActivity.class).setup().get());
		// Points the screen at a path with no file in the server's data folder, so the GET gets a
		// 404.
		Intent intent = new Intent().putExtra("url", AppTestSupport.HOST + "/images/missing.png").putExtra("caption", "Gone");
		AlbumImageActivity image = Robolectric.buildActivity(AlbumImageActivity.class, intent).setup().get();
		assertEquals(2, shown(image).getDisplayedChild());
	}

	@Test
	public void feedThumbnailsAreKeptAndShownAtTheNextStartWithoutServer() throws Exception {
		String thumb = AppTestSupport.HOST + "/images/green_thumb.png";
		ListView list = main(Robolectric.buildActivity(SplashActivity.class).setup().get()).findViewById(R.id.feedview);
		AppTestSupport.waitFor("entries", 10000, () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		// At least three feed rows must show their entryIcon, so the thumbnails have been fetched
		// before the restart.
		AppTestSupport.waitFor("thumbnails", 10000, () -> shownImages(list, R.id.entryIcon) >= 3);
		// Models a second start: state is reset and a new device is made, and setUp's startServer
		// is not called again.
		AppTestSupport.reset();
		AppTestSupport.device();
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// the cache index saved at stop is back before any row asks for the image
		assertTrue(SystemManager.getInstance().getImageCache().getImageCache().getKeys().contains(thumb));
		ListView again = main(splash).findViewById(R.id.feedview);
		AppTestSupport.waitFor("entries offline", 10000, () -> again.getAdapter() != null && again.getAdapter().getCount() > 0);
		AppTestSupport.waitFor("thumbnails offline", 10000, () -> shownImages(again, R.id.entryIcon) >= 3);
	}
}
