/*
 * Pause button handler: it pauses the activity's audio player, but only while the audio bar is
 * flagged visible.
 */
package com.cyvotia.app353520.activity;

import android.view.View;

final class WebPauseClickListener implements View.OnClickListener {
	private WebViewActivity activity;

	WebPauseClickListener(WebViewActivity activity_) {
		activity = activity_;
	}

	@Override
	public final void onClick(View arg0) {
		if (activity.audioVisible) {
			activity.audioPlayer.pause();
		}
	}
}
