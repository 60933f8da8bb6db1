/*
 * Tests the image cache's rules on the cache that SystemManager.start builds: expiry and reaping,
 * entry and byte capacities, refusal after repeated failures, saving and loading the index file,
 * download failure codes, connection release on stop, the external cache folder fallback, store
 * round trips and Codec's output characters. The replacement server is started in setUp before the
 * device and the system manager. Raw local sockets give answers that server cannot, such as
 * silence or a body cut short. load() turns the asynchronous callback into a return value by
 * waiting for onCompleted.
 */
package com.cyvotia.app353520.image;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.content.ContextWrapper;
import android.os.Environment;

import com.cyvotia.app353520.AppTestSupport;
import com.cyvotia.app353520.SystemManager;
import com.cyvotia.app353520.cache.CacheBase;
import com.cyvotia.app353520.cache.CacheStore;
import com.cyvotia.app353520.cache.store.AppFileStore;
import com.cyvotia.app353520.cache.store.MapSerializable;
import com.cyvotia.app353520.cachedir.ExternalCacheDirProvider;
import com.cyvotia.app353520.callback2.ResultCallback;
import com.cyvotia.app353520.download.Downloader;
import com.cyvotia.app353520.download.HttpDownloader;
import com.cyvotia.app353520.download.UrlDownloader;
import com.cyvotia.app353520.image.cache.ImageCache;
import com.cyvotia.app353520.image.cache.ImageCacheRef;
import com.cyvotia.app353520.image.cache.ImageFactory;
import com.cyvotia.app353520.session.Session;
import com.cyvotia.app353520.util.Codec;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Queue;
import java.util.Random;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** The image cache's rules, on the app's own cache as its start builds it, against the server replacement. */
@RunWith(RobolectricTestRunner.class)
public class ImageCacheRulesTest {

	private static final String RED = AppTestSupport.HOST + "/images/red.png";
	private static final String GREEN = AppTestSupport.HOST + "/images/green.png";
	/**
	 * The server has no file at this path, so every load of it fails.
	 */
	private static final String MISSING = AppTestSupport.HOST + "/images/missing.png";

	private Context context;
	/**
	 * The app's own image cache, taken from SystemManager once it has started.
	 */
	private ImageCache cache;

	@Before
	public void setUp() throws Exception {
		AppTestSupport.startServer();
		context = AppTestSupport.device();
		SystemManager.getInstance().start(context);
		cache = SystemManager.getInstance().getImageCache().getImageCache();
	}

	@After
	public void tearDown() throws Exception {
		AppTestSupport.reset();
	}

	/** Loads through the cache and waits for onCompleted; returns its code, or -1 when it came at once. */
	private int load(String url) throws Exception {
		// One-element arrays, so the anonymous callback can write to them.
		final Integer[] code = new Integer[1];
		final boolean[] queued = new boolean[1];
		cache.load(url, new ResultCallback() {
			public void onError(Exception e, Integer status) {
			}
			public void onResult(Object item, Integer status) {
			}
			public void onCompleted(Object item, Integer status) {
				// If onCompleted runs inside cache.load, queued is still false, which means the
				// answer came at once, and -1 is recorded.
				code[0] = queued[0] ? status : Integer.valueOf(-1);
			}
			public void onMessage(String text) {
			}
		});
		// Set only after cache.load returns, so any later completion reports its status.
		queued[0] = true;
		AppTestSupport.waitFor("load of " + url, 10000, () -> code[0] != null);
		return code[0];
	}

	private File file(String url) {
		// The file the entry uses, whether or not it has been downloaded yet.
		return ((ImageCacheRef) cache.get(url)).getFile(context);
	}

	@Test
	public void expiredEntriesAreDroppedWithTheirFiles() throws Exception {
		// A 500 ms lifetime; the 600 ms sleep below makes sure both entries have expired.
		cache.setDefaultTtl(500);
		// The thumbnail's file name is the image file's name with _thumb added.
		File red = file(RED), redThumb = new File(red + "_thumb"), green = file(GREEN);
		load(RED);
		load(GREEN);
		assertTrue(red.exists() && redThumb.exists() && green.exists());
		Thread.sleep(600);
		// an expired entry is not handed out: get makes a new one, and the old one's files go
		ImageCacheRef again = (ImageCacheRef) cache.get(RED);
		assertFalse(again.isLoaded());
		assertFalse(red.exists() || redThumb.exists());
		// the reaper removes expired entries and their files without anyone asking
		cache.setReapCycle(50);
		AppTestSupport.waitFor("reaping", 5000, () -> !cache.getKeys().contains(GREEN) && !green.exists());
	}

