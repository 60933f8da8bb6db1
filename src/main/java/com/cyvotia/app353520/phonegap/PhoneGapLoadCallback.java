/*
 * Once the ad reports that it has loaded, adds the activity's ad view to the placeholder layout
 * and makes the layout visible.
 */
package com.cyvotia.app353520.phonegap;

import android.view.View;
import android.widget.LinearLayout;

import com.cyvotia.app353520.ads.AdListener;

final class PhoneGapLoadCallback implements AdListener {

    private PhoneGapTabActivity activity;
    private LinearLayout layout;

    PhoneGapLoadCallback(final PhoneGapTabActivity activity, final LinearLayout layout) {
        this.activity = activity;
        this.layout = layout;
    }

    @Override
    public final void onLoaded() {
        // adView is read from the activity field at load time, after onCreate has set it.
        layout.addView(activity.adView);
        layout.setVisibility(View.VISIBLE);
    }

}
