/*
 * Runs the main screen. onCreate starts SystemManager and its database, styles the header and
 * wires the sliding drawer and its refresh-button hit area. When ads are enabled it creates and
 * loads an ad view, then attaches click listeners to the album grid, feed list and section list.
 * It finishes by showing the loading indicator and opening either the stored link or the default
 * section. handleMessage updates the status label for code 10099 and passes every other code to
 * the feed component. Each lifecycle callback forwards to SystemManager and then its database
 * inside a try/catch, so a failure is reported and the super call still runs.
 */
package com.cyvotia.app353520.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Message;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.cyvotia.app353520.R;
import com.cyvotia.app353520.SystemManager;
import com.cyvotia.app353520.album.listener.AlbumItemClickListener;
import com.cyvotia.app353520.component.ViewSwitcherComponent;
import com.cyvotia.app353520.config.AppSettings;
import com.cyvotia.app353520.config.SectionEntry;
import com.cyvotia.app353520.error.ErrorReporter;
import com.cyvotia.app353520.feed.listener.ItemClickListener;
import com.cyvotia.app353520.feed.loader.FeedLoader;
import com.cyvotia.app353520.section.SectionClickListener;
import com.cyvotia.app353520.section.SectionListSetup;
import com.cyvotia.app353520.ui.CustomImageView;
import com.cyvotia.app353520.util.DialogUtils;
import com.cyvotia.app353520.util.HttpStatusChecker;
import com.cyvotia.app353520.util.StringUtils;

public class MainActivity extends BaseActivity {
	
	/**
	 * Package-private and null unless ads are enabled; onDestroy and refresh both test it before
	 * use.
	 */
	View webView;
	private TextView statusText;
	
