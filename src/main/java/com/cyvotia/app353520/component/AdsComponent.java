/*
 * Picks an ad provider by the configured ad type and uses it to load ads and create ad views.
 * Start fills a tree map with three factories under fixed keys and decides once whether ads are
 * on. It reads settings and config from SystemManager without null checks, so the config part must
 * already be loaded. loadAd and createAdView read the ad type again on each call and look up its
 * factory; an unknown type loads nothing and yields a blank view.
 */
package com.cyvotia.app353520.component;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.cyvotia.app353520.SystemManager;
import com.cyvotia.app353520.ads.AdFactory;
import com.cyvotia.app353520.ads.AdListener;
import com.cyvotia.app353520.ads.image.ImageAdFactory;
import com.cyvotia.app353520.ads.millennial.MillennialAdFactory;
import com.cyvotia.app353520.ads.webview.WebViewAdFactory;
import com.cyvotia.app353520.util.HttpStatusChecker;
import com.cyvotia.app353520.util.StringUtils;

import java.util.Map;
import java.util.TreeMap;

public final class AdsComponent extends BaseComponent {
    /**
     * Raw map from ad type string to AdFactory; a lookup must match the configured ad type
     * exactly.
     */
    private final Map adProviders = new TreeMap();
    private boolean adsEnabled = true;

    protected final boolean initialize(Context ctx) {
        adProviders.put("debug", new ImageAdFactory());
        adProviders.put("millennial", new MillennialAdFactory());
        adProviders.put("custom", new WebViewAdFactory());
        // All three must hold: the "ads.enabled" setting, a non-empty ad type, and the device
        // being online. This is worked out only at start, so a later change in connectivity is not
        // seen until the next start.
        adsEnabled = SystemManager.getInstance().getConfig().getSettings().getBoolean("ads.enabled") && !StringUtils.isNullOrEmpty(SystemManager.getInstance().getConfig().getConfig().getAdType()) && HttpStatusChecker.isOnline(ctx);
        return true;
    }

    private final AdFactory getProvider(String name) {
        // A tree map cannot look up a null key: a missing ad type has no factory.
        return name == null ? null : (AdFactory) adProviders.get(name);
    }

    public final void loadAd(View view, AdListener listener) {
        String adType = SystemManager.getInstance().getConfig().getConfig().getAdType();
        AdFactory factory = getProvider(adType);

        if (factory != null) {
            factory.loadAd(view, listener);
        }
    }

    public final View createAdView(Activity act) {
        String adType = SystemManager.getInstance().getConfig().getConfig().getAdType();
        AdFactory factory = getProvider(adType);

        // An unknown or missing ad type still gives the caller a non-null, empty View to place in
        // its layout.
        View view = factory != null ? factory.createView(act) : new View(act);

        return view;
    }

    public final boolean isAdsEnabled() {
        return adsEnabled;
    }
}
