/*
 * Click handler for the audio bar's close button; it slides the bar away, but only while the
 * activity reports the bar as visible.
 */
package com.cyvotia.app353520.activity;

import android.view.View;

final class AudioCloseClickListener implements View.OnClickListener {
    private WebViewActivity activity;

    AudioCloseClickListener(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        if (activity.audioVisible) {
            activity.hideAudioBar();
        }
    }
}
