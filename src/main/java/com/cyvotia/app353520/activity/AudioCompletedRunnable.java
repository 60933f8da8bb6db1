/*
 * Swaps the audio bar's buttons back to play once playback ends, reaching the views through the
 * AudioPlayerUiCallback fields it is given.
 */
package com.cyvotia.app353520.activity;

import android.widget.ImageView;

/**
 * After playback completes, play is offered again.
 */
final class AudioCompletedRunnable implements Runnable {
	private AudioPlayerUiCallback callback;

	AudioCompletedRunnable(AudioPlayerUiCallback callback_) {
		callback = callback_;
	}

	@Override
	public final void run() {
		callback.playButton.setVisibility(ImageView.VISIBLE);
		callback.pauseButton.setVisibility(ImageView.GONE);
	}
}
