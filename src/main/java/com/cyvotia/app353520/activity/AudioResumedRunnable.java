/*
 * Resets the audio bar after a resume by hiding the progress bar and the play button and showing
 * pause, using the views that AudioPlayerUiCallback holds.
 */
package com.cyvotia.app353520.activity;

import android.widget.ImageView;

/**
 * Shows the pause button when playback resumes.
 */
final class AudioResumedRunnable implements Runnable {
	private AudioPlayerUiCallback callback;

	AudioResumedRunnable(AudioPlayerUiCallback callback_) {
		callback = callback_;
	}

	@Override
	public final void run() {
		callback.progressBar.setVisibility(ImageView.GONE);
		callback.playButton.setVisibility(ImageView.GONE);
		callback.pauseButton.setVisibility(ImageView.VISIBLE);
	}
}
