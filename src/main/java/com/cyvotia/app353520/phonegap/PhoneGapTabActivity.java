/*
 * Shows a title-less screen with one tab running PhoneGapActivityGroup, a header label with the
 * section name, an optional ad and a section list. onCreate forwards its intent extras to the tab.
 * It creates and loads the ad only when ads are enabled, and it wires the section list to a
 * PhoneGapCallback. onDestroy detaches and destroys the ad view, and back finishes the screen
 * without a transition animation.
 */
package com.cyvotia.app353520.phonegap;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.cyvotia.app353520.R;
import com.cyvotia.app353520.SystemManager;
import com.cyvotia.app353520.ads.AdListener;
import com.cyvotia.app353520.section.SectionListSetup;

public class PhoneGapTabActivity extends TabActivity {

    /**
     * Package-visible so that PhoneGapLoadCallback can add it to the layout. It is null when ads
     * are disabled or after onDestroy.
     */
    View adView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // requestWindowFeature has to come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.phonegap_view);
        
        final Window window = getWindow();
        window.setWindowAnimations(0);
        
        // getExtras is used without a check, so the starting intent has to carry extras.
        final String section = getIntent().getExtras().getString("section");
        
        if(section != null) {
        	final TextView sliderText = (TextView)findViewById(R.id.slider_text);
        	sliderText.setText(section);
        }
        
        final TabHost tabHost = getTabHost();
        final TabHost.TabSpec spec;
        final Intent intent;

        // Initialize a TabSpec for each tab and add it to the TabHost
        intent = new Intent().setClass(this, PhoneGapActivityGroup.class);
        intent.putExtras(getIntent().getExtras());
        spec = tabHost.newTabSpec("PhoneGapActivityGroup").setIndicator("PhoneGapActivityGroup", getResources().getDrawable(R.drawable.icon)).setContent(intent);
        tabHost.addTab(spec);
        
        // Only one tab exists, so index 0 selects it.
        tabHost.setCurrentTab(0);
        
        final LinearLayout adMarker = (LinearLayout)findViewById(R.id.ad_marker);

        if (SystemManager.getInstance().getAds().isAdsEnabled()) {
            adView = SystemManager.getInstance().getAds().createAdView(this);
            final AdListener adListener = new PhoneGapLoadCallback(this, adMarker);
            SystemManager.getInstance().getAds().loadAd(adView, adListener);
        }
        // adView is still null here when ads are disabled, and it is passed on as it is.
        SectionListSetup.setupSectionList(this, new PhoneGapCallback(this, adView));
    }

    @Override
    protected void onDestroy() {
        if (adView != null) {
            // The ad is detached from its parent, once added, before destroy, and the field is cleared so a
            // second destroy skips it.
            final ViewGroup parent = (ViewGroup) adView.getParent();
            if (parent != null) {
                parent.removeView(adView);
            }
            // Only a WebView-based ad view is destroyed; other view types are just detached.
            if (adView instanceof WebView) {
                ((WebView) adView).destroy();
            }
            adView = null;
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        finish();
        // Passing 0, 0 turns off the exit animation, in line with setWindowAnimations(0) in
        // onCreate.
        this.overridePendingTransition(0, 0);
    }

}
