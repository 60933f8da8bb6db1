package com.cyvotia.app353520.activity;

import android.content.Intent;
import android.os.Bundle;

import com.cyvotia.app353520.R;
import com.cyvotia.app353520.SystemManager;
import com.cyvotia.app353520.error.ErrorReporter;
import com.cyvotia.app353520.media.audio.AudioController;

/**
 * Shows a loading screen, then passes its extras, plus any id fallback, to WebViewActivity through
 * FeedLaunchCallback.
 */
public class FeedLaunchActivity extends BaseActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		try {
			// show the loading screen while the feed loads
			setContentView(R.layout.loading_screen);
			// overrides default pending transitions set by native theme
			getWindow().setWindowAnimations(0);
			SystemManager.getInstance().start(this);
	        SystemManager.getInstance().getDatabase().start(this);
	        
	        Intent webViewIntent = new Intent(this, WebViewActivity.class);
	        // getExtras() returns null without extras, so this throws; the catch below then opens
	        // the main screen.
	        webViewIntent.putExtras(getIntent().getExtras());
	        webViewIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
	        
	        // if in the bundle we have a key:id, add it as a backup if the entry_url doesn't exist
	        String entryUrl = this.getIntent().getExtras().getString("id");
	        // add the id as the entry_url for the search
			if (this.getIntent().getExtras().getString("entry_url") == null && entryUrl != null)
				webViewIntent.putExtra("entry_url", entryUrl);
			
			// view the feed or question
			String feedUrl = this.getIntent().getExtras().getString("url");
			// The prepared intent is handed to the callback rather than started here.
			SystemManager.getInstance().getFeedData().getFeedManager().loadFeed(feedUrl, new FeedLaunchCallback(this, webViewIntent));
	        
		} catch (Exception e) {
	        ErrorReporter.report(e);
	        // reset the audio player
	      	try {
	      		// Bind, release, unbind in that order, so the release happens while bound; a
	      		// failure here is only reported.
	      		AudioController audioPlayer = new AudioController();
				audioPlayer.bindToService();
				audioPlayer.release();
				audioPlayer.unbindFromService();
			} catch (Exception e1) {
				ErrorReporter.report(e1);
			}
			// nothing to open here: the main screen takes over from the loading screen
			Intent main = new Intent(this, MainActivity.class);
			main.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			startActivity(main);
			finish();
		}
	}
}