	// the visible area of the refresh button, slightly enlarged, is where touches are valid
	static void updateHitArea(CustomImageView view, Rect hitArea) {
		// getGlobalVisibleRect writes the button's visible bounds in screen coordinates into
		// hitArea; a negative inset grows each side by 4 pixels, so a button at
		// (100,200)-(140,240) becomes (96,196)-(144,244).
		view.getGlobalVisibleRect(hitArea);
		hitArea.inset(-4, -4);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			setContentView(R.layout.main);
	        SystemManager.getInstance().start(this);
	        SystemManager.getInstance().getDatabase().start(this);
	        
			// record the mobile tracker
	        AppSettings settings = SystemManager.getInstance().getConfig().getConfig();
			settings.getStyle().applyHeader(this, settings.getDisplayName());
			
			final LinearLayout bannerWrapper = (LinearLayout) this.findViewById(R.id.ad_marker);
			
			// setup slider, refresh button, and sections listview
	        final View sliderText = this.findViewById(R.id.slider_text);
	        final CustomImageView sliderRefreshButton = (CustomImageView)this.findViewById(R.id.slider_refresh);
	        SlidingDrawer slider = (SlidingDrawer)this.findViewById(R.id.slider);
	        
	   		// All four listeners below receive this same Rect instance, so whichever of them
	   		// writes to it changes what the others read.
	   		Rect hitArea = new Rect();
	   		// setup the view area when touches are valid and when not
	   		sliderRefreshButton.setOnLayoutListener( new CustomLayoutListener(this, sliderRefreshButton, hitArea) );
	        // set the slider touch able area when closed
	        slider.setOnTouchListener( new RefreshTouchListener(this, hitArea) );
	        // callbacks for the slider open and close states
	        slider.setOnDrawerOpenListener( new DrawerOpenListener(this, sliderRefreshButton, hitArea) );
	        slider.setOnDrawerCloseListener( new DrawerCloseListener(this, sliderRefreshButton, hitArea) );
			// The slider_text view must be a TextView, or this cast throws and the catch below
			// skips the rest of setup.
			statusText = (TextView)sliderText;
	        
			// webView stays null when the ads component is disabled; onDestroy and refresh both
			// check for that.
			if ( SystemManager.getInstance().getAds().isAdsEnabled() )
			{
				// The ad view is created here and loaded with a callback bound to bannerWrapper.
				webView = SystemManager.getInstance().getAds().createAdView(this);
				ViewAddedCallback callback = new ViewAddedCallback(this, bannerWrapper);
				SystemManager.getInstance().getAds().loadAd(webView, callback);
			}
	        
			// this listener is for the main content tab
			GridView albumView = (GridView) this.findViewById(R.id.albumview);
			albumView.setOnItemClickListener(new AlbumItemClickListener(this));
        	ListView feedView = (ListView) this.findViewById(R.id.feedview);
        	feedView.setOnItemClickListener(new ItemClickListener(this));
        	
            // webView is passed as it stands here, which is null when ads are disabled.
            SectionListSetup.setupSectionList(this, new SectionClickListener(this, webView));
        	
            // show loading screen
			showLoading();
			
			// restore the last opened entry, if any
			if (SystemManager.getInstance().getLinks().getLink() != null) {
				SystemManager.getInstance().getLinks().openLink(this, SystemManager.getInstance().getLinks().getLink());
			} else {
				// otherwise load the default section
				SectionEntry sectionEntry = SystemManager.getInstance().getConfig().getConfig().getDefaultSection();
				// The section's type string is mapped to the id of the view that will display it.
				int viewId = ViewSwitcherComponent.getViewId(sectionEntry.getType());
				SystemManager.getInstance().getLinks().openLink(this, sectionEntry.getUrl(), sectionEntry.getName(), viewId);
			}
			
		} catch (Exception e) {
			// Any exception here is reported and swallowed, so the activity stays open with
			// whatever setup had completed.
			ErrorReporter.report(e);
		}
	}
   
	@Override
	protected final void handleMessage(Message msg) {
		// 10099 carries a status string under "text"; a missing or empty string leaves the label
		// unchanged. All other codes go to the feed component.
		if (msg.what == 10099)
		{
			String status = msg.getData().getString("text");
			if (!StringUtils.isEmpty(status))
				statusText.setText(status);
		}
		else
			SystemManager.getInstance().getFeed().dispatchMessage(this, msg);
	}
	
	@Override
	protected void onDestroy() {
		try {
			
			// Shutdown runs in the reverse order of onCreate: the database stops first, then
			// SystemManager.
			SystemManager.getInstance().getDatabase().stop(this);
			SystemManager.getInstance().stop(this);
			
		} catch (Exception e) {
			ErrorReporter.report(e);
		} 
		
		// detach and destroy the banner web view
		if (webView != null){
			// The view is detached from its parent before being destroyed; destroy is only called
			// when it really is a WebView.
			if (webView.getParent() != null)
				((ViewGroup)webView.getParent()).removeView(webView);
			if (webView instanceof WebView)
				((WebView)webView).destroy();
			// Clearing the field makes any later null check skip the destroyed view.
			webView = null;
		}
		super.onDestroy();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// For request 100 with data, resultCode is reused as both the row position and the row id
		// passed to performItemClick, with no view.
		super.onActivityResult(requestCode, resultCode, data);
		// a section picked on the HTML screen opens as a tap on this slider's row; back returns no data
		if (requestCode == 100 && data != null)
			((ListView) findViewById(R.id.section_list)).performItemClick(null, resultCode, resultCode);
	}
	
	@Override
	protected void onPause() {
		try {
			SystemManager.getInstance().onPause(this);
			SystemManager.getInstance().getDatabase().onPause(this);
		} catch (Exception e) {
			ErrorReporter.report(e);
		}
	    super.onPause();
	}
	  
	@Override
	protected void onResume() {
		try {
			SystemManager.getInstance().onResume(this);
			SystemManager.getInstance().getDatabase().onResume(this);
		} catch (Exception e) {
			ErrorReporter.report(e);
		}
	    super.onResume();
	}

	@Override
	protected void onStart() {
		try {
			// onStart forwards as onForeground and onStop as onBackground, each to SystemManager
			// before the database.
			SystemManager.getInstance().onForeground(this);
			SystemManager.getInstance().getDatabase().onForeground(this);
		} catch (Exception e) {
			ErrorReporter.report(e);
		}
		super.onStart();
	}

	@Override
	protected void onStop() {
		try {
			SystemManager.getInstance().onBackground(this);
			SystemManager.getInstance().getDatabase().onBackground(this);
		} catch (Exception e) {
			ErrorReporter.report(e);
		}
		super.onStop();
	}
	
	@Override
	public void onBackPressed() {
		SlidingDrawer slider = (SlidingDrawer)this.findViewById(R.id.slider);
		// Closing an open drawer does not consume the back press; handlePending is still consulted
		// afterwards.
		if (slider != null && slider.isOpened()){
			slider.animateClose();
		}
		// The default back behaviour runs only when handlePending returns false.
		if (!SystemManager.getInstance().getLinks().handlePending(this))
			super.onBackPressed();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.context_menu, menu);
		return true;
	}
	
	@Override 
	public void overridePendingTransition(int enterAnim, int exitAnim)
	{
		// Whatever animations are requested, both are replaced with 0, so transitions from this
		// activity run without animation.
		super.overridePendingTransition(0, 0);
	}
	  
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    // Unknown item ids return false without calling the superclass.
	    boolean handled = false;
	    switch ( item.getItemId() ) {
	    case R.id.mnu_sections:
	    	SlidingDrawer slider = (SlidingDrawer)this.findViewById(R.id.slider);
	    	if (slider != null)
	    		slider.animateOpen();
	    	handled = true;
	    	break;
	    case R.id.mnu_refresh:
	    	refresh();
	    	handled = true;
	    	break;
	    }
	    return handled;
	}
	
	/**
	 * Works only when HttpStatusChecker reports a connection; otherwise it shows an error dialog
	 * and changes nothing.
	 */
	final void refresh()
	{
   		// is the user connected to data services
   		if ( HttpStatusChecker.isOnline(this) )
   		{
   			// refresh icon cue
   	        showLoading();
   	        String url; 
   	        String title;
   	        
   			// A stored link supplies its label as the url and its value as the title; otherwise
   			// the default section's url and name are used.
   			if ( SystemManager.getInstance().getLinks().getLink() != null ){
   				url = SystemManager.getInstance().getLinks().getLink().label;
   				title =  SystemManager.getInstance().getLinks().getLink().value;
   			}
   	        else {
   	        	SectionEntry sectionEntry = SystemManager.getInstance().getConfig().getConfig().getDefaultSection();
   	   			url = sectionEntry.getUrl();
   	   			title = sectionEntry.getName();
   	        }	
   			SectionEntry sectionEntry = (SectionEntry) SystemManager.getInstance().getConfig().getConfig().getModules().get(url);
   			
   			FeedLoader onLoad;
   			// The module's type picks the target: "album" loads into albumview with code 10003,
   			// any other type into feedview with 10001; both use 10007 and false.
   			if (sectionEntry.getType().equals("album"))
   				onLoad = new FeedLoader(this, url, title, R.id.albumview, 10003, 10007, false);
   			else
   				onLoad = new FeedLoader(this, url, title, R.id.feedview, 10001, 10007, false);
   			
   			// reload the screen, use the onLoad callback to show the list
   			com.cyvotia.app353520.feed.FeedLoader.getInstance().fetchFeed(this, url, onLoad);
   			
   			if (webView != null)
			{
				// The ad is reloaded with no callback, so the banner is not re-added to its
				// wrapper.
				SystemManager.getInstance().getAds().loadAd(webView, null);
			}
   		}
   		else
   			DialogUtils.showError(this, "No Internet Connection");
	}

	private final void showLoading()
	{
   		// The progress view replaces the refresh button; GONE removes the button from layout, and
   		// this method never restores it.
   		View sliderRefreshButton = this.findViewById(R.id.slider_refresh);
   		View sliderProgress = this.findViewById(R.id.slider_progress);
   		sliderProgress.setVisibility(android.view.View.VISIBLE);
   		sliderRefreshButton.setVisibility(android.view.View.GONE);
	}
	
}
