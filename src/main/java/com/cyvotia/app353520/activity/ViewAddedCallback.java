/*
 * When the ad finishes loading, places the activity's web view into the given layout, makes the
 * layout visible, and grows the bottom margin of the main content's container.
 */
package com.cyvotia.app353520.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.cyvotia.app353520.R;
import com.cyvotia.app353520.ads.AdListener;
import com.cyvotia.app353520.util.DensityUtils;

final class ViewAddedCallback implements AdListener {
    private MainActivity activity;
    private LinearLayout layout;

    ViewAddedCallback(MainActivity activity, LinearLayout layout) {
        this.activity = activity;
        this.layout = layout;
    }

    @Override
    public final void onLoaded() {
        // addView requires that the web view has no parent yet, or it throws.
        layout.addView(activity.webView);
        layout.setVisibility(View.VISIBLE);

        final ViewGroup parent = (ViewGroup)activity.findViewById(R.id.main_content_flipper);

        // need to add margins to bottom of content view
        final FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) parent.getLayoutParams();
        // 50dp is converted to pixels for the screen density and added to the current margin; the
        // cast requires the flipper's layout params to be FrameLayout params.
        params.bottomMargin += DensityUtils.dpToPx(50);

        parent.setLayoutParams(params);
    }
}
