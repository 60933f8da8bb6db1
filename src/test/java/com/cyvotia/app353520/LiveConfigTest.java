/*
 * Switches config.live.enabled on in the loaded AppConfig, then restarts the config component
 * directly to see which config it ends up with. The server's config is told apart from the bundled
 * asset by its display name, which ends in Live. The tests cover the main screen's title, reuse
 * and expiry of the stored config.json copy, and a server answer with missing fields.
 */
package com.cyvotia.app353520;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.content.Context;
import android.widget.TextView;

import com.cyvotia.app353520.activity.MainActivity;
import com.cyvotia.app353520.activity.SplashActivity;
import com.cyvotia.app353520.component.ConfigComponent;
import com.cyvotia.app353520.config.AppConfig;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Properties;

import org.json.JSONException;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.ReplacementServer;

/** J2: with config.live.enabled the config comes from the server, is kept config.max.life minutes, else the asset. */
@RunWith(RobolectricTestRunner.class)
public class LiveConfigTest {

	/**
	 * Settings as first loaded, copied once by setting; tearDown restores them.
	 */
	private Properties shipped;
	private Context context;

	@Before
	public void setUp() throws Exception {
		AppTestSupport.startServer();
		context = AppTestSupport.device();
		setting("config.live.enabled", "true");
	}

	@After
	public void tearDown() throws Exception {
		properties().clear();
		properties().putAll(shipped);
		SystemManager.getInstance().getDatabase().stop(context);
		AppTestSupport.reset();
	}

	@Test
	public void liveConfigNamesTheMainScreen() throws Exception {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		MainActivity main = AppTestSupport.follow(splash, MainActivity.class, 10000);
		assertEquals("Harbour Town News Live", ((TextView) main.findViewById(R.id.titletext)).getText().toString());
	}

	@Test
	public void keptForMaxLifeThenAssetWhenServerAnswersError() throws Exception {
		assertEquals("Harbour Town News Live", startedConfig());
		setting("config.url.root", "/no/such/config/?build="); // the server answers 404 from now on
		File copy = new File(context.getFilesDir(), "config.json");
		// The age is cut to whole seconds because file modification times may be kept only to the
		// second, and the exact comparison below would otherwise fail. For example, a time ending
		// in 999 ms becomes one ending in 000.
		long aged = (System.currentTimeMillis() - 30 * 60 * 1000L) / 1000 * 1000;
		copy.setLastModified(aged);
		assertEquals("kept copy", "Harbour Town News Live", startedConfig());
		// An unchanged time shows the kept copy was read without being written again.
		assertEquals("kept copy's age", aged, copy.lastModified());
		copy.setLastModified(System.currentTimeMillis() - 61 * 60 * 1000L); // config.max.life is 60
		// Past the limit, with the server failing, the asset's name comes back.
		assertEquals("bundled asset", "Harbour Town News", startedConfig());
	}

	@Test
	public void incompleteServerConfigIsNotKept() throws Exception {
		// The data folder doubles as the server's temp folder. The served file is an application
		// object with no fields, under the path for build 1001.
		File data = Files.createTempDirectory("data").toFile();
		File served = new File(data, "app_manager/edit_app/mashup/get_app_config/1001.json");
		served.getParentFile().mkdirs();
		Files.write(served.toPath(), "{\"application\":{}}".getBytes());
		ReplacementServer.start(ReplacementServer.DEFAULT_PORT, data, data);
		try {
			startedConfig();
			fail("incomplete config loaded");
		} catch (JSONException expected) {
		}
		SystemManager.getInstance().stop(context); // the app ends; its next start asks the server again
		AppTestSupport.startServer();
		// A complete answer after the restart shows the incomplete one was not stored as the kept
		// copy.
		assertEquals("Harbour Town News Live", startedConfig());
	}

	/** Starts the config component as the app's start does and gives the display name it loaded. */
	private String startedConfig() throws Exception {
		ConfigComponent config = SystemManager.getInstance().getConfig();
		// Stopping first makes each call load the config afresh, as a new app start would.
		config.stop(context);
		config.start(context);
		return config.getConfig().getDisplayName();
	}

	private void setting(String key, String value) throws Exception {
		AppConfig.getInstance().load(context);
		// Only the first call copies, so later calls never overwrite the shipped values with
		// changed ones.
		if (shipped == null) {
			shipped = (Properties) properties().clone();
		}
		properties().setProperty(key, value);
	}

	private static Properties properties() throws Exception {
		Field f = AppConfig.class.getDeclaredField("properties");
		f.setAccessible(true);
		return (Properties) f.get(AppConfig.getInstance());
	}
}
