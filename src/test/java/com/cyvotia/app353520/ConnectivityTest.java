/*
 * Walks from SplashActivity to a filled main list, then flips airplane mode the way a device does.
 * It checks the state the connection component reports while the mode is on and after it goes off.
 * While it is on, choosing a section that needs a download must end with the no-connection message
 * in the error view.
 */
package com.cyvotia.app353520;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvotia.app353520.activity.MainActivity;
import com.cyvotia.app353520.activity.SplashActivity;
import com.cyvotia.app353520.component.NetworkState;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J21: the airplane-mode broadcast sets the network state; a feed load in airplane mode reports no connection. */
@RunWith(RobolectricTestRunner.class)
public class ConnectivityTest {

	@After
	public void tearDown() throws Exception {
		SystemManager.getInstance().getDatabase().stop(AppTestSupport.device());
		AppTestSupport.reset();
	}

	@Test
	public void airplaneModeBroadcastSetsStateAndFeedLoadReportsNoConnection() throws Exception {
		AppTestSupport.startServer();
		Context context = AppTestSupport.device();
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		MainActivity main = AppTestSupport.follow(splash, MainActivity.class, 10000);
		ListView list = main.findViewById(R.id.feedview);
		AppTestSupport.waitFor("entries", 10000, () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);

		airplaneMode(context, true);
		assertEquals(NetworkState.AIRPLANE_MODE, SystemManager.getInstance().getConnection().getState());
		((ListView) main.findViewById(R.id.section_list)).performItemClick(null, 1, 1); // Sports, not stored yet
		TextView error = main.findViewById(R.id.error_text);
		AppTestSupport.waitFor("no connection", 10000, () -> "No Internet Connection".equals(error.getText().toString()));

		airplaneMode(context, false);
		assertEquals(NetworkState.CONNECTED, SystemManager.getInstance().getConnection().getState());
	}

	/** What the device does: the setting, its networks, then the broadcast. */
	private static void airplaneMode(Context context, boolean on) {
		// The setting is written before the broadcast. Code that reads Settings.Global when the
		// broadcast arrives, as HttpStatusChecker.isAirplaneMode does, therefore already sees the
		// new value.
		Settings.Global.putInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, on ? 1 : 0);
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (on) {
			// With no active network HttpStatusChecker.isOnline answers false; only the on case
			// changes the network.
			shadowOf(cm).setActiveNetworkInfo(null);
		}
		// The boolean extra named state is how the platform's airplane-mode broadcast carries the
		// new mode.
		context.sendBroadcast(new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED).putExtra("state", on));
		// Idling runs the registered receivers now, so the state can be asserted right after this
		// call.
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}
}
