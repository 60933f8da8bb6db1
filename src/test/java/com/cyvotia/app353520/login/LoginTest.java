/*
 * Tests of the login screen. Each test turns login on in the loaded AppSettings through
 * reflection, goes from the splash screen to LoginActivity and submits the form. It then checks
 * either the switch to MainActivity or the alert that ends the attempt. Each test calls loginOn
 * before start(), so the settings are changed before the splash runs. alertAfterLogin polls for
 * the latest showing AlertDialog that is not a ProgressDialog and returns its message, which is
 * compared with the app's string resources.
 */
package com.cyvotia.app353520.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;

import com.cyvotia.app353520.AppTestSupport;
import com.cyvotia.app353520.R;
import com.cyvotia.app353520.SystemManager;
import com.cyvotia.app353520.activity.MainActivity;
import com.cyvotia.app353520.activity.SplashActivity;
import com.cyvotia.app353520.config.AppSettings;

import java.lang.reflect.Method;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.ReplacementServer;

/** J3: login against the server replacement's POST /login. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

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

	/** Loads the settings as the start does and turns login on in the loaded AppSettings (config.json ships it off). */
	private void loginOn(String loginUrl, boolean untrustedSsl) throws Exception {
		// Loading first gives the AppSettings instance that the setters below change in place.
		SystemManager.getInstance().getConfig().start(context);
		AppSettings settings = SystemManager.getInstance().getConfig().getConfig();
		set(settings, "setLogin", true);
		set(settings, "setAllowUntrustedSsl", untrustedSsl);
		// null keeps the login URL that the loaded config holds.
		if (loginUrl != null) {
			// Looked up apart from set() because this setter takes a String, not a boolean.
			Method url = AppSettings.class.getDeclaredMethod("setLoginUrl", String.class);
			url.setAccessible(true);
			url.invoke(settings, loginUrl);
		}
	}

	private static void set(AppSettings settings, String setter, boolean value) throws Exception {
		// getDeclaredMethod finds only setters declared on AppSettings itself; setAccessible lets
		// the call reach one that is not public.
		Method m = AppSettings.class.getDeclaredMethod(setter, boolean.class);
		m.setAccessible(true);
		m.invoke(settings, value);
	}

	private LoginActivity start() throws Exception {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		return AppTestSupport.follow(splash, LoginActivity.class, 10000);
	}

	private static void submit(LoginActivity login, String user, String password) {
		login.usernameField.setText(user);
		login.passwordField.setText(password);
		// Both fields filled with non-blank text must have enabled the button; the first test
		// checks the cases that keep it off.
		assertTrue(login.submitButton.isEnabled());
		login.submitButton.performClick();
	}

	private static String alertAfterLogin(LoginActivity login) throws Exception {
		// ProgressDialog extends AlertDialog, so without the instanceof check the progress dialog
		// shown while the request runs would end the wait.
		AppTestSupport.waitFor("login alert", 10000, () -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog)
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing());
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		// getMessage gives a CharSequence; String.valueOf turns it into a String for assertEquals
		// against getString.
		return String.valueOf(shadowOf(alert).getMessage());
	}

	@Test
	public void splashOpensLoginAndValidCredentialsOpenMain() throws Exception {
		loginOn(null, false);
		LoginActivity login = start();
		// The button stays off with nothing typed, with a user alone, and with a password of only
		// spaces.
		assertFalse(login.submitButton.isEnabled());
		login.usernameField.setText("demo");
		assertFalse(login.submitButton.isEnabled());
		login.passwordField.setText("   ");
		assertFalse(login.submitButton.isEnabled());
		// demo/harbour42 must match a user:password line of the server's users.txt for the answer
		// to be authenticated.
		submit(login, "demo", "harbour42");
		AppTestSupport.follow(login, MainActivity.class, 10000);
		assertTrue(login.isFinishing());
	}

	/** With allow_untrusted_ssl_certificates on, the answer comes through HttpStatusChecker.createHttpClient(). */
	@Test
	public void wrongCredentialsShowDialogAndClearPassword() throws Exception {
		loginOn(null, true);
		LoginActivity login = start();
		submit(login, "demo", "wrong");
		assertEquals(context.getString(R.string.login_activity_invalid_credentials_error_notification), alertAfterLogin(login));
		// A failed login keeps the user name and empties the password field.
		assertEquals("demo", login.usernameField.getText().toString());
		assertEquals("", login.passwordField.getText().toString());
	}

	@Test
	public void serverErrorAndUnreachableServerShowTheirDialogs() throws Exception {
		// The replacement server answers 405 to a POST on any path but /login and /message, and
		// the app shows that as a server error.
		loginOn(AppTestSupport.HOST + "/nologin", false);
		LoginActivity login = start();
		submit(login, "demo", "harbour42");
		assertEquals(context.getString(R.string.login_activity_server_error_notification), alertAfterLogin(login));
		// Dismissing matters: until a new alert appears, this one would still be the latest
		// showing dialog and would end the next wait at once.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		// With the server stopped the connection fails, which gives the network error alert.
		ReplacementServer.stop();
		submit(login, "demo", "harbour42");
		assertEquals(context.getString(R.string.login_activity_network_error_notification), alertAfterLogin(login));
	}
}
