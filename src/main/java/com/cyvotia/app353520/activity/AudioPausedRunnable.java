/*
 * Puts the audio bar into its paused state on the UI thread by showing the play button and
 * removing the pause button from the layout.
 */
package com.cyvotia.app353520.activity;

import android.widget.ImageView;

final class AudioPausedRunnable implements Runnable {
	private AudioPlayerUiCallback callback;

	AudioPausedRunnable(AudioPlayerUiCallback callback_) {
		callback = callback_;
	}

	@Override
	public final void run() {
		callback.playButton.setVisibility(ImageView.VISIBLE);
		callback.pauseButton.setVisibility(ImageView.GONE);
	}
}
