// Plain stand-in for the Millennial Media SDK's MMAdView (com.millennialmedia.android), which is
// not available to this build; it keeps the request settings and logs each ad request.
package com.millennialmedia.android;

import android.app.Activity;
import android.util.Log;
import android.widget.FrameLayout;

import java.util.Hashtable;

public class MMAdView extends FrameLayout {
    private final String apid;
    private final String adType;
    private final int refreshInterval;
    private final boolean requested;
    private final Hashtable<?, ?> metadata;

    public MMAdView(Activity activity, String apid, String adType, int refreshInterval,
            boolean requested, Hashtable<?, ?> metadata) {
        super(activity);
        this.apid = apid;
        this.adType = adType;
        this.refreshInterval = refreshInterval;
        this.requested = requested;
        this.metadata = metadata;
    }

    public void callForAd() {
        Log.i("MMAdView", "callForAd apid=" + apid + " type=" + adType + " refresh=" + refreshInterval
                + " requested=" + requested + " metadata=" + metadata);
    }
}