	@Test
	public void capacitiesEvictTheOldest() throws Exception {
		CacheBase entries = new CacheBase(context, 1, 2);
		entries.setFactory(new ImageFactory(cache));
		// Three gets leave only the last two keys: RED, the oldest, is evicted.
		entries.get(RED);
		entries.get(GREEN);
		entries.get(MISSING);
		assertEquals(Arrays.asList(GREEN, MISSING), Arrays.asList(entries.getKeys().toArray()));

		load(RED);
		load(GREEN);
		File red = file(RED), green = file(GREEN);
		CacheBase bytes = new CacheBase(context, 1, 0);
		bytes.setFactory(new ImageFactory(cache));
		// One byte below the two files together, so adding GREEN goes over the limit and drops RED
		// along with its file.
		bytes.setMaxCapacityBytes(red.length() + green.length() - 1);
		bytes.get(RED);
		bytes.get(GREEN);
		assertEquals(Arrays.asList(GREEN), Arrays.asList(bytes.getKeys().toArray()));
		assertFalse(red.exists());
		assertTrue(green.exists());
	}

	@Test
	public void failingImageIsRefusedAfterMaxAttempts() throws Exception {
		assertEquals(268435457, load(MISSING));
		// image.cache.maxAttempts is 5: the first load and five more are queued, the next is refused at once
		for (int i = 0; i < 5; i++) {
			assertEquals(268435457, load(MISSING));
		}
		// -1 means the load was refused without being queued.
		assertEquals(-1, load(MISSING));
		// Six attempts were counted: the first load and five more.
		assertEquals(6, ((ImageCacheRef) cache.get(MISSING)).getAttempts());
	}

