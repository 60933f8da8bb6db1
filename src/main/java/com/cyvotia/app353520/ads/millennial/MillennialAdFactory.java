/*
 * Builds an MMAdView from app settings. The ad type comes from a setting with a default, and the
 * placement id comes from the config's ad tag. The request size is the screen width and a
 * configured height. The config object only gathers these values before they go into the view's
 * constructor. Loading asks the view for an ad and tells the listener right away, without waiting
 * for the ad's own result.
 */
package com.cyvotia.app353520.ads.millennial;

import android.app.Activity;
import android.view.View;

import com.cyvotia.app353520.SystemManager;
import com.cyvotia.app353520.util.DensityUtils;
import com.cyvotia.app353520.ads.AdFactory;
import com.cyvotia.app353520.ads.AdListener;
import com.cyvotia.app353520.config.AppConfig;
import com.millennialmedia.android.MMAdView;

import java.util.Hashtable;

public final class MillennialAdFactory implements AdFactory {
  @Override
  public View createView(Activity activity) {
    MillennialAdConfig config = new MillennialAdConfig();
    AppConfig appConfig = SystemManager.getInstance().getConfig().getSettings();
    String type = appConfig.getStringOrDefault("ads.millennial.type", "MMBannerAdTop");
    // The height is in dp, with 53 as the fallback when the setting is absent.
    int rawHeight = appConfig.getInt("ads.raw.height", 53);
    config.setApid(SystemManager.getInstance().getConfig().getConfig().getAdTag());
    config.setAdType(type);
    config.markRequested();
    Hashtable metadata = new Hashtable();
    // Width and height go into the request metadata as strings, in pixels: the width is the screen's.
    metadata.put("width", String.valueOf(SystemManager.getInstance().getDisplay().getMetrics().widthPixels));
    metadata.put("height", String.valueOf(DensityUtils.dpToPx(rawHeight)));
    config.setMetadata(metadata);

    // No refresh interval is ever set, so the config's default of -1 is passed; markRequested
    // above makes the requested argument true.
    return new MMAdView(activity, config.getApid(), config.getAdType(), config.getRefreshInterval(), config.isRequested(), config.getMetadata());
    
  }

  @Override
  public void loadAd(View view, final AdListener listener) {
    MMAdView ad = (MMAdView) view;
    ad.callForAd();
    if(listener != null) {
      listener.onLoaded();
    }
  }  
}
