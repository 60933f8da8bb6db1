package com.cyvotia.app353520.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.cyvotia.app353520.R;
import com.cyvotia.app353520.SystemManager;
import com.cyvotia.app353520.component.LogComponent;
import com.cyvotia.app353520.error.ErrorReporter;
import com.cyvotia.app353520.history.HistoryEntry;
import com.cyvotia.app353520.login.LoginActivity;
import com.cyvotia.app353520.util.StringUtils;

/**
 * Starts the components, then keeps the splash up until the feed loads, at least splash.min.ms and
 * at most splash.max.ms.
 */
public class SplashActivity extends BaseActivity {

	/**
	 * Set only when the splash layout is shown.
	 */
	long startTime;
	boolean dataLoaded = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			dataLoaded = false;

			// Components start in this order, before any settings below are read.
			SystemManager.getInstance().getLogger().start(this);
			SystemManager.getInstance().getConfig().start(this);
			SystemManager.getInstance().getLinks().start(this);
			SystemManager.getInstance().getDevice().start(this);
			SystemManager.getInstance().getImageCache().start(this);
			SystemManager.getInstance().getDatabase().start(this);
			SystemManager.getInstance().getFeedData().start(this);

			LogComponent.getLogger().debug("Splash Activity Starting");

			// overrides default pending transitions set by native theme
			getWindow().setWindowAnimations(0);

			// if splashscreen is blank don't load this activity
			if (!StringUtils.isNullOrEmpty(SystemManager.getInstance().getConfig().getConfig().getSplashUrl()))
			{
				setContentView(R.layout.splash_screen);
				// timestamp for page load activity
				startTime = System.currentTimeMillis();

				// longest time the splash screen waits for the feed
				int maxSplashTime = SystemManager.getInstance().getConfig().getSettings().getInt("splash.max.ms", 5000);

				HistoryEntry historyObject = SystemManager.getInstance().getLinks().getLink();
				// Preloads the saved entry's URL, or the default section's URL when there is none.
				String urlToLoad = historyObject != null ? historyObject.label : SystemManager.getInstance().getConfig().getConfig().getDefaultSection().getUrl();
				SplashLoadListener onLoad = new SplashLoadListener(this);
				SystemManager.getInstance().getFeedData().getFeedManager().loadFeed(urlToLoad, onLoad);

				// Daemon, so it does not keep the process alive; it caps the wait at
				// splash.max.ms, 5000 by default.
				SplashWaitThread hardStop = new SplashWaitThread(this, maxSplashTime, onLoad);
				hardStop.setDaemon(true);
				hardStop.start();
			}
			else
				openNextScreen();

		} catch (Exception e) {
			ErrorReporter.report(e);
			openNextScreen();
		}
	}

	// The wait thread and the load message can both get here: only the first opens the next screen.
	final synchronized void openNextScreen() {
		if (isFinishing())
			return;
		LogComponent.getLogger().debug("Splash screen going to main...");
		if (SystemManager.getInstance().getConfig().getConfig().getLogin()) {
			// login url if it exists
			String loginUrl = SystemManager.getInstance().getConfig().getConfig().getLoginUrl();

			Intent start = new Intent(this, LoginActivity.class);
			start.putExtra("com.cyvotia.app353520.UiExtra.URL", loginUrl);
			// start has no animation but both overrides sync with the splash
			// screen layout
			start.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			startActivity(start);
			// finish() then overridePendingTransition(0, 0) so the splash leaves with no
			// animation.
			this.finish();
			// overrides default pending transitions set by native theme
			this.overridePendingTransition(0, 0);
		} else {
			Intent start = new Intent(this, MainActivity.class);
			start.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			startActivity(start);
			this.finish();
			this.overridePendingTransition(0, 0);
		}
	}

	@Override
	protected final void handleMessage(Message msg) {
		switch (msg.what) {
		case 10001:
			try
			{
				dataLoaded = true;
				
				// Enforces a minimum display time: if the feed arrives after 1200 ms with the 3000
				// default, this sleeps 1800 ms. The sleep blocks the thread that delivers the
				// message.
				int minSplashTime = SystemManager.getInstance().getConfig().getSettings().getInt("splash.min.ms", 3000);
				long elapsed = System.currentTimeMillis() - startTime;
				if (elapsed < minSplashTime)
				{
					try {
						Thread.sleep(minSplashTime - elapsed);
					} catch (InterruptedException e2) {
						// interrupted is ok
					}
				}
				// gets called regardless of an error, or success
			}
			catch (Exception e)
			{
				ErrorReporter.report(e);
			}
			finally
			{
				// Runs whether the wait succeeded or failed.
				openNextScreen();
			}
			break;
		}
	}

}