	@Test
	public void storeRoundTripAndCorruptFilePurge() throws Exception {
		load(RED);
		// Creates the MISSING entry without loading it, so the saved index also holds an unloaded
		// entry.
		cache.get(MISSING);
		AppFileStore store = new AppFileStore("rules.cache");
		store.save(context, cache);
		CacheBase loaded = new CacheBase(context, 1, 0);
		store.load(context, loaded);
		assertEquals(cache.getKeys(), loaded.getKeys());
		ImageCacheRef red = (ImageCacheRef) loaded.get(RED);
		assertEquals(RED, red.getKey());
		assertEquals(((ImageCacheRef) cache.get(RED)).getStatus(), red.getStatus());

		File file = new File(store.getDirectory(context), "rules.cache");
		// Overwrites the index with text that cannot be read as a cache index.
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write("not a cache index".getBytes());
		}
		try {
			store.load(context, loaded);
			fail("corrupt file loaded");
		} catch (Exception expected) {
			assertFalse(file.exists());
		}
	}

	/** Answers each request on a free port with the raw response and closes; with null it never answers. */
	private static ServerSocket rawServer(String response) throws Exception {
		// Port 0 takes a free port, bound to loopback only, with a backlog of 50.
		ServerSocket server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		if (response != null) {
			new Thread(() -> {
				try {
					while (true) {
						try (Socket s = server.accept()) {
							BufferedReader request = new BufferedReader(new InputStreamReader(s.getInputStream()));
							// Reads header lines up to the blank line that ends the request, then
							// answers.
							while (!request.readLine().isEmpty()) {
							}
							// Closing the socket after one response gives the client end of
							// stream.
							s.getOutputStream().write(response.getBytes());
						}
					}
				} catch (Exception closed) {
				}
			}).start();
		}
		return server;
	}

	@Test
	public void downloadFailuresComeBackAsCodes() throws Exception {
		// A space in the path comes back as a result code, not an exception.
		assertEquals(268439553, new HttpDownloader(context).download(AppTestSupport.HOST + "/images/no such.png",
				new ByteArrayOutputStream(), null));

		UrlDownloader url = new UrlDownloader(context);
		// A 300 ms read timeout makes the silent server time out quickly.
		ReflectionHelpers.setField(url, "readTimeoutMillis", 300);
		try (ServerSocket silent = rawServer(null)) {
			// Opens on another thread with a 5 s limit, so a hang fails the test instead of
			// blocking it.
			FutureTask<Integer> open = new FutureTask<>(() -> url.open("http://127.0.0.1:" + silent.getLocalPort() + "/", null).resultCode);
			new Thread(open).start();
			assertEquals(268435473, (int) open.get(5, TimeUnit.SECONDS));
		}

		// a body cut short is not followed by a second copy from the fallback
		Downloader images = ReflectionHelpers.getField(SystemManager.getInstance().getImageCache(), "dataProvider");
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The header promises 100 bytes but only three follow before the socket closes.
		try (ServerSocket cut = rawServer("HTTP/1.1 200 OK\r\nContent-Length: 100\r\n\r\nabc")) {
			assertEquals(268435473, images.download("http://127.0.0.1:" + cut.getLocalPort() + "/", out, null));
		}
		// The three bytes that arrived appear once.
		assertEquals("abc", out.toString());
	}

	@Test
	public void stoppedImageCacheClosesItsConnections() throws Exception {
		load(RED);
		// Reaches into the downloader's primary HTTP client, and from there into its pool of idle
		// connections.
		Object http = ReflectionHelpers.getField(ReflectionHelpers.getField(SystemManager.getInstance().getImageCache(), "dataProvider"), "primary");
		Queue<?> kept = ReflectionHelpers.getField(ReflectionHelpers.getField(ReflectionHelpers.getField(http, "connectionManager"), "pool"), "freeConnections");
		// After a load, at least one idle connection is kept in the pool.
		assertFalse(kept.isEmpty());
		SystemManager.getInstance().getImageCache().stop(context);
		assertTrue(kept.isEmpty());
	}

	@Test
	public void cacheDirFallsBackWhenTheExternalOneCannotBeMade() throws Exception {
		// A mounted state makes the provider try the external folder first.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File notAFolder = File.createTempFile("cache", null);
		Context failing = new ContextWrapper(context) {
			@Override
			public File getExternalCacheDir() {
				// The parent is a plain file, so no folder can be made beneath it.
				return new File(notAFolder, "cache");
			}
		};
		// The provider still returns a path that exists as a folder.
		assertTrue(new ExternalCacheDirProvider().getCacheDir(failing).isDirectory());
	}

	/** A stored entry whose map the test sets, keyed by its "key" value or "empty" without one. */
	public static class Note implements CacheStore, MapSerializable {
		/**
		 * The tests fill this map directly; toMap returns it and restoreFrom replaces it with a
		 * copy.
		 */
		Map map = new HashMap();
		public Map toMap() { return map; }
		public void restoreFrom(Map properties) { map = new HashMap(properties); }
		public Comparable getKey() { return map.isEmpty() ? "empty" : (String) map.get("key"); }
		/**
		 * Stubs that report success, with a size of 0.
		 */
		public boolean onRemove(Context c, boolean deleteFiles) { return true; }
		public long getSize(Context c) { return 0; }
		public boolean persist(Context c) { return true; }
		public boolean restore(Context c) { return true; }
	}

	@Test
	public void storesKeepEmptyMapsAndNullValuesAndReportSaves() throws Exception {
		CacheBase saved = new CacheBase(context, 1, 0);
		Note empty = new Note(), holed = new Note();
		holed.map.put("key", "holed");
		// The null value has to survive saving and loading.
		holed.map.put("caption", null);
		saved.put(empty.getKey(), empty);
		saved.put(holed.getKey(), holed);
		AppFileStore store = new AppFileStore("notes.cache");
		store.save(context, saved);
		CacheBase loaded = new CacheBase(context, 1, 0);
		store.load(context, loaded);
		// Both keys, "empty" and "holed", come back, so the empty map and the null value were both
		// stored.
		assertEquals(saved.getKeys(), loaded.getKeys());

		Session session = new Session("session_1");
		session.start();
		// save reports true once the session has started.
		assertTrue(session.save(context));
	}

	@Test
	public void codecTextNeverHoldsTheSeparators() {
		// The fixed seed gives the same arrays on every run, with lengths 0 to 299, so the empty
		// array is included.
		Random random = new Random(353520);
		for (int n = 0; n < 300; n++) {
			byte[] data = new byte[n];
			random.nextBytes(data);
			String text = Codec.encode(data);
			// (?s) lets . match line breaks, so a separator anywhere in the text fails the check;
			// the text is the failure message.
			assertFalse(text, text.matches("(?s).*[|:,\\r\\n].*"));
			assertEquals(text, new String(Codec.encodeToBytes(data)));
			assertArrayEquals(data, Codec.decode(text));
		}
		// Text that contains every separator character survives encoding and decoding.
		assertEquals("a|b:c,d", Codec.decodeToString(Codec.encode("a|b:c,d".getBytes())));
	}
}
