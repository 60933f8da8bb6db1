/*
 * Once the ad has loaded, this adds the activity's ad view to the given layout and makes the
 * layout visible, so the container is shown only after the ad view is inside it.
 */
package com.cyvotia.app353520.activity;

import android.view.View;
import android.widget.LinearLayout;

import com.cyvotia.app353520.ads.AdListener;

final class WebViewAddLayoutCallback implements AdListener {
    private WebViewActivity activity;
    private LinearLayout layout;

    WebViewAddLayoutCallback(WebViewActivity activity, LinearLayout layout) {
        this.activity = activity;
        this.layout = layout;
    }

    @Override public final void onLoaded() {
        layout.addView(this.activity.adView);
        layout.setVisibility(View.VISIBLE);
    }
}
