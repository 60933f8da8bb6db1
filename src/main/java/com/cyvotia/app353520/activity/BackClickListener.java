/*
 * Click handler for the video screen's back control; it behaves like the system back button, but
 * only while the playback controls are shown.
 */
package com.cyvotia.app353520.activity;

import android.view.View;

final class BackClickListener implements View.OnClickListener {
    private VideoViewActivityNew activity;

    BackClickListener(VideoViewActivityNew activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        if (activity.controlsVisible) {
            activity.onBackPressed();
        }
    }
}
