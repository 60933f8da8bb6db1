/*
 * Checks session sending against the server replacement. Each start should leave a session_ file
 * in the app's files folder until the server has the session, and then delete the file. The second
 * test starts with no server and waits for the sending thread to block. It then expects the kept
 * file to go out together with the next start's session.
 */
package com.cyvotia.app353520;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.cyvotia.app353520.activity.MainActivity;
import com.cyvotia.app353520.activity.SplashActivity;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.ReplacementServer;

/** J19: each start records a session file and sends it with its key; sent files go, unsent ones are resent. */
@RunWith(RobolectricTestRunner.class)
public class SessionTest {

	private Context context;

	@Before
	public void setUp() {
		context = AppTestSupport.device();
	}

	@After
	public void tearDown() throws Exception {
		SystemManager.getInstance().getDatabase().stop(context);
		AppTestSupport.reset();
	}

	@Test
	public void startSendsSessionWithKeyAndDeletesItsFile() throws Exception {
		AppTestSupport.startServer();
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		AppTestSupport.follow(splash, MainActivity.class, 10000);
		// Both conditions are polled together: one session received and no file left behind.
		AppTestSupport.waitFor("session sent", 5000, () -> ReplacementServer.getSessions().size() == 1 && sessionFiles() == 0);
		Map<String, String> session = ReplacementServer.getSessions().get(0); // the server checked k
		// The udid is the device id that AppTestSupport.device set.
		assertEquals("358240051111110", session.get("udid"));
		assertEquals("353520", session.get("app"));
		assertEquals("1001", session.get("build"));
	}

	@Test
	public void unsentSessionIsKeptAndSentAtNextStart() throws Exception {
		SystemManager.getInstance().start(context); // no server
		// A sender thread in WAITING is taken as the sign that the failed attempt is over.
		AppTestSupport.waitFor("send tried", 5000, SessionTest::senderWaiting);
		assertEquals(1, sessionFiles());
		SystemManager.getInstance().stop(context);
		AppTestSupport.startServer();
		SystemManager.getInstance().start(context);
		// Two sessions are expected: the one kept from the first start and the new one.
		AppTestSupport.waitFor("both sent", 5000, () -> ReplacementServer.getSessions().size() == 2 && sessionFiles() == 0);
	}

	private int sessionFiles() {
		// Counts files in the app's files folder whose name begins with session_.
		return context.getFilesDir().list((dir, name) -> name.startsWith("session_")).length;
	}

	private static boolean senderWaiting() {
		// Searches all live threads by name, as the sender thread cannot be reached from the test.
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t.getName().equals("Session Sender") && t.getState() == Thread.State.WAITING) {
				return true;
			}
		}
		return false;
	}
}
